/*
 * Passes progress updates from its WebView on to WebChromeClient only once they reach 100,
 * dropping every earlier update.
 */
package com.fenrolor.queryTicket.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PassTrainNoChromeClient extends WebChromeClient
{

    final PassTrainNoView view;

    PassTrainNoChromeClient(PassTrainNoView passtrainno)
    {
        super();
        view = passtrainno;
    }

    public final void onProgressChanged(WebView webView, int progress)
    {
        if(progress >= 100)
            super.onProgressChanged(webView, progress);
    }
}
