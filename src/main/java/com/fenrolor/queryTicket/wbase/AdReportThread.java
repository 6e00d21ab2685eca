package com.fenrolor.queryTicket.wbase;

/**
 * 数据上报时的网络请求线程
 * 
 *
 */
final class AdReportThread extends Thread {
	
	final WBaseActivity activity;
	
	private final String url;
	
	AdReportThread(WBaseActivity baseActivity, String url) {
		super();
		activity = baseActivity;
		this.url = url;
	}

	public final  void run(){
		// The stored value is passed to doReportStuff2 as the channel id.
		activity.doReportStuff2(url);
	}
}
