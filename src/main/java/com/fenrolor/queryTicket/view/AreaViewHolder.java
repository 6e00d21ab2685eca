package com.fenrolor.queryTicket.view;

import android.widget.TextView;

/**
 * Caches the name TextView of one area row so AreaAdapter can reuse it.
 */
final class AreaViewHolder {

	TextView nameView;

	final AreaAdapter adapter;

	AreaViewHolder(AreaAdapter adapter){
	    this.adapter = adapter;
	}
}
