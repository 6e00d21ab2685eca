/*
 * Handles a tap on a result row according to its booking flag. Flag "1" shows the row's booking
 * message in a confirm dialog. Flag "0" copies the train code, number, station names, seat types,
 * the row itself and a seat map built from it into the session, then calls startItemQuery. Any
 * other flag, including null, does nothing.
 */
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
    public final void onItemClick(final AdapterView parent, final View itemView, final int position, final long id) {
        // position indexes displayedTrains directly, which lines up because TicketResultAdapter
        // shows that list row for row.
        CalendarDate calendardate = (CalendarDate) view.displayedTrains.get(position);
        if("1".equals(calendardate.getBookingFlag())) {
            AppUtil.showConfirmDialog(TicketItemClickListener.this.view, calendardate.getBookingMessage());
        } else if("0".equals(calendardate.getBookingFlag())) {
            String trainCode = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(position)).getStationTrainCode();
            String trainNo = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(position)).getTrainNo();
            String fromStationName = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(position)).getFromStationName();
            String toStationName = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(position)).getToStationName();
            String seatTypes = ((CalendarDate) TicketItemClickListener.this.view.displayedTrains.get(position)).getSeatTypes();
            // The selection is written to the session before startItemQuery(view, position) runs, so
            // later steps read this train rather than the previous one.
            view.session.setTrainCode(trainCode);
            view.session.setTrainNo(trainNo);
            view.session.setFromStationName(fromStationName);
            view.session.setToStationName(toStationName);
            view.session.setTrainType(seatTypes);
            view.session.setCalendarInfo(calendardate);
            view.session.setSeatMap(QueryRemainTicketResultView.buildSeatMap(calendardate));
            // CheckTrainStopThread works the same way: it takes a displayedTrains index and reads
            // session.getTrainNo, which was set just above.
            QueryRemainTicketResultView.startItemQuery(view, position);
        }
    }

    final QueryRemainTicketResultView view;
}
