/*
 * Row view for one train stop. setStopInfo writes the station name and the from, to and stop
 * texts, sets all four to size 14, and colours them black when the stop is active or cold gray
 * otherwise. A tap on the row posts a message with what set to 1 and the StopStationInfo as obj to
 * the TrainStopNewView handler.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StopStationInfo;

/**
 * 列车经停站列表项View
 */
final class TrainStopItemView extends LinearLayout implements View.OnClickListener {

    final TrainStopNewView trainStopView;
    
	private StopStationInfo stopInfo = null;
	
	private TextView stationNameView = null;
	private TextView fromView = null;
	private TextView toView = null;
	private TextView stopView = null;
	
	public TrainStopItemView(TrainStopNewView trainStopView, Context context) {
		super(context);
		this.trainStopView = trainStopView;
		LayoutInflater.from(context).inflate(R.layout.adapter_trainstopview, this,true);
		stationNameView = (TextView)findViewById(R.id.tv_dockNewItemStationName);
		fromView = (TextView)findViewById(R.id.tv_dockNewItemFrom);
		toView = (TextView)findViewById(R.id.tv_dockNewItemTo);
		stopView = (TextView)findViewById(R.id.tv_dockNewItemStop);
		// A tap on the row posts its stop to the handler, which opens the delay check.
		setOnClickListener(this);
	}

	/**
	 * Call this before the row can be tapped, because onClick sends whatever stopInfo holds, which
	 * is null until then.
	 */
	public void setStopInfo(StopStationInfo stopInfo) {
		this.stopInfo = stopInfo;
		// The match ignores case, so "TRUE" counts as active, while null or "yes" turns the row
		// gray.
		if("true".equalsIgnoreCase(stopInfo.getIsActive())){
			stationNameView.setTextColor(getResources().getColor(R.color.black));
			fromView.setTextColor(getResources().getColor(R.color.black));
			toView.setTextColor(getResources().getColor(R.color.black));
			stopView.setTextColor(getResources().getColor(R.color.black));
		} else {
			stationNameView.setTextColor(getResources().getColor(R.color.coldgray));
			fromView.setTextColor(getResources().getColor(R.color.coldgray));
			toView.setTextColor(getResources().getColor(R.color.coldgray));
			stopView.setTextColor(getResources().getColor(R.color.coldgray));
		}
		// setTextSize with a float uses scaled pixel units, so 14 follows the user's font scale.
		stationNameView.setTextSize(14f);
		fromView.setTextSize(14f);
		toView.setTextSize(14f);
		stopView.setTextSize(14f);
		stationNameView.setText(stopInfo.getStationName());
		fromView.setText(stopInfo.getFrom());
		toView.setText(stopInfo.getTo());
		stopView.setText(stopInfo.getStop());
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = this.stopInfo;
		trainStopView.handler.sendMessage(msg);
	}
	
}
