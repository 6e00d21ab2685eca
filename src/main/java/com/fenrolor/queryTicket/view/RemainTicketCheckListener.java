package com.fenrolor.queryTicket.view;

import android.widget.CompoundButton;

import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reacts to the student-ticket checkbox, but only changes the query settings while
 * QueryRemainTicketView.isTrainDateValid returns true.
 */
final class RemainTicketCheckListener implements CompoundButton.OnCheckedChangeListener {
	final QueryRemainTicketView remainTicketView;

	RemainTicketCheckListener(QueryRemainTicketView remainticketview) {
		remainTicketView = remainticketview;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// When isTrainDateValid returns false, the box is forced back off and the notice message is
		// shown, so the purpose code and flags stay as they were.
		if (QueryRemainTicketView.isTrainDateValid(remainTicketView)) {
			if (isChecked) {
				remainTicketView.session.setPurposeCode("0X00");
				remainTicketView.session.setStudent(true);
				int days = AppUtil.daysUntil(remainTicketView.session.getSelectedDate());
				// The query window grows to reach the travel date but never drops below the
				// default. With a default of 20, a date 30 days away gives 30 and a date 10 days
				// away gives 20.
				if (days <= remainTicketView.session.getPerSellDay())
					days = remainTicketView.session.getPerSellDay();
				remainTicketView.session.buildDateOptions(days);
			} else {
				remainTicketView.session.setPurposeCode("00");
				remainTicketView.session.setStudent(false);
				remainTicketView.session.buildDateOptions(remainTicketView.session.getPerSellDay());
			}
		} else {
			// Called from this listener, setChecked does not raise it again (the box is still
			// broadcasting), so one notice shows.
			buttonView.setChecked(false);
			MessageBox ms = new MessageBox(1, remainTicketView.session.getStudentMsg());
			List list = new ArrayList();
			list.add(new DialogButton(1000, "返回"));
			ms.setButtons(list);
			remainTicketView.dialog = new FenrolorDialog(remainTicketView, remainTicketView,
					ms);
			remainTicketView.dialog.show();
		}
	}
}
