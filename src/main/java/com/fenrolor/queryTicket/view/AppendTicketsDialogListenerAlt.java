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
		  // This does exactly what AppendTicketsDialogListener does. Keep both in step if the
		  // append or the label format changes.
		  queryRemainTicketResultView.ticketList.addAll(queryRemainTicketResultView.queryState.getTicketPriceRows());
		  queryRemainTicketResultView.countText.setText(queryRemainTicketResultView.queryState.getFromDate()+"("+queryRemainTicketResultView.ticketList.size()+"趟)");
		  queryRemainTicketResultView.adapter.notifyDataSetChanged();
	}

	final QueryRemainTicketResultView queryRemainTicketResultView;
}
