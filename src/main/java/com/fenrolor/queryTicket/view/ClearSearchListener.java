/*
 * Click listener that hides the refresh button of a StationView.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

final class ClearSearchListener implements android.view.View.OnClickListener {
	final StationView stationView;

	ClearSearchListener(StationView stationview) {
		super();
		stationView = stationview;
	}

	@Override
	public final void onClick(View view) {
		// INVISIBLE rather than GONE, so the layout keeps its space.
		stationView.refreshButton.setVisibility(View.INVISIBLE);
	}
}
