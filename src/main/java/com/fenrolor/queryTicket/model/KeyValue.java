/*
 * Serializable pair of strings fixed at construction: the constructor stores both arguments, nulls
 * included, and no setter can change them later.
 */
package com.fenrolor.queryTicket.model;

import java.io.Serializable;

public final class KeyValue implements Serializable{

    private String key;

    private String value;

    public KeyValue(String key, String value){
        this.key = null;
        this.value = null;
        this.key = key;
        this.value = value;
    }

    public final String getKey(){
        return this.key;
    }

    public final String getValue(){
        return this.value;
    }
}
