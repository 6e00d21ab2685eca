/*
 * WebView client for UseWebView that overrides only SSL errors, calling cancel so a page with a
 * certificate error does not load. Other events keep the default behaviour.
 */
package com.fenrolor.queryTicket.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UseWebViewClient extends WebViewClient {

    final UseWebView useWebView;

    UseWebViewClient(UseWebView useWebView){
        this.useWebView = useWebView;
    }
    
    @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel(); 
	}
}
