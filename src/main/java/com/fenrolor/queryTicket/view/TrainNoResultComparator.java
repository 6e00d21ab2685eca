package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.CalendarDate;

import java.util.Comparator;

final class TrainNoResultComparator implements Comparator {

	TrainNoResultComparator(PassTrainNoResultView passtrainnoresultview) {
		view = passtrainnoresultview;
	}

	/**
	 * Orders by station departure time, then by train number. These are string comparisons, so
	 * they match time order only for fixed-width times like "08:05".
	 */
	public final int compare(Object obj, Object obj1) {
		CalendarDate indi = (CalendarDate) obj;
		CalendarDate indi1 = (CalendarDate) obj1;
		if (!indi.getStartTime().equals(indi1.getStartTime()))
			return indi.getStartTime().compareTo(indi1.getStartTime());
		else
			return indi.getTrainNo().compareTo(indi1.getTrainNo());
	}

	final PassTrainNoResultView view;
}
