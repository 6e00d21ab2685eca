/*
 * Orders CalendarDate rows by start time, then by duration, then by train code, the same keys in
 * the same order as StartTimeSortComparator.
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.CalendarDate;

import java.util.Comparator;

final class StartTimeComparator implements Comparator {

    StartTimeComparator(final TicketSorter ts) {
        this.ts = ts;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        final CalendarDate calendardate = (CalendarDate) o1;
        final CalendarDate calendardate1 = (CalendarDate) o2;
        // Each key is compared only after equals finds the previous key tied, so the train code
        // decides only between rows equal in both start time and duration.
        if(!calendardate.getStartTime().equals(calendardate1.getStartTime())) {
            return calendardate.getStartTime().compareTo(calendardate1.getStartTime());
        }
        if(!calendardate.getDuration().equals(calendardate1.getDuration())) {
            return calendardate.getDuration().compareTo(calendardate1.getDuration());
        } else {
            return calendardate.getStationTrainCode().compareTo(calendardate1.getStationTrainCode());
        }
    }

    final TicketSorter ts;
}
