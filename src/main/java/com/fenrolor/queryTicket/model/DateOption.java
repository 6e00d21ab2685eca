package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * One bookable day: the date (yyyy-MM-dd), its label (今天/明天/后天), the weekday and the lunar
 * date, as TicketQueryState.buildDateOptions fills them. CachedRemainTicket.buildUrl reads only the
 * date, placing it between suffix and middle.
 */
public final class DateOption implements Serializable {

       private String date;

       private String dayLabel;

       private String weekday;

       private String lunarDate;

       public DateOption(){
                 this.date = null;
                 this.dayLabel = null;
                 this.weekday = null;
                 this.lunarDate = null;
       }

       public final String getDate(){
                 return this.date;
       }

       public final void setDate(String date){
                 this.date = date;
       }

       public final String getDayLabel(){
                 return this.dayLabel;
       }

       public final void setDayLabel(String dayLabel){
                 this.dayLabel = dayLabel;
       }

       public final String getWeekday(){
                 return this.weekday;
       }

       public final void setWeekday(String weekday){
                 this.weekday = weekday;
       }

       public final String getLunarDate(){
                 return this.lunarDate;
       }

       public final void setLunarDate(String lunarDate){
                 this.lunarDate = lunarDate;
       }
}
