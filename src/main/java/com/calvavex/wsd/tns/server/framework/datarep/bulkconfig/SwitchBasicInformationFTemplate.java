package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * Represents information pertaining to switches.
 *
 */
public class SwitchBasicInformationFTemplate extends FeatureTemplate {

  static final long serialVersionUID = -6222334821847158220L;

  //-------------------------------------------------------------------------
  // FINAL INSTANCE VALUES

  public static final int DNS_NAME = 1;

  /**
   * Values for the name-source attribute; SPECIFIED is the constructor default.
   */
  public static final int SPECIFIED = 2;

  public static final int CURRENT_MAP_NAME = 3;


  //-------------------------------------------------------------------------
  // ATTRIBUTE VARIABLES

  /**
   * Specified in what field the name of the switch comes from.
   */
  private IntegerAttribute m_nameSource;

  /**
   * Name of this switch
   */
  private StringAttribute m_name;

  /**
   * Location of this switch
   */
  private StringAttribute m_location;

  /**
   * Contact of this switch
   */
  private StringAttribute m_contact;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   */
  public SwitchBasicInformationFTemplate() {
    // Every attribute starts disabled, so a new template is inactive. The string attributes start
    // with null values.
    m_nameSource = new IntegerAttribute(SPECIFIED);
    m_name = new StringAttribute(null);
    m_location = new StringAttribute(null);
    m_contact = new StringAttribute(null);
  }

  /**
   * Returns name source.
   */
  public IntegerAttribute getNameSource() {
    return m_nameSource;
  }

  /**
   * Sets name source
   *
   * @param nameSource
   */
  public void setNameSource(IntegerAttribute nameSource) {
    m_nameSource = nameSource;
  }

  /**
   * Returns name
   *
   * @return name
   */
  public StringAttribute getName() {
    return m_name;
  }

  /**
   * Sets name
   *
   * @param name
   */
  public void setName(StringAttribute name) {
    // Setters replace the whole attribute object. A null here makes hasEnabledAttributes throw.
    m_name = name;
  }

  /**
   * Returns location
   *
   * @return location
   */
  public StringAttribute getLocation() {
    return m_location;
  }

  /**
   * Sets location
   *
   * @param location
   */
  public void setLocation(StringAttribute location) {
    m_location = location;
  }

  /**
   * Returns contact
   *
   * @return contact
   */
  public StringAttribute getContact() {
    return m_contact;
  }

  /**
   * Sets contact
   *
   * @param contact
   */
  public void setContact(StringAttribute contact) {
    m_contact = contact;
  }


  // INTERFACE IMPLEMENTATIONS

  /**
   * Indicates whether at least there is an enabled attribute in this feature
   *
   * @return true enabled
   */
  public boolean hasEnabledAttributes() {
    // Any single enabled attribute makes the whole feature active; the check order changes nothing
    // else.
    if (m_name.isEnabled()) {
      return true;
    }
    if (m_nameSource.isEnabled()) {
      return true;
    }
    if (m_contact.isEnabled()) {
      return true;
    }
    if (m_location.isEnabled()) {
      return true;
    }
    return false;
  }


} // end class
