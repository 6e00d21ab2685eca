/*
 * Caches the seven TextViews of one train row, so a recycled row is refilled without repeating
 * findViewById.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class PassTrainNoResultViewHolder {
	TextView trainNoText;
	TextView trainTypeText;
	TextView fromStationText;
	TextView toStationText;
	TextView startTimeText;
	TextView endTimeText;
	TextView seatAboutText;
	
	final PassTrainNoResultAdapter adapter;

	PassTrainNoResultViewHolder(PassTrainNoResultAdapter passtrainnoresultadapter) {
		adapter = passtrainnoresultadapter;

	}

}
