/*
 * Runs the splash screen. onCreate shows a progress bar with a maximum of 100 and starts
 * SplashNetworkThread. The rest of startup is carried out by static helpers that take this
 * activity as an argument and either start further background threads or post to the SplashHandler
 * kept in handler. These helpers read agent sale point data (cached in shared preferences, with an
 * asset file as fallback), read about.json and cached station info, record the app version, and
 * start the data, options and station load threads. startMainView ends the sequence by copying the
 * query parameters of an ACTION_VIEW link into the session and switching to MainView.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity:闪屏，包含进度条
 */
public class SplashView extends WBaseActivity implements ButtonCallback {
	ProgressBar progressBar = null;
	FenrolorDialog messageDialog = null;

	/**
	 * 按钮的回调函数
	 */
	@Override
	public final void onButtonClick(DialogButton button) {
		// Code 1000 moves the bar to 9 of 100 and starts a new station load thread; other codes
		// are ignored.
		switch (button.getCode()) {
		case 1000:
			progressBar.setProgress(9);
			doLoadStationInfo();
			break;
		default:
			break;
		}
	}

	// 判断网络是否可用
	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		// With no active network, getActiveNetworkInfo returns null, which is treated as
		// unavailable.
		if(netInfo!=null)
			
			return netInfo.isAvailable();
		
		else return false;
	}

	/**
	 * Creates the activity
	 * 
	 * @param savedInstanceState
	 *            the saved state
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Both flags are inherited and are set before super.onCreate, so they are already in place
		// when the base class's onCreate runs.
		needRestore = false;
		needSave = true;
		super.onCreate(savedInstanceState);  
		DebugLog.logInfo("SplashView", "onCreate()......");
		setContentView(R.layout.view_splashview);
		// On a fresh instance, progressBar is still its initial null here; this branch only logs
		// that state before the lookup.
		if (progressBar == null)
			DebugLog.logInfo("test", "null");
		else
			DebugLog.logInfo("test", "can");
		progressBar = (ProgressBar) findViewById(R.id.progressBar_splash);
		progressBar.setMax(100);
		
		DebugLog.logInfo("SplashView", "in doCheckNetWorkByThread()...");
		new SplashNetworkThread(this).start();
	}

	// 加载代售点信息：优先从SP读取，没有则从assets读取，完成后通知handler
	static void doLoadAgentSalePointInfo(SplashView view){
		String agentStr = null;
		DebugLog.logInfo("SplashView", "in doLoadAgentSalePointInfo......");
		DebugLog.logInfo("SplashView", "in getAgentSaleApointInfoFromSP()......");
		SharedPreferences prefs = view.getSharedPreferences("agentSalePoint", Activity.MODE_PRIVATE);
		if (prefs != null) {
			agentStr = prefs.getString("agentSaleDetail", null);
		}
		// The cached copy in preferences takes priority. The asset is read only when the cache is
		// absent, and that read also stores the text so the next launch uses the cache. If both
		// fail, null is passed to the parser.
		String agentDetail = agentStr == null ? view.getAgentSalePointFromAssets() : agentStr;
		view.session.parseTrainGroupsJson(agentDetail);
		Message msg = new Message();
		// Message 12 is the completion notice to handler, sent only after parsing has filled the
		// session.
		msg.what = 12;
		view.handler.sendMessage(msg);
	}

	final String getAgentSalePointFromAssets(){
		DebugLog.logInfo("SplashView", "in getAgentFromAssets()......");
		InputStream is = null;
		String agentStr = null;
		try {
			is = getAssets().open("agentsalepoint.json");
			agentStr = AppUtil.readStreamToString(is);
			SharedPreferences prefs = getSharedPreferences("agentSalePoint", Activity.MODE_PRIVATE);   // 保存到偏好数据
			Editor editor = prefs.edit();
			// clear removes any other keys in this preferences file before the new text is stored,
			// and commit writes synchronously.
			editor.clear();
			editor.putString("agentSaleDetail", agentStr);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from open or from the read happens before the editor is touched, so
			// the cache stays as it was and null is returned.
			agentStr = null;
		}
		return agentStr;
	}

	static void doLoadAboutInfoByThread(SplashView view){
		DebugLog.logInfo("SplashView", "in doLoadAboutInfoByThread()...");
		new SplashDataThread(view).start();
	}
	
	final String getAboutInfoFromAssets(){
		DebugLog.logInfo("SplashView", "in getExtAboutInfoFromAssets()......");
		InputStream is = null;
		String aboutStr = null;
		try {
			is = getAssets().open("about.json");
			aboutStr = AppUtil.readStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on failure; unlike the agent data, this text is not cached.
			aboutStr = null;
		}
		return aboutStr;
	}

	static void doLoadOptionsByThread(SplashView view){
		DebugLog.logInfo("SplashView", "in doLoadOptionsByThread()...");
		new SplashOptionsThread(view).start();
	}

	// 将应用版本等信息保存到session
	static void initAppInfo(SplashView view){
		view.session.setAppVersion(AppUtil.getAppVersion(view, "1.0.4"));
	}

	// 解析外部打开时携带的参数，然后进入主界面
	static void startMainView(SplashView view){
		Intent intent = view.getIntent();
		// Only intents with ACTION_VIEW that carry a Uri are read. Otherwise, the session is left
		// unchanged and MainView still starts.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			DebugLog.logWarn("SplashView", "1");
			Uri data = intent.getData();
			if (data != null) {
				// Each parameter is copied as is, so a parameter absent from the link sets its
				// session field to null.
				String openCmd = data.getQueryParameter("opencmd");
				DebugLog.logDebug("SplashView", "openCmd == " + openCmd);
				view.session.setOpenCmd(openCmd);
				String trainDate = data.getQueryParameter("trainDate");
				DebugLog.logDebug("SplashView", "trainDate == " + trainDate);
				view.session.setTrainDate(trainDate);
				String fromStationName = data.getQueryParameter("fromStationName");
				DebugLog.logDebug("SplashView", "fromStationName == " + fromStationName);
				view.session.setFromStationName(fromStationName);
				String fromStationCode = data.getQueryParameter("fromStationCode");
				DebugLog.logDebug("SplashView", "fromStationCode == " + fromStationCode);
				view.session.setFromStationCode(fromStationCode);
				String toStationName = data.getQueryParameter("toStationName");
				DebugLog.logDebug("SplashView", "toStationName == " + toStationName);
				view.session.setToStationName(toStationName);
				String toStationCode = data.getQueryParameter("toStationCode");
				DebugLog.logDebug("SplashView", "toStationCode == " + toStationCode);
				view.session.setToStationCode(toStationCode);
				String student = data.getQueryParameter("student");
				DebugLog.logDebug("SplashView", "student == " + student);
				int studentFlag = 0;
				try {
					// A missing or non-numeric student value makes parseInt throw, which leaves
					// the flag at 0. For example, student=1 gives 1 and student=abc gives 0.
					studentFlag = Integer.parseInt(student);
				} catch (Exception e) {
				}
				view.session.setStudent(studentFlag);
			}
		}
		DebugLog.logWarn("SplashView", "2");
		Intent mainIntent = new Intent();
		// MainView receives needRefresh set to true, and finish removes the splash screen from the
		// back stack.
		mainIntent.putExtra("needRefresh", true);
		mainIntent.setClass(view, MainView.class);
		view.startActivity(mainIntent);
		view.finish();
	}

	// 获取SP中保存的站点信息
	static String loadStationInfoFromSP(SplashView view){
		DebugLog.logInfo("SplashView", "in getSationInfoFromSP()......");
		SharedPreferences prefs = view.getSharedPreferences("stationNew", Activity.MODE_PRIVATE);
		// Returns null when nothing has been saved under stationInfo.
		return prefs != null ? prefs.getString("stationInfo", null) : null;
	}

	static void startBackgroundThread(SplashView view){
		// This and doLoadStationInfo both start a SplashStationLoadThread, and each call starts a
		// new thread.
		new SplashStationLoadThread(view).start();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("SplashView", "onStart()......");
	}

	/**
	 * The activity is about to become visible.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("SplashView", "onRestart()......");
	}

	/**
	 * The activity has become visible (it is now "resumed").
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("SplashView", "onResume()......");
	}

	/**
	 * Another activity is coming in front of this one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("SplashView", "onPause()......");
	}

	/**
	 * The activity is no longer visible (it is now "stopped")
	 */
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("SplashView", "onStop()......");
	}

	/**
	 * The activity is going to be destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("SplashView", "onDestroy()......");
	}
	
	final void doLoadStationInfo(){
		DebugLog.logInfo("SplashView", "in doLoadStationInfoByThread()...");
		SplashStationLoadThread stationLoader = new SplashStationLoadThread(this);
		stationLoader.start();
	}
	
	/**
	 * This is initialized together with the instance's fields, so handler already exists before
	 * onCreate starts SplashNetworkThread.
	 */
	Handler handler = new SplashHandler(this);
}
