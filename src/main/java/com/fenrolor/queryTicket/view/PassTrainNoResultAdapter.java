/*
 * Adapter that shows the trains passing a station. Each row holds train number, type, end
 * stations, departure and arrival times, plus a detail line for the queried station. Rows are
 * recycled: a new row is inflated once and its TextViews are cached in a holder kept as the view's
 * tag.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;
import com.fenrolor.util.DebugLog;

final class PassTrainNoResultAdapter extends ListBaseAdapter {

	final PassTrainNoResultView view;

	public PassTrainNoResultAdapter(PassTrainNoResultView passtrainnoresultview,
			Context context) {
		super(context);
		view = passtrainnoresultview;

	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PassTrainNoResultViewHolder holder;
		DebugLog.logDebug("PassTrainNoResultView", (new StringBuilder(
				"position1: " + position)).toString());
		// Only a new row pays for inflation and the findViewById lookups. A recycled convertView
		// already carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_passtrainnoresultview,
					null);
			holder = new PassTrainNoResultViewHolder(this);

			holder.fromStationText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_fromStation);
			holder.trainNoText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_trainNo);
			holder.toStationText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_toStation);
			holder.startTimeText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_time_start);
			holder.endTimeText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_time_end);
			holder.seatAboutText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_seatAbout);
			holder.trainTypeText = (TextView) convertView
					.findViewById(R.id.tv_passTrainNoResultView_item_trainType);

			convertView.setTag(holder);
		} else {
			holder = (PassTrainNoResultViewHolder) convertView.getTag();
		}
		
		// items must hold CalendarDate objects, or this cast throws ClassCastException.
		CalendarDate indi = (CalendarDate)items.get(position);
		holder.trainNoText.setText(indi.getStationTrainCode());
		holder.trainTypeText.setText(indi.getTrainType());
		holder.fromStationText.setText(indi.getStartStationName());
		holder.startTimeText.setText((new StringBuilder(
				String.valueOf(indi.getStartStartTime()))).append("发").toString());
		holder.toStationText.setText(indi.getEndStationName());
		holder.endTimeText
				.setText((new StringBuilder(String.valueOf(indi
						.getEndArriveTime()))).append("到").toString());
		// An arrival time of "----" selects the label with the "(始)" marker. Any other value uses
		// the plain label. Both forms end with the stop length, e.g. a stop of 3 gives "   停:3分钟".
		if ("----".equals(indi.getArriveTime())) {
			holder.seatAboutText.setText((new StringBuilder("车站:")).append(
					indi.getStationName()).append("   发时(始):").append(
					indi.getStartTime()).append("   停:").append(
					indi.getStopMinutes())
					.append("分钟").toString());
		} else {
			holder.seatAboutText.setText((new StringBuilder("车站:")).append(
					indi.getStationName()).append("   发时:").append(
					indi.getStartTime()).append("   停:").append(
					indi.getStopMinutes())
					.append("分钟").toString());
		}
		// The colour is set on every bind, reused rows included, so each row gets the same colour.
		holder.seatAboutText.setTextColor(view.getResources().getColor(
				R.color.fontcolorlight));
		return convertView;
	}

}
