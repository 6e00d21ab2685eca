/*
 * Main-thread handler for StationView's station download. On 1800 it saves the returned list to
 * preferences, updates the title count and rebuilds the displayed list. On -1800 it shows the
 * server message, and on any other code a generic network dialog.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;

final class StationListHandler extends Handler {
	final StationView stationView;

	StationListHandler(StationView stationview) {
		super();
		stationView = stationview;
	}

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
			// The raw stationReturn string is saved as is; this method does not rebuild the
			// in-memory lists below from it.
			String stations = (String) response.getData().get("stationReturn");
			// 写入本地
			SharedPreferences prefs = stationView.getSharedPreferences(
					"stationNew", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Clearing first keeps stationInfo as the only key in stationNew, the same file and
			// key that the splash and select screens write.
			editor.clear();
			editor.putString("stationInfo", stations);
			editor.commit();
			// Example: 120 records give stationType followed by "(120)".
			stationView.titleText
					.setText((new StringBuilder()).append(
							stationView.stationType).append("(")
							.append(stationView.stationNames.size())
							.append(")").toString());
			// Recent stations come first, then all stations, as in onCreate (the adapter reads the
			// first rows as the recent ones). Either may be null and is then skipped.
			stationView.displayList.clear();
			if (stationView.historyList != null) {
				stationView.displayList
						.addAll(stationView.historyList);
			}
			if (stationView.stationList != null) {
				stationView.displayList
						.addAll(stationView.stationList);
			}
			// Notifying after the rebuild makes the list redraw from displayList.
			stationView.stationAdapter.notifyDataSetChanged();
			break;
		default:
			// Covers every code other than 1800 and -1800.
			AppUtil.showConfirmDialog(stationView,
					stationView.getResources()
							.getString(R.string.netbugeili));
		}
	}
}
