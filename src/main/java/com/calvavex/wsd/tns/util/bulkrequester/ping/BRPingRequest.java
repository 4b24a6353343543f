/*
 * One ping target with its retry count and timeout. The requester attaches the ping result when it
 * arrives, and a non-null result marks the request as completed.
 */
package com.calvavex.wsd.tns.util.bulkrequester.ping;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

public class BRPingRequest extends BRRequest
{
  private DRIpAddress m_ipAddress;
  private int m_retries;
  private int m_timeout;
  /**
   * Null until handlePingEvent stores the result.
   */
  private NWPingEvent m_pingEvent;

  BRPingRequest(DRIpAddress ipAddress, int retries, int timeout)
  {
    this.m_ipAddress = ipAddress;
    this.m_retries = retries;
    this.m_timeout = timeout;
    this.m_pingEvent = null;
  }
  public DRIpAddress getIpAddress() {return this.m_ipAddress;}
  public int getRetries() {return this.m_retries;}
  public int getTimeout() {return this.m_timeout;}
  public void setPingEvent(NWPingEvent pingEvent) {this.m_pingEvent=pingEvent;}
  public NWPingEvent getPingEvent() {return this.m_pingEvent;}
}
