package com.fenrolor.queryTicket.view;

import android.os.Message;

final class SplashStationLoadThread extends Thread {
	final SplashView splashView;

	SplashStationLoadThread(SplashView splashview) {
		super();
		splashView = splashview;
	}

	/**
	 * The cache is fetched only when the first read is null. Message 11 is sent even if no data
	 * was loaded.
	 */
	@Override
	public final void run() {
		String stations = splashView.readStationCache();
		if (stations != null) {
			splashView.app.setStationData(stations);
		} else {
			splashView.fetchStationCache();
			stations = splashView.readStationCache();
			if (stations != null) {
				splashView.app.setStationData(stations);
			}
		}
		Message msg = new Message();
		msg.what = 11;
		splashView.handler.sendMessage(msg);
	}
}
