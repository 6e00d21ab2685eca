package com.fenrolor.queryTicket.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pair of a name (a city of the agency pickers) and a list of areas. setAreas keeps
 * the caller's list, so later changes to that list show through getAreas.
 */
public final class StationEntry implements Serializable {

       private String name;

       private List areas;

       public final List getAreas(){
                 return this.areas;
       }

       public final void setAreas(List areas){
                 this.areas = areas;
       }

       public final void setName(String name){
                 this.name = name;
       }

       public final String getName(){
                 return this.name;
       }
}
