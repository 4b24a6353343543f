/*
 * Sizes a single-unit bridge device from a poll. One request gathers per-port interface and bridge
 * table columns plus two device-wide values. The response is turned into a stack holding units,
 * and each unit gets one port for each row of the bridge port table. The field m_currentIfIndex
 * holds the interface index of the port being built. The per-port hooks that read it (interface
 * index, admin status, link state) therefore give meaningful answers only while buildNodeModel is
 * inside its port loop.
 */
package com.calvavex.wsd.tns.server.models.sizing.contentswitch;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

public class NMContentSwitchSizing extends NMSizingElement
        implements NMContentSwitchSizingConsts {
    protected NWRequest createMainPollReq() {
        NWRequest req = createRequest();

        req.addAttribute(PORT_IFSPEED, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_LINK_STATE, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PHYS_ADDRESS, -1, TABLE_INDEX, null, 0);
        req.addAttribute(DOT1D_BASE_IF_INDEX, -1, TABLE_INDEX, null, 0);
        req.addAttribute(EGRESS_PORTS, -1, TABLE_INDEX, null, 0);
        req.addAttribute(UNTAGGED_PORTS, -1, TABLE_INDEX, null, 0);
        
        
        req.addAttribute(AGING_TIMEOUT, 0, DEVICE_INDEX, null, 0);
        req.addAttribute(VLAN_STATUS, 0, DEVICE_INDEX, null, 0);        
                        
        // Control the table indexing at low level
        req.setRemoveZeroTableIndex();

        return req;
    }

    protected void mainPollResponse(NWRequest req, ResizeCBData info) {
        // CacheFlush runs before the superclass handles the response, so any cache reads made
        // during that handling come after the flush.
        CacheFlush();
        super.mainPollResponse(req, info);
    }

    protected void buildNodeModel(NWRequest req) {
        NMDeviceBuilder stackNode = addStackToNodeModel();
        
        // MAX_NUM_UNITS is 1, so this runs once, for unit "1".
        for (int unit = 1; unit <= MAX_NUM_UNITS; unit++) {
            NMDeviceBuilder unitNode = null;
            DRUnitInfo unitInfo = null;
            String unitIndex = String.valueOf(unit);

            unitInfo = createUnitInfo(unit, unitIndex, req);
            unitNode = addUnitToStack(stackNode, unitInfo);
            String portIndex = "";
            m_currentIfIndex = "";
            NWValueInfo valInfo = new NWValueInfo();
            int portCount = 0;
            // Starting from an empty index, each call returns the next row of the bridge port
            // table. The row's value is an interface index and its index is the bridge port
            // number.
            while (req.nextGoodValue(DOT1D_BASE_IF_INDEX, 0, portIndex, valInfo)) {
                portCount ++;
                // This is set before createPortInfo so that getPortIfIndex, isPortEnabled and
                // isPortLinkPresent, which read this field, all refer to this row.
                m_currentIfIndex = valInfo.getValue();
                // The port number is the interface index of the bridge port
                portIndex = valInfo.getValue();
                // A non-numeric value throws NumberFormatException here.
                int port = Integer.valueOf(portIndex);
                // Example: a row at index 5 whose value is 10 yields port 10 and port index
                // "1.10".
                DRPortInfo portInfo = createPortInfo(unit, port, (new StringBuffer()).append(unit).append(INDEX_SEPERATOR).append(portIndex).toString(), req);

                addPortToUnit(unitNode, portInfo);
                // Only the first port found supplies the unit's MAC address.
                if ((unitInfo != null) && (portCount == 1)) {
                    setUnitMacAddress(req, unitInfo, portInfo);
                }
                // The walk continues from this row's own index (5 in the example), not from its
                // value, which was used only to build the port.
                portIndex = valInfo.getIndex();
            }
        }
    }
    
    /************************************************************************
     * The data members
     ************************************************************************/
    private String m_currentIfIndex;

    protected int getPortIfIndex(int unit, int port, String index, Object data) {
        // Ignores its arguments. It throws NumberFormatException if called while the field is
        // empty, as it is before the first row is read.
        return Integer.valueOf(m_currentIfIndex);
    }
    
    protected long getPortEgressSpeed(int unit, int port, String index,
                                      Object data) {
        // Default speed, kept when no ifSpeed value is found for this port.
        long speed = 10000000L;
        // The port number is the interface index, so it keys the ifSpeed lookup directly.
        String portIfIndex = Integer.toString(port);
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_IFSPEED, portIfIndex, valInfo)) {
            // An unparseable speed throws NumberFormatException.
            speed = Long.parseLong(valInfo.getValue());
        }

        // Fall back to a default speed on LAN ports when none was reported
        speed =
                initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port,
                                                                                    index,
                                                                                    data));
        DEPortSpeed l_dePortSpeed = new DEPortSpeed();
        return l_dePortSpeed.getDRPortSpeed(speed);
    }

    protected int getDuplexMode(int unit, int port, String index, Object data) {
        // Duplex mode is not supported for this device
        return 2;
    }

    protected int getPortMedia(int unit, int port, String index, Object data) {
        int mediaType = -1;
        // Only unit 1 has a known layout: ports 1–12 give 0 and ports 13–14 give 1. Anything else,
        // such as port 15 or any port on another unit, stays -1.
        if (unit == 1) {
            if (port >= 1 && port <= 12) {
                mediaType = 0;
            } else if (port >= 13 && port <= 14) {
                mediaType = 1;
            }
        }
        return mediaType;
    }

    protected boolean isPortEnabled(int unit, int port, String index,
                                    Object data) {

        NWRequest req = (NWRequest) data;
        String status = "";

        NWValueInfo valInfo = new NWValueInfo();

        // The lookup uses m_currentIfIndex rather than the port argument. A missing value leaves
        // status empty, so the port counts as disabled.
        if (getValueFromRequest(req, PORT_ADMIN_STATUS, m_currentIfIndex,
                                valInfo)) {
            status = valInfo.getValue();
        }
        return status.equals(ENABLED);
    }

    protected boolean isPortLinkPresent(int unit, int port, String index,
                                        Object data) {
        NWRequest req = (NWRequest) data;
        boolean bLinkPresent = false;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();
        // Unlike isPortEnabled, this reads the request directly with 0. No reported value means no
        // link.
        if (req.getValue(PORT_LINK_STATE, 0, m_currentIfIndex,
                         valInfo)) {
            status = valInfo.getValue();
            bLinkPresent = status.equals(ENABLED);
        }
        return bLinkPresent;
    }

    protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo,
                                     DRPortInfo portInfo) {
        int ifIndex = portInfo.getIfIndex();
        
        NWValueInfo valInfo = new NWValueInfo();
        
        // The lookup is keyed by the port's interface index. If no value is found, the unit's MAC
        // address is left unchanged.
        if (getValueFromCache(req, PHYS_ADDRESS,
                            String.valueOf(ifIndex), valInfo)) {
            DRMacAddress macAddress = new DRMacAddress();
            macAddress.setValue(valInfo.getValue());
            unitInfo.setMacAddress(macAddress);
        }
    }

    protected void setAddressAgingTimeout(NWRequest req) {
        NWValueInfo valInfo = new NWValueInfo();
        
        // A missing or non-integer aging time is recorded as -1.
        if (req.getValue(AGING_TIMEOUT, 0,
                DEVICE_INDEX, valInfo)) {
            try {
                m_addressAgingTimeout =
                        Integer.valueOf(valInfo.getValue()).intValue();
                
            } catch (Exception e) {
                m_addressAgingTimeout = -1;
            }
        } else {
            m_addressAgingTimeout = -1;
        }
    }

    public int isAgentVersionSupported() {
        return 1;
    }

    public String getUnitTypePropertyKey(int unit) {
        // Both property keys return the node's sysObjectID, whatever the unit.
        return m_nodeInfo.getSysObjectID();
    }
    
    public String getUnitPartNumberPropertyKey(int unit) {
        return m_nodeInfo.getSysObjectID();
    }
}
