/*
 * Runs MainView.initServer off the UI thread and posts the resulting AgencySellResponse to the
 * view's resultHandler as a Message whose what field carries the response code.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;

final class InitServerThread
    extends Thread
{

    InitServerThread(MainView mainview)
    {
       super();
       mainView = mainview;
    }

    public final void run()
    {
        AgencySellResponse response = mainView.initServer();
        Message message = new Message();
        message.what = response.getCode();
        message.obj = response;
        mainView.resultHandler.sendMessage(message);
    }
    
    final MainView mainView;
}
