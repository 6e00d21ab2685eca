/*
 * Response holder with a code, a message and a data map. code starts at -1000000 until setCode;
 * data starts as an empty HashMap that getData returns itself, so callers fill it in place, having
 * no setter.
 */
package com.fenrolor.queryTicket.model;

import java.util.HashMap;
import java.util.Map;

public final class AgencySellResponse {

       private int code;

       private String message;

       private Map data;

       public AgencySellResponse(){
                 this.code = -1000000;
                 this.message = null;
                 this.data = null;
                 this.data = new HashMap();
       }

       public final int getCode(){
                 return this.code;
       }

       public final void setCode(int code){
                 this.code = code;
       }

       public final void setMessage(String message){
                 this.message = message;
       }

       public final String getMessage(){
                 return this.message;
       }

       public final Map getData(){
                 return this.data;
       }
}
