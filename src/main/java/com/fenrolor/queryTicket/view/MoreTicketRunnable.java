package com.fenrolor.queryTicket.view;

final class MoreTicketRunnable implements Runnable {
	/**
	 * 所属的RemainTicketQueryThread
	 */
	final RemainTicketQueryThread holder;
	
	/**
	 * 构造方法
	 * @param holder
	 */
	MoreTicketRunnable(RemainTicketQueryThread holder) {
		this.holder = holder;
	}

	/**
	 * 回调MoreTicketDynamicView
	 */
	@Override
	public final void run() {
		// Passes the holder's view to MoreTicketDynamicView.showTrendButton.
		MoreTicketDynamicView.showTrendButton(holder.view);
	}
}
