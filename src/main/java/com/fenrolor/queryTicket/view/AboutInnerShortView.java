/*
 * Inflates a fixed layout into itself and keeps a reference to the owning AboutView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

/**
 * 关于页面中的简短内容View
 */
final class AboutInnerShortView extends LinearLayout {

    final AboutView aboutView;

	public AboutInnerShortView(AboutView aboutView, Context context) {
		super(context);
		this.aboutView = aboutView;
		// Passing true attaches the inflated views directly under this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.flexible_aboutview_innershort, this,true);
	}
	
}
