/*
 * Hands any download the WebView starts to the system as an ACTION_VIEW intent on the download
 * URL. The user agent, content disposition, MIME type and length are ignored.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.fenrolor.queryTicket.wbase.WBaseActivity;

final class UseWebDownloadListener implements DownloadListener {

    /**
     * Typed as WBaseActivity, so any screen of that type can use this listener.
     */
    final WBaseActivity useWebView;

    UseWebDownloadListener(WBaseActivity useWebView){
        this.useWebView = useWebView;
    }

    @Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,long contentLength) {
		
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,uri);
			useWebView.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();// 如果找不到可以处理下载链接的服务，则停止执行
		}
	}
}
