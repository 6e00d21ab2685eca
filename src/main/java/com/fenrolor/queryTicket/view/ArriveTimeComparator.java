/*
 * Orders CalendarDate rows by arrival time, then by duration, then by train code, using each
 * value's own compareTo.
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.CalendarDate;

import java.util.Comparator;

final class ArriveTimeComparator implements Comparator {

    ArriveTimeComparator(final TicketSorter ts) {
        this.ts = ts;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        final CalendarDate calendardate = (CalendarDate) o1;
        final CalendarDate calendardate1 = (CalendarDate) o2;
        // equals is checked first, so a later key is used only on a tie. Rows equal in both
        // arrival time and duration fall through to the train code, which gives ties a fixed
        // order.
        if(!calendardate.getArriveTime().equals(calendardate1.getArriveTime())) {
            return calendardate.getArriveTime().compareTo(calendardate1.getArriveTime());
        }
        if(!calendardate.getDuration().equals(calendardate1.getDuration())) {
            return calendardate.getDuration().compareTo(calendardate1.getDuration());
        } else {
            return calendardate.getStationTrainCode().compareTo(calendardate1.getStationTrainCode());
        }
    }

    final TicketSorter ts;
}
