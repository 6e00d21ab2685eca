/*
 * Runs the app's startup screen: onCreate shows a progress bar capped at 100 and starts a
 * CheckNetworkThread, and broadcast event 1000 moves the bar to 9 and starts station loading on a
 * StationLoadThread. Helper methods read station, agent sale point and about data from the bundled
 * assets or from SharedPreferences. loadAgentSalePointInfo stores its result in ticketData, then
 * sends message 12 to the SplashHandler. Device id, client version and channel are written into
 * the shared ticketData by initDeviceInfo.
 */
package com.fenrolor.queryTicket.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;

import com.fenrolor.core.data.BroadcastEvent;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.v.WBaseActivity;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class SplashView extends WBaseActivity implements DialogCloseListener {
	ProgressBar progressBar = null;
	ControlDialog messageDialog = null;
	/**
	 * Each SplashHandler is built with this activity; loadAgentSalePointInfo reports completion
	 * through it with what = 12.
	 */
	Handler handler = new SplashHandler(this);

	final void loadStationInfoInThread() {
		LogHelper.debug("SplashView", "in doLoadStationInfoByThread()...");

		new StationLoadThread(this).start();
	}

    /** 从Assets目录装载预共享的车站信息文件station */
    final String readStationInfoFromAssets() {
        LogHelper.debug("SplashView", "in getStationInfoFromAssets()......");

        // Stays null if opening or reading the asset throws, so callers can get null back.
        String info = null;
        InputStream in = null;
        try {
            in = getAssets().open("station");
            // available() is taken as the whole asset's size, so the buffer is sized and filled in
            // one read.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // The station asset's bytes are decoded as GB2312, not the platform default charset.
            info = new String(buffer, "GB2312");
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /** 从Assets目录装载预共享的代售点信息文件agentsalepoint.json */
    final String readAgentSalePointFromAssets() {
    	LogHelper.debug("SplashView", "in getAgentFromAssets()......");
		String info = null;

		try {
			InputStream in = getAssets().open("agentsalepoint.json");
			// read agentsalepoint.json from Assets directory
			info = CommonUtil.readStream(in);
			// save info to preferences
			SharedPreferences prefs = getSharedPreferences("agentSalePoint",MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// clear() drops every key in the "agentSalePoint" preferences before the new detail is
			// stored, so only agentSaleDetail remains.
			editor.clear();
			editor.putString("agentSaleDetail", info);
			// commit() writes synchronously; once it returns, a later loadAgentSalePointInfo finds
			// the cached string and no longer opens the asset.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return info;
    }

	/** Uses the agent sale point info saved in preferences, falling back to the assets */
	static void loadAgentSalePointInfo(SplashView view) {
		String info = null;
		LogHelper.debug("SplashView", "in doLoadAgentSalePointInfo......");
		LogHelper.debug("SplashView", "in getAgentSaleApointInfoFromSP()......");
		SharedPreferences prefs = view.getSharedPreferences("agentSalePoint", MODE_PRIVATE);
		if (prefs != null) {
			info = prefs.getString("agentSaleDetail", null);
		}
		// On the first run the preference is absent, so the asset is read and cached; on later
		// runs the cached string is used. If the asset read fails, null is passed to ticketData.
		String detail = info == null ? view.readAgentSalePointFromAssets() : info;
		view.ticketData.setAgentSalePointInfo(detail);
		Message msg = new Message();
		// The handler tells this message apart from others by what = 12.
		msg.what = 12;
		view.handler.sendMessage(msg);
	}

	final String readAboutInfoFromAssets() {
		LogHelper.debug("SplashView", "in getExtAboutInfoFromAssets()......");
		String info = null;

		try {
			InputStream in = getAssets().open("about.json");
			// read about.json from Assets directory
			info = CommonUtil.readStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return info;
	}

	static void loadAboutInfoInThread(SplashView view) {
		LogHelper.debug("SplashView", "in doLoadAboutInfoByThread()...");
		new AboutLoadThread(view).start();
	}

	/** Stores the device id (IMEI, serial, android id or a random UUID) and client info */
	static void initDeviceInfo(SplashView view) {
		// Fallback order: telephony device id, then Build.SERIAL, then ANDROID_ID, then a fresh
		// random UUID. The UUID is not stored here, so it can differ on each call.
		String deviceId = ((TelephonyManager) view.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null) {
			deviceId = Build.SERIAL;
			if (deviceId == null) {
				deviceId = Settings.Secure.getString(view.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (deviceId == null) {
					deviceId = UUID.randomUUID().toString();
				}
			}
		}
		view.ticketData.setDeviceId(deviceId);
		view.ticketData.setClientVersion(CommonUtil.getClientVersion(view));
		String channel = CommonUtil.getChannel(view);
		// An empty channel leaves whatever channel ticketData already holds.
		if (!CommonUtil.isEmpty(channel)) {
			view.ticketData.setChannel(channel);
		}
	}

	static String readStationInfoFromPreferences(SplashView view) {
		LogHelper.debug("SplashView", "in getSationInfoFromSP()......");
		SharedPreferences prefs = view.getSharedPreferences("stationNew", MODE_PRIVATE);
		// Gives null when the "stationInfo" key has never been saved.
		return prefs != null ? prefs.getString("stationInfo", null) : null;
	}

	@Override
	public final void onResponse(BroadcastEvent event) {
		switch (event.getId()) {
		case 1000:
			// go on with loading the station info
			progressBar.setProgress(9);
			loadStationInfoInThread();
			break;
		}
	}

    /** Checks whether an active network is available */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network at all also counts as unavailable.
        if (networkInfo != null) return networkInfo.isAvailable();
        return false;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is being created.
		needRestore = false;
		initialized = true;
		// needRestore and initialized are assigned before this call, so they already hold these
		// values while the base class's onCreate runs.
		super.onCreate(savedInstanceState);
		LogHelper.debug("SplashView", "onCreate()......");
		setContentView(R.layout.splashview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_splash);
		// Progress values used elsewhere, such as 9 in onResponse, are read against this maximum.
		progressBar.setMax(100);
		LogHelper.debug("SplashView", "in doCheckNetWorkByThread()...");
		// Network checking starts here; station loading begins later, when event 1000 reaches
		// onResponse.
		new CheckNetworkThread(this).start();
	}

	@Override
	protected void onDestroy() {
		// The activity is about to be destroyed.
		super.onDestroy();
		LogHelper.debug("SplashView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		// Another activity is taking focus (this activity is about to be
		// "paused").
		super.onPause();
		LogHelper.debug("SplashView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		// The activity has been stopped and is restarting again.
		super.onRestart();
		LogHelper.debug("SplashView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		// The activity is about to become visible.
		super.onResume();
		LogHelper.debug("SplashView", "onResume()......");
	}

	@Override
	protected void onStart() {
		// The activity is becoming visible to the user.
		super.onStart();
		LogHelper.debug("SplashView", "onStart()......");
	}

	@Override
	protected void onStop() {
		// The activity is no longer visible (it is now "stopped").
		super.onStop();
		LogHelper.debug("SplashView", "onStop()......");
	}

}
