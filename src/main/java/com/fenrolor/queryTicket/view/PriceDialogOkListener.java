package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

/**
 * <p>Title: PriceDialogOkListener</p>
 * <p>Description: 对话框按钮监听器，重新加载票价列表</p>
 */
final class PriceDialogOkListener implements DialogInterface.OnClickListener
{
    final TicketPriceResultView ownerView;

    PriceDialogOkListener(TicketPriceResultView resultView)
    {
        ownerView = resultView;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Session prices are appended to displayedList, not substituted for it. The title count and
        // the adapter rows both reflect the combined list.
        ownerView.displayedList.addAll(ownerView.session.getTickets());
        ownerView.titleView.setText(ownerView.session.getFromStationName() + "-" + ownerView.session.getToStationName() + "票价:共" + ownerView.displayedList.size() + "趟");
        ownerView.resultAdapter.clear();
        ownerView.resultAdapter.addAllItems(ownerView.displayedList);
        ownerView.resultAdapter.notifyDataSetChanged();
    }
}
