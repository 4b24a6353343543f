package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * Configuration template for switches.
 */
public class SwitchConfigurationTemplate extends ConfigurationTemplate {

  static final long serialVersionUID = -4972810079792009424L;

  //-------------------------------------------------------------------------
  //  PUBLIC METHODS

  /**
   * Constructor
   */
  public SwitchConfigurationTemplate() {
    // Fixes the device type to SWITCH; features are added later.
    super(ConfigurationTemplateType.SWITCH);
  }

  /**
   * Constructor with features
   *
   * @param features
   */
  public SwitchConfigurationTemplate(FeatureTemplate[] features) {
    // features must not be null, because addFeatures reads its length directly.
    super(ConfigurationTemplateType.SWITCH, features);
  }

} // end class
