/*
 * Shows a confirm dialog with the wangluowenti string on FenrolorWebView for every message it
 * gets. The what value, which FenrolorWebViewClient sets to the WebView error code, is not read.
 */
package com.fenrolor.queryTicket.view;

import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.AppUtil;

final class FenrolorWebErrorHandler extends Handler {

    final FenrolorWebView fenrolorWebView;

    FenrolorWebErrorHandler(FenrolorWebView fenrolorWebView){
        super();
        this.fenrolorWebView = fenrolorWebView;
    }
    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppUtil.showConfirmDialog(this.fenrolorWebView, this.fenrolorWebView.getResources().getString(R.string.wangluowenti));
    }
}
