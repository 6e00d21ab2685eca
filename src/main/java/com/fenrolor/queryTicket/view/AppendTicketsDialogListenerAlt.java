/*
 * Same effect as AppendTicketsDialogListener: a click on any dialog button appends the session's
 * train list to the displayed trains, then refreshes the label and the list.
 */
package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class AppendTicketsDialogListenerAlt implements
		DialogInterface.OnClickListener {

	AppendTicketsDialogListenerAlt(
			final QueryRemainTicketResultView queryRemainTicketResultView) {
		this.queryRemainTicketResultView = queryRemainTicketResultView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		  queryRemainTicketResultView.displayedTrains.addAll(queryRemainTicketResultView.session.getTrainLists());
		  // The label count is taken after the append, so 12 rows shown plus 8 new ones reads
		  // (20趟).
		  queryRemainTicketResultView.dataRemindText.setText(queryRemainTicketResultView.session.getTrainDate()+"("+queryRemainTicketResultView.displayedTrains.size()+"趟)");
		  queryRemainTicketResultView.adapter.notifyDataSetChanged();
	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
}
