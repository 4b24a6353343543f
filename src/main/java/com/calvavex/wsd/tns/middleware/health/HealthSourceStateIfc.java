/*
 * Defines int codes shared by health sources: FAILURE_* reasons, TRAP_REG_* registration kinds,
 * SHUTDOWN_* causes and STATE_* source states. HealthValue implements this interface, and its
 * availability rule tests only STATE_WORKING, so every other STATE_* code counts as unavailable
 * there.
 */
package com.calvavex.wsd.tns.middleware.health;

public interface HealthSourceStateIfc {

  /**
   * Failure codes are not contiguous: no constant here takes 2 or 19, so the range cannot be
   * walked or used as array indexes.
   */
  public final static int FAILURE_COMPILE_ERROR       =  1;
  public final static int FAILURE_INTERNAL            =  3;
  public final static int FAILURE_NO_RESPONSE         =  4;
  public final static int FAILURE_WRONG_TYPE          =  5;
  public final static int FAILURE_LINK_NO_PORTS       =  6;
  public final static int FAILURE_ENDSTATION_NO_IP    =  7;
  public final static int FAILURE_LINK_NO_MGMT        =  8;
  public final static int FAILURE_QUERY_NEEDED        =  9;
  public final static int FAILURE_CLOSED              = 10;
  public final static int FAILURE_NOT_ON_MAP          = 11;
  public final static int FAILURE_CANCEL              = 12;
  public final static int FAILURE_LINK_NO_ENDS        = 13;
  public final static int FAILURE_NO_DETAILS          = 14;
  public final static int FAILURE_NO_HEALTH_ELEMENT   = 15;
  public final static int FAILURE_LINK_BAD_PORT_NUMBERS = 16;
  public final static int FAILURE_NO_UNITINFO         = 17;
  public final static int FAILURE_NO_PROBEINFO        = 18;
  public final static int FAILURE_TRAP_TABLE_FULL     = 20;
  public final static int FAILURE_TRAP_WRITE_ERROR    = 21;
  public final static int FAILURE_NO_NCP_FOR_MAC_PHONE = 22;
  public final static int FALURE_NO_VPN_TUNNEL_ENDS = 23;
  public final static int FAILURE_NO_DEVICES_AT_END_OF_VPN_TUNNEL = 24;

  /**
   * Two registration kinds, 0 and 1, which reuse numbers found in the other groups.
   */
  public final static int TRAP_REG_MONITORING = 0;
  public final static int TRAP_REG_TRACKING   = 1;

  /**
   * SHUTDOWN_* codes run from 0 to 7 and overlap the STATE_* and FAILURE_* numbers, so a bare int
   * needs its context to be read.
   */
  public final static int SHUTDOWN                             = 0;
   public final static int SHUTDOWN_SNMP_DOWN                   = 1;
   public final static int SHUTDOWN_IP_DOWN                     = 2;
   public final static int SHUTDOWN_NOT_CONNECTED               = 3;
   public final static int SHUTDOWN_LINK_DOWN                   = 4;
   public final static int SHUTDOWN_SELF_DISABLE                = 5;
   public final static int SHUTDOWN_LINK_BLOCKED_BY_SPANNING_TREE = 6;
	public final static int SHUTDOWN_TEMPORARY                  = 7;  

  /**
   * No state takes 2, 5 to 9, 12 or 13. STATE_WORKING (1) is the only code that HealthValue counts
   * as available; for example, STATE_GATHERING_DATA (16) makes a value unavailable.
   */
  public final static int STATE_INITIALISING                   =  0;
  public final static int STATE_WORKING                        =  1;
  public final static int STATE_SELF_DISABLED                  =  3;
  public final static int STATE_FORCED_DISABLED                =  4;
  public final static int STATE_IP_DOWN                        = 10;
  public final static int STATE_SNMP_DOWN                      = 11;
  public final static int STATE_CONTINUOUS                     = 14;
  public final static int STATE_NO_CONNECTION                  = 15;
  public final static int STATE_GATHERING_DATA                 = 16;
  public final static int STATE_LINK_DOWN                      = 17;
  public final static int STATE_COULDNT_FIND_TABLE             = 18;
  public final static int STATE_COULDNT_CREATE_TABLE           = 19;
  public final static int STATE_NO_DATA_RETURNED               = 20;
  public final static int STATE_TABLE_DELETED                  = 21;
  public final static int STATE_LINK_BLOCKED_BY_SPANNING_TREE  = 22;
}
