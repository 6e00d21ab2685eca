/*
 * Fetches randCodeBitmap through PassTrainNoView.getImgByThread off the UI thread, then sends
 * message 1 so the handler shows the image, or a reload label if it is null.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

final class PassTrainNoImageLoadThread extends Thread
{

    final PassTrainNoView view;

    PassTrainNoImageLoadThread(PassTrainNoView passtrainno)
    {
        super();
        view = passtrainno;
    }

    public final void run()
    {
        view.randCodeBitmap = PassTrainNoView.getImgByThread(view);
        Message message = new Message();
        message.what = 1;
        view.handler.sendMessage(message);
    }
}
