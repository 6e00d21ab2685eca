package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

/**
 * <p>Title: PriceDialogConfirmListener</p>
 * <p>Description: 对话框按钮监听器，重新加载票价列表</p>
 */
final class PriceDialogConfirmListener implements DialogInterface.OnClickListener
{
    final TicketPriceResultView ownerView;

    PriceDialogConfirmListener(TicketPriceResultView resultView)
    {
        ownerView = resultView;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Appends the session price list to displayedList, then rebuilds the adapter from the whole
        // list. The title shows that list's total size.
        ownerView.displayedList.addAll(ownerView.session.getTickets());
        ownerView.titleView.setText(ownerView.session.getFromStationName() + "-" + ownerView.session.getToStationName() + "票价:共" + ownerView.displayedList.size() + "趟");

        ownerView.resultAdapter.clear();
        ownerView.resultAdapter.addAllItems(ownerView.displayedList);
        ownerView.resultAdapter.notifyDataSetChanged();
    }
}
