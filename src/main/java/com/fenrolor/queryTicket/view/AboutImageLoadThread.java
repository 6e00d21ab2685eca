/*
 * Downloads one image on a worker thread through an HttpRequest with no service port and reads the
 * stream into a Bitmap via AboutView.loadBitmap. On success it stores the bitmap in the view's
 * iconBitmaps under cacheKey and then posts message 2, carrying that key, to the view's handler.
 */
package com.fenrolor.queryTicket.view;

import android.graphics.Bitmap;
import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;

final class AboutImageLoadThread extends Thread
{

    final AboutView view;
    private final String url;
    private final String cacheKey;

    AboutImageLoadThread(AboutView aboutView, String url, String cacheKey)
    {
        super();
        view = aboutView;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    public final void run()
    {
        HttpRequest httprequest = new HttpRequest();
        httprequest.setPort(ServicePort.kPort_None);
        httprequest.setUrl(url);
        DebugLog.logInfo("AboutView", (new StringBuilder("getImgByThread() url == ")).append(httprequest.getUrl()).toString());
        httprequest.setContext(view);
        httprequest.setStreamResponse();
        Bitmap bitmap = AboutView.loadBitmap(view, httprequest);
        // A failed load sends no message, so the handler is never told and the cache gets no entry
        // for this key.
        if(bitmap != null)
        {
            // The cache entry is written before the message is sent, so the handler can find the
            // bitmap by the key in message.obj.
            view.iconBitmaps.put(cacheKey, bitmap);
            Message message = new Message();
            message.what = 2;
            message.obj = cacheKey;
            view.handler.sendMessage(message);
        }
    }
}
