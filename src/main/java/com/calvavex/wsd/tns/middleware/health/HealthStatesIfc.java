/*
 * Ranks item health from GOOD (0) to UNAVAILABLE (3), with -1 meaning monitoring is off.
 */
package com.calvavex.wsd.tns.middleware.health;

public interface HealthStatesIfc {

  public final static int NOT_MONITORING = -1;
  public final static int GOOD           = 0;
  public final static int WARN           = 1;
  public final static int POOR           = 2;
  public final static int UNAVAILABLE    = 3;
}
