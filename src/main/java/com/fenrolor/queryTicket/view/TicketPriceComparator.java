/*
 * Orders CalendarDate rows by start time, then duration, then train number, using plain string
 * comparison at each step. Example: two trains that both leave at "08:00" fall back to duration,
 * so "01:30" sorts before "02:10".
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.CalendarDate;

import java.util.Comparator;

/**
 * <p>Title: TicketPriceComparator</p>
 * <p>Description: 车次信息比较器</p>
 * <p>Purpose: 按照出发时间、历时、车次排序</p>
 */
final class TicketPriceComparator implements Comparator
{

    final TicketPriceResultView ownerView;

    TicketPriceComparator(TicketPriceResultView _item)
    {
        ownerView = _item;
    }

    @Override
    public final int compare(Object _object1, Object _object2)
    {
        CalendarDate record1 = (CalendarDate)_object1;
        CalendarDate record2 = (CalendarDate)_object2;
        // Arguments that are not CalendarDate throw ClassCastException.
        return !record1.getStartTime().equals(record2.getStartTime()) ? record1.getStartTime().compareTo(record2.getStartTime()) : !record1.getDuration().equals(record2.getDuration()) ? record1.getDuration().compareTo(record2.getDuration()) : record1.getTrainNo().compareTo(record2.getTrainNo());
    }
}
