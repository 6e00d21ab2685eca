package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * Serializable record of one train leg, with both station names and both station codes. Dates,
 * times, duration, seat count and remaining tickets are all text, so they must be parsed before
 * any arithmetic or comparison.
 */
public final class StopStationInfo implements Serializable {

       private String trainCode;

       private String fromStation;

       private String fromStationCode;

       private String toStation;

       private String toStationCode;

       private String startDate;

       private String startTime;

       private String arriveTime;

       private String duration;

       private String seatCount;

       private String remainTicket;

       /**
        * Every field starts null, and a getter returns null for any value that was never set.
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

       public final void setFromStationCode(String fromStationCode){
                 this.fromStationCode = fromStationCode;
       }

       public final String getArriveTime(){
                 return this.arriveTime;
       }

       public final void setToStation(String toStation){
                 this.toStation = toStation;
       }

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
}
