package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;

/** 
* Package for structuring the information regarding 
* a node behind an exclusive node.
*/
public class TPExclusiveNodeInfo {

  private DRNodeID        m_newNodeID;           // The NODE ID of the node behind the 
                                                 // exclusive node
  private DRNodeID        m_originatingNodeID;   // The NODE ID of the Exclusive Node
  private DRPortMacInfo   m_portMacInfo;         // Contains the List of MAC addresses
                                                 // of the nodes behind the exclusive 
                                                 // node.

  // CONSTRUCTOR(S)
  public TPExclusiveNodeInfo (DRNodeID originatingNodeID, DRNodeID newNodeID,
                              DRPortMacInfo portMacInfo)
  {
    // Watch the argument order: the exclusive node comes first and the node behind it second. The
    // references are stored as given.
    m_originatingNodeID = originatingNodeID;
    m_newNodeID         = newNodeID;
    m_portMacInfo       = portMacInfo;
  }

  public DRNodeID getOriginatingNodeID () {
    return m_originatingNodeID;
  }

  public DRNodeID getNewNodeID () {
    return m_newNodeID;
  }

  public DRPortMacInfo getPortMacInfo () {
    return m_portMacInfo;
  }
}
