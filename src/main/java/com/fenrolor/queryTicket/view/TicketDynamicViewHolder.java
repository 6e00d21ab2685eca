/*
 * Holds a ticket-trend row's date and count TextViews. The byte constructor just delegates to the
 * private one.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class TicketDynamicViewHolder {
	TextView dateText;
	TextView numberText;
	final TicketDynamicAdapter adapter;

	private TicketDynamicViewHolder(TicketDynamicAdapter ticketdynamicadapter) {
		adapter = ticketdynamicadapter;
	}

	TicketDynamicViewHolder(TicketDynamicAdapter ticketdynamicadapter, byte byte0) {
		this(ticketdynamicadapter);
	}
}
