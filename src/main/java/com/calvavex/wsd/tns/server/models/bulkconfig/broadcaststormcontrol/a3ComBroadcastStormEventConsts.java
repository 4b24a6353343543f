package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

/*
 * This interface has all the constants used by the EtherStatsBroadcast event monitoring
 * to enable/disable brodcast storm control.
 */
public interface a3ComBroadcastStormEventConsts
{

  /** OID for retrieving EtherStatsBroadcasts value from switch */
  public static String ETHERSTATS_BROADCASTS_OID = "1.3.6.1.2.1.16.1.1.1.6";
  
  /** OID for retrieving the interface broadcast packet count from switch */
  public static String IF_X_BROADCASTS_OID = "1.3.6.1.2.1.31.1.1.1.3";

  /** Indicates event instance as Rising Event Type for switch */
  public static String RISING_EVENT = "23";
  /** Indicates event instance Falling Event Type for switch */
  public static String FALLING_EVENT ="24";
  
  /**
   * Plain owner text used by the broadcast event monitoring. Unlike the OIDs and event numbers
   * above, it is not a numeric identifier.
   */
  public static String ALARM_OWNER_STRING = "monitor";
  
}
