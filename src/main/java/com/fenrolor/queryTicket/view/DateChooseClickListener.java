/*
 * Opens the TicketDynamicDateChoose activity from MoreTicketDynamicView when the attached view is
 * clicked.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.view.View;

final class DateChooseClickListener implements View.OnClickListener {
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
	DateChooseClickListener(MoreTicketDynamicView dynamicView) {
		this.dynamicView = dynamicView;
	}

	/**
	 * @see View.OnClickListener#onClick
	 */
	public final void onClick(View v) {
		// No extras are sent and startActivity is used rather than startActivityForResult, so this
		// listener gets nothing back from the chooser.
		Intent intent = new Intent();
		intent.setClass(this.dynamicView, TicketDynamicDateChoose.class);
		this.dynamicView.startActivity(intent);
	}
}
