/*
 * Tapping a sale point row opens a cancelable two-button dialog asking whether to jump to a map.
 * The buttons are told apart by sub text, "1" for cancel and "2" for confirm.
 * MapAppChooserCallback receives the tapped position and acts only on "2".
 */
package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

final class AgentSalePointResultClickListener implements AdapterView.OnItemClickListener {

    final AgentSalePointResultView agentSalePointResultView;
    
    AgentSalePointResultClickListener(AgentSalePointResultView agentSalePointResultView){
        this.agentSalePointResultView = agentSalePointResultView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogButton btn = new DialogButton();
        btn.setText("取消");
        btn.setSubText("1");
        
        DialogButton btn2 = new DialogButton();
        btn2.setText("确定");
        btn2.setSubText("2");
        
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(btn);
        buttons.add(btn2);
        MessageBox mb = new MessageBox();
        mb.setButtons(buttons);
        mb.setMessage("是否跳转到地图？");
        // The row position is captured here so the callback can look up the same entry in
        // salePoints after a button is pressed.
        ButtonCallback callback = new MapAppChooserCallback(this,position);
        FenrolorDialog dialog = new FenrolorDialog(agentSalePointResultView, callback, mb);
        
        dialog.setCancelable(true);
        dialog.show();
    }
    
}
