package com.calvavex.wsd.tns.server.models.sizing.webcache;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRWebcacheInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface;

/**
 * Sizing for a single-unit webcache. It builds one stack with one unit, takes its ports from the
 * bridge port table, and fetches the caching mode and default gateway asynchronously through the
 * webcache interface.
 */
public class NMWebcacheSizing
        extends NMSizingElement
        implements NMWebcacheSizingConsts {
    /**
     * Set in buildNodeModel. It stays null when the container has no webcache interface, and then
     * no caching mode or gateway is requested.
     */
    NMWebcacheInterface m_webcacheElement;
    /**
     * Maps port number to ifIndex string, starting at index 1, with slot 0 unused. Only
     * buildNodeModel fills it, so the per-port getters depend on it having run first.
     */
    private String[] m_currentIfIndex;

    /**
     * Creates the main request to be delivered to the stack for polling.
     */
    protected NWRequest createMainPollReq() {
        // Create a new NWRequest.
        NWRequest req = createRequest();

        // Every attribute is requested with -1 and TABLE_INDEX, the same form for port and unit
        // values alike.
        req.addAttribute(PORT_IFSPEED, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_IFINDEX, -1, TABLE_INDEX, null, 0);
        req.addAttribute(DOT1D_BASE_IF_INDEX, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_LINK_STATE, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PHYS_ADDRESS, -1, TABLE_INDEX, null, 0);

        req.addAttribute(SW_VERSION, -1, TABLE_INDEX, null, 0);
        req.addAttribute(HW_VERSION, -1, TABLE_INDEX, null, 0);
        req.addAttribute(UNIT_TYPE, -1, TABLE_INDEX, null, 0);
        req.addAttribute(UNIT_SERIAL_NUMBER, -1, TABLE_INDEX, null, 0);

        req.setRemoveZeroTableIndex();

        return req;
    }

    /**** Polling Resize Handling ****/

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

    // Builds the Node Model for the webcache.
    protected void buildNodeModel(NWRequest req) {
        // Build the basic stack.
        NMDeviceBuilder stackNode = addStackToNodeModel();

        // Create a variable to hold units and ports so that they can be
        // modified by all sections of the code.
        int unit = 1;
        NMDeviceBuilder unitNode = null;
        DRUnitInfo unitInfo = null;
        NWValueInfo valInfo = new NWValueInfo();
        DRPortInfo portInfo;

        String portIndex = "";
        String strPortNum = "";

        // Create the unit records for the stack.
        unitInfo = createUnitInfo(unit, "1", req);

        // Pick up the serial number from the device and store it on the unit and node.
        String serialNumber = getUnitSerialNumber(1, "1", req);
        // The same serial number is stored on both the unit record and the node.
        unitInfo.setStackUnitSerialNumber(serialNumber);
        m_nodeInfo.setSerialNumber(serialNumber);
        unitNode = addUnitToStack(stackNode, unitInfo);

        // get the webcache interface component if present
        m_webcacheElement = (NMWebcacheInterface)m_parentContainer.getInterface(
                "com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface", "1");

        // inform the NMWebcache element that we need to check the cache mode and gateway
        if (m_webcacheElement != null) {
            // This one info object is passed along the whole callback chain. It is saved on the
            // node only when the gateway step (state 3) arrives.
            DRWebcacheInfo webcacheInfo = new DRWebcacheInfo();
            m_webcacheElement.getCachingMode(new WebcacheEventHandler(), webcacheInfo, m_cbQueue);
        }

        // Create the port records for the unit.
        int port = 0;
        // The first pass counts good bridge-port rows and the highest port number to size the
        // array. portIndex carries the last index seen, so each call moves to the next row.
        while ( req.nextGoodValue(DOT1D_BASE_IF_INDEX, 0, portIndex, valInfo) ) {
            ++port;
            portIndex = valInfo.getIndex();
            try {
                port = Math.max(port, Integer.parseInt(portIndex));
            } catch (NumberFormatException nfe) {
            }
        }
        // The port number is used directly as the array index, so the array is sized to hold the
        // highest port number seen. With ports 1, 2 and 5, for example, the array has 6 slots.
        if ( port != 0 ) {
            // if we get a valid portnum using agent indexing then use it.
            // allocate the array to hold the ifindex mappings to port.
            m_currentIfIndex = new String[port + 1];

            portIndex = "";
            // The second pass walks the same rows, keyed by strPortNum, which starts at "" from
            // its declaration so the walk begins at the first row.
            while ( req.nextGoodValue(DOT1D_BASE_IF_INDEX, 0, strPortNum, valInfo) ) {
                strPortNum = valInfo.getIndex();
                try {
                    // The row index is the port number and the row value is its ifIndex. For
                    // example, index "3" with value "5" records ifIndex "5" for port 3 and creates
                    // port "1.3". A row whose index is not an integer gets no port record.
                    int portNum = Integer.parseInt(strPortNum);
                    // add the value in the lookup table name does not matter when using agent indexing
                    m_currentIfIndex[portNum] = valInfo.getValue();
                    portIndex = valInfo.getValue();

                    portInfo = createPortInfo(unit, portNum, unit + INDEX_SEPERATOR + portNum, req);
                    addPortToUnit(unitNode, portInfo);
                } catch (NumberFormatException nfe) {
                }
            }
        } else {
            // allocate the array to hold the ifindex mappings to port if we have no mapping
            m_currentIfIndex = new String[2];
            m_currentIfIndex[1] = "120";
            portInfo = createPortInfo(1, 1, "1.1", req);
            addPortToUnit(unitNode, portInfo);
        }
    }

    /***** Data Extraction Methods *****/

    protected String getUnitAgentVersion(int unit, String index, Object data) {
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String swVer = "";
        // Always reads instance "1" whatever unit is asked for. Returns "" when the value is
        // absent.
        if (getValueFromRequest(req, SW_VERSION, "1", valInfo)) {
            swVer = valInfo.getValue();
        }
        return swVer;
    }

    protected String getUnitHwVersion(int unit, String index, Object data) {
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String hwVer = "";
        if (getValueFromRequest(req, HW_VERSION, "1", valInfo)) {
            hwVer = valInfo.getValue();
        }
        return hwVer;
    }

    // get the "UnitType" from the properties file
    protected String getUnitType(int unit, String index, Object data) {
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String unitType = "";
        if (getValueFromRequest(req, UNIT_TYPE, "1", valInfo))
            unitType = valInfo.getValue();
        String type = null;
        // The polled stackUnitType is the lookup key in the unit's property file. A missing
        // property gives "".
        type = getPropertyValue(getPropertyFilePath(String.valueOf(unit)), "UnitType", unitType);
        return (type != null) ? type : "";
    }

    protected String getUnitPartNumber(int unit, String index, Object data) {
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String unitType = null;
        String partNumber = null;
        // Unlike getUnitType, the key stays null when no type was polled, and a null lookup result
        // is returned unchanged.
        if (getValueFromRequest(req, UNIT_TYPE, "1", valInfo))
            unitType = valInfo.getValue();
        partNumber = getPropertyValue(getPropertyFilePath(String.valueOf(unit)), "PartNumber", unitType);
        return partNumber;
    }

    /**
     * Only unit 1 has ports. Slot 0, and any port with no bridge-port row, hold null, and
     * Integer.valueOf throws NumberFormatException on null.
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data) {
        if ((unit == 1) && (port < m_currentIfIndex.length))
            return Integer.valueOf(m_currentIfIndex[port]);// return ifIndex of port - not reliable
        else
            return -1; // if port number is greater than the number of ports
    }

    protected long getPortEgressSpeed(int unit, int port, String index, Object data) {
        // The 10,000,000 default applies when ifSpeed is missing for the port's ifIndex. The value
        // is parsed as a long.
        long speed = 10000000;
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req, PORT_IFSPEED, m_currentIfIndex[port], valInfo))
            speed = Long.valueOf(valInfo.getValue()).longValue();

        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));

        DEPortSpeed portSpeed = new DEPortSpeed();
        return portSpeed.getDRPortSpeed(speed);
    }

    /**
     * Reads the instance equal to the unit number, so unit 1 reads "1". Returns "" when the value
     * is absent.
     */
    protected String getUnitSerialNumber(int unit, String index, Object data) {
        NWRequest req = (NWRequest)data;
        String serialNumber = null;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(UNIT_SERIAL_NUMBER, 0, String.valueOf(unit), valInfo))
            serialNumber = valInfo.getValue();
        return (serialNumber != null) ? serialNumber : "";
    }

    /**
     * Returns "" rather than null when the value is absent.
     */
    protected String getUnit3CNumber(int unit, String index, Object data) {
        NWRequest req = (NWRequest)data;
        String partNumber = null;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(UNIT_3C_NUMBER, 0, String.valueOf(unit), valInfo))
            partNumber = valInfo.getValue();
        if (partNumber == null) partNumber = "";
        return partNumber;

    }

    protected int getDuplexMode(int unit, int port, String index, Object data) {
        return 2; // DEFAULT
    }

    /**
     * A port counts as enabled only when its ifAdminStatus is exactly "up". Ports on any unit
     * other than 1 are reported disabled.
     */
    protected boolean isPortEnabled(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest)data;
        String status = "";
        if (unit == 1) {
            NWValueInfo valInfo = new NWValueInfo();
            if (getValueFromRequest(req, PORT_ADMIN_STATUS, m_currentIfIndex[port], valInfo))
                status = valInfo.getValue();
            return status.equals(ENABLED);
        } else
            return false;
    }

    /**
     * Reads ifOperStatus straight from the request. A missing value, or anything other than "up",
     * means no link.
     */
    protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest)data;
        boolean bLinkPresent = false;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();
        if (unit == 1) {
            if (req.getValue(PORT_LINK_STATE, 0, m_currentIfIndex[port], valInfo)) {
                status = valInfo.getValue();
                bLinkPresent = status.equals(ENABLED);
            }
        } else
            bLinkPresent = false;

        return bLinkPresent;
    }


    /**
     * Two-step callback chain. State 1 carries the caching mode and requests the gateway with the
     * same handler and info object. State 3 carries the gateway, and only then is the info stored.
     * Other states are ignored.
     */
    protected class WebcacheEventHandler
            implements NMWebcacheEventInterface {
        public void handleWebcacheEvent(NMWebcacheEvent event) {
            // Any exception, including a failed cast of the event data, drops the event and leaves
            // the node's webcache info unchanged.
            try {
                DRWebcacheInfo webcacheInfo = (DRWebcacheInfo) event.getData();
                switch (event.getState()) {
                    case 1:
                        webcacheInfo.setCachingMode(event.getCacheMode());
                        // get the default gw
                        m_webcacheElement.getDefaultGateway(this, webcacheInfo, m_cbQueue);
                        break;
                    case 3:
                        webcacheInfo.setDefaultGateway(event.getDefaultGateway());
                        //add it on to the accumulating webcacheInfo object
                        m_nodeInfo.setWebcacheInfo(webcacheInfo);
                        // Written to m_db only after both mode and gateway are set, so the stored
                        // node carries them together.
                        m_db.setMapItem(m_nodeInfo);
                        break;
                }

            } catch (Exception e) {
            }
        }
    }
}
