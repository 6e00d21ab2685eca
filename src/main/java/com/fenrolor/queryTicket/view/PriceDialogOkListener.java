package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

/**
 * <p>Title: PriceDialogOkListener</p>
 * <p>Description: 对话框按钮监听器，重新加载票价列表</p>
 */
final class PriceDialogOkListener implements DialogInterface.OnClickListener
{
    final TicketPriceResultView ownerView;

    PriceDialogOkListener(TicketPriceResultView _item)
    {
        ownerView = _item;
    }
    @Override
    public final void onClick(DialogInterface arg0, int arg1)
    {
        // Session prices are appended to priceList, not substituted for it. The title count and
        // the adapter rows both reflect the combined list.
        ownerView.priceList.addAll(ownerView.session.getTicketPriceList());
        ownerView.titleText.setText(ownerView.session.getQueryFromStation() + "-" + ownerView.session.getQueryToStation() + "票价:共" + ownerView.priceList.size() + "趟");
        ownerView.priceAdapter.clearItems();
        ownerView.priceAdapter.addItems(ownerView.priceList);
        ownerView.priceAdapter.notifyDataSetChanged();
    }
}
