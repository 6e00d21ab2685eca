/*
 * Handles a tap on a row of the dynamic list. It stores that row's date as the session's train
 * date, then starts a new dynamic query on MoreTicketDynamicView.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.queryTicket.model.DateOption;

final class DynamicItemClickListener implements AdapterView.OnItemClickListener {
	// =========================================================================
	// 私有变量定义
	// =========================================================================

	/**
	 * 所属界面.
	 */
	final MoreTicketDynamicView dynamicView;

	// =========================================================================
	// 公共方法定义
	// =========================================================================

	/**
	 * 构造函数.
	 * 
	 * @param dynamicView
	 *            所属界面.
	 */
	DynamicItemClickListener(MoreTicketDynamicView dynamicView) {
		this.dynamicView = dynamicView;
	}

	/**
	 * @see AdapterView.OnItemClickListener#onItemClick
	 */
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Rows follow the dates the view queried (selectedDates), which start at the chosen
		// first date rather than at the session's first date option.
		this.dynamicView.session.setTrainDate(((DateOption) this.dynamicView.selectedDates
				.get(position)).getDate());
		// setTrainDate runs first, so the session already holds the tapped date when the query
		// starts. position must be a valid index into selectedDates.
		MoreTicketDynamicView.startDynamicQuery(this.dynamicView);
	}
}
