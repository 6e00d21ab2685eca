/*
 * Handles the map dialog's buttons. On the button with sub text "2", it builds a search string
 * from the sale point's address followed by its agency name. It then opens the first of three map
 * apps found installed, checked by package name in a fixed order, and falls back to a web map when
 * none is found. Any other button does nothing.
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.AgencyInfo;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DialogButton;

final class MapAppChooserCallback implements ButtonCallback {
    
    private final int position;
    
    final AgentSalePointResultClickListener resultClickListener;
    
    MapAppChooserCallback(AgentSalePointResultClickListener resultClickListener, int position){
        this.resultClickListener = resultClickListener;
        this.position = position;
    }
    
    @Override
    public void onButtonClick(DialogButton dialogButton) {
        if("2".equals(dialogButton.getSubText())){
            
            // position indexes the result screen's salePoints list, the same list the adapter
            // reads for window counts.
            String address = ((AgencyInfo) resultClickListener.agentSalePointResultView.salePoints.get(position)).getAddress()+((AgencyInfo) resultClickListener.agentSalePointResultView.salePoints.get(position)).getAgencyName(); 
            if(AppUtil.isAppInstalled("com.tencent.map")) {//腾讯地图
                // Only this first choice also receives the province extra from the result screen's
                // intent.
                AgentSalePointResultView.openQQMap(resultClickListener.agentSalePointResultView,address,resultClickListener.agentSalePointResultView.getIntent().getStringExtra("province"));
            } else if(AppUtil.isAppInstalled("com.baidu.BaiduMap")) {//百度地图
                resultClickListener.agentSalePointResultView.openBaiduMap(address);
            } else if(AppUtil.isAppInstalled("com.autonavi.minimap")) {//高德地图
                AgentSalePointResultView.openAmapApp(resultClickListener.agentSalePointResultView,address);
            } else {
                resultClickListener.agentSalePointResultView.openAmapWeb(address);
            }
        }
        
    }

}
