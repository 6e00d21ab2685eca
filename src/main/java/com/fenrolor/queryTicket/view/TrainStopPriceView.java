/*
 * Shows one seat class. setSeatInfo writes the PriceItem's seat name and price, then looks the
 * seat name up in the session's seat map to fill the remaining-ticket label.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.PriceItem;

/**
 * 展现各席别的票价及余票信息
 */
final class TrainStopPriceView extends LinearLayout {

    final TrainStopNewView trainStopView;
	private PriceItem seatInfo = null;
	private TextView seatTypeNameView = null;
	private TextView seatTypePriceView = null;
	private TextView seatSurplusView = null;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public TrainStopPriceView(TrainStopNewView trainStopView, Context context){
		super(context);
		this.trainStopView = trainStopView;
		LayoutInflater.from(context).inflate(R.layout.flexible_trainstopnewview_price, this,true);
		seatTypeNameView = (TextView)findViewById(R.id.textView_seatTypeName);
		seatTypePriceView = (TextView)findViewById(R.id.textView_seatTypePrice);
		seatSurplusView = (TextView)findViewById(R.id.textView_searTypeSurplus);
	}

	/**
	 * 设置席别价格信息，并显示该席别的余票
	 * @param seatInfo
	 */
	public void setSeatInfo(PriceItem seatInfo) {
		this.seatInfo = seatInfo;
		seatTypeNameView.setText(this.seatInfo.getSeatTypeName());
		seatTypePriceView.setText(this.seatInfo.getPrice());
		// The lookup key is the seat type name, so it must match the seat map's keys exactly. Only
		// the value 无票 takes this branch and turns the label red.
		if("无票".equals(trainStopView.session.getSeatMap().get(this.seatInfo.getSeatTypeName()))){// 无票
			this.seatSurplusView.setTextColor(getResources().getColor(R.color.googlered));
			this.seatSurplusView.setText("无票");
		}else{//默认处理，显示余票信息
			// For example, a map value of 12 shows as 12张.
			this.seatSurplusView.setText(trainStopView.session.getSeatMap().get(this.seatInfo.getSeatTypeName())+"张");
		}
	}
}
