/*
 * Inflates the same flexible_about_inner layout into itself and keeps its owning
 * PassTrainNoFilterOptionView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

final class PassTrainNoFilterInnerView extends LinearLayout {
	final PassTrainNoFilterOptionView owner;
	
	public PassTrainNoFilterInnerView(PassTrainNoFilterOptionView view, Context context) {
		super(context);
		owner = view;
		LayoutInflater.from(context).inflate(
				R.layout.flexible_about_inner, this, true);
	}
}
