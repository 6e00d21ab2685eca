/*
 * Forwards page-load progress for DelayCheckView to the superclass only when it reaches 100,
 * dropping intermediate updates.
 */
package com.fenrolor.queryTicket.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DelayCheckChromeClient extends WebChromeClient{
    final DelayCheckView delayCheckView;
    
    DelayCheckChromeClient(DelayCheckView view){
        super();
        delayCheckView = view;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress){
        // 只在加载完成时通知
        if(progress >= 100){
            super.onProgressChanged(view, progress);
        }
    }
}
