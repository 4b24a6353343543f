package com.calvavex.wsd.tns.client.map.psmsg;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * All five references are set only in the constructor, and any of them may be null.
 */
public class LinkInfoChangeDetails implements Serializable
{
  private DRLinkInfo     m_linkInfo;
  private DRMapItemInfo  m_mapItem1Info;
  private DRPortInfo     m_port1Info;
  private DRMapItemInfo  m_mapItem2Info;
  private DRPortInfo     m_port2Info;
  // duplex mode, resilience mode and tooltip of each link end, end A first
  private Vector         m_ifChangeDetails = new Vector();

  /**
   * Creates the details of a link change described by its link ends only,
   * which are added with addIfChangeDetails.
   */
  public LinkInfoChangeDetails () {
  }

  /**
   * Adds the details of the next link end.
   */
  public void addIfChangeDetails (int duplexMode, int resilienceMode, String toolTip) {
    m_ifChangeDetails.addElement(new Object[] {new Integer(duplexMode), new Integer(resilienceMode), toolTip});
  }

  /**
   * LinkInfoChangeDetails encapsulates the mapItem and ports at either end of
   * the link and the LinkInfo object.  Together with the change type
   * they describe the details of the link change.
   */
  public LinkInfoChangeDetails (DRLinkInfo linkInfo,
                                DRMapItemInfo mapItem1Info, DRPortInfo portInfo1,
                                DRMapItemInfo mapItem2Info, DRPortInfo portInfo2) {
    m_linkInfo = linkInfo;
    m_mapItem1Info = mapItem1Info;
    m_port1Info = portInfo1;
    m_mapItem2Info = mapItem2Info;
    m_port2Info = portInfo2;
  }

  public DRMapItemInfo getMapItem1Info() {
    return (m_mapItem1Info);
  }

  public DRPortInfo getPort1Info() {
    return (m_port1Info);
  }

  public DRMapItemInfo getMapItem2Info() {
    return (m_mapItem2Info);
  }

  public DRPortInfo getPort2Info() {
    return (m_port2Info);
  }

  public DRLinkInfo getLinkInfo() {
    return (m_linkInfo);
  }

  /**
   * Returns true if the known ports at the ends of this link carry a
   * trunk ID.
   */
  public boolean isTrunkLink() {
    // -1 stands for "no trunk ID", and a missing port counts the same way.
    int port1TrunkID = -1;
    int port2TrunkID = -1;

    if (m_port1Info != null) {
      port1TrunkID = m_port1Info.getTrunkID();
    } // end of if (m_port1Info != null)

    if (m_port2Info != null) {
      port2TrunkID = m_port2Info.getTrunkID();
    } // end of if (m_port2Info != null)

    // A known port without a trunk ID rules the link out. Example: port1 trunk 3 with port2 null
    // gives true; port1 trunk 3 with port2 present at -1 gives false; both ports null gives false.
    return ((port1TrunkID != -1 && port2TrunkID != -1) ||
            (port1TrunkID != -1 && m_port2Info == null) ||
            (port2TrunkID != -1 && m_port1Info == null));
  } // end of isTrunkLink() method

} // end of class LinkInfoChangeDetails
