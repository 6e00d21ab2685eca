/*
 * Base activity that ties each screen to the shared TicketEnv and its TicketQueryState session. It
 * fills empty session fields with saved query and cookie values and finishes itself on the
 * exit-program broadcast. onCreate gets the manager from MyApp, creating it if absent. When
 * needRestore is set, it loads cached config and stations when the config version is below zero,
 * makes sure the secondary and quaternary HTTP clients exist, and then restores values from
 * preferences. onRestart restores again. The exit receiver is registered in onResume and
 * unregistered in onDestroy. Helpers read strings from assets or preferences and send a channel
 * report on a separate thread.
 */
package com.fenrolor.queryTicket.wbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.SaatClient;
import com.fenrolor.queryTicket.config.ExitProgramConstants;
import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.queryTicket.config.TicketQueryState;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ConfigDecoder;
import com.fenrolor.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用来管理资源的基础Activity
 * 
 * <br>收到“退出程序”广播时结束自身
 * 
 *
 */
public class WBaseActivity extends Activity {
	
	/**
	 * 中间过渡类实例
	 */
	protected MyApp app = null;
	
	/**
	 * 数据管理器实例
	 */
	public TicketEnv dataManager = null;
	/**
	 * 数据管理器数据的引用
	 */
	public TicketQueryState session = null;
	
	/**
	 * 为true时在onCreate中按需恢复数据，子类可自行指定
	 * 
	 */
	protected boolean needRestore=true;
	
	/**
	 * 是否需要保存状态，子类可自行指定
	 */
	protected boolean needSave=true;
	
	/**
	 * 是否从SharedPreferences恢复了cookie信息
	 */
	protected boolean cookieRestored=false;

	/**
	 * Returns the asset's text decoded with the given charset, or null after printing the stack
	 * trace when opening or reading fails.
	 */
	public final String getInfoFromAssets(final String fileName, final String encoding) {
		DebugLog.logInfo("WBaseActivity", "in getInfoFromAssets()......");

		String strContent = null;
		try {
			InputStream inputStream = getAssets().open(fileName);//加载assets目录下的指定文件		
			
			strContent = AppUtil.readStreamWithCharset(inputStream, encoding);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strContent;
	}
	
	/**
	 * Returns the station string that StationInfoThread saves, or null when none is stored.
	 */
	private String getStationInfoFromSP() {
		DebugLog.logInfo("WBaseActivity", "in getSationInfoFromSP()......");
		
		SharedPreferences prefsNew = getSharedPreferences("stationNew", Context.MODE_PRIVATE);//SharedPreferences
		
		return prefsNew.getString("stationInfo", null);
	}
	
	/**
	 * Each of the two price-station readers uses its own preferences file and key, and returns
	 * null when nothing was saved.
	 */
	public final String getStartStationInfoFromSP() {
		DebugLog.logInfo("WBaseActivity", "in getStartStationInfoFromSP()......");

		String startStationInfo = null;
		SharedPreferences sp = getSharedPreferences("ticketPriceStartStationSp", Context.MODE_PRIVATE);//SharedPreferences
		if (sp != null) {
			startStationInfo = sp.getString("ticketPriceStartStation", null);
		}
		
		return startStationInfo;
	}
	
	public final String getEndStationInfoFromSP() {
		DebugLog.logInfo("WBaseActivity", "in getEndStationInfoFromSP()......");

		String endStationInfo = null;
		SharedPreferences sp = getSharedPreferences("ticketPriceEndStationSp", Context.MODE_PRIVATE);//SharedPreferences
		if (sp != null) {
			endStationInfo = sp.getString("ticketPriceEndStation", null);
		}
		
		return endStationInfo;
	}
	
	/**
	 * 在独立线程中启动上报流程
	 * @param channelId 渠道id
	 */
	public final void startReportThread(String channelId){
		// Reporting does network I/O, so it runs on a separate thread that calls back into
		// doReportStuff.
		AdReportThread reportThread = new AdReportThread(this,channelId);
		reportThread.start();
	}
	
	/**
	 * 供{@link AdReportThread}线程调用
	 */
	protected final void doReportStuff(String channelId) {
		// Runs on AdReportThread. The request goes out through a new primary SaatClient, which
		// replaces whatever primary handler the shared manager held before.
		StringBuilder urlInfo = new StringBuilder();
		urlInfo.append("http://ads.example/adClickOut.htm");
		urlInfo.append("?appId=YOUR_APP_ID");
		urlInfo.append("&channelId=");
		urlInfo.append(channelId);
		
		DebugLog.logInfo("WBaseActivity", "in doReportStuff() url == " + urlInfo.toString());
		
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(this);
		
		httpRequest.setUrl(urlInfo.toString());
		dataManager.setPrimaryHandler(new SaatClient(this, true, session));
		dataManager.getPrimaryHandler().execute(httpRequest);//启动客户端网络请求流程
	}
	
	/**
	 * Created along with the activity and reused for each register and unregister call.
	 */
	private FinishReceiver finishReceiver = new FinishReceiver(this);//注册广播监听“退出程序”消息
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugLog.logInfo("WBaseActivity", "onCreate()...");
		
		// The application context is cast to MyApp, so the manifest must name MyApp as the
		// application class or this cast throws ClassCastException.
		app = (MyApp) (this.getApplicationContext());
		dataManager = app.getDataManager();
		
		// If MyApp holds no manager, the instance from TicketEnv.getInstance() is stored there so
		// later screens find it.
		if (dataManager == null) {
			dataManager = TicketEnv.getInstance();
			app.setDataManager(dataManager);
		}
		session = dataManager.getQueryState();
		
		// A subclass can set needRestore to false in a field initializer to skip config, stations,
		// client setup and the preference restore here.
		if(needRestore){
			DebugLog.logInfo("WBaseActivity", "needRestore...");
			
			// The version is part of the cache file's name: for example, -1 reads cfgNew-1.
			if (session.getConfigVer() < 0) {
				//从内部缓存文件读取配置信息
				String configInfo = AppUtil.readInternalFile(this, "cfgNew" + session.getConfigVer());
				if (configInfo != null) {//表明内部配置文件中有缓存的配置内容
					// The cached text is decoded by ConfigDecoder before parseJsonConfig reads it.
					configInfo = ConfigDecoder.decodeConfig(configInfo);
					session.parseJsonConfig(this, configInfo);
				}
				
				// Stations come from SharedPreferences first. The download thread writes to that
				// same store for later reads and parses what it got into the session.
				if(session.getStations() == null || session.getStations().size() <= 0){//先去内部文件中找
					String stationJson = getStationInfoFromSP();
					if(stationJson != null){
						session.parseStationList(stationJson);
					}else{
						//启动后台线程下载车站信息
						StationInfoThread oGetInfoThread = new StationInfoThread(this);
						oGetInfoThread.start();
						
						stationJson = getStationInfoFromSP();
						
						if(stationJson != null){
							session.parseStationList(stationJson);
						}
					}
				}
			}
			
			// Only missing clients are created, so clients already in the shared manager are
			// reused across screens.
			if (dataManager.getSecondaryHandler() == null) {
				dataManager.setSecondaryHandler(new SaatClient(session));
			}
			
			if (dataManager.getQuaternaryHandler() == null) {
				dataManager.setQuaternaryHandler(new SaatClient(session));
			}
			
			// Runs last, once session has been set above.
			restoreExtData(session);
		}
	}
	
	/**
	 * Each field is filled from appDataExtRestore only when the session's value is empty per
	 * AppUtil.isEmpty and a saved value exists. Values already in the session are never
	 * overwritten.
	 */
	private void restoreExtData(TicketQueryState state) {
		DebugLog.logInfo("WBaseActivity", "restoreExtData()......");
		
		SharedPreferences prefsExtRestore = getSharedPreferences("appDataExtRestore", Context.MODE_PRIVATE);//SharedPreferences
		if (prefsExtRestore != null) {
			if (AppUtil.isEmpty(state.getOrderSequence())) {
				String id = prefsExtRestore.getString("appDataExtRestore_DevId", null);
				if (id != null) 
					session.setOrderSequence(id);
			}
			if (AppUtil.isEmpty(state.getPayUrl())) {
				String info = prefsExtRestore.getString("appDataExtRestore_DevInfo", null);
				if (info != null) 
					session.setPayUrl(info);
			}
			if (AppUtil.isEmpty(state.getAppVersion())) {
				String ver = prefsExtRestore.getString("appDataExtRestore_PkgVer", null);
				if (ver != null) 
					session.setAppVersion(ver);
			}
			
			// cookieRestored becomes true only when the cookie came from preferences. It becomes
			// false when the session already had one, and is left unchanged when neither has one.
			if (AppUtil.isEmpty(session.getCookie())) {
				String cookie = prefsExtRestore.getString("appDataExtRestore_cookie",null);
				if (cookie != null) {
					cookieRestored=true;
					session.setCookie(cookie);
				}
			}else {
				cookieRestored=false;
			}
			
			if (AppUtil.isEmpty(session.getQueryDate())) {
				String date = prefsExtRestore.getString("appDataExtRestore_queryTicketDate", null);
				if (date != null) {
					session.setQueryDate(date);
				}
			}
			if (AppUtil.isEmpty(session.getQueryFromName())) {
				String fromname = prefsExtRestore.getString("appDataExtRestore_queryTicketFromName", null);
				if (fromname != null) {
					session.setQueryFromName(fromname);
				}
			}
			if (AppUtil.isEmpty(session.getQueryFromCode())) {
				String fromcode = prefsExtRestore.getString("appDataExtRestore_queryTicketFromCode", null);
				if (fromcode != null) {
					session.setQueryFromCode(fromcode);
				}
			}
			if (AppUtil.isEmpty(session.getQueryToName())) {
				String toname = prefsExtRestore.getString("appDataExtRestore_queryTicketToName", null);
				if (toname != null) {
					session.setQueryToName(toname);
				}
			}
			if (AppUtil.isEmpty(session.getQueryToCode())) {
				String tocode = prefsExtRestore.getString("appDataExtRestore_queryTicketToCode", null);
				if (tocode != null) {
					session.setQueryToCode(tocode);
				}
			}
			if (AppUtil.isEmpty(session.getPurposeCode())) {
				String stdinc = prefsExtRestore.getString("appDataExtRestore_queryTicketStdInc", null);
				if (stdinc != null) {
					session.setPurposeCode(stdinc);
				}
			}
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		DebugLog.logInfo("WBaseActivity", "base onDestroy()...");
		DebugLog.logError("WBaseActivity", "2this.hashCode() == " + this.hashCode());
		
		// unregisterReceiver throws if the receiver is not registered, for example when onResume
		// never ran. The catch logs that and does not crash.
		try {
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
			DebugLog.logError("WBaseActivity", "unregisterReceiver failed"+e.getMessage());
		}
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onRestart() {
		super.onRestart();
		
		DebugLog.logInfo("WBaseActivity", "base onRestart()...");
		
		// When session is null, the manager and session are rebuilt the same way onCreate does
		// before the restore runs.
		if (session == null) {
			app = (MyApp) (this.getApplicationContext());
			DebugLog.logError("WBaseActivity", "hashCode 2 == " + app.getApplicationInfo().hashCode());
			dataManager = app.getDataManager();
			
			if (dataManager == null) {
				dataManager = TicketEnv.getInstance();
				app.setDataManager(dataManager);
			}
			session = dataManager.getQueryState();
		}
		
		// Runs on every restart, even when needRestore is false.
		restoreExtData(session);
	}
	
	protected void onResume() {
		super.onResume();
		
		DebugLog.logInfo("WBaseActivity", "base onResume()...");
		
		// The receiver listens only for ExitProgramConstants.exitProgramTag and stays registered
		// until onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ExitProgramConstants.exitProgramTag);
		
		this.registerReceiver(finishReceiver, filter);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		DebugLog.logInfo("WBaseActivity", "base onSaveInstanceState()...");
	}
	
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("WBaseActivity", "base onStart()...");
	}
	
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("WBaseActivity", "base onStop()...");
	}
}
