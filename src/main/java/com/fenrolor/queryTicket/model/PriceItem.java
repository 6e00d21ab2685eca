package com.fenrolor.queryTicket.model;

/**
 * Pairs a station name with a station code. Both are null until set, and nothing checks that they
 * belong together. As one item of a train's price list (TicketBusinessUtil.parseTicketPrice) it
 * holds the seat type name and its price text.
 */
public final class PriceItem {

       private String stationName;

       private String stationCode;

       public PriceItem(){
                 this.stationName = null;
                 this.stationCode = null;
       }

       public final String getStationName(){
                 return this.stationName;
       }

       public final void setStationName(String stationName){
                 this.stationName = stationName;
       }

       public final String getStationCode(){
                 return this.stationCode;
       }

       public final void setStationCode(String stationCode){
                 this.stationCode = stationCode;
       }

       private String seatTypeName;	//席别名称

       private String price;	//票价

       public final String getSeatTypeName(){
                 return this.seatTypeName;
       }

       public final void setSeatTypeName(String seatTypeName){
                 this.seatTypeName = seatTypeName;
       }

       public final String getPrice(){
                 return this.price;
       }

       public final void setPrice(String price){
                 this.price = price;
       }
}
