/*
 * Event that carries an old and a new IP address. Its id is set through AUEvent, and AU_IP_CHANGE
 * is one defined id value.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

public class AUDatabaseChangeEvent extends AUEvent
{
  /**
   * Both addresses start as empty strings, so the getters do not return null before setIPAddresses
   * is called.
   */
  private String m_oldIpAddress = new String("");
  private String m_newIpAddress = new String("");
  
  public static final int AU_IP_CHANGE = 100;
  
  public AUDatabaseChangeEvent(int id)
  {
    super.setId(id);
  }
  
  public void setIPAddresses(String oldIpAddress, String newIpAddress)
  {
    m_oldIpAddress = oldIpAddress;
    m_newIpAddress = newIpAddress;
  }
  
  public String getOldIpAddress()
  {
    return m_oldIpAddress;
  }
  
  public String getNewIpAddress()
  {
    return m_newIpAddress;
  }
}
