/*
 * Decodes hub unit fields from a buffer: each call to decodeField switches on a field tag, reads
 * the value into its ASN.1 holder and records success per tag in m_decodeStatus, passing unknown
 * tags to the superclass. init creates the holders and initDecodeStatus marks every tag undecoded,
 * so each accessor returns -1 or null until its tag has been read. Subclasses supply the port
 * admin, link and partition states and the port and repeater tables, which the protected helpers
 * index by 1-based numbers. Capability queries give -1 when no capability string arrived, and
 * otherwise 0 or 1.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADString;

public abstract class HADHubAccelDecoder extends ADAccelDecoder implements
		HADEnums {

	// Message types in MIB
	public static final int UNIT_NAME = 3;
	public static final int UNIT_CAPABILITIES = 4;
	public static final int UNIT_ADDRESS = 5;
	public static final int SWITCH_ACTIVE = 13;
	public static final int SWITCH_INFO = 14;

	// Capabilities in capability string
	public static final char RMON_SUPPORT = 1;
	public static final char RESILIENCE_SUPPORT = 2;
	public static final char SECURITY_SUPPORT = 3;
	public static final char TELNET_SUPPORT = 7;
	public static final char WEB_SUPPORT = 8;
	public static final char SWITCH_SUPPORT = 18;
	public static final char LOAD_BALANCING_SUPPORT = 19;

	// Port admin state values
	public static final int ADMIN_STATE_DISABLED = 0;
	public static final int ADMIN_STATE_ENABLED = 1;

	// Port partition state values
	public static final int PORT_NOT_PARTITIONED = 0;
	public static final int PORT_PARTITIONED = 1;

	// Port link state values
	public static final int LINK_STATE_ABSENT = 0;
	public static final int LINK_STATE_PRESENT = 1;

	// Bits combined by portRepState
	public static final int REP_STATE_PORT_PARTITIONED = 0x1;
	public static final int REP_STATE_LINK_ABSENT = 0x2;
	public static final int REP_STATE_ADMIN_DISABLED = 0x4;

	// Admin status bitmasks
	public static final int ADMIN_STATE_MASK = 1;
	public static final int LINK_STATE_MASK = 2;

	// Number of switch ports
	public static final int MAX_SWITCH_PORTS = 5;

	private static final int FALSE = 0;
	private static final int TRUE = 1;

	// ASN.1 Primitive objects
	private ADString m_unitName;
	private ADString m_unitCapabilities;
	private ADString m_unitIpAddress;
	/**
	 * This class only reads it, so it stays 0 unless a subclass sets it; it bounds isRepeaterValid
	 * and the ifIndex searches.
	 */
	protected int m_numRepeaters;
	private ADInteger m_switchActive;
	/**
	 * Counts the switch entries read successfully, and is also the slot that the next SWITCH_INFO
	 * entry goes into.
	 */
	private int m_numSwitchPorts;

	/**
	 * Created on the first SWITCH_INFO tag, so it is null until then.
	 */
	private HADSwitchInfo[] m_switchInfoTable;

	public HADHubAccelDecoder() {
		super();
	}

	public HADHubAccelDecoder(String octetString) {
		super(octetString);
	}

	protected void init() {
		super.init();
		m_unitName = new ADString(UNIT_NAME);
		m_unitCapabilities = new ADString(UNIT_CAPABILITIES);
		m_unitIpAddress = new ADString(UNIT_ADDRESS);
		m_switchActive = new ADInteger(SWITCH_ACTIVE);
	}

	protected void initDecodeStatus() {
		super.initDecodeStatus();
		m_decodeStatus.setStatus(UNIT_NAME, false);
		m_decodeStatus.setStatus(UNIT_CAPABILITIES, false);
		m_decodeStatus.setStatus(UNIT_ADDRESS, false);
		m_decodeStatus.setStatus(SWITCH_INFO, false);
		m_decodeStatus.setStatus(SWITCH_ACTIVE, false);
	}

	protected void decodeField(ADBuffer buffer, int nameVal) {
		boolean status;

		switch (nameVal) {

		case UNIT_NAME:
			status = m_unitName.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;

		case UNIT_CAPABILITIES:
			status = m_unitCapabilities.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;

		case UNIT_ADDRESS:
			status = m_unitIpAddress.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;

		case SWITCH_ACTIVE:
			status = m_switchActive.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;

		case SWITCH_INFO:
			// The flag is set true before reading and dropped only on a failed read, so it
			// reflects the latest entry; once five entries are stored, further tags leave it true
			// and add nothing.
			m_decodeStatus.setStatus(nameVal, true);
			if (m_switchInfoTable == null)
				m_switchInfoTable = new HADSwitchInfo[MAX_SWITCH_PORTS];

			if (m_numSwitchPorts < MAX_SWITCH_PORTS) {
				m_switchInfoTable[m_numSwitchPorts] = new HADSwitchInfo();
				// A failed read leaves the object in the slot but does not advance the count, so
				// the next entry overwrites it.
				if (m_switchInfoTable[m_numSwitchPorts].read(buffer, false))
					m_numSwitchPorts++;
				else
					m_decodeStatus.setStatus(nameVal, false);
			}
			break;

		default:
			super.decodeField(buffer, nameVal);
		}
	}

	public String unitName() {
		String name = null;
		if (m_decodeStatus.getStatus(UNIT_NAME)) {
			name = m_unitName.getString();
		}
		return name;
	}

	/**
	 * Returns -1 when UNIT_CAPABILITIES was not decoded, 0 when it was but lacks the char, and 1
	 * when some char matches; for example, the string {1,7} gives 1 for TELNET_SUPPORT and 0 for
	 * WEB_SUPPORT.
	 */
	private int checkCapability(char capability) {
		int retVal = -1;

		if (m_decodeStatus.getStatus(UNIT_CAPABILITIES)) {

			// We know capability string was received so default to false
			retVal = FALSE;

			String capString = m_unitCapabilities.getString();
			for (int i = 0; i < capString.length(); i++) {
				if (capString.charAt(i) == capability) {
					retVal = TRUE;
					break;
				}
			}
		}
		return retVal;
	}

	public int webSupport() {
		return checkCapability(WEB_SUPPORT);
	}

	public int telnetSupport() {
		return checkCapability(TELNET_SUPPORT);
	}

	public int switchSupport() {
		return checkCapability(SWITCH_SUPPORT);
	}

	public int loadBalancingSupport() {
		return checkCapability(LOAD_BALANCING_SUPPORT);
	}

	public int securitySupport() {
		return checkCapability(SECURITY_SUPPORT);
	}

	public int resilienceSupport() {
		return checkCapability(RESILIENCE_SUPPORT);
	}

	public int rmonSupport() {
		return checkCapability(RMON_SUPPORT);
	}

	public String unitIpAddress() {
		String address = null;

		if (m_decodeStatus.getStatus(UNIT_ADDRESS)) {
			address = m_unitIpAddress.getString();
		}
		return address;
	}

	// Combines the bits selected by msbMask and lsbMask into a value 1..4
	protected int portSecurity(int port, HADPortInfo[] portInfoTable,
			int nameVal, int msbMask, int lsbMask) {
		// Maps the two selected bits of entry port-1 to 1 to 4: LSB only gives 1, MSB only 2, both
		// 3 and neither 4. A mask counts as set only if all its bits are set; with msbMask 0x2 and
		// lsbMask 0x1, status 0x2 gives 2. Returns -1 if nameVal was not decoded or the port is
		// invalid.
		int status;
		boolean bMSB, bLSB;
		int portSecurityValue = -1;

		if (m_decodeStatus.getStatus(nameVal) && isPortValid(port)) {

			status = portInfoTable[port - 1].getStatus();

			// Get individual bits
			bLSB = (status & lsbMask) == lsbMask;
			bMSB = (status & msbMask) == msbMask;

			// Decode value
			if (bLSB) {
				if (bMSB) {
					portSecurityValue = 3;
				} else {
					portSecurityValue = 1;
				}
			} else {
				if (bMSB) {
					portSecurityValue = 2;
				} else {
					portSecurityValue = 4;
				}
			}
		}
		return portSecurityValue;
	}

	/**
	 * Implemented per hub type; portRepState compares these results against ADMIN_STATE_DISABLED,
	 * LINK_STATE_ABSENT and PORT_PARTITIONED.
	 */
	public abstract int portAdminState(int port);

	public abstract int portPartitionState(int port);

	public abstract int portLinkState(int port);

	protected int portMediaType(int port, HADPortInfo[] portInfoTable,
			int nameVal) {
		int type = -1;

		if (m_decodeStatus.getStatus(nameVal) && isPortValid(port)) {
			type = portInfoTable[port - 1].getMediaType();
		}
		return type;
	}

	protected int portRepState(int port, int nameVal) {
		int state = -1;

		if (m_decodeStatus.getStatus(nameVal) && isPortValid(port)) {
			state = 0;
			if (portAdminState(port) == ADMIN_STATE_DISABLED) {
				state += REP_STATE_ADMIN_DISABLED;
			}
			if (portLinkState(port) == LINK_STATE_ABSENT) {
				state += REP_STATE_LINK_ABSENT;
			}
			if (portPartitionState(port) == PORT_PARTITIONED) {
				state += REP_STATE_PORT_PARTITIONED;
			}
		}
		return state;
	}

	protected boolean isRepeaterValid(int repeater) {
		return (repeater > 0 && repeater <= m_numRepeaters);
	}

	public int getNumRptrs() {
		return m_numRepeaters;
	}

	protected String rptrName(short repeater,
			HADRepeaterInfo[] repeaterInfoTable, int nameVal) {
		String name = null;

		if (m_decodeStatus.getStatus(nameVal) && isRepeaterValid(repeater)) {
			name = repeaterInfoTable[repeater - 1].getRptrName();
		}

		return name;
	}

	/**
	 * Searches the first m_numRepeaters entries for a matching ifIndex and returns the first
	 * match, or null if none matches; unlike the overload above, it does not check decode status.
	 */
	protected String rptrName(int ifIndex, HADRepeaterInfo[] repeaterInfoTable) {
		String name = null;

		for (int i = 0; i < m_numRepeaters; i++) {
			if (repeaterInfoTable[i].getRptrIfIndex() == ifIndex) {
				name = repeaterInfoTable[i].getRptrName();
				break;
			}
		}

		return name;
	}

	protected int rptrState(short repeater,
			HADRepeaterInfo[] repeaterInfoTable, int nameVal) {
		int state = -1;

		if (m_decodeStatus.getStatus(nameVal) && isRepeaterValid(repeater)) {
			state = repeaterInfoTable[repeater - 1].isEnabled();
		}

		return state;
	}

	protected int rptrState(int ifIndex, HADRepeaterInfo[] repeaterInfoTable) {
		int state = -1;

		for (int i = 0; i < m_numRepeaters; i++) {
			if (repeaterInfoTable[i].getRptrIfIndex() == ifIndex) {
				state = repeaterInfoTable[i].isEnabled();
				break;
			}
		}

		return state;
	}

	protected int rptrIfIndex(int repeater,
			HADRepeaterInfo[] repeaterInfoTable, int nameVal) {
		int ifIndex = -1;

		if (m_decodeStatus.getStatus(nameVal) && isRepeaterValid(repeater)) {
			ifIndex = repeaterInfoTable[repeater - 1].getRptrIfIndex();
		}

		return ifIndex;
	}

	public int switchActive() {
		int active = -1;

		if (m_decodeStatus.getStatus(SWITCH_ACTIVE)) {
			active = (int) m_switchActive.getIntVal();
		}
		return active;
	}

	private boolean isSwitchPortValid(int port) {
		return (port > 0 && port <= m_numSwitchPorts);
	}

	private boolean isV3PortValid(int port) {
		boolean isValid = false;
		// Accepts only port 5, and only once five switch entries are stored, so switchLinkState
		// and switchMediaType answer -1 for ports 1 to 4, and for port 5 when fewer entries were
		// read.
		if (port == 5 && port <= m_numSwitchPorts)
			isValid = true;
		return isValid;
	}

	// switchAdminState returns:
	// 0 = ADMIN_STATE_DISABLED
	// 1 = ADMIN_STATE_ENABLED
	public int switchAdminState(int port) {
		int state = -1;

		if (m_decodeStatus.getStatus(SWITCH_INFO) && isSwitchPortValid(port)) {

			state = m_switchInfoTable[port - 1].getStatus();
			state = ((state & ADMIN_STATE_MASK) == ADMIN_STATE_MASK) ? ADMIN_STATE_ENABLED
					: ADMIN_STATE_DISABLED;
		}
		return state;
	}

	// switchLinkState returns:
	// 0 = LINK_STATE_ABSENT
	// 1 = LINK_STATE_PRESENT
	public int switchLinkState(int port) {
		int state = -1;

		if (m_decodeStatus.getStatus(SWITCH_INFO) && isV3PortValid(port)) {

			state = m_switchInfoTable[port - 1].getStatus();
			state = ((state & LINK_STATE_MASK) == LINK_STATE_MASK) ? LINK_STATE_PRESENT
					: LINK_STATE_ABSENT;
		}
		return state;
	}

	public int switchMediaType(int port) {
		int type = -1;

		if (m_decodeStatus.getStatus(SWITCH_INFO) && isV3PortValid(port)) {

			type = m_switchInfoTable[port - 1].getMediaType();
			// Only unknown and the four 100BASE TX/FX codes (15 to 18) pass through; for example,
			// a stored 10BASET (5) is reported as MAU_MED_TYPE_UNKNOWN (0).
			if (type != MAU_MED_TYPE_UNKNOWN
					&& type != MAU_MED_TYPE_100BASEFXHD
					&& type != MAU_MED_TYPE_100BASEFXFD
					&& type != MAU_MED_TYPE_100BASETXHD
					&& type != MAU_MED_TYPE_100BASETXFD)
				type = MAU_MED_TYPE_UNKNOWN;
		}
		return type;
	}

	public int switchIfIndex(int port) {
		int ifIndex = -1;
		if (m_decodeStatus.getStatus(SWITCH_INFO) && isSwitchPortValid(port)) {
			ifIndex = m_switchInfoTable[port - 1].getIfIndex();
		}

		return ifIndex;
	}

}
