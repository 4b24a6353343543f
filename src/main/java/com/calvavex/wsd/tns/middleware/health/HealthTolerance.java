/*
 * Wraps a long tolerance passed to getHealths; CACHE and LIVE are distinct instances that both
 * hold 0.
 */
package com.calvavex.wsd.tns.middleware.health;

public class HealthTolerance {

  private long m_value;

  public final static HealthTolerance CACHE = new HealthTolerance(0);
  public final static HealthTolerance LIVE  = new HealthTolerance(0);

  public HealthTolerance(long value) {
    m_value = value;
  }

  public long value() {
    return m_value;
  }
}
