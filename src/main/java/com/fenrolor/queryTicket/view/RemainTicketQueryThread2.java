/*
 * Runs one remaining-ticket query off the UI thread. It builds the query URL from the session's
 * base URLs, date and station codes, sets port and headers, then asks queryTrainTickets for the
 * answer. The answer is posted to the view's messageHandler with its code as what. The loading
 * dialog is dismissed at the end in every case.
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

final class RemainTicketQueryThread2 extends Thread {

	RemainTicketQueryThread2(QueryRemainTicketView remainticketview) {
		remainTicketView = remainticketview;
	}

	public final void run() {
		try {
			HttpRequest ht = new HttpRequest();
			String baseUrl = (new StringBuilder(String.valueOf(remainTicketView.session.getOtnUrl())))
					.append(remainTicketView.session.getTransferQueryUrl()).toString();
			// Purpose code "00" is sent as "ADULT". Any other code, such as "0X00", is sent
			// unchanged.
			String purposeCode = "00".equals(remainTicketView.session.getPurposeCode()) ? "ADULT"
					: remainTicketView.session.getPurposeCode();
			String url = (new StringBuilder(String.valueOf(baseUrl))).append("?purpose_codes=").append(purposeCode)
					.append("&queryDate=").append(remainTicketView.session.getTrainDate())
					.append("&from_station=").append(remainTicketView.session.getFromStationCode())
					.append("&to_station=").append(remainTicketView.session.getToStationCode())
					.toString();
			DebugLog.logInfo("QueryRemainTicketView", (new StringBuilder(
					"queryRemainTicketByThread-url: ")).append(url).toString());
			ht.setPort(ServicePort.kPort_remainTicket);
			ht.setUrl(url);
			DebugLog.logInfo("QueryRemainTicketView",
					(new StringBuilder("doTicketCheckByThread() url == "))
							.append(ht.getUrl()).toString());
			ht.setContext(remainTicketView);
			Map map = new HashMap();
			map.put("Accept", "*/*");
			map.put("Accept-Language", "zh-CN,zh;q=0.8");
			map.put("Connection", "keep-alive");
			map.put("User-Agent", remainTicketView.session.getUserAgent());
			map.put("Cache-Control", "no-cache");
			ht.setHeaders(map);
			// If this throws, no message is sent and the exception leaves run after the finally
			// block.
			AgencySellResponse response = TicketBusinessUtil.queryTrainTickets(ht,
					remainTicketView.dataManager);
			Message message = new Message();
			message.what = response.getCode();
			message.obj = response;
			remainTicketView.messageHandler.sendMessage(message);
		} finally {
			remainTicketView.loadingDialog.dismiss();
		}
	}

	final QueryRemainTicketView remainTicketView;
}
