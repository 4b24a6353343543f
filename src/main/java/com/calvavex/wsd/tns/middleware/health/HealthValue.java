/*
 * Carries one integer health reading with a source state and an availability flag. The
 * constructors and setters tie availability either to the state being STATE_WORKING or to a value
 * having been set.
 */
package com.calvavex.wsd.tns.middleware.health;

public class HealthValue implements HealthSourceStateIfc {

  private int     m_value;
  private boolean m_isAvailable;
  private int     m_state;
  
  public HealthValue() {
    this(0, false);        // not available until a value is set
  }
  
  public HealthValue(int value) {
    this(value, true);
  }

  /**
   * Availability follows the state: new HealthValue(5, STATE_SNMP_DOWN) is unavailable, and new
   * HealthValue(5, STATE_WORKING) is available.
   */
  public HealthValue(int value, int state) {
    this(value, state, state == HealthSourceStateIfc.STATE_WORKING);
  }

  /**
   * The state is STATE_WORKING here even when isAvailable is false, so for new HealthValue()
   * isWorking() is true while isAvailable() is false.
   */
  public HealthValue(int value, boolean isAvailable) {
    this(value, HealthSourceStateIfc.STATE_WORKING, isAvailable);
  }

  public HealthValue(int value, int state, boolean isAvailable) {
    m_value = value;
    m_state = state;
    m_isAvailable = isAvailable;
  }

  public HealthValue(HealthValue v) {
    m_value = v.m_value;
    m_state = v.m_state;
    m_isAvailable = v.m_isAvailable;
  }

  public int getValue()    { return m_value;       }
  public int getState()    { return m_state;       }
  public boolean isAvailable() { return m_isAvailable; }

  /**
   * Marks the value available without touching the state; a later setState recomputes the flag
   * from the state alone and may clear it again.
   */
  public void setValue(int value) { 
    m_value = value;
    m_isAvailable = true; 
  }

  public void setState(int state) {
    m_state = state;
    m_isAvailable = (state == HealthSourceStateIfc.STATE_WORKING);
  }

  public boolean isWorking() {
    return getState() == HealthSourceStateIfc.STATE_WORKING;
  }

  /**
   * The state is not included in the text.
   */
  public String toString() {
    return "HealthValue: available = " + isAvailable() + 
                        ", value = " + getValue();
  }  
}
