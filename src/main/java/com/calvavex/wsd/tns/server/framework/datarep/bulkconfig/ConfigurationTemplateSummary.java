package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * ConfigurationTemplateSummary object. This class represents details to
 * display for a particular template.
 */
public class ConfigurationTemplateSummary {

  //-------------------------------------------------------------------------
  // PRIVATE INSTANCE VARIABLES

  private String m_name;

  private ConfigurationTemplateID m_id;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   *
   * @param id
   * @param name
   */
  public ConfigurationTemplateSummary(ConfigurationTemplateID id, String name) {
    super();
    m_name = name;
    // The given ID object is stored as is and shared with the caller.
    m_id = id;
  }

  /**
   * Returns ID
   *
   * @return id
   */
  public ConfigurationTemplateID getID() {
    return m_id;
  }

  /**
   * Returns template name
   *
   * @return name
   */
  public String getName() {
    return m_name;
  }

  /**
   * Returns name for display purposes
   *
   * @return name
   */
  public String toString() {
    // Returns the name, so a summary displays directly as its name. It is null if built with a
    // null name.
    return m_name;
  }

} // end class
