package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;

final class SplashDataThread extends Thread {
	final SplashView splashView;

	SplashDataThread(SplashView splashview) {
		super();
		splashView = splashview;
	}

	/**
	 * The assets data is stored as is, even if null, then the maker's about JSON over it. Then
	 * message 13 is sent.
	 */
	@Override
	public final void run() {
		String data = splashView.getAboutInfoFromAssets();
		splashView.session.parseAboutJson(data);
		// 再取服务器上的关于信息(extAboutUrl), 其中含有的部分覆盖assets中的; 取不到时保留assets中的
		HttpRequest request = new HttpRequest();
		request.setContext(splashView);
		request.setUrl(splashView.session.getExtAboutUrl());
		Response response = splashView.dataManager.getTertiaryHandler().execute(request);
		if (response.getCode() == 1000000) {
			splashView.session.parseAboutJson(response.getBody());
		}
		Message msg = new Message();
		msg.what = 13;
		splashView.handler.sendMessage(msg);
	}
}
