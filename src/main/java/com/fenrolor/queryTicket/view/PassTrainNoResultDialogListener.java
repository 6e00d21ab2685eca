package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class PassTrainNoResultDialogListener implements DialogInterface.OnClickListener {
	final PassTrainNoResultView view;

	PassTrainNoResultDialogListener(PassTrainNoResultView passtrainnoresultview) {
		view = passtrainnoresultview;

	}

	/**
	 * trainList is added to, not replaced. The title count and the adapter show everything it
	 * holds, e.g. station S with 5 trains reads "经过S:共5趟 ".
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
