/*
 * Finishes the activity that owns it on any broadcast it gets. WBaseActivity registers it for the
 * exit-program action in onResume.
 */
package com.fenrolor.queryTicket.wbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播监听“退出程序”消息的广播接收者
 * 
 */
final class FinishReceiver extends BroadcastReceiver {
	
	final WBaseActivity activity;
	
	FinishReceiver(WBaseActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
