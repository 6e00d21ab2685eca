/*
 * Background thread that parses options.json from assets into the session's extra parameters, then
 * sends message 19 to SplashView's handler.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

final class SplashOptionsThread extends Thread {
	final SplashView splashView;

	SplashOptionsThread(SplashView splashview) {
		super();
		splashView = splashview;
	}

	@Override
	public final void run() {
		String options = splashView.getInfoFromAssets("options.json", "utf-8");
		splashView.session.parseExtraParams(options);
		// Sent only after parsing, so the handler sees the parameters already set.
		Message msg = new Message();
		msg.what = 19;
		splashView.handler.sendMessage(msg);
	}
}
