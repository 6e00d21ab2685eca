/*
 * Renders each province group as one text row, taking its name from a StationGroup in the
 * inherited items list. Recycled rows are reused through a ProvinceListViewHolder kept in the
 * row's tag, so findViewById runs only when a row is first inflated.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationGroup;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

final class ProvinceListAdapter extends ListBaseAdapter
{

    final ProvinceView view;

    public ProvinceListAdapter(ProvinceView provinceview, Context context)
    {
        super(context);
        view = provinceview;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // The inflater is built from the ProvinceView activity, not from the Context passed to the
        // constructor.
        LayoutInflater layoutinflater = LayoutInflater.from(view);
        ProvinceListViewHolder provincelistviewholder;
        if(convertView == null)
        {
            // Inflated with a null parent, so the layout params of the row's root are not applied.
            convertView = layoutinflater.inflate(R.layout.adapter_provincelist, null);
            provincelistviewholder = new ProvinceListViewHolder(this);
            provincelistviewholder.text = (TextView)convertView.findViewById(R.id.tv_provinceList_item_List);
            convertView.setTag(provincelistviewholder);
        } else
        {
            provincelistviewholder = (ProvinceListViewHolder)convertView.getTag();
        }
        // A position at or past the end of items leaves the row's old text in place instead of
        // throwing.
        if(position < items.size())
        {
            StationGroup stationgroup = (StationGroup)items.get(position);
            provincelistviewholder.text.setText(stationgroup.getName());
        }
        return convertView;
    }
}
