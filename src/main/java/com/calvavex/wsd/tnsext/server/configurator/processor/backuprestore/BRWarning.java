/*
 * Holds a warning type and its arguments, built from an operation warning and passed to the
 * request's device-warning event.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

public class BRWarning {
  private String m_warningType;
  private Object[] m_args;
  
  public BRWarning(String warningType, Object[] args) {
    m_warningType = warningType;
    m_args = args;
  }
  
  public String getWarningType() {
    return m_warningType;
  }
  
  public Object[] getArgs() {
    return m_args;
  }
  
  /**
   * Example: type "T" with arguments {a, b} gives "Warning: T; [a,b]".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("Warning: ");
    buf.append(m_warningType);
    buf.append("; [");
    for (int i=0; i < m_args.length; i++) {
      buf.append(m_args[i]);
      if (i != (m_args.length - 1))
        buf.append(",");
    }
    buf.append("]");
    return buf.toString();
  }
}
