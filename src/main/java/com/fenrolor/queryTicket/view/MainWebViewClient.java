/*
 * Controls MainView's WebView: pages load normally, a page with a certificate error is cancelled,
 * and every link it navigates to is sent to a separate FenrolorWebView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MainWebViewClient extends WebViewClient{
    final MainView mainView;
    
    MainWebViewClient(MainView ownerView) {
        super();
        this.mainView = ownerView;
    }
    
    /**
     * Both page callbacks only defer to WebViewClient and add no behavior.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap icon) {
        super.onPageStarted(view, url, icon);
    }
    
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link opens in a separate FenrolorWebView titled 最新消息; returning true keeps this
        // WebView on its page.
        Intent intent = new Intent();
        intent.putExtra("title", "最新消息");
        intent.putExtra("url", url);
        intent.setClass(this.mainView, FenrolorWebView.class);
        this.mainView.startActivity(intent);
        return true;
    }
}
