package com.fenrolor.queryTicket.model;

public final class CachedRemainTicket {

       private String prefix;

       private String suffix;

       private String middle;

       private String tail;

       private String url;

       private DateOption info;

       private String title;

       /**
        * Joins the parts as prefix, suffix, date, middle, tail, so "a","b","c","d","e" give
        * "abcde", and caches the result in url. info must be set first or this throws
        * NullPointerException. A null part appears as the text "null".
        */
       public final String buildUrl(){
                 this.url = this.prefix + this.suffix + this.info.getDate() + this.middle + this.tail;
                 return this.url;
       }

       public final void setInfo(DateOption info){
                 this.info = info;
       }

       public final void setPrefix(String prefix){
                 this.prefix = prefix;
       }

       public final String getTitle(){
                 return this.title;
       }

       public final void setSuffix(String suffix){
                 this.suffix = suffix;
       }

       public final void setTitle(String title){
                 this.title = title;
       }

       public final void setTail(String tail){
                 this.tail = tail;
       }

       public final void setMiddle(String middle){
                 this.middle = middle;
       }
}
