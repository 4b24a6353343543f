package com.calvavex.wsd.tns.server.models.sizing.switch1000;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTAtmPt;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.indextranslator.ITService;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEDuplexMode;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing for 12 or 24 port switch devices.
 * <p/>
 * Port 1 may be a transceiver module (MRM) port, port 13/25 is a downlink port (MRM),
 * optionally ATM, and port 14/26 is a fixed fast ethernet port.
 */
public class NMSwitch1000Sizing extends NMSizingElement
        implements NMSwitch1000SizingConsts {


    private String m_deviceName;        // device identifier, used as unit property key
    private int m_numPorts;           // number of ports are read in
    /**
     * Set in createMainPollReq: 13 when there are 14 ports or fewer, otherwise 25. The fast
     * ethernet port is always the next number up, 14 or 26.
     */
    private int m_downlinkPort;       // the port number of the downlink
    private int m_fastEthernetPort;   // fixed 100Mbps port
    /**
     * Holds "-1" when the index poll gave no ifIndex for the downlink.
     */
    private String m_downlinkIfIndex; // ifindex of the downlink port

    protected NWRequest createChangePollReq() {
        NWRequest req = createRequest();

        req.addAttribute("systemConfigChangeTime", 0, "0", null, 0);

        return req;
    }

    /*
     * Returns an index poll request.
     */
    protected NWRequest createIndexPollReq() {
        NWRequest req = createRequest();
        req.addAttribute("lsConPortVLANid", -1, "0", null, 0);
        req.addAttribute("phyNumberOfPorts", -1, "0", null, 0);
        req.addAttribute("lsVLANdlUnitId", -1, "0", null, 0);
        // Both candidate downlink ifIndexes are fetched, because the port count is not known yet.
        // createMainPollReq picks one of them.
        req.addAttribute("lsConPortIfIndex", 0, "1.13", null, 0);
        req.addAttribute("lsConPortIfIndex", 0, "1.25", null, 0);
        return req;
    }


    //Usual situation is to countain polls needed for sizing.  Here we want to check for
    // 12 or 24 port.. and whether there is a downlink (ATM) port..

    protected NWRequest createMainPollReq() {
        NWValueInfo valInfo = new NWValueInfo();

        // A missing port count leaves m_numPorts at 0, and buildNodeModel then adds nothing.
        if (getValueFromCache(null, "phyNumberOfPorts", "5.1", valInfo))
            m_numPorts = Integer.valueOf(valInfo.getValue()).intValue();
        else
            m_numPorts = 0;

        // An odd count is rounded up and an even one is left alone: 13 becomes 14, 25 becomes 26.
        m_numPorts += m_numPorts % 2;        // make even number

        // isTwelvePortModule reads m_numPorts, so the count must be final before these two lines
        // run.
        m_downlinkPort = isTwelvePortModule() ? 13 : 25;
        m_fastEthernetPort = isTwelvePortModule() ? 14 : 26;

        // Index in "unit.port" form, for example "1.25".
        String downlinkIndex = new StringBuffer().append("1.").append(m_downlinkPort).toString();

        if (getValueFromCache(null, "lsConPortIfIndex", downlinkIndex, valInfo))
            m_downlinkIfIndex = valInfo.getValue();
        else
            m_downlinkIfIndex = Integer.toString(-1);    // Invalid ifIndex to be safe


        NWRequest req = createRequest();

        req.addAttribute("rptrGroupObjectID", 0, "1", null, 0);
        req.addAttribute("lsConUnitDuplexMode", 0, "1", null, 0);
        req.addAttribute("mrmPortAdminStatus", -1, "0", null, 0);
        req.addAttribute("mrmPortLinkState", -1, "0", null, 0);
        req.addAttribute("lsConPortIfIndex", -1, "0", null, 0);  // get list of ifIndexes
        req.addAttribute("mrmPortModule", 0, "1.1", null, 0);
        req.addAttribute("mrmPortInterfaceType", 0, "1.1", null, 0);             // check for transceiver
        req.addAttribute("mrmPortInterfaceType", 0, downlinkIndex, null, 0);           // is atm?

        req.addAttribute("lsConPortMode", -1, "0", null, 0);
        // If the downlink ifIndex is "-1", no speed comes back and getPortEgressSpeed keeps its
        // default.
        req.addAttribute("ifSpeed", 0, m_downlinkIfIndex, null, 0);       // To deterime downlink port speed
        req.addAttribute("DTPortResState", -1, "0", null, 0);
        req.addAttribute("DTAtmPt", 0, "1", null, 0);              // to verify downlink type another way
        req.addAttribute("a3ComVlanIfStatus", -1, "0", null, 0);
        req.addAttribute("ifStackStatus", -1, "0", null, 0);
        req.addAttribute("dot1dTpAgingTime", 0, "1", null, 0);
        req.addAttribute("slSoftwareVersion", -1, "0", null, 0);
        req.addAttribute("slHardwareVersion", -1, "0", null, 0);
        req.addAttribute("dot1dBaseBridgeAddress", 0, "1", null, 0);
        String index = "";
        // request the downlink port ids for unit 1, used for the learning state
        while (getNextValueFromCache("lsVLANdlUnitId", index, valInfo)) {
            // Moving to the returned index makes the next call continue after it; the loop ends
            // when the cache has no further entry.
            index = valInfo.getIndex();
            if ("1".equals(valInfo.getValue()))
                req.addAttribute("lsVLANdlPortId", 0, index, null, 0);
        }

        ITService service = new ITService();

        // Every attribute translated here is translated back in mainPollResponse, so keep the two
        // lists in step.
        service.translateToMIB(this, req, "mrmPortAdminStatus");
        service.translateToMIB(this, req, "mrmPortLinkState");
        service.translateToMIB(this, req, "mrmPortModule");
        service.translateToMIB(this, req, "mrmPortInterfaceType");
        service.translateToMIB(this, req, "DTPortResState");


        req.setMode(NWRequest.GET_REQUEST);


        // mainPollResponse undoes these two translations before the ITService ones, the reverse of
        // the order used here.
        DTPortResState resilience = new DTPortResState();
        resilience.translateToMIB(req, null, null);
        DTAtmPt atmPt = new DTAtmPt();
        atmPt.translateToMIB(req, null, null);


        return req;
    }


    protected void mainPollResponse(NWRequest req, ResizeCBData info) {

        CacheFlush();

        DTPortResState resilience = new DTPortResState();
        resilience.translateFromMIB(req, null, null);

        DTAtmPt atmPt = new DTAtmPt();
        atmPt.translateFromMIB(req, null, null);

        ITService service = new ITService();

        service.translateFromMIB(this, req, "mrmPortAdminStatus");
        service.translateFromMIB(this, req, "mrmPortLinkState");
        service.translateFromMIB(this, req, "mrmPortModule");
        service.translateFromMIB(this, req, "mrmPortInterfaceType");

        service.translateFromMIB(this, req, "DTPortResState");

        // The superclass runs only after every translateFromMIB call, so whatever it reads has
        // already been translated back.
        super.mainPollResponse(req, info);
    }


    protected void buildNodeModel(NWRequest req) {
        // With a port count of 0 no stack is created at all.
        if (m_numPorts > 0) {
            NMDeviceBuilder physicalTree = addStackToNodeModel();

            // m_deviceName must be set before buildPhysicalTree and before the unit type and part
            // number keys are requested.
            getDeviceName(req, "1");

            buildPhysicalTree(req, physicalTree);
        }
    }

    private void getDeviceName(NWRequest req, String index) {
        NWValueInfo valInfo = new NWValueInfo();

        // "Module_Unknown" is a marker. buildPhysicalTree still adds the unit but then adds no
        // ports.
        if (getValueFromCache(req, "rptrGroupObjectID", index, valInfo))
            m_deviceName = valInfo.getValue();
        else
            m_deviceName = "Module_Unknown";
    }

    private boolean isTwelvePortModule() {
        // A count of 14 is treated as twelve-port and 26 as twenty-four-port. The rounded count
        // includes the downlink and fast ethernet ports.
        return (m_numPorts <= 14);
    }


    private void buildPhysicalTree(NWRequest req, NMDeviceBuilder physicalTree) {
        DRUnitInfo unitInfo = createUnitInfo(1, "1", req);    //  <---------- top level UNIT

        physicalTree = addUnitToStack(physicalTree, unitInfo);

        // The base MAC is empty when dot1dBaseBridgeAddress was not returned.
        unitInfo.setBaseMacAddress(getBaseMacAddress(req));

        if (!m_deviceName.equals("Module_Unknown")) {
            // Only the downlink can come back as "Port_Unknown". It is therefore the only port
            // that may be left out, and the port numbers then skip it.
            for (int port = 1; port <= m_numPorts; port++) {                   // <-------- create individual port
                String portType = getPortType(req, port);

                if (!portType.equals("Port_Unknown")) {
                    String portIndex = new StringBuffer().append("1.").append(port).toString();

                    DRPortInfo portInfo = createPortInfo(1, port, portIndex, req);

                    addPortToUnit(physicalTree, portInfo);
                }
            }
        }

    }

    protected DRMacAddress getBaseMacAddress(NWRequest req) {

        DRMacAddress baseMacAddress = new DRMacAddress();

        String baseMacAddressString = "";

        NWValueInfo valInfo = new NWValueInfo();

        // Starting from an empty index takes the first good value, whatever instance it has.
        if (req.nextGoodValue("dot1dBaseBridgeAddress", 0, "", valInfo))
            baseMacAddressString = valInfo.getValue();
        baseMacAddress.setValue(baseMacAddressString);   // Set Base MAC address to value, empty if none was fetched

        return baseMacAddress;
    }


    private String getPortType(NWRequest req, int port) {
        String portType;

        if (port == m_downlinkPort)
            portType = getDownlinkModuleType(req, port);
        else if (port == m_fastEthernetPort)
            portType = "Port";
        else if (port == 1)
            portType = getTransceiverModuleType(req, port);
        else
            portType = getNormalPortType(port);

        return portType;
    }

    private String getNormalPortType(int port) {
        return "Port";
    }

    //The downlink port exists only if the MRM reports an interface type for it

    private String getDownlinkModuleType(NWRequest req, int port) {
        String portType = "Port_Unknown";

        String portIndex = new StringBuffer().append("1.").append(port).toString();

        NWValueInfo valInfo = new NWValueInfo();

        // Presence alone decides whether the port exists; the interface type value itself is not
        // checked.
        if (getValueFromCache(req, "mrmPortInterfaceType", portIndex, valInfo))
            portType = "Port_DownLink";

        return portType;
    }

    //Port 1 is a transceiver port if the MRM module reports a modular port


    private String getTransceiverModuleType(NWRequest req, int port) {
        String portType = "Port_Unknown";
        String modularType = "";

        NWValueInfo valInfo = new NWValueInfo();

        // Always read at "1.1", the only transceiver candidate.
        if (getValueFromRequest(req, "mrmPortModule", "1.1", valInfo))
            modularType = valInfo.getValue();

        // Any value other than "modularPort", including a missing one, makes port 1 a normal
        // "Port".
        if (modularType.equals("modularPort"))
            portType = "Port_Transceiver";
        else
            portType = getNormalPortType(port);

        return portType;
    }


    /**
     * @param unit (not used when no stacking is present)
     * @param index the value of the index is not used since there can only be one unit in the stack
     * @param data the poll request
     * @return the agent's version or an empty string
     */
    protected String getUnitAgentVersion(int unit, String index, Object data) {
        NWRequest req = (NWRequest) data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();
        // Takes the first good table entry; returns an empty string, never null.
        if (req.nextGoodValue("slSoftwareVersion", 0, "", valInfo))
            version = valInfo.getValue();
        return (version == null) ? "" : version;
    }

    /**
     * @param unit (not used when no stacking is present)
     * @param index the value of the index is not used since there can only be one unit in the stack
     * @param data the poll request
     * @return the hardware's version or an empty string
     */
    protected String getUnitHwVersion(int unit, String index, Object data) {
        NWRequest req = (NWRequest) data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.nextGoodValue("slHardwareVersion", 0, "", valInfo))
            version = valInfo.getValue();
        return (version == null) ? "" : version;
    }


    /**
     * @param unit (not used when no stacking is present)
     * @param port
     * @param index
     * @param data the poll request
     * @return index of port in MIB or -1
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;
        int ifIndex = -1;
        NWValueInfo valInfo = new NWValueInfo();
        // The index is "1.<port>" as built in buildPhysicalTree. The result is -1 when absent, and
        // a non-numeric value throws NumberFormatException.
        if (getValueFromRequest(req, "lsConPortIfIndex", index, valInfo))
            ifIndex = Integer.valueOf(valInfo.getValue()).intValue();
        return ifIndex;
    }

    /**
     * @param unit (not used when no stacking is present)
     * @param port
     * @param index
     * @param data the poll request
     * @return interface type of the port
     */
    protected int getPortIfType(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;
        int ifType = 6;

        // Only the downlink can differ from the default. The presence of DTAtmPt switches it, not
        // the DTAtmPt value.
        if (port == m_downlinkPort) {
            NWValueInfo valInfo = new NWValueInfo();
            if (getValueFromRequest(req, "DTAtmPt", "1", valInfo))
                ifType = 37;
        }
        return ifType;
    }

    /*
     * Returns the speed of the port.
     * Overridden because the downlink port speed is read from the device
     * and the fast ethernet port is fixed at 100Mbps.
     */
    protected long getPortEgressSpeed(int unit, int port, String index, Object data) {
        // 10,000,000 is the default. The fast ethernet port is fixed at 100,000,000, and the
        // downlink uses its polled ifSpeed.
        long speed = 10000000L;


        if (port == m_downlinkPort) {
            NWRequest req = (NWRequest) data;
            NWValueInfo valInfo = new NWValueInfo();

            if (getValueFromRequest(req, "ifSpeed", m_downlinkIfIndex, valInfo))
                speed = Long.valueOf(valInfo.getValue()).longValue();
        } else if (port == m_fastEthernetPort)
            speed = 100000000L;

        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));

        DEPortSpeed portSpeed = new DEPortSpeed();

        return portSpeed.getDRPortSpeed(speed);
    }

    /**
     * @param unit (not used when no stacking is present)
     * @param port
     * @param index
     * @param data the poll request
     * @return learning state as an integer
     */


    protected int getPortLearningState(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;

        int state = 1;

        // The index argument is discarded so the whole lsVLANdlPortId list is scanned from the
        // start.
        index = "";

        NWValueInfo valInfo = new NWValueInfo();

        while (req.nextGoodValue("lsVLANdlPortId", 0, index, valInfo)) {
            index = valInfo.getIndex();

            // State 0 if this port number appears as any downlink port id for unit 1, otherwise 1.
            if (String.valueOf(port).equals(valInfo.getValue()))
                state = 0;
        }
        return state;
    }



    /**
     * @param unit (not used when no stacking is present)
     * @param port
     * @param index
     * @param data the poll request
     * @return duplex mode as an integer
     */


    protected int getDuplexMode(int unit, int port, String index, Object data) {

        // Kept when lsConPortMode is absent for this port.
        String mode = "halfDuplex10Mbps";

        NWRequest req = (NWRequest) data;

        NWValueInfo valInfo = new NWValueInfo();


        if (getValueFromRequest(req, "lsConPortMode", index, valInfo))
            mode = valInfo.getValue();

        // "useDefault" falls back to the unit-wide mode. If that is also absent, "useDefault" is
        // passed on unchanged.
        if (mode.equals("useDefault"))
            if (getValueFromRequest(req, "lsConUnitDuplexMode", String.valueOf(unit), valInfo))
                mode = valInfo.getValue();

        DEDuplexMode duplexMode = new DEDuplexMode();

        return duplexMode.getDuplexMode(3, mode);
    }


    /**
     * @param unit (not used when no stacking is present)
     * @param port
     * @param index
     * @param data the poll request
     * @return resilience mode as an integer
     */
    protected int getPortResilienceMode(int unit, int port, String index, Object data) {

        NWRequest req = (NWRequest) data;

        int mode = 0;      // default

        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, "DTPortResState", index, valInfo)) {
            String modeString = valInfo.getValue();

            // A non-numeric value throws NumberFormatException.
            if (modeString != null)
                mode = Integer.valueOf(modeString).intValue();
        }
        return mode;
    }


    /**
     * @param unit (not used when no stacking is present)
     * @param port
     * @param index
     * @param data the poll request
     * @return the port media as an integer
     */
    protected int getPortMedia(int unit, int port, String index, Object data) {

        NWRequest req = (NWRequest) data;
        int transportLayer = 1;
        String mediaType = "twistedPair";

        // All other ports report twistedPair with transport layer 1.
        if ((port == 1) || (port == m_downlinkPort)) {    // fixed transceiver module OR downlink port

            NWValueInfo valInfo = new NWValueInfo();

            if (getValueFromRequest(req, "mrmPortInterfaceType", index, valInfo)) {
                mediaType = valInfo.getValue();

                // Transport layer 2 applies only to the downlink, and only when DTAtmPt was
                // returned.
                if ((port == m_downlinkPort) && (getValueFromRequest(req, "DTAtmPt", "1", valInfo)))
                    transportLayer = 2;

            }

        }

        DEMediaTypes types = new DEMediaTypes();

        return types.getDRPortMedia(transportLayer, 1, mediaType);
    }


    /**
     * Returns whether the port is enabled or not
     *
     * @param unit
     * @param port
     * @param index
     * @param data
     * @return true if the port is enabled or false otherwise
     */
    protected boolean isPortEnabled(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;

        String status = "";

        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, "mrmPortAdminStatus", index, valInfo))
            status = valInfo.getValue();

        // Only the exact text "enabled" counts; a missing value means disabled.
        return status.equals("enabled");
    }

    /**
     * Returns whether the port has a link present
     *
     * @param unit
     * @param port
     * @param index
     * @param data
     * @return true if the port has a link present or false otherwise
     */


    protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;

        String status = "";

        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, "mrmPortLinkState", index, valInfo))
            status = valInfo.getValue();

        // Inverted test: any value other than "absent", including a missing one, counts as link
        // present.
        return !status.equals("absent");

    }


    protected void setAddressAgingTimeout(NWRequest req) {
        NWValueInfo valInfo = new NWValueInfo();

        // -1 both when the value is missing and when it is not a number.
        if (req.getValue("dot1dTpAgingTime", 0, "1", valInfo)) {
            try {
                m_addressAgingTimeout = Integer.valueOf(valInfo.getValue()).intValue();
            }
            catch (Exception e) {
                m_addressAgingTimeout = -1;
            }
        } else
            m_addressAgingTimeout = -1;
    }

    protected String getAgentVersionPropertyKey(int unit) {
        String key = null;

        // The sysObjectID is resolved to a MIB node name and matched by substring. "Switch1000" is
        // tested first, so it wins if both appear. The key is null when neither matches or the
        // name does not resolve.
        String sysObjId = m_nodeInfo.getSysObjectID();

        NWObjectID objId = new NWObjectID(sysObjId);

        sysObjId = objId.getMibNodeName(NWRequest.createMibList(new String[]{m_mibName}));

        if (sysObjId != null) {
            if (sysObjId.indexOf("Switch1000") != -1)
                key = "Switch1000";
            else if (sysObjId.indexOf("DesktopSwitch") != -1)
                key = "DesktopSwitch";

        }


        return key;
    }

    protected String getUnitTypePropertyKey(int unit) {
        // "Module_Unknown" when rptrGroupObjectID was missing, and null before buildNodeModel has
        // run.
        return m_deviceName;
    }

    protected String getUnitPartNumberPropertyKey(int unit) {
        return m_deviceName;
    }

}
