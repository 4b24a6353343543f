package com.calvavex.wsd.tns.server.models.sizing.switch4007;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.Proprietary3ComVLANSizing;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Vector;

/**
 * VLAN sizing of a Switch 4007: reads the 3Com VLAN tables with the sizing request, then builds
 * the node's VLANs from the response and the ports of the units sized so far.
 */
class NMSwitch4007VLANSizing
{
    private NMSwitch4007Sizing m_sizing;
    private DRNodeInfo m_nodeInfo;
    private NWRequest m_request = null;
    private Vector m_ports = new Vector();

    NMSwitch4007VLANSizing(NMSwitch4007Sizing sizing, DRNodeInfo nodeInfo)
    {
        m_sizing = sizing;
        m_nodeInfo = nodeInfo;
    }

    /**
     * Adds the VLAN attributes to the sizing request.
     * @return the number of requests added
     */
    int addVLANAttributesToSizingRequest(NWRequest req, boolean supportsLayer3)
    {
        Proprietary3ComVLANSizing.addVLANAttributesToSizingRequest(req);
        return 5;
    }

    /**
     * Records a sized unit's ports, whose VLAN membership getVLANs fills in.
     */
    void createUnitVLANInformation(NWRequest req, DRUnitInfo unitInfo, boolean isLayer3Module)
    {
        m_request = req;
        if (unitInfo.getPorts() != null)
        {
            m_ports.addAll(unitInfo.getPorts());
        }
    }

    /**
     * @return the VLANs of the response, or null when no unit was sized
     */
    NMVLANInfo[] getVLANs()
    {
        if (m_request == null)
        {
            return null;
        }
        DRPortInfo[] ports = (DRPortInfo[]) m_ports.toArray(new DRPortInfo[m_ports.size()]);
        return Proprietary3ComVLANSizing.extractVLANInfoFromResponse(m_request, m_nodeInfo, ports);
    }
}
