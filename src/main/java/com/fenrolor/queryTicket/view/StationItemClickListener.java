/*
 * List click listener that starts the station query for the tapped row.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.queryTicket.model.StationRecord;

final class StationItemClickListener implements AdapterView.OnItemClickListener {
	final TrainStationSelectView stationSelectView;
	StationItemClickListener(TrainStationSelectView trainstationSelectView)
    {
        super();
        this.stationSelectView = trainstationSelectView;
    }
	@Override
	public final void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {
		// The position indexes the adapter's current items, which after filtering is the filtered
		// list, not allStations.
		StationRecord station = (StationRecord)stationSelectView.stationAdapter.getItems().get(position);
		stationSelectView.startQuery(station);
	}
}
