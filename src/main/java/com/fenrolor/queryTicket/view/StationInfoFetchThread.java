/*
 * Background thread that fetches the station list for TrainStationSelectView, using the same URL
 * and headers as the splash cache task. It posts the response to messageHandler with its code as
 * what; StationSelectHandler saves the list on 1800 and shows the message on -1800.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

final class StationInfoFetchThread extends Thread {
	final TrainStationSelectView stationSelectView;

	StationInfoFetchThread(TrainStationSelectView trainstationSelectView) {
		super();
		stationSelectView = trainstationSelectView;
	}

	@Override
	public final void run() {
		try {
			HttpRequest httprequest = new HttpRequest();
			String url = (new StringBuilder(
					String.valueOf(stationSelectView.session
							.getOtnUrl()))).append(stationSelectView.session.getStationUrl())
					.toString();
			httprequest.setPort(ServicePort.kPort_Station);
			Log.i("test", url);
			httprequest.setUrl(url);
			DebugLog.logInfo("TrainStationSelectView",
					"getStationInfoByThread() url == " + httprequest.getUrl());
			httprequest.setContext(stationSelectView);
			HashMap headers = new HashMap();
			headers.put("Accept", "*/*");
			headers.put("Accept-Language", "zh-CN,zh;q=0.8");
			headers.put("Connection", "keep-alive");
			headers.put("User-Agent", stationSelectView.session.getUserAgent());
			httprequest.setHeaders(headers);
			AgencySellResponse response = TicketBusinessUtil.queryStationInfo(
					httprequest, stationSelectView.dataManager);
			Message msg = new Message();
			msg.what = response.getCode();
			msg.obj = response;
			stationSelectView.messageHandler.sendMessage(msg);
		} finally {
			stationSelectView.progressDialog.dismiss();
		}
	}
}
