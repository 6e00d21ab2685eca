/*
 * Background thread that fills the session's station list from the saved preference. When nothing
 * is stored, it fetches and saves the list first. It then sends message 11.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

final class SplashStationLoadThread extends Thread {
	final SplashView splashView;

	SplashStationLoadThread(SplashView splashview) {
		super();
		splashView = splashview;
	}

	@Override
	public final void run() {
		String stations = SplashView.loadStationInfoFromSP(splashView);
		if (stations != null) {
			splashView.session.parseStationList(stations);
		} else {
			// Calling run() executes on this thread instead of starting a new one, so the
			// preference is written before the reload below.
			new StationInfoCacheThread(splashView).run();
			stations = SplashView.loadStationInfoFromSP(splashView);
			if (stations != null) {
				splashView.session.parseStationList(stations);
			}
		}
		// Sent even when no list could be loaded.
		Message msg = new Message();
		msg.what = 11;
		splashView.handler.sendMessage(msg);
	}
}
