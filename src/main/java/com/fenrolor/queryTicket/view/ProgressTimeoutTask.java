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
                 // This runs on the Timer's thread, where no WebView method may be called, so the
                 // check runs on the UI thread. The UI is told through the view's handler, and the
                 // timer is then cancelled and purged.
                 this.client.view.runOnUiThread(new Runnable(){
                           public final void run(){
                                     if(client.view.randCodeWebView.getProgress() < 100){
                                               Message msg = new Message();
                                               msg.what = -3;
                                               client.view.handler.sendMessage(msg);
                                               client.view.timer.cancel();
                                               client.view.timer.purge();
                                     }
                           }
                 });
       }
}
