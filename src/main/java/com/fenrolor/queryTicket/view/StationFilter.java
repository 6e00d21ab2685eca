/*
 * Filter for StationListAdapter. Off the UI thread it keeps the stations from the select view's
 * allStations whose name or abbreviation starts with the typed text. On the UI thread it then
 * replaces the adapter's items with the matches and refreshes the list.
 */
package com.fenrolor.queryTicket.view;

import android.widget.Filter;

import java.util.ArrayList;

import com.fenrolor.queryTicket.model.StationRecord;

final class StationFilter extends Filter {
	final StationListAdapter adapter;

	private StationFilter(StationListAdapter stationListAdapter) {
		super();
		adapter = stationListAdapter;
	}

	StationFilter(StationListAdapter stationListAdapter, byte flag) {
		this(stationListAdapter);
	}

	@Override
	protected final FilterResults performFiltering(
			CharSequence constraint) {
		// The text is lowercased and trimmed, so it matches only stored names and abbreviations
		// that begin with those same lowercase characters.
		String prefix = constraint.toString().toLowerCase()
				.trim();
		FilterResults results = new FilterResults();
		ArrayList matches = new ArrayList();
		// An empty query returns every station, restoring the full list.
		if (prefix != null && prefix.length() > 0) {
			ArrayList candidates = new ArrayList();
			// Copying into a local list lets the loop run over a snapshot.
			synchronized (this) {
				candidates.addAll(adapter.stationSelectView.allStations);
			}
			int count = candidates.size();
			for (int index = 0; index < count; index++) {
				if (((StationRecord) candidates.get(index)).getName()
						.startsWith(prefix)
						|| ((StationRecord) adapter.stationSelectView.allStations
								.get(index)).getAbbr().startsWith(prefix)) {
					matches.add(candidates
							.get(index));
				}
			}
		} else {
			synchronized (this) {
				matches.addAll(adapter.stationSelectView.allStations);
			}
		}
		results.count = matches.size();
		results.values = matches;
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence constraint,
			FilterResults results) {
		adapter.items = (ArrayList<StationRecord>) results.values;
		// An empty result invalidates the data set instead of reporting a change.
		if (adapter.items != null && adapter.items.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

}
