package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * FenrolorWebView的下载监听: 下载链接交给能处理ACTION_VIEW的应用.
 */
final class FenrolorWebDownloadListener implements DownloadListener {

    final FenrolorWebView fenrolorWebView;

    FenrolorWebDownloadListener(FenrolorWebView fenrolorWebView){
        this.fenrolorWebView = fenrolorWebView;
    }

    @Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			fenrolorWebView.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();// 找不到可以处理下载链接的应用时不做处理
		}
	}
}
