package com.fenrolor.queryTicket.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrolor.util.DebugLog;

import java.util.Timer;

final class PassTrainNoWebViewClient extends WebViewClient {

	final PassTrainNoView view;

	PassTrainNoWebViewClient(PassTrainNoView passtrainno) {
		super();
		view = passtrainno;
	}

	/**
	 * Cancelling on finish stops the timeout task from reporting a page that did complete.
	 */
	public final void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		view.timer.cancel();
		view.timer.purge();
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		super.onPageStarted(webview, s, bitmap);
		// A cancelled Timer cannot be rescheduled, so each page start gets a new one.
		view.timer = new Timer();
		PassTrainNoPageTimerTask passtrainnopagetimertask = new PassTrainNoPageTimerTask(
				this);
		Timer timer = view.timer;
		int i = view.session.getRandCodeTimeout();
		long l = i;
		// First check after getRandCodeTimeout() ms, then every 1 ms. For example, 10000 means the
		// first check at 10 s. If progress is already 100 it keeps polling until onPageFinished
		// cancels it.
		timer.schedule(passtrainnopagetimertask, l, 1L);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		super.onReceivedError(view, errorCode, description, failingUrl);
		DebugLog.logError("PassTrainNoView", "in onReceivedError()......");
	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
		super.onReceivedSslError(view, handler, error);
	}
}
