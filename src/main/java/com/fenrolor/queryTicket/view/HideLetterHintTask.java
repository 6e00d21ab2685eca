package com.fenrolor.queryTicket.view;

final class HideLetterHintTask implements Runnable {
	final TrainStationSelectView stationSelectView;

	private HideLetterHintTask(TrainStationSelectView trainstationSelectView) {
		super();
		stationSelectView = trainstationSelectView;
	}

	HideLetterHintTask(TrainStationSelectView trainstationSelectView, byte flag) {
		this(trainstationSelectView);
	}

	/**
	 * Hides the letter hint. 8 is View.GONE.
	 */
	@Override
	public final void run() {
		stationSelectView.overlayView.setVisibility(8);
	}

}
