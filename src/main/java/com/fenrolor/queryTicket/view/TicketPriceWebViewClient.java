package com.fenrolor.queryTicket.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrolor.util.DebugLog;

import java.util.Timer;

final class TicketPriceWebViewClient extends WebViewClient {

	final TicketPriceView view;

	TicketPriceWebViewClient(TicketPriceView ticketprice) {
		super();
		view = ticketprice;
	}

	/**
	 * Cancelling on finish stops the timeout task from reporting a page that did complete.
	 */
	public final void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		view.timer.cancel();
		view.timer.purge();
	}

	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
		// A cancelled Timer cannot be rescheduled, so each page start gets a new one. The previous
		// page's timer is cancelled first, so it cannot report this page as timed out.
		if (view.timer != null) {
			view.timer.cancel();
		}
		view.timer = new Timer();
		TicketPricePageTimerTask ticketpricepagetimertask = new TicketPricePageTimerTask(
				this);
		// One check after getRandCodeTimeout() ms. If progress is already 100 it reports nothing,
		// and onPageFinished cancels the timer.
		view.timer.schedule(ticketpricepagetimertask, view.session.getRandCodeTimeout());
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		super.onReceivedError(view, errorCode, description, failingUrl);
		DebugLog.logError("TicketPriceView", "in onReceivedError()......");
	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
		super.onReceivedSslError(view, handler, error);
	}
}
