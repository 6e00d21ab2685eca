/*
 * LinearLayout that inflates flexible_about_inner, the same layout resource AboutInnerLayout uses,
 * into itself and keeps the TicketPriceFilterOptionView passed to it.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

final class PriceFilterInnerLayout extends LinearLayout
{

    final TicketPriceFilterOptionView ownerView;

    public PriceFilterInnerLayout(TicketPriceFilterOptionView _innerPriceFilterOptionView, Context context)
    {
        super(context);
        ownerView = _innerPriceFilterOptionView;
        LayoutInflater.from(context).inflate(R.layout.flexible_about_inner, this, true);
    }
}
