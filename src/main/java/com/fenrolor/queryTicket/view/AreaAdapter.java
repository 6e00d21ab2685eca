/*
 * List adapter for areas. Each row shows one AreaInfo's text. Rows are recycled by keeping an
 * AreaViewHolder in the view's tag, so the TextView is looked up only on first inflation.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AreaInfo;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

/**
 * 地区列表的Adapter
 */
final class AreaAdapter extends ListBaseAdapter {

    final AreaView areaView;

	public AreaAdapter(AreaView areaView, Context context) {
		super(context);
		this.areaView = areaView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(areaView);
		
		AreaViewHolder holder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.adapter_arealist, null);
			holder = new AreaViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.tv_areaList_item_List);
			view.setTag(holder);
		}else{
			holder = (AreaViewHolder) view.getTag();
		}

		// For a position at or past items.size(), the row is returned without setting any text.
		if(position < items.size()){
			holder.nameView.setText(((AreaInfo) items.get(position)).getText());
		}
		return view;
	}

}
