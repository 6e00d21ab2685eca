package com.fenrolor.queryTicket.view;

import android.os.Message;

import java.util.TimerTask;

final class PassTrainNoPageTimerTask extends TimerTask
{

    final PassTrainNoWebViewClient client;

    PassTrainNoPageTimerTask(PassTrainNoWebViewClient passtrainnowebviewclient)
    {
        super();
        client = passtrainnowebviewclient;
    }

    /**
     * Runs on the Timer thread, where no WebView method may be called, so the check runs on the UI
     * thread. Below 100% it sends -3 once and stops the timer.
     */
    public final void run()
    {
        client.view.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                if(client.view.randcodeWebView.getProgress() < 100)
                {
                    Message message = new Message();
                    message.what = -3;
                    client.view.handler.sendMessage(message);
                    client.view.timer.cancel();
                    client.view.timer.purge();
                }
            }
        });
    }
}
