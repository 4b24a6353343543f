/*
 * Extends the hub decoder with two more fields, a bounded list of repeater records and a compound
 * per-port table, and answers per-port and per-repeater queries from them. decodeField fills
 * m_repeaterInfoTable and m_portInfoTable and records in m_decodeStatus whether each field
 * decoded. Each port query first checks that status, then checks the port number's range and maps
 * the two bridge port codes onto the last two table entries. It then reads the bits it needs from
 * that entry's status word. A query returns -1 when the field is not decoded or the port is
 * rejected.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.hub.HADHubAccelDecoder;

public class TADTrillianAccelDecoder extends HADHubAccelDecoder implements TADConsts {
    /**
     * Caps the repeater table: once two records are stored, later RPTR_INFO fields are skipped and
     * the field's status stays true.
     */
    public static final int MAX_REPEATERS = 2;

    /**
     * External codes for the two bridge ports; convertBridgePortNumber maps them onto the last two
     * entries of the port table.
     */
    public static final int BRIDGE_10MEG = 3001; //10Mbps Transceiver Port
    public static final int BRIDGE_100MEG = 3101;//100Mbps Transceiver Port

    /**
     * Selects which range test getPortStatus applies before it reads the status word.
     */
    public static final int PORT_BRIDGE_CHECK = 1;   //check range on port number
    public static final int PORT_DOWNGRADED_CHECK = 2;
    public static final int PORT_MGMT_CHECK = 3;

    /**
     * Single-bit flags in a port entry's status word; the SEC and FUNC LSB/MSB pairs together form
     * two-bit fields.
     */
    public static final int LINK_STATE_MASK = 0x0001;
    public static final int PARTITION_STATE_MASK = 0x0002;
    public static final int ADMIN_STATE_MASK = 0x0004;
    public static final int PORT_SEC_LSB_MASK = 0x0008;
    public static final int PORT_SEC_MSB_MASK = 0x0010;
    public static final int PORT_FUNC_LSB_MASK = 0x0020;
    public static final int PORT_FUNC_MSB_MASK = 0x0040;
    public static final int RESILIENCE_STATE_MASK = 0x0080;
    public static final int PORT_DOWNGRADED_MASK = 0x0100;
    public static final int PORT_MGMT_CARD_MASK = 0x0200;

    public static final int PORT_FUNC_UNKNOWN = 1;
    public static final int PORT_FUNC_REPEATER = 2;
    public static final int PORT_FUNC_BRIDGE = 3;

    public static final int RPTR_10MEG = 2;
    public static final int RPTR_100MEG_CI = 3;
    public static final int RPTR_100MEG_CII = 4;

    public static final int SPEED_10MEG = 10;
    public static final int SPEED_100MEG = 100;

    /**
     * getPortStatus sets FALSE only to mark a port as accepted; the masked result then replaces
     * it.
     */
    private static final int FALSE = 0;
    private static final int TRUE = 1;

    private TADPortInfo[] m_portInfoTable;
    private TADRepeaterInfo[] m_repeaterInfoTable;

    public TADTrillianAccelDecoder() { super(); }

    public TADTrillianAccelDecoder(String octetString) {
        super(octetString);
    }

    /**
     * Clears both fields, so every query returns -1 until decodeField reads them successfully.
     */
    protected void initDecodeStatus() {
        super.initDecodeStatus();     //call HubAccelDecoder initDecodeStatus
        //mark the port info and repeater info fields as not yet decoded
        m_decodeStatus.setStatus(PORT_INFO, false);
        m_decodeStatus.setStatus(RPTR_INFO, false);
    }

    protected void decodeField(ADBuffer buffer, int nameVal) {
        switch ( nameVal ) {
            case RPTR_INFO:
                // The field is marked decoded before the read and reset to false if the read
                // fails; a failed record stays in its slot but is not counted, so the next read
                // overwrites it.
                m_decodeStatus.setStatus(nameVal, true);        //mark field as decoded
                //read repeater information variables
                if ( m_repeaterInfoTable == null )
                    m_repeaterInfoTable = new TADRepeaterInfo[MAX_REPEATERS];

                if ( m_numRepeaters < MAX_REPEATERS ) {
                    m_repeaterInfoTable[m_numRepeaters] = new TADRepeaterInfo();
                    if ( m_repeaterInfoTable[m_numRepeaters].read(buffer, false) )
                        ++m_numRepeaters;
                    else
                        m_decodeStatus.setStatus(nameVal, false);
                }
                break;

            case PORT_INFO:
                //read compound port info
                TADPortInfoCompound portInfoCompound = new TADPortInfoCompound();
                // On a failed read numPorts becomes 0, so the table is rebuilt empty and all range
                // checks reject every port.
                boolean status=portInfoCompound.read(buffer, false);
                m_decodeStatus.setStatus(nameVal, status);//mark field as decoded if read succeeded

                //one entry per reported port
                int numPorts = status ? portInfoCompound.getNumPorts() : 0;
                // A negative count from the compound is clamped to 0 and the field is marked as
                // not decoded.
                if ( numPorts < 0 ) {
                    numPorts = 0;
                    m_decodeStatus.setStatus(nameVal, false);
                }
                m_numPorts = numPorts;
                // Each PORT_INFO field replaces the whole table; getPortInfo is 1-based, so port i
                // is stored at index i-1.
                m_portInfoTable = new TADPortInfo[m_numPorts];
                for ( int i=1; i<=m_numPorts; i++ ) {
                    m_portInfoTable[i-1] = new TADPortInfo();
                    portInfoCompound.getPortInfo(i, m_portInfoTable[i-1]);
                }
                break;

            default:
                super.decodeField(buffer, nameVal);   //call HubAccelDecoder decodeField
                break;
        }
    }

    protected boolean isPortValid(int port) //the last two entries of the port table are the bridge ports
    {
        // Front ports are 1..m_numPorts-2; for example, with 26 entries ports 1..24 pass and
        // entries 25 and 26 hold the bridge ports.
        return ( (port > 0) && (port <= (m_numPorts-2)) );
    }

    private boolean isBridgePortValid(int port) {
        return ( (port == BRIDGE_10MEG) || (port == BRIDGE_100MEG) );
    }

    private boolean isTcvrPortValid(int port) {
        // Accepts only the two ports just before the bridge entries; with 26 entries, ports 23 and
        // 24.
        return( (port > (m_numPorts-4)) && (port <= (m_numPorts-2)) );
    }

    /**
     * With 26 entries, 3001 maps to 25 and 3101 to 26; any other value gives 0, so callers check
     * isBridgePortValid first.
     */
    private int convertBridgePortNumber(int port) {
        int retPort = 0;

        if ( port == BRIDGE_10MEG )
            retPort = m_numPorts - 1;
        else if ( port == BRIDGE_100MEG )
            retPort = m_numPorts;

        return( retPort );
    }

    protected int getPortStatus(int port,
                                TADPortInfo[] portInfoTable,
                                int nameVal,
                                int mask,
                                int enabled,
                                int disabled,
                                int checkType) {
        // retStatus stays -1 if the field is not decoded, the port is rejected or checkType is
        // unknown, and the table is then not touched.
        int retStatus = -1;
        int portStatus = -1;

        switch ( checkType ) {
            case PORT_BRIDGE_CHECK:
                if ( m_decodeStatus.getStatus(nameVal) ) {
                    if( isPortValid(port) || isBridgePortValid(port) ) {
                        retStatus = FALSE; //mark as a valid port number
                        //resolve bridge port number reference
                        if ( isBridgePortValid(port) )
                            port = convertBridgePortNumber(port);
                    }
                }
                break;

            case PORT_DOWNGRADED_CHECK:
                if ( m_decodeStatus.getStatus(nameVal) ) {
                    // Accepts a port when port+2 passes isPortValid; with 26 entries that gives an
                    // upper limit of 22.
                    if ( isPortValid(port+2) )
                        retStatus = FALSE;
                }
                break;

            case PORT_MGMT_CHECK:
                if ( m_decodeStatus.getStatus(nameVal) ) {
                    if ( isTcvrPortValid(port) )
                        retStatus = FALSE;
                }
                break;
        }

        //setup port status
        if ( retStatus != -1 ) {
            // port has already been converted here if it was a bridge code, so this reads entry 25
            // or 26 for those codes.
            portStatus = portInfoTable[port - 1].getStatus();

            //mask to extract required status bits
            retStatus = (portStatus & mask) == mask ?
                    enabled : disabled;
        }

        return ( retStatus );
    }

    public int portSecurity(int port) {
        // Security is a two-bit field, so both masks go to the inherited helper, MSB mask first.
        return ( super.portSecurity(port, m_portInfoTable, PORT_INFO,
                PORT_SEC_MSB_MASK, PORT_SEC_LSB_MASK) );
    }

    public int portAdminState(int port) {
        return ( getPortStatus(port, m_portInfoTable, PORT_INFO, ADMIN_STATE_MASK,
                1, 0, PORT_BRIDGE_CHECK) );
    }

    public int portPartitionState(int port) {
        // Uses the inherited six-argument getPortStatus, so the bridge-code mapping and check
        // types defined here do not apply.
        return ( super.getPortStatus(port, m_portInfoTable, PORT_INFO, PARTITION_STATE_MASK,
                1, 0) );
    }

    public int portLinkState(int port) {
        return ( getPortStatus(port, m_portInfoTable, PORT_INFO,
                LINK_STATE_MASK, 1, 0, PORT_BRIDGE_CHECK) );
    }

    public int portResilienceState(int port) {
        return ( super.getPortStatus(port, m_portInfoTable, PORT_INFO,
                RESILIENCE_STATE_MASK, 1, 0) );
    }

    public int portConnectorType(int port) {
        int retConnType = super.portConnectorType(port, m_portInfoTable, PORT_INFO);
        // A connector type outside 1..11 becomes 1, while -1 (not available) passes through
        // unchanged; for example, 15 becomes 1.
        if ( ( retConnType != -1 ) && ( ( retConnType < 1 ) || ( retConnType >= 12 ) ) )
            retConnType = 1;
        return ( retConnType );
    }

    public int portMediaType(int port) {
        int retMediaType = super.portMediaType(port, m_portInfoTable, PORT_INFO);
        // A media type outside 0..19 becomes 0; -1 passes through unchanged.
        if ( ( retMediaType != -1 ) && ( ( retMediaType < 0 ) || ( retMediaType >= 20 ) ) )
            retMediaType = 0;
        return(retMediaType);
    }

    public int portDowngradeState(int port) {
        return ( getPortStatus(port, m_portInfoTable, PORT_INFO,
                PORT_DOWNGRADED_MASK, 1, 0, PORT_DOWNGRADED_CHECK) );
    }

    public int mgmtCardFitted(int port) {
        return ( getPortStatus(port, m_portInfoTable, PORT_INFO,
                PORT_MGMT_CARD_MASK, 1, 0, PORT_MGMT_CHECK) );
    }

    public int portRptrIfIndex(int port) {
        int retVal = -1;
        if ( m_decodeStatus.getStatus(PORT_INFO)) {
            // Bridge codes are accepted here and mapped to the last two entries, whereas
            // portIfIndex below accepts only front ports.
            if ( isPortValid(port) || isBridgePortValid(port) ) {
                //resolve bridge port number reference
                if ( isBridgePortValid(port) )
                    port = convertBridgePortNumber(port);
                retVal = m_portInfoTable[port-1].getRptrIfIndex();
            }
        }
        return ( retVal );
    }

    public int portIfIndex(int port) {
        int retVal = -1;

        if ( m_decodeStatus.getStatus(PORT_INFO)) {
            if ( isPortValid(port) )
                retVal = m_portInfoTable[port-1].getPortIfIndex();
        }
        return ( retVal );
    }

    public int portFunction(int port) {
        int retPortFunc = -1;

        if ( m_decodeStatus.getStatus(PORT_INFO) ) {
            if( isPortValid(port) || isBridgePortValid(port) ) {
                //resolve bridge port number reference
                if ( isBridgePortValid(port) )
                    port = convertBridgePortNumber(port);

                int portStatus = m_portInfoTable[port - 1].getStatus();

                // Two-bit function field: both bits set gives bridge, MSB alone gives repeater,
                // otherwise unknown. For example, 0x0060 gives bridge, 0x0040 gives repeater and
                // 0x0020 gives unknown.
                boolean bLSB = (portStatus & PORT_FUNC_LSB_MASK) == PORT_FUNC_LSB_MASK;
                boolean bMSB = (portStatus & PORT_FUNC_MSB_MASK) == PORT_FUNC_MSB_MASK;

                //define bridge, repeater or unknown (default) port function
                if( bLSB )
                    retPortFunc = bMSB ? PORT_FUNC_BRIDGE : PORT_FUNC_UNKNOWN;
                else
                    retPortFunc = bMSB ? PORT_FUNC_REPEATER : PORT_FUNC_UNKNOWN;
            }
        }

        return ( retPortFunc );
    }

    public int portRepState(int port) {
        return ( super.portRepState(port, PORT_INFO) );
    }

    /**
     * Fetches the repeater name.
     * @param ifIndex - the repeater interface index
     * @return the repeater name
     */
    public String rptrName(int ifIndex) {
        return super.rptrName(ifIndex, m_repeaterInfoTable);
    }

    /**
     * Fetches the repeater state.
     * @param ifIndex - the repeater interface index
     * @return the Operating State
     */
    public int rptrState(int ifIndex) {
        return super.rptrState(ifIndex, m_repeaterInfoTable);
    }

    /**
     * Fetches the repeater type.
     * @param ifIndex - the repeater interface index
     * @return the Repeater Type
     */
    public int rptrType(int ifIndex) {
        int retType = -1;
        // Linear search over the counted repeater records; the first record with a matching
        // ifIndex wins, and -1 means no match.
        for (int i=0; i < m_numRepeaters; ++i)
            if ( m_repeaterInfoTable[i].getRptrIfIndex() == ifIndex )
            {
                retType = m_repeaterInfoTable[i].getRptrType();
                break;
            }
        return ( retType );
    }

    /**
     * Returns the repeater ifIndex whose speed was supplied.
     * @param speed the repeater speed
     * @return the repeater interface index
     */
    public int rptrIfIndexBySpeed(int speed) {
        int retIfIndex = -1;

        for (int i=0; i < m_numRepeaters; ++i)
        {
            int type = m_repeaterInfoTable[i].getRptrType();

            // Speed 100 matches either 100 Mbps repeater type and speed 10 matches only
            // RPTR_10MEG; any other speed always returns -1. The first match in table order is
            // returned.
            if ( ( ( speed == SPEED_100MEG ) &&
                    ( ( type == RPTR_100MEG_CI ) || ( type == RPTR_100MEG_CII ) ) ) ||
                    ( ( speed == SPEED_10MEG ) && ( type == RPTR_10MEG ) ) )
            {
                retIfIndex = m_repeaterInfoTable[i].getRptrIfIndex();
                break;
            }
        }

        return ( retIfIndex );
    }
}
