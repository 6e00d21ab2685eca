package com.fenrolor.queryTicket.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pair of a name and a list of trains. setTrains keeps the caller's list, so later
 * changes to that list show through getTrains.
 */
public final class StationEntry implements Serializable {

       private String name;

       private List trains;

       public final List getTrains(){
                 return this.trains;
       }

       public final void setTrains(List trains){
                 this.trains = trains;
       }

       public final void setName(String name){
                 this.name = name;
       }

       public final String getName(){
                 return this.name;
       }
}
