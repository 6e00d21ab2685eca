/*
 * Keeps five of the eleven values its constructor receives. The fields have no setters, so an
 * instance stays as it was built.
 */
package com.fenrolor.queryTicket.model;

/**
 * 车次经停的一站：站序、站名、到站时间、出发时间、停留时间（均为文本）。
 * Built by TicketBusinessUtil.parseTrainNoInfo from one entry of the "list" array; the list
 * adapter shows the arrival time as "from" and the departure time as "to".
 */
public final class TrainNoInfo {

	private String stationNo;

	private String stationName;

	private String arriveTime; // 到站时间

	private String startTime; // 出发时间

	private String stopover; // 停留时间

	/**
	 * Order matters and the compiler can't help, because every parameter is a String. startTime
	 * comes first and stopoverTime last, while createTime, scheduleId, trainCode, stopId,
	 * stationId and synId are accepted and dropped.
	 */
	public TrainNoInfo(String startTime, String createTime, String stationNo, String scheduleId,
			String trainCode, String arriveTime, String stopId, String stationId,
			String stationName, String synId, String stopoverTime) {
		this.stationNo = stationNo;
		this.stationName = stationName;
		this.arriveTime = arriveTime;
		this.startTime = startTime;
		this.stopover = stopoverTime;
	}

	public final String getStationNo() {
		return stationNo;
	}

	public final String getStationName() {
		return stationName;
	}

	public final String getArriveTime() {
		return arriveTime;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final String getStopover() {
		return stopover;
	}
}
