/*
 * List adapter for the recent-dates remaining-ticket screen. Each row shows one DateOption's date,
 * lunar date, weekday and day label. A row is inflated once and then recycled, with a
 * QueryRemainTicketDateViewHolder stored as its tag so later binds skip the view lookups. The rows
 * come from the items list inherited from ListBaseAdapter.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

/**
 * 最近日期查询余票的页面的Adapter.
 */
final class QueryRemainTicketDateAdapter extends ListBaseAdapter {
	//=========================================================================
	// 私有变量定义
	//=========================================================================
	
	/**
	 * QueryRemainTicketDateView的View窗体.
	 */
	final QueryRemainTicketDateView dateView;
	
	//=========================================================================
	// 公共方法定义
	//=========================================================================
	
	/**
	 *  
	 *  构造函数.
	 *  
	 * @param dateView Adapter的DateView页面.
	 * @param context 上下文对象.
	 */
	public QueryRemainTicketDateAdapter(QueryRemainTicketDateView dateView, Context context) {
		super(context);
		this.dateView = dateView;
	}
	
	/**
	 * @see android.widget.Adapter#getView(int,View,ViewGroup).
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		QueryRemainTicketDateViewHolder viewHolder;
		// The inflater comes from dateView, the activity, rather than from the context passed to
		// the constructor.
		LayoutInflater inflater = LayoutInflater.from(this.dateView);
		
		if (convertView == null) {
			// Inflating with a null parent attaches nothing; the list adds the returned row
			// itself.
			convertView = inflater.inflate(R.layout.adapter_queryticketdateview, null);
			viewHolder = new QueryRemainTicketDateViewHolder(this);
			viewHolder.dateText = (TextView)convertView.findViewById(R.id.textView_queryTicketDate_date);
			viewHolder.lunarText = (TextView)convertView.findViewById(R.id.textView_queryTicketDate_lunar);
			viewHolder.weekText = (TextView)convertView.findViewById(R.id.textView_queryTicketDate_week);
			viewHolder.descText = (TextView)convertView.findViewById(R.id.textView_queryTicketDate_desc);
			// The holder is saved as the tag only on inflation. A recycled row must therefore have
			// been created by this branch for the cast below to hold.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QueryRemainTicketDateViewHolder)convertView.getTag();
		}
		// Every field is rebound on each call, because a recycled row still shows the values of
		// the date it last displayed. Each element of items must be a DateOption, or the cast
		// fails.
		viewHolder.dateText.setText(((DateOption) this.items.get(position)).getDate());
		viewHolder.lunarText.setText(((DateOption) this.items.get(position)).getLunarDate());
		viewHolder.weekText.setText(((DateOption) this.items.get(position)).getWeekday());
		viewHolder.descText.setText(((DateOption) this.items.get(position)).getDayLabel());
		
		return convertView;
	}
	
}
