package com.calvavex.wsd.tns.server.models.sizing.srapee;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.RADIUSSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing for a device that cannot be stacked. It always has one unit holding one port. Unit index,
 * device index and port prefix are all "1", and the single interface is always read at ifIndex 2
 * whatever port number is passed.
 */
public class NMSrapeeSizing extends NMSizingElement implements NMSrapeeSizingConsts {

    protected NWRequest createMainPollReq() {
        NWRequest req = createRequest();
        // Per-port attributes are polled only at ifIndex 2, so lookups at any other index find
        // nothing.
        req.addAttribute(PORT_IFSPEED, 0, PORT1_IF_INDEX_STRING, null, 0);
        req.addAttribute(PORT_ADMIN_STATUS, 0, PORT1_IF_INDEX_STRING, null, 0);
        req.addAttribute(PORT_LINK_STATE, 0, PORT1_IF_INDEX_STRING, null, 0);
        req.addAttribute(PHYS_ADDRESS, 0, PORT1_IF_INDEX_STRING, null, 0);
        req.addAttribute(SW_VERSION, 0, TABLE_INDEX, null, 0);
        req.addAttribute(HW_VERSION, 0, TABLE_INDEX, null, 0);
        req.addAttribute(UNIT_SERIAL_NUMBER, 0, TABLE_INDEX, null, 0);
        RADIUSSizing.addRADIUSAttributesToRequest(req);
        req.setRemoveZeroTableIndex();


        return req;
    }

    protected void mainPollResponse(NWRequest req, NMSizingElement.ResizeCBData info) {

        CacheFlush();
        super.mainPollResponse(req, info);
    }

    protected void buildNodeModel(NWRequest req) {
        /*
       * Create the stack device.  Normally when creating a standard (fixed
       * unit) device you would also have to create a single Unit device for
       * each unit (stack member).
       */
        NMDeviceBuilder stackNode = addStackToNodeModel();


        /*
        * Create the device representing the Unit.
        */

        /*
         * Sapree cannot be stacked, so the unit index is always set to "1", as is the device
         * index and the port index prefix.
         */

        NMDeviceBuilder unitNode = null;
        DRUnitInfo unitInfo = null;


        // The serial number is set on unitInfo before addUnitToStack, so the unit is added already
        // carrying it.
        unitInfo = createUnitInfo(1, "1", req);

        //Need to set the Unit serial number
        unitInfo.setStackUnitSerialNumber(getUnitSerialNumber(1, "1", req));
        unitNode = addUnitToStack(stackNode, unitInfo);


        //Create a single port for the device
        DRPortInfo portInfo = createPortInfo(1, 1, "1" + ".1", req);

        //Add the port to the Unit
        addPortToUnit(unitNode, portInfo);

        //Supply Unit Mac Address to unitInfo
        if (unitInfo != null) {
            // Must run after createPortInfo, because the MAC is looked up by the port's ifIndex.
            setUnitMacAddress(req, unitInfo, portInfo);
        }
    }

    protected DRRADIUSInfo extractRADIUSInformation(NWRequest req) {
        return RADIUSSizing.extractRADIUSInformation(req);
    }


    protected int getPortIfIndex(int unit, int port, String index, Object data) {

       // Always ifIndex 2 (PORT1_IF_INDEX), the only interface polled; all arguments are ignored.
       return 2;
    }

    /*
   * For sapree, just return the speed of the interface
   */
    protected long getPortEgressSpeed(int unit, int port, String index, Object data) {
        // The default stays in place when ifSpeed was not returned for this port.
        long speed = 10000000;                  // set default speed to 10000000

        String portIfIndex = Integer.toString(PORT1_IF_INDEX);

        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_IFSPEED, portIfIndex, valInfo)) {
            // Parsed as a long. A non-numeric value leaves the default in place.
            try {
                speed = Long.parseLong(valInfo.getValue());
            } catch (NumberFormatException e) {
                // keep the default speed
            }
        }
        // A speed of zero or less goes to the superclass rule, keyed by the port's ifType.
        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));

        DEPortSpeed portSpeed = new DEPortSpeed();

        return portSpeed.getDRPortSpeed(speed);
    }

    protected String getUnitSerialNumber(int unit, String index, Object data) {
        NWRequest req = (NWRequest) data;
        String serialNumber = null;
        NWValueInfo valInfo = new NWValueInfo();

        // An octet string is rendered with toDisplayString; any other type uses its plain value.
        if (req.getValue(UNIT_SERIAL_NUMBER, 0, TABLE_INDEX, valInfo)) {
            NWMibVar rawValue = valInfo.getRawValue();
            if (rawValue != null && rawValue instanceof NWOctetString)
                serialNumber = ((NWOctetString) rawValue).toDisplayString();
            else
                serialNumber = valInfo.getValue();
        }
        // Never returns null; the result is an empty string when no serial number was reported.
        return (serialNumber == null) ? "" : serialNumber;
    }

    protected int getDuplexMode(int unit, int port, String index, Object data) {
        // A fixed duplex code; every argument is ignored.
        return 2;
    }

    protected int getPortMedia(int unit, int port, String index, Object data) {
        // A fixed media code; every argument is ignored.
        return 1;
    }

    /**
     * @param unit (not used when no stacking is present)
     * @param index the value of the index is not used since there can only be one unit in the stack
     * @param data the poll request
     * @return the agent's version or null
     */
    protected String getUnitAgentVersion(int unit, String index, Object data) {
        String version = null;
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        // Returns null when not reported, unlike the Switch1000 sizing, which returns an empty
        // string.
        if (req.getValue(SW_VERSION, 0, TABLE_INDEX, valInfo))
            version = valInfo.getValue();
        return version;
    }

    /**
     * @param unit (not used when no stacking is present)
     * @param index the value of the index is not used since there can only be one unit in the stack
     * @param data the poll request
     * @return the hardware's version or null
     */
    protected String getUnitHwVersion(int unit, String index, Object data) {
        String version = null;
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(HW_VERSION, 0, TABLE_INDEX, valInfo))
            version = valInfo.getValue();
        return version;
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

        // The port argument is ignored and the value is read at ifIndex 2. A missing value counts
        // as disabled.
        if (getValueFromRequest(req, PORT_ADMIN_STATUS, Integer.toString(PORT1_IF_INDEX), valInfo))
            status = valInfo.getValue();

        // Case-sensitive: only the exact text "up" counts as enabled.
        return status.equals(ENABLED);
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

        boolean bLinkPresent = false;

        String status = "";

        NWValueInfo valInfo = new NWValueInfo();
        // The port parameter is ignored; the single interface is always read at ifIndex 2

        if (req.getValue(PORT_LINK_STATE, 0, Integer.toString(PORT1_IF_INDEX), valInfo)) {
            status = valInfo.getValue();
            // Only an operStatus of exactly "up" means link present; a missing value gives false.
            bLinkPresent = status.equals(ENABLED);
        }
        return bLinkPresent;
    }
    /*
     * Get the unique MacAddress for this particular device and connect with unit
    */

    protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo) {

        int ifIndex = portInfo.getIfIndex();

        NWValueInfo valInfo = new NWValueInfo();
        // PHYS_ADDRESS was polled only at ifIndex 2, so the MAC is found only when the port
        // carries that ifIndex. Otherwise unitInfo is left without a MAC address.
        if (getValueFromCache(req, PHYS_ADDRESS, String.valueOf(ifIndex), valInfo)) {
            DRMacAddress macAddress = new DRMacAddress();
            macAddress.setValue(valInfo.getValue());
            unitInfo.setMacAddress(macAddress);
        }
    }
}
