/*
 * Background thread that queries remaining tickets between the saved start and end stations for
 * the session's train date. It builds the query URL and headers and runs the request through
 * TicketBusinessUtil with the activity's data manager. The result is posted to the activity's
 * ticketHandler, with the response code as the message code. The activity's progress dialog is
 * dismissed in the finally block, so it closes even when the request throws.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;
import java.util.Map;

final class RemainTicketThread extends Thread {
	final MoreTicketDynamicView activity;

	RemainTicketThread(MoreTicketDynamicView view) {
		super();
		activity = view;
	}

	@Override
	public final void run() {
		HttpRequest hRequest;
		try {
			hRequest = new HttpRequest();
			String url = new StringBuilder(
					String.valueOf(activity.session.getOtnUrl()))
					.append(activity.session.getTransferQueryUrl())
					.toString();

			String purpose;
			// Purpose code 00 is sent as ADULT; any other code is sent unchanged.
			if ("00".equals(activity.session.getPurposeCode())) {
				purpose = "ADULT";
			} else {
				purpose = activity.session.getPurposeCode();
			}

			url = new StringBuilder(String.valueOf(url))
					.append("?purpose_codes=")
					.append(purpose)
					.append("&queryDate=")
					.append(activity.session.getTrainDate())
					.append("&from_station=")
					.append(activity.session.getStationNameMap().get(activity.getStartStationInfoFromSP()))
					.append("&to_station=")
					.append(activity.session.getStationNameMap().get(activity.getEndStationInfoFromSP()))
					.toString();

			DebugLog.logInfo(activity.logTag, "queryRemainTicketByThread-url: " + url);
			hRequest.setPort(ServicePort.kPort_remainTicket);
			hRequest.setUrl(url);
			DebugLog.logInfo(activity.logTag,
					"doTicketCheckByThread() url == "
							+ hRequest.getUrl());
			hRequest.setContext(activity);

			Map headers = new HashMap();
			headers.put("Accept", "*/*");
			headers.put("Accept-Language", "zh-CN,zh;q=0.8");
			headers.put("Connection", "keep-alive");
			
			headers.put("User-Agent", activity.session.getUserAgent());
			headers.put("Cache-Control", "no-cache");

			hRequest.setHeaders(headers);

			AgencySellResponse sellResponse = TicketBusinessUtil.queryTrainTickets(
					hRequest, activity.dataManager);

			Message message = new Message();
			message.what = sellResponse.getCode();
			// The whole response travels as obj, so the handler can read more than the code.
			message.obj = sellResponse;

			activity.ticketHandler.sendMessage(message);
		} finally {
			activity.progressDialog.dismiss();
		}
	}
}
