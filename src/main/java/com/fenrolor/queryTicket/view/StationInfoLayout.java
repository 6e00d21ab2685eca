/*
 * LinearLayout that inflates flexible_about_inner into itself and keeps a reference to the owning
 * TrainStationInfoView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

final class StationInfoLayout extends LinearLayout {
	final TrainStationInfoView stationInfoView;

	public StationInfoLayout(TrainStationInfoView trainstationInfoView,
			final Context context) {
		super(context);
		this.stationInfoView = trainstationInfoView;
		// With attachToRoot true the inflated views become children of this layout.
		LayoutInflater.from(context).inflate(R.layout.flexible_about_inner, this,
				true);
	}
}
