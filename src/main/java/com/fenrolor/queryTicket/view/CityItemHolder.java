/*
 * Holds the row TextView that CityListAdapter looks up once for each inflated row.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class CityItemHolder {

	TextView textView;
	final CityListAdapter adapter;

	CityItemHolder(CityListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
