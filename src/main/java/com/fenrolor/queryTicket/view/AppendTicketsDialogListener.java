/*
 * On any dialog click, appends the session's train list to the result view's displayed trains,
 * then updates the date label and redraws the list.
 */
package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class AppendTicketsDialogListener implements
		DialogInterface.OnClickListener {

	AppendTicketsDialogListener(
			final QueryRemainTicketResultView queryRemainTicketResultView) {
		this.queryRemainTicketResultView = queryRemainTicketResultView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		queryRemainTicketResultView.displayedTrains.addAll(queryRemainTicketResultView.session.getTrainLists());
		// The count is read after addAll, so it is the combined total: 20 rows shown plus 5
		// appended puts (25趟) after the date.
		queryRemainTicketResultView.dataRemindText.setText(queryRemainTicketResultView.session.getTrainDate()+"("+queryRemainTicketResultView.displayedTrains.size()+"趟)");
		queryRemainTicketResultView.adapter.notifyDataSetChanged();
	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
}
