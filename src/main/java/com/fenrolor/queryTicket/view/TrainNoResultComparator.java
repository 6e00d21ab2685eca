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
		if (!indi.getStationDepartTime().equals(indi1.getStationDepartTime()))
			return indi.getStationDepartTime().compareTo(indi1.getStationDepartTime());
		else
			return indi.getTrainNo().compareTo(indi1.getTrainNo());
	}

	final PassTrainNoResultView view;
}
