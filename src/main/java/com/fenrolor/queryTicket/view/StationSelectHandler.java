/*
 * Main-thread handler for TrainStationSelectView's background work. TrainNoQueryTask's detail
 * query ends in 1100, which opens TrainStationInfoView, or in -3100. StationInfoFetchThread's
 * download ends in 1800, which saves the list and refreshes the adapter, or in -1800. Any other
 * code only closes the wait dialog.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

final class StationSelectHandler extends Handler {
	final TrainStationSelectView stationSelectView;

	StationSelectHandler(TrainStationSelectView trainstationSelectView) {
		super();
		this.stationSelectView = trainstationSelectView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		DebugLog.logInfo("TrainStationSelectView", msg.what + "");
		switch (msg.what) {
		case 1100:
			// The null and isShowing checks let this run whether or not a wait dialog was opened.
			if (stationSelectView.waitDialog != null
					&& stationSelectView.waitDialog.isShowing()) {
				stationSelectView.waitDialog.dismiss();
			}
			DebugLog.logInfo("TrainStationSelectView",
					stationSelectView.session.getStationInfo().toString());
			Intent intent = new Intent();
			// TrainStationInfoView gets no extras here; the session's station detail is only
			// logged.
			intent.setClass(stationSelectView, TrainStationInfoView.class);
			stationSelectView.startActivity(intent);
			break;
		// The detail query failed (TicketBusinessUtil's code -3100): close the dialog and show the
		// server's message.
		case -3100:
			if (stationSelectView.waitDialog != null
					&& stationSelectView.waitDialog.isShowing()) {
				stationSelectView.waitDialog.dismiss();
			}
			AgencySellResponse queryError = (AgencySellResponse) msg.obj;
			AppUtil.showConfirmDialog(stationSelectView, queryError.getMessage());
			break;
		case 1800:
			String stations = (String) ((AgencySellResponse) msg.obj).getData().get(
					"stationReturn");
			// 写入本地
			SharedPreferences prefs = stationSelectView.getSharedPreferences(
					"stationNew", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.putString("stationInfo", stations);
			editor.commit();
			// filteredStations is rebuilt from allStations in memory, not from the saved string,
			// and then the adapter is told to redraw.
			stationSelectView.filteredStations.clear();
			if (stationSelectView.allStations != null) {
				stationSelectView.filteredStations
						.addAll(stationSelectView.allStations);
			}
			stationSelectView.stationAdapter.notifyDataSetChanged();
			break;
		// Unlike -3100, this path does not close a wait dialog.
		case -1800:
			AgencySellResponse updateError = (AgencySellResponse) msg.obj;
			AppUtil.showConfirmDialog(stationSelectView, updateError.getMessage());
			break;
		default:
			if (stationSelectView.waitDialog != null
					&& stationSelectView.waitDialog.isShowing()) {
				stationSelectView.waitDialog.dismiss();
			}
		}
	}
}
