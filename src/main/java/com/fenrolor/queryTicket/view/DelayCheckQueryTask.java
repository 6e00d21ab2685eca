/*
 * Runs off the UI thread to fetch the train number list for one station and posts the result to
 * DelayCheckView's handler. The URL is built as otnUrl + queryCcPath + "?train_station_code=" +
 * the station code. The request carries browser-style headers and the session's user agent.
 * TicketBusinessUtil performs the call with the view's dataManager.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;
import java.util.Map;

final class DelayCheckQueryTask implements Runnable{
    final DelayCheckView delayCheckView;
    private final String stationCode;

    DelayCheckQueryTask(DelayCheckView view, String code){
        delayCheckView = view;
        stationCode = code;
    }

    @Override
    public final void run(){
        HttpRequest req = new HttpRequest();
        String url = new StringBuilder(String.valueOf(delayCheckView.session.getOtnUrl()))
                .append(delayCheckView.session.getQueryCcPath()).append("?train_station_code=")
                .append(stationCode).toString();

        req.setUrl(url);
        
        // 增加Header形式
        Map headers = new HashMap();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.8");
        headers.put("Connection", "keep-alive");
        headers.put("User-Agent", delayCheckView.session.getUserAgent());
        req.setHeaders(headers);
        req.setContext(delayCheckView);

        AgencySellResponse response = TicketBusinessUtil.queryTrainNoList(req, delayCheckView.dataManager);

        Message msg = new Message();
        // The handler receives the response code as what and the whole AgencySellResponse as obj.
        msg.what = response.getCode();
        msg.obj = response;
        delayCheckView.handler.sendMessage(msg);
    }
}
