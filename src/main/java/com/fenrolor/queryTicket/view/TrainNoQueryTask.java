/*
 * Runnable that asks for the detail of one picked station. It builds a service 2034 request with
 * the station code as p1, installs a SaatClient as the primary handler, runs
 * TicketBusinessUtil.queryStationDetail and posts the response to messageHandler.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.SaatClient;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

final class TrainNoQueryTask implements Runnable {
	final TrainStationSelectView stationSelectView;
	private final StationRecord selectedStation;

	TrainNoQueryTask(TrainStationSelectView stationView,StationRecord pickedStation) {
		this.stationSelectView = stationView;
		this.selectedStation = pickedStation;
	}

	@Override
	public final void run() {
		HttpRequest hr = new HttpRequest();
		String url = stationSelectView.dataManager.buildQueryUrl(stationSelectView.session.getOtnUrl(),
				2034);
		hr.setPort(ServicePort.kPort_None);
		hr.setUrl(url);
		hr.addParam("format", "1");
		// The station code, not the name, identifies the station here.
		hr.addParam("p1", selectedStation.getCode());
		DebugLog.logInfo("TrainStationSelectView",
				"queryTrainNoListByThread-url == " + hr.getUrl());
		hr.setContext(stationSelectView);
		stationSelectView.dataManager
				.setPrimaryHandler(new SaatClient(stationSelectView, true,stationSelectView.session));

		AgencySellResponse response = TicketBusinessUtil.queryStationDetail(hr, stationSelectView.dataManager);
		Message msg = new Message();
		// StationSelectHandler opens the info screen on 1100 and shows the message on -3100.
		msg.what = response.getCode();
		DebugLog.logInfo("TrainStationSelectView", "return--" + response.getCode());
		msg.obj = response;
		stationSelectView.messageHandler.sendMessage(msg);
	}
}
