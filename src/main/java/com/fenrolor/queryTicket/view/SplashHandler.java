/*
 * Steps through the splash screen's startup on the UI thread. Each known message code sets the
 * progress bar and starts the next loading step.
 */
package com.fenrolor.queryTicket.view;

import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

final class SplashHandler extends Handler {

	SplashHandler(SplashView splashview) {
		splashView = splashview;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		String s;
		// Codes map to steps: 10 goes to 15% and loads stations, 11 to 18%, 12 to 27%, 13 to 32%.
		// Code 19 initialises app info, opens the main view and reaches 100%. Code -10 shows the
		// offline notice.
		switch (message.what) {
		case 10:
			DebugLog.logDebug("SplashView", "network_ok");
			splashView.progressBar.setProgress(15);
			splashView.doLoadStationInfo();
			DebugLog.logInfo("SplashView", "test1");
			break;

		case 11:
			splashView.progressBar.setProgress(18);
			SplashView.doLoadAgentSalePointInfo(splashView);
			DebugLog.logInfo("SplashView", "test2");
			break;

		case 12:
			splashView.progressBar.setProgress(27);
			SplashView.doLoadAboutInfoByThread(splashView);
			DebugLog.logInfo("SplashView", "test3");
			break;

		case 13:
			splashView.progressBar.setProgress(32);
			SplashView.doLoadOptionsByThread(splashView);
			DebugLog.logInfo("SplashView", "test4");
			break;

		case 19:
			SplashView.initAppInfo(splashView);
			DebugLog.logError("test", "can");
			SplashView.startMainView(splashView);
			splashView.progressBar.setProgress(100);
			DebugLog.logInfo("SplashView", "test6");
			break;

		case -10:
			s = "目前没有网络连接，您仅可以使用离线功能！";
			MessageBox ms = new MessageBox(1, s);
			List<DialogButton> btns = new ArrayList<DialogButton>();
			btns.add(new DialogButton(1000, "确定"));
			ms.setButtons(btns);
			splashView.messageDialog = new FenrolorDialog(splashView, splashView, ms);
			splashView.messageDialog.show();
			break;
		// Any code not listed, including failure codes, shows the network-error string in a
		// confirm dialog.
		default:
			s = splashView.getResources().getString(R.string.netbugeili);
			AppUtil.showConfirmDialog(splashView, s);
			break;
		}
	}

	final SplashView splashView;
}
