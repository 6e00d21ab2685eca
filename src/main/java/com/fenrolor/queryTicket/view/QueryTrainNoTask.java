/*
 * Runnable that queries the trains running between two stations. It builds the request for service
 * 2035, installs a SaatClient as the data manager's primary handler, runs
 * TicketBusinessUtil.queryTrainNoInfo and hands the response to TrainNoView's handler, with the
 * response code as the message's what.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.SaatClient;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

final class QueryTrainNoTask implements Runnable {
	private final String fromStation;
	private final String toStation;
	final TrainNoView trainNoView;

	QueryTrainNoTask(TrainNoView trainNoview, String fromStation,
			String toStation) {
		this.trainNoView = trainNoview;
		this.fromStation = fromStation;
		this.toStation = toStation;
	}

	@Override
	public final void run() {
		HttpRequest hr = new HttpRequest();
		String url = trainNoView.dataManager.buildQueryUrl(trainNoView.session.getOtnUrl(),
				2035);
		hr.setPort(ServicePort.kPort_None);
		hr.setUrl(url);
		hr.addParam("format", "1");
		hr.addParam("p1", fromStation);
		hr.addParam("p2", toStation);
		DebugLog.logInfo("TrainNoView", "queryTrainNoListByThread-url == "
				+ hr.getUrl());
		hr.setContext(trainNoView);
		// Installed before the query call, which is given this same data manager.
		trainNoView.dataManager
				.setPrimaryHandler(new SaatClient(trainNoView, true, trainNoView.session));

		AgencySellResponse response = TicketBusinessUtil.queryTrainNoInfo(hr, trainNoView.dataManager);
		Message msg = new Message();
		// The handler switches on this code, so success and failure are delivered the same way.
		msg.what = response.getCode();
		DebugLog.logInfo("TrainNoView", "return--" + response.getCode());
		msg.obj = response;
		trainNoView.handler.sendMessage(msg);
	}
}
