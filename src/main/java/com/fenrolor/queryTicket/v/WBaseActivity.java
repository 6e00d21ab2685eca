/*
 * Base activity that attaches each screen to the application's shared AppDataHolder and its
 * AppConfig, kept in ticketData. On creation it fills the config from an encoded local file and
 * loads station info from shared preferences or a packaged asset. It then creates the two image
 * callbacks if they are absent and refills empty fields from the appDataExtRestore preferences.
 * onRestart fetches the holder again if ticketData was lost and reapplies those preferences. A
 * receiver for BroadcastActions.RECEIVER_ACTION is registered in onResume and unregistered in
 * onDestroy.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fenrolor.callback.ImageCallback;
import com.fenrolor.core.data.AppConfig;
import com.fenrolor.core.data.AppDataHolder;
import com.fenrolor.core.data.BroadcastActions;
import com.fenrolor.queryTicket.a.MyApp;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.TextCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity的基类
 */
public class WBaseActivity extends Activity {
	//应用全局变量
	protected MyApp app = null;
	//应用全局数据持有者
	protected AppDataHolder appHolder = null;
	//业务参数集
	public AppConfig ticketData = null;
	//是否参数恢复
	protected boolean needRestore = true;
	//应用初始化标志
	protected boolean initialized = false;
	//cookie是否从本地恢复
	protected boolean cookieRestored = false;
	//接收其他Activity发送过来的信号的接收器
	private BroadcastReceiver receiver = new BaseReceiver(this);

	/**
	 * 从assets中获取车站信息
	 * @return  车站信息
	 */
	private String getStationInfoFromAssets() {
		LogHelper.info("WBaseActivity", "in getStationInfoFromAssets()......");
		InputStream input = null;
		try {					
			input = getAssets().open("station");
			// The whole asset is read in one call sized by available() and decoded as GB2312; on
			// an IOException the trace is printed and null is returned.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			return new String(buffer,"GB2312");
		}catch(IOException ie) {
			ie.printStackTrace();
		}finally {
			try {
				// The finally block closes the stream even after the successful return.
				if(input != null) input.close();
			}catch(IOException ie) {
				ie.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 各种临时数据恢复
	 */
	private void restoreExtData(AppConfig ticketData) {
		LogHelper.info("WBaseActivity", "restoreExtData()......");
		// Each field below is filled only when it is empty and a stored value exists, so values
		// already in memory win over stored ones.
		SharedPreferences pf = getSharedPreferences("appDataExtRestore", 0);
		if(pf == null) return;
		//设备标识
		if(CommonUtil.isEmpty(ticketData.getDevId())) {
			String str = pf.getString("appDataExtRestore_DevId", null);
			if(str != null) {
				this.ticketData.setDevId(str);
			}
		}
		//设备信息
		if(CommonUtil.isEmpty(ticketData.getDevInfo())) {
			String str = pf.getString("appDataExtRestore_DevInfo", null);
			if(str != null) {
				this.ticketData.setDevInfo(str);
			}
		}
		//包版本信息
		if(CommonUtil.isEmpty(ticketData.getPkgVer())) {
			String str = pf.getString("appDataExtRestore_PkgVer", null);
			if(str != null) {
				this.ticketData.setPkgVer(str);
			}
		}
		//ui恢复
		if(CommonUtil.isEmpty(ticketData.getUi())) {
			String str = pf.getString("appDataExtRestoreui", null);
			if(str != null) {
				// ui and rn are stored encoded and are decoded with TextCodec; the other keys are
				// used as stored.
				this.ticketData.setUi(TextCodec.decode(str));
			}
		}	
		//cookie恢复
		if(CommonUtil.isEmpty(this.ticketData.getCookie())) {
			String str = pf.getString("appDataExtRestore_cookie", null);
			if(str != null) {
				// cookieRestored is true only when the cookie came from preferences, false when a
				// cookie was already set, and unchanged when the cookie is empty and nothing is
				// stored.
				cookieRestored = true;
				this.ticketData.setCookie(str);
			}
		}else  {
			cookieRestored = false;
		}
		//rn恢复
		if(CommonUtil.isEmpty(this.ticketData.getRn())) {
			String str = pf.getString("appDataExtRestorern", null);
			if(str != null) {
				this.ticketData.setRn(TextCodec.decode(str));
			}
		}
		//查询日期恢复
		if(CommonUtil.isEmpty(this.ticketData.getQueryTicketDate())) {
			String str = pf.getString("appDataExtRestore_queryTicketDate", null);
			if(str != null) {
				this.ticketData.setQueryTicketDate(str);
			}
		}
		//起始车站名称恢复
		if(CommonUtil.isEmpty(this.ticketData.getQueryTicketFromName())) {
			String str = pf.getString("appDataExtRestore_queryTicketFromName", null);
			if(str != null) {
				this.ticketData.setQueryTicketFromName(str);
			}
		}	
		//起始车站编码恢复
		if(CommonUtil.isEmpty(this.ticketData.getQueryTicketFromCode())) {
			String str = pf.getString("appDataExtRestore_queryTicketFromCode", null);
			if(str != null) {
				this.ticketData.setQueryTicketFromCode(str);
			}
		}	
		//终点车站名称恢复
		if(CommonUtil.isEmpty(this.ticketData.getQueryTicketToName())) {
			String str = pf.getString("appDataExtRestore_queryTicketToName", null);
			if(str != null) {
				this.ticketData.setQueryTicketToName(str);
			}
		}	
		//终点车站编码恢复
		if(CommonUtil.isEmpty(this.ticketData.getQueryTicketToCode())) {
			String str = pf.getString("appDataExtRestore_queryTicketToCode", null);
			if(str != null) {
				this.ticketData.setQueryTicketToCode(str);
			}
		}	
		//是否学生票恢复
		if(CommonUtil.isEmpty(this.ticketData.getQueryTicketStdInc())) {
			String str = pf.getString("appDataExtRestore_queryTicketStdInc", null);
			if(str != null) {
				this.ticketData.setQueryTicketStdInc(str);
			}
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("WBaseActivity", "onCreate()...");
		// The application context is cast to MyApp, so any other application class throws
		// ClassCastException here.
		app = (MyApp)getApplicationContext();
		appHolder = app.getAppDataHolder();
		// When the app holds no holder yet, AppDataHolder.getInstance() supplies one, and it is
		// stored back so later activities share it.
		if(appHolder == null) {
			appHolder = AppDataHolder.getInstance();
			app.setAppDataHolder(appHolder);
		}
		ticketData = appHolder.getAppConfig();
		// With needRestore false, only the holder and ticketData are set up.
		if(needRestore) {	  
			LogHelper.info("WBaseActivity", "needRestore...");
			// A negative station data state marks station data as not loaded; the config file is
			// loaded first, so its station list decides whether preferences are read.
			if(ticketData.getStationDataState() < 0) {//车站数据是否初始化	      
				// 1.恢复保存的参数
				String path = "cfg" + CommonUtil.getConfigSuffix(this);
				// The file name ends with the suffix from CommonUtil.getConfigSuffix, and its
				// content is TextCodec-decoded before loadConfig.
				String dataInfo = CommonUtil.readData(this, path);
				if(dataInfo != null) {
					dataInfo = TextCodec.decode(dataInfo);
					ticketData.loadConfig(dataInfo);
				}				
				// 2.从sp中获取车站信息
				if(ticketData.getStationList() == null || ticketData.getStationList().size() <= 0) {
					LogHelper.info("WBaseActivity", "in getSationInfoFromSP()......");
					String stationInfo = getSharedPreferences("stationNew", 0).getString("stationInfo", null);
					// The packaged asset is read only when the stationNew preferences hold no
					// stationInfo; if both are missing, station info stays unset.
					if(stationInfo == null) {
						//从assets中获取：打包进应用中
						stationInfo = getStationInfoFromAssets();
						if(stationInfo != null) {			
							ticketData.setStationInfo(stationInfo);
						}
					}else {//直接将字符串形式的车站信息保存
						ticketData.setStationInfo(stationInfo);
					}
				}
			}
			//图片回调恢复
			if(appHolder.getImageCallback() == null) {
				ImageCallback cb = new ImageCallback(ticketData);
				appHolder.setImageCallback(cb);
			}
			if(appHolder.getSecondImageCallback() == null) {
				ImageCallback cb = new ImageCallback(ticketData);
				appHolder.setSecondImageCallback(cb);
			}
			//各种附加参数恢复
			restoreExtData(ticketData);		
		}      	
	}
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("WBaseActivity", "base onDestroy()...");
		//注销动态广播接收器
		try {
			// unregisterReceiver throws if the receiver is not registered, such as when the
			// activity is destroyed without reaching onResume; the exception is only logged.
			unregisterReceiver(receiver);
		}catch(Exception e) {
			LogHelper.warn("WBaseActivity", "unregisterReceiver failed" + e.getMessage());
		}
	}
	protected void onPause() {
		super.onPause();
		LogHelper.info("WBaseActivity", "base onPause()...");
	}
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("WBaseActivity", "base onRestart()...");
		//参数丢失时重新获取
		if(ticketData == null) {
			app = (MyApp)getApplicationContext();
			LogHelper.warn("WBaseActivity", "hashCode 2 == " + app.getApplicationInfo().hashCode());
			appHolder = app.getAppDataHolder();
			if(appHolder == null) {
				appHolder = AppDataHolder.getInstance();
				app.setAppDataHolder(appHolder);
			}
			ticketData = appHolder.getAppConfig();
		}
		// 重新恢复附加参数
	    restoreExtData(ticketData);
	}
	protected void onResume() {
		super.onResume();
		LogHelper.info("WBaseActivity", "base onResume()...");
		//注册动态广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.RECEIVER_ACTION);
		// The receiver is the BaseReceiver built with this activity.
		registerReceiver(receiver, filter);
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogHelper.info("WBaseActivity", "base onSaveInstanceState()...");
	}
	protected void onStart() {
		super.onStart();
		LogHelper.info("WBaseActivity", "base onStart()...");
	}
	protected void onStop() {
		super.onStop();
		LogHelper.info("WBaseActivity", "base onStop()...");
	}
}
