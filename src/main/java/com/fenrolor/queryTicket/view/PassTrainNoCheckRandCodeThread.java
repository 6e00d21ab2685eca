/*
 * Sends the captcha typed on the pass-train-number screen to the session's check URL, which is the
 * OTN base joined with the check path. It does this on a worker thread and passes the parsed
 * AgencySellResponse to the screen's handler, with the response code as message.what and the
 * response itself as obj. The handler decides what happens next from that code.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

final class PassTrainNoCheckRandCodeThread extends Thread
{

    final PassTrainNoView view;

    PassTrainNoCheckRandCodeThread(PassTrainNoView passtrainno)
    {
        super();
        view = passtrainno;
    }

    public final void run()
    {
        HttpRequest httprequest = new HttpRequest();
        String url = (new StringBuilder(String.valueOf(view.session.getOtnUrl()))).append(view.session.getCheckRandCodeAnsynUrl()).toString();
        httprequest.setPort(ServicePort.kPort_passTrainNoCheckRandCodeAnsyn);
        httprequest.setUrl(url);
        DebugLog.logInfo("PassTrainNoView", (new StringBuilder("doCheckRandCodeAnsynByThread-url == ")).append(httprequest.getUrl()).toString());
        httprequest.setContext(view);
        HashMap hashmap = new HashMap();
        hashmap.put("Accept", "*/*");
        hashmap.put("Accept-Language", "zh-CN,zh;q=0.8");
        hashmap.put("Connection", "keep-alive");
        hashmap.put("User-Agent", view.session.getUserAgent());
        // The Origin header comes from the session; the ticket price check thread sends no Origin.
        hashmap.put("Origin", view.session.getTicketOrigin());
        httprequest.setHeaders(hashmap);
        // The input is trimmed, so leading or trailing spaces typed by the user are not sent.
        httprequest.addParam("randCode", view.randCodeInput.getText().toString().trim());
        httprequest.addParam("rand", "sjrand");
        // Blocks this worker thread until the request returns and is parsed into a response.
        AgencySellResponse agencysellresponse = TicketBusinessUtil.checkPassTrainNoRandCode(httprequest, view.dataManager);
        Message message = new Message();
        // In PassTrainNoViewHandler, code 2800 starts the train query and -2800 shows the server
        // message in a dialog.
        message.what = agencysellresponse.getCode();
        message.obj = agencysellresponse;
        view.handler.sendMessage(message);
    }
}
