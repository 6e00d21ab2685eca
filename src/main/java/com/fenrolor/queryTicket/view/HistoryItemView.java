/*
 * One history entry shown as a button. Tapping it sends the bound KeyValue to the query view's
 * handler, so the query screen can react to the choice.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.KeyValue;

final class HistoryItemView extends LinearLayout implements View.OnClickListener {
	private Button extActionButton = null;
	private KeyValue historyItem = null;
	final QueryRemainTicketView queryView;

	public HistoryItemView(QueryRemainTicketView queryRemainTicketView,
			Context context) {
		super(context);
		queryView = queryRemainTicketView;
		LayoutInflater.from(context).inflate(
				R.layout.flexible_queryremainticketview_history, this, true);
		extActionButton = (Button) findViewById(R.id.btn_history_item_extAction);
		extActionButton.setOnClickListener(this);
	}

	/**
	 * The label is the key and the value joined by a dash, e.g. key "A" and value "B" read "A-B".
	 */
	public final void bind(KeyValue item) {
		historyItem = item;
		extActionButton.setText((new StringBuilder(
				String.valueOf(item.getKey()))).append("-").append(
				item.getValue()).toString());
	}

	/**
	 * The message carries what = 1 and the bound item. If bind was never called, obj is null.
	 */
	public final void onClick(View view) {
		Message ms = new Message();
		ms.what = 1;
		ms.obj = historyItem;
		queryView.messageHandler.sendMessage(ms);
	}
}
