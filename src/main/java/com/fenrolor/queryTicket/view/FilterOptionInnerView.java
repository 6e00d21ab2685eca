/*
 * Inflates the flexible_about_inner layout into this LinearLayout and keeps a reference to the
 * RemainFilterOptionView that created it.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

final class FilterOptionInnerView extends LinearLayout {
	final RemainFilterOptionView filterOptionView;
	
	public FilterOptionInnerView(RemainFilterOptionView view, Context context) {
		super(context);
		filterOptionView = view;
		LayoutInflater.from(context).inflate(
				R.layout.flexible_about_inner, this, true);
	}
}
