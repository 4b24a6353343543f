package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * Represents Broadcast Storm Control attributes
 *
 */
public class SwitchBroadcastStormControlFTemplate extends FeatureTemplate {

  static final long serialVersionUID = -5887994286252617151L;

  //-------------------------------------------------------------------------
  // FINAL INSTANCE VALUES

  public static final int NOT_APPLICABLE = 1;

  public static final int DISABLE = 2;

  public static final int UNKOWN_DEST = 3;

  public static final int MULTICASTS = 4;

  public static final int MULTICAST_UNKNOWN = 5;

  public static final int BROADCASTS = 6;

  public static final int BROADCASTS_UNKNOWN = 7;

  public static final int MULTICASTS_BROADCASTS = 8;

  public static final int MULTICASTS_BROADCASTS_UNKNOWN = 9;

  public static final boolean DEFAULT_STATE = false;

  /**
   * Default rate limit of 3000, in the packets-per-second unit given for the rate limit field.
   */
  public static final int DEFAULT_RATE_LIMIT = 3000;

  //-------------------------------------------------------------------------
  // ATTRIBUTE VARIABLES

  /**
   * State of storm control
   */
  private BooleanAttribute m_state;

  /**
   * Specifies the rate limit in the number of packets per second.
   */
  private IntegerAttribute m_rateLimit;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   */
  public SwitchBroadcastStormControlFTemplate() {
    // Both attributes start disabled despite holding defaults, so the feature stays inactive until
    // one is enabled.
    m_state = new BooleanAttribute(DEFAULT_STATE);
    m_rateLimit = new IntegerAttribute(DEFAULT_RATE_LIMIT);
  }

  /**
   * Returns state
   *
   * @return state
   */
  public BooleanAttribute getState() {
    return m_state;
  }

  /**
   * Sets state
   *
   * @param state
   */
  public void setState(BooleanAttribute state) {
    m_state = state;
  }

  /**
   * Returns rate limit
   *
   * @return rate limit
   */
  public IntegerAttribute getRateLimit() {
    return m_rateLimit;
  }

  /**
   * Sets rate limit
   *
   * @param rateLimit
   */
  public void setRateLimit(IntegerAttribute rateLimit) {
    m_rateLimit = rateLimit;
  }

  // INTERFACE IMPLEMENTATIONS

  /**
   * Indicates whether at least there is an enabled attribute in this feature
   *
   * @return true
   */
  public boolean hasEnabledAttributes() {
    // The enabled flag decides, not the value: a state of false that is enabled still activates
    // the feature.
    if (m_state.isEnabled()) {
      return true;
    }
    if (m_rateLimit.isEnabled()) {
      return true;
    }

    return false;
  }


} // end class
