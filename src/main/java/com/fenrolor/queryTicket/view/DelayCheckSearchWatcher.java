/*
 * Re-filters the train list in DelayCheckCCView on each text change.
 */
package com.fenrolor.queryTicket.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听搜索
 * 
 */
final class DelayCheckSearchWatcher implements TextWatcher {

	final DelayCheckCCView view;

	DelayCheckSearchWatcher(DelayCheckCCView delayCheckCCView) {
		super();
		view = delayCheckCCView;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Reads the whole field instead of s, so the filter always gets the full trimmed query.
		view.ccAdapter.getFilter().filter(
				view.searchInput.getText().toString().trim());
	}
}
