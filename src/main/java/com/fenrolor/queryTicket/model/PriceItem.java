package com.fenrolor.queryTicket.model;

/**
 * Pairs a station name with a station code. Both are null until set, and nothing checks that they
 * belong together.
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
}
