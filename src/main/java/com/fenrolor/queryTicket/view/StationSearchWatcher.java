/*
 * Text watcher for TrainStationSelectView's search box. After each edit it shows the refresh
 * button and letter headers only for empty text and hides them otherwise, then filters
 * StationListAdapter by the trimmed text.
 */
package com.fenrolor.queryTicket.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class StationSearchWatcher implements TextWatcher {
	final TrainStationSelectView stationSelectView;

	StationSearchWatcher(TrainStationSelectView trainstationSelectView) {
		super();
		stationSelectView = trainstationSelectView;
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start,
			int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {

	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String query = editable.toString().trim();
		// Whitespace-only input counts as empty after trimming, restoring the full list with
		// headers.
		if (query.length() == 0) {
			stationSelectView.refreshButton.setVisibility(View.VISIBLE);
			((StationListAdapter) stationSelectView.stationListView.getAdapter())
					.setShowHeaders(true);
		} else {
			// Headers are turned off before the filter narrows the rows shown.
			stationSelectView.refreshButton.setVisibility(View.INVISIBLE);
			((StationListAdapter) stationSelectView.stationListView.getAdapter())
					.setShowHeaders(false);
		}
		((StationListAdapter) stationSelectView.stationListView.getAdapter())
				.getFilter().filter(query);
	}
}
