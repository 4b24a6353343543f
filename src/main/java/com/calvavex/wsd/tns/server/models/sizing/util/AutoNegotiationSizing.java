/*
 * Adds autonegotiation attributes to a poll request, then reads the reply and turns it into a list
 * of port records. Each record holds a maximum speed, a duplex code and an autonegotiation code,
 * keyed by interface index. The constructor flag picks between integer-valued objects and
 * BITS-valued objects. That choice governs both the request and how the reply is parsed, so both
 * calls must go through the same instance. `createMainPollReq` runs before the poll and
 * `extractInfoFromMainPollResponse` runs after it. The lookup methods then scan the accumulated
 * Vector. Calling extract again appends to the Vector and never clears it.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Determines the autonegotiation state and the maximum speed and duplex
 * capabilities of device ports from a poll response.
 */
public class AutoNegotiationSizing implements AutoNegotiationSizingConsts {

    /**
     * Stored by `extractInfoFromMainPollResponse` and read by every `process` method, so those
     * helpers only work while or after extraction runs.
     */
    private NWRequest m_response;

    /**
     * Fixed at construction. It must stay the same between building the request and parsing the
     * reply, or the parser looks up attributes that were never requested.
     */
    private boolean m_useDeprecatedObjs = false;
    /**
     * Holds one `AutoNegProperties` per response row, in response order. It is never cleared, so
     * repeated extractions add duplicates, and the lookups then return the earliest entry.
     */
    private Vector m_autoNegPortProperties = new Vector();

    public AutoNegotiationSizing(boolean useDeprecated) {
        m_useDeprecatedObjs = useDeprecated;
    }

    /**
     * A null request is silently ignored. Two attributes are always added, plus either the two
     * deprecated integer objects or the two BITS objects, depending on the flag.
     */
    public void createMainPollReq(NWRequest req) {
        if (req != null) {
            req.addAttribute("ifMauAutoNegSupported", -1, "0", null, 0);
            req.addAttribute("ifMauAutoNegAdminStatus", -1, "0", null, 0);
            if (m_useDeprecatedObjs) {
                req.addAttribute("ifMauAutoNegCapability", -1, "0", null, 0);
                req.addAttribute("ifMauTypeList", -1, "0", null, 0);
            } else {
                req.addAttribute("ifMauAutoNegCapabilityBits", -1, "0", null, 0);
                req.addAttribute("ifMauTypeListBits", -1, "0", null, 0);
            }
        }
    }

    /**
     * Walks every good `ifMauAutoNegSupported` row, starting from an empty index, and adds exactly
     * one record per row. `valInfo` is shared with the helper lookups, so the row index is copied
     * into the local `index` first. The next `nextGoodValue` call continues from that copy, not
     * from the overwritten `valInfo`.
     */
    public void extractInfoFromMainPollResponse(NWRequest response) {
        NWValueInfo valInfo = new NWValueInfo();
        String index = "";
        m_response = response;
        while (m_response.nextGoodValue("ifMauAutoNegSupported", 0, index, valInfo)) {
            index = valInfo.getIndex();
            String value = valInfo.getValue();
            boolean autoNegSupported = false;
            boolean autoNegEnabled = false;
            // Support is recognised only when the value text equals "true" exactly. Any other
            // text, including "True", counts as unsupported, and the admin status is then not
            // read.
            if (value.equals(Boolean.toString(true))) {
                autoNegSupported = true;
                m_response.getValue("ifMauAutoNegAdminStatus", 0, index, valInfo);
                if (valInfo != null) {
                    if (valInfo.getValue().equalsIgnoreCase("Enabled")) {
                        autoNegEnabled = true;
                    }
                }
            }
            // Only a row that is both supported and administratively "Enabled" (case-insensitive)
            // takes the capability path. Every other row, including supported-but-disabled rows,
            // takes the type-list path, which records whether autonegotiation is supported.
            if (autoNegSupported && autoNegEnabled) {
                if (m_useDeprecatedObjs) {
                    processAutoNegEnabledDeprecatedObjects(index);
                } else {
                    processAutoNegEnabled(index, valInfo);
                }
            } else if (m_useDeprecatedObjs) {
                processAutoNegDisabledDeprecatedObjects(index,
                        autoNegSupported);
            } else {
                processAutoNegDisabled(index, valInfo, autoNegSupported);
            }

        }
    }

    /**
     * Decodes the capability BITS when the raw value is an `NWOctetString`. The bytes come from a
     * fresh `NWOctetString` set from its string form. If the value is absent or of another type,
     * the record falls back to speed -1 and duplex 2, with the autonegotiation code 2 used for
     * enabled ports.
     */
    private void processAutoNegEnabled(String index, NWValueInfo valInfo) {
        m_response.getValue("ifMauAutoNegCapabilityBits", 0, index, valInfo);
        byte[] listBits = null;
        NWMibVar rawVal = valInfo.getRawValue();
        if ((rawVal != null) && rawVal instanceof NWOctetString) {
            NWOctetString val = (NWOctetString) rawVal;
            NWOctetString nicerVal = new NWOctetString();
            nicerVal.setValue(val.toString());
            listBits = nicerVal.getValue();
        }

        if (listBits == null) {
            m_autoNegPortProperties.addElement(new AutoNegProperties(-1, 2, 2,
                    getPortIfIndex(index)));
        } else {
            m_autoNegPortProperties.addElement(calculateCapabilityListBits(
                    listBits, getPortIfIndex(index)));
        }
    }

    /**
     * Takes the text before the first dot as the interface number, for example "5.1" gives 5. An
     * index with no dot makes `indexOf` return -1, so `substring` throws
     * `StringIndexOutOfBoundsException`. A non-numeric prefix throws `NumberFormatException`.
     */
    private int getPortIfIndex(String index) {
        return Integer.parseInt(index.substring(0, index.indexOf(".")));
    }

    /**
     * Uses its own `NWValueInfo` because this path receives none. The value is parsed as a decimal
     * int, so non-numeric text throws `NumberFormatException` and ends the extraction.
     */
    private void processAutoNegEnabledDeprecatedObjects(String index) {
        NWValueInfo valInfo = new NWValueInfo();
        m_response.getValue("ifMauAutoNegCapability", 0, index, valInfo);
        if (valInfo.getRawValue() != null) {
            String val = valInfo.getValue();
            m_autoNegPortProperties.addElement(calculateCapabilities(Integer
                    .parseInt(val), getPortIfIndex(index)));
        } else {
            m_autoNegPortProperties.addElement(new AutoNegProperties(-1, 2, 2,
                    getPortIfIndex(index)));
        }
    }

    /**
     * Same decoding as the enabled path but for the type list. It needs at least four bytes,
     * because `calculateTypeListBits` reads `listBits[0..3]`; a shorter octet string throws
     * `ArrayIndexOutOfBoundsException`. The fallback record carries 1 when autonegotiation is
     * supported and 0 otherwise.
     */
    private void processAutoNegDisabled(String index, NWValueInfo valInfo,
            boolean autoNegSupported) {
        m_response.getValue("ifMauTypeListBits", 0, index, valInfo);
        byte[] listBits = null;
        NWMibVar rawVal = valInfo.getRawValue();
        if ((rawVal != null) && rawVal instanceof NWOctetString) {
            NWOctetString val = (NWOctetString) rawVal;
            NWOctetString nicerVal = new NWOctetString();
            nicerVal.setValue(val.toString());
            listBits = nicerVal.getValue();
        }

        if (listBits == null) {
            m_autoNegPortProperties.addElement(new AutoNegProperties(-1, 2,
                    (autoNegSupported ? 1 : 0), getPortIfIndex(index)));
        } else {
            m_autoNegPortProperties.addElement(calculateTypeListBits(listBits,
                    getPortIfIndex(index), autoNegSupported));
        }
    }

    /**
     * Integer form of the type list. A missing raw value gives speed -1 and duplex 2, with the
     * supported flag still recorded as 1 or 0.
     */
    private void processAutoNegDisabledDeprecatedObjects(String index,
            boolean autoNegSupported) {
        NWValueInfo valInfo = new NWValueInfo();
        m_response.getValue("ifMauTypeList", 0, index, valInfo);
        if (valInfo.getRawValue() != null) {
            String val = valInfo.getValue();
            m_autoNegPortProperties.addElement(calculateType(Integer
                    .parseInt(val), getPortIfIndex(index), autoNegSupported));
        } else {
            m_autoNegPortProperties.addElement(new AutoNegProperties(-1, 2,
                    (autoNegSupported ? 1 : 0), getPortIfIndex(index)));
        }
    }

    /**
     * Inner (non-static) class, so an instance can only be created through an enclosing
     * `AutoNegotiationSizing`. Speed is in bits per second, with -1 for unknown. Duplex is 1 for
     * full, 0 for half and 2 for unknown. This class sets the autonegotiation code to 2 for
     * enabled ports, 1 for supported but not enabled, and 0 for unsupported.
     */
    public class AutoNegProperties {
        private long m_speed = -1;
        private int m_duplexMode = 2;
        private int m_autoNegEnabled = 0;
        private int m_portIfIndex = 0;

        public AutoNegProperties(long speed, int duplex, int enabled, int port) {
            m_speed = speed;
            m_duplexMode = duplex;
            m_autoNegEnabled = enabled;
            m_portIfIndex = port;
        }

        public long getSpeed() {
            return m_speed;
        }

        /**
         * Takes an int although the field is a long. The largest speed this class produces,
         * 1000000000, fits in an int.
         */
        public void setSpeed(int speed) {
            m_speed = speed;
        }

        public int getDuplexMode() {
            return m_duplexMode;
        }

        public void setDuplexMode(int duplexMode) {
            m_duplexMode = duplexMode;
        }

        public int getAutoNegEnabled() {
            return m_autoNegEnabled;
        }

        public void setAutoNegEnabled(int autoNegEnabled) {
            m_autoNegEnabled = autoNegEnabled;
        }

        public int getPortIfIndex() {
            return m_portIfIndex;
        }

        public void setPortIfIndex(int portIfIndex) {
            m_portIfIndex = portIfIndex;
        }

        public String toString() {
            StringBuffer s = new StringBuffer();
            s.append("Port Index: ");
            s.append(m_portIfIndex);
            s.append("\n");
            s.append("Speed: ");
            s.append(m_speed);
            s.append("\n");
            s.append("Duplex Mode: ");
            s.append(m_duplexMode);
            s.append("\n");
            s.append("AutoNegEnabled: ");
            s.append(m_autoNegEnabled);
            s.append("\n");
            return s.toString();
        }
    }

    /**
     * Mirrors the low eight bits, moving bit i to bit 7-i, so the first (most significant) bit of
     * an octet becomes value bit 0. Sign extension of a negative byte does not matter because only
     * bits 0..7 are tested. For example, 0x01 gives 0x80 and 0xC0 gives 0x03.
     */
    private int getIntValueFromByteReversingBits(byte listBits) {
        int value = 0;
        for (int i = 0; i < 8; ++i) {
            if ((listBits & (1 << i)) > 0) {
                value |= (1 << (7 - i));
            }
        }
        return value;
    }

    /**
     * Places mirrored octet 0 in value bits 0..7 and mirrored octet 1 in bits 8..15. As a result,
     * BITS position n, counted from the first bit of octet 0, becomes value bit n. At least two
     * bytes are required, or an `ArrayIndexOutOfBoundsException` is thrown.
     */
    private AutoNegProperties calculateCapabilityListBits(byte[] listBits,
            int portIfIndex) {
        int value = getIntValueFromByteReversingBits(listBits[0]);
        int value1 = getIntValueFromByteReversingBits(listBits[1]);
        value1 = (value1 << 8);
        value += value1;
        return getCapabilityListProperties(value, portIfIndex);
    }

    /**
     * Tests groups from the highest speed down. Top-tier groups set speed unconditionally, and
     * lower groups only raise it, so the maximum wins. A full-duplex group always sets duplex 1,
     * and a half group sets 0 only if duplex is not already 1. Duplex therefore ends as 1 when any
     * full group at any speed is present. For example, 0x4002 gives 1000000000 with duplex 0, and
     * 0x4004 gives 1000000000 with duplex 1.
     */
    private AutoNegProperties getCapabilityListProperties(int value,
            int portIfIndex) {
        long maxSpeed = -1;
        int duplexMode = 2;
        if (((value & 0x8000) > 0) || ((value & 0x2000) > 0)) {
            maxSpeed = 1000000000;
            duplexMode = 1;
        }
        if (((value & 0x4000) > 0) || ((value & 0x1000) > 0)) {
            maxSpeed = 1000000000;
            if (duplexMode != 1) {
                duplexMode = 0;
            }
        }
        if (((value & 0x80) > 0) || ((value & 0x20) > 0)) {
            if (maxSpeed < 100000000) {
                maxSpeed = 100000000;
            }
            duplexMode = 1;
        }
        if (((value & 0x40) > 0) || ((value & 0x10) > 0)) {
            if (maxSpeed < 100000000) {
                maxSpeed = 100000000;
            }
            if (duplexMode != 1) {
                duplexMode = 0;
            }
        }
        // This bit raises the speed to 100000000 but leaves duplex unchanged.
        if (((value & 0x08) > 0)) {
            if (maxSpeed < 100000000) {
                maxSpeed = 100000000;
            }
        }
        if (((value & 0x04) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            duplexMode = 1;
        }
        if (((value & 0x02) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            if (duplexMode != 1) {
                duplexMode = 0;
            }
        }
        // The autonegotiation code is always 2 here, because this path is reached only for enabled
        // ports.
        return new AutoNegProperties(maxSpeed, duplexMode, 2, portIfIndex);
    }

    /**
     * Builds a 32-bit value from four mirrored octets at shifts 0, 8, 16 and 24. The ranges do not
     * overlap, so the addition acts like OR. A set last bit of octet 3 lands in bit 31 and makes
     * the int negative. No mask below tests bit 31, so this has no effect.
     */
    private AutoNegProperties calculateTypeListBits(byte[] listBits,
            int portIfIndex, boolean autoNegSupported) {
        int value = getIntValueFromByteReversingBits(listBits[0]);
        int value1 = getIntValueFromByteReversingBits(listBits[1]);
        value1 = (value1 << 8);
        int value2 = getIntValueFromByteReversingBits(listBits[2]);
        value2 = (value2 << 16);
        int value3 = getIntValueFromByteReversingBits(listBits[3]);
        value3 = (value3 << 24);
        value += (value1 + value2 + value3);
        return getPortListProperties(value, portIfIndex, autoNegSupported);
    }

    /**
     * Same tiered scheme over the wider type-list positions. Five-mask groups set 1000000000 with
     * full or half duplex; then come the 100000000 full and half groups. Bit 0x04000 raises to
     * 100000000 without touching duplex, followed by the 10000000 full and half groups. The last
     * two groups only raise speed to 10000000. For example, 0x80000|0x400 gives 100000000 with
     * duplex 0.
     */
    private AutoNegProperties getPortListProperties(int value, int portIfIndex,
            boolean autoNegSupported) {
        long maxSpeed = -1;
        int duplexMode = 2;
        if (((value & 0x10000000) > 0) || ((value & 0x01000000) > 0)
                || ((value & 0x04000000) > 0) || ((value & 0x40000000) > 0)
                || ((value & 0x400000) > 0)) {
            maxSpeed = 1000000000;
            duplexMode = 1;
        }
        if (((value & 0x8000000) > 0) || ((value & 0x800000) > 0)
                || ((value & 0x2000000) > 0) || ((value & 0x20000000) > 0)
                || ((value & 0x200000) > 0)) {
            maxSpeed = 1000000000;
            if (duplexMode != 1) {
                duplexMode = 0;
            }
        }
        if (((value & 0x100000) > 0) || ((value & 0x40000) > 0)
                || ((value & 0x10000) > 0)) {
            if (maxSpeed < 100000000) {
                maxSpeed = 100000000;
            }
            duplexMode = 1;
        }
        if (((value & 0x080000) > 0) || ((value & 0x20000) > 0)
                || ((value & 0x8000) > 0)) {
            if (maxSpeed < 100000000) {
                maxSpeed = 100000000;
            }
            if (duplexMode != 1) {
                duplexMode = 0;
            }
        }
        if (((value & 0x04000) > 0)) {
            if (maxSpeed < 100000000) {
                maxSpeed = 100000000;
            }
        }
        if (((value & 0x02000) > 0) || ((value & 0x00800) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            duplexMode = 1;
        }
        if (((value & 0x01000) > 0) || ((value & 0x00400) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            if (duplexMode != 1) {
                duplexMode = 0;
            }
        }
        if ((((value & 0x00200) > 0) || ((value & 0x00080) > 0)
                || ((value & 0x00040) > 0) || ((value & 0x00010) > 0)
                || ((value & 0x00004) > 0) || ((value & 0x00002) > 0) || ((value & 0x00008) > 0))) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
        }
        if ((((value & 0x00100) > 0) || ((value & 0x00020) > 0))) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
        }
        return new AutoNegProperties(maxSpeed, duplexMode, autoNegSupported ? 1
                : 0, portIfIndex);
    }

    /**
     * The integer form reaches 100000000 at most. For example, 0x10000|0x400 gives 100000000 with
     * duplex 1, because the later half-duplex bit cannot clear an earlier full result.
     */
    private AutoNegProperties calculateCapabilities(int value, int portIfIndex) {
        long maxSpeed = -1;
        int duplexMode = 2; // initially unknown
        if (((value & 0x100000) > 0) || ((value & 0x10000) > 0)) {
            maxSpeed = 100000000;
            duplexMode = 1; // full duplex
        }
        if (((value & 0x080000) > 0) || ((value & 0x08000) > 0)) {
            maxSpeed = 100000000;
            if (duplexMode != 1) {
                duplexMode = 0; // ensure that if 100BFD not found but 100BHD is
                                // found mark as half duplex
            }
        }
        // Assigned without a comparison. Only 100000000 can have been set before this point, so
        // the speed never drops.
        if (((value & 0x04000) > 0)) {
            maxSpeed = 100000000;
        }
        if (((value & 0x00800) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            duplexMode = 1;
        }
        if (((value & 0x00400) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            if (duplexMode != 1) {
                duplexMode = 0; // ensure that if 10BFD not found but 10BHD is
                                // found mark as half duplex
            }
        }
        return new AutoNegProperties(maxSpeed, duplexMode, 2, portIfIndex);
    }

    /**
     * Integer type-list version of the same tiers, with one more mask per 100 Mb/s group and extra
     * 10 Mb/s groups. Unlike `calculateCapabilities`, it records 1 or 0 for autonegotiation
     * support.
     */
    private AutoNegProperties calculateType(int value, int portIfIndex,
            boolean autoNegSupported) {
        long maxSpeed = -1;
        int duplexMode = 2; // initially unknown
        if (((value & 0x040000) > 0) || ((value & 0x100000) > 0)
                || ((value & 0x10000) > 0)) {
            maxSpeed = 100000000;
            duplexMode = 1; // full duplex
        }
        if (((value & 0x020000) > 0) || ((value & 0x080000) > 0)
                || ((value & 0x08000) > 0)) {
            maxSpeed = 100000000;
            if (duplexMode != 1) {
                duplexMode = 0; // ensure that if 100BFD not found but 100BHD is
                                // found mark as half duplex
            }
        }
        if (((value & 0x04000) > 0)) {
            maxSpeed = 100000000;
        }
        if (((value & 0x02000) > 0) || ((value & 0x00800) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            duplexMode = 1;
        }
        if (((value & 0x01000) > 0) || ((value & 0x00400) > 0)) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
            if (duplexMode != 1) {
                duplexMode = 0; // ensure that if 10BFD not found but 10BHD is
                                // found mark as half duplex
            }
        }
        if ((((value & 0x00200) > 0) || ((value & 0x00080) > 0)
                || ((value & 0x00040) > 0) || ((value & 0x00010) > 0)
                || ((value & 0x00004) > 0) || ((value & 0x00002) > 0) || ((value & 0x00008) > 0))) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
        }
        if ((((value & 0x00100) > 0) || ((value & 0x00020) > 0))) {
            if (maxSpeed < 10000000) {
                maxSpeed = 10000000;
            }
        }
        return new AutoNegProperties(maxSpeed, duplexMode, autoNegSupported ? 1
                : 0, portIfIndex);
    }

    /**
     * Returns the live Vector, not a copy, so changes made by the caller affect later lookups.
     */
    public Vector getAutoNegPortProperties() {
        return m_autoNegPortProperties;
    }

    /**
     * Replaces the list that the lookups scan. Every element must be an `AutoNegProperties`, or
     * the casts in the lookups throw `ClassCastException`.
     */
    public void setAutoNegPortProperties(Vector autoNegPortProperties) {
        this.m_autoNegPortProperties = autoNegPortProperties;
    }

    /**
     * Linear scan in which the first matching index wins. It returns 0 when the port has no
     * record, which is the same code used for unsupported ports.
     */
    public int getAutoNegState(int portIfIndex) {
        Enumeration e = m_autoNegPortProperties.elements();
        while (e.hasMoreElements()) {
            AutoNegProperties aNP = (AutoNegProperties) e.nextElement();
            if (aNP.getPortIfIndex() == portIfIndex) {
                return aNP.getAutoNegEnabled();
            }
        }
        return 0;
    }

    /**
     * Returns 2, the unknown-duplex code, when no record matches the port.
     */
    public int getMaxDuplexCapability(int portIfIndex) {
        Enumeration e = m_autoNegPortProperties.elements();
        while (e.hasMoreElements()) {
            AutoNegProperties aNP = (AutoNegProperties) e.nextElement();
            if (aNP.getPortIfIndex() == portIfIndex) {
                return aNP.getDuplexMode();
            }
        }
        return 2;
    }

    /**
     * Returns -1, the unknown-speed value, when no record matches the port.
     */
    public long getMaxSpeedCapability(int portIfIndex) {
        Enumeration e = m_autoNegPortProperties.elements();
        while (e.hasMoreElements()) {
            AutoNegProperties aNP = (AutoNegProperties) e.nextElement();
            if (aNP.getPortIfIndex() == portIfIndex) {
                return aNP.getSpeed();
            }
        }
        return -1;
    }

}
