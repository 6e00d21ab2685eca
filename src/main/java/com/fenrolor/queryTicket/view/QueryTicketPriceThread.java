/*
 * Queries the fare between the two chosen stops on a background thread. It builds the price URL
 * entirely from session values and sends it on the ticket-price port with browser-like headers. It
 * then posts the parsed response to the view's handler, with the response code as msg.what and the
 * response as msg.obj. The finally block dismisses the loading dialog.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

/**
 * 在线程中查询站点间的票价
 */
final class QueryTicketPriceThread extends Thread {

	QueryTicketPriceThread(
			final QueryRemainTicketResultView queryRemainTicketResultView) {
		super();
		this.queryRemainTicketResultView = queryRemainTicketResultView;
	}

	@Override
	public final void run() {
		try {
			HttpRequest httprequest = new HttpRequest();
			String baseUrl = (new StringBuilder(
					String.valueOf(queryRemainTicketResultView.session
							.getOtnUrl()))).append(
					queryRemainTicketResultView.session
							.getQueryTicketPriceUrl()).toString();

			// Unlike the stop URL, this adds its own "?". train_no comes from getTrainNo,
			// from_station_no and to_station_no from the stop query, and seat_types from
			// getTrainType.
			String url = (new StringBuilder(String.valueOf(baseUrl)))
					.append("?train_no=")
					.append(queryRemainTicketResultView.session.getTrainNo())
					.append("&from_station_no=")
					.append(queryRemainTicketResultView.session
							.getFromStationNo())
					.append("&to_station_no=")
					.append(queryRemainTicketResultView.session
							.getToStationNo())
					.append("&seat_types=")
					.append(queryRemainTicketResultView.session
							.getTrainType())
					.append("&train_date=")
					.append(queryRemainTicketResultView.session
							.getTrainDate()).toString();
			httprequest.setPort(ServicePort.kPort_queryTicketPrice);
			httprequest.setUrl(url);
			DebugLog.logInfo("test", "testtesttest" + url);
			DebugLog.logInfo("QueryRemainTicketResultView",
					(new StringBuilder(
							"doQueryTicketPriceByThread()-url == ")).append(
							httprequest.getUrl()).toString());
			httprequest.setContext(queryRemainTicketResultView);
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("Accept", "*/*");
			hashmap.put("Accept-Language", "zh-CN,zh;q=0.8");
			hashmap.put("Connection", "keep-alive");
			hashmap.put("User-Agent",
					queryRemainTicketResultView.session.getUserAgent());
			httprequest.setHeaders(hashmap);

			// queryTicketPrice blocks on the network and is given the view's dataManager. If it
			// throws, no message is sent, but the finally block still runs.
			final AgencySellResponse booleanresponse = TicketBusinessUtil
					.queryTicketPrice(httprequest,
							queryRemainTicketResultView.dataManager);

			// The message is queued before the finally block dismisses the dialog.
			Message message = new Message();
			message.what = booleanresponse.getCode();
			message.obj = booleanresponse;
			queryRemainTicketResultView.handler.sendMessage(message);
		} finally {
			// Runs on success and on failure. An exception still propagates after it and ends the
			// thread.
			queryRemainTicketResultView.loadingDialog.dismiss();
		}

	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
}
