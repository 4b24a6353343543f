/*
 * Holds one host-name lookup for an IP address: the name found so far and how many per-server
 * replies are still awaited.
 */
package com.calvavex.wsd.tns.util.bulkrequester.dnsname;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

public class BRDnsRequest extends BRRequest
{
  private DRIpAddress m_ipAddress;
  private String m_dnsName;
  private int m_pendingReqs;

  BRDnsRequest ( DRIpAddress ipAddress, int numReqs )
  {
    // se almacenan los datos
    m_ipAddress = ipAddress;
    m_dnsName = null;
    // BRDnsRequester.addRequest sets this to the server count. With 2 servers, the second reply
    // brings decOutstandingReqs to 0 and handleGenQueryEvent then calls doneRequest.
    m_pendingReqs = numReqs;
  }

  public DRIpAddress getIpAddress ()
  {
    return m_ipAddress;
  }

  public String getDnsName ()
  {
    return m_dnsName;
  }

  int decOutstandingReqs ()
  {
    return --m_pendingReqs;
  }

  /**
   * Every reply with a non-null name overwrites this, so the last such reply wins.
   */
  public void setDnsName ( String dnsName )
  {
    m_dnsName = dnsName;
  }
}
