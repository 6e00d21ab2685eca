/*
 * Runnable that hides the letter overlay of a TrainStationSelectView; LetterSelectionListener
 * posts it with a delay after showing the overlay.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

final class HideLetterHintTask implements Runnable {
	final TrainStationSelectView stationSelectView;

	private HideLetterHintTask(TrainStationSelectView trainstationSelectView) {
		super();
		stationSelectView = trainstationSelectView;
	}

	/**
	 * The byte argument is not read; this constructor only delegates.
	 */
	HideLetterHintTask(TrainStationSelectView trainstationSelectView, byte flag) {
		this(trainstationSelectView);
	}

	/**
	 * Hides the letter hint.
	 */
	@Override
	public final void run() {
		stationSelectView.overlayView.setVisibility(View.GONE);
	}

}
