package com.fenrolor.queryTicket.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer callback that checks whether the page finished loading in time.
 */
final class ProgressTimeoutTask extends TimerTask{

       final DelayCheckWebViewClient client;

       ProgressTimeoutTask(DelayCheckWebViewClient delaycheckwebviewclient){
                 this.client = delaycheckwebviewclient;
       }

       @Override
       public final void run(){
                 // This runs on the Timer's thread, so the UI is told through the view's handler.
                 // The timer is then cancelled and purged so no later check fires.
                 if(this.client.view.randCodeWebView.getProgress() < 100){
                           Message msg = new Message();
                           msg.what = -3;
                           this.client.view.handler.sendMessage(msg);
                           this.client.view.timer.cancel();
                           this.client.view.timer.purge();
                 }
       }
}
