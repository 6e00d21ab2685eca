/*
 * Mutable bean whose setters store values as given; seatType is the only field this class lets
 * callers read back.
 */
package com.fenrolor.queryTicket.model;

/**
 * Query options for a seat lookup: train, route, page, sort order, seat type and ticket type. As
 * one seat kind of a train row (TicketBusinessUtil.parseSeatList) it also holds the seat code, the
 * remaining-ticket text and its status, the price and count; enabled marks the seat available.
 */
public final class SeatInfo {

       private String trainNo;

       private String fromStation;

       private String toStation;

       /**
        * Stored as given; nothing here fixes whether the first page is 0 or 1.
        */
       private int pageIndex;

       /**
        * Sort key kept as free text; no allowed values are enforced.
        */
       private String sortBy;

       private String seatType;

       private String ticketType;

       /**
        * Starts true, so a new SeatInfo counts as available until setEnabled(false) is called.
        */
       private boolean enabled;

       /**
        * Text fields start null and pageIndex 0; the seat fields declared lower down also start
        * null, with status 0.
        */
       public SeatInfo(){
                 this.trainNo = null;
                 this.fromStation = null;
                 this.toStation = null;
                 this.pageIndex = 0;
                 this.sortBy = null;
                 this.seatType = null;
                 this.ticketType = null;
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

       private String seatCode;

       private String countText;	//余票文字，如"有"、"无"、"12"

       private String keyLeft;	//车次数据中该席别余票的字段名

       /**
        * Plain int with no codes defined here; 0 until setStatus.
        */
       private int status;

       /**
        * Price kept as text, so it must be parsed before any arithmetic.
        */
       private String price;

       /**
        * Seat count as text, stored alongside countText and not checked against it.
        */
       private String seatCount;

       public final void setSeatCode(String seatCode){
                 this.seatCode = seatCode;
       }

       public final void setCountText(String countText){
                 this.countText = countText;
       }

       public final void setKeyLeft(String keyLeft){
                 this.keyLeft = keyLeft;
       }

       public final void setStatus(int status){
                 this.status = status;
       }

       public final void setPrice(String price){
                 this.price = price;
       }

       public final void setSeatCount(String seatCount){
                 this.seatCount = seatCount;
       }
}
