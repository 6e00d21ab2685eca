/*
 * Filters StationListAdapter3's train strings by substring on the Filter's worker thread and hands
 * the matches to the adapter on the UI thread. The first run copies the full list into cachedList,
 * so later queries always search the original entries, not the already-filtered ones.
 */
package com.fenrolor.queryTicket.view;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class StationFilter3 extends Filter {

	final StationListAdapter3 adapter;

	StationFilter3(StationListAdapter3 adapter2) {
		super();
		adapter = adapter2;
	}

	protected final Filter.FilterResults performFiltering(CharSequence prefix) {

		Filter.FilterResults results = new Filter.FilterResults();
		// The copy is made under the adapter's lock and only when cachedList is null, so it is
		// taken once.
		if (adapter.cachedList == null) {
			synchronized (adapter.lock) {
				adapter.cachedList = new ArrayList(adapter.items);
			}
		}
		// An empty or null query returns a fresh copy of cachedList, which restores the full list.
		if (prefix == null || prefix.length() == 0) {
			synchronized (adapter.lock) {
				ArrayList arraylist = new ArrayList(adapter.cachedList);
				results.values = arraylist;
				results.count = arraylist.size();
			}
		} else {

			// Example: input "AB1" becomes "ab1", which keeps "AB12" and "XAB1" but drops "A1B".
			String query = prefix.toString();
			query = query.toLowerCase();

			final ArrayList cachedList = adapter.cachedList;// 所有集合
			int count = cachedList.size();
			final ArrayList newValues = new ArrayList(count);// 新集合
			for (int i = 0; i < count; i++) {
				String value = (String) cachedList.get(i);

				// A value is kept when the query appears anywhere in it (case ignored: the query is
				// lower-cased, the train codes are upper-case), and kept values stay in cachedList order.
				if (value.toLowerCase().startsWith(query) || value.toLowerCase().contains(query)) {
					Log.i("test", "====="+value);
					newValues.add(value);
				}
			}
			Log.i("Lg", newValues.size() + "");

			results.values = newValues;
			results.count = newValues.size();
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
		// The adapter's items now point at the result list. Zero matches calls
		// notifyDataSetInvalidated instead of notifyDataSetChanged.
		adapter.items = (List) results.values;

		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
