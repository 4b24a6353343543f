/*
 * Decodes an octet string into a fixed set of integer items and records, per item, whether it was
 * read successfully. The constructor creates the value holders, marks every item undecoded, then
 * decode walks an ADBuffer, reading a name value and passing it to decodeField until the buffer is
 * exhausted. Getters consult m_decodeStatus and return a default for any item that was absent or
 * failed. Subclasses add items through decodeField and use the port helpers against their own
 * ADPortInfo tables, with m_numPorts bounding the valid ports.
 */
package com.calvavex.wsd.tns.server.models.util.accdec;

public abstract class ADAccelDecoder {

	public static final int ACCEL_OK    = 0;
	public static final int ACCEL_ERROR = -1;

	public final static int SYSTEM_CHANGE_TIME      = 1;

	public final static int UNIT_TYPE               = 2;

	// Do we need to track the state of all units, if not maybe only
	// of those that are power supplies?
	public static final int UNIT_RBS_STATE              = 6;

	public static final int NUM_UNITS                   = 70;

	private static final int FALSE = 0;
	private static final int TRUE  = 1;

	/**
	 * Empty, so the no-argument constructor decodes nothing and every getter returns its
	 * not-decoded default.
	 */
	private static final char[] defaultAccelerator = {  };

	// -- Instance members --

	protected ADStatusTable m_decodeStatus = new ADStatusTable();

	private ADInteger   m_sysChangeTime;
	private ADInteger   m_numUnits;
	private ADInteger   m_unitType;
	private ADInteger   m_unitRBSState;

	protected int       m_numPorts;

	// -- Constructors --

	public ADAccelDecoder() {
		this(String.valueOf(defaultAccelerator));
	}

	public ADAccelDecoder(String octetString) {
		// Order matters: the holders must exist before decode fills them, and the status entries
		// must be false before decode can set any true. These overridable calls run from the
		// superclass constructor, before any field initializers a subclass declares.
		init();
		initDecodeStatus();
		decode(octetString);
	}

	// -- Initialization methods --

	protected void init() {
		m_sysChangeTime       = new ADInteger (SYSTEM_CHANGE_TIME);
		m_numUnits            = new ADInteger (NUM_UNITS);
		m_unitType            = new ADInteger (UNIT_TYPE);
		m_unitRBSState        = new ADInteger (UNIT_RBS_STATE);
	}

	protected void initDecodeStatus() {
		m_decodeStatus.setStatus(SYSTEM_CHANGE_TIME, false);
		m_decodeStatus.setStatus(UNIT_TYPE, false);
		m_decodeStatus.setStatus(UNIT_RBS_STATE, false);
		m_decodeStatus.setStatus(NUM_UNITS, false);
	}

	// -- Decode methods --

	private void decode(String octetString) {
		ADBuffer buffer = new ADBuffer(octetString);
		int nameVal;

		// Each item is a name value followed by its data; an empty string never enters the loop.
		while (!buffer.endOfBuffer()) {
			nameVal = ADUtils.getUInteger15(buffer);
			decodeField(buffer, nameVal);
		}
	}

	/**
	 * Dispatch method for each of the accelerator data item
	 */
	protected void decodeField(ADBuffer buffer, int nameVal) {
		boolean status;

		// A repeated name replaces the status with that of its latest read, while the stored value
		// changes only when that read succeeds.
		switch (nameVal) {
		case SYSTEM_CHANGE_TIME:
			status = m_sysChangeTime.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;
		case UNIT_TYPE:
			status = m_unitType.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;
		case UNIT_RBS_STATE:
			status = m_unitRBSState.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;
		case NUM_UNITS:
			status = m_numUnits.read(buffer, false);
			m_decodeStatus.setStatus(nameVal, status);
			break;
		default:
			// Not handled at this point-skip the feature
			ADUtils.skip(buffer, false);
			break;
		}
	}

	/**
	 * Turns hex text such as "0a1B" or "0a-1B" into one char per byte. Null input, a bad length or
	 * a non-hex digit gives null, and an empty string gives an empty string. Tracing "0a1B": '0'
	 * and 'a' give 0<<4 + 10 = 10, then '1' and 'B' give 1<<4 + 11 = 27.
	 */
	public static String convertStringHexToOctet(String hexStr) {
		String retString = "";
		boolean bValidString = false;

		int pairLength = 0;

		if (hexStr != null) {
			// Any hyphen switches to three-character steps; the character after each pair is
			// stepped over without being read.
			if (hexStr.indexOf("-") == -1) {
				pairLength = 2;
				// Validate hex string length
				bValidString = (hexStr.length() == (hexStr.length()/2) * 2);
			}
			else {
				// "0a-1B" has length 5 and passes because 5+1 is a multiple of 3.
				pairLength = 3;
				// Validate hex string with separators
				// Last pair doesn't have any trailing separators
				bValidString = (hexStr.length() + 1 == ((hexStr.length()+1)/3) * 3);
			}
		}
		if (bValidString) {
			// Convert hexStr to bytes string
			for (int i=0; i<hexStr.length(); i += pairLength) {
				char singleByte = 0;
				// factor is 4 for the high digit and 0 for the low digit.
				for (int j=0, factor=4; j<2; j++) {
					char val = hexStr.charAt(i + j);
					if (val >= '0' && val <= '9') {
						val -= '0';
					}
					else if (val >= 'a' && val <= 'f') {
						val -= 'a' - 10;
					}
					else if (val >= 'A' && val <= 'F') {
						val -= 'A' - 10;
					} else {
						// A bad digit abandons only this pair; the outer loop keeps going, but the
						// null set below discards the partial result.
						bValidString = false;
						break;
					}
					singleByte += val << factor;
					factor -= 4;
				}
				retString += String.valueOf(singleByte);
			}
		}

		if (!bValidString) {
			retString = null;
		
		}

		return retString;
	}

	// -- Helper methods --

	protected boolean isPortValid(int port) {
		// Ports are numbered from 1. This class never assigns m_numPorts, so unless a subclass
		// sets it, every port is rejected.
		return (port > 0 && port <= m_numPorts);
	}

	// -- Data getters --

	public int systemChangeTime() {
		int changeTime = -1;

		if (m_decodeStatus.getStatus(SYSTEM_CHANGE_TIME)) {
			changeTime = (int) m_sysChangeTime.getIntVal();
		}

		return changeTime;
	}

	public int unitType() {
		int unitType = -1;

		if (m_decodeStatus.getStatus(UNIT_TYPE)) {
			unitType = (int) m_unitType.getIntVal();
		}

		return unitType;
	}

	public int unitRBSState() {
		int state = -1;

		if (m_decodeStatus.getStatus(UNIT_RBS_STATE)) {
			state = (int) m_unitRBSState.getIntVal();
		}

		return state;
	}

	public int getNumUnits() {
		// Unlike the other getters, a missing count reads as 0 rather than -1.
		int numUnits = 0;

		if (m_decodeStatus.getStatus(NUM_UNITS)) {
			numUnits = (int) m_numUnits.getIntVal();
		}

		return numUnits;
	}

	public int getNumPorts() {
		return m_numPorts;
	}

	/**
	 * Returns -1 when the named item was not decoded or the port is out of range. Otherwise it
	 * returns enabled only if every bit of mask is set: status 0x05 with mask 0x04 gives enabled,
	 * while mask 0x06 gives disabled.
	 */
	protected int getPortStatus(int port, ADPortInfo portInfoTable[],
			                    int nameVal, int mask, int enabled, int disabled) {
		int status = -1;

		if (m_decodeStatus.getStatus(nameVal) && isPortValid(port)) {
			status = portInfoTable[port-1].getStatus();
			status = (status & mask) == mask ? enabled : disabled;
		}

		return status;
	}

	protected int portConnectorType(int port, ADPortInfo portInfoTable[], int nameVal) {
		int type = -1;

		// The table is indexed from 0, so port 1 reads element 0.
		if (m_decodeStatus.getStatus(nameVal) && isPortValid(port)) {
			type = portInfoTable[port - 1].getConnectorType();
		}

		return type;
	}
}
