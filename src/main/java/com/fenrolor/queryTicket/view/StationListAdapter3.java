/*
 * Shows train strings in a filterable list for DelayCheckCCView. The filter replaces items with
 * the matches, while cachedList keeps the full set.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

import java.util.ArrayList;

final class StationListAdapter3 extends ListBaseAdapter implements Filterable {
	
	/**
	 * 延误查询 搜索列表 -- filter版
	 * 
	 */
	final DelayCheckCCView view;

	public StationListAdapter3(DelayCheckCCView ccView, Context context) {
		super(context);
		
		this.view = ccView;
	}

	/**
	 * The full list copied by StationFilter3 on its first run, null until then.
	 */
	ArrayList cachedList;
	private StationFilter3 filter;
	/**
	 * Locks the copies of items and cachedList that the filter makes on its worker thread.
	 */
	final Object lock = new Object();
	
	/**
	 * Created on first use and then reused, so cachedList is kept between searches.
	 */
	public final Filter getFilter() {
		if (filter == null) {
			filter = new StationFilter3(this);
		}
		return filter;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused without a holder, so findViewById runs on every bind.
			convertView = inflater.inflate(R.layout.adapter_delaycheck_cc, null);
		}

		((TextView) convertView.findViewById(R.id.tv_item_delaycc)).setText((CharSequence) items.get(position));

		return convertView;
	}
}
