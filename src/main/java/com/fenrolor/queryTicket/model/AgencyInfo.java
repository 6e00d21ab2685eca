package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * Serializable holder for one ticket agency (代售点): agency name, address, morning and afternoon
 * opening times ("HHmm") and window count, all kept as text. Only index is numeric and it is 0
 * until setIndex is called. Nothing here validates or parses the strings, so callers get back
 * exactly what they stored, null included.
 */
public final class AgencyInfo implements Serializable {

       private int index;

       private String agencyName;

       private String address;

       private String startTimeAm;

       private String startTimePm;

       private String stopTimeAm;

       private String stopTimePm;

       private String windowsQuantity;

       public final int getIndex(){
                 return index;
       }

       public final void setIndex(int index){
                 this.index = index;
       }

       public final void setAgencyName(String agencyName){
                 this.agencyName = agencyName;
       }

       public final String getAgencyName(){
                 return this.agencyName;
       }

       public final void setAddress(String address){
                 this.address = address;
       }

       public final String getAddress(){
                 return this.address;
       }

       public final void setStartTimeAm(String startTimeAm){
                 this.startTimeAm = startTimeAm;
       }

       public final String getStartTimeAm(){
                 return this.startTimeAm;
       }

       public final void setStartTimePm(String startTimePm){
                 this.startTimePm = startTimePm;
       }

       public final String getStartTimePm(){
                 return this.startTimePm;
       }

       public final void setStopTimeAm(String stopTimeAm){
                 this.stopTimeAm = stopTimeAm;
       }

       public final String getStopTimeAm(){
                 return this.stopTimeAm;
       }

       public final void setStopTimePm(String stopTimePm){
                 this.stopTimePm = stopTimePm;
       }

       public final String getStopTimePm(){
                 return this.stopTimePm;
       }

       public final void setWindowsQuantity(String windowsQuantity){
                 this.windowsQuantity = windowsQuantity;
       }

       public final String getWindowsQuantity(){
                 return this.windowsQuantity;
       }
}
