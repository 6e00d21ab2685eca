package com.fenrolor.queryTicket.view;

import android.os.Message;

final class SplashDataThread extends Thread {
	final SplashView splashView;

	SplashDataThread(SplashView splashview) {
		super();
		splashView = splashview;
	}

	/**
	 * The loaded data is stored as is, even if null. Then message 13 is sent.
	 */
	@Override
	public final void run() {
		String data = splashView.loadLocalData();
		splashView.app.setLocalData(data);
		Message msg = new Message();
		msg.what = 13;
		splashView.handler.sendMessage(msg);
	}
}
