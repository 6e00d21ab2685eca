/*
 * Orders CalendarDate rows by start time, then by duration, then by train code. It takes the
 * result view in its constructor, where StartTimeComparator takes a TicketSorter.
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.CalendarDate;

import java.util.Comparator;

final class StartTimeSortComparator implements Comparator {

    StartTimeSortComparator(final QueryRemainTicketResultView queryRemainTicketResultView) {
        this.queryRemainTicketResultView = queryRemainTicketResultView;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
    	final CalendarDate calendardate = (CalendarDate) o1;
    	final CalendarDate calendardate1 = (CalendarDate) o2;
        // Start time decides first. A tie falls to duration, and a tie in both falls to train
        // code, so two rows leaving at the same time with equal duration sort by code.
        if(!calendardate.getStartTime().equals(calendardate1.getStartTime())) {
            return calendardate.getStartTime().compareTo(calendardate1.getStartTime());
        }
        if(!calendardate.getDuration().equals(calendardate1.getDuration())) {
            return calendardate.getDuration().compareTo(calendardate1.getDuration());
        } else {
            return calendardate.getStationTrainCode().compareTo(calendardate1.getStationTrainCode());
        }
    }

    final QueryRemainTicketResultView queryRemainTicketResultView;
}
