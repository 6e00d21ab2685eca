/*
 * Holds one station's details as fixed text. The constructor sets every field once and there are
 * no setters, so an instance never changes after it is built. Only some fields have getters;
 * stationId, for instance, appears only in toString.
 */
package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * 车站详细信息（车站信息查询的结果）
 * Built once by TicketBusinessUtil from the station detail response; all fields are fixed by the
 * constructor. tel holds the phone numbers separated by commas.
 */
public final class StationInfo implements Serializable {

	private final String synRailwayTime;
	private final String createTime;
	private final String startSell;  //发售时间
	private final String railway;    //所属铁路局
	private final String address;    //详细地址
	private final String name;       //车站名称
	private final String stationId;
	private final String luggage;    //受理行李
	private final String spellCaption;
	private final String pack;       //包裹
	private final String synId;
	private final String spell;      //全拼
	private final String tel;        //联系电话

	/**
	 * All thirteen parameters are String, so swapping two of them still compiles; callers must
	 * keep this exact order.
	 */
	public StationInfo(String synRailwayTime, String createTime, String startSell, String railway,
			String address, String name, String stationId, String luggage, String spellCaption,
			String pack, String synId, String spell, String tel) {
		this.synRailwayTime = synRailwayTime;
		this.createTime = createTime;
		this.startSell = startSell;
		this.railway = railway;
		this.address = address;
		this.name = name;
		this.stationId = stationId;
		this.luggage = luggage;
		this.spellCaption = spellCaption;
		this.pack = pack;
		this.synId = synId;
		this.spell = spell;
		this.tel = tel;
	}

	public final String getStartSell() {
		return startSell;
	}

	public final String getRailway() {
		return railway;
	}

	public final String getAddress() {
		return address;
	}

	public final String getName() {
		return name;
	}

	public final String getLuggage() {
		return luggage;
	}

	public final String getPack() {
		return pack;
	}

	/**
	 * Returns spell, the full spelling; spellCaption has no getter.
	 */
	public final String getFullSpell() {
		return spell;
	}

	public final String getTel() {
		return tel;
	}

	@Override
	public String toString() {
		// Unset fields print as "null", for example StationInfo[12,Name,null,null].
		return "StationInfo[" + stationId + "," + name + "," + address + "," + tel + "]";
	}
}
