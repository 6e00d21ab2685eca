/*
 * Click listener that hides the refresh button of a TrainStationSelectView.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

final class ClearSearchButtonListener implements android.view.View.OnClickListener {
	final TrainStationSelectView stationSelectView;
	ClearSearchButtonListener(TrainStationSelectView trainstationSelectView)
    {
        super();
        this.stationSelectView = trainstationSelectView;
    }
	@Override
	public final void onClick(View view) {
		// INVISIBLE keeps the button's layout space, so the views around it do not shift.
		stationSelectView.refreshButton.setVisibility(View.INVISIBLE);
	}
}
