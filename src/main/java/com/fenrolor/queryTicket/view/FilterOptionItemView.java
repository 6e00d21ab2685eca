/*
 * A single checkable row: it inflates a layout holding a button, a name label and a checkbox. A
 * tap on the button flips the checkbox. setItem gives the row its label and index, and callers
 * read the state back through isChecked and getIndex.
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

final class FilterOptionItemView extends LinearLayout implements View.OnClickListener {
	final RemainFilterOptionView owner;
	private Button itemButton = null;
	private TextView nameText = null;
	private CheckBox checkBox = null;
	/**
	 * Stays -1 until setItem is called.
	 */
	private int index = -1;
	
	public FilterOptionItemView(RemainFilterOptionView view, Context context) {
		super(context);
		owner = view;
		
		View itemView;
		itemView = LayoutInflater.from(context).inflate(
				R.layout.flexiible_filteroptionview, this, true);

		itemButton = (Button)itemView.findViewById(R.id.btn_filterOptionView_item);
		nameText = (TextView)itemView.findViewById(R.id.textView_name_filterOptionView_item);
		checkBox = (CheckBox)itemView.findViewById(R.id.checkBox_filterOptionView_item);
		itemButton.setOnClickListener(this);
	}
	
	public final void setItem(String itemName, int itemIndex) {
		nameText.setText(itemName);
		index = itemIndex;
	}

	public final boolean isChecked() {
		return checkBox.isChecked();
	}
	
	public final int getIndex() {
		return index;
	}

	@Override
	public final void onClick(View view) {
		// Taps are caught by the button rather than by the checkbox. Each tap flips the current
		// state, so two taps leave the box as it was.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
