package com.calvavex.wsd.tns.baseapipublic.datarep;

import java.io.Serializable;

/**
 * Item IDs are Serializable; implementations must keep equals and hashCode consistent so IDs work
 * as map keys.
 */
public interface BaseApi_DRItemIDInterface extends Serializable
{
    // types of items
    // don't forget to maintain this list if more item types are added
    public static final int GENERAL  = 0;
    public static final int DEVICE   = 1;        
    public static final int LINK     = 2;    
    public static final int SUBNET   = 3;

    public int getItemType(); 
    
    public boolean equals(Object obj);
    public int     hashCode();

    public String  getID();    
}
