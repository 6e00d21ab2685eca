/*
 * Checks network availability off the UI thread and posts 10 (available) or -10 (not available) to
 * the splash handler.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

final class SplashNetworkThread extends Thread {
	SplashNetworkThread(SplashView splashview) {
		splashView = splashview;
	}

	public final void run() {
		int what;
		if (splashView.isNetworkAvailable()) {
			what = 10;
		} else {
			what = -10;
		}

		Message message = new Message();
		message.what = what;
		splashView.handler.sendMessage(message);
	}

	final SplashView splashView;
}
