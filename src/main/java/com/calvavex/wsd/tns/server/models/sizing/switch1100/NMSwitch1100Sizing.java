package com.calvavex.wsd.tns.server.models.sizing.switch1100;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.sizing.layer3.NMLayer3Sizing;
import com.calvavex.wsd.tns.server.models.sizing.util.AutoNegotiationSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.IpAddressToUnitNumSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.Proprietary3ComVLANSizing;
import com.calvavex.wsd.tns.server.models.util.accdec.swtch.SADSwitchAccelDecoder;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateSizingListener;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * NMSizingElement for the Switch1100 product type.
 */

public class NMSwitch1100Sizing extends NMSizingElement implements
                                                       NMSwitch1100SizingConsts,
                                                       NMAggregateSizingListener
{

    /**
     * Vector of AccelInfo entries, one per unit.
     */
    Vector m_accelInfo;

    /**
     * The accel decoder of the current unit.
     */
    SADSwitchAccelDecoder m_accelDecoder;

    /**
     * The type of the current unit.
     */
    String m_unitType;

    /**
     * This class is used to store the information that is needed to keep track of switch units. It can then be accessed by
     * giving the unit index.
     */

    class AccelInfo
    {

        // local data members

        private String m_unitIndex;

        /**
         * Built once from the octet form of the unit summary. The port getters below receive this
         * decoder as their data argument.
         */
        private SADSwitchAccelDecoder m_accelDecoder;

        /**
         * AccelInfo Constructor.
         *
         * @param unitIndex The index to use in the stack level process cache read operation.
         * @param unitSummary The unit summary information of the unit.
         */
        AccelInfo(String unitIndex, String unitSummary)
        {
            m_unitIndex = unitIndex;

            // create accel decoder

            m_accelDecoder = new SADSwitchAccelDecoder(unitSummary);
        }

        /**
         * @return The accel decoder.
         */
        SADSwitchAccelDecoder getAccelDecoder()
        {
            return m_accelDecoder;
        }

        /**
         * @return The unit index to use in the stack level process cache read operation.
         */
        String getUnitIndex()
        {
            return m_unitIndex;
        }

    }; // class AccelInfo

    /**
     * Autonegotiation sizing utilities
     */
    private AutoNegotiationSizing m_autoNegSizing = new AutoNegotiationSizing(
                                                                              true);

    /**
     * Sizing utility for mapping ip addresses to unit numbers.
     */
    private IpAddressToUnitNumSizing m_ipAddrToUnitSizing = new IpAddressToUnitNumSizing();

    /**
     * Separator placed between the trunk number and the unit number in trunk names, read from the properties.
     */
    private String m_trunkSeperator;

    // constructor
    // -----------

    /**
     * Constructor
     */
    public NMSwitch1100Sizing()
    {
        // Cleared and rebuilt by refreshAccelDecoders on every node model build. Its order decides
        // the order in which units are added.
        m_accelInfo = new Vector();
    }

    /**
     * This method creates a request for the mainPollReponse method and adds the necessary mibs.
     *
     * @return The new request.
     */
    protected NWRequest createMainPollReq()
    {
        NWRequest req = this.createRequest();
        req.setMode(NWRequest.GET_REQUEST);

        // add standard attributes to request list.
        // ---------------------------------------

        // resilient network multi-mib

        req.addAttribute(PORT_RES_STATE, -1, "0",
                         null, 0);

        // stack group mibs

        req.addAttribute(UNIT_SERIAL_NUMBER, -1, "0",
                         null, 0);

        // switch mibs

        req.addAttribute(AGING_TIMEOUT, 0, "0", null,
                         0);

        // switch port mibs

        // this mib is switch specific and cannot use DT to translate.
        // the DT is for ECM and not all ECM switches on the 1100 support
        // this mib.

        req.addAttribute(PORT_FASTSTART_MODE, -1, "0",
                         null, 0);

        // add the unit attributes for each unit index in the context.
        // ----------------------------------------------------------------------------------
        Enumeration enumContext = m_context.getItems();
        // Per-unit attributes are requested only for the unit indices in the context. A context
        // with no items yields no unit summaries, so no units are built, and version lookups
        // return empty strings.
        while (enumContext.hasMoreElements())
        {
            String index = (String)enumContext.nextElement();
            req.addAttribute(UNIT_ADDRESS, 0, index, null, 0);
            req.addAttribute(UNIT_SUMMARY, 0, index, null, 0);
            req.addAttribute(SW_VERSION, 0, index, null, 0);
            req.addAttribute(HW_VERSION, 0, index, null, 0);
        }

        // Perform operations on my own DRs to translate request
        // ------------------------------------------------------
        DTPortResState resState = new DTPortResState();
        resState.translateToMIB(req, null, null);

        // create any sizing utility request as well
        // -----------------------------------------
        m_autoNegSizing.createMainPollReq(req);
        m_ipAddrToUnitSizing.createMainPollReq(req);
        Proprietary3ComVLANSizing.addVLANAttributesToSizingRequest(req);

        return req;
    }

    /**
     * Processes the response from the management device.
     *
     * @param req The request objects with the attributes from the responses in it.
     * @param info Callback data structure pointer.
     */
    protected void mainPollResponse(NWRequest req,
                                    NMSizingElement.ResizeCBData info)
    {
        DTPortResState resState = new DTPortResState();
        // Translate before the cache write below, so the PORT_RES_STATE values that
        // getPortResilienceMode later reads from the cache are already translated.
        resState.translateFromMIB(req, null, null);

        // store unit info
        CacheFlush();
        // Flushing first drops the values of the previous poll, so units or ports that are no
        // longer reported are not found in the cache afterwards.
        CacheWrite(req, true, true);

        // extract any attributes stored by sizing utilities
        m_autoNegSizing.extractInfoFromMainPollResponse(req);
        m_ipAddrToUnitSizing.extractInfoFromMainPollResponse(req);

        // Called last, after the auto-negotiation and IP-to-unit utilities have taken their data
        // from this response, so their lookups reflect this poll.
        super.mainPollResponse(req, info);
    }

    /**
     * Builds the node model and generic device tree.
     *
     * @param req The request object containing attribute info from the device.
     */
    protected void buildNodeModel(NWRequest req)
    {
        // read data from process cache
        NWRequest stackInfo = this.createRequest();
        stackInfo.addAttribute(UNIT_SUMMARY, -1, "0",
                               null, 0);
        stackInfo.addAttribute(PORT_RES_STATE, -1, "0",
                               null, 0);
        stackInfo.addAttribute(PORT_FASTSTART_MODE, -1,
                               "0", null, 0);

        CacheRead(stackInfo);

        // If the cache read fails nothing is rebuilt, and the existing tree is left as it was.
        if (!stackInfo.getRequestIsInError())
        {

            // refresh accel decoders
            refreshAccelDecoders(req);

            // get number of units from count of accel decoders
            int units = m_accelInfo.size();
            // A unit whose summary could not be converted has no entry. If no summary converted,
            // the stack node is not added either.
            if (units > 0)
            {

                // Add stack to generic tree.
                addStackToNodeModel();

                // Cycle thru accelDecoder for each unit and build up the device tree appropriately.  This will overwrite it if it
                // already exists.
                for (int unit = 0; unit < units; ++unit)
                {
                    // The result of addUnit is ignored. A unit that fails is left out, and the
                    // remaining units are still added.
                    addUnit(
                            ((AccelInfo)m_accelInfo.elementAt(unit)).getAccelDecoder(),
                            ((AccelInfo)m_accelInfo.elementAt(unit)).getUnitIndex(),
                            req);
                }

            }
        }

    }

    /**
     * Returns a list of VLANs using the given request object.
     *
     * @param req NWRequest to extact VLAN info from.
     * @return list of NMVLANInfo objects.
     */
    protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
    {
        return Proprietary3ComVLANSizing.extractVLANInfoFromResponse(req,
                                                                     m_nodeInfo,
                                                                     getAllPortsInfo());
    }

    /**
     * Called when the aggregation of a set of sizing interfaces has completed.
     *
     * @param aggregationSizingInterfaces The array of aggregated sizing interfaces.
     */
    public void aggregateSizingComplete(NMSizingInterface[] aggregationSizingInterfaces)
    {
        // look for NMLayer3Sizing interface and any Layer3 VLANs extracted from
        // the ECM device and fill in the VLAN info.

        NMLayer3Sizing l3Sizing = null;
        // Only the first Layer3 sizing interface other than this one is used, and any others in
        // the array are ignored. A null array throws NullPointerException.
        for (int i = 0; i < aggregationSizingInterfaces.length; i++)
        {
            if (aggregationSizingInterfaces[i] != this
                && (aggregationSizingInterfaces[i] instanceof NMLayer3Sizing))
            {
                l3Sizing = (NMLayer3Sizing)aggregationSizingInterfaces[i];
                break;
            }
        }

        if (l3Sizing != null)
        {
            // if a Layer3 sizing interface was found, merge the VLANs.
            m_vlans = mergeVLANs(l3Sizing.getVLANs(), m_vlans);

            // set current set of VLANs into Layer3 interface and invoke
            // the Layer3 interface to  write the new VLAN info to the DB.

            l3Sizing.setVLANs(m_vlans);
            // Merged and saved only when a Layer3 interface was found. Otherwise this method
            // leaves m_vlans unchanged.
            saveVLANsToDB();
        }
    }

    /**
     * Merges extracted Layer3 VLANs with this device's VLANs data
     *
     * @param from NMVLANInfo array of VLAN info from Layer3 device to merge with this array of VLANs.
     * @param to NMVLANInfo array of VLAN info to merge the extracted info with.
     * @return Merged VLAN information.
     */
    protected NMVLANInfo[] mergeVLANs(NMVLANInfo[] from, NMVLANInfo[] to)
    {
        // With both arguments null this returns null.
        if (from == null)
        {
            return to;
        }

        if (to == null)
        {
            if (from != null)
            {
                return from;
            }
        }

        // Entries of to are updated in place and the same array is returned. VLANs present only in
        // from are not added. Each to entry merges only with the first from entry that has the
        // same id.
        for (int i = 0; i < to.length; i++)
        {
            NMVLANInfo vlanTo = to[i];
            for (int j = 0; j < from.length; j++)
            {
                NMVLANInfo vlanFrom = from[j];
                if (vlanTo.getId() == vlanFrom.getId())
                {
                    vlanTo.mergeVLANDetails(vlanFrom);
                    break;
                }
            }
        }

        // return merged VLAN info
        return to;
    }

    /**
     * Attempts to add the given unit with the given accel decoder to the appropriate part of the tree. Will overwrite existing
     * unit if necessary and report error if accel information is invalid (conflicts with real switches). Adds all ports as well.
     *
     * @param accelDecoder The accel decoder to use.
     * @param unitIndex The index into the stack level process cache entry to use.
     * @param req The request object that contains the data
     * @return int The success or failure of the operation.
     */
    private int addUnit(SADSwitchAccelDecoder accelDecoder,
                        String unitIndex,
                        NWRequest req)
    {

        // Units are added under the "Stack" child of the device tree.
        NMDeviceBuilder deviceTree = m_deviceTree.getChildNode(
                                                               "Stack",
                                                               "");

        // get unit type
        m_unitType = null;
        // getUnitType keeps its result in m_unitType and reads the type from m_accelDecoder. The
        // field is therefore reset and the decoder set before the call; without this every unit
        // would get the first unit's type.
        m_accelDecoder = accelDecoder;

        // Unit indices must be decimal integers. Any other index, including an empty one, throws
        // NumberFormatException here.
        int unit = (Integer.valueOf(unitIndex)).intValue();

        // A failed type lookup leaves an empty string, which marks the unit invalid, and nothing
        // is added for it.
        getUnitType(unit, unitIndex, null);

        // check for valid unit
        int result = (m_unitType.length() == 0) ? NMBaseElement.DM_FAILURE
                                               : NMBaseElement.DM_OKAY;

        // create the unit object
        if (result == NMBaseElement.DM_OKAY)
        {
            DRUnitInfo unitInfo = createUnitInfo(unit, unitIndex, req);
            NMDeviceBuilder unitNode = addUnitToStack(deviceTree, unitInfo);

            // Add the unit serial number manually so as to not change the CreateUnitInfo method.
            unitInfo.setStackUnitSerialNumber(getUnitSerialNumber(unit,
                                                                  unitIndex, req));

            // add ports
            if (addPorts(accelDecoder, unitNode, unitIndex) != NMBaseElement.DM_OKAY)
            {
                // add ports failed so remove the module from the tree
                m_deviceTree.removeNode("Module", unitIndex);
                result = NMBaseElement.DM_FAILURE;
            }
        }
        return result;
    }

    /**
     * Updates the accel decoders stored in this object with the info in the given request.
     *
     * @param req The request object to use to update the accel decoders.
     */
    private void refreshAccelDecoders(NWRequest req)
    {
        NWValueInfo valInfo = new NWValueInfo();
        // unitIndex starts empty and is fed back into nextValue, so each call continues from the
        // entry just read.
        String unitIndex = "";
        String unitSummary = "";

        // clear old info
        m_accelInfo.removeAllElements();

        // get data from request.
        while (req.nextValue(UNIT_SUMMARY, 0, unitIndex,
                             valInfo))
        {
            unitSummary = valInfo.getValue();
            unitIndex = valInfo.getIndex();

            // convert string to octet
            String octetStr = SADSwitchAccelDecoder.convertStringHexToOctet(unitSummary);
            // Summaries that cannot be converted to octets are skipped. That unit gets no
            // AccelInfo and is not built.
            if (octetStr != null)
            {
                // create the AccelInfo object and store it in the vector
                m_accelInfo.addElement(new AccelInfo(unitIndex, octetStr));
            }
        }

    }

    /**
     * This checks the port type and returns the appropriate enum.
     *
     * @param portNumber The port number to use.
     * @param accelDecoder The accel decoder representing the port.
     * @return The type of port.
     */
    private String getPortType(int portNumber,
                               SADSwitchAccelDecoder accelDecoder)
    {
        String portType;
        int modular = accelDecoder.portIsModular(portNumber);
        // A non-modular port is a plain "Port". A modular port is the transceiver only when it is
        // port 1; any other modular port is treated as an Ethernet downlink. This method never
        // returns null.
        if (modular == 0) // not modular
        {
            portType = "Port";
        }
        else
        { // modular
          // it is either a transceiver port or a downlinkport
            if (portNumber == TRANSCEIVER_PORT_NUMBER)
            {
                portType = PORT_TRANSCEIVER_ID;
            }
            else
            {
                portType = PORT_ETHERNET_DOWNLINK_ID;
            }
        }
        return portType;
    }

    /**
     * Adds the ports for a given accel decoder.
     *
     * @param accelDecoder The accel decoder to use.
     * @param unitNode The unit deviceBuilder object upon which to add the module childe objects.
     * @param unitIndex The index into the stack level process cache entry to use.
     * @return int The success or failure of the operation.
     */
    private int addPorts(SADSwitchAccelDecoder accelDecoder,
                         NMDeviceBuilder unitNode,
                         String unitIndex)
    {

        int numPorts = accelDecoder.getNumPorts();
        int result = NMBaseElement.DM_OKAY;

        // Ports are numbered from 1 to numPorts inclusive, giving indices of the form unit.port.
        // For example, unit "2" port 5 gives "2.5". With zero ports nothing is added and DM_OKAY
        // is returned.
        for (int portNum = 1; portNum <= numPorts; ++portNum)
        {
            // build the port index in the form unit.port
            String portIndex = new StringBuffer().append(unitIndex).append(".").append(
                                                                                       portNum).toString();

            String portType = getPortType(portNum, accelDecoder);

            // check the portType for invalid device
            result = (portType == null) ? NMBaseElement.DM_FAILURE : NMBaseElement.DM_OKAY;

            // create and add the port
            if (portType != null)
            {

                int unitNum = (Integer.valueOf(unitIndex)).intValue();

                // create port object
                DRPortInfo portInfo = createPortInfo(unitNum, portNum,
                                                     portIndex, accelDecoder);

                // add port to unit
                addPortToUnit(unitNode, portInfo);

            }
        }
        return result;
    }

    /**
     * Retrieves the unit type for that given object.
     *
     * @param unit The unit-number from which the type is being requested.
     * @param index The index to use in the stack level process cache read operation.
     * @param data object (filled in during PollResponse).
     * @return The unit type.
     */
    protected String getUnitType(int unit, String index, Object data)
    {

        // look up the unit type only once per unit
        if (m_unitType == null)
        {

            // first look for the "unit type" in a properties file (if it can be found)
            m_unitType = getPropertyValue(getPropertyFilePath(index),
                                          "UnitType",
                                          String.valueOf(m_accelDecoder.unitType()));

            // if value not found in properties, return empty string
            if (m_unitType == null)
            {
                // Empty rather than null, so the method always returns a string and addUnit can
                // test its length. addUnit rejects a unit with this value.
                m_unitType = "";
            }

        }
        return m_unitType;
    }

    /**
     * Returns the String to be used as the key for looking up the part number of a unit. This method should be overriden in
     * dervied classes if the part number key used to look up the part number in the startup.properties file does not equal the
     * unit type.
     *
     * @param unit The unit to get the key for.
     * @return The value to be used as the part number key or null if none can be found.
     */
    protected String getUnitPartNumberPropertyKey(int unit)
    {
        // The unit argument is ignored and the key comes from m_accelDecoder. It is only correct
        // for the unit that addUnit is currently building.
        return String.valueOf(m_accelDecoder.unitType());
    }

    /**
     * Gets the base mac address for the given unit.
     *
     * @param unit The unit number of the new child.
     * @return The object mac address
     */
    protected DRMacAddress getUnitMacAddress(int unit)
    {
        DRMacAddress macAddress = null;
        NWValueInfo valInfo = new NWValueInfo();

        // Read from the process cache by unit number. Returns null when no address was cached for
        // the unit.
        if (getValueFromCache(null, UNIT_ADDRESS, String.valueOf(unit), valInfo))
        {
            macAddress = new DRMacAddress();
            macAddress.setValue(valInfo.getValue());
        }
        return macAddress;
    }

    /**
     * Retrieves the unit firmware version for the given unit.
     *
     * @param unit The index of the unit.
     * @param index The index, relative to a system, of the object starting with 1 for the first object.
     * @param data This holds the polled data, to which access is gained.
     * @return The unit firmware version, or an empty string if it can not be determined.
     */
    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        // data must be the poll request. The version is looked up by the unit number as a string,
        // and a missing value gives an empty string.
        NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();

        if (req.getValue(SW_VERSION, 0, String.valueOf(unit),
                         valInfo))
        {
            version = valInfo.getValue();
        }
        return version == null ? "" : version;
    }

    /**
     * Retrieves the hardware version for the given unit.
     *
     * @param unit The index of the unit.
     * @param index The index, relative to a system, of the object starting with 1 for the first object.
     * @param data This holds the polled data, to which access is gained.
     * @return The unit hardware version, or an empty string if it can not be determined.
     */
    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        // Same lookup as getUnitAgentVersion, using HW_VERSION.
        NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();

        if (req.getValue(HW_VERSION, 0, String.valueOf(unit),
                         valInfo))
        {
            version = valInfo.getValue();
        }
        return version == null ? "" : version;
    }

    /**
     * Returns this port's IF index number.
     *
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     * @return The ifIndex of the given port.
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
        // data must be the unit's SADSwitchAccelDecoder, the one addPorts hands to createPortInfo.
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        int ifIndex = accelDecoder.portIfIndex(port);
        if (ifIndex == -1)
        {
            ifIndex = 0; // don't use null value from accel decoder.
        }
        return ifIndex;
    }

    /**
     * @return The egress speed of the given port.
     *
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     * @see DEPortSpeed
     */
    protected long getPortEgressSpeed(int unit,
                                      int port,
                                      String index,
                                      Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        int portSpeed = accelDecoder.portSpeed(port);
        long realSpeed = -1L;

        // Decoder speed codes map to bits per second; for example, code 4 gives 155000000. Any
        // other code, including 0, is reported as 10 Mb/s.
        switch (portSpeed)
        {
        case 1:
            realSpeed = 10000000;
            break;

        case 2:
            realSpeed = 100000000;
            break;

        case 3:
            realSpeed = 1000000000;
            break;

        case 4:
            realSpeed = 155000000;
            break;

        case 5:
            realSpeed = 622000000;
            break;

        default:
            realSpeed = 10000000;
            break;
        }

        new DEPortSpeed(); // force static block execution
        return DEPortSpeed.getDRPortSpeed(realSpeed);
    }

    /**
     * This method returns the port duplex mode.
     *
     * @return int - The duplex mode.
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     */
    protected int getDuplexMode(int unit, int port, String index, Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        int duplexMode = accelDecoder.portDuplexMode(port);
        // Only DUPLEX_MODE_HALF maps to 0. Full duplex and any unexpected value both map to 1.
        return (duplexMode == DUPLEX_MODE_HALF) ? 0
                                               : 1;
    }

    /**
     * This method returns the port resilieince mode.
     *
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     * @return portResMode The resilience mode.
     * @see DTPortResState
     */
    protected int getPortResilienceMode(int unit,
                                        int port,
                                        String index,
                                        Object data)
    {
        int mode = 0;

        NWValueInfo valInfo = new NWValueInfo();

        // Cache entries are keyed with a leading "1.", so port index "2.5" is looked up as
        // "1.2.5".
        index = new StringBuffer().append("1.").append(index).toString();

        if (getValueFromCache(null, PORT_RES_STATE, index, valInfo))
        {
            String modeString = valInfo.getValue();
            if (modeString != null)
            {
                // A non-numeric cached value throws NumberFormatException, which is not caught
                // here. A missing value leaves mode 0.
                mode = (Integer.valueOf(modeString)).intValue();
            }
        }

        return mode;
    }

    /**
     * This method returns the port fast start mode.
     *
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     * @return portFastStartMode The fast start mode.
     */
    protected int getPortFastStartMode(int unit,
                                       int port,
                                       String index,
                                       Object data)
    {
        int mode = 0;

        NWValueInfo valInfo = new NWValueInfo();

        // The entry is keyed by port number plus 100; for example, port 5 reads "105". The unit is
        // not part of the key, so same-numbered ports on different units read the same entry.
        int indexAsInt = port + 100;
        String indexAsString = String.valueOf(indexAsInt);

        if (getValueFromCache(null, PORT_FASTSTART_MODE, indexAsString, valInfo))
        {
            String modeString = valInfo.getValue();
            // transform the values into generic DR values
            if (modeString != null)
            {
                // Exact, case-sensitive match. "on" gives 1, "off" gives 2, and anything else, or
                // no value, leaves 0.
                if (modeString.equals(PORT_FASTSTART_ON))
                {
                    mode = 1;
                }
                else if (modeString.equals(PORT_FASTSTART_OFF))
                {
                    mode = 2;
                }
            }
        }

        return mode;
    }

    /**
     * Returns this port's media type
     *
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     * @return The media type value.
     * @see DEMediaTypes
     */
    protected int getPortMedia(int unit, int port, String index, Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        int connectorType = accelDecoder.portConnectorType(port);
        DEMediaTypes types = new DEMediaTypes();
        return types.getDRPortMedia(1,
                                    3, connectorType);
    }

    /**
     * This method returns the enable state of the given port.
     *
     * @return boolean <code>true</code> if the port is enabled, <code>false</code> if it's not.
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     */
    protected boolean isPortEnabled(int unit, int port, String index, Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        // Has to be (...==(int)1), can't be just true, because for some vendors
        // true may be 0xff instead of (int) 1
        return (accelDecoder.portAdminState(port) == 1);
    }

    /**
     * Returns the link status of this port.
     *
     * @return boolean <code>true</code> if a link is present, <code>false</code> if there is no link.
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     */
    protected boolean isPortLinkPresent(int unit,
                                        int port,
                                        String index,
                                        Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        // Has to be (...==(int)1), can't be just true, because for some vendors
        // true may be 0xff instead of (int) 1
        return (accelDecoder.portLinkState(port) == 1);
    }

    /**
     * This method retrieves and returns the trunk status of this Port.
     *
     * @return A positive number incidicating the trunk-id, or -1 if the port is not a trunk.
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     */
    protected int getPortTrunkID(int unit, int port, String index, Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        // A membership of 0 means the port is in no trunk, and it is reported as -1.
        int trunkId = accelDecoder.getIndividualPortTrunkMembership(port);

        // set the trunkId
        return trunkId == 0 ? -1 : trunkId;
    }

    /**
     * This method retrieves and returns the trunk number of this Port.
     *
     * @return the trunk name for this port (or "Unknown" if the port is in no trunk).
     * @param unit The index of the unit.
     * @param port The index of the port on the unit.
     * @param index The index, relative to the system to which this port belongs to, of this port starting with 1 for the first
     * port.
     * @param data This holds the polled data, to which access is gained.
     */
    protected String getPortTrunkNumber(int unit,
                                        int port,
                                        String index,
                                        Object data)
    {
        SADSwitchAccelDecoder accelDecoder = (SADSwitchAccelDecoder)data;
        String trunkNumber = "Unknown";
        boolean found = false;

        // get trunk seperator or default to " on unit"
        if (m_trunkSeperator == null)
        {
            // Read once and kept for the life of this object, using the property path of whichever
            // unit asks first. When no value is found, " on unit " is used.
            m_trunkSeperator = getPropertyValue(getPropertyFilePath(Integer.toString(unit)),
                                                TRUNK_SEP_SECTION, "*");
            if (m_trunkSeperator == null)
            {
                m_trunkSeperator = " on unit ";
            }
        }

        // search through accel decoder for the appropriate port given the arguments
        for (short trunkIndex = 0; trunkIndex < accelDecoder.getNumPortTrunks(); ++trunkIndex)
        {

            for (int portIndex = 0; portIndex < accelDecoder.getNumPortsInPortTrunk(trunkIndex); ++portIndex)
            {

                // does this port correspond to the given port and unit
                if (port == accelDecoder.getPortTrunkPortNumber(trunkIndex,
                                                                portIndex))
                {

                    // assign the result to the trunk name
                    // this should be in the form of
                    // trunkIndex on unit unitNumber
                    // ---

                    // build up the trunkname
                    StringBuffer buff = new StringBuffer(
                                                         Integer.toString(trunkIndex + 1));

                    // Trunk indices start at 0 but names count from 1. For example, trunk index 1
                    // on unit 3 gives "2 on unit 3" with the default separator. Only the port
                    // number is compared, so the decoder must be the one for this unit.
                    buff.append(m_trunkSeperator).append(Integer.toString(unit));

                    trunkNumber = buff.toString();

                    found = true;
                    break;
                }

            }
            // Stops at the first trunk that contains the port. A port in no trunk keeps "Unknown".
            if (found) break;
        }
        return trunkNumber;
    }

    /**
     * Retrieves the address aging timeout value.
     *
     * @param req The request object for this device from the main poll.
     */
    protected void setAddressAgingTimeout(NWRequest req)
    {
        NWValueInfo valInfo = new NWValueInfo();
        // A missing or non-numeric aging time is stored as -1.
        if (req.getValue(AGING_TIMEOUT, 0, "0",
                         valInfo))
        {
            try
            {
                m_addressAgingTimeout = (Integer.valueOf(valInfo.getValue())).intValue();
            }
            catch (Exception e)
            {
                m_addressAgingTimeout = -1;
            }
        }
        else
        {
            m_addressAgingTimeout = -1;
        }

    }

    /**
     * This method returns the part of the property key used to find the agent version for that object.
     *
     * @param unit The index of the unit.
     */
    protected String getAgentVersionPropertyKey(int unit)
    {
        String index = String.valueOf(unit);
        // Linear search by unit index string. Returns null when no decoder was built for the unit,
        // for example when its summary could not be converted.
        for (int i = 0; i < m_accelInfo.size(); i++)
        {
            AccelInfo accelInfo = (AccelInfo)m_accelInfo.elementAt(i);
            if (index.equals(accelInfo.getUnitIndex()))
            {
                SADSwitchAccelDecoder accelDecoder = accelInfo.getAccelDecoder();
                return String.valueOf(accelDecoder.unitType());
            }
        }
        return null;
    }

    /**
     * This method returns the unit serial number.
     *
     * @return - The unit serial number as a String
     * @param unit The index of the unit.
     * @param index a String to use for commands that use index values
     * @param data object to hold any resources that may need to be allocated
     */
    protected String getUnitSerialNumber(int unit, String index, Object data)
    {
        NWRequest req = (NWRequest)data;
        String serialNumber = null;
        NWValueInfo valInfo = new NWValueInfo();

        // Read from the poll request, not the cache. A missing serial number gives an empty
        // string.
        if (req.getValue(UNIT_SERIAL_NUMBER, 0,
                         String.valueOf(unit), valInfo))
        {
            serialNumber = valInfo.getValue();
        }
        return serialNumber == null ? "" : serialNumber;
    }

    /**
     * Returns the auto-negotiation state of the port with the given ifindex.
     *
     * @param portIfIndex The ifindex of the port.
     * @return One of the dimaenumeration auto-negotiation state constants.
     */
    protected int getAutoNegState(int portIfIndex)
    {
        // These three methods delegate to the auto-negotiation utility, which answers from what it
        // extracted in mainPollResponse.
        return m_autoNegSizing.getAutoNegState(portIfIndex);
    }

    /**
     * Returns the auto-negotiation maximum duplex capability advertised by the port with the given ifindex.
     *
     * @param portIfIndex The ifindex of the port.
     * @return One of the dimaenumeration auto-negotiation duplex constants.
     */
    protected int getMaxDuplexCapability(int portIfIndex)
    {
        return m_autoNegSizing.getMaxDuplexCapability(portIfIndex);
    }

    /**
     * Returns the auto-negotiation maximum speed capability advertised by the port with the given ifindex.
     *
     * @param portIfIndex The ifindex of the port.
     * @return The maximum speed of the port in bits per second (not megabits or gigabits).
     */
    protected long getMaxSpeedCapability(int portIfIndex)
    {
        return m_autoNegSizing.getMaxSpeedCapability(portIfIndex);
    }

    /**
     * Identifies the unit number for the given IP address.
     *
     * @param ipAddressInfo IP address information gathered for this unit.
     * @return Returns the unit number that corresponds with the given IP address if one could be found, otherwise null is
     * returned.
     */
    protected String getUnitNumberForIpAddress(DRIpAddressInfo ipAddressInfo)
    {
        return m_ipAddrToUnitSizing.getUnitNumberForIpAddress(ipAddressInfo);
    }

} // class
