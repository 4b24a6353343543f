/*
 * Describes a query about links: a reason code, QUERY_MONITOR_LINKS or QUERY_STOP_LINKS, plus
 * counts of all, core and monitored links.
 */
package com.calvavex.wsd.tns.middleware.health;

public class QueryInfo {

  public final static int QUERY_MONITOR_LINKS = 0;
  public final static int QUERY_STOP_LINKS    = 1;


  /**
   * Each count stays -1 until its setter runs, so -1 means not supplied rather than zero links.
   */
  private int m_reason,
              m_nLinks       = -1,
              m_nCoreLinks   = -1,
              m_nMonitoredLinks = -1;

  public QueryInfo(int reason) {
    this.m_reason = reason;
  }

  public void setReason(int reason) {
    this.m_reason = reason;
  }

  public void setLinkCount(int nLinks) {
    this.m_nLinks = nLinks;
  }

  public void setCoreLinkCount(int nLinks) {
    this.m_nCoreLinks = nLinks;
  }

  public void setMonitoredLinksCount(int count) {
    this.m_nMonitoredLinks = count;
  }

  public int getReason() {
    return m_reason;
  }

  public int getLinkCount() {
    return m_nLinks;
  }

  public int getCoreLinkCount() {
    return m_nCoreLinks;
  }

  public int getMonitoredLinksCount() {
    return m_nMonitoredLinks;
  }
}
