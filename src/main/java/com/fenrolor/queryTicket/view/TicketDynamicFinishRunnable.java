package com.fenrolor.queryTicket.view;

/**
 * Posted to the UI thread after the last date in MoreTicketQueryThread. It calls showTrendButton on
 * the view.
 */
final class TicketDynamicFinishRunnable implements Runnable {
	final MoreTicketQueryThread thread;

	TicketDynamicFinishRunnable(MoreTicketQueryThread moreticketquerythread) {
		thread = moreticketquerythread;
	}

	public final void run() {
		MoreTicketDynamicView.showTrendButton(thread.dynamicView);
	}
}
