/*
 * Holds the four TextViews of one date row. They are found once when QueryRemainTicketDateAdapter
 * inflates the row and reused through the row's tag on every later bind.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

/**
 * Adapter的ViewHolder类.
 */
final class QueryRemainTicketDateViewHolder {
	//=========================================================================
	// 私有变量定义
	//=========================================================================
	/**
	 * 公共Adapter.
	 */
	final QueryRemainTicketDateAdapter adapter;
	
	/**
	 * ListView列表的日期TextView.
	 */	
	TextView dateText;
	/**
	 * ListView列表的农历TextView.
	 */
	TextView lunarText;
	/**
	 * ListView列表的周次TextView.
	 */
	TextView weekText;
	/**
	 * ListView列表的描述TextView.
	 */
	TextView descText;
	
	//=========================================================================
	// 公共方法定义
	//=========================================================================

	/**
	 * 构造方法.
	 */
	QueryRemainTicketDateViewHolder(QueryRemainTicketDateAdapter adapter) {
		// Only the adapter is set here; the adapter fills in the four text views right after
		// construction.
		this.adapter = adapter;
	}
	
}
