package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * One bookable day: province holds the date (yyyy-MM-dd), city its label (今天/明天/后天), district
 * the weekday and address the lunar date, as TicketQueryState.buildDateOptions fills them.
 * CachedRemainTicket.buildUrl reads only province, placing it between suffix and middle.
 */
public final class DateOption implements Serializable {

       private String province;

       private String city;

       private String district;

       private String address;

       public DateOption(){
                 this.province = null;
                 this.city = null;
                 this.district = null;
                 this.address = null;
       }

       public final String getProvince(){
                 return this.province;
       }

       public final void setProvince(String province){
                 this.province = province;
       }

       public final String getCity(){
                 return this.city;
       }

       public final void setCity(String city){
                 this.city = city;
       }

       public final String getDistrict(){
                 return this.district;
       }

       public final void setDistrict(String district){
                 this.district = district;
       }

       public final String getAddress(){
                 return this.address;
       }

       public final void setAddress(String address){
                 this.address = address;
       }
}
