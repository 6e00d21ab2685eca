/*
 * Sorts passing trains by start time and, on equal times, by train number, using plain string
 * order for both.
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.CalendarDate;

import java.util.Comparator;

final class TrainNoResultComparator implements Comparator {

	TrainNoResultComparator(PassTrainNoResultView passtrainnoresultview) {
		view = passtrainnoresultview;
	}

	public final int compare(Object obj, Object obj1) {
		CalendarDate left = (CalendarDate) obj;
		CalendarDate right = (CalendarDate) obj1;
		// String comparison orders times only when they share one width. "08:05" sorts before
		// "10:00", but "9:00" would sort after it.
		if (!left.getStartTime().equals(right.getStartTime()))
			return left.getStartTime().compareTo(right.getStartTime());
		else
			return left.getTrainNo().compareTo(right.getTrainNo());
	}

	final PassTrainNoResultView view;
}
