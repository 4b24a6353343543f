package com.calvavex.wsd.tns.server.models.spanningtree.switch4007;

import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.switch4007.NMSwitch4007Utilities;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfo;

import java.util.Vector;

/**
 * A node model for returning spanningtree information from a 3COM Switch 4007. 
 */
public class Switch4007SpanningTree 
  extends NMSpanningTreeElement
{

  private Vector                m_unitIndices;
  private String                m_currentUnitID;
  private NMSizingInterface     m_sizingIf;
  private Vector                m_spanningTreePortInfo;

  /**
   * Send requests for ports on a unit by unit basis.
   */
  protected void retrieveSpanningTreeInfo() 
  {
    // Looked up without creating it. If it is absent there is no unit data, and the client is told
    // the request failed.
    m_sizingIf = 
      (NMSizingInterface)m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
                                                        null,
                                                        false);  // No creation.

    if (m_sizingIf == null) {
      // There's no unit information about this node, so we tell the client
      // that we were unsuccessful.

      returnPortInfoToClient(null,
                             false);  // unsuccessful
    } else {

      // There is unit information about this model so use it.

      m_spanningTreePortInfo = new Vector();
      m_unitIndices = new Vector(5);
      
      // Extract the unit index from all of the ports.
      for (int i = 0 ; i < m_ports.length ; i++) {
        // Collects each distinct unit index once, in the order the ports first show it, so each
        // unit gets one request.
        String unitID = m_ports[i].getUnitIndex();
        if (m_unitIndices.contains(unitID) == false) {
          m_unitIndices.add(unitID);
        }
      }
  
      // Now send a request to retrieve spanningtree information about a unit.
      sendRequestForNextUnit();
    }
  }

  // ***************************************************************************
  // ***************************************************************************
  // Support methods
  // ***************************************************************************
  // ***************************************************************************

  private void sendRequestForNextUnit()
  {
    String communityStringSuffix = null;
    DRUnitInfo unitInfo = null;

    // Skips units that have no community string suffix. Every unit tried is removed from
    // m_unitIndices whether or not it is used.
    while (   ((communityStringSuffix == null) || (communityStringSuffix == ""))
              && (m_unitIndices.size() > 0)) {

      // m_currentUnitID tells handlePortInfoResponse which ports belong to the reply.
      m_currentUnitID = (String)m_unitIndices.remove(0);
      unitInfo = m_sizingIf.getUnitInfo(m_currentUnitID);

      communityStringSuffix = 
        NMSwitch4007Utilities.getCommunityStringSuffixForUnit(unitInfo);
    }

    // Finishes with whatever was collected from earlier units and reports success.
    if ((unitInfo == null) || (communityStringSuffix == null) || (communityStringSuffix == "")) {

      NMSpanningTreePortInfo[] info = null;

      if (m_spanningTreePortInfo != null) {
        info = (NMSpanningTreePortInfo[]) m_spanningTreePortInfo.toArray(new NMSpanningTreePortInfo[0]);
      }
      // All units examined, send information to client.
      returnPortInfoToClient(info,
                             true);  // Successful
    } else {

      // Found unit information so send spanningtree port info request.
      NWRequest req = new NWRequest(m_mibName, 
                                    m_nodeInfo,
                                    communityStringSuffix,
                                    communityStringSuffix);

      // Add ports from current unit into request.
      for (int i = 0 ; i < m_ports.length ; i++) {
        // Only ports on the current unit go into this request.
        if (m_ports[i].getUnitIndex().equals(m_currentUnitID)) {
          addPortToRequest(m_ports[i], req);
        }
      }

      // The response handler extracts this unit's ports and then calls sendRequestForNextUnit, so
      // units are queried one at a time.
      getDataAsync(req,
                   new NWSnmpEventInterface() {
                     public void handleSnmpEvent(NWSnmpEvent e) {
                       handlePortInfoResponse(e);
                     }
                   },
                   null);
    }
  }

  protected void handlePortInfoResponse(NWSnmpEvent event)
  {
    NWRequest response = event.getRequest();

    // An error on any unit ends the whole request with null info. Port info gathered from earlier
    // units is not returned.
    if (response.getRequestIsInError()) {
      returnPortInfoToClient(null,
                             false);  // Unsuccessful.
    }
    else {
      // Now we know the request succeeded, extract the spanningtree 
      // port information.
      for (int i = 0 ; i < m_ports.length ; i++) {
        if (m_ports[i].getUnitIndex().equals(m_currentUnitID)) {
          NMSpanningTreePortInfo info =
            extractPortInfoFromResponse(m_ports[i], response);

          // Ports with no extractable info are left out, so the result can hold fewer entries than
          // m_ports.
          if (info != null) {
            m_spanningTreePortInfo.addElement(info);
          }
        }
      }

      // Now do the next unit information...
      sendRequestForNextUnit();
    }
  }

}
