package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * Represents the settings of the Forwarding database.
 *
 */
public class SwitchForwardingDatabaseFTemplate extends FeatureTemplate {

  static final long serialVersionUID = 3124549725132157978L;

  //-------------------------------------------------------------------------
  // ATTRIBUTE VARIABLES

  /**
   * Contains the Aging Time for the switch.
   */
  private IntegerAttribute m_agingTime;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   */
  public SwitchForwardingDatabaseFTemplate() {
    // Starts at 0 and disabled, so the feature is inactive until the aging time is enabled.
    m_agingTime = new IntegerAttribute(0);
  }

  /**
   * Returns Aging time.
   *
   * @return aging time.
   */
  public IntegerAttribute getAgingTime() {
    return m_agingTime;
  }

  /**
   * Sets Aging time
   *
   * @param agingTime
   */
  public void setAgingTime(IntegerAttribute agingTime) {
    m_agingTime = agingTime;
  }


  // INTERFACE IMPLEMENTATIONS

  /**
   * Indicates whether at least there is an enabled attribute in this feature
   *
   * @return true enabled
   */
  public boolean hasEnabledAttributes() {
    // The feature is active exactly when the aging time attribute is enabled.
    if (m_agingTime.isEnabled()) {
      return true;
    }
    return false;
  }


} // end class
