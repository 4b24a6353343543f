/*
 * Holds a command-line login's username and password, each kept in a CryptStringBuffer and read
 * and written only through its setValue and getValue methods. Both buffers start with an empty
 * string, so the getters work before any value is set.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.util.data.CryptStringBuffer;

import java.io.Serializable;

public class CLILoginInfo implements Serializable {
  static final long serialVersionUID = 7518524865953814690L;

  private CryptStringBuffer m_username = new CryptStringBuffer("");
  private CryptStringBuffer m_password = new CryptStringBuffer("");

  public CLILoginInfo() {
  }

  public CLILoginInfo(String username, String password) {
    m_username.setValue(username);
    m_password.setValue(password);
  }

  public synchronized void setUsername(String username) {
    m_username.setValue(username);
  }

  public synchronized String getUsername() {
    return m_username.getValue();
  }

  public synchronized void setPassword(String password) {
    m_password.setValue(password);
  }

  public synchronized String getPassword() {
    return m_password.getValue();
  }

  /**
   * Sets both values under one lock, so no other synchronized method on this object runs between
   * the two updates.
   */
  public synchronized void setValues(String username, String password) {
    m_username.setValue(username);
    m_password.setValue(password);
  }
}
