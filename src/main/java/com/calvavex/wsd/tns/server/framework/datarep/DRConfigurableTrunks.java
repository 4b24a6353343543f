package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * DRConfigurableTrunks defines labels for the number of configurable trunks
 * present in the system.
 *
 */
public interface DRConfigurableTrunks 
{
   /**
    * Negative so it cannot be mistaken for an actual trunk count.
    */
   public static final int UNKNOWN = -1;
}
