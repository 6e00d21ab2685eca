/*
 * Runnable that, when run, calls MoreTicketDynamicView.setQueryingTip on the view held by its
 * RemainTicketQueryThread.
 */
package com.fenrolor.queryTicket.view;

/**
 * 在MoreTicketDynamicView上执行回调的任务.
 */
final class MoreTicketDynamicRefresher implements Runnable {
	// =========================================================================
	// 私有变量定义
	// =========================================================================

	/**
	 * 所属的查询线程.
	 */
	final RemainTicketQueryThread target;

	// =========================================================================
	// 公共方法定义
	// =========================================================================

	/**
	 * 
	 * 构造函数.
	 * 
	 * @param target
	 *            所属的查询线程.
	 */
	MoreTicketDynamicRefresher(RemainTicketQueryThread target) {
		this.target = target;
	}

	/**
	 * @see Runnable#run
	 */
	public final void run() {
		// target.view is read at run time, not at construction, so the tip goes to whatever view
		// the thread holds when the task executes.
		MoreTicketDynamicView.setQueryingTip(this.target.view);
	}
}
