/*
 * Click listener for MoreTicketDynamicView that only shows a confirm dialog saying loading is in
 * progress and asking the user to wait.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

import com.fenrolor.util.AppUtil;

final class LoadingHintClickListener implements View.OnClickListener {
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
	LoadingHintClickListener(MoreTicketDynamicView dynamicView) {
		this.dynamicView = dynamicView;
	}

	/**
	 * @see View.OnClickListener#onClick
	 */
	public final void onClick(View v) {
		// Nothing else happens on click, so repeated taps while loading just show the notice
		// again.
		AppUtil.showConfirmDialog(this.dynamicView, "加载中，请稍候");
	}
}
