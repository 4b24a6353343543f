package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

/**
 * This interface has all the constants used by
 * a3Com3C17353C17354C17355C17356 Bulk Configuration implementation for
 * BroadcastStormControl
 */
public interface a3Com353BroadcastStormControlConsts {
	
  /** OID to retrive the present value of packet rate control for switch */
  public static String PACKET_RATE_CONTROL = "prConStackPktRateControl";
  /** OID to retrive the present value of packet rate limit for switch */
  public static String PACKET_RATE_LIMIT = "prConStackPktRateLimit";

  /** Constant representing '1' value for switch */
  public static String NOT_APPLICABLE = "1";

  /** Constant representing '2' value for switch */
  public static String DISABLE        = "2";

  /** Constant representing '3' value for switch */
  public static String UNKOWN_DEST       = "3";

  /** Constant representing '4' value for switch */
  public static String MULTICASTS        = "4";

  /** Constant representing '5' value for switch */
  public static String MULTICAST_UNKNOWN = "5";

  /** Constant representing '6' value for switch */
  public static String BROADCASTS        = "6";
  
  /** Constant representing '7' value for switch */
  public static String BROADCASTS_UNKNOWN = "7";
  
  /** Constant representing '8' value for switch */
  public static String MULTICASTS_BROADCASTS = "8";
  
  /** Constant representing '9' value for switch */
  public static String MULTICASTS_BROADCASTS_UNKNOWN = "9";

  /** Constant representing '0' value for switch */
  public static String ZERO_INDEX        = "0";

  /**
   * Constant storing -1 so as to indicate that the BroadcastStorm is disabled
   * on switch
   */
  public static int DISABLED            = -1;

  /** Variable to indicate no value response from switch */
  public static int NO_VALUE             = 0;
}
