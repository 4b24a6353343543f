package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * Represents IGMP parameters
 *
 */
public class SwitchIGMPFTemplate extends FeatureTemplate {

  static final long serialVersionUID = 1814757476202990370L;

  //-------------------------------------------------------------------------
  // FINAL INSTANCE VALUES

  public static final boolean DEFAULT_SNOOPING = true;

  public static final boolean DEFAULT_QUERYING = false;

  public static final boolean DEFAULT_ROUTERAUTODISC = true;

  //-------------------------------------------------------------------------
  // ATTRIBUTE VARIABLES

  /**
   * Snooping state
   */
  private BooleanAttribute m_snooping;

  /**
   * Querying state
   */
  private BooleanAttribute m_querying;

  /**
   * Router Auto-discovery state
   */
  private BooleanAttribute m_routerAutoDisc;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   */
  public SwitchIGMPFTemplate() {
    // Defaults: snooping on, querying off and router auto-discovery on. All three start disabled,
    // so the feature is inactive.
    m_snooping = new BooleanAttribute(DEFAULT_SNOOPING);
    m_querying = new BooleanAttribute(DEFAULT_QUERYING);
    m_routerAutoDisc = new BooleanAttribute(DEFAULT_ROUTERAUTODISC);
  }

  /**
   * Returns Snoopning state
   * @return state
   */
  public BooleanAttribute getSnooping() {
    return m_snooping;
  }

  /**
   * Sets Snooping state
   * @param snooping
   */
  public void setSnooping(BooleanAttribute snooping) {
    m_snooping = snooping;
  }

  /**
   * Returns Querying state
   * @return state
   */
  public BooleanAttribute getQuerying() {
    return m_querying;
  }

  /**
   * Sets Querying state
   * @param querying
   */
  public void setQuerying(BooleanAttribute querying) {
    m_querying = querying;
  }

  /**
   * Returns Router Auto-discovery state
   * @return state
   */
  public BooleanAttribute getRouterAutoDisc() {
    return m_routerAutoDisc;
  }

  /**
   * Sets Router Auto-discovery state
   * @param routerAutoDisc
   */
  public void setRouterAutoDisc(BooleanAttribute routerAutoDisc) {
    m_routerAutoDisc = routerAutoDisc;
  }


  // INTERFACE IMPLEMENTATIONS

  /**
   * Indicates whether at least there is an enabled attribute in this feature
   *
   * @return true
   */
  public boolean hasEnabledAttributes() {
    // Any one enabled attribute activates the feature. The enabled flag decides, not the boolean
    // value, so an enabled attribute holding false still counts.
    if (m_snooping.isEnabled()) {
      return true;
    }
    if (m_querying.isEnabled()) {
      return true;
    }
    if (m_routerAutoDisc.isEnabled()) {
      return true;
    }

    return false;
  }


} // end class
