package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBitmap;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Class provides access to Layer1 port summary information,
 *  decoded from an octet string and keyed by local port index.
 */
public class Layer1AccelDecoder {
    /**
     * ACCEL_VALUE_UNDEFINED is returned only by getOperStatus. Every other getter uses -1 both for
     * an unknown port and for missing sub-info.
     */
    public static final int ACCEL_OK = 0;
    public static final int ACCEL_ERROR = -1;
    public static final int ACCEL_VALUE_UNDEFINED = -2;

    // Speed
    public static final int SPEED_10_MBPS = 1;
    /**
     * Speed values are whatever Layer1PhyInfo.getSpeed returns; this class does not check them.
     */
    public static final int SPEED_100_MBPS = 2;
    public static final int SPEED_1000_MBPS = 3;

    // Duplex
    public static final int DUPLEX_MODE_HALF = 0;
    public static final int DUPLEX_MODE_FULL = 1;

    // Administrative Status Constants (Refer to MIB II)
    public static final int ADMIN_STATUS_DOWN = 0;
    public static final int ADMIN_STATUS_UP = 1;

    // Operation Status Constants (Refer to MIB II)
    public static final int OPER_STATUS_UP = 1;
    public static final int OPER_STATUS_DOWN = 2;
    public static final int OPER_STATUS_TESTING = 3;
    public static final int OPER_STATUS_UNKNOWN = 4;
    public static final int OPER_STATUS_DORMANT = 5;

    /**
     * Keyed by Integer local port index. If two records share an index, the later one replaces the
     * earlier.
     */
    Hashtable m_portSummaryTable;

    /**
     *  Constructor.
     *
     *  @param  octetString
     */
    public Layer1AccelDecoder(String octetString) {
        // init must run before decode, because decode stores into the table it creates.
        init();
        decode(octetString);
    }

    /**
     * Initializes internal data structures.
     */
    protected void init() {
        m_portSummaryTable = new Hashtable();
    }

    /**
     *  Decode an octetString into an array of Layer1SummaryInfo objects and store them internally
     *
     *  @param  octetString
     */
    protected void decode(String octetString ) {
        // Records are read one after another until a read fails. Anything after the first failed
        // record is never decoded, and an empty string leaves the table empty.
        boolean bMore = true;
        ADBuffer buff = new ADBuffer(octetString);

        while ( bMore ) {
            Layer1SummaryInfo info = new Layer1SummaryInfo();
            bMore = info.read(buff, true);
            if (bMore) {
                // A repeated local index overwrites the entry stored earlier.
                Integer index = new Integer(info.getLocalIndex());
                m_portSummaryTable.put(index, info);
            }
        }
    }

    /**
     * Returns the number of ports available.
     * @return the number of ports available.
     */
    public int getNumberOfPorts() {
        // Hashtable rejects null values, so this count always equals the number of stored records.
        int portCount = 0;
        Enumeration enumeration = m_portSummaryTable.elements();
        while (enumeration.hasMoreElements()) {
            Layer1SummaryInfo info = (Layer1SummaryInfo)enumeration.nextElement();
            if (info != null) portCount++;
        }
        return portCount;
    }

    public Enumeration getPortIndices() {
        // Hashtable gives no ordering guarantee for these keys.
        return m_portSummaryTable.keys();
    }

    /**
     * Returns a Vector which lists the indexes of all ports
     * that support being a trunk.
     * @return the indexes of the trunk capable ports.
     * @see Layer1SummaryInfo
     */
    public Vector getTrunkPortIndices() {
        Vector trunkIndices = new Vector();
        Enumeration e = m_portSummaryTable.keys();
        while (e.hasMoreElements()) {
            Integer port = (Integer)e.nextElement();
            // Ports whose supported-feature mask is -1 or lacks the trunk bit are left out.
            if (supportsIsATrunk(port.intValue()) == 1)
                trunkIndices.addElement(new Integer(port.intValue()));
        }
        return(trunkIndices);
    }

    public Layer1SummaryInfo getLayer1SummaryInfo(int localIndex) {
        // Returns null when no record has this local index.
        return (Layer1SummaryInfo)m_portSummaryTable.get(new Integer(localIndex));
    }

    /**
     * Outputs information about the decoded object
     * @return decoded object information.
     */
    public String toString() {
        String sRetVal = "Layer1AccelDecoder\n";
        Enumeration e = m_portSummaryTable.elements();
        while (e.hasMoreElements()) {
            // Records are appended in Hashtable enumeration order, which is not sorted by port.
            sRetVal = sRetVal + (Layer1SummaryInfo)e.nextElement();
        }
        return sRetVal;
    }

    /**
     *  Is the specified port capable of accepting modular expansion.
     *  Modular refers to a functional card, which can be added to
     *  expand the basic functionality of a unit.
     *
     *  @param      port        the specified port number
     *  @return     status      Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int supportsModular(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get(new Integer(port));
        if (info != null) {
            int supportedBitmask = info.getSupportedFeatures();
            if (supportedBitmask != -1) {
                if ((supportedBitmask & 0x2000) ==
                        0x2000) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }

        return retVal;
    }

    /**
     *  Is the resilience feature supported on the specified port.
     *
     *  @param      port        the specified port number.
     *  @return     status      Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int supportsResilience(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get(new Integer(port));
        if (info != null) {
        int supportedBitmask = info.getSupportedFeatures();
            if (supportedBitmask != -1) {
                if ((supportedBitmask & 0x0001) ==
                        0x0001) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     *  Is the resilience feature active on the specified port.
     *
     *  @param      port        the specified port number.
     *  @return     status      Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int activeResilience(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get(new Integer(port));
        if (info != null) {
        // Tests the active-feature mask, using the same 0x0001 resilience bit as
        // supportsResilience.
        int supportedBitmask = info.getActiveFeatures();
            if (supportedBitmask != -1) {
                if ((supportedBitmask & 0x0001) ==
                        0x0001) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     *  Is the specified port currently configured for modular expansion.
     *  Modular refers to a functional card, which has been added to
     *  expand the basic functionality of a unit.
     *
     *  @param      port        the specified port number
     *  @return     status      Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int activeModular(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get(new Integer(port));
        if (info != null) {
            // Uses the same 0x2000 bit as supportsModular, applied to the active mask.
            int activeBitmask = info.getActiveFeatures();
            if (activeBitmask != -1) {
                if ((activeBitmask & 0x2000) ==
                        0x2000) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }

        return retVal;
    }

    /**
     * Supports Phy feature control check on the specified port.
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int supportsPhy(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int supportedBitmask = info.getSupportedFeatures();
            if ( supportedBitmask != -1) {
                if ( (supportedBitmask & 0x0100) ==
                        0x0100 ) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     *  Is the Phy feature control active on the specified port.
     *
     *  @param port the specified port number.
     *  @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int activePhy(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int activeBitmask = info.getActiveFeatures();
            if ( activeBitmask != -1) {
                if ( (activeBitmask & 0x0100) ==
                        0x0100 ) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     * Can the specified port be a member of a trunk?
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int supportsCanJoinATrunk(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int supportedBitmask = info.getSupportedFeatures();
            if ( supportedBitmask != -1) {
                if ( (supportedBitmask & 0x0008) ==
                        0x0008 ) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     * Is the specified port currently a member of a trunk?
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int activeCanJoinATrunk(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int activeBitmask = info.getActiveFeatures();
            if ( activeBitmask != -1) {
                if ( (activeBitmask & 0x0008) ==
                        0x0008 ) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     * Supports this port a member of a trunk?
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int supportsIsATrunk(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int supportedBitmask = info.getSupportedFeatures();
            if ( supportedBitmask != -1) {
                // Bit 0x0200 is also the test getTrunkPortIndices uses to select ports.
                if ( (supportedBitmask & 0x0200) ==
                        0x0200 ) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     * Is the specified port currently a member of a trunk?
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int activeIsATrunk(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int activeBitmask = info.getActiveFeatures();
            if ( activeBitmask != -1) {
                // Differs from activeCanJoinATrunk only in testing 0x0200 instead of 0x0008.
                if ( (activeBitmask & 0x0200) ==
                        0x0200 ) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     * Fetches the interface index associated with the supplied port.
     *
     * @param port  the specified port number.
     * @return      the interface index corresponding to the specified port.
     * -1 if value not obtained.
     */
    public int getIfIndex(int port) {
        // Returns -1 both when the port is unknown and when its record carries no interface info.
        int ifIndex = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1InterfaceInfo interfaceInfo = info.getInterfaceInfo();
            if (interfaceInfo != null) {
                ifIndex = interfaceInfo.getIndex();
            }
        }
        return ifIndex;
    }

    /**
     * Fetches the Administrative status associated with the supplied port.
     * Constants ADMIN_STATUS_...
     *
     * @param port  the specified port number.
     * @return      the Administrative status corresponding to the specified port.
     * -1 if value not obtained.
     */
    public int getAdminStatus(int port) {
        int ifAdminStatus = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1InterfaceInfo interfaceInfo = info.getInterfaceInfo();
            if (interfaceInfo != null) {
                ifAdminStatus = interfaceInfo.getAdminStatus();
            }
        }
        return ifAdminStatus;
    }

    /**
     * Fetches the Operational status associated with the supplied port.
     * Constants OPER_STATUS...
     *
     * @param port  the specified port number.
     * @return      the Operational status corresponding to the specified port.
     * -1 if value not obtained.
     */
    public int getOperStatus(int port) {
        int ifOperStatus = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1InterfaceInfo interfaceInfo = info.getInterfaceInfo();
            if (interfaceInfo != null) {
                ifOperStatus = interfaceInfo.getOperStatus();
                // A -1 from the interface info becomes ACCEL_VALUE_UNDEFINED (-2). Callers can
                // then tell "port or interface info absent" (-1) from "present but value
                // undefined" (-2).
                if ( ifOperStatus == -1 ) ifOperStatus = ACCEL_VALUE_UNDEFINED;
            }
        }
        return ifOperStatus;
    }

    /**
     * Fetches the speed associated with the supplied port.
     * Constants SPEED_...
     *
     * @param port  the specified port number.
     * @return      the speed associated with the specified port.
     * -1 if value not obtained.
     */
    public int getSpeed(int port) {
        int speed = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1PhyInfo phyInfo = info.getPhyInfo();
            if (phyInfo != null) {
                speed = phyInfo.getSpeed();
            }
        }
        return speed;
    }

    /**
     * Fetches the duplex associated with the supplied port.
     * Constants DUPLEX_MODE_...
     *
     * @param port  the specified port number.
     * @return      the duplex associated with the specified port.
     * -1 if value not obtained.
     */
    public int getDuplex(int port) {
        int duplex = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1PhyInfo phyInfo = info.getPhyInfo();
            if (phyInfo != null) {
                duplex = phyInfo.getDuplex();
            }
        }
        return duplex;
    }

    /**
     * Fetches the jack type associated with the supplied port.
     *
     * @param port  the specified port number.
     * @return      the jack type associated with the specified port.
     * -1 if value not obtained.
     */
    public int getJackType(int port) {
        int jackType = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1PhyInfo phyInfo = info.getPhyInfo();
            if (phyInfo != null) {
                // Only the first jack, index 0, is reported.
                jackType = phyInfo.getJackType(0);
            }
        }
        return jackType;
    }

    /**
     * Fetches the trunk index associated with the supplied port.
     *
     * @param port  the specified port number.
     * @return      the trunk index associated with the specified port.
     * -1 if value not obtained.
     */
    public int getTrunkIndex(int port) {
        int trunkIfIndex = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1TrunkInfo trunkInfo = info.getTrunkInfo();
            if (trunkInfo != null) {
                trunkIfIndex = trunkInfo.getIndex();
            }
        }
        return trunkIfIndex;
    }

    /**
     * Fetches the trunk members associated with the supplied port.
     *
     * @param port  the specified port number.
     * @return  a bitmap representing the trunk members associated with the specified port,
     * null if not available.
     */
    public ADBitmap getTrunkMembers(int port) {
        // Stays null when the port is unknown or has no trunk info.
        ADBitmap trunkMembers = null;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1TrunkInfo trunkInfo = info.getTrunkInfo();
            if (trunkInfo != null) {
                // Returns the bitmap object held by the trunk info.
                trunkMembers = trunkInfo.getMembers();
            }
        }
        return trunkMembers;
    }

    /**
     * Fetches the port virtual LAN identification associated with the supplied port.
     *
     * @param port  the specified port number.
     * @return      the port virtual LAN identification corresponding to the specified port.
     * -1 if value not obtained.
     */
    public int getPortVlanId(int port) {
        // Reports the value Layer1BridgeInfo holds, which is 0 if its read did not succeed.
        int pvid = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            Layer1BridgeInfo bridgeInfo = info.getBridgeInfo();
            if (bridgeInfo != null) {
                pvid = bridgeInfo.getVlanId();
            }
        }
        return pvid;
    }

    /**
     * Supports this port cascade?
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int supportsCascade(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int supportedBitmask = info.getSupportedFeatures();
            if ( supportedBitmask != -1) {
                if ( (supportedBitmask & 0x0400) ==
                        0x0400) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }

    /**
     * Is the specified port currently a cascade?
     *
     * @param port the specified port number.
     * @return status Enabled or Disabled <code>ENABLE</code>, <code>DISABLE</code>
     */
    public int activeCasade(int port) {
        int retVal = -1;
        Layer1SummaryInfo info = (Layer1SummaryInfo)m_portSummaryTable.get( new Integer(port) );
        if ( info != null ) {
            int activeBitmask = info.getActiveFeatures();
            if ( activeBitmask != -1) {
                // Uses the same 0x0400 bit as supportsCascade, applied to the active mask.
                if ( (activeBitmask & 0x0400) ==
                        0x0400) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }
}
