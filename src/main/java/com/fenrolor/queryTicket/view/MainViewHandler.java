/*
 * Turns message codes from MainView's background work into UI actions on the handler's thread.
 * Codes 12 and 1900 open the about and delay-check screens, -1900 shows the response message in a
 * confirm dialog, 200 shows the session's message box, and -1000002 is only logged. Other codes
 * are ignored.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.FenrolorDialog;

final class MainViewHandler extends Handler{
	final MainView mainView;
	
	MainViewHandler(MainView ownerView) {
		super();
		this.mainView = ownerView;
	}
	
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what) {
		case -1000002:
			DebugLog.logDebug("MainView", "Constant.SAATRESPONSESTATUS_USERCANCEL");
			break;
		case 200:
			DebugLog.logDebug("MainView", "frontPayMsgBox: " + this.mainView.session.getMessageBox());
			// The box is shown only if it exists and has at least one button; otherwise this case
			// only logs.
			if(this.mainView.session.getMessageBox() != null && this.mainView.session.getMessageBox().getButtons() != null && this.mainView.session.getMessageBox().getButtons().size() > 0){
				FenrolorDialog wDialog = new FenrolorDialog(this.mainView, this.mainView, this.mainView.session.getMessageBox());
				wDialog.show();
			}
			DebugLog.logDebug("MainView", "Constant.PRV_UPDATECHECK_S");
			break;
		// 12 is what MainInitThread posts after the about info loads; it opens AboutView.
		case 12:
			Intent intent = new Intent();
			intent.setClass(this.mainView, AboutView.class);
			this.mainView.startActivity(intent);
			break;
		case -1900:
			// For this code msg.obj must be an AgencySellResponse, or the cast throws.
			AppUtil.showConfirmDialog(this.mainView, ((AgencySellResponse)msg.obj).getMessage());
			break;
		case 1900:
			Intent delayCheckIntent = new Intent();
			delayCheckIntent.setClass(this.mainView, DelayCheckView.class);
			this.mainView.startActivity(delayCheckIntent);
			break;
		}
	}
}
