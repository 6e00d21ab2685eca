/*
 * A single checkable filter row for train numbers, laid out as in FilterOptionItemView. A button
 * tap toggles the checkbox, setItem sets the label and index, and callers read them back through
 * isChecked and getIndex.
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

final class PassTrainNoFilterItemView extends LinearLayout implements View.OnClickListener {
	final PassTrainNoFilterOptionView owner;
	private Button itemButton = null;
	private TextView nameText = null;
	private CheckBox checkBox = null;
	private int index = -1;
	
	public PassTrainNoFilterItemView(PassTrainNoFilterOptionView view, Context context) {
		super(context);
		owner = view;
		LayoutInflater.from(context).inflate(
				R.layout.flexible_passtrainnofilteroption, this, true);

		itemButton = (Button)findViewById(R.id.btn_passTrainNo_item_filter);
		nameText = (TextView)findViewById(R.id.tv_passTrainNo_item_filterName);
		checkBox = (CheckBox)findViewById(R.id.cb_passTrainNo_item_filter);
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
		// The button receives the click, so the checkbox flips whether or not it was tapped
		// directly.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
