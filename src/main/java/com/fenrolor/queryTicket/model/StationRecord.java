package com.fenrolor.queryTicket.model;

/**
 * Holds a name, ID number, phone and type, all as text and null until set. type has a getter but
 * no setter.
 */
public final class StationRecord{

       private String name;

       private String idNumber;

       private String phone;

       private String type;

       public StationRecord(){
                 this.name = null;
                 this.idNumber = null;
                 this.phone = null;
                 this.type = null;
       }

       public final String getName(){
                 return this.name;
       }

       public final void setName(String name){
                 this.name = name;
       }

       public final String getIdNumber(){
                 return this.idNumber;
       }

       public final void setIdNumber(String idNumber){
                 this.idNumber = idNumber;
       }

       public final String getPhone(){
                 return this.phone;
       }

       public final void setPhone(String phone){
                 this.phone = phone;
       }

       public final String getType(){
                 return this.type;
       }
}
