package com.fenrolor.queryTicket.model;

/**
 * 车次经停的一站：站序、站名、到站时间、出发时间、停留时间（均为文本）。
 * Built by TicketBusinessUtil.parseTrainNoInfo from one entry of the "list" array; the list
 * adapter shows the arrival time as "from" and the departure time as "to".
 */
public final class TrainNoInfo {

	private String stationNo;

	private String stationName;

	private String fromStation; // 到站时间

	private String toStation; // 出发时间

	private String stopover; // 停留时间

	public TrainNoInfo(String startTime, String createTime, String stationNo, String scheduleId,
			String trainCode, String arriveTime, String stopId, String stationId,
			String stationName, String synId, String stopoverTime) {
		this.stationNo = stationNo;
		this.stationName = stationName;
		this.fromStation = arriveTime;
		this.toStation = startTime;
		this.stopover = stopoverTime;
	}

	public final String getStationNo() {
		return stationNo;
	}

	public final String getStationName() {
		return stationName;
	}

	public final String getFromStation() {
		return fromStation;
	}

	public final String getToStation() {
		return toStation;
	}

	public final String getStopover() {
		return stopover;
	}
}
