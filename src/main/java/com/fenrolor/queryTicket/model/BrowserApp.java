package com.fenrolor.queryTicket.model;

/**
 * One app that can open a link (TicketEnv.findBrowserApps): its package name, label and priority
 * (index in the market package list, -1 if not listed). The text fields start null.
 */
public final class BrowserApp {

       private String packageName;

       private String className;

       private String label;

       private String passengerName;

       private String passengerPhone;

       private int priority;

       public BrowserApp(){
                 this.packageName = null;
                 this.className = null;
                 this.label = null;
                 this.passengerName = null;
                 this.passengerPhone = null;
                 // priority starts at -1 rather than 0, so reading getPriority before setPriority
                 // yields -1.
                 this.priority = -1;
       }

       public final String getPackageName(){
                 return this.packageName;
       }

       public final void setPriority(int priority){
                 this.priority = priority;
       }

       public final void setPackageName(String packageName){
                 this.packageName = packageName;
       }

       public final String getClassName(){
                 return this.className;
       }

       public final void setLabel(String label){
                 this.label = label;
       }

       public final String getLabel(){
                 return this.label;
       }

       public final int getPriority(){
                 return this.priority;
       }
}
