package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class StationClickListener implements OnItemClickListener {

	final DelayCheckCCView view;

	StationClickListener(DelayCheckCCView view2) {
		super();
		view = view2;
	}

	/**
	 * Returns the train number at this position in the (filtered) adapter list to the caller under
	 * "SelectedStation", with RESULT_OK, and then closes the screen.
	 */
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("SelectedStation",
				(String) view.ccAdapter.getItem(position));
		view.setResult(Activity.RESULT_OK, intent);
		view.finish();
	}
}
