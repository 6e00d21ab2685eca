/*
 * Fetches remaining tickets for one date on a background thread. It builds the transfer query URL
 * from the session's route and purpose code plus the view's selectedDate, sends it with no-cache
 * headers on the remain-ticket port, and posts the parsed response to the view's handler with the
 * response code as msg.what. The finally block dismisses the view's loading dialog whether the
 * request returns or throws.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

final class QueryRemainTicketThread extends Thread {

    QueryRemainTicketThread(final QueryRemainTicketResultView queryRemainTicketResultView) {
        super();
        this.queryRemainTicketResultView = queryRemainTicketResultView;
    }

    @Override
    public final void run() {
        try {
            final HttpRequest httprequest = new HttpRequest();
            final String baseUrl = (new StringBuilder(String.valueOf(this.queryRemainTicketResultView.session.getOtnUrl()))).append(this.queryRemainTicketResultView.session.getTransferQueryUrl()).toString();
            final String purposeCode;
            // Purpose code "00" is sent as ADULT; any other code is passed through unchanged.
            if("00".equals(this.queryRemainTicketResultView.session.getPurposeCode()))
                purposeCode = "ADULT";
            else
                purposeCode = this.queryRemainTicketResultView.session.getPurposeCode();
            // The parameters start with "?", so the transfer URL from the session must not already
            // carry a query string. from_station takes getFromStationCode() and to_station takes
            // getToStationCode().
            final String url = (new StringBuilder(String.valueOf(baseUrl))).append("?purpose_codes=").append(purposeCode).append("&queryDate=").append(this.queryRemainTicketResultView.selectedDate).append("&from_station=").append(this.queryRemainTicketResultView.session.getFromStationCode()).append("&to_station=").append(this.queryRemainTicketResultView.session.getToStationCode()).toString();
            DebugLog.logInfo("QueryRemainTicketResultView", (new StringBuilder("queryRemainTicketByThread-url: ")).append(url).toString());
            httprequest.setPort(ServicePort.kPort_remainTicket);
            httprequest.setUrl(url);
            DebugLog.logInfo("QueryRemainTicketResultView", (new StringBuilder("queryRemainTicketByThread() url == ")).append(httprequest.getUrl()).toString());
            httprequest.setContext(this.queryRemainTicketResultView);
            final HashMap hashmap = new HashMap();
            hashmap.put("Accept", "*/*");
            hashmap.put("Accept-Language", "zh-CN,zh;q=0.8");
            hashmap.put("Connection", "keep-alive");
            hashmap.put("User-Agent", this.queryRemainTicketResultView.session.getUserAgent());
            // Only this query adds Cache-Control: no-cache, so a repeat search for the same date
            // asks for a fresh reply rather than a cached one.
            hashmap.put("Cache-Control", "no-cache");
            httprequest.setHeaders(hashmap);
            final AgencySellResponse agencysellresponse = TicketBusinessUtil.queryTrainTickets(httprequest, queryRemainTicketResultView.dataManager);
            // The message is queued before the finally block dismisses the loading dialog.
            final Message message = new Message();
            message.what = agencysellresponse.getCode();
            message.obj = agencysellresponse;
            queryRemainTicketResultView.handler.sendMessage(message);
        }
        finally {
            // Runs on success and on failure, so the dialog does not stay up after the thread
            // ends. An exception from the request still propagates after this and ends the thread.
            queryRemainTicketResultView.loadingDialog.dismiss();
        }
    }

    final QueryRemainTicketResultView queryRemainTicketResultView;
}
