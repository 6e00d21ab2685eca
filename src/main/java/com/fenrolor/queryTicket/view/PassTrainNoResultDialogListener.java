package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class PassTrainNoResultDialogListener implements DialogInterface.OnClickListener {
	final PassTrainNoResultView view;

	PassTrainNoResultDialogListener(PassTrainNoResultView passtrainnoresultview) {
		view = passtrainnoresultview;

	}

	/**
	 * displayedTrains is added to, not replaced. The title count and the adapter show everything it
	 * holds, e.g. station S with 5 trains reads "经过S:共5趟 ".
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
