/*
 * Answers any click made while data is loading with a confirm dialog, shown through AppUtil on the
 * held MoreTicketDynamicView, asking the user to wait.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

import com.fenrolor.util.AppUtil;

/**
 * 加载数据时被点击的处理操作：提示加载中
 */
final class LoadingTipClickListener implements View.OnClickListener {
    final MoreTicketDynamicView dynamicView;

    LoadingTipClickListener(MoreTicketDynamicView view) {
        this.dynamicView = view;
    }

    @Override
    public final void onClick(View v) {
        AppUtil.showConfirmDialog(dynamicView, "加载中，请稍候");
    }
}
