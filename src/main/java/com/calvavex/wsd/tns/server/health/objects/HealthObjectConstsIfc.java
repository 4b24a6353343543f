package com.calvavex.wsd.tns.server.health.objects;

/**
 * This interface defines health-object-related constants.
 */

public interface HealthObjectConstsIfc{
  /**
   * Health values at or above this map straight to the error zone.
   */
  public static final int STRESS_HIGH              = 100;
}
