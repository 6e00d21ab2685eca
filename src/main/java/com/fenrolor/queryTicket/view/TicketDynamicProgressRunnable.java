package com.fenrolor.queryTicket.view;

/**
 * Posted to the UI thread after each date except the last. It calls setQueryingTip on the view.
 */
final class TicketDynamicProgressRunnable implements Runnable {

	TicketDynamicProgressRunnable(MoreTicketQueryThread moreticketquerythread) {
		thread = moreticketquerythread;
	}

	public final void run() {
		MoreTicketDynamicView.setQueryingTip(thread.dynamicView);
	}

	final MoreTicketQueryThread thread;
}
