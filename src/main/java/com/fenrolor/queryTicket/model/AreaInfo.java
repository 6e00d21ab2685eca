/*
 * Serializable wrapper for one text value, null until setText stores it.
 */
package com.fenrolor.queryTicket.model;

import java.io.Serializable;

public final class AreaInfo implements Serializable {

       private String text;

       public final String getText(){
                 return this.text;
       }

       public final void setText(String text){
                 this.text = text;
       }
}
