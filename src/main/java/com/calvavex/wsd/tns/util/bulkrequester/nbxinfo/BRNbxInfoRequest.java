/*
 * Holds one node's state for a bulk query of NBX phone-system web data. The requester sets the
 * device type from the node's system OID and keeps the open HTTP connection while the download
 * runs. It then stores the parsed phone, connection, card, version and QoS values before the
 * request is finished. Setters other than the connection and NCP ones are package-private, so
 * results are written from within this package and read by clients through the public getters.
 */
package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWHttpConnection;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

import java.util.Vector;

public class BRNbxInfoRequest
  extends BRRequest
{
  /**
   * Node being probed; may be null, in which case the type stays 0 and the request is finished as
   * not an NBX device.
   */
  private DRNodeInfo m_nodeInfo;
  private boolean m_bNbxDevice;
  private NWHttpConnection m_connection;
  private Vector m_phoneList;
  private Vector m_connextionList;
  private Vector m_cards;
  private String m_version;
  private String m_agentVersion;
  private boolean m_bIsVersionSupported;
  private String m_ipTos;
  private String m_vlanPriority;
  private boolean m_bParseError;
  /**
   * Stays 0 until a recognised OID sets one of the type constants below; any other value marks the
   * node as not an NBX.
   */
  private int m_nbxType;
  private boolean m_bAuthRetried;  // already retried with the default credentials
  
  /**
   * Type codes 1 to 4; the requester treats exactly these four values as an NBX device.
   */
  protected static final int NBX100 = 1;
  protected static final int NBX250 = 2;
  protected static final int NBX500 = 3;
  protected static final int NBX750 = 4;
  
  BRNbxInfoRequest(DRNodeInfo nodeInfo)
  {
      this.m_nodeInfo = nodeInfo;
      this.m_bNbxDevice = false;
      this.m_nbxType = 0;
  }
  
  public DRNodeInfo getNodeInfo() {return this.m_nodeInfo;}
  
  void setIsNbxDevice(boolean bNbxDevice)
  {
      this.m_bNbxDevice = bNbxDevice;
  }
  
  public boolean getIsNbxDevice()
  {
      return this.m_bNbxDevice;
  }
  
  void setType(int nbxType)
  {
      this.m_nbxType = nbxType;
  }
  
  public int getType()
  {
      return this.m_nbxType;
  }
  
  void setVersion(String version)
  {
      this.m_version = version;
  }
  
  public String getVersion()
  {
      return this.m_version;
  }
  
  void setAgentVersion(String agentVersion)
  {
      this.m_agentVersion = agentVersion;
  }
  
  public String getAgentVersion()
  {
      return this.m_agentVersion;
  }
  
  void setVersionSupported(boolean versionSupported)
  {
      this.m_bIsVersionSupported = versionSupported;
  }
  
  public boolean isVersionSupported()
  {
      return this.m_bIsVersionSupported;
  }
  
  void setIpTos(String ipTos)
  {
      this.m_ipTos = ipTos;
  }
  
  public String getIpTos()
  {
      return this.m_ipTos;
  }
  
  void setPriority(String vlanPriority)
  {
      this.m_vlanPriority = vlanPriority;
  }
  
  public String getPriority()
  {
      return this.m_vlanPriority;
  }
  
  public Vector getPhoneList()
  {
      return this.m_phoneList;
  }
  
  void setPhoneList(Vector phoneList)
  {
      this.m_phoneList = phoneList;
  }
  
  public Vector getConnextionsList()
  {
      return this.m_connextionList;
  }
  
  void setConnextionList(Vector connextionList)
  {
      this.m_connextionList = connextionList;
  }
  
  public Vector getCards()
  {
      return this.m_cards;
  }
  
  void setCards(Vector cards)
  {
      this.m_cards = cards;
  }
  
  /**
   * Non-null only while a download is outstanding; handleHttpEvent clears it once the response has
   * been parsed.
   */
  public NWHttpConnection getConnection()
  {
      return this.m_connection;
  }
  
  public void setConnection(NWHttpConnection connection)
  {
      this.m_connection = connection;
  }
  
  /**
   * One-way flag with no reset, so a request gets at most one credential retry.
   */
  void setAuthRetried()
  {
      this.m_bAuthRetried = true;
  }
  
  boolean getAuthRetried()
  {
      return this.m_bAuthRetried;
  }
  
  void setIsParseError(boolean bErr)
  {
      this.m_bParseError = bErr;
  }
  
  public boolean getIsParseError()
  {
      return this.m_bParseError;
  }

    /**
     * Stores the credentials and retry settings on the node info itself, so they travel with the
     * DRNodeInfo rather than with this request.
     */
    public void setNodeInfoNcpParameters(DRNcpInfo ncpInfo) {
        this.m_nodeInfo.setNcpInfo(ncpInfo);
    }

    public DRNcpInfo getNodeInfoNcpParameters() {
        return this.m_nodeInfo.getNcpInfo();
    }
}
