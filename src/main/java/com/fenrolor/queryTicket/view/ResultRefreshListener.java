/*
 * Handles a pull-to-refresh gesture on the price result list by stopping the spinner at once; no
 * data is reloaded here.
 */
package com.fenrolor.queryTicket.view;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * <p>Title: ResultRefreshListener</p>
 * <p>Description: 下拉刷新监听器</p>
 * <p>Purpose: 响应用户的下拉刷新操作</p>
 */
final class ResultRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final TicketPriceResultView ownerView;

    ResultRefreshListener(TicketPriceResultView _ownerView)
    {
        ownerView = _ownerView;
    }
    @Override
    public final void onRefresh()
    {
        ownerView.refreshLayout.setRefreshing(false);
    }

}
