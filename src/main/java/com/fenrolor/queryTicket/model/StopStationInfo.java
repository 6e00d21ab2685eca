/*
 * Setters store values as given and getters return them unchanged. trainCode, both station codes,
 * startDate, trainClassName and serviceType have setters only; duration is read only through
 * getStop. getFrom, getTo and getStop add no data of their own: they return arriveTime, startTime
 * and duration under other names, and enabled is read back through getIsActive.
 */
package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * Serializable record of one train leg, with both station names and both station codes. Dates,
 * times, duration, seat count and remaining tickets are all text, so they must be parsed before
 * any arithmetic or comparison. As one stop of a train (TicketBusinessUtil.parseStopStations)
 * fromStation and toStation hold the train's start and end stations, trainCode its number,
 * arriveTime and startTime the times at this stop and duration the stopover.
 */
public final class StopStationInfo implements Serializable {

       private String trainCode;

       private String fromStation;

       private String fromStationCode;

       private String toStation;

       private String toStationCode;

       /**
        * Stored but never returned by this class.
        */
       private String startDate;

       private String startTime;

       private String arriveTime;

       private String duration;

       private String seatCount;

       /**
        * Remaining-ticket text as received; no count is derived from it.
        */
       private String remainTicket;

       /**
        * All eleven leg fields start null; the stop fields declared further down start null by
        * default too.
        */
       public StopStationInfo(){
                 this.trainCode = null;
                 this.fromStation = null;
                 this.fromStationCode = null;
                 this.toStation = null;
                 this.toStationCode = null;
                 this.startDate = null;
                 this.startTime = null;
                 this.arriveTime = null;
                 this.duration = null;
                 this.seatCount = null;
                 this.remainTicket = null;
       }

       public final String getFromStation(){
                 return this.fromStation;
       }

       /**
        * Stored only; the train number cannot be read back through this class.
        */
       public final void setTrainCode(String trainCode){
                 this.trainCode = trainCode;
       }

       public final String getToStation(){
                 return this.toStation;
       }

       public final void setFromStation(String fromStation){
                 this.fromStation = fromStation;
       }

       public final String getStartTime(){
                 return this.startTime;
       }

       /**
        * Both station codes are write-only here; only the station names have getters.
        */
       public final void setFromStationCode(String fromStationCode){
                 this.fromStationCode = fromStationCode;
       }

       public final String getArriveTime(){
                 return this.arriveTime;
       }

       public final void setToStation(String toStation){
                 this.toStation = toStation;
       }

       /**
        * Returns the text as set, so "12" must be parsed before comparing counts.
        */
       public final String getSeatCount(){
                 return this.seatCount;
       }

       public final void setToStationCode(String toStationCode){
                 this.toStationCode = toStationCode;
       }

       public final String getRemainTicket(){
                 return this.remainTicket;
       }

       public final void setStartDate(String startDate){
                 this.startDate = startDate;
       }

       public final void setStartTime(String startTime){
                 this.startTime = startTime;
       }

       public final void setArriveTime(String arriveTime){
                 this.arriveTime = arriveTime;
       }

       public final void setDuration(String duration){
                 this.duration = duration;
       }

       public final void setSeatCount(String seatCount){
                 this.seatCount = seatCount;
       }

       public final void setRemainTicket(String remainTicket){
                 this.remainTicket = remainTicket;
       }

       private String stationName;	//站名

       private String stationNo;	//站序

       /**
        * Stored only; no getter exists for it here.
        */
       private String trainClassName;

       private String serviceType;

       private String enabled;	//"true"时为所查区间内的车站

       public final String getStationName(){
                 return this.stationName;
       }

       public final void setStationName(String stationName){
                 this.stationName = stationName;
       }

       public final String getStationNo(){
                 return this.stationNo;
       }

       public final void setStationNo(String stationNo){
                 this.stationNo = stationNo;
       }

       public final void setTrainClassName(String trainClassName){
                 this.trainClassName = trainClassName;
       }

       public final void setServiceType(String serviceType){
                 this.serviceType = serviceType;
       }

       /**
        * Returns the enabled text itself, not a boolean; test it as "true".equals(getIsActive()),
        * since null or "false" pass through unparsed.
        */
       public final String getIsActive(){
                 return this.enabled;
       }

       /**
        * Takes a String, so "true", "false", null or any other text is stored as is.
        */
       public final void setEnabled(String enabled){
                 this.enabled = enabled;
       }

       /**
        * 到站时间
        */
       public final String getFrom(){
                 // Same value as getArriveTime: with arriveTime "08:15" this returns "08:15",
                 // whatever fromStation holds.
                 return this.arriveTime;
       }

       /**
        * 出发时间
        */
       public final String getTo(){
                 // Same value as getStartTime; it does not read toStation.
                 return this.startTime;
       }

       /**
        * 停留时间
        */
       public final String getStop(){
                 // The only reader of duration, since no getDuration exists.
                 return this.duration;
       }
}
