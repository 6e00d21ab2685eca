package com.fenrolor.queryTicket.model;

/**
 * Query options for a seat lookup: train, route, page, sort order, seat type and ticket type.
 */
public final class SeatInfo {

       private String trainNo;

       private String fromStation;

       private String toStation;

       private int pageIndex;

       private String sortBy;

       private String seatType;

       private String ticketType;

       private boolean enabled;

       public SeatInfo(){
                 this.trainNo = null;
                 this.fromStation = null;
                 this.toStation = null;
                 this.pageIndex = 0;
                 this.sortBy = null;
                 this.seatType = null;
                 this.ticketType = null;
                 // enabled starts true and pageIndex starts at 0, while every text option starts
                 // null. Only seatType can be read back from this class.
                 this.enabled = true;
       }

       public final String getSeatType(){
                 return this.seatType;
       }

       public final void setPageIndex(int pageIndex){
                 this.pageIndex = pageIndex;
       }

       public final void setTrainNo(String trainNo){
                 this.trainNo = trainNo;
       }

       public final void setEnabled(boolean enabled){
                 this.enabled = enabled;
       }

       public final void setFromStation(String fromStation){
                 this.fromStation = fromStation;
       }

       public final void setToStation(String toStation){
                 this.toStation = toStation;
       }

       public final void setSortBy(String sortBy){
                 this.sortBy = sortBy;
       }

       public final void setSeatType(String seatType){
                 this.seatType = seatType;
       }

       public final void setTicketType(String ticketType){
                 this.ticketType = ticketType;
       }
}
