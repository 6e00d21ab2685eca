/*
 * Holds the icon and text views of one price-list row. TicketPriceAdapter fills them once when the
 * row is inflated and reuses them through the view tag.
 */
package com.fenrolor.queryTicket.view;

import android.widget.ImageView;
import android.widget.TextView;

final class TicketPriceViewHolder
{
    final TicketPriceAdapter adapter;
    ImageView fromStationTipsIcon;
    TextView fromStationText;
    ImageView trainTipsIcon;
    TextView trainNoText;
    ImageView toStationTipsIcon;
    TextView toStationText;
    TextView startTimeText;
    TextView durationText;
    TextView endTimeText;
    TextView seatPriceText;

    TicketPriceViewHolder(TicketPriceAdapter _adapter)
    {
        adapter = _adapter;
    }
}
