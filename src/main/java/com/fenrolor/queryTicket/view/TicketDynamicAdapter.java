package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;
import com.fenrolor.util.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row per date. The date and weekday come from dateItems and the count comes from the inherited
 * items list. Both are read at the same position, so the two lists must stay aligned.
 */
final class TicketDynamicAdapter extends ListBaseAdapter {
	private List dateItems = new ArrayList();
	final MoreTicketDynamicView dynamicView;

	public TicketDynamicAdapter(MoreTicketDynamicView moreticketdynamicview, Context context) {
		super(context);
		dynamicView = moreticketdynamicview;
	}

	/**
	 * Fills only dateItems; the counts in items are filled separately.
	 */
	public final void addItems(Collection collection) {
		dateItems.addAll(collection);
	}

	public final View getView(int position, View view, ViewGroup parent) {
		TicketDynamicViewHolder holder;
		// Row views are reused, so findViewById runs only when a row is first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_ticketdynamic, null);
			holder = new TicketDynamicViewHolder(this, (byte) 0);
			holder.dateText = (TextView) view
					.findViewById(R.id.tv_adapter_ticketdynamic_date);
			holder.numberText = (TextView) view
					.findViewById(R.id.tv_adapter_ticketdynamic_number);
			view.setTag(holder);
		} else {
			holder = (TicketDynamicViewHolder) view.getTag();
		}
		holder.dateText.setText(String.valueOf(((DateOption) (dateItems
				.get(position))).getDate())
				+ " ("
				+ ((DateOption) (dateItems.get(position))).getWeekday()
				+ ")");
		
		// The count string is parsed and grouped by thousands, for example "12345" shows as
		// "12,345".
		int count = AppUtil.parseIntSafe((String) items.get(position));
		holder.numberText.setText(new DecimalFormat("#,###").format(count));
		return view;
	}
}
