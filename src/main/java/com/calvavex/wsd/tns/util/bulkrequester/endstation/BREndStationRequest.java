/*
 * Carries one end-station poll through BREndStationRequester. It holds the address, retry count,
 * timeout and NetBIOS-only flag passed unchanged to pollNode, plus the reply attached once an
 * answer for that address arrives.
 */
package com.calvavex.wsd.tns.util.bulkrequester.endstation;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationEvent;

public class BREndStationRequest extends BRRequest
{
  // var miembro
  private DRIpAddress m_ipAddress;
  private int m_retries;
  private int m_timeout;
  private boolean m_netBiosOnly;
  /**
   * Null until handleEndStationEvent attaches the reply whose address matches. A client reads it
   * with getEndStationEvent from the delivered block.
   */
  private ESEndStationEvent m_esEvent;

  // metodos
  BREndStationRequest(DRIpAddress ipAddress, int retries, int timeout, boolean bNetBiosOnly)
  {
    // se almacenan los datos
    m_ipAddress = ipAddress;
    m_retries = retries;
    m_timeout = timeout;
    m_netBiosOnly = bNetBiosOnly;

    // se limpian los datos restantes
    m_esEvent = null;
  }

  public DRIpAddress getIpAddress()
  {
    return m_ipAddress;
  }

  public int getRetries()
  {
    return m_retries;
  }

  public int getTimeout()
  {
    return m_timeout;
  }

  public boolean getNetBiosOnly()
  {
    return m_netBiosOnly;
  }

  public void setEndStationEvent( ESEndStationEvent esEvent )
  {
    m_esEvent = esEvent;
  }

  public ESEndStationEvent getEndStationEvent()
  {
    return m_esEvent;
  }
}
