/*
 * Plain data bean for one about-screen entry: every setter stores its argument as given and every
 * getter returns the stored value, with no checks or conversion.
 */
package com.fenrolor.queryTicket.model;

import java.io.Serializable;

/**
 * Serializable description of one entry on the about screen. AboutView uses key to drop duplicate
 * entries and url to decide whether the entry gets an icon. It uses resourceName to look up a
 * bundled icon by R.drawable field name.
 */
public final class AboutItem implements Serializable {

       private int level;

       /**
        * Stored and returned only; AboutView inserts items in the order of the session list, not
        * by this value.
        */
       private int order;

       /**
        * AboutView dedups by equals on this value across both about sections, so two items with
        * the same key, or two with a null key, show only once.
        */
       private String key;

       /**
        * Tested with AppUtil.isEmpty; a non-empty value also makes AboutView put the short
        * separator after the entry.
        */
       private String url;

       private String title;

       private String description;

       private int priority;

       private int rating;

       private String resourceName;

       private String iconName;

       private String extraInfo;

       /**
        * Text fields start null and ints at 0, except rating at -1; level, priority, rating and
        * iconName have no accessor in this class.
        */
       public AboutItem(){
                 this.key = null;
                 this.title = null;
                 this.url = null;
                 this.resourceName = null;
                 this.order = 0;
                 this.description = null;
                 this.level = 0;
                 this.priority = 0;
                 this.rating = -1;
                 this.iconName = null;
                 this.extraInfo = null;
                 this.priority = 0;
                 this.rating = -1;
       }

       public final String getKey(){
                 return this.key;
       }

       public final void setOrder(int order){
                 this.order = order;
       }

       public final void setKey(String key){
                 this.key = key;
       }

       public final String getTitle(){
                 return this.title;
       }

       public final void setTitle(String title){
                 this.title = title;
       }

       public final String getUrl(){
                 return this.url;
       }

       public final void setUrl(String url){
                 this.url = url;
       }

       public final String getResourceName(){
                 return this.resourceName;
       }

       public final void setResourceName(String resourceName){
                 this.resourceName = resourceName;
       }

       public final int getOrder(){
                 return this.order;
       }

       public final void setDescription(String description){
                 this.description = description;
       }

       public final String getDescription(){
                 return this.description;
       }
       public final void setExtraInfo(String extraInfo){
                 this.extraInfo = extraInfo;
       }
       public final String getExtraInfo(){
                 return this.extraInfo;
       }
}
