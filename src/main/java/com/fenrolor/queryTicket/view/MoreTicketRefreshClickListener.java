/*
 * Click listener that passes the click to MoreTicketDynamicView's static showTrendChart, along
 * with the owning view.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

/**
 * MoreTicketDynamicView的按钮单击事件监听器 .
 */
final class MoreTicketRefreshClickListener implements View.OnClickListener {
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
	 * 
	 * 构造函数.
	 * 
	 * @param dynamicView
	 *            所属界面.
	 */
	MoreTicketRefreshClickListener(MoreTicketDynamicView dynamicView) {
		this.dynamicView = dynamicView;
	}

	/**
	 * @see View.OnClickListener#onClick.
	 */
	@Override
	public final void onClick(View v) {
		// Despite the class name, the click shows the trend chart rather than starting a new
		// query; the clicked View v is not used.
		MoreTicketDynamicView.showTrendChart(this.dynamicView);
	}
}
