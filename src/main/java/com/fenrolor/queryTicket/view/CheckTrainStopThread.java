/*
 * Runs the stop-station query for one result row off the UI thread. It builds the URL from the
 * session and the row's from and to telecodes, sends it on the train-stop port with browser-like
 * headers, and posts TicketBusinessUtil's parsed response to the view's handler with the response
 * code as msg.what. Unlike the price and remaining-ticket threads, it does not dismiss the view's
 * loading dialog.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

/**
 * 查询所选车次的停靠站
 */
final class CheckTrainStopThread extends Thread {

	/**
	 * trainIndex is resolved against displayedTrains only when run executes, so the list must not
	 * shrink or reorder before then.
	 */
	CheckTrainStopThread(
			final QueryRemainTicketResultView queryRemainTicketResultView, final int trainIndex) {
		super();
		this.queryRemainTicketResultView = queryRemainTicketResultView;
		this.trainIndex = trainIndex;
	}

	@Override
	public final void run() {
		final HttpRequest httprequest = new HttpRequest();
		//查询车次站点请求url
		final String baseUrl = (new StringBuilder(
				String.valueOf(queryRemainTicketResultView.session.getOtnUrl())))
				.append(queryRemainTicketResultView.session.getQtrQueryTrainStopUrl()).toString();
		// No separator is added before train_no, so the stop URL from the session must already end
		// in "?" or "&". train_no takes session.getTrainNo().
		final String url = (new StringBuilder(String.valueOf(baseUrl)))
				.append("train_no=")
				.append(queryRemainTicketResultView.session.getTrainNo())
				.append("&from_station_telecode=")
				.append(((CalendarDate)queryRemainTicketResultView.displayedTrains.get(trainIndex)).getFromStationTelecode())
				.append("&to_station_telecode=")
				.append(((CalendarDate) queryRemainTicketResultView.displayedTrains
						.get(trainIndex)).getToStationTelecode())
				.append("&depart_date=")
				.append(queryRemainTicketResultView.session.getTrainDate())
				.toString();
		httprequest.setPort(ServicePort.kPort_TrainStop);
		httprequest.setUrl(url);
		DebugLog.logInfo("QueryRemainTicketResultView",
				(new StringBuilder("doCheckDockByThread() url == ")).append(
						httprequest.getUrl()).toString());
		httprequest.setContext(queryRemainTicketResultView);
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("Accept", "*/*");
		hashmap.put("Accept-Language", "zh-CN,zh;q=0.8");
		hashmap.put("Connection", "keep-alive");
		hashmap.put("User-Agent", queryRemainTicketResultView.session.getUserAgent());
		httprequest.setHeaders(hashmap);

		// queryStopStations blocks this thread on the network. Nothing here catches, so if it
		// throws, no message reaches the handler.
		final AgencySellResponse response = TicketBusinessUtil.queryStopStations(httprequest, queryRemainTicketResultView.dataManager);
				
		// The handler switches on msg.what and reads the full response from obj.
		Message message = new Message();
		message.what = response.getCode();
		message.obj = response;
		queryRemainTicketResultView.handler.sendMessage(message);
	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
	/**
	 * The row position in displayedTrains that the user picked, read twice while the URL is built.
	 */
	private final int trainIndex;
}
