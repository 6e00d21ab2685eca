package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * Serializable holder for one train listing: train number, from and to stations, date, seat type,
 * price and status, all kept as text. Only index is numeric and it is 0 until setIndex is called.
 * Nothing here validates or parses the strings, so callers get back exactly what they stored, null
 * included.
 */
public final class AgencyInfo implements Serializable {

       private int index;

       private String trainNo;

       private String fromStation;

       private String toStation;

       private String date;

       private String seatType;

       private String price;

       private String status;

       public final int getIndex(){
                 return index;
       }

       public final void setIndex(int index){
                 this.index = index;
       }

       public final void setTrainNo(String trainNo){
                 this.trainNo = trainNo;
       }

       public final String getTrainNo(){
                 return this.trainNo;
       }

       public final void setFromStation(String fromStation){
                 this.fromStation = fromStation;
       }

       public final String getFromStation(){
                 return this.fromStation;
       }

       public final void setToStation(String toStation){
                 this.toStation = toStation;
       }

       public final String getToStation(){
                 return this.toStation;
       }

       public final void setDate(String date){
                 this.date = date;
       }

       public final String getDate(){
                 return this.date;
       }

       public final void setSeatType(String seatType){
                 this.seatType = seatType;
       }

       public final String getSeatType(){
                 return this.seatType;
       }

       public final void setPrice(String price){
                 this.price = price;
       }

       public final String getPrice(){
                 return this.price;
       }

       public final void setStatus(String status){
                 this.status = status;
       }

       public final String getStatus(){
                 return this.status;
       }
}
