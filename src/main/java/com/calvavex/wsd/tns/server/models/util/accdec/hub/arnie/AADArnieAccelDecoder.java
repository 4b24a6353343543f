package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.hub.HADHubAccelDecoder;

/**
 * Accelerator Decoder that has been customized to work with AER
 * Series devices in the Arnie 2000.
 * 
 */
public class AADArnieAccelDecoder extends
        HADHubAccelDecoder implements AADConsts {

    /**
     * Maximum number of repeaters that are recorded.
     */
    public static final int MAX_REPEATERS = 4;

    /**
     * Accel MIB link state mask for port security and status bits.
     */
    public static final int LINK_STATE_MASK = 0x0001;

    /**
     * Accel MIB partition state mask for port security and status bits.
     */
    public static final int PARTITION_STATE_MASK = 0x0002;

    /**
     * Accel MIB admin state mask for port security and status bits.
     */
    public static final int ADMIN_STATE_MASK = 0x0004;

    /**
     * Accel MIB port function code for an unknown function.
     */
    public static final int PORT_FUNC_UNKNOWN = 0x0001;

    /**
     * Accel MIB port function code for a repeater port.
     */
    public static final int PORT_FUNC_REPEATER = 0x0002;

    /**
     * Accel MIB port function code for a bridge port.
     */
    public static final int PORT_FUNC_BRIDGE = 0x0003;

    /**
     * Accel MIB repeater resilience state mask for ext port
     * status bits.
     */
    public static final int RESILIENCE_STATE_MASK = 0x0001;

    /**
     * Accel MIB port fixed mode mask for ext port status bits.
     */
    public static final int FIXED_MODE_LSB_MASK = 0x0002;

    /**
     * Accel MIB port fixed mode mask for ext port status bits.
     */
    public static final int FIXED_MODE_MSB_MASK = 0x0004;

    /**
     * Accel MIB port security mask for port status bits.
     */
    public static final int PORT_SEC_LSB_MASK = 0x0008;

    /**
     * Accel MIB port security mask for port status bits.
     */
    public static final int PORT_SEC_MSB_MASK = 0x0010;

    /**
     * Accel MIB mask for port function for port status bits.
     */
    public static final int PORT_FUNC_LSB_MASK = 0x0020;

    /**
     * Accel MIB mask for port function for port status bits.
     */
    public static final int PORT_FUNC_MSB_MASK = 0x0040;

    /**
     * Accel port fixed mode status code for a fixed port.
     */
    public static final int FIXED = 1;

    /**
     * Accel port fixed mode status code for a port that is not fixed.
     */
    public static final int NOT_FIXED = 2;

    /**
     * Accel port fixed mode status code for a permanently
     * fixed port.
     */
    public static final int PERMANENTLY_FIXED = 3;

    /**
     * Accel port fixed mode status code for an unused port.
     */
    public static final int FIXED_MODE_UNUSED = 4;

    /**
     * Accel repeater fixed mode mask for ext rptr status bits.
     */
    public static final int RPTR_FIXED_MODE_LSB_MASK = 0x0001;

    /**
     * Accel repeater fixed mode mask for ext rptr status bits.
     */
    public static final int RPTR_FIXED_MODE_MSB_MASK = 0x0002;

    /**
     * Indicator for FALSE.
     */
    private static final int FALSE = 0;

    /**
     * Indicator for TRUE.
     */
    private static final int TRUE = 1;

    /**
     * Port information for ports in the stack.
     */
    private AADPortInfo m_portInfoTable[];

    /**
     * Number of extended port info records read so far.
     */
    private int m_numExtPorts;

    /**
     * Extended port information for ports in the stack.
     */
    private AADExtPortInfo m_extPortInfoTable[];

    /**
     * Repeater information for ports in the stack.
     */
    private AADRepeaterInfo m_repeaterInfoTable[];

    /**
     * Number of extended repeater info records read so far.
     */
    private int m_numExtRepeaters;

    /**
     * Extended repeater information for ports in the stack.
     */
    private AADExtRepeaterInfo m_extRepeaterInfoTable[];

    /**
     * Default constructor. This doesn't do anything that the
     * superclass constructor won't.
     */
    public AADArnieAccelDecoder() {}

    /**
     * Constructor that takes the raw Accel data block to parse.
     *
     * @param octetString
     *		character array containing the data from the 
     *		NuMIBStatisticsTable
     */
    public AADArnieAccelDecoder(String octetString) {

        super(octetString);
    }

    /**
     * Initialize the status of all of the Accel fields to "false", to
     * reflect the fact that we haven't processed any of them yet.
     */
    protected void initDecodeStatus() {

        super.initDecodeStatus();

        m_decodeStatus.setStatus(PORT_INFO, false);
        m_decodeStatus.setStatus(EXT_PORT_INFO, false);
        m_decodeStatus.setStatus(RPTR_INFO, false);
        m_decodeStatus.setStatus(EXT_RPTR_INFO, false);

        return;
    }

    /**
     * Read this section of the data block and decode it.
     *
     * @param buffer
     *		AccelDecoderBuffer containing the Accel data
     *
     * @param nameVal
     *		the Accel name_val field that describes this section
     *		of the data
     */
    protected void decodeField(ADBuffer buffer, int nameVal) {

        // switch on current field in order to read that field
        switch (nameVal) {
            // read the port info
            case PORT_INFO:
                AADPortInfoCompound portInfoCompound = new AADPortInfoCompound();
                boolean status = portInfoCompound.read(buffer, false);
                m_decodeStatus.setStatus(nameVal, status);

                m_numPorts = portInfoCompound.getNumPorts();
                m_portInfoTable = new AADPortInfo[m_numPorts];

                for (int i = 1; i <= m_numPorts; ++i) {
                    m_portInfoTable[i - 1] = new AADPortInfo();
                    portInfoCompound.getPortInfo(i, m_portInfoTable[i - 1]);
                }
                break;

            // read repeater info
            case RPTR_INFO:
                m_decodeStatus.setStatus(nameVal, true);

                if (m_repeaterInfoTable == null) {
                    m_repeaterInfoTable = new AADRepeaterInfo[MAX_REPEATERS];
                }

                if (m_numRepeaters < MAX_REPEATERS) {
                    m_repeaterInfoTable[m_numRepeaters] = new AADRepeaterInfo();

                    if (m_repeaterInfoTable[m_numRepeaters].read(buffer, false)) {
                        ++m_numRepeaters;
                    } else {
                        m_decodeStatus.setStatus(nameVal, false);
                    }
                }
                break;

            // read the extended port info
            case EXT_PORT_INFO:
                AADExtPortInfoCompound extPortInfoCompound = new AADExtPortInfoCompound();
                status = extPortInfoCompound.read(buffer, false);
                m_decodeStatus.setStatus(nameVal, status);

                m_numExtPorts = extPortInfoCompound.getNumPorts();
                m_extPortInfoTable = new AADExtPortInfo[m_numExtPorts];

                for (int i = 1; i <= m_numExtPorts; ++i) {
                    m_extPortInfoTable[i - 1] = new AADExtPortInfo();
                    extPortInfoCompound.getPortInfo(i, m_extPortInfoTable[i - 1]);
                }
                break;

            // read extended repeater info
            case EXT_RPTR_INFO:
                m_decodeStatus.setStatus(nameVal, true);

                if (m_extRepeaterInfoTable == null) {
                    m_extRepeaterInfoTable = new AADExtRepeaterInfo[MAX_REPEATERS];
                }

                if (m_numExtRepeaters < MAX_REPEATERS) {
                    m_extRepeaterInfoTable[m_numExtRepeaters] = new AADExtRepeaterInfo();

                    if (m_extRepeaterInfoTable[m_numExtRepeaters].read(buffer, false)) {
                        ++m_numExtRepeaters;
                    } else {
                        m_decodeStatus.setStatus(nameVal, false);
                    }
                }
                break;

            // just call the superclass in not described
            default:
                super.decodeField(buffer, nameVal);
                break;
        }

        return;
    }

    /**
     * Method for checking whether or not a port number is valid for
     * this type of AccelDecoder.
     *
     * @param port
     *		the port number (indexed from 1)
     *
     * @return
     *		true if the port number is valid; false otherwise
     */
    protected boolean isExtPortValid(int port) {

        return (port > 0 && port <= m_numExtPorts);
    }

    /**
     * Get the security status for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port security (one of the AccelDecoder.SECURITY_
     *		constants). -1 for failed.
     */
    public int portSecurity(int port) {

        return super.portSecurity(port, m_portInfoTable,
                                  PORT_INFO, PORT_SEC_MSB_MASK,
                                  PORT_SEC_LSB_MASK);
    }

    /**
     * Get the Admin status for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port admin state (AccelDecoder.DISABLED or
     *		AccelDecoder.ENABLED). -1 for failed.
     */
    public int portAdminState(int port) {

        return super.getPortStatus(port, m_portInfoTable, PORT_INFO, ADMIN_STATE_MASK, 1, 0);
    }

    /**
     * Get the partition state for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port partition state (AccelDecoder.ENABLED or
     *		AccelDecoder.DISABLED). -1 for failed.
     */
    public int portPartitionState(int port) {

        return super.getPortStatus(port, m_portInfoTable, PORT_INFO, PARTITION_STATE_MASK, 1, 0);
    }

    /**
     * Get the link state for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port link state (AccelDecoder.ENABLED or
     *		AccelDecoder.DISABLED). -1 for failed.
     */
    public int portLinkState(int port) {

        return super.getPortStatus(port, m_portInfoTable, PORT_INFO, LINK_STATE_MASK, 1, 0);
    }

    /**
     * Get the resilience status for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port resilience state (1 or 0). -1 for
     *		failed.
     */
    public int portResilienceState(int port) {

        int state = -1;

        // check for failed read or invalid port number
        if (!m_decodeStatus.getStatus(EXT_PORT_INFO) || !isExtPortValid(port)) {
            return state;
        }

        // get the status value
        state = m_extPortInfoTable[port - 1].getStatus();

        // get the resilience value
        state = ((state & RESILIENCE_STATE_MASK) == RESILIENCE_STATE_MASK)
                ? TRUE : FALSE;

        return state;
    }

    /**
     * Get the connector type for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port connector type (one of the AccelDecoder.CNCTR_
     *		constants). -1 for failed.
     */
    public int portConnectorType(int port) {

        // extract the connector type from the port status
        int type = super.portConnectorType(port, m_portInfoTable, PORT_INFO);

        // validate this value
        if (type != -1 && (type < 1 || type >= 10)) {
            type = 1;
        }

        // return what we got
        return type;
    }

    /**
     * Get the media type for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The port media type (one of the AccelDecoder.MT_
     *		constants). -1 for failed.
     */
    public int portMediaType(int port) {

        // extract the media type from the port status
        int type = super.portMediaType(port, m_portInfoTable, PORT_INFO);

        // validate this value
        if (type != -1 && (type < 0 || type > 9)) {
            type = 0;
        }

        // return what we got
        return type;
    }

	/**
	 * Method for getting whether or not a front or back connector
	 * in a particular port is fixed or not.
	 *
	 * @param port
	 *		the port number (indexed from 1)
	 *
	 * @return
	 *		a code indicating whether or not the port is fixed
	 *      (i.e. one of the FIXED constants defined in this class)
	 */
    public int portFixedMode(int port) {

        // initialize the result code
        int mode= -1;

        // check for a failed read of this data or invalid port number
        if (!m_decodeStatus.getStatus(EXT_PORT_INFO) || !isExtPortValid(port)) {
            return mode;
        }

        // get the status value
        int status = m_extPortInfoTable[port-1].getStatus();

        // remember whether or not each of the bits in this status value is
        // set or not
        boolean bLSB = ((status & FIXED_MODE_LSB_MASK) == FIXED_MODE_LSB_MASK);
        boolean bMSB = ((status & FIXED_MODE_MSB_MASK) == FIXED_MODE_MSB_MASK);

        // read the value and set the result code accordingly
        if (bLSB == true) {
            if (bMSB == true) {
                mode = PERMANENTLY_FIXED;
            } else {
                mode = FIXED;
            }
        } else {
            if (bMSB == true) {
                mode = NOT_FIXED;
            } else {
                mode = FIXED_MODE_UNUSED;
            }
        }

        // return the result code
        return mode;
    }

    /**
     * Get the repeater number for a given port.
     *
     * @param port
     *		A port number (indexed from 1).
     *
     * @return
     *		The repeater number (indexed from 1). -1 for
     *		failed.
     */
    public int portRptrNumber(int port) {

        int repeater = -1;

        // check for port info read failure or invalid port number
        if (!m_decodeStatus.getStatus(PORT_INFO)
                || !isPortValid(port)) {
            return repeater;
        }

        // get the port object and extract the repeater number
        AADPortInfo portInfo = m_portInfoTable[port - 1];
        repeater = portInfo.getRptrNumber();

        return repeater;
    }

    /**
     * get the repeater interface index for a given port.
     *
     * @param port
     *		A port number (indexed from 1)
     *
     * @return
     *		The repeater index (indexed from 1). -1 for failed.
     */
    public int portRptrIfNumber(int port) {

        int ifIndex = -1;

        // check for port info read failure or invalid port number
        if (!m_decodeStatus.getStatus(PORT_INFO)
                || !isPortValid(port)) {
            return ifIndex;
        }

        int repeater = m_portInfoTable[port - 1].getRptrNumber();

        if (isRepeaterValid(repeater)) {
            ifIndex = m_repeaterInfoTable[repeater - 1].getRptrIfIndex();
        }

        return ifIndex;
    }

    /**
     * Get the function code for a given port.
     *
     * @param port
     *		A port number (indexed from 1)
     *
     * @return
     *		The port function code (one of the
     *		PORT_FUNC_... constants). -1 for
     *		failed.
     */
    public int portFunction(int port) {

        int function = -1;

        // check for port info read failure or invalid port number
        if (!m_decodeStatus.getStatus(PORT_INFO)
                                || !isPortValid(port)) {
            return function;
        }

        // get the port status
        int status = m_portInfoTable[port - 1].getStatus();

        // remember whether or not each of the bits in this status value is
        // set or not
        boolean bLSB = ((status & PORT_FUNC_LSB_MASK) == PORT_FUNC_LSB_MASK);
        boolean bMSB = ((status & PORT_FUNC_MSB_MASK) == PORT_FUNC_MSB_MASK);

        // read the status value and map to the function code
        if (bLSB == true) {
            if (bMSB == true) {
                function = PORT_FUNC_BRIDGE;
            } else {
                function = PORT_FUNC_UNKNOWN;
            }
        } else {
            if (bMSB == true) {
                function = PORT_FUNC_REPEATER;
            } else {
                function = PORT_FUNC_UNKNOWN;
            }
        }

        return function;
    }

    /**
     * Get the transmit state (and therefore, traffic direction)
     * for a port.
     *
     * @param port
     *		A port number (indexed from 1)
     *
     * @return
     *		The port repeater state (TRANSMITTING or RECEIVING).
     *		-1 for failed.
     */
    public int portRepState(int port) {

        return super.portRepState(port, PORT_INFO);
    }

    /**
     * Checks whether a repeater number is valid for this type
     * of data.
     *
     * @param repeater
     *		A repeater number (indexed from 1)
     *
     * @return
     *		A boolean indicating whether the repeater is valid.
     */
    private boolean isExtRepeaterValid(int repeater) {

        return (repeater > 0 && repeater <= m_numExtRepeaters);
    }

    /**
     * Get the name of a repeater from its index.
     *
     * @param repeater
     *		A repeater number (indexed from 1).
     *
     * @return
     *		The repeater name.
     */
    public String rptrName(short repeater) {

        return super.rptrName(repeater, m_repeaterInfoTable, RPTR_INFO);
    }

    /**
     * Get the name of a repeater from its interface index.
     *
     * @param ifIndex
     *		the interface index defined in the IF-MIB for
     *		this repeater
     *
     * @return
     *		The repeater name.
     */
    public String rptrName(int ifIndex) {

        return super.rptrName(ifIndex, m_repeaterInfoTable);
    }

    /**
     * Get the state of a repeater function from its index.
     *
     * @param repeater
     *		A repeater number (indexed from 1).
     *
     * @return
     *		The state of the repeater (DISABLED, ENABLED or
     *		PARTITIONED). -1 for failed.
     */
    public int rptrState(short repeater) {

        return super.rptrState(repeater, m_repeaterInfoTable, RPTR_INFO);
    }

    /**
     * Get the state of a repeater function from its interface
     * index.
     *
     * @param ifIndex
     *		the interface index defined in the IF-MIB for
     *		this repeater
     *
     * @return
     *		The state of the repeater (DISABLED, ENABLED or
     *		PARTITIONED). -1 for failed.
     */
    public int rptrState(int ifIndex) {

        return super.rptrState(ifIndex, m_repeaterInfoTable);
    }

    /**
     * Get the interface speed for the specified repeater.
     *
     * @param repeater
     *		A repeater number (indexed from 1)
     *
     * @return
     * 		The repeater speed in bits per second, or -1,
     * 		if the method fails.
     */
    public long rptrIfSpeed(short repeater) {

        long speed = -1;

        // check for a valid repeater
        if (!m_decodeStatus.getStatus(EXT_RPTR_INFO) || !isExtRepeaterValid(repeater)) {
            return speed;
        }

        // get the repeater information object and retrieve the speed value
        AADExtRepeaterInfo repInfo = m_extRepeaterInfoTable[repeater - 1];
        speed = repInfo.getIfSpeed();

        return speed;
    }

    /**
     * Get the interface speed for the repeater corresponding
     * to the specified interface index.
     *
     * @param ifIndex
     *		the interface index defined in the IF-MIB for
     *		this repeater
     *
     * @return
     * 		The repeater speed in bits per second, or -1,
     * 		if the method fails.
     */
    public long rptrIfSpeed(int ifIndex) {

        long speed = -1;

        // loop over all of the repeater info
        for (int i = 0; i < m_numRepeaters; ++i) {

            // get this repeater ifIndex and compare to the user's
            if (m_repeaterInfoTable[i].getRptrIfIndex() == ifIndex && isExtRepeaterValid(i + 1)) {
                speed = m_extRepeaterInfoTable[i].getIfSpeed();
                break;
            }
        }

        return speed;
     }

    /**
     * Gets the fixed mode for a particular repeater function.
     *
     * @param status
     *		The AccelMIB status value for this repeater
     *
	 * @param msbMask
	 *		The mask for checking the MSB of the status
	 *
	 * @param lsbMask
	 *		The mask for checking the LSB of the status
     *
     *
     * @return
     *		The fixed mode (FIXED, NOT_FIXED, FIXED_MODE_UNUSED
     *		or PERMANENTLY_FIXED).
     */
    private int getFixedMode(int status, int msbMask, int lsbMask) {

        // initialize the result code
		int mode = 0;

        // remember whether or not each of the bits in this status value is
        // set or not
        boolean bLSB = ((status & lsbMask) == lsbMask);
        boolean bMSB = ((status & msbMask) == msbMask);

        // read the value and set the result code accordingly
        if (bLSB == true) {
            if (bMSB == true) {
                mode = PERMANENTLY_FIXED;
            } else {
                mode = FIXED;
            }
        } else {
            if (bMSB) {
                mode = NOT_FIXED;
            } else {
                mode = FIXED_MODE_UNUSED;
            }
        }

        // return the result code
        return mode;
    }

    /**
     * Gets the fixed mode for a particular repeater function.
     *
     * @param repeater
     *		A repeater number (indexed from 1)
     *
     * @return
     *		The fixed mode (FIXED, NOT_FIXED, FIXED_MODE_UNUSED
     *		or PERMANENTLY_FIXED). -1 for failed.
     */
    public int rptrFixedMode(short repeater) {

        // initialize the result code
        int mode= -1;

        // if the read failed, or this repeater is invalid, return the default result code
        if (!m_decodeStatus.getStatus(EXT_RPTR_INFO) || !isExtRepeaterValid(repeater)) {
            return mode;
        }

        // get the status value
        int status = m_extRepeaterInfoTable[repeater-1].getStatus();

		// determine the fixed mode value
		mode = getFixedMode(status, RPTR_FIXED_MODE_MSB_MASK, RPTR_FIXED_MODE_LSB_MASK);

        // return the fixed mode value
        return mode;
    }

    /**
     * Gets the fixed mode for a particular repeater function.
     *
     * @param ifIndex
     *		the interface index defined in the IF-MIB for
     *		this repeater
     *
     * @return
     *		The fixed mode (FIXED, NOT_FIXED, FIXED_MODE_UNUSED
     *		or PERMANENTLY_FIXED). -1 for failed.
     */
    public int rptrFixedMode(int ifIndex) {

        // initialize the result code
        int mode= -1;

        // loop over all of the repeater info
        for (int i = 0; i < m_numRepeaters; ++i) {

            // get this repeater ifIndex and compare to the user's
            if (m_repeaterInfoTable[i].getRptrIfIndex() == ifIndex
                && m_decodeStatus.getStatus(EXT_RPTR_INFO) && isExtRepeaterValid(i + 1)) {

                // get the status value
                int status = m_extRepeaterInfoTable[i].getStatus();

                // determine the fixed mode value
                mode = getFixedMode(status, RPTR_FIXED_MODE_MSB_MASK, RPTR_FIXED_MODE_LSB_MASK);

                // we're done
                break;
            }
        }

        // return the fixed mode value
        return mode;
    }

    /**
     * Converts from AccelMIB repeater number (indexed from 1) to
     * HubMIB repeater number (index as defined in the hubMIBRptrTable).
     *
     * @param repeater
     *		The repeater number (indexed from 1).
     *
     * @return
     *		The interface number (as defined by the IF-MIB). 0
     *		for failed conversion.
     */
    public int rptrIfIndex(short repeater) {

        return super.rptrIfIndex(repeater, m_repeaterInfoTable, RPTR_INFO);
    }
}
