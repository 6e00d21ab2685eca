/*
 * Queries the trains that pass a station, on a worker thread. It builds a URL from the session's
 * OTN base and train-info path with the query in its string, sends it with browser-like headers
 * and posts the AgencySellResponse to the view's handler, with the response code as message.what.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

final class PassTrainNoQueryThread extends Thread
{

    final PassTrainNoView view;

    PassTrainNoQueryThread(PassTrainNoView passtrainno)
    {
        super();
        view = passtrainno;
    }

    public final void run()
    {
        HttpRequest httprequest = new HttpRequest();
        String url = (new StringBuilder(String.valueOf(view.session.getOtnUrl()))).append(view.session.getTrainInfoQueryPath()).toString();
        // The typed station name is both sent as train_station_name and used as the key into
        // getStationNameMap() to find train_station_code. The captcha is sent as typed, without
        // the trimming the check thread applies.
        url = (new StringBuilder(String.valueOf(url))).append("?train_start_date=").append(view.session.getSelectedDate()).append("&train_station_name=").append(view.stationText.getText().toString()).append("&train_station_code=").append((String)view.session.getStationNameMap().get(view.stationText.getText().toString())).append("&randCode=").append(view.randCodeInput.getText().toString()).toString();
        httprequest.setPort(ServicePort.kPort_passTrainNo);
        httprequest.setUrl(url);
        DebugLog.logInfo("PassTrainNoView", (new StringBuilder("doQueryPassTrainNoByThread-url == ")).append(httprequest.getUrl()).toString());
        httprequest.setContext(view);
        HashMap hashmap = new HashMap();
        hashmap.put("Accept", "*/*");
        hashmap.put("Accept-Language", "zh-CN,zh;q=0.8");
        hashmap.put("Connection", "keep-alive");
        hashmap.put("User-Agent", view.session.getUserAgent());
        httprequest.setHeaders(hashmap);
        // Blocks this worker thread until the query returns and is parsed.
        AgencySellResponse agencysellresponse = TicketBusinessUtil.queryPassTrainNoTickets(httprequest, view.dataManager);
        Message message = new Message();
        // In PassTrainNoViewHandler, 2900 opens PassTrainNoResultView and -2900 shows the server
        // message.
        message.what = agencysellresponse.getCode();
        message.obj = agencysellresponse;
        view.handler.sendMessage(message);
    }
}
