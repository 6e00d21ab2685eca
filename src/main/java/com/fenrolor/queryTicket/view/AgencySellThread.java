/*
 * Background worker that queries agency sale points for one province, city and county. It builds
 * the query URL from the screen's session, sets the port, headers and context on an HttpRequest,
 * and passes it with the screen's dataManager to TicketBusinessUtil.queryAgencySell. The response
 * is posted to the screen's handler with its code as what. The loading dialog is dismissed in a
 * finally block, so it closes whether the query returns or throws.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

final class AgencySellThread extends Thread {

    final AgentSalePointView agentSalePointView;
    
    private final String province;
    private final String city;
    private final String county;
    
    AgencySellThread(AgentSalePointView agentSalePointView, String province, String city, String county){
        super();
        this.agentSalePointView = agentSalePointView;
        this.province = province;
        this.city = city;
        this.county = county;
    }

    @Override
    public void run() {
        try{
            HttpRequest httpRequest = new HttpRequest();
            // The URL is the session's OTN base plus the agency-sell path, with province, city and
            // county as query parameters in that order.
            String url = agentSalePointView.session.getOtnUrl()+agentSalePointView.session.getQueryAgencySellTicketPath()+"?province="+province+"&city="+city+"&county="+county;
            httpRequest.setPort(ServicePort.kPort_agencySell);
            httpRequest.setUrl(url);
            DebugLog.logDebug("AgentSalePointView","doAgencySellByThread()-url: "+url);
            httpRequest.setContext(agentSalePointView);
    
            HashMap<String,String> headers = new HashMap<String,String>();
            headers.put("Accept", "*/*");
            headers.put("Accept-Language", "zh-CN,zh;q=0.8");
            headers.put("Connection", "keep-alive");
            headers.put("User-Agent", agentSalePointView.session.getUserAgent());
            
            DebugLog.logDebug("AgentSalePointView","doAgencySellByThread()-User-Agent: "+agentSalePointView.session.getUserAgent());
            
            httpRequest.setHeaders(headers);
            
            AgencySellResponse response = TicketBusinessUtil.queryAgencySell(httpRequest,agentSalePointView.dataManager);
            
            // what carries the response code so AgentSalePointHandler can switch on it. The whole
            // response goes in obj for cases that need its message.
            Message msg = new Message();
            msg.what = response.getCode();
            msg.obj = response;
            agentSalePointView.handler.sendMessage(msg);
        }finally{
            agentSalePointView.loadingDialog.dismiss();
        }

        
    }

}
