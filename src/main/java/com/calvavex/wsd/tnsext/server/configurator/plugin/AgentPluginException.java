/*
 * Wraps a plugin failure as an OperationException with a numeric error code. Constructors that
 * take no code leave it at PLUGIN_ERR_UNKNOWN, and getErrorCode lets a caller tell a timeout from
 * a general failure.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin;

import com.calvavex.wsd.tnsext.server.configurator.operation.OperationException;

public class AgentPluginException extends OperationException {
  public static final int PLUGIN_ERR_UNKNOWN = 1;
  public static final int PLUGIN_ERR_GENERAL = 2;
  public static final int PLUGIN_ERR_TIMEOUT = 3;  // Indicates a SNMP timeout on the agent
  public static final int PLUGIN_ERR_TFTP_PORT_FAIL = 4; // Indicates that the TFTP port is not known

  public AgentPluginException(String errorDescr) {
    super(errorDescr);
  }

  public AgentPluginException(String errorDescr, String extendedInfo) {
    super(errorDescr, extendedInfo);
  }

  /**
   * Any int is stored unchecked, not only the constants above.
   */
  public AgentPluginException(int errorCode, String errorDescr) {
    super(errorDescr);
    m_errorCode = errorCode;
  }

  public AgentPluginException(int errorCode, String errorDescr, String extendedInfo) {
    super(errorDescr, extendedInfo);
    m_errorCode = errorCode;
  }

  public int getErrorCode() {
    return m_errorCode;
  }

  /**
   * This default covers the two constructors that never assign a code.
   */
  private int m_errorCode = PLUGIN_ERR_UNKNOWN;
}
