/*
 * Holds a station row's letter, name and description views, so StationListAdapter can reuse rows
 * without calling findViewById again.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class StationViewHolder {
	TextView alphaText;
	TextView nameText;
	TextView descText;
	@SuppressWarnings("unused")
	final StationListAdapter adapter;

	private StationViewHolder(StationListAdapter stationListAdapter) {
		super();
		adapter = stationListAdapter;
	}

	/**
	 * The byte argument is not read.
	 */
	StationViewHolder(StationListAdapter stationListAdapter, byte flag) {
		this(stationListAdapter);
	}

}
