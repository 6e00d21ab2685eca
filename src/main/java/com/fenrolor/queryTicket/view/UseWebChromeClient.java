/*
 * Keeps UseWebView's progress bar in step with page loading. Every update sets the bar's value,
 * and the base callback runs for every value, including partial ones.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class UseWebChromeClient extends WebChromeClient {

    final UseWebView useWebView;

    UseWebChromeClient(UseWebView useWebView){
        this.useWebView = useWebView;
    }

    @Override
	public void onProgressChanged(WebView view, final int newProgress) {
    	useWebView.progressBar.setProgress(newProgress);
    	// At 100 the bar is hidden; below it the bar shows.
    	if (newProgress == 100){
    		useWebView.progressBar.setVisibility(View.GONE);
    	} else {
    		useWebView.progressBar.setVisibility(View.VISIBLE);
    	}
		super.onProgressChanged(view, newProgress);
	}
}
