package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

/**
 * Rows come from items. Headers are read from stationSelectView.groupStations at the same position.
 */
final class StationListAdapter extends ListBaseAdapter implements Filterable {
	final TrainStationSelectView stationSelectView;
	private boolean showHeaders;
	private Filter filter;

	@SuppressWarnings("rawtypes")
	public StationListAdapter(TrainStationSelectView stationSelectview,
			Context context) {
		super(context);

		this.showHeaders = true;
		this.filter = null;
		this.stationSelectView = stationSelectview;
	}

	@SuppressWarnings("rawtypes")
	public final List getItems() {
		return items;
	}

	public final void setShowHeaders(boolean flag) {
		showHeaders = flag;
	}

	/**
	 * Created lazily on first call, then the same filter is reused.
	 */
	@Override
	public final Filter getFilter() {
		if (filter == null) {
			filter = new StationFilter(this, (byte) 0);
		}
		return filter;
	}

	@Override
	public final View getView(int position, View itemView, ViewGroup parent) {
		StationViewHolder vh;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.adapter_stationlist, null);
			vh = new StationViewHolder(this, (byte) 0);
			vh.alphaText = ((TextView) itemView
					.findViewById(R.id.tv_adapter_stationlist_alpha));
			vh.nameText = ((TextView) itemView
					.findViewById(R.id.tv_adapter_stationlist_name));
			vh.descText = ((TextView) itemView
					.findViewById(R.id.tv_adapter_stationlist_desc));
			itemView.setTag(vh);
		} else {
			vh = (StationViewHolder) itemView.getTag();
		}
		vh.nameText
				.setText(((StationRecord) items.get(position)).getName());
		vh.descText.setText(((StationRecord) items
				.get(position)).getAbbr());
		// groupStations needs at least position + 1 entries.
		if (position >= 0) {
			// Show the letter header only on the first station of each letter group
			String letter = (String) stationSelectView.groupStations.get(position);
			String previousLetter;
			if (position - 1 >= 0) {
				previousLetter = (String) stationSelectView.groupStations.get(position - 1);
			} else {
				previousLetter = " ";
			}
			// Example: letters A, A, B show headers on rows 0 and 2. A blank space counts as the
			// letter before row 0, so row 0 always differs.
			if (!previousLetter.equals(letter) && showHeaders) {
				vh.alphaText.setVisibility(View.VISIBLE);
				vh.alphaText.setText(letter);
			} else {
				vh.alphaText.setVisibility(View.GONE);
			}
		} else {
			vh.alphaText
					.setVisibility(View.GONE);
		}
		return itemView;
	}
}
