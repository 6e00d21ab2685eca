package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class PassTrainNoResultConfirmListener implements DialogInterface.OnClickListener {
	final PassTrainNoResultView view;

	PassTrainNoResultConfirmListener(PassTrainNoResultView passtrainnoresultview) {
		view = passtrainnoresultview;

	}

	/**
	 * Same body as PassTrainNoResultDialogListener: trainList is appended to, not cleared. The
	 * title and the adapter then show its full contents.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		view.trainList.addAll(view.appData.getPassTrainList());
		view.titleText.setText((new StringBuilder("经过")).append(view.appData.getPassStationName()).append(
				":共" + view.trainList.size() + "趟 ").toString());
		view.adapter.clearItems();
		view.adapter.appendItems(view.trainList);
		view.adapter.notifyDataSetChanged();
	}
}
