/*
 * Main-thread handler that, on message 1, opens DelayCheckView for the stop station carried in
 * msg.obj.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.StopStationInfo;

final class TrainStopHandler extends Handler {
	final TrainStopNewView trainStopView;

	TrainStopHandler(TrainStopNewView trainstopView) {
		super();
		trainStopView = trainstopView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			StopStationInfo ssi = (StopStationInfo) msg.obj;
			Intent intent = new Intent();
			// The station name comes from the message and the train code from the session; other
			// message codes are ignored.
			intent.putExtra("dockStationName", ssi.getStationName());
			intent.putExtra("dockTrainNo", trainStopView.session
					.getTrainCode());
			intent.setClass(trainStopView, DelayCheckView.class);
			trainStopView.startActivity(intent);
			break;
		}
	}
}
