/*
 * Background task that downloads the station list and saves it under key stationInfo in the
 * private preference file stationNew. It builds the URL from the session's OTN and station paths,
 * sends browser-like headers with the session's user agent, and reads the stationReturn entry of
 * the response. SplashStationLoadThread calls run() directly and reads the preference right after.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

final class StationInfoCacheThread extends Thread {
	final SplashView splashView;

	StationInfoCacheThread(SplashView splashview) {
		super();
		splashView = splashview;
	}

	@Override
	public final void run() {
		HttpRequest httprequest = new HttpRequest();
		String url = (new StringBuilder(
				String.valueOf(splashView.session.getOtnUrl())))
				.append(splashView.session.getStationUrl()).toString();
		httprequest.setPort(ServicePort.kPort_Station);
		httprequest.setUrl(url);
		DebugLog.logInfo("SplashView", "getStationInfoByThread() url == "
				+ httprequest.getUrl());
		httprequest.setContext(splashView);
		HashMap headers = new HashMap();
		headers.put("Accept", "*/*");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", splashView.session.getUserAgent());
		httprequest.setHeaders(headers);
		AgencySellResponse response = TicketBusinessUtil.queryStationInfo(httprequest,
				splashView.dataManager);
		String stations = (String) response.getData().get("stationReturn");
		// 写入本地
		SharedPreferences prefs = splashView.getSharedPreferences("stationNew",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Clearing first leaves stationInfo as the only entry in the file.
		editor.clear();
		editor.putString("stationInfo", stations);
		// commit writes synchronously, so a caller that reads the preference right after run()
		// returns sees the new value.
		editor.commit();
	}
}
