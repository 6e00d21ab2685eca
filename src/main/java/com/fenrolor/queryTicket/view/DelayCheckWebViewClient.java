package com.fenrolor.queryTicket.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

/**
 * 加载网页监听
 * 
 */
final class DelayCheckWebViewClient extends WebViewClient {

	final DelayCheckView view;

	DelayCheckWebViewClient(DelayCheckView delayCheckView) {
		super();
		view = delayCheckView;
	}

	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		view.timer.cancel();
		view.timer.purge();
	}

	/**
	 * Each page start cancels the previous page's timer and replaces view.timer with a new Timer
	 * that runs ProgressTimeoutTask once after the session's getRandCodeTimeout().
	 * onPageFinished cancels that timer.
	 */
	public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
		super.onPageStarted(webView, url, bitmap);
		if (view.timer != null) {
			view.timer.cancel();
		}
		view.timer = new Timer();
		ProgressTimeoutTask tt = new ProgressTimeoutTask(this);
		view.timer.schedule(tt, view.session.getRandCodeTimeout());
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any SSL error cancels the load, and the page is never shown.
		handler.cancel();
	}
}
