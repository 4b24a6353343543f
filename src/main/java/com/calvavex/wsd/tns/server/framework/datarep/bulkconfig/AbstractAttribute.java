package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.io.Serializable;

/**
 * This is the base class for all attributes. An attribute represents a piece
 * of configuration information that will be sent to one device.
 *
 * @see AttributeInterface
 */

public abstract class AbstractAttribute
  implements AttributeInterface, Serializable {

  /**
   * Fixed so that serialized attributes stay readable; changing it makes existing serialized
   * streams fail to deserialize.
   */
  static final long serialVersionUID = -704692952221933484L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  /**
   * Flag to indicate whether attribute is enabled; this means that the
   * attribute is activated and should be sent to the device.
   */
  protected boolean m_enabled = false;

  //-------------------------------------------------------------------------
  // ATTRIBUTE INTERFACE IMPLEMENTATION

  /**
   * Indicates whether attribute is enabled; an enabled attribute means
   * that it must be sent to the device.
   */
  public boolean isEnabled() {
    return m_enabled;
  }

  /**
   * @see AttributeInterface#setEnabled
   */
  public void setEnabled(boolean enabled) {
    // Attributes start disabled, so nothing is sent until this is called with true.
    m_enabled = enabled;
  }

} // end class
