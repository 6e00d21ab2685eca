package com.fenrolor.app.widget;

/**
 * 下拉刷新监听器
 */
public interface PullRefreshListener {
}
