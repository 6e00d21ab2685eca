/*
 * Text watcher for StationView's search box. On each edit it sets the refresh button and the
 * adapter's recent-stations flag by whether the trimmed text is empty, then filters the
 * StationListAdapter2 by that text.
 */
package com.fenrolor.queryTicket.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class StationFilterWatcher implements TextWatcher {
	final StationView stationView;

	StationFilterWatcher(StationView stationview) {
		super();
		stationView = stationview;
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
		// Trimming makes whitespace-only input count as empty.
		String query = editable.toString().trim();
		// Empty text shows the refresh button and the recent stations; any other text hides both.
		if (query.length() == 0) {
			stationView.refreshButton.setVisibility(View.VISIBLE);
			((StationListAdapter2) stationView.stationListView.getAdapter())
					.setShowRecent(true);
		} else {
			stationView.refreshButton.setVisibility(View.INVISIBLE);
			((StationListAdapter2) stationView.stationListView.getAdapter())
					.setShowRecent(false);
		}
		((StationListAdapter2) stationView.stationListView.getAdapter()).getFilter()
				.filter(query);
	}
}
