/*
 * Fetches the captcha bitmap through TicketPriceView.getImg on a worker thread, stores it in
 * randCodeBitmap, then posts message 1 to the view's handler.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

final class TicketPriceImageLoadThread extends Thread
{

    final TicketPriceView view;

    TicketPriceImageLoadThread(TicketPriceView ticketprice)
    {
        super();
        view = ticketprice;
    }

    public final void run()
    {
        view.randCodeBitmap = TicketPriceView.getImg(view);
        Message message = new Message();
        message.what = 1;
        view.handler.sendMessage(message);
    }
}
