package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * DRAdminStates defines labels for the Admin status of a DRItem.
 *
 */
public interface DRAdminStates
{
   /**
    * Represents the UNKNOWN admin state.
    */
   public static final int UNKNOWN = -1;

   /**
    * Represents the DISABLED admin state.
    */
   public static final int DISABLED = 0;

   /**
    * Represents the ENABLED admin state.
    */
   public static final int ENABLED = 1;
}
