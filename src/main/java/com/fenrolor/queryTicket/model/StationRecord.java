package com.fenrolor.queryTicket.model;

/**
 * 车站记录: name, telecode (code) and pinyin abbreviation (abbr) as AppConfig.parseStationList
 * reads them, all as text and null until set. type has a getter but no setter.
 */
public final class StationRecord{

       private String name;

       private String code;

       private String abbr;

       private String type;

       public StationRecord(){
                 this.name = null;
                 this.code = null;
                 this.abbr = null;
                 this.type = null;
       }

       public final String getName(){
                 return this.name;
       }

       public final void setName(String name){
                 this.name = name;
       }

       public final String getCode(){
                 return this.code;
       }

       public final void setCode(String code){
                 this.code = code;
       }

       public final String getAbbr(){
                 return this.abbr;
       }

       public final void setAbbr(String abbr){
                 this.abbr = abbr;
       }

       public final String getType(){
                 return this.type;
       }
}
