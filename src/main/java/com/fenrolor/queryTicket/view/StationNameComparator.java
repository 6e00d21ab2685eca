/*
 * Orders station records by abbreviation, then by code when the abbreviations match.
 */
package com.fenrolor.queryTicket.view;

import java.util.Comparator;

import com.fenrolor.queryTicket.model.StationRecord;

final class StationNameComparator implements Comparator {
	final StationView stationView;

	StationNameComparator(StationView stationview) {
		stationView = stationview;
	}

	@Override
	public final int compare(Object left, Object right) {
		StationRecord leftStation = (StationRecord) left;
		StationRecord rightStation = (StationRecord) right;
		// Example: abbreviations "ab" and "ac" sort by abbreviation alone; two records with equal
		// abbreviations fall back to comparing codes.
		if (!leftStation.getAbbr().equals(rightStation.getAbbr())) {
			return leftStation.getAbbr().compareTo(rightStation.getAbbr());
		} else {
			return leftStation.getCode().compareTo(rightStation.getCode());
		}
	}
}
