/*
 * Checks the captcha typed on the ticket price screen, on a worker thread. It posts randCode and
 * rand to the session's OTN base plus check path, then passes the AgencySellResponse to the view's
 * handler, with its code as message.what and the response as obj.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

final class TicketPriceCheckRandCodeThread extends Thread
{

    final TicketPriceView view;

    TicketPriceCheckRandCodeThread(TicketPriceView ticketprice)
    {
        super();
        view = ticketprice;
    }

    public final void run()
    {
        HttpRequest httprequest = new HttpRequest();
        String url = (new StringBuilder(String.valueOf(view.session.getOtnUrl()))).append(view.session.getCheckRandCodeAnsynUrl()).toString();
        httprequest.setPort(ServicePort.kPort_ticketPriceCheckRandCodeAnsyn);
        httprequest.setUrl(url);
        DebugLog.logInfo("TicketPriceView", (new StringBuilder("doCheckRandCodeAnsynByThread-url == ")).append(httprequest.getUrl()).toString());
        httprequest.setContext(view);
        HashMap hashmap = new HashMap();
        hashmap.put("Accept", "*/*");
        hashmap.put("Accept-Language", "zh-CN,zh;q=0.8");
        hashmap.put("Connection", "keep-alive");
        hashmap.put("User-Agent", view.session.getUserAgent());
        // Unlike the pass-train-number check, no Origin header is added to this request.
        httprequest.setHeaders(hashmap);
        // The input is trimmed here, while the price query thread sends it untrimmed in its URL.
        httprequest.addParam("randCode", view.randCodeInput.getText().toString().trim());
        httprequest.addParam("rand", "sjrand");
        // Blocks this worker thread until the check returns and is parsed.
        AgencySellResponse agencysellresponse = TicketBusinessUtil.checkTicketPriceRandCode(httprequest, view.dataManager);
        Message message = new Message();
        message.what = agencysellresponse.getCode();
        message.obj = agencysellresponse;
        view.handler.sendMessage(message);
    }
}
