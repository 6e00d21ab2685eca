package com.fenrolor.queryTicket.model;

/**
 * One app that can open a link (TicketEnv.findBrowserApps): seat holds the package name, cardNo
 * the app's label and count its priority (index in the market package list, -1 if not listed).
 * The text fields start null.
 */
public final class BrowserApp {

       private String seat;

       private String berth;

       private String cardNo;

       private String passengerName;

       private String passengerPhone;

       private int count;

       public BrowserApp(){
                 this.seat = null;
                 this.berth = null;
                 this.cardNo = null;
                 this.passengerName = null;
                 this.passengerPhone = null;
                 // count starts at -1 rather than 0, so reading getCount before setCount yields
                 // -1.
                 this.count = -1;
       }

       public final String getSeat(){
                 return this.seat;
       }

       public final void setCount(int count){
                 this.count = count;
       }

       public final void setSeat(String seat){
                 this.seat = seat;
       }

       public final String getBerth(){
                 return this.berth;
       }

       public final void setCardNo(String cardNo){
                 this.cardNo = cardNo;
       }

       public final String getCardNo(){
                 return this.cardNo;
       }

       public final int getCount(){
                 return this.count;
       }
}
