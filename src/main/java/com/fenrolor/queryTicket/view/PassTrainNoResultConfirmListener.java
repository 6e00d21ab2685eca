package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class PassTrainNoResultConfirmListener implements DialogInterface.OnClickListener {
	final PassTrainNoResultView view;

	PassTrainNoResultConfirmListener(PassTrainNoResultView passtrainnoresultview) {
		view = passtrainnoresultview;

	}

	/**
	 * Same body as PassTrainNoResultDialogListener: displayedTrains is appended to, not cleared. The
	 * title and the adapter then show its full contents.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		view.displayedTrains.addAll(view.session.getPassTrainList());
		view.titleView.setText((new StringBuilder("经过")).append(view.session.getFromStationName()).append(
				":共" + view.displayedTrains.size() + "趟 ").toString());
		view.adapter.clear();
		view.adapter.addAllItems(view.displayedTrains);
		view.adapter.notifyDataSetChanged();
	}
}
