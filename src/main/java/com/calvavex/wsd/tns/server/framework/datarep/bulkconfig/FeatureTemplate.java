package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.io.Serializable;

/**
 * This is the interface for building feature-specific attribute templates.
 * Implementers of this interface should enclose all non-table attributes
 * that relate to a feature into one object.
 */

public abstract class FeatureTemplate
  implements Serializable {

  /**
   * hasEnabledAttributes decides whether a feature counts as active in ConfigurationTemplate and
   * is returned by getActiveFeatureTemplates.
   */
  static final long serialVersionUID = -7351862563687922313L;

  //-------------------------------------------------------------------------
  // INSTRACE METHODS

  /**
   * Indicates whether at least one attribute of this feature is enabled.
   * An enabled attribute means that it must be sent to the device.
   *
   * @return true if has enabled attribute
   */
  public abstract boolean hasEnabledAttributes();

} // end class
