/*
 * One filter row made of a name label, a check box and a button that toggles the box. bind sets
 * the label and an int value, and callers read isChecked and getValue to learn which filter values
 * the user picked.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;

final class PriceFilterItemView extends LinearLayout implements View.OnClickListener
{
    final TicketPriceFilterOptionView ownerView;
    private Button filterButton = null;
    private TextView filterNameText = null;
    private CheckBox filterCheckBox = null;
    /**
     * Stays -1 until bind is called.
     */
    private int value = -1;


    public PriceFilterItemView(TicketPriceFilterOptionView _ownerView, Context context)
    {
        super(context);
        ownerView = _ownerView;
        LayoutInflater.from(context).inflate(R.layout.flexible_ticketpricefilteroption, this, true);
        filterButton = (Button)findViewById(R.id.btn_ticketPriceFO_item_filter);
        filterNameText = (TextView)findViewById(R.id.tv_ticketPriceFO_item_filterName);
        filterCheckBox = (CheckBox)findViewById(R.id.cb_ticketPriceFO_item_filter);
        filterButton.setOnClickListener(this);
    }

    /**
     * Can be called again to rebind the row; the check state is left as it was.
     */
    public final void bind(String _filterName, int _value)
    {
        filterNameText.setText(_filterName);
        value = _value;
    }

    public final boolean isChecked()
    {
        return filterCheckBox.isChecked();
    }

    public final int getValue()
    {
        return value;
    }

    @Override
    public final void onClick(View _view)
    {
        // Each tap inverts the current state, so two taps restore it.
        filterCheckBox.setChecked(!filterCheckBox.isChecked());
    }

}
