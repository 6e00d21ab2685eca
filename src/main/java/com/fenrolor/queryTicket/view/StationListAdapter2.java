/*
 * Adapter for the station picker list that is also its Filterable source, creating one
 * StationFilter2 on first request. Name and abbreviation come from items, which the filter
 * replaces. A letter header appears on the first recent row and on each station row whose letter
 * differs from the row before, but only while showRecent is true.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

import java.util.List;

/**
 * Station list adapter. getView treats the first historyList.size() rows as recent ones, and
 * expects stationCodes to hold one letter for each row after them.
 */
final class StationListAdapter2 extends ListBaseAdapter implements Filterable
{
    final StationView stationView;
    /**
     * When false, every row hides its letter header, recent rows and station rows alike.
     */
    private boolean showRecent = true;
    private Filter filter = null;

    public StationListAdapter2(StationView _item, Context context)
    {
        super(context);
        stationView = _item;
    }


    /**
     * 当前的适配器对应的 Stations
     */
    public final List getStations()
    {
        return super.items;
    }

    /**
     * 描述：设置是否展示最近点击列表
     * @param b
     */
    public final void setShowRecent(boolean b)
    {
        showRecent = b;
    }

    @Override
    public final Filter getFilter()
    {
        // Created lazily and then reused, so every call returns the same filter instance.
        if (filter == null)
        {
            filter = new StationFilter2(this, (byte)0);
        }
        return filter;
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int _position, View _view, ViewGroup _parent)
    {
        StationListHolder holder;
        if(_view == null)
        {
            _view = super.inflater.inflate(R.layout.adapter_stationlist, null);
            holder = new StationListHolder(this, (byte)0);
            holder.alphaText = (TextView)_view.findViewById(R.id.tv_adapter_stationlist_alpha);
            holder.nameText = (TextView)_view.findViewById(R.id.tv_adapter_stationlist_name);
            holder.descText = (TextView)_view.findViewById(R.id.tv_adapter_stationlist_desc);
            _view.setTag(holder);
        }
        else
        {
            holder = (StationListHolder)_view.getTag();
        }
        // Row text reads items while the header logic reads historyList and stationCodes from
        // StationView, so both must line up with the current items.
        holder.nameText.setText(((StationRecord) super.items.get(_position)).getName());
        holder.descText.setText(((StationRecord) super.items.get(_position)).getAbbr());
        /*判断是否显示数据首字母提示*/
        int _customItemsCount = stationView.historyList.size() ;
        if(_position >= _customItemsCount)
        {
            String currentAlpha = (String) stationView.stationCodes.get(_position - _customItemsCount);
            // The blank default makes the first station row differ from its predecessor, so it
            // gets a header. Example: codes A, A, B give headers on the first and third station
            // rows.
            String previousAlpha = " ";
            if (_position - _customItemsCount - 1 >= 0)
            {
                previousAlpha = (String) stationView.stationCodes.get(_position - _customItemsCount - 1);
            }
            if(!previousAlpha.equals(currentAlpha)
                    && showRecent)
            {
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.alphaText.setText(currentAlpha);
            }
            else
            {
                holder.alphaText.setVisibility(View.GONE);
            }
        }
        else
        {
            if(showRecent)
            {
                // Only position 0 of the recent block shows the recent label; later recent rows
                // hide it.
                if (stationView.historyList.size() > 0)
                {
                    if (_position == 0)
                    {
                        holder.alphaText.setVisibility(View.VISIBLE);
                        holder.alphaText.setText("最近");
                    }
                    else
                    {
                        holder.alphaText.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.alphaText.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.alphaText.setVisibility(View.GONE);
            }
        }

        return _view;
    }
}
