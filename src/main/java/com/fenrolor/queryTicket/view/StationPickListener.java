/*
 * Returns the tapped station's name to the activity that opened StationView.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.queryTicket.model.StationRecord;

final class StationPickListener implements AdapterView.OnItemClickListener {
	final StationView stationView;

	StationPickListener(StationView stationview) {
		stationView = stationview;
	}

	/**
	 * The caller gets the station name under "SelectedStation".
	 */
	@Override
	public final void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {
		Intent intent = new Intent();
		// The row is looked up in the adapter's getStations list at the clicked position, so that
		// list must match the rows shown.
		intent.putExtra("SelectedStation",
				((StationRecord) stationView.stationAdapter.getStations().get(position))
						.getName());
		// RESULT_OK is set before finish so that the caller receives it.
		stationView.setResult(Activity.RESULT_OK, intent);
		stationView.finish();
	}
}
