package com.calvavex.wsd.tns.util.bulkrequester.capabilities;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpCommunity;

/**
 * BRCapabilityRequest extends the BRRequest class to facilitate bulk requesting
 * of device capabilities for DRNodeInfo objects.  This class is used in
 * conjunction with the BRCapabilityRequester to do processing.
 */
public class BRCapabilityRequest extends BRRequest
{
  /**
   * The node info to do bulk mode network mgmt (e.g. device capability) requests.
   */
  private DRNodeInfo m_nodeInfo;

  /**
   * The capabiliites (e.g. classOID, mgmtOnly) requested in this request.
   */
  private int m_capsToTest;

  /**
   * The capabiliites (e.g. classOID, mgmtOnly) that have currently been tested in this request.
   */
  private int m_capsTested;
  
  /**
   * The number of retries to use when doing SNMP access.
   */
  private int m_retries;

  /**
   * The timeout duration to use when doing SNMP access.
   */
  private int m_timeout;
  
  /**
   * The SNMP community strings (read or write) used when doing SNMP access.
   * Candidate communities are tested until one succeeds.
   */
  private BRSnmpCommunity[] m_snmpCommunityCandidates;
  
  /**
   * The SNMP community string (read or write) used to do the last SNMP Access.
   */
  private BRSnmpCommunity m_snmpCommunity;

  /**
   * The index of the current community string being tested.
   */
  private int m_communityIndex;

  /**
   * The stage of SNMP access that this request is in.
   */
  private int m_snmpStage;
  
  /**
   * The OID associated with this request's SNMP access.
   */
  private String m_oid;

  /**
   * The data retrieved via SNMP access.
   */
  private Object m_snmpData;
  
  /**
   * Indicates whether or not this request has management information.
   */
  private boolean m_bMgmtInfo;

  /**
   * SNMP GET request
   */
  public static final int SNMP_GET = 0;

  /**
   * SNMP SET request
   */
  public static final int SNMP_SET = 1;

  /**
   * Constructor for the BRCapabilityRequest class.
   * 
   * @param nodeInfo node information for the discovered device.
   * @param caps requested capabilities for the device.
   * @param snmpCommunityCandidates SNMP community candidates for SNMP access.
   */
  BRCapabilityRequest(DRNodeInfo nodeInfo, int caps, BRSnmpCommunity[] snmpCommunityCandidates)
  {
    m_nodeInfo = nodeInfo;
    m_capsToTest = caps;
    // The retry and timeout values are resolved once, here. Later changes to the settings do not
    // affect a request that already exists.
    InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue((DRNodeID)nodeInfo.getId(), true);

    // if device retry timeout not found, use the subnet's.  If not found, use top level.
    if (retryTimeout == null)
    {
      // if the subnet can't be determined, then the top level retry/timeout value is used
      DRSubnetInfo sub = RetryTimeoutValueFactory.getInstance().getSubnetDeviceBelongsTo(nodeInfo.getIpAddressAt(0));
      if (sub != null)
        retryTimeout = RetryTimeoutValueFactory.getInstance().getSubnetRetryTimeoutValue((DRSubnetID)sub.getId(), true);
      else
        retryTimeout = RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue();
    }
    // m_retries and m_timeout are copied out of whichever level was found: device, subnet or top
    // level.
    m_retries = retryTimeout.getSnmpRetries();
    m_timeout = retryTimeout.getSnmpTimeout();    
    m_bMgmtInfo = false;
    m_snmpCommunityCandidates = snmpCommunityCandidates;
    // m_snmpCommunity records the community of the last access. It stays null until
    // setSnmpCommunity is called and is separate from the candidate index.
    m_snmpData = null;
    m_snmpCommunity = null;
    // Besides setting the stage, this resets the candidate index to 0, so the request starts at
    // the first community. m_oid is left null until setOid is called.
    setSnmpStage(SNMP_GET);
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
   * Returns the SNMP community string (read or write) used to do the last SNMP
   * access for this request.
   * 
   * @return the SNMP community string (read or write) used to do the last SNMP
   * access for this request.
   */
  public BRSnmpCommunity getSnmpCommunity()
  {
    return m_snmpCommunity;
  }

  /**
   * Sets the SNMP community string used to do the last SNMP response access
   * event to this request.
   * 
   * @param community - SNMP community string used to do the last SNMP
   * response  access to this request.
   */
  public void setSnmpCommunity(BRSnmpCommunity community)
  {
    m_snmpCommunity = community;
  }
  
  /**
   * Returns the requested capabilities (e.g. classOID, mgmtOnly).
   * 
   * @return the requested capabilities (e.g. classOID, mgmtOnly).
   */
  int getCapsToTest()
  {
    return m_capsToTest;
  }
  
  /**
   * Sets the requested capabilities (e.g. classOID, mgmtOnly).
   * 
   * @param caps the requested capabilities (e.g. classOID, mgmtOnly).
   */
  void setCapsToTest(int caps)
  {
    m_capsToTest = caps;
  }
  
  /**
   * Returns the number of retries used when doing SNMP access.
   * 
   * @return the number of retries used when doing SNMP access.
   */
  int getRetries()
  {
    return m_retries;
  }

  /**
   * Returns the timeout duration used when doing SNMP access.
   * 
   * @return the timeout duration used when doing SNMP access.
   */
  int getTimeout()
  {
    return m_timeout;
  }

  /**
   * Sets the SNMP stage.
   * 
   * @param snmpStage the SNMP stage.
   */
  void setSnmpStage(int snmpStage)
  {
    m_snmpStage = snmpStage;
    // Every stage change restarts the candidate list. Each stage (GET, then SET) therefore tries
    // all communities again from the first.
    m_communityIndex = 0;
  }

  /**
   * Returns the SNMP stage.
   * 
   * @return the SNMP stage.
   */
  int getSnmpStage()
  {
    return m_snmpStage;
  }
  
  /**
   * Returns the OID associated with this request's SNMP access.
   * 
   * @return the OID associated with this request's SNMP access.
   */
  String getOid()
  {
    return m_oid;
  }
  
  /**
   * Sets the OID associated with this request's SNMP acces.
   * 
   * @param oid OID associated with this request's SNMP acces.
   */
  void setOid(String oid)
  {
    m_oid = oid;
  }
  
  /**
   * Returns the data retrieved via SNMP access.
   * 
   * @return the data retrieved via SNMP access.
   */
  Object getSnmpData()
  {
    return m_snmpData;
  }
  
  /**
   * Sets the data retrieved via SNMP access.
   * 
   * @param snmpData data retrieved via SNMP access.
   */
  void setSnmpData(Object snmpData)
  {
    m_snmpData = snmpData;
  }
  
  /**
   * Gets the current SNMP community candidate.
   * 
   * @return the current SNMP community candidate.
   */
  BRSnmpCommunity getCurrentSnmpCommunityCandidate()
  {
    BRSnmpCommunity retVal = null;
    
    // Returns null when there are no candidates or when the index has moved past the last one. For
    // example, with 3 candidates, after 3 calls to nextSnmpCommunityCandidate the index is 3 and
    // the result is null. A null candidate array throws NullPointerException here.
    if ((m_snmpCommunityCandidates.length != 0) && (m_communityIndex < m_snmpCommunityCandidates.length))
      retVal = m_snmpCommunityCandidates[m_communityIndex];
        
    return retVal;
  }
 
  /**
   * Sets the current SNMP community candidate to the next in the array of candidates
   * (if possible).
   * 
   * @return true if another SNMP community candidate exists, false if no more.
   */
  boolean nextSnmpCommunityCandidate()
  {
    boolean retVal = false;
    
    // The index advances even when false is returned. With 2 candidates: at index 0 this returns
    // true and moves to 1; at index 1 it returns false and moves to 2, after which the current
    // candidate is null. With an empty array, length - 1 is -1, so the result is always false.
    if (m_communityIndex < (m_snmpCommunityCandidates.length - 1))
      retVal = true;
    m_communityIndex++;

    return retVal;
  }
  
  /**
   * Sets whether or no this request has management information.
   * 
   * @param bMgmtInfo true if request has management information, false otherwise.
   */
  void setHasMgmtInfo(boolean bMgmtInfo)
  {
    m_bMgmtInfo = bMgmtInfo;
  }
  
  /**
   * Returns whether or no this request has management information.
   * 
   * @return true if request has management information, false otherwise.
   */
  boolean getHasMgmtInfo()
  {
    return m_bMgmtInfo;
  }
} // end of class BRCapabilityRequest
