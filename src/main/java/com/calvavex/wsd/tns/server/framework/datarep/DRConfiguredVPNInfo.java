/*
 * Holds the configured settings of one VPN and presents them through the interface-style getters
 * of DRInterfaceIfc, where the unit number, interface type and duplex mode are fixed values and
 * the port number is the interface index. The default constructor marks every numeric setting as
 * unset with -1. The copy constructor, which clone also uses, clones the two addresses and copies
 * the destination-network list into a new Vector that holds the same entry objects. Protocol and
 * type descriptions are looked up in a resource bundle that is loaded once, when the class is
 * initialized. equals compares destination networks without regard to order, and hashCode uses
 * only the list's size.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents all the configured information for a VPN.
 */

public class DRConfiguredVPNInfo implements DRCloneable, Serializable, DRInterfaceIfc {
    /**
     * Pins the serialized class identity; changing it makes streams written with the old value
     * fail to deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 195621983044381684L;
    /**
     * Protocol codes; getProtocolDescription maps codes 0 to 4 to resource keys, and any other
     * value, including -1, maps to "Unknown".
     */
    public static final int PROTOCOL_UNKNOWN = -1;
    public static final int PROTOCOL_GREIPSEC = 0;
    public static final int PROTOCOL_GRE = 1;
    public static final int PROTOCOL_IPSEC = 2;
    public static final int PROTOCOL_PPTP = 3;
    public static final int PROTOCOL_L2TP = 4;
    /**
     * Keying mode codes; only IKE and MANUAL add a bracketed suffix to the protocol description,
     * and -1 or any other value adds nothing.
     */
    public static final int KEYING_MODE_UNKNOWN = -1;
    public static final int KEYING_MODE_IKE = 0;
    public static final int KEYING_MODE_MANUAL = 1;
    // attributes
    private int m_ifIndex;
    private String m_name;
    private int m_protocol;
    private int m_keyingMode;
    /**
     * Both bandwidth limits are -1 until set and are also returned as the egress and ingress
     * speeds.
     */
    private long m_maximumEgressBandwidth;
    private long m_maximumIngressBandwidth;
    private boolean m_isStaticVPN;
    private boolean m_isManagementVPN;
    private int m_securityZoneIfIndex;
    private DRIpAddress m_localIPAddress;
    private DRIpAddress m_remoteIPAddress;
    /**
     * Returned by getId; starts as DRVPNID(-1) rather than null, and the copy constructor shares
     * it instead of cloning it.
     */
    private DRItemID m_parentID;
    // destination networks, if any; each entry is a DRIpSubnet
    // (network) or a DRIpRange (hosts).
    private Vector m_destinationNetworks;
    /**
     * The SPI strings stay null until set, and equals, hashCode and toString all treat null
     * explicitly.
     */
    private String m_outgoingSPI;
    private String m_incomingSPI;
    private boolean m_isDeadVPN;
    // resource bundle handler
    static Class drConfiguredVPNInfoClass;
    /**
     * Runs once, during class initialization, and keys the resource handler by this class's fully
     * qualified name; a load failure in class$ surfaces as NoClassDefFoundError.
     */
    private static ResourceHandler s_rb = ResourceHandler.getResourceHandler((drConfiguredVPNInfoClass == null ? (drConfiguredVPNInfoClass = class$("com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo")) : drConfiguredVPNInfoClass).getName());

    /**
     * Default constructor.
     */
    public DRConfiguredVPNInfo() {
        // The parent ID is a real DRVPNID with -1, so getId never returns null for a
        // default-constructed instance.
        m_parentID = new DRVPNID(-1);
        m_ifIndex = -1;
        m_name = null;
        m_protocol = PROTOCOL_UNKNOWN;
        m_keyingMode = KEYING_MODE_UNKNOWN;
        m_maximumEgressBandwidth = -1L;
        m_maximumIngressBandwidth = -1L;
        m_isStaticVPN = false;
        m_isManagementVPN = false;
        m_securityZoneIfIndex = -1;
        m_localIPAddress = null;
        m_remoteIPAddress = null;
        m_destinationNetworks = null;
        m_outgoingSPI = null;
        m_incomingSPI = null;
        m_isDeadVPN = false;
    }

    /**
     * Copy constructor.
     *
     * @param old The old object to duplicate.
     */
    public DRConfiguredVPNInfo(DRConfiguredVPNInfo old) {
        // The parent ID, name and SPI strings are copied by reference; only the two addresses are
        // cloned.
        m_parentID = old.m_parentID;
        m_ifIndex = old.m_ifIndex;
        m_name = old.m_name;
        m_protocol = old.m_protocol;
        m_keyingMode = old.m_keyingMode;
        m_maximumEgressBandwidth = old.m_maximumEgressBandwidth;
        m_maximumIngressBandwidth = old.m_maximumIngressBandwidth;
        m_isStaticVPN = old.m_isStaticVPN;
        m_isManagementVPN = old.m_isManagementVPN;
        m_securityZoneIfIndex = old.m_securityZoneIfIndex;
        // When the source address is null, the field keeps its default of null.
        if (old.m_localIPAddress != null) {
            // clone it only if non-null
            m_localIPAddress = (DRIpAddress) old.m_localIPAddress.clone();
        }
        if (old.m_remoteIPAddress != null) {
            // clone it only if non-null
            m_remoteIPAddress = (DRIpAddress) old.m_remoteIPAddress.clone();
        }
        // Copying into a new Vector means that adding or removing entries on one copy does not
        // affect the other, but the DRIpRange and DRIpSubnet objects themselves are shared, so
        // changes to them show in both.
        if (old.m_destinationNetworks != null) {
            // the networks themselves are shared, not cloned
            m_destinationNetworks = new Vector(old.m_destinationNetworks.size());
            for (Iterator iterator = old.m_destinationNetworks.iterator(); iterator.hasNext();) {
                m_destinationNetworks.add(iterator.next());
            }
        }
        m_outgoingSPI = old.m_outgoingSPI;
        m_incomingSPI = old.m_incomingSPI;
        m_isDeadVPN = old.m_isDeadVPN;
    }

    /**
     * Uses the copy constructor instead of Object.clone, so the result is always a fully
     * initialized DRConfiguredVPNInfo and no CloneNotSupportedException can arise.
     */
    public Object clone() {
        return new DRConfiguredVPNInfo(this);
    }

    /**
     * Default serialization writes every instance field, including the Vector and its entries; the
     * static resource handler and cached Class are not written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public int getIfIndex() {
        return m_ifIndex;
    }

    /**
     * The same constant is returned for every protocol and keying mode.
     */
    public int getIfType() {
        return 131;
    }

    /**
     * The port number is the interface index, so it is -1 until setIfIndex is called.
     */
    public int getPortNum() {
        return m_ifIndex;
    }

    public int getUnitNum() {
        return 1;
    }

    /**
     * Uses a colon separator and keeps case. Example: unit view, media on, ifIndex 5, protocol GRE
     * and keying unknown gives "Unit 1: Interface 5: " followed by the GRE resource string.
     */
    public String getPortDescription(boolean isChassis, boolean appendMediaDescription, boolean includeIfTypeInMediaDescription) {
        return getPortDescription(isChassis, appendMediaDescription, includeIfTypeInMediaDescription, ':', false);
    }

    public String getPortDescription(boolean isChassis, boolean appendMediaDescription, boolean includeIfTypeInMediaDescription, char separator,
                                     boolean lowerCase) {
        StringBuffer portDescription = new StringBuffer();
        // lowerCase lowers only the unit or slot part; the interface and protocol text keep their
        // case.
        portDescription.append(lowerCase ? getUnitDescription(isChassis).toLowerCase() : getUnitDescription(isChassis));
        portDescription.append(separator).append(' ');
        portDescription.append(getPortDescription(appendMediaDescription,
                includeIfTypeInMediaDescription));
        return portDescription.toString();
    }

    /**
     * includeIfTypeInMediaDescription isn't used since there's no media type to append.
     */
    public String getPortDescription(boolean appendMediaDescription, boolean includeIfTypeInMediaDescription) {
        StringBuffer portDescription = new StringBuffer();
        portDescription.append("Interface ");
        portDescription.append(m_ifIndex);
        // The ": " and the protocol text are appended only when the description is non-empty, so
        // the result never ends in a dangling separator.
        if (appendMediaDescription) {
            // append the protocol description as the media information
            String mediaDescription = getProtocolDescription();
            if (mediaDescription.length() > 0) {
                portDescription.append(": ");
                portDescription.append(mediaDescription);
            }
        }
        return portDescription.toString();
    }

    /**
     * Chooses "Slot " for a chassis and "Unit " otherwise, and always appends 1, which matches
     * getUnitNum.
     */
    public String getUnitDescription(boolean isChassis) {
        String unitString = "Unit ";
        String slotString = "Slot ";
        StringBuffer unitDescription;
        if (isChassis) {
            unitDescription = new StringBuffer(slotString);
        } else {
            unitDescription = new StringBuffer(unitString);
        }
        unitDescription.append(1);
        return unitDescription.toString();
    }

    public void setIfIndex(int ifIndex) {
        m_ifIndex = ifIndex;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int getProtocol() {
        return m_protocol;
    }

    /**
     * The management flag is checked first, so a VPN marked both management and static reads as
     * Management; when neither flag is set it reads as Dynamic.
     */
    public String getTypeDescription() {
        if (isManagementVPN()) {
            return getString("Management");
        } else if (isStaticVPN()) {
            return getString("Static");
        } else {
            return getString("Dynamic");
        }
    }

    /**
     * Builds the text from two independent lookups: the protocol key, which always resolves, and
     * the optional keying-mode key.
     */
    public String getProtocolDescription() {
        String protocolKey;
        String keyingModeKey = null;
        switch (getProtocol()) {
        case PROTOCOL_GREIPSEC:
            protocolKey = "GRE_IPSec";
            break;
        case PROTOCOL_GRE:
            protocolKey = "GRE";
            break;
        case PROTOCOL_IPSEC:
            protocolKey = "IPSec";
            break;
        case PROTOCOL_L2TP:
            protocolKey = "L2TP";
            break;
        case PROTOCOL_PPTP:
            protocolKey = "PPTP";
            break;
        default:
            protocolKey = "Unknown";
        }
        // Example: protocol IPSEC with keying IKE gives the IPSec string followed by " (", the IKE
        // string and ")". With keying -1 or an unlisted value, the key stays null and only the
        // protocol string is returned.
        switch (getKeyingMode()) {
        case KEYING_MODE_IKE:
            keyingModeKey = "KeyingMode_IKE";
            break;
        case KEYING_MODE_MANUAL:
            keyingModeKey = "KeyingMode_Manual";
            break;
        case KEYING_MODE_UNKNOWN:
            break;
        default:
        }
        String protocolDescription = getString(protocolKey);
        if (keyingModeKey != null) {
            protocolDescription = new StringBuffer().append(protocolDescription).append(" (").append(getString(keyingModeKey)).append(")").toString();
        }
        return protocolDescription;
    }

    public void setProtocol(int protocol) {
        m_protocol = protocol;
    }

    public int getKeyingMode() {
        return m_keyingMode;
    }

    public void setKeyingMode(int keyingMode) {
        m_keyingMode = keyingMode;
    }

    public long getMaximumEgressBandwidth() {
        return m_maximumEgressBandwidth;
    }

    public void setMaximumEgressBandwidth(long maximumEgressBandwidth) {
        m_maximumEgressBandwidth = maximumEgressBandwidth;
    }

    public long getMaximumIngressBandwidth() {
        return m_maximumIngressBandwidth;
    }

    public void setMaximumIngressBandwidth(long maximumIngressBandwidth) {
        m_maximumIngressBandwidth = maximumIngressBandwidth;
    }

    public boolean isStaticVPN() {
        return m_isStaticVPN;
    }

    public void setStaticVPN(boolean staticVPN) {
        m_isStaticVPN = staticVPN;
    }

    public boolean isManagementVPN() {
        return m_isManagementVPN;
    }

    public void setManagementVPN(boolean managementVPN) {
        m_isManagementVPN = managementVPN;
    }

    public int getSecurityZoneIfIndex() {
        return m_securityZoneIfIndex;
    }

    public void setSecurityZoneIfIndex(int securityZoneIfIndex) {
        m_securityZoneIfIndex = securityZoneIfIndex;
    }

    public DRIpAddress getLocalIPAddress() {
        return m_localIPAddress;
    }

    public void setLocalIPAddress(DRIpAddress localIPAddress) {
        m_localIPAddress = localIPAddress;
    }

    public DRIpAddress getRemoteIPAddress() {
        return m_remoteIPAddress;
    }

    public void setRemoteIPAddress(DRIpAddress remoteIPAddress) {
        m_remoteIPAddress = remoteIPAddress;
    }

    /**
     * Returns true if this is an IPSec VPN with destination networks configured.
     *
     * @return True if there are any, false otherwise.
     */
    public boolean hasDestinationNetworks() {
        // Only IPSEC VPNs count, so a PPTP or L2TP VPN with entries still returns false; the size
        // check also covers a Vector emptied through its iterator.
        return (m_protocol == PROTOCOL_IPSEC) && (m_destinationNetworks != null) && (m_destinationNetworks.size() > 0);
    }

    /**
     * Returns an iterator over all the destination networks configured for the VPN.
     * The content of this field is an ordered sequence of objects.  Each object is either a
     * DRIpRange or a DRIpSubnet.
     *
     * @return An iterator over the destination networks/hosts configured for the VPN or
     *         null if there are none.
     */
    public Iterator getDestinationNetworksIterator() {
        // Returns an iterator over the live internal Vector, so removing through it changes this
        // object directly.
        if (m_destinationNetworks != null) {
            return m_destinationNetworks.iterator();
        } else {
            return null;
        }
    }

    /**
     * Returns the start address of the first destination network if that network is a
     * DRIpRange and the protocol is PPTP or L2TP.
     *
     * @return The proxied address, or null otherwise.
     */
    public DRIpAddress getARPProxiedAddress() {
        // Looks only at the first entry, so a list that starts with a subnet gives null even if a
        // range follows; other protocols always give null.
        if ((m_destinationNetworks != null) && ((m_protocol == PROTOCOL_L2TP) || (m_protocol == PROTOCOL_PPTP))) {
            // look at the first destination network
            Object first = m_destinationNetworks.firstElement();
            if (first instanceof DRIpRange) {
                return ((DRIpRange) first).getStartAddress();
            }
        }
        // return null by default.
        return null;
    }

    /**
     * The two overloads restrict entries to ranges and subnets; both go into one list in insertion
     * order, and duplicates are kept.
     */
    public void addDestinationNetwork(DRIpRange range) {
        addDestinationNetworkImpl(range);
    }

    public void addDestinationNetwork(DRIpSubnet subnet) {
        addDestinationNetworkImpl(subnet);
    }

    /**
     * The Vector is created on the first add, so an instance that never had networks keeps null.
     */
    private void addDestinationNetworkImpl(Object network) {
        if (m_destinationNetworks == null) {
            m_destinationNetworks = new Vector();
        }
        m_destinationNetworks.add(network);
    }

    public void removeDestinationNetwork(DRIpRange range) {
        removeDestinationNetworkImpl(range);
    }

    public void removeDestinationNetwork(DRIpSubnet subnet) {
        removeDestinationNetworkImpl(subnet);
    }

    /**
     * Vector.remove drops only the first entry equal to the argument. Setting the field back to
     * null when the list empties makes the instance behave as if no entries were ever added: the
     * iterator getter returns null again and equals sees null on both sides.
     */
    private void removeDestinationNetworkImpl(Object network) {
        if (m_destinationNetworks == null) {
            return;
        }
        m_destinationNetworks.remove(network);
        if (m_destinationNetworks.size() == 0) {
            m_destinationNetworks = null;
        }
    }

    public String getOutgoingSPI() {
        return m_outgoingSPI;
    }

    public void setOutgoingSPI(String outgoingSPI) {
        m_outgoingSPI = outgoingSPI;
    }

    public String getIncomingSPI() {
        return m_incomingSPI;
    }

    public void setIncomingSPI(String incomingSPI) {
        m_incomingSPI = incomingSPI;
    }

    public boolean isDeadVPN() {
        return m_isDeadVPN;
    }

    public void setDeadVPN(boolean isDeadVPN) {
        m_isDeadVPN = isDeadVPN;
    }

    /**
     * Grabs strings that are located in the appropriate resource bundle file
     * based on the key value.
     *
     * @return A string containing the value for the given key
     */
    public static String getString(String key) {
        // Delegates to the shared handler created when the class is initialized; the behavior for
        // a missing key is whatever ResourceHandler does.
        return s_rb.getString(key);
    }

    /**
     * Null strings print as <null> and non-null strings are quoted; the addresses and the Vector
     * go through StringBuffer.append(Object), which prints "null" for null.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo( ");
        buffer.append("m_ifIndex=");
        buffer.append(m_ifIndex);
        buffer.append(", ");
        if (m_name == null) {
            buffer.append("m_name=<null>");
        } else {
            // m_name is a String
            buffer.append("m_name='");
            buffer.append(m_name);
            buffer.append('\'');
        }
        buffer.append(", ");
        buffer.append("m_protocol=");
        buffer.append(m_protocol);
        buffer.append(", ");
        buffer.append("m_keyingMode=");
        buffer.append(m_keyingMode);
        buffer.append(", ");
        buffer.append("m_maximumEgressBandwidth=");
        buffer.append(m_maximumEgressBandwidth);
        buffer.append(", ");
        buffer.append("m_maximumIngressBandwidth=");
        buffer.append(m_maximumIngressBandwidth);
        buffer.append(", ");
        buffer.append("m_isStaticVPN=");
        buffer.append(m_isStaticVPN);
        buffer.append(", ");
        buffer.append("m_isManagementVPN=");
        buffer.append(m_isManagementVPN);
        buffer.append(", ");
        buffer.append("m_securityZoneIfIndex=");
        buffer.append(m_securityZoneIfIndex);
        buffer.append(", ");
        buffer.append("m_localIPAddress=");
        buffer.append(m_localIPAddress);
        buffer.append(", ");
        buffer.append("m_remoteIPAddress=");
        buffer.append(m_remoteIPAddress);
        buffer.append(", ");
        buffer.append("m_destinationNetworks=");
        buffer.append(m_destinationNetworks);
        buffer.append(", ");
        if (m_outgoingSPI == null) {
            buffer.append("m_outgoingSPI=<null>");
        } else {
            // m_outgoingSPI is a String
            buffer.append("m_outgoingSPI='");
            buffer.append(m_outgoingSPI);
            buffer.append('\'');
        }
        buffer.append(", ");
        if (m_incomingSPI == null) {
            buffer.append("m_incomingSPI=<null>");
        } else {
            // m_incomingSPI is a String
            buffer.append("m_incomingSPI='");
            buffer.append(m_incomingSPI);
            buffer.append('\'');
        }
        buffer.append(", ");
        buffer.append("m_isDeadVPN=");
        buffer.append(m_isDeadVPN);
        buffer.append(" )");
        return buffer.toString();
    }

    /**
     * Keying mode and parent ID take no part in equality; every other field does, with the network
     * lists compared last.
     */
    public boolean equals(Object other) {
        if (!(other instanceof DRConfiguredVPNInfo)) {
            return false;
        }
        DRConfiguredVPNInfo vpn = (DRConfiguredVPNInfo) other;
        // compare the simple fields first
        if ((m_ifIndex == vpn.m_ifIndex) && (m_maximumEgressBandwidth == vpn.m_maximumEgressBandwidth) && (m_maximumIngressBandwidth == vpn.m_maximumIngressBandwidth) &&
            (m_protocol == vpn.m_protocol) && (m_isManagementVPN == vpn.m_isManagementVPN) && (m_isStaticVPN == vpn.m_isStaticVPN) && equal(m_name, vpn.m_name) &&
            (m_securityZoneIfIndex == vpn.m_securityZoneIfIndex) && equal(m_localIPAddress, vpn.m_localIPAddress) && equal(m_remoteIPAddress, vpn.m_remoteIPAddress) &&
            equal(m_outgoingSPI, vpn.m_outgoingSPI) && equal(m_incomingSPI, vpn.m_incomingSPI) && (m_isDeadVPN == vpn.m_isDeadVPN)) {
            // Reference equality also covers the case where both lists are null.
            if (m_destinationNetworks == vpn.m_destinationNetworks) {
                return true;
            }
            // check Vectors: same size and every network present in the other
            if (m_destinationNetworks != null && vpn.m_destinationNetworks != null && m_destinationNetworks.size() == vpn.m_destinationNetworks.size()) {
                for (Iterator iterator = m_destinationNetworks.iterator(); iterator.hasNext();) {
                    if (!vpn.m_destinationNetworks.contains(iterator.next())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses only fields that equals compares and whose hash codes are known to be stable, so
     * equal instances hash the same.
     */
    public int hashCode() {
        // Uses only fields that equals compares. The networks add only their count, which keeps
        // order-insensitive equal lists hashing alike. Each long is folded by XORing its high and
        // low halves: for -1L, -1 ^ (-1 >>> 32) is 0xFFFFFFFF00000000, which casts to the int 0.
        int result = m_ifIndex;
        result = 31 * result + m_protocol;
        result = 31 * result + (int) (m_maximumEgressBandwidth ^ (m_maximumEgressBandwidth >>> 32));
        result = 31 * result + (int) (m_maximumIngressBandwidth ^ (m_maximumIngressBandwidth >>> 32));
        result = 31 * result + m_securityZoneIfIndex;
        result = 31 * result + (m_isStaticVPN ? 1 : 0);
        result = 31 * result + (m_isManagementVPN ? 1 : 0);
        result = 31 * result + (m_isDeadVPN ? 1 : 0);
        result = 31 * result + (m_name == null ? 0 : m_name.hashCode());
        result = 31 * result + (m_outgoingSPI == null ? 0 : m_outgoingSPI.hashCode());
        result = 31 * result + (m_incomingSPI == null ? 0 : m_incomingSPI.hashCode());
        result = 31 * result + (m_destinationNetworks == null ? 0 : m_destinationNetworks.size());
        return result;
    }

    // compares two objects for equality
    public boolean equal(Object o1, Object o2) {
        // Null-safe comparison: two nulls are equal, and a null on only one side is unequal.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public void setParentId(DRItemID parentId) {
        m_parentID = parentId;
    }

    /**
     * Returns the parent ID field, which is DRVPNID(-1) until setParentId is called.
     */
    public DRItemID getId() {
        return m_parentID;
    }

    /**
     * The speed getters return the same values as the bandwidth getters, so they also return -1
     * while unset.
     */
    public long getEgressSpeed() {
        return m_maximumEgressBandwidth;
    }

    public long getIngressSpeed() {
        return m_maximumIngressBandwidth;
    }

    /**
     * The duplex mode is a fixed value, whatever the configuration.
     */
    public int getDuplexMode() {
        return 1;
    }

    /**
     * Loads a class by name, rethrowing a failure as NoClassDefFoundError.
     */

    static Class class$(String x0) {
        // Class.forName resolves the name through this class's loader; the checked exception
        // becomes an Error so that the static field initializer can call this method without a try
        // block.
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
