/*
 * Reacts to a letter pick by scrolling the station list to that letter's index in stationIndex,
 * showing the letter in overlayView, and scheduling hideLetterHintTask on the shared handler to
 * hide it after 1.5 seconds.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

import com.fenrolor.util.DebugLog;
import com.fenrolor.util.OnLetterChangedListener;

final class LetterSelectionListener implements OnLetterChangedListener {
	private LetterSelectionListener(TrainStationSelectView selectView) {
        super();
        this.stationSelectView = selectView;
    }

    LetterSelectionListener(TrainStationSelectView selectView, byte flag)
    {
        this(selectView);
    }

    /**
     * Letters missing from stationIndex are ignored.
     */
    @Override
    public final void onLetterChanged(String letter)
    {
        if(stationSelectView.stationIndex.get(letter) == null)
        {
        } else
        {
            int index = ((Integer)stationSelectView.stationIndex.get(letter)).intValue();
            DebugLog.logInfo("TrainStationSelectView", (new StringBuilder(String.valueOf(index))).toString());
            stationSelectView.stationListView.setSelection(index);
            // The overlay text is the groupStations entry at that index, the group letter of the
            // row scrolled to.
            stationSelectView.overlayView.setText((CharSequence)stationSelectView.groupStations.get(index));
            stationSelectView.overlayView.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the 1500 ms timer, so picking several
            // letters quickly keeps the overlay up until 1.5 s after the last pick.
            stationSelectView.handler.removeCallbacks(stationSelectView.hideLetterHintTask);
            stationSelectView.handler.postDelayed(stationSelectView.hideLetterHintTask, 1500L);
        }
    }

    final TrainStationSelectView stationSelectView;
}
