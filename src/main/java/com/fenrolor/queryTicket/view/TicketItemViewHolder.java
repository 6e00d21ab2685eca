/*
 * Caches the widgets of one result row, so TicketResultAdapter calls findViewById only when the
 * row is inflated and reuses the widgets through the row's tag on later binds.
 */
package com.fenrolor.queryTicket.view;

import android.widget.ImageView;
import android.widget.TextView;

final class TicketItemViewHolder {

    TicketItemViewHolder(final TicketResultAdapter ticketResultAdapter) {
        this.ticketResultAdapter = ticketResultAdapter;
    }

    final TicketResultAdapter ticketResultAdapter;
    TextView trainNoText;
    TextView fromStationText;
    TextView toStationText;
    TextView durationText;
    ImageView fromStationTipsIcon;
    ImageView trainTipsIcon;
    ImageView toStationTipsIcon;
    TextView startTimeText;
    TextView arriveTimeText;
    TextView seatAboutText;
    TextView lowPriceText;
}
