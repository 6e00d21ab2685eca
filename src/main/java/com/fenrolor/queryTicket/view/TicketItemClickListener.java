package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.util.AppUtil;

final class TicketItemClickListener implements AdapterView.OnItemClickListener {

    TicketItemClickListener(final QueryRemainTicketResultView view) {
        this.view = view;
    }

    @Override
    public final void onItemClick(final AdapterView adapterview, final View itemView, final int i, final long l) {
        CalendarDate calendardate = (CalendarDate) view.displayedTrains.get(i);
        // Flag "1" only shows the booking message. Flag "0" selects the train and checks its
        // stops. Any other value, null included, does nothing.
        if("1".equals(calendardate.getBookingFlag())) {
            AppUtil.showConfirmDialog(TicketItemClickListener.this.view, calendardate.getBookingMessage());
        } else if("0".equals(calendardate.getBookingFlag())) {
            String s = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(i)).getStationTrainCode();
            String s1 = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(i)).getTrainNo();
            String s2 = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(i)).getFromStationName();
            String s3 = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(i)).getToStationName();
            String s4 = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(i)).getSeatTypes();
            // The selection is written to the session before startItemQuery(view, i) runs, so later
            // steps read this train rather than the previous one.
            view.session.setTrainCode(s);
            view.session.setTrainNo(s1);
            view.session.setFromStationName(s2);
            view.session.setToStationName(s3);
            view.session.setTrainType(s4);
            view.session.setCalendarInfo(calendardate);
            view.session.setSeatMap(QueryRemainTicketResultView.buildSeatMap(calendardate));
            QueryRemainTicketResultView.startItemQuery(view, i);
        }
    }

    final QueryRemainTicketResultView view;
}
