/*
 * Queries ticket prices on a worker thread. It builds a URL from the session's OTN base and price
 * path with the query in its string, and sends it with headers that turn off caching. It then
 * posts the AgencySellResponse to the view's handler, with its code as message.what. The finally
 * block dismisses the loading dialog whether the request returns or throws.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;
import java.util.Map;

final class TicketPriceQueryThread extends Thread
{

    final TicketPriceView view;

    TicketPriceQueryThread(TicketPriceView ticketprice)
    {
        super();
        view = ticketprice;
    }

    public final void run()
    {
        try
        {
            HttpRequest httprequest = new HttpRequest();
            String url = (new StringBuilder(String.valueOf(view.session.getOtnUrl()))).append(view.session.getLeftTicketPriceUrl()).toString();
            // purpose_codes is fixed to ADULT. The date is the one picked on this screen, the
            // stations come from the session, and the captcha is sent as typed, without trimming.
            url = (new StringBuilder(String.valueOf(url))).append("?leftTicketDTO.train_date=").append(view.session.getSelectedDate()).append("&leftTicketDTO.from_station=").append(view.session.getFromStationCode()).append("&leftTicketDTO.to_station=").append(view.session.getToStationCode()).append("&purpose_codes=").append("ADULT").append("&randCode=").append(view.randCodeInput.getText().toString()).toString();
            httprequest.setPort(ServicePort.kPort_ticketPrice);
            httprequest.setUrl(url);
            DebugLog.logInfo("TicketPriceView", (new StringBuilder("doTicketPriceByThread-url == ")).append(httprequest.getUrl()).toString());
            httprequest.setContext(view);
            Map map = new HashMap();
            map.put("Accept", "*/*");
            map.put("Accept-Language", "zh-CN,zh;q=0.8");
            map.put("Connection", "keep-alive");
            map.put("User-Agent", view.session.getUserAgent());
            // If-Modified-Since 0 together with Cache-Control no-cache asks for a fresh response,
            // so a repeated query for the same date and stations is not served from a cache.
            map.put("If-Modified-Since", "0");
            map.put("Cache-Control", "no-cache");
            httprequest.setHeaders(map);
            // Blocks this worker thread until the price response is parsed.
            AgencySellResponse agencysellresponse = TicketBusinessUtil.queryTrainPrices(httprequest, view.dataManager);
            Message message = new Message();
            message.what = agencysellresponse.getCode();
            message.obj = agencysellresponse;
            view.handler.sendMessage(message);
        }
        finally
        {
            // This also runs when building or sending the request throws, so the dialog still
            // closes, though no message reaches the handler then.
            view.loadingDialog.dismiss();
        }
    }
}
