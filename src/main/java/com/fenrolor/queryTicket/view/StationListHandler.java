package com.fenrolor.queryTicket.view;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.bean.AgencySellResponse;
import com.fenrolor.util.AppUtil;

final class StationListHandler extends Handler {
	final StationView stationView;

	StationListHandler(StationView stationview) {
		super();
		stationView = stationview;
	}

	/**
	 * -1800 shows the server's message. 1800 stores the list and refreshes the view. Any other
	 * code shows the generic network error text.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1800:
			AgencySellResponse errorResponse = (AgencySellResponse) msg.obj;
			AppUtil.showConfirmDialog(stationView, errorResponse.getMessage());
			return;
		case 1800:
			AgencySellResponse response = (AgencySellResponse) msg.obj;
			String stations = (String) response.getData().get("stationReturn");
			// 写入本地
			SharedPreferences prefs = stationView.getSharedPreferences(
					"stationNew", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.putString("stationInfo", stations);
			editor.commit();
			// Example: 120 records give titlePrefix followed by "(120)".
			stationView.countText
					.setText((new StringBuilder()).append(
							stationView.titlePrefix).append("(")
							.append(stationView.stationRecords.size())
							.append(")").toString());
			// allStations come first, then extraStations. Either may be null and is then skipped.
			stationView.displayedStations.clear();
			if (stationView.allStations != null) {
				stationView.displayedStations
						.addAll(stationView.allStations);
			}
			if (stationView.extraStations != null) {
				stationView.displayedStations
						.addAll(stationView.extraStations);
			}
			stationView.adapter.notifyDataSetChanged();
			break;
		default:
			AppUtil.showConfirmDialog(stationView,
					stationView.getResources()
							.getString(R.string.netbugeili));
		}
	}
}
