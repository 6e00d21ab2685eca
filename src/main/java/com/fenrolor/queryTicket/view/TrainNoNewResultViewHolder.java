/*
 * Holds the five TextViews of one train-stop row so a recycled row can be refilled without
 * findViewById; each stays null until the adapter assigns it.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class TrainNoNewResultViewHolder
{

    TextView stationName;
    TextView fromStation;
    TextView toStation;
    TextView stopover;
    TextView stationNo;
    final TrainNoNewResultAdapter adapter;

    TrainNoNewResultViewHolder(TrainNoNewResultAdapter trainnonewresultadapter)
    {
        super();
        adapter = trainnonewresultadapter;
        stationName = null;
        fromStation = null;
        toStation = null;
        stopover = null;
        stationNo = null;
    }
}
