/*
 * Routes FenrolorWebView navigation by URL scheme. ttcbs links pass their query part to
 * FenrolorWebView.handleShareCommand, http and https load in the same WebView, and any other
 * scheme is sent out as an ACTION_VIEW intent, with a dialog if no app takes it. Load errors go to
 * the screen's messageHandler, and SSL errors cancel the load.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrolor.util.AppUtil;

final class FenrolorWebViewClient extends WebViewClient {

    final FenrolorWebView fenrolorWebView;

    FenrolorWebViewClient(FenrolorWebView fenrolorWebView){
        super();
        this.fenrolorWebView = fenrolorWebView;
    }
    
    /**
     * Both page start and page finish only defer to the base class.
     */
    @Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

    /**
     * 页面加载失败时通知FenrolorWebErrorHandler显示网络问题提示.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fenrolorWebView.messageHandler.sendEmptyMessage(errorCode);
    }

    @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// cancel() stops the load instead of proceeding, so a page with a certificate error is not
		// shown.
		handler.cancel(); 
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String protocol = AppUtil.substringBetween(url, null, ":", null); 
        if("ttcbs".equalsIgnoreCase(protocol)){// ttcbs协议的回调，交给页面处理问号后的内容
        	String result = AppUtil.substringBetween(url, "?", null, "");
            FenrolorWebView.handleShareCommand(fenrolorWebView, result);
        } else if("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {// 继续留在当前h5页面
            view.loadUrl(url);
        } else {// 其他协议交给外部应用（如支付宝钱包）处理
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                fenrolorWebView.startActivity(intent);
            } catch (Exception e) {
                AppUtil.showConfirmDialog(this.fenrolorWebView, "您的手机上没有安装最新版本的[支付宝钱包]，请您先安装[支付宝钱包]APP后再进行支付，或者选择选择另外一种[支付宝手机网页版]支付方式，感谢您的支持！");
            }     
        }
        // Returning true tells the WebView the app handled the URL itself, so for http and https
        // the explicit loadUrl above is what loads the page.
        return true;
    }
}
