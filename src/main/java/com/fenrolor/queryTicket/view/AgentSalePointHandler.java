/*
 * Handler bound to the looper of the thread that creates it. It turns agency-sale result codes
 * into actions on AgentSalePointView: opening the result list, logging a cancel, or showing a
 * confirm dialog.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

final class AgentSalePointHandler extends Handler {
    
    final AgentSalePointView agentSalePointView;
    
	AgentSalePointHandler(AgentSalePointView agentSalePointView){
        super();
        this.agentSalePointView = agentSalePointView;
    }

    @Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2000://显示代售点查询结果列表
			Intent intent = new Intent();
			intent.setClass(this.agentSalePointView, AgentSalePointResultView.class);
			// The result screen later reads this province extra when a map app is opened for a
			// sale point.
			intent.putExtra("province", agentSalePointView.queryProvince);
			agentSalePointView.startActivity(intent);
			break;
		case -1000002:// 用户取消
			DebugLog.logDebug("AgentSalePointView","SAATRESPONSESTATUS_USERCANCEL...");
			break;
        // For this code, obj must be an AgencySellResponse, and its own message is shown to the
        // user.
        case -2000:
            AppUtil.showConfirmDialog(agentSalePointView, ((AgencySellResponse)msg.obj).getMessage());
            break;			
		// Any code not listed above gets a generic failure dialog.
		default:
			AppUtil.showConfirmDialog(agentSalePointView, "查询失败, 请稍后再试谢谢!");
			break;
		}
	}
}
