/*
 * Builds a station request from the session's base URL and station path with browser-style
 * headers, and passes it to TicketBusinessUtil.queryStationInfo with the shared data manager. The
 * stationReturn value from the response is the only result kept.
 */
package com.fenrolor.queryTicket.wbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

final class StationInfoThread extends Thread {
	
	//activity实例
	final WBaseActivity activity;
	
	StationInfoThread(WBaseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Downloads station info off the UI thread, stores it where
	 * WBaseActivity.getStationInfoFromSP reads it on later starts and parses it into the session.
	 */
	public final void run() {
		//准备请求的参数，把参数装载入HttpRequest
		HttpRequest httpRequest = new HttpRequest();
		// The two parts are joined as they are, with no separator added.
		String url = activity.session.getOtnUrl() + activity.session.getStationUrl();
		httpRequest.setPort(ServicePort.kPort_Station);
		
		Log.i("test",url);
		
		httpRequest.setUrl(url);
		
		DebugLog.logInfo("WBaseActivity", "getStationInfoByThread() url == " + httpRequest.getUrl());
		
		httpRequest.setContext(activity);
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "*/*");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", activity.session.getUserAgent());
		
		httpRequest.setHeaders(headers);
		
        AgencySellResponse rsp = TicketBusinessUtil.queryStationInfo(httpRequest, activity.dataManager);
        // A missing stationReturn key gives null here.
        String stationinfo = (String) rsp.getData().get("stationReturn");
        
        //保存
		SharedPreferences preferencesScore = activity.getSharedPreferences("stationNew", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesScore.edit();
		// clear() drops every key in stationNew first. Writing a null value removes the key, so
		// getString later returns its default.
		editor.clear();
		editor.putString("stationInfo", stationinfo);
		// commit writes synchronously, which here blocks only this worker thread.
		editor.commit();
		// Parsing is skipped for null, so the session keeps whatever stations it already had.
		if (stationinfo != null) {
			activity.session.parseStationList(stationinfo);
		}
	}
}
