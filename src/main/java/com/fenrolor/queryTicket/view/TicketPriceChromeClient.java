/*
 * Forwards progress updates to WebChromeClient only when they reach 100; a report of 40, for
 * example, is dropped.
 */
package com.fenrolor.queryTicket.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TicketPriceChromeClient extends WebChromeClient
{

    final TicketPriceView view;

    TicketPriceChromeClient(TicketPriceView ticketprice)
    {
        super();
        view = ticketprice;
    }

    public final void onProgressChanged(WebView webview, int newProgress)
    {
        if(newProgress >= 100)
            super.onProgressChanged(webview, newProgress);
    }
}
