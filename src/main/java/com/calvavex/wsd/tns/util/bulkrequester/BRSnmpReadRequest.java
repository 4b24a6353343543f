package com.calvavex.wsd.tns.util.bulkrequester;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;

/**
 * BRSnmpReadRequest extends the BRRequest class to facilitate bulk requesting
 * of SNMP information for DRNodeInfo objects.  This class is used in
 * conjunction with the BRSnmpReadRequester to do processing.
 */
public class BRSnmpReadRequest extends BRRequest
{
  /**
   * The node info to do bulk mode network mgmt (e.g. device capability) requests.
   */
  private DRNodeInfo m_nodeInfo;
  
  /**
   * The SNMP event that is the result of this request.
   */
  private NWSnmpEvent m_snmpEvent;
  
  /**
   * Indicates request failed.
   */
  private boolean m_failed;

  /**
   * IP address to use to do SNMP access.
   */
  private DRIpAddress m_ipAddress;
  
  /**
   * Constructor for the BRSnmpReadRequest class.
   * 
   * @param nodeInfo - node info to do bulk mode network mgmt (e.g. device capability)
   *    requests
   */
  public BRSnmpReadRequest(DRNodeInfo nodeInfo)
  {
    m_nodeInfo = nodeInfo;
    m_failed = false;
    // Only the first address is taken, once, at construction; changes to the node's address list
    // afterwards are not seen here. A null nodeInfo throws NullPointerException.
    m_ipAddress = m_nodeInfo.getIpAddressAt(0);
  }
  
  /**
   * Returns the node info to do bulk mode network mgmt (e.g. device capability)
   * requests.
   * 
   * @return the node info to do bulk mode network mgmt (e.g. device capability)
   * requests.
   */
  public DRNodeInfo getNodeInfo()
  {
    return m_nodeInfo;
  }
  
  /**
   * Returns the SNMP event that is the result of this request.
   * 
   * @return the SNMP event that is the result of this request.
   */
  public NWSnmpEvent getSnmpEvent()
  {
    return m_snmpEvent;
  }

  /**
   * Sets the SNMP response event to this request.
   * 
   * @param snmpEvent - SNMP response event.
   */
  public void setSnmpEvent(NWSnmpEvent snmpEvent)
  {
    // The requester stores the event before checking it for errors, so a failed request can still
    // carry its event. It stays null for nodes failed without any network call.
    m_snmpEvent = snmpEvent;
  }
  
  /**
   * Returns the IP address used to do SNMP access.
   * 
   * @return the IP address used to do SNMP access.
   */
  public DRIpAddress getIpAddress()
  {
    return m_ipAddress;
  }
  
  /**
   * Called by the requester class to indicate that the request failed.
   */
  public void setFailed()
  {
    // One-way flag: nothing in this class clears it again.
    m_failed = true;
  }
  
  /**
   * Returns true if the request failed, false otherwise.
   * 
   * @return true if the request failed, false otherwise.
   */
  public boolean getFailed()
  {
    return m_failed;
  }
} // end of class BRSnmpReadRequest
