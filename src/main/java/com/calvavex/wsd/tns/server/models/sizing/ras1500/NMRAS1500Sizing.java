package com.calvavex.wsd.tns.server.models.sizing.ras1500;

import Snmp.SnmpString;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

import java.util.Vector;

/**
 * Models an RAS1500 stack in which unit 1 is the RM and each later unit is a PEM. Each unit has
 * two PIMM slots, and each recognised PIMM card has four ports. Port numbers here are per unit.
 * getPortIfIndex maps them onto interface table rows.
 */
public class NMRAS1500Sizing extends NMSizingElement implements NMRAS1500SizingConsts {

    /**
     * Indexed by unit minus one. Holds the number of interface rows skipped before that unit's
     * ports, as counted in buildNodeModel. It stays all zero until buildNodeModel runs, so
     * getPortIfIndex depends on that build having happened.
     */
    private int[] m_offset;

    /**
     * PIMM card types (String[2]) per unit
     */
    Vector m_modules = new Vector();

    public String getPortDescription(DRPortInfo[] ports) {

        DRPortInfo port = ports[0];
        int pn = port.getPortNum();
        int un = port.getUnitNum();
        int type = port.getIfType();
        String name;

        // Give user friendly port numbers
        if (type == 48 || type == 20) {
            // The slot must come from the raw port number, before pn is rebased below.
            int slot = getPIMMSlotNumber(un, pn);
            int mn;

            if (un == 1)
                pn = pn - 2;

            // Makes pn the 1-based position on the card. Example: unit 1, port 8 gives slot 2,
            // then 8 - 2 = 6, then 6 - 4 = 2.
            pn = pn - ((slot - 1) * 4);

            if (type == 20) {    // ISDN
                // ISDN ports come in pairs that share one displayed port. Example: positions 3 and
                // 4 become Port 2 Modem 1 and Port 2 Modem 2.
                mn = 2 - (pn % 2);
                pn = (pn + 1) / 2;
            } else {
                mn = pn;
            }
            name = "Slot " + slot + " Port " + pn + " Modem " + mn;
        } else {
            if (pn == 2 && un == 1) {
                name = "WAN interface (port " + pn + ")";
            } else {
                name = " (port " + pn + ")";
            }
        }
        return name;

    } // getPortDescription

    protected NWRequest createMainPollReq() {
        NWRequest req = createRequest();

        req.addAttribute(MODULE_TYPE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(RM_SLOT_1_CARD_TYPE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(RM_SLOT_2_CARD_TYPE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(RM_HARDWARE_REV, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(PEM_SLOT_1_CARD_TYPE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(PEM_SLOT_2_CARD_TYPE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(PEM_HARDWARE_REV, -1, DEVICE_INDEX, null, 0);

        req.addAttribute(PORT_TYPE, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_SPEED, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_OPERATIONAL_STATUS, -1, TABLE_INDEX, null, 0);

        req.addAttribute(SW_VERSION, 0, "0", null, 0);

        return req;
    }

    protected void mainPollResponse(NWRequest req, NMSizingElement.ResizeCBData info) {

        NWValueInfo valInfo = new NWValueInfo();
        String index = "";
        String card1Type = "";
        String card2Type = "";


        // RM entries are appended before PEM entries, so element 0 is unit 1. getCardType relies
        // on that order.
        CacheFlush();
        /* Get a vector of modules of the NMRAS1500Device.
         * Vector is sorted according to unit number */
        m_modules = new Vector();

        /************   Slots Cards ****************/
        while (req.nextGoodValue(RM_SLOT_1_CARD_TYPE, 0, index, valInfo)) {
            index = valInfo.getIndex();
            card1Type = valInfo.getValue();
            if (req.getValue(RM_SLOT_2_CARD_TYPE, 0, index, valInfo))
                card2Type = valInfo.getValue();

            String[] module = new String[2];
            module[0] = card1Type;
            module[1] = card2Type;

            m_modules.addElement(module);
        }

        // The index is reset because the PEM walk starts from the first row of its own table.
        index = "";
        while (req.nextGoodValue(PEM_SLOT_1_CARD_TYPE, 0, index, valInfo)) {
            index = valInfo.getIndex();
            card1Type = valInfo.getValue();
            if (req.getValue(PEM_SLOT_2_CARD_TYPE, 0, index, valInfo))
                card2Type = valInfo.getValue();

            String[] module = new String[2];
            module[0] = card1Type;
            module[1] = card2Type;

            m_modules.addElement(module);
        }

        /* for any unit not connected, the offset slot
         * for the next unit will be incorrect. Since
         * this offset is determined when building the
         * real objects in buildNodeModel(), we save
         * the offset in m_offset - the offset for a given
         * unit */
        m_offset = new int[m_modules.size()];

        /* fall through */
        super.mainPollResponse(req, info);
    }


    protected void buildNodeModel(NWRequest pRequest) {

        String[] unit;
        DRPortInfo portInfo;
        DRUnitInfo unitInfo;
        NWValueInfo valInfo = new NWValueInfo();
        int currentPort = 1;
        int portType;
        String reqIndex = "";
        String index = "1";
        boolean goodRead;
        NMDeviceBuilder stackTree = null;
        NMDeviceBuilder pPhysicalTree = null;

        // No stack is built at all unless ifAdminStatus can be read for row 1.
        goodRead = getValueFromRequest(pRequest, PORT_ADMIN_STATUS, index, valInfo);
        if (goodRead) {

            stackTree = addStackToNodeModel();
            if (m_modules != null) {
                /* For each unit */
                for (int i = 1; i <= m_modules.size(); i++) {
                    unit = (String[]) m_modules.elementAt(i - 1);
                    /** RM Unit **/
                    // check current port for port that is of type ethernet,
                    //  token ring or fddi.
                    int port = currentPort;
                    boolean found = false;
                    // Scans at most 32 rows from currentPort for a row whose ifType is 33, 6 or
                    // 46. Unreadable rows are skipped.
                    while (!found && port < currentPort + 32) {
                        goodRead = getValueFromRequest(pRequest, PORT_TYPE,
                                Integer.toString(port), valInfo);
                        if (goodRead) {
                            portType = ((NWInteger) valInfo.getRawValue()).getInt();
                            found = (portType == 33) || (portType == 6) ||
                                    (portType == 46);
                        }
                        port++;
                    }
                    /* in order to resume where we left off */
                    m_offset[i - 1] = (port - currentPort) - 1;

                    currentPort += m_offset[i - 1];

                    unitInfo = createUnitInfo(i, Integer.toString(i), pRequest);
                    pPhysicalTree = addUnitToStack(stackTree, unitInfo);
                    // Build the ports
                    /* For the two ethernet ports on the RM unit */
                    if (i == 1) {
                        portInfo = createPortInfo(i, 1, i + ".1",
                                pRequest);
                        addPortToUnit(pPhysicalTree, portInfo);

                        portInfo = createPortInfo(i, 2, i + ".2",
                                pRequest);
                        addPortToUnit(pPhysicalTree, portInfo);
                        // The two RM ports take interface rows, so later units start two rows
                        // further on.
                        currentPort = currentPort + 2;
                    }

                    int portIndex;
                    if (i == 1) {
                        // Unit 1 PIMM ports start at 3, after its two ethernet ports. This matches
                        // the ranges in getPIMMSlotNumber.
                        portIndex = 3;
                    } else {
                        portIndex = 1;
                    }

                    /* Iterate thru PIMM cards */
                    for (int ioIndex = 1; ioIndex <= unit.length; ioIndex++) {
                        String cardType = unit[ioIndex - 1];

                        /* for either card type */
                        if (cardType.equals(PIMM_ISDN_U_CARD) ||
                                cardType.equals(PIMM_ISDN_ST_CARD) ||
                                cardType.equals(PIMM_ANALOG_CARD)) {


                            /* For each port on the card */
                            for (int p = 0; p < 4; p++) {
                                reqIndex = Integer.toString(i);
                                reqIndex = reqIndex + "." + portIndex;

                                portInfo = createPortInfo(i, portIndex, // PortNum
                                        reqIndex, pRequest);

                                addPortToUnit(pPhysicalTree, portInfo);
                                portIndex++;
                            }
                            // Four rows per card, added once after the inner loop rather than per
                            // port.
                            currentPort = currentPort + 4;
                        }
                    }
                } // For ea. unit

            } // if m_modules!=null

        } // if admin status could be read

    } // buildNodeModel()

    protected String getUnitAgentVersion(int unit, String index, Object data) {
        NWRequest req = (NWRequest) data;
        String version = "";
        NWValueInfo valInfo = new NWValueInfo();

        // Every unit gets the same version: the first good SW_VERSION value.
        if (req.nextGoodValue(SW_VERSION, 0, "", valInfo))
            version = valInfo.getValue();

        return version;
    }

    /**
     * Get the ifIndex of the given port in the interface table
     */
    protected int getPortIfIndex(int unit, int port,
                                 String index, Object data) {
        // ifIndex is port plus the offsets of units 1 through unit, plus four for each installed
        // card on earlier units, plus the two RM ethernet rows for units after the RM. Example:
        // unit 2, port 1, offsets {0, 2} and two cards on unit 1 gives 1 + 2 + 8 + 2 = 13.
        int ifIndex = port;

        if (unit > 1)
            ifIndex += 2;    // the two RM ethernet ports

        for (int i = 0; i < unit; i++) {
            ifIndex += m_offset[i];
        }

        /* add the ports of the installed PIMM cards on the preceding units */
        for (int u = 1; u < unit; u++) {
            for (int card = 1; card < 3; card++)
                if (!getCardType(u, card).equals(PIMM_NOT_INSTALLED))
                    ifIndex += 4;    // 4 ports per card
        }

        return ifIndex;
    }

    protected int getPortIfType(int unit, int port,
                                String index, Object data) {
        NWRequest req = (NWRequest) data;
        int portType = -1;
        int slotNumber = -1;
        String portDescription = "";
        NWValueInfo valInfo = new NWValueInfo();

        // PIMM ports are typed from the polled card type rather than from the interface table. An
        // unrecognised card gives -1.
        slotNumber = getPIMMSlotNumber(unit, port);
        if (slotNumber != -1) { /* If port is serial */
            portDescription = getCardType(unit, slotNumber);

            if (portDescription.equals(PIMM_ANALOG_CARD)) {
                portType = ANALOG_IF_TYPE;
            } else if ((portDescription.equals(PIMM_ISDN_U_CARD)) ||
                    (portDescription.equals(PIMM_ISDN_ST_CARD))) {
                portType = ISDN_IF_TYPE;
            }
        } else {
            // Non-PIMM ports use the polled ifType, or -1 if the row can't be read.
            if (getValueFromRequest(req, PORT_TYPE,
                    Integer.toString(getPortIfIndex(unit, port, index, data)), valInfo)) {
                portType = ((NWInteger) valInfo.getRawValue()).getInt();
            }
        }

        return portType;
    }

    protected long getPortEgressSpeed(int unit, int port,
                                      String index, Object data) {
        NWRequest req = (NWRequest) data;
        long rawPortSpeed = -1;
        long portSpeed = -1;
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_SPEED,
                Integer.toString(getPortIfIndex(unit, port, index, null)), valInfo))
            rawPortSpeed = Long.parseLong(valInfo.getValue());

        // PIMM port speeds are 0 based.
        if (getPIMMSlotNumber(unit, port) == -1) {    // not a PIMM port
            portSpeed = rawPortSpeed;
        }

        DEPortSpeed pPortSpeed = new DEPortSpeed();
        return pPortSpeed.getDRPortSpeed(portSpeed);
    }

    protected int getDuplexMode(int unit, int port,
                                String index, Object data) {
        int duplexMode;
        // Only unit 1 port 1 gets mode 0. Every other port gets 2.
        if (unit == 1 && port == 1)         //** assume port 1 == eth1
            duplexMode = 0;
        else
            duplexMode = 2;

        return duplexMode;
    }

    /**
     * getPortMedia
     * Only RM enet ports have media!
     */
    protected int getPortMedia(int unit, int port,
                               String index, Object data) {
        int portMedia;
        if (unit == 1 && port == 1)         //** assume port 1 == eth1
            portMedia = 0;
        else
            portMedia = -1;
        return portMedia;
    }

    protected boolean isPortEnabled(int unit, int port,
                                    String index, Object data) {
        NWRequest req = (NWRequest) data;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_ADMIN_STATUS,
                Integer.toString(getPortIfIndex(unit, port, index, null)),
                valInfo))
            status = valInfo.getValue();

        // A port whose status can't be read counts as disabled.
        return (status.equals("up"));  // comparison - not assignment !
    }

    /**
     * isPortLinkPresent
     *
     */
    protected boolean isPortLinkPresent(int unit, int port,
                                        String index, Object data) {
        NWRequest req = (NWRequest) data;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_OPERATIONAL_STATUS,
                Integer.toString(getPortIfIndex(unit, port, index, null)),
                valInfo))
            status = valInfo.getValue();

        // A port whose status can't be read counts as having no link.
        return (status.equals("up"));
    }

    /**
     * Get unit type key string which is used to lookup the appropriate unit type
     * property.
     * @param unitNum int unit for which the key is requested
     * @return String key for looking up type of unit
     */
    protected String getUnitTypePropertyKey(int unitNum) {
        String propertyKey;

        // All units except the RM share key "2".
        if (unitNum == 1)
            propertyKey = "1";
        else propertyKey = "2";

        return propertyKey;
    }

    /**
     * getUnitPartNumberPropertyKey
     * Basically returns base part number property key
     */
    protected String getUnitPartNumberPropertyKey(int unitNum) {
        String propertyKey;

        if (unitNum == 1)
            propertyKey = "1";  // get RM part number
        else propertyKey = "2"; // get underlying PEM part number

        return propertyKey;
    }

    /**
     * getUnitHWVersion
     * returns HW version of the individual unit
     *
     * @param unitNum int unit for which hw version is requested
     * @return String hw version of requested unit
     */
    protected String getUnitHwVersion(int unitNum, String index, Object data) {
        String version = null;
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        int i;
        String pemIndex = "";
        boolean goodValue = false;

        if (unitNum == 1) {    ///** if RM */
            // Null is returned if no RM revision can be read.
            if (req.nextGoodValue(RM_HARDWARE_REV, 0, "", valInfo))
                version = valInfo.getValue();
        } else {
            // set request index to get the underlying PEM version
            //  since both are within the same pems table
            unitNum--;  // unitNum 1 always maps to rm
            i = 0;
            // The walk advances one row per call, repeated unitNum - 1 times, so the last result
            // is this PEM's row. With unitNum now zero or less the loop never runs, goodValue
            // stays false and null is returned.
            while (i < unitNum) {
                goodValue = req.nextGoodValue(PEM_HARDWARE_REV, 0, pemIndex, valInfo);
                if (goodValue)
                    pemIndex = valInfo.getIndex();
                i++;
            }

            if (goodValue) {
                NWDisplayString disp = new NWDisplayString();
                NWMibVar var = valInfo.getRawValue();
                // The PEM revision is passed through NWDisplayString before it is returned, unlike
                // the RM value.
                SnmpString ss = (SnmpString) var.getRawValue();

                disp.setValue(ss.toString());
                version = disp.toString();
            }
        }
        return version;
    }


    /**
     * getUnitMACAddress
     * Get unit mac address specific to NMRAS1500Device. Only unit 1
     * has a mac address.
     *
     * @param unitNum int unit for which the key is requested
     * @return DRMacAddress mac address of requested unit
     */
    protected DRMacAddress getUnitMacAddress(int unitNum) {
        DRMacAddress address = null;
        // Every unit other than 1 gets null.
        if (unitNum == 1) // assume that RM card is always unit 1
            address = m_nodeInfo.getMacAddressAt(0);
        return address;
    }

    /**
     * getPIMMSlotNumber
     *
     * to assist in determining if device port is serial, etc
     */
    protected int getPIMMSlotNumber(int unitNum, int portnum) {
        int slotNumber = -1;

        // Returns -1 for ports outside a PIMM range. That includes unit 1 ports 1 and 2, and any
        // unit below 1.
        if (unitNum == 1) {
            if (portnum >= 3 &&
                    portnum <= 6)
                slotNumber = 1;
            else if (portnum >= 7 &&
                    portnum <= 10)
                slotNumber = 2;
        } else if (unitNum >= 2) { // Underlying PEM internal table
            if (portnum >= 1 && portnum <=
                    4)
                slotNumber = 1;
            else if (portnum > 4 &&
                    portnum <= 8)
                slotNumber = 2;
        }
        return slotNumber;
    }

    private String getCardType(int unitNumber, int pimmNumber) {

        String[] module;
        String cardType = PIMM_NOT_INSTALLED;

        /* Note that pimmNumber is the slot of the card on the unit */
        module = (String[]) m_modules.elementAt(unitNumber - 1);
        cardType = module[pimmNumber - 1];

        return cardType;
    }

}
