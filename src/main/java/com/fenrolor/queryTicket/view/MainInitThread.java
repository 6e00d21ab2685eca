/*
 * Parses the about info read from assets into the session on a worker thread and posts message 12
 * to MainView's result handler. It then closes MainView's progress dialog if it is showing, even
 * if parsing threw.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

final class MainInitThread extends Thread {
	final MainView mainView;
	
	MainInitThread(MainView ownerView) {
		super();
		this.mainView = ownerView;
	}
	
	@Override
	public final void run() {
		try {
			this.mainView.session.parseAboutJson(this.mainView.getExtAboutInfoFromAssets());
	    	Message msg = new Message();
			msg.what = 12;
			this.mainView.resultHandler.sendMessage(msg);
		} finally {
			if(this.mainView.progressDialog != null && this.mainView.progressDialog.isShowing()){
				this.mainView.progressDialog.dismiss();
			}
		}
	}
}
