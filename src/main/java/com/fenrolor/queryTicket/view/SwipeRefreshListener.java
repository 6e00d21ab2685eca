/*
 * On a pull-to-refresh, resets the view's selectedDate to the session's train date and reruns the
 * remaining-ticket query.
 */
package com.fenrolor.queryTicket.view;

import android.support.v4.widget.SwipeRefreshLayout;

final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshListener(final QueryRemainTicketResultView queryRemainTicketResultView) {
		this.queryRemainTicketResultView = queryRemainTicketResultView;
	}

	@Override
	public final void onRefresh() {
        // QueryRemainTicketThread builds its queryDate from selectedDate, so the date is reset
        // before the query starts.
        queryRemainTicketResultView.selectedDate = queryRemainTicketResultView.session.getTrainDate();
        queryRemainTicketResultView.queryRemainTicket();
        // The spinner is cleared as soon as the query thread is started.
        queryRemainTicketResultView.refreshLayout.setRefreshing(false);
	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
}
