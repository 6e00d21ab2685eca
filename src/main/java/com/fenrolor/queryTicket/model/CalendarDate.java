/*
 * Holds one train row of a search result. Every service value stays text, and the setters store
 * whatever they get, null included, with no parsing or checks. The yes/no answers (isNextDay,
 * isSeatAvailable, isSupportCard, isStartStation, isEndStation) are worked out from that text on
 * each call and never cached, so a later setter call changes them at once. Seat data is kept
 * twice: as one text field per seat class, and separately as the seats list and three maps keyed
 * by seat. The class is final, so subclassing can't change these rules.
 */
package com.fenrolor.queryTicket.model;

import java.util.List;
import java.util.Map;

/**
 * 一趟车次的查询结果（余票、票价、经过车次列表的一行）
 * One train row as TicketBusinessUtil parses it from the query service. All values are kept as
 * the text the service sends; flags holds the filter bits computed while parsing. The views read
 * several values under their own names (getDuration is lishi, getBusinessSeat is swz_num, ...).
 */
public final class CalendarDate {

	private String trainNo;					//train_no
	private String stationTrainCode;		//车次
	/**
	 * Read back through getBookingFlag, and controlledTrainMessage through getBookingMessage.
	 */
	private String controlledTrainFlag;		//"1"时只显示controlledTrainMessage
	private String controlledTrainMessage;
	private String note;
	private String startStationTelecode;	//始发站
	private String startStationName;
	private String endStationTelecode;		//终到站
	private String endStationName;
	/**
	 * The from and to codes are compared with the start and end codes by isStartStation and
	 * isEndStation.
	 */
	private String fromStationTelecode;		//出发站
	private String fromStationName;
	private String toStationTelecode;		//到达站
	private String toStationName;
	private String stationTelecode;			//经过车次: 所查车站
	private String stationName;
	private String startStartTime;			//经过车次: 始发站发车时间
	private String endArriveTime;			//经过车次: 终到站到达时间
	private String stopoverTime;			//经过车次: 停留时间
	private String startTime;
	private String arriveTime;
	/**
	 * Kept as text and read only through isNextDay, which turns it into a number on each call.
	 */
	private String dayDifference;			//到达与出发相差的天数
	private String trainClassName;
	/**
	 * Returned by getDuration. lishiValue is a separate field with its own setter, so setting one
	 * leaves the other as it was.
	 */
	private String lishi;					//历时
	/**
	 * Read only through isSeatAvailable.
	 */
	private String canWebBuy;
	private String lishiValue;
	private String ypInfo;
	private String controlTrainDay;
	private String startTrainDate;
	private String seatFeature;
	private String ypEx;
	private String trainSeatFeature;
	private String seatTypes;
	private String locationCode;
	private String fromStationNo;
	private String toStationNo;
	private String saleTime;
	/**
	 * Two readers see this value: isSupportCard gives true only for exactly "1", while getTipsFlag
	 * hands back the raw text.
	 */
	private String supportCard;				//is_support_card, "1"为可刷二代身份证
	//各席别余票
	private String ggNum;
	private String grNum;	//高级软卧
	private String qtNum;	//其他
	private String rwNum;	//软卧
	private String rzNum;	//软座
	private String tzNum;	//特等座
	private String wzNum;	//无座
	private String ybNum;
	private String ywNum;	//硬卧
	private String yzNum;	//硬座
	private String zyNum;	//一等座
	private String zeNum;	//二等座
	private String swzNum;	//商务座
	//各席别票价（票价查询）
	private String yzPrice;
	private String ywPrice;
	private String rwPrice;
	private String wzPrice;
	private String zyPrice;
	private String zePrice;
	private String swzPrice;
	private String rzPrice;
	private String tzPrice;
	private String grPrice;
	/**
	 * Set and returned as one whole value; testing a single bit is left to the caller, for example
	 * (getFlags() & mask) != 0.
	 */
	private long flags;						//过滤用的标志位
	/**
	 * Null until setSeats is called; nothing here builds it from the per-class fields.
	 */
	private List<SeatInfo> seats;
	/**
	 * The three maps and the seats list are stored by reference, so the getters return the same
	 * objects the parser filled, and edits made through them change this row.
	 */
	private Map<String, String> seatValues;		//席别 -> 余票文字
	private Map<String, String> seatPriceMap;	//席别代码 -> 票价("¥55.3")
	private Map<String, String> seatCountMap;	//席别代码 -> 余票数

	public String getTrainNo() {
		return trainNo;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	public String getStationTrainCode() {
		return stationTrainCode;
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	public String getBookingFlag() {
		return controlledTrainFlag;
	}

	public void setControlledTrainFlag(String controlledTrainFlag) {
		this.controlledTrainFlag = controlledTrainFlag;
	}

	public String getBookingMessage() {
		return controlledTrainMessage;
	}

	public void setControlledTrainMessage(String controlledTrainMessage) {
		this.controlledTrainMessage = controlledTrainMessage;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStartStationTelecode() {
		return startStationTelecode;
	}

	public void setStartStationTelecode(String startStationTelecode) {
		this.startStationTelecode = startStationTelecode;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public String getEndStationTelecode() {
		return endStationTelecode;
	}

	public void setEndStationTelecode(String endStationTelecode) {
		this.endStationTelecode = endStationTelecode;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getFromStationTelecode() {
		return fromStationTelecode;
	}

	public void setFromStationTelecode(String fromStationTelecode) {
		this.fromStationTelecode = fromStationTelecode;
	}

	public String getFromStationName() {
		return fromStationName;
	}

	public void setFromStationName(String fromStationName) {
		this.fromStationName = fromStationName;
	}

	public String getToStationTelecode() {
		return toStationTelecode;
	}

	public void setToStationTelecode(String toStationTelecode) {
		this.toStationTelecode = toStationTelecode;
	}

	public String getToStationName() {
		return toStationName;
	}

	public void setToStationName(String toStationName) {
		this.toStationName = toStationName;
	}

	public String getStationTelecode() {
		return stationTelecode;
	}

	public void setStationTelecode(String stationTelecode) {
		this.stationTelecode = stationTelecode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStartStartTime() {
		return startStartTime;
	}

	public void setStartStartTime(String startStartTime) {
		this.startStartTime = startStartTime;
	}

	public String getEndArriveTime() {
		return endArriveTime;
	}

	public void setEndArriveTime(String endArriveTime) {
		this.endArriveTime = endArriveTime;
	}

	/**
	 * Returns stopoverTime exactly as stored; despite the name, nothing here converts it to
	 * minutes.
	 */
	public String getStopMinutes() {
		return stopoverTime;
	}

	public void setStopoverTime(String stopoverTime) {
		this.stopoverTime = stopoverTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	/**
	 * 次日到达: day_difference is a number above 0
	 */
	public boolean isNextDay() {
		try {
			// "1" parses to 1 and gives true, while "0" and "-1" give false. null or text such as
			// "--" makes parseInt throw NumberFormatException, which is caught and read as false.
			return Integer.parseInt(dayDifference) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public void setDayDifference(String dayDifference) {
		this.dayDifference = dayDifference;
	}

	/**
	 * Returns trainClassName unchanged.
	 */
	public String getTrainType() {
		return trainClassName;
	}

	public void setTrainClassName(String trainClassName) {
		this.trainClassName = trainClassName;
	}

	public String getDuration() {
		return lishi;
	}

	public void setLishi(String lishi) {
		this.lishi = lishi;
	}

	/**
	 * canWebBuy "Y": the train has tickets that can be bought
	 */
	public boolean isSeatAvailable() {
		// Compared with "Y" ignoring case, so "y" also counts, and a null canWebBuy gives false
		// without an exception.
		return "Y".equalsIgnoreCase(canWebBuy);
	}

	public void setCanWebBuy(String canWebBuy) {
		this.canWebBuy = canWebBuy;
	}

	public String getLishiValue() {
		return lishiValue;
	}

	public void setLishiValue(String lishiValue) {
		this.lishiValue = lishiValue;
	}

	public String getYpInfo() {
		return ypInfo;
	}

	public void setYpInfo(String ypInfo) {
		this.ypInfo = ypInfo;
	}

	public String getControlTrainDay() {
		return controlTrainDay;
	}

	public void setControlTrainDay(String controlTrainDay) {
		this.controlTrainDay = controlTrainDay;
	}

	public void setStartTrainDate(String startTrainDate) {
		this.startTrainDate = startTrainDate;
	}

	public void setSeatFeature(String seatFeature) {
		this.seatFeature = seatFeature;
	}

	public String getYpEx() {
		return ypEx;
	}

	public void setYpEx(String ypEx) {
		this.ypEx = ypEx;
	}

	public void setTrainSeatFeature(String trainSeatFeature) {
		this.trainSeatFeature = trainSeatFeature;
	}

	public String getSeatTypes() {
		return seatTypes;
	}

	public void setSeatTypes(String seatTypes) {
		this.seatTypes = seatTypes;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setFromStationNo(String fromStationNo) {
		this.fromStationNo = fromStationNo;
	}

	public void setToStationNo(String toStationNo) {
		this.toStationNo = toStationNo;
	}

	public void setSaleTime(String saleTime) {
		this.saleTime = saleTime;
	}

	public boolean isSupportCard() {
		return "1".equals(supportCard);
	}

	/**
	 * 车次旁的提示图标("1"时显示): the train supports the ID card
	 */
	public String getTipsFlag() {
		return supportCard;
	}

	public void setSupportCard(String supportCard) {
		this.supportCard = supportCard;
	}

	/**
	 * 出发站是否为始发站
	 */
	public boolean isStartStation() {
		// A null start code gives false. Otherwise the codes are matched ignoring case, so "abc"
		// against "ABC" gives true, and a null from code gives false because
		// equalsIgnoreCase(null) is false.
		return startStationTelecode != null && startStationTelecode.equalsIgnoreCase(fromStationTelecode);
	}

	/**
	 * 到达站是否为终到站
	 */
	public boolean isEndStation() {
		// Same rule as isStartStation, comparing the end station code with the arrival station
		// code.
		return endStationTelecode != null && endStationTelecode.equalsIgnoreCase(toStationTelecode);
	}

	public void setGgNum(String ggNum) {
		this.ggNum = ggNum;
	}

	/**
	 * Reads grNum. The matching price getter is named getAdvancedSoftSleeperPrice, so the two gr
	 * getters don't share a naming pattern.
	 */
	public String getSeniorSoftSleeper() {
		return grNum;
	}

	public void setGrNum(String grNum) {
		this.grNum = grNum;
	}

	/**
	 * Reads qtNum.
	 */
	public String getOtherSeat() {
		return qtNum;
	}

	public void setQtNum(String qtNum) {
		this.qtNum = qtNum;
	}

	public String getSoftSleeper() {
		return rwNum;
	}

	public void setRwNum(String rwNum) {
		this.rwNum = rwNum;
	}

	public String getSoftSeat() {
		return rzNum;
	}

	public void setRzNum(String rzNum) {
		this.rzNum = rzNum;
	}

	public String getSpecialSeat() {
		return tzNum;
	}

	public void setTzNum(String tzNum) {
		this.tzNum = tzNum;
	}

	public String getNoSeat() {
		return wzNum;
	}

	public void setWzNum(String wzNum) {
		this.wzNum = wzNum;
	}

	public void setYbNum(String ybNum) {
		this.ybNum = ybNum;
	}

	public String getHardSleeper() {
		return ywNum;
	}

	public void setYwNum(String ywNum) {
		this.ywNum = ywNum;
	}

	public String getHardSeat() {
		return yzNum;
	}

	public void setYzNum(String yzNum) {
		this.yzNum = yzNum;
	}

	public String getFirstClassSeat() {
		return zyNum;
	}

	public void setZyNum(String zyNum) {
		this.zyNum = zyNum;
	}

	public String getSecondClassSeat() {
		return zeNum;
	}

	public void setZeNum(String zeNum) {
		this.zeNum = zeNum;
	}

	/**
	 * Reads swzNum.
	 */
	public String getBusinessSeat() {
		return swzNum;
	}

	public void setSwzNum(String swzNum) {
		this.swzNum = swzNum;
	}

	/**
	 * The price getters use the same English names as the count getters and return the stored text
	 * unchanged.
	 */
	public String getHardSeatPrice() {
		return yzPrice;
	}

	public void setYzPrice(String yzPrice) {
		this.yzPrice = yzPrice;
	}

	public String getHardSleeperPrice() {
		return ywPrice;
	}

	public void setYwPrice(String ywPrice) {
		this.ywPrice = ywPrice;
	}

	public String getSoftSleeperPrice() {
		return rwPrice;
	}

	public void setRwPrice(String rwPrice) {
		this.rwPrice = rwPrice;
	}

	public void setWzPrice(String wzPrice) {
		this.wzPrice = wzPrice;
	}

	public String getFirstClassSeatPrice() {
		return zyPrice;
	}

	public void setZyPrice(String zyPrice) {
		this.zyPrice = zyPrice;
	}

	public String getSecondClassSeatPrice() {
		return zePrice;
	}

	public void setZePrice(String zePrice) {
		this.zePrice = zePrice;
	}

	public String getBusinessSeatPrice() {
		return swzPrice;
	}

	public void setSwzPrice(String swzPrice) {
		this.swzPrice = swzPrice;
	}

	public String getSoftSeatPrice() {
		return rzPrice;
	}

	public void setRzPrice(String rzPrice) {
		this.rzPrice = rzPrice;
	}

	public String getSpecialSeatPrice() {
		return tzPrice;
	}

	public void setTzPrice(String tzPrice) {
		this.tzPrice = tzPrice;
	}

	public String getAdvancedSoftSleeperPrice() {
		return grPrice;
	}

	public void setGrPrice(String grPrice) {
		this.grPrice = grPrice;
	}

	/**
	 * 0 until setFlags is called, since long fields default to 0.
	 */
	public long getFlags() {
		return flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}

	public List<SeatInfo> getSeats() {
		return seats;
	}

	public void setSeats(List<SeatInfo> seats) {
		this.seats = seats;
	}

	/**
	 * Returns seatValues under a different name.
	 */
	public Map<String, String> getSeatStatusMap() {
		return seatValues;
	}

	public void setSeatValues(Map<String, String> seatValues) {
		this.seatValues = seatValues;
	}

	/**
	 * Returns seatPriceMap, which stays null until setSeatPriceMap is called.
	 */
	public Map<String, String> getPriceMap() {
		return seatPriceMap;
	}

	public void setSeatPriceMap(Map<String, String> seatPriceMap) {
		this.seatPriceMap = seatPriceMap;
	}

	public Map<String, String> getSeatCountMap() {
		return seatCountMap;
	}

	public void setSeatCountMap(Map<String, String> seatCountMap) {
		this.seatCountMap = seatCountMap;
	}
}
