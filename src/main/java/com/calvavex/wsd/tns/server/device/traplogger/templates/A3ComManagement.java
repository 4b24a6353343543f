/*
 * Builds five message parameters for a management trap: the source address, a text description, a
 * device label, a code telling how that label was formed, and an integer severity. Each value is
 * read from varbinds matched by OID prefix. The device label and its format code are worked out
 * together by one scan. That scan looks up the varbind's IP address in the database and prefers
 * the node's display name. Both results are cached in two fields, so the second getter reuses the
 * first one's work, and the entry point clears them before each trap.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

/**
 * Trap template for 3Com management traps
 */
public class A3ComManagement extends TrapEventTemplate {

    // Constants to indicate what we print as device description
    private final static Integer DEVICE_NAME = new Integer(1);
    private final static Integer IP_ADDRESS = new Integer(2);
    private final static Integer NONE = new Integer(3);

    /**
     * Varbinds are matched with startsWith against these prefixes rather than by exact OID, so
     * instance sub-identifiers after the prefix still match.
     */
    private static final NWObjectID DESCRIPTION_OID = new NWObjectID(
            "1.3.6.1.4.1.43.42.1.1");
    private static final NWObjectID IP_ADDRESS_OID = new NWObjectID(
            "1.3.6.1.4.1.43.42.1.2");
    private static final NWObjectID HPOV_SEVERITY_OID = new NWObjectID(
            "1.3.6.1.4.1.43.42.1.3");

    /**
     * Cached device label and format code for the trap being formatted; extractDeviceName sets
     * both together, and null means not yet computed for this trap.
     */
    private String m_device;
    private Integer m_format;

    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData) {
        // Clearing the cache stops a label from the previous trap being returned. The array
        // initializer then runs left to right, so getDeviceDescr fills both fields and
        // getDeviceDescrFormat just reads m_format.
        m_device = null;
        m_format = null;
        return new Object[] { trapData.getSourceAddr().toString(),
                getUserDescription(trapData), getDeviceDescr(trapData),
                getDeviceDescrFormat(trapData), getHPOVSeverity(trapData) };
    }

    protected String getDeviceDescr(TMTrapDataInterface trapData) {
        // If the trap has no IP-address varbind, extractDeviceName leaves both fields null, so
        // this returns null and the format getter scans again.
        if (m_device == null)
            extractDeviceName(trapData);

        return m_device;
    }

    protected String getUserDescription(TMTrapDataInterface trapData) {
        String description = null;
        StringBuffer descrBuffer;

        // There is no break here, so when several varbinds match, the last non-null one wins. The
        // text gets a leading newline; for example, the bytes of Fan failed yield "\nFan failed".
        for (int i = 0; i < trapData.getNumVars(); i++) {
            NWObjectID oid = trapData.getVarOID(i);
            if (null != oid) {
                if (oid.startsWith(DESCRIPTION_OID)) {
                    NWOctetString var = (NWOctetString) trapData.getVarValue(i);
                    if (null != var) {
                        descrBuffer = new StringBuffer("\n");
                        descrBuffer.append(new String(var.getValue()));
                        description = descrBuffer.toString();
                    }
                }
            }
        }

        return description;
    }

    protected String getIpAddress(TMTrapDataInterface trapData) {
        String description = null;
        StringBuffer descrBuffer;

        // Stops at the first match even when its value is null, and returns the raw address text
        // with a leading newline.
        for (int i = 0; i < trapData.getNumVars(); i++) {
            NWObjectID oid = trapData.getVarOID(i);
            if (null != oid) {
                if (oid.startsWith(IP_ADDRESS_OID)) {
                    NWOctetString var = (NWOctetString) trapData.getVarValue(i);
                    if (null != var) {
                        descrBuffer = new StringBuffer("\n");
                        descrBuffer.append(new String(var.getValue()));
                        description = descrBuffer.toString();
                    }
                    break;
                }
            }
        }

        return description;
    }

    /**
     * Get the HPOV severity varbind value
     * 
     * @param trapData
     *            The trap get the varbind for
     * @return The Severity of the varbind. If the severity is not set,
     *         the return value is null.
     */
    protected Integer getHPOVSeverity(TMTrapDataInterface trapData) {
        Integer severity = null;
        // Only the first matching varbind is read; a null value there still ends the search and
        // leaves the result null.
        for (int i = 0; i < trapData.getNumVars(); i++) {
            NWObjectID oid = trapData.getVarOID(i);
            if (null != oid) {
                if (oid.startsWith(HPOV_SEVERITY_OID)) {
                    NWInteger var = (NWInteger) trapData.getVarValue(i);
                    if (null != var) {
                        severity = new Integer(var.getInt());
                    }
                    break;
                }
            }
        }

        return severity;
    }

    protected Integer getDeviceDescrFormat(TMTrapDataInterface trapData) {
        if (m_format == null)
            extractDeviceName(trapData);

        return m_format;
    }

    private void extractDeviceName(TMTrapDataInterface trapData) {
        // Only the first varbind under IP_ADDRESS_OID is used, and reaching it always assigns both
        // fields; with no such varbind, neither field is set.
        for (int i = 0; i < trapData.getNumVars(); i++) {
            NWObjectID oid = trapData.getVarOID(i);
            if (null != oid) {
                if (oid.startsWith(IP_ADDRESS_OID)) {
                    String devName = null;
                    String ipAddressStr = null;
                    NWOctetString var = (NWOctetString) trapData.getVarValue(i);
                    if (null != var) {
                        ipAddressStr = new String(var.getValue());
                        DRIpAddress drIpAddress = new DRIpAddress();
                        // The result of setValue decides whether the octet text counts as an
                        // address; when it returns false, the address string is dropped so the
                        // NONE branch is taken.
                        if (drIpAddress.setValue(new String(var.getValue()))) {
                            // Read the data base to get node name

                            CFComponentFactory cf = CFComponentFactory
                                    .getComponentFactory();
                            DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf
                                    .getComponent(
                                            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                                            false);
                            // A node found by address supplies its display name; an unknown
                            // address leaves devName null and falls back to the plain address
                            // text.
                            DRNodeID nodeId = db.getNodeID(drIpAddress);
                            if (null != nodeId) {
                                DRNodeInfo nodeInfo = db.getNodeInfo(nodeId);
                                devName = nodeInfo.getDisplayName();
                            }
                        } else
                            ipAddressStr = null;

                    }
                    if (devName != null) {
                        // We have the name in the database
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("\"").append(devName).append("\" (");
                        buffer.append(ipAddressStr).append(')');

                        m_device = buffer.toString();
                        m_format = DEVICE_NAME;
                    } else if (ipAddressStr != null) { // At least it's an IP
                                                       // address that we can
                                                       // print...
                        m_device = ipAddressStr;
                        m_format = IP_ADDRESS;
                    } else {
                        // No device name and no device ip address.
                        m_device = ""; // Just print an empty string
                        m_format = NONE;
                    }

                    break;
                }
            }
        }
    }
}
