package com.calvavex.wsd.tns.server.models.sizing.trillian;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.sizing.util.AutoNegotiationSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.IpAddressToUnitNumSizing;
import com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian.TADTrillianAccelDecoder;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMResizeEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingEventInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Sizes a stack by sending one main-poll request per unit, caching the results, and rebuilding the
 * node model from the cache once every response has arrived.
 */
public class NMTrillianSizing extends NMSizingElement
    implements NMTrillianSizingConsts
{
    /**
     * Per-repeater cascade states. These differ from the 1/2 values that getCascadeState(int)
     * stores in the stack-wide cascade fields.
     */
    private static final int CASCADE_ISOLATED = 0;
    private static final int CASCADE_CONNECTED = 1;

//  DM_STRUCT is used to store info prior to calling mainPollResponse()
    class DM_STRUCT_poll
    {
        /**
         * One instance is shared by all the requests of a single main poll. sentRequests stays
         * fixed after the send loop, and outstandingResponses counts down as responses arrive.
         */
        NMSizingEventInterface clientObj;
        Object clientData;
        CMCommandQueue clientQueue;
        int outstandingResponses;
        int sentRequests;
        int goodResponses;
    }

    class DMAccelInfo
    {
        private String m_unitIndex;
        private TADTrillianAccelDecoder m_accelDecoder;

        DMAccelInfo (String unitIndex, String unitSummary)
        {
            m_unitIndex = unitIndex;
            m_accelDecoder = new TADTrillianAccelDecoder(unitSummary);
        }

        TADTrillianAccelDecoder getAccelDecoder()
        {
            return m_accelDecoder;
        }

        String getUnitIndex()
        {
            return m_unitIndex;
        }
    }

    private AutoNegotiationSizing m_autoNegSizing = new AutoNegotiationSizing(true);
    private IpAddressToUnitNumSizing m_ipAddrToUnitSizing = new IpAddressToUnitNumSizing();

    Vector m_accelInfo;
    TADTrillianAccelDecoder m_accelDecoder;
    String m_unitType;                  // Used to pass value from addUnit() to called methods

    public NMTrillianSizing()
    {
        m_accelInfo = new Vector();
    }

    public void finalize()
    {
        m_accelInfo = null;
    }

    protected NWRequest createChangePollReq()
    {
        NWRequest req = createRequest();
        req.addAttribute("systemConfigChangeTime", 0, "0", null, 0);
        return req;
    }

    protected void mainPoll(ResizeCBData cbData)
    {
        DM_STRUCT_poll info = new DM_STRUCT_poll();
        info.clientObj = cbData.clientObj;
        info.clientData = cbData.clientData;
        info.clientQueue = cbData.clientQueue;
        info.outstandingResponses = 0;
        info.sentRequests = 0;
        info.goodResponses = 0;
        String index;

        // One request goes out per context item. If the context has no items, nothing is sent,
        // mainPollResponse never runs and the client gets no resize event.
        for (Enumeration enumContext = m_context.getItems(); enumContext.hasMoreElements();)
        {
            index = (String)enumContext.nextElement();
            info.outstandingResponses++;
            info.sentRequests++;

            NWRequest req = createRequest();
            req.addAttribute ("stackUnitAddress", 0, index, null, 0);
            req.addAttribute ("stackUnitSummary", 0, index, null, 0);
            req.addAttribute ("stackUnitSWVersion", 0, index, null, 0);
            req.addAttribute ("stackUnitHWVersion", 0, index, null, 0);
            req.addAttribute ("stackUnitSerialNumber", 0, index, null, 0);

            // Only the first request of a poll carries the resilience state, so it is read once
            // per poll and not once per unit.
            if (info.sentRequests == 1)
            {
                req.addAttribute("DTPortResState", -1, "0", null, 0);
                req.setMode(NWRequest.GET_REQUEST);

                DTPortResState resilience = new DTPortResState();
                resilience.translateToMIB(req, null, null);
            }

            m_autoNegSizing.createMainPollReq(req);
            m_ipAddrToUnitSizing.createMainPollReq(req);

            NMTrillianSizing.MainPollCBHandler cbHandler = new NMTrillianSizing.MainPollCBHandler();
            getDataAsync(req, cbHandler, info);
        }
    }

    /**
     * Runs once per unit request, and all of them share the same info object.
     */
    protected void mainPollResponse(NWRequest req, DM_STRUCT_poll info)
    {
        int poll_result = DM_NORESPONSE;

        DTPortResState resilience = new DTPortResState();
        resilience.translateFromMIB(req, null, null);

        req.debugPrint(null, -2);
        info.outstandingResponses--;
        m_autoNegSizing.extractInfoFromMainPollResponse (req);
        m_ipAddrToUnitSizing.extractInfoFromMainPollResponse (req);

        if (!req.getRequestIsInError())
        {
            // must call CacheFlush() before CacheWrite() as no of items may have changed;
            // done once per poll, before the first good response is written
            if (info.goodResponses == 0)
                CacheFlush();
            CacheWrite (req, true, true);
            info.goodResponses++;
        }

        // The node model is rebuilt only after the last response, if any response of the poll
        // was good. buildNodeModel refills m_accelInfo, which the segment and cascade setters
        // below read, so they must run after it.
        if (info.outstandingResponses <= 0 && info.goodResponses > 0)
        {
            invalidateNodeModel(m_deviceTree);
            // build new node model
            buildNodeModel (null);
            // then save to the dbase
            saveNodeModelToDb(m_deviceTree, m_db, (DRNodeID)m_nodeInfo.getId());
            // then delete node model from heap
            purgeNodeModel();

            // Sets the stored information
            setMultiSegmentInUse();
            set10MbsCascadeInUse();
            set100MbsCascadeInUse();
            setAddressAgingTimeout(null);

            poll_result = DM_OKAY;
        }
        // Runs for every response, including those in error.
        updateIpAddressInfo();
        // The client is told once, after the last response. poll_result is okay when any response
        // of the poll was good and the model was built.
        if (info.outstandingResponses <= 0)
        {
            if (info.clientObj != null)
            {
                NMResizeEvent cbEvent = new NMResizeEvent(info.clientObj, info.clientData, info.clientQueue, poll_result);
                cbEvent.execute();
            }
            info = null;
        }
    }

    protected void buildNodeModel(NWRequest req)
    {
        NWRequest stackInfo = createRequest();
        stackInfo.addAttribute ("stackUnitSummary", -1, "0", null, 0);
        stackInfo.addAttribute ("DTPortResState", -1, "0", null, 0);
        stackInfo.addAttribute ("stackUnitSWVersion", -1, "0", null, 0);
        stackInfo.addAttribute ("stackUnitHWVersion", -1, "0", null, 0);
        stackInfo.addAttribute ("stackUnitSerialNumber", -1, "0", null, 0);
        // Reads back from the cache every unit written during the main poll.
        CacheRead (stackInfo);

        if (!stackInfo.getRequestIsInError())
        {
            // keep a vector of repeater accel decoders, need to do for whole stack since needed
            // to compute multi-segment status as well as creating tree for this unit
            refreshAccelDecoders(stackInfo);
            int limit = m_accelInfo.size();
            // The stack node is added only when at least one unit summary decoded. With none, the
            // tree stays as it was and no units are added.
            if (limit > 0)
            {
                // initialise the device tree by adding the stack node
                initDeviceTree();
                // The result of addUnit is not checked, so a unit that fails is skipped and the
                // rest are still added.
                for (int i = 0; i < limit; i++)
                    addUnit (
                        ((DMAccelInfo)m_accelInfo.elementAt(i)).getAccelDecoder(),
                       ((DMAccelInfo)m_accelInfo.elementAt(i)).getUnitIndex(),
                       stackInfo);
            }
        }

        if(m_deviceTree != null)
            m_deviceTree.dumpTree();
    }

    /**
     * This method extracts the repeater accel values, turns them into accel decoder objects and places them
     * in an instance variable vector. It ignores any invalid values.
     */
    private void refreshAccelDecoders(NWRequest req)
    {
        String unitIndex = "";
        String unitSummary = "";
        // Cleared first so that units no longer reported by the device drop out of the list.
        m_accelInfo.removeAllElements();

        NWValueInfo valInfo = new NWValueInfo();
        // Each call continues from the index returned by the previous one, starting from the empty
        // index.
        while (req.nextValue("stackUnitSummary", 0, unitIndex, valInfo))
        {
            unitSummary = valInfo.getValue();
            unitIndex = valInfo.getIndex();
            String octetStr = TADTrillianAccelDecoder.convertStringHexToOctet(unitSummary);
            // Summaries that do not convert to octets are dropped, and that unit gets no tree
            // node.
            if (octetStr != null)
                m_accelInfo.addElement(new DMAccelInfo(unitIndex, octetStr));
        }
    }

    /**
     * Initialises the device tree.
     */
    private void initDeviceTree()
    {
        addStackToNodeModel();
    }

    /**
     * adds the elements relating to the unit
     *
     * @return |DM_FAILURE| if unit type can not be determined or the ports can not be added, |DM_OKAY| otherwise.
     */

    private int addUnit(TADTrillianAccelDecoder accelDecoder, String unitIndex, NWRequest stackInfo)
    {
        NMDeviceBuilder deviceTree = m_deviceTree.getChildNode( "Stack", "" );
        // get the unit type, which is required later
        m_unitType = null;
        // Must be set before getUnitType, which reads the unit type from this decoder.
        m_accelDecoder = accelDecoder;
        // Throws NumberFormatException if the unit index is not a decimal integer.
        int unit = Integer.valueOf(unitIndex);
        getUnitType(unit, unitIndex, null);

        // getUnitType turns a missing property into "", so an unknown unit type fails here and
        // adds nothing to the tree.
        int result = (m_unitType.length() == 0) ? DM_FAILURE : DM_OKAY;
        if (result == DM_OKAY)
        {
            // create the unit info object
            DRUnitInfo unitInfo = createUnitInfo(unit, unitIndex, stackInfo);
            String serialNumber = getUnitSerialNumber(unit, unitIndex, stackInfo);
            unitInfo.setStackUnitSerialNumber(serialNumber);

            // add to the tree
            NMDeviceBuilder unitNode = addUnitToStack(deviceTree, unitInfo);
            result = addPorts(accelDecoder, unitNode, unitIndex);
            // A unit whose ports cannot all be typed is removed again, together with any ports
            // already added to it.
            if (result != DM_OKAY)
                m_deviceTree.removeNode("Module", unitIndex);
        }

        return result;
    }

    /**
     * Adds the ports to unitNode using data in the repeater accelDecoder.
     *
     * @return |DM_FAILURE| if the ports can not be added,  |DM_OKAY| otherwise.
     */
    private int addPorts(TADTrillianAccelDecoder accelDecoder, NMDeviceBuilder unitNode, String unitIndex)
    {
        int result = DM_OKAY;

        // ignore the two cascade ports
        for (int portNum = 1; portNum <= (accelDecoder.getNumPorts() - 2); portNum++)
        {
            String portIndex = String.valueOf(portNum);
            String portFullIndex = new StringBuffer().append(unitIndex).append(".").append(portIndex).toString();

            String portType = getPortType(portNum, accelDecoder);
            result = (portType == null) ? DM_FAILURE : DM_OKAY;
            // Stops at the first port of undetermined type. Ports added before it remain until the
            // caller removes the unit.
            if (result != DM_OKAY)
                break;

            // filter out ports of type Port_Transceiver_Blank and Transceiver_Management_Module
            if (portType.equals("Port_Transceiver_Blank") || portType.equals("Transceiver_Management_Module"))
                continue;

            // create port info object and add to the tree
            int unitNum = Integer.valueOf(unitIndex);
            DRPortInfo portInfo = createPortInfo(unitNum, portNum, portFullIndex, accelDecoder);
            addPortToUnit(unitNode, portInfo);
        }

        return result;
    }

    /**
     * returns the node type name of the port, or null if it can not be determined.
     */

    private String getPortType(int portNumber, TADTrillianAccelDecoder accelDecoder)
    {
        String portType = null;
        int type = accelDecoder.portConnectorType(portNumber);
        if (type != -1)
        {
            int unitType = accelDecoder.unitType();
            if (unitType != -1)
            {
                // Ports above 12 on unit type 6, and above 24 on unit type 7, are treated as
                // transceiver slots. Any other port is a plain port only when its connector type
                // is 2, and is null otherwise.
                if ((unitType == 6 && portNumber > 12) || (unitType == 7 && portNumber > 24))
                {
                    int portFunc = accelDecoder.portFunction(portNumber);
                    if (portFunc == 3)
                        portType = "Port_Bridge_Transceiver";
                    else
                    {
                        // A connector type not listed here leaves portType null, which makes
                        // addPorts fail the unit.
                        switch (type)
                        {
                            case 1:
                            {
                                int mgmtCardFitted = accelDecoder.mgmtCardFitted(portNumber);
                                if (mgmtCardFitted == 1)
                                    portType = "Transceiver_Management_Module";
                                else
                                    portType = "Port_Transceiver_Blank";
                                break;
                            }
                            case 2:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                portType = "Port_Transceiver";
                        }
                    }
                }
                else if (type == 2)
                    portType = "Port";
            }
        }
        return portType;
    }

    /**
     * uses the unit type value from the accel decoder to
     * look up the DImA unit type in the property file.
     */
    protected String getUnitType(int unit, String index, Object data)
    {
        // Looked up once per unit; addUnit resets m_unitType to force a new lookup. The unit and
        // data arguments are not used.
        if (m_unitType == null)
        {
            m_unitType = getPropertyValue(getPropertyFilePath(index), "UnitType", String.valueOf(m_accelDecoder.unitType()));
            if (m_unitType == null)
                m_unitType = "";
        }

        return m_unitType;
    }

    /**
     * returns the unit type value from the accel decoder as the property key.
     */
    protected String getUnitPartNumberPropertyKey(int unit)
    {
        return String.valueOf(m_accelDecoder.unitType());
    }

    /**
     * gets the serial number for the unit from the passed request.
     */
    protected String getUnitSerialNumber(int unit, String index, Object data)
    {
        // data must be an NWRequest. The value is looked up by the numeric unit, not by the index
        // string.
        NWRequest req = (NWRequest)data;
        String serialNumber = null;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue("stackUnitSerialNumber", 0, String.valueOf(unit), valInfo))
            serialNumber = valInfo.getValue();
        return (serialNumber == null) ? "" : serialNumber;
    }

    /**
     * gets the value of the stack unit address from the cache
     */
    protected DRMacAddress getUnitMacAddress(int unit)
    {
        DRMacAddress macAddress = null;
        NWValueInfo valInfo = new NWValueInfo();
        // Returns null when the cache holds no address for the unit.
        if (getValueFromCache(null, "stackUnitAddress", String.valueOf(unit), valInfo))
        {
            macAddress = new DRMacAddress();
            macAddress.setValue(valInfo.getValue());
        }
        return macAddress;
    }

    /**
     * gets the software version for the unit from the passed request
     */
    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue("stackUnitSWVersion", 0, String.valueOf(unit), valInfo))
            version = valInfo.getValue();

        return ((version == null) ? "" : version);
    }

    /**
     * gets the hardware version for the unit index
     */
    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue("stackUnitHWVersion", 0, String.valueOf(unit), valInfo))
            version = valInfo.getValue();

        return ((version == null) ? "" : version);
    }

    /**
     * returns the ifIndex of the port.
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;
        int ifIndex = accelDecoder.portIfIndex(port);
        // A decoder result of -1 is reported as ifIndex 0.
        if (ifIndex == -1)
            ifIndex = 0;

        return ifIndex;
    }

    /**
     * returns the actual egress speed of the port.
     */
    protected long getPortEgressSpeed(int unit, int port, String index, Object data)
    {
        // The default is 10,000,000 (10 Mb/s). It becomes 100,000,000 (100 Mb/s) when the port's
        // repeater type is 3 or 4, and is then converted by DEPortSpeed.
        long speed = 10000000L;
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;
        int ifIndex = accelDecoder.portRptrIfIndex(port);
        int type = accelDecoder.rptrType(ifIndex);
        if (type == 3 || type == 4)
            speed = 100000000L;
        DEPortSpeed ps = new DEPortSpeed();
        return ps.getDRPortSpeed(speed);
    }

    /**
     * returns the duplex mode of the port derived from its media type
     */
    protected int getDuplexMode(int unit, int port, String index, Object data)
    {
        int duplexMode = 0;
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;
        int mediaType = accelDecoder.portMediaType(port);
        // Media types 11, 13, 16 and 18 give duplex mode 1; all others give 0.
        switch (mediaType)
        {
            case 11:
            case 13:
            case 16:
            case 18:
                duplexMode = 1;
        }
        return duplexMode;
    }

    /**
     * Returns the resilience mode of the port.
     */
    protected int getPortResilienceMode(int unit, int port, String index, Object data)
    {
        int mode = 0;
        NWValueInfo valInfo = new NWValueInfo();
        // The cache index has "1." in front of the port index. Example: "2.5" becomes "1.2.5".
        index = new StringBuffer().append("1.").append(index).toString();
        if (getValueFromCache(null, "DTPortResState", index, valInfo))
        {
            String modeString = valInfo.getValue();
            // Throws NumberFormatException if the cached value is not a decimal integer. An absent
            // entry gives mode 0.
            if (modeString != null)
                mode = Integer.valueOf(modeString);
        }

        return mode;
    }

    /**
     * returns the media type for the specified port
     */
    protected int getPortMedia(int unit, int port, String index, Object data)
    {
        int mediaType = 0;
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;

        mediaType = accelDecoder.portMediaType(port);

        DEMediaTypes types = new DEMediaTypes();
        int nodeType = 1;
        int instrumType = 2;
        // The decoder's media type is mapped through DEMediaTypes using node type 1 and
        // instrumentation type 2.
        mediaType = types.getDRPortMedia(nodeType, instrumType, mediaType);

        return mediaType;
    }

    /**
     * returns true if the port is enabled, false otherwise.
     */
    protected boolean isPortEnabled(int unit, int port, String index, Object data)
    {
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;
        return accelDecoder.portAdminState(port) == 1;
    }

    /**
     * returns true if the link status is up for the specified port, false otherwise
     * if there is an error or no link is present.
     */
    protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
    {
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;
        return accelDecoder.portLinkState(port) == 1;
    }

    /**
     * returns true if the port is partitioned, false otherwise.
     */
    protected boolean isPortPartitioned(int unit, int port, String index, Object data)
    {
        TADTrillianAccelDecoder accelDecoder = (TADTrillianAccelDecoder)data;
        return accelDecoder.portPartitionState(port) == 1;
    }

    private void setMultiSegmentInUse()
    {
        // check the cascade configuration of each repeater in the stack
        boolean b10MbsSegInUse = false;
        boolean b100MbsSegInUse = false;
        boolean bBothSegsInUseOnUnit = false;
        // Always 0 for a stack of one unit. With several units it is 1 if any unit has both
        // cascades isolated, or if both speeds are connected somewhere but never on the same unit.
        // Example: unit A has 10 connected and 100 isolated, unit B the reverse, which gives 1.
        m_multiSegmentInUse = 0;

        if (m_accelInfo.size() > 1)
        {
            for (int i=0; i<m_accelInfo.size(); i++)
            {
                DMAccelInfo accelInfo = (DMAccelInfo)m_accelInfo.elementAt(i);
                int state10 = getCascadeState(accelInfo, 10);
                int state100 = getCascadeState(accelInfo, 100);
                // if both are isolated, it's multi segment
                if (state10 == CASCADE_ISOLATED && state100 == CASCADE_ISOLATED)
                {
                    m_multiSegmentInUse = 1;
                    return;
                }
                if (!b10MbsSegInUse)
                    b10MbsSegInUse = (state10 == CASCADE_CONNECTED);
                if (!b100MbsSegInUse)
                    b100MbsSegInUse = (state100 == CASCADE_CONNECTED);

                if (!bBothSegsInUseOnUnit)
                    bBothSegsInUseOnUnit = ((state10 == CASCADE_CONNECTED) && (state100 == CASCADE_CONNECTED));
            }
            if (!bBothSegsInUseOnUnit && b10MbsSegInUse && b100MbsSegInUse)
                m_multiSegmentInUse = 1;
        }
    }

    /**
     * sets the 10 Mbs cascade state from the repeaters in the stack.
     */
    protected void set10MbsCascadeInUse()
    {
        m_10MbsCascadeInUse = getCascadeState(10);
    }

    /**
     * sets the 100 Mbs cascade state from the repeaters in the stack.
     */
    protected void set100MbsCascadeInUse()
    {
        m_100MbsCascadeInUse = getCascadeState(100);
    }

    /**
     * returns 2 if the cascade at the given speed is connected on any repeater
     * in the stack, 1 otherwise.
     */
    private int getCascadeState(int speed)
    {
        // An empty unit list, or no connected cascade at this speed, gives 1.
        int state = 1;
        for (int i=0; i<m_accelInfo.size(); i++)
        {
            DMAccelInfo accelInfo = (DMAccelInfo)m_accelInfo.elementAt(i);
            if (getCascadeState(accelInfo, speed) == CASCADE_CONNECTED)
            {
                state = 2;
                break;
            }
        }
        return state;
    }

    /**
     * returns the state of the cascade at the given speed on the single repeater
     * of the passed accel info, either CASCADE_ISOLATED or CASCADE_CONNECTED.
     */
    private int getCascadeState(DMAccelInfo accelInfo, int speed)
    {
        // Counts as connected unless the repeater for this speed reports state 0.
        int state = CASCADE_CONNECTED;

        TADTrillianAccelDecoder accelDecoder = accelInfo.getAccelDecoder();
        int rptrIfIndex = accelDecoder.rptrIfIndexBySpeed(speed);
        if (accelDecoder.rptrState(rptrIfIndex) == 0)
            state = CASCADE_ISOLATED;

        return state;
    }

    /**
     * gets the state of auto negotiation capability for the ifIndex specified.
     *
     * @see AutoNegotiationSizing#getAutoNegState(int)
     */
    protected int getAutoNegState(int portIfIndex)
    {
        return m_autoNegSizing.getAutoNegState(portIfIndex);
    }

    /**
     * gets the maximum duplex capability for the ifIndex specified.
     *
     * @see AutoNegotiationSizing#getMaxDuplexCapability(int)
     */
    protected int getMaxDuplexCapability(int portIfIndex)
    {
        return m_autoNegSizing.getMaxDuplexCapability(portIfIndex);
    }

    /**
     * gets the maximum speed capability for the ifIndex specified.
     *
     * @see AutoNegotiationSizing#getMaxSpeedCapability(int)
     */
    protected long getMaxSpeedCapability(int portIfIndex)
    {
        return m_autoNegSizing.getMaxSpeedCapability(portIfIndex);
    }

    /**
     * returns the unit index for the passed address.
     */
    protected String getUnitNumberForIpAddress(DRIpAddressInfo ipAddressInfo)
    {
        return m_ipAddrToUnitSizing.getUnitNumberForIpAddress(ipAddressInfo);
    }

    class MainPollCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            // A cancelled sizing drops the response, so outstandingResponses never reaches zero
            // and the client gets no resize event.
            if (!m_bSizingCancelled)
                mainPollResponse(event.getRequest(), (DM_STRUCT_poll)event.getData());
        }
    }
}
