/*
 * Fills each row of the city list with a station's name. Rows are reused through a CityItemHolder
 * kept in the row view's tag.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationEntry;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

final class CityListAdapter extends ListBaseAdapter {
	
	/**
	 * 城市选择adapter
	 * 
	 */
	final CityView cityView;

	public CityListAdapter(CityView cityView, Context context) {
		super(context);
		this.cityView = cityView;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CityItemHolder holder;
		// The inflater is built from cityView, not taken from the one the base class built from
		// the constructor's context.
		LayoutInflater inflater = LayoutInflater.from(cityView);

		// A new row is inflated and its TextView looked up once. A recycled row gets its holder
		// back from the tag, so findViewById is not repeated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_citylist, null);

			holder = new CityItemHolder(CityListAdapter.this);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_cityList_item_List);
			convertView.setTag(holder);
		} else {
			holder = (CityItemHolder) convertView.getTag();
		}

		// A position at or past the item count keeps the reused row's old text instead of
		// throwing.
		if (position < items.size()) {
			holder.textView.setText(((StationEntry) items.get(position)).getName());
		}
		return convertView;
	}
}
