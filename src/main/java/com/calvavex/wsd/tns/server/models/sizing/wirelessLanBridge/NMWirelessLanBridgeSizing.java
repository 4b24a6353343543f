package com.calvavex.wsd.tns.server.models.sizing.wirelessLanBridge;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.RADIUSSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing for a standalone wireless LAN bridge: one unit, one port, plus RADIUS details.
 */
public class NMWirelessLanBridgeSizing
        extends NMSizingElement
        implements NMWirelessLanBridgeSizingConsts {

    /**
     * Creates the main request to be delivered to the stack for polling.
     */
    protected NWRequest createMainPollReq() {
        // Create a new NWRequest.
        NWRequest req = createRequest();

        // Port attributes are requested only for instance "2", which equals PORT1_IF_INDEX. The
        // software version is requested at instance "0".
        req.addAttribute(PORT_IFSPEED, 0, "2", null, 0);
        req.addAttribute(PORT_ADMIN_STATUS, 0, "2", null, 0);
        req.addAttribute(PORT_LINK_STATE, 0, "2", null, 0);
        req.addAttribute(PHYS_ADDRESS, 0, "2", null, 0);
        req.addAttribute(SW_VERSION, 0, "0", null, 0);

        // Get RADIUS attributes
        RADIUSSizing.addRADIUSAttributesToRequest(req);

        req.setRemoveZeroTableIndex();

        return req;
    }

    // In addition to perfoming the normal mainPollResponse()
    // we also need to flush the CacheManager to ensure that the
    // cache retrieves it's updated values from the network
    // at the next polling interval.
    protected void mainPollResponse(NWRequest req, ResizeCBData info) {
        // First flush the Cache Manager.
        CacheFlush();

        // Now perform the standard main poll handling.
        super.mainPollResponse(req, info);
    }

    /**** Node Model Building Methods ****/

    // Builds the Node Model for the standalone unit
    protected void buildNodeModel(NWRequest req) {
        // Build the basic stack.
        NMDeviceBuilder stackNode = addStackToNodeModel();

        // Create a variable to hold units and ports so that they can be
        // modified by all sections of the code.
        NMDeviceBuilder unitNode = null;
        DRUnitInfo unitInfo = null;
        DRPortInfo portInfo;

        // Create the unit records for the stack.
        unitInfo = createUnitInfo(1, "1", req);
        unitNode = addUnitToStack(stackNode, unitInfo);

        // Create the port 1 object
        portInfo = createPortInfo(1, 1, "1.1", req);
        addPortToUnit(unitNode, portInfo);

        // Now get and set the MAC Address for this device - needs to be done
        // after the port records have been created as it uses the port's ifIndex.
        if (unitInfo != null) {
            setUnitMacAddress(req, unitInfo, portInfo);
        }
    }

    /**** RADIUS Sizing Methods ****/

    // Return the details of the RADIUS authentication
    protected DRRADIUSInfo extractRADIUSInformation(NWRequest req) {
        return RADIUSSizing.extractRADIUSInformation(req);
    }

    /***** Data Extraction Methods *****/

    protected int getPortIfIndex(int unit, int port, String index, Object data) {
        // hard coded to the ifIndex of port 1
        return PORT1_IF_INDEX;
    }

    /**
     * The port's ifIndex is used as the ifIndex instance. The speed is parsed as a long.
     */
    protected long getPortEgressSpeed(int unit, int port, String index, Object data) {

        long speed = 10000000;
        String portIfIndex = Integer.toString(getPortIfIndex(unit, port, index, data));
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req, PORT_IFSPEED, portIfIndex, valInfo))
            speed = Long.valueOf(valInfo.getValue()).longValue();
        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));

        DEPortSpeed portSpeed = new DEPortSpeed();
        return portSpeed.getDRPortSpeed(speed);
    }

    protected int getDuplexMode(int unit, int port, String index, Object data) {
        return 2; // DEFAULT
    }

    /**
     * Media is reported as 0 for every port.
     */
    protected int getPortMedia(int unit, int port, String index, Object data) {
        return 0;
    }

    /**
     * Returns null, not "", when the version is absent.
     */
    protected String getUnitAgentVersion(int unit, String index, Object data) {
        String version = null;
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(SW_VERSION, 0, "0", valInfo))
            version = valInfo.getValue();
        return version;
    }

    // get the "UnitType" from the properties file
    protected String getUnitType(int unit, String index, Object data) {
        // Unit type and part number come from the property file selected by index, keyed by the
        // node's sysObjectID rather than by a polled value.
        String sysOID = m_nodeInfo.getSysObjectID();
        return getPropertyValue(getPropertyFilePath(index), "UnitType", sysOID);
    }

    protected String getUnitPartNumber(int unit, String index, Object data) {
        String sysOID = m_nodeInfo.getSysObjectID();
        return getPropertyValue(getPropertyFilePath(index), "PartNumber", sysOID);
    }

    /**
     * Ignores unit and port and always reads ifAdminStatus at PORT1_IF_INDEX. Only "up" counts as
     * enabled.
     */
    protected boolean isPortEnabled(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;
        String status = "";

        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req, PORT_ADMIN_STATUS, Integer.toString(PORT1_IF_INDEX), valInfo)) {
            status = valInfo.getValue();
        }
        return status.equals(ENABLED);
    }

    protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;
        boolean bLinkPresent = false;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();

        // Like isPortEnabled, this reads instance PORT1_IF_INDEX whatever port is asked for.
        if (req.getValue(PORT_LINK_STATE, 0, Integer.toString(PORT1_IF_INDEX), valInfo)) {
            status = valInfo.getValue();
            bLinkPresent = status.equals(ENABLED);
        }
        return bLinkPresent;
    }

    /**
     * Looks up ifPhysAddress through the cache, keyed by the port's ifIndex, which getPortIfIndex
     * fixes at 2. The MAC stays unset when no value is found.
     */
    protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo) {
        // Get the IfIndex of the port
        int ifIndex = portInfo.getIfIndex();
        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromCache(req, PHYS_ADDRESS, String.valueOf(ifIndex), valInfo)) {
            DRMacAddress macAddress = new DRMacAddress();
            macAddress.setValue(valInfo.getValue());
            unitInfo.setMacAddress(macAddress);
        }
    }
}
