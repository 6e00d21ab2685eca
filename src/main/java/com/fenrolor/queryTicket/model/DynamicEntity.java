/*
 * Holds a total count and an item map; nothing ties total to the map's size, and setItems keeps
 * the caller's map itself.
 */
package com.fenrolor.queryTicket.model;

import java.util.Map;

public final class DynamicEntity {

       private int total;

       private Map items;

       public final Map getItems(){
                 return this.items;
       }

       public final void setTotal(int total){
                 this.total = total;
       }

       public final void setItems(Map items){
                 this.items = items;
       }

       public final int getTotal(){
                 return this.total;
       }
}
