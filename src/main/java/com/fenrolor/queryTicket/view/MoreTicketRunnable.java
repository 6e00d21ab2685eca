package com.fenrolor.queryTicket.view;

final class MoreTicketRunnable implements Runnable {
	/**
	 * 所属的RemainTicketQueryThread
	 */
	final RemainTicketQueryThread queryThread;
	
	/**
	 * 构造方法
	 * @param queryThread
	 */
	MoreTicketRunnable(RemainTicketQueryThread queryThread) {
		this.queryThread = queryThread;
	}

	/**
	 * 回调MoreTicketDynamicView
	 */
	@Override
	public final void run() {
		// Passes the query thread's view to MoreTicketDynamicView.showTrendButton.
		MoreTicketDynamicView.showTrendButton(queryThread.view);
	}
}
