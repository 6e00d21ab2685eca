/*
 * Mirrors page load progress onto FenrolorWebView's progress bar. The bar shows with the current
 * value while progress is under 100, and is set to full and hidden at 100.
 */
package com.fenrolor.queryTicket.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * FenrolorWebView的WebChromeClient，显示页面加载进度
 */
final class FenrolorWebChromeClient extends WebChromeClient {

    final FenrolorWebView fenrolorWebView;

    FenrolorWebChromeClient(FenrolorWebView fenrolorWebView){
        super();
        this.fenrolorWebView = fenrolorWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if(progress < 100) {
        	fenrolorWebView.progressBar.setVisibility(ProgressBar.VISIBLE);
        	fenrolorWebView.progressBar.setProgress(progress);
        } else {
        	fenrolorWebView.progressBar.setProgress(100);
        	fenrolorWebView.progressBar.setVisibility(ProgressBar.GONE);
        	 // The base callback is called only once loading completes; partial progress updates
        	 // do not reach it.
        	 super.onProgressChanged(view, progress);
        }
    }
    

}
