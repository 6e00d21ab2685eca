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
 * QueryRemainTicketView.access$2300 returns true.
 */
final class RemainTicketCheckListener implements CompoundButton.OnCheckedChangeListener {
	final QueryRemainTicketView remainTicketView;

	RemainTicketCheckListener(QueryRemainTicketView remainticketview) {
		remainTicketView = remainticketview;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// When access$2300 returns false, the box is forced back off and the notice message is
		// shown, so the purpose code and flags stay as they were.
		if (QueryRemainTicketView.access$2300(remainTicketView)) {
			if (flag) {
				remainTicketView.appData.setPurposeCode("0X00");
				remainTicketView.appData.setStudentTicket(true);
				int i = AppUtil.daysUntil(remainTicketView.appData.getTravelDate());
				// The query window grows to reach the travel date but never drops below the
				// default. With a default of 20, a date 30 days away gives 30 and a date 10 days
				// away gives 20.
				if (i <= remainTicketView.appData.getDefaultQueryDays())
					i = remainTicketView.appData.getDefaultQueryDays();
				remainTicketView.appData.setQueryDays(i);
			} else {
				remainTicketView.appData.setPurposeCode("00");
				remainTicketView.appData.setStudentTicket(false);
				remainTicketView.appData.setQueryDays(remainTicketView.appData.getDefaultQueryDays());
			}
		} else {
			// Unchecking raises this listener again if the state actually changes.
			compoundbutton.setChecked(false);
			MessageBox ms = new MessageBox(1, remainTicketView.appData.getNoticeMessage());
			List list = new ArrayList();
			list.add(new DialogButton(1000, "返回"));
			ms.setButtons(list);
			remainTicketView.messageDialog = new FenrolorDialog(remainTicketView, remainTicketView,
					ms);
			remainTicketView.messageDialog.show();
		}
	}
}
