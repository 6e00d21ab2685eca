/*
 * Runs WBaseActivity.doReportStuff for one channel id on its own thread, which keeps the network
 * request off the UI thread.
 */
package com.fenrolor.queryTicket.wbase;

/**
 * 数据上报时的网络请求线程
 * 
 *
 */
final class AdReportThread extends Thread {
	
	final WBaseActivity activity;
	
	private final String channelId;
	
	AdReportThread(WBaseActivity baseActivity, String channelId) {
		super();
		activity = baseActivity;
		this.channelId = channelId;
	}

	public final  void run(){
		activity.doReportStuff(channelId);
	}
}
