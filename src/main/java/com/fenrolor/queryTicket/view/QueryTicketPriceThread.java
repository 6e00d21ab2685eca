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
			String s = (new StringBuilder(
					String.valueOf(queryRemainTicketResultView.queryState
							.getOtnUrl()))).append(
					queryRemainTicketResultView.queryState
							.getQueryTicketPriceUrl()).toString();

			// Unlike the stop URL, this adds its own "?". train_no comes from getEmail,
			// from_station_no from getToNameCode, to_station_no from getTrainType and seat_types
			// from getFromNameCode.
			String s2 = (new StringBuilder(String.valueOf(s)))
					.append("?train_no=")
					.append(queryRemainTicketResultView.queryState.getEmail())
					.append("&from_station_no=")
					.append(queryRemainTicketResultView.queryState
							.getToNameCode())
					.append("&to_station_no=")
					.append(queryRemainTicketResultView.queryState
							.getTrainType())
					.append("&seat_types=")
					.append(queryRemainTicketResultView.queryState
							.getFromNameCode())
					.append("&train_date=")
					.append(queryRemainTicketResultView.queryState
							.getFromDate()).toString();
			httprequest.setPort(ServicePort.kPort_queryTicketPrice);
			httprequest.setUrl(s2);
			DebugLog.logInfo("test", "testtesttest" + s2);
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
					queryRemainTicketResultView.queryState.getUserAgent());
			httprequest.setHeaders(hashmap);

			// This blocks until the price response is parsed. Its status becomes the handler's
			// message code.
			final AgencySellResponse booleanresponse = TicketBusinessUtil
					.queryTicketPrice(httprequest,
							queryRemainTicketResultView.parser);

			Message message = new Message();
			message.what = booleanresponse.getStatus();
			message.obj = booleanresponse;
			queryRemainTicketResultView.handler.sendMessage(message);
		} finally {
			queryRemainTicketResultView.progressDialog.dismiss();
		}

	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
}
