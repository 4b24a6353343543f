package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForDevices;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The DRNodeInfo structure is used to describe a node.
 */
public class DRNodeInfo extends DRMapItemInfo {

    private static Logger s_logger = Logger.getLogger(DRNodeInfo.class.getName());

    /**
     * The stream identity of this class. Changing it makes previously written streams unreadable.
     */
    static final long serialVersionUID = -6599295931432977880L;

    /**
     * The capabilities are single bits, so they can be OR'd into m_capabilities and tested one at
     * a time. For example, SNMP | ROUTING = 9.
     */
    static public final int SNMP = 1;
    static public final int TELNET = 2;
    static public final int HTTP = 4;
    static public final int ROUTING = 8;
    static public final int SWITCHING = 16;
    static public final int NETWORK_SUPERVISOR = 32; /* virtual */
    static public final int LAYER4 = 64; /* virtual */
    static public final int NETWORK_LOGIN = 128; /* virtual */
    /* a station can connect to multiple networks, provided no network has more than one member */
    static public final int WIRELESS_CLIENTS_CAPABLE = 256; /* virtual the device has a wireless card */
    static public final int VPN_TERMINATOR = 512; /* virtual the device functions as a VPN terminator  */

    protected int m_family;

    protected int m_type; // node type category

    protected String m_sysObjectID; // the sysObjectID for the node, used by topo

    protected int m_capabilities;

    protected String m_customName;

    protected DRMgmtInfo m_mgmtInfo;

    protected DREndStationInfo m_endStationInfo;

    protected DRPhoneInfo m_phoneInfo;

    protected DRWebcacheInfo m_webcacheInfo;

    protected DRLayer4Info m_layer4Info;

    protected String m_serialNumber;

    protected String m_partNumber;

    protected DRMacAddress m_baseMacAddress;

    protected DRNcpInfo m_ncpInfo;

    protected int m_health; // equipment fault status

    // a node may return numerous ip addresses. depending on the SNMP MIB
    // it can query, each ip address may be linked to an interface or
    // to an entPhysicalIndex. if the node is a Compaq switch, the correct
    // ip address for an interface may be identified by querying cpqNicIfPhysAddress
    // which yields an if, which can in turn be used with ipAddrTable

    protected java.util.Vector m_ipAddresses;

    // will often return only 1 mac address.

    protected Vector m_macAddresses; //DRMacAddressInfo

    protected Vector m_managementMacs;

    // a node can have an UnitInfo index which represents a physical unit with ports

    protected Vector m_units;

    // if a node is a compound (comprised of multiple other nodes), then
    // its member nodes are DRCompoundComponentInfo objects

    protected Vector m_compounds;

     // a node can support network login requests, i.e. it is a logon server

    protected DRNetworkLoginInfo m_networkLoginInfo;

    // all VLANs configured in the network, as discovered by a supervisor

    protected Vector m_configuredVLANs;

    // This is for nodes which dont have SNMP management
    // the vlan membership is indicated on the DRVLANInfo object stored in m_configuredVLANs
    protected Vector m_inferredVLANMembership;

    /// DRLicensedFeatureInfo
    protected Vector m_licensedFeatures;

    // contains the maximumnumber of trunks which can be created (may be 0)
    // or -1 if this information is not supported
    protected int m_configurableTrunks;

    // Contains this node's Monitoring Options
    protected InheritedMonitoringValue m_monitoringOptions;

    protected DRRouteTable m_routeTable;

    protected boolean m_isGhostNode;

    protected DRSecurityZoneTable m_securityZoneTable;


    /**
     * Text printing of the node info structure. Including this component.
     */
    public String toString() {
        // Only the ip and MAC lists are listed. Each entry's text is appended with no separator
        // added here.
        StringBuffer ret = new StringBuffer("NodeInfo = \n");
        ret.append(  "Family = "         ).append(m_family).append('\n');
        ret.append(  "Type = "           ).append(m_type).append('\n');
        ret.append(  "Capabilities = "   ).append(m_capabilities).append(" (bitmask)\n");
        if (m_serialNumber != null)
            ret.append(  "Serial number = "   ).append(m_serialNumber).append("\n");
        if (m_partNumber != null)
            ret.append(  "Part number = "   ).append(m_partNumber).append("\n");
        if (m_baseMacAddress != null)
            ret.append(  "Base MAC address = "   ).append(m_baseMacAddress).append("\n");
        ret.append("IP Addresses are:-\n");
        if (m_ipAddresses != null)
            for(int i=0; i<m_ipAddresses.size(); i++)
                ret.append(m_ipAddresses.elementAt(i).toString());

        ret.append("MAC Addresses are:-\n");
        if (m_macAddresses != null)
            for(int i=0; i<m_macAddresses.size(); i++)
                ret.append(m_macAddresses.elementAt(i).toString());

        return ret.toString();
    }


    /**
     * Creates a new instance of DRNodeInfo
     */
    public DRNodeInfo() {         super(new DRNodeID(-1));
        // The -1 values for family and type, and the null lists, mean "not yet known". Readers of
        // these fields must allow for null.
        m_family = -1;
        m_type = -1;
        m_capabilities = 0;

        m_mgmtInfo = null;

        m_endStationInfo = null;

        m_phoneInfo = null;

        m_webcacheInfo = null;

        m_ncpInfo = null;

        m_layer4Info = null;

        m_sysObjectID = null;

        m_ipAddresses = null;

        m_macAddresses = null;

        m_units = null;

        m_compounds = null;

        m_customName = null;

        m_networkLoginInfo = null;

        m_configuredVLANs = null;

        m_inferredVLANMembership = null;

        m_licensedFeatures = null;

        // -1 means trunk information is not supported, as distinct from 0 trunks.
        m_configurableTrunks = -1;

        // Monitoring options start non-null, and the copy constructor and readObject keep them so.
        m_monitoringOptions = new InheritedMonitoringValueForDevices();

        m_routeTable = null;

        m_isGhostNode = false;

        m_securityZoneTable = null;
    }

    /**
     * clone
     */
    public DRNodeInfo(DRNodeInfo old) {
        this(old,true);
    }

    /**
     * Copies old member by member. Sub-info objects and the list contents are copied or cloned, so
     * the new node can be changed without touching old. The ip, MAC and management MAC lists
     * always come out non-null (empty when old had none). The compound, configured VLAN, inferred
     * VLAN and licensed feature lists keep null as null.
     */
    public DRNodeInfo(DRNodeInfo old, boolean bCopyUnits) { super(old);
        m_family = old.m_family;
        m_type = old.m_type;
        m_capabilities = old.m_capabilities;
        m_sysObjectID = old.m_sysObjectID;

        if (old.m_mgmtInfo != null)
            m_mgmtInfo = new DRMgmtInfo(old.m_mgmtInfo);

        if (old.m_endStationInfo != null)
             m_endStationInfo = new DREndStationInfo(old.m_endStationInfo);

        if (old.m_phoneInfo != null)
             m_phoneInfo = new DRPhoneInfo(old.m_phoneInfo);

        if (old.m_webcacheInfo != null)
             m_webcacheInfo = new DRWebcacheInfo(old.m_webcacheInfo);

        if (old.m_layer4Info  != null)
             m_layer4Info = new DRLayer4Info(old.m_layer4Info);

        if (old.m_ncpInfo != null)
             m_ncpInfo = new DRNcpInfo(old.m_ncpInfo);

        m_health = old.m_health;

        m_customName = old.m_customName;
        {// deep clone of ip address vector
            Vector vold = old.m_ipAddresses;
            Vector vnew = new Vector();

            if (vold != null) {
                for(int i=0; i<vold.size(); i++)
                    vnew.addElement(((DRIpAddressInfo)vold.elementAt(i)).clone());
            }
            // This list is always non-null after copying, even when old had none.
            m_ipAddresses = vnew;
        }

        {// deep clone of mac address vector
            Vector vold = old.m_macAddresses;
            Vector vnew = new Vector();
            if (vold != null) {
                for(int i=0; i<vold.size(); i++)
                    vnew.addElement(((DRMacAddressInfo)vold.elementAt(i)).clone());
            }
            m_macAddresses = vnew;
        }

        {// deep clone of mac addresses that are management interfaces vector
            Vector oldMgmtMacs = old.m_managementMacs;
            Vector newMgmtMacs = new  Vector();
            if (oldMgmtMacs != null) {
                for(int i=0; i<oldMgmtMacs.size(); i++) {
                    newMgmtMacs.addElement(((DRMacAddressInfo)oldMgmtMacs.elementAt(i)).clone());
                }
            }
            m_managementMacs = newMgmtMacs;
        }

        // When bCopyUnits is false, m_units is left null rather than shared with old. The caller
        // is expected to fill in units itself.
        if (bCopyUnits) {// deep clone of unit vector
            Vector oldUnits = old.m_units;
            if (oldUnits != null) {
                m_units = new Vector();
                for(int i=0; i<oldUnits.size(); i++)
                    m_units.addElement(((DRUnitInfo)oldUnits.elementAt(i)).clone());
            }
        }

        {// deep clone of compound component vector
            Vector vold = old.m_compounds;
            Vector vnew = new Vector();
            if (vold != null) {
                for(int i=0; i<vold.size(); i++)
                    vnew.addElement(((DRCompoundComponentInfo)vold.elementAt(i)).clone());
                // Unlike the address lists, a null compound list stays null.
                m_compounds = vnew;
            }
            else
                m_compounds = null;
        }

        // deep clone the logon class
        if (old.m_networkLoginInfo != null)
             m_networkLoginInfo = new DRNetworkLoginInfo(old.m_networkLoginInfo);

        if (old.getSerialNumber() != null)
            m_serialNumber = old.getSerialNumber();

        if (old.getPartNumber() != null)
            m_partNumber = old.getPartNumber();

        // The base MAC object is shared with old, not copied.
        if (old.getBaseMacAddress() != null)
            m_baseMacAddress = old.getBaseMacAddress();

        // Vector of DRVLANConfiguration objects
        Vector vVlansOld = old.m_configuredVLANs;
        Vector vVlansNew = null;
        if(vVlansOld != null) { vVlansNew = new Vector();
            for(int i=0; i < vVlansOld.size(); i++)
                vVlansNew.add(((DRVLANConfiguration)vVlansOld.elementAt(i)).clone());
        }
        m_configuredVLANs = vVlansNew;

        // Vector of DRInferredVLANMember objects
        Vector vInferredVlansOld = old.m_inferredVLANMembership;
        Vector vInferredVlansNew = null;
        if(vInferredVlansOld != null) { vInferredVlansNew = new Vector();
            for(int i=0; i < vInferredVlansOld.size(); i++)
                vInferredVlansNew.add(((DRInferredVLANMember)vInferredVlansOld.elementAt(i)).clone());
        }
        m_inferredVLANMembership = vInferredVlansNew;

        // Vector of DRLicensedFeatureInfo objects
        Vector vFeaturesOld = old.m_licensedFeatures;
        Vector vFeaturesNew = null;
        if(vFeaturesOld != null) { vFeaturesNew = new Vector();
            for(int i=0; i < vFeaturesOld.size(); i++)
                vFeaturesNew.add(((DRLicensedFeatureInfo)vFeaturesOld.elementAt(i)).clone());
        }
        m_licensedFeatures = vFeaturesNew;

        m_configurableTrunks = old.m_configurableTrunks;

        // Share monitoring options, or assign a default object if none is set
        if (old.m_monitoringOptions != null)
        {
            // The monitoring options are shared, not copied. A change made through either node is
            // seen by both.
            m_monitoringOptions = old.m_monitoringOptions;
        }
        else
        {
            m_monitoringOptions = new InheritedMonitoringValueForDevices();
        }

        if (old.m_routeTable != null)
             m_routeTable = new DRRouteTable(old.m_routeTable);

        m_isGhostNode = old.m_isGhostNode;

        if( old.m_securityZoneTable != null)
            m_securityZoneTable = new DRSecurityZoneTable(old.m_securityZoneTable);
    }

    /**
     * A full deep copy, including units.
     */
    public Object clone() {
        return new DRNodeInfo(this);
    }

    /**
     * Unlike the copy constructor, this copy is shallow. Every list and sub-info object is shared
     * with src, so adding to or removing from a list on one node changes the other.
     */
    public void copy(DRNodeInfo src) { super.copy(src);
        m_family = src.m_family;
        m_type = src.m_type;
        m_capabilities = src.m_capabilities;
        m_mgmtInfo = src.m_mgmtInfo;
        m_sysObjectID = src.m_sysObjectID;

        m_endStationInfo = src.m_endStationInfo;

        m_phoneInfo = src.m_phoneInfo;

        m_webcacheInfo = src.m_webcacheInfo;

        m_layer4Info = src.m_layer4Info;

        m_ncpInfo = src.m_ncpInfo;

        m_health = src.m_health;

        m_ipAddresses = src.m_ipAddresses;

        m_macAddresses = src.m_macAddresses;

        m_units = src.m_units;

        m_customName = src.m_customName;

        m_compounds = src.m_compounds;

        m_networkLoginInfo = src.m_networkLoginInfo;

        m_configuredVLANs = src.m_configuredVLANs;

        m_inferredVLANMembership = src.m_inferredVLANMembership;

        m_licensedFeatures = src.m_licensedFeatures;

        m_configurableTrunks = src.m_configurableTrunks;

        m_monitoringOptions = src.m_monitoringOptions;

        m_routeTable = src.m_routeTable;

        m_isGhostNode = src.m_isGhostNode;

        m_securityZoneTable = src.m_securityZoneTable;
    }


    //////////
    // operations
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Deserialization does not run this class's constructor. The default is assigned before
     * defaultReadObject so that a value in the stream replaces it, while a stream that lacks this
     * field leaves a usable default instead of null.
     */
    private void readObject(ObjectInputStream in) throws IOException,
                                                ClassNotFoundException {

        m_monitoringOptions = new InheritedMonitoringValueForDevices();

        in.defaultReadObject();
    }


    public void setSerialNumber(String serialNumber) {
        // Stored trimmed, so the surrounding whitespace from the device is dropped.
        m_serialNumber = (serialNumber != null) ? serialNumber.trim() : null;
    }



    public String getSerialNumber() {
        return m_serialNumber;
    }



    public void setPartNumber(String partNumber) {
        m_partNumber = (partNumber != null) ? partNumber.trim() : null;
    }



    public String getPartNumber() {
        return m_partNumber;
    }



    public void setBaseMacAddress(DRMacAddress macAddress) {
        m_baseMacAddress = macAddress;
    }



    public DRMacAddress getBaseMacAddress() {
        return m_baseMacAddress;
    }



    public void setCustomName(String customName) {
        m_customName = customName;
    }


    /*
     * Get component name accordingly to its user label type property:
     * 	o Custom name.
     *  o DNS Name
     *  o System Name
     *  o Ip Address
     *  o Vendor mac
     *  o user name
     */
    public String getName() {
        return getLabel(0);
    }

    /*
     * DNS name is the first ip address name.
     */
    public String getDNSName() {

        DRIpAddressInfo ipInfo = getIpInfoAt(0);

        if (ipInfo != null)
            return ipInfo.getDnsName(false);
        else
            return null;
    }



    /*
     * System name or sysName
     */
    public String getSystemName() {

        DRMgmtInfo mgmtInfo = getMgmtInfo();

        if (mgmtInfo != null)
            return mgmtInfo.getSysName();
        else
            return null;
    }

    /*
     * Vendor mac address name
     */
    public String getVendorMacLabel() {
        String vendorMac = null;
        DRMacAddress mac =  getMacAddressAt(0);

        if (mac != null)
            vendorMac = mac.toVendorString();
        else
        	// $$$$ Is there a need to cover the case when baseMAC is null?
        	vendorMac = getName(5);

        return vendorMac;
    }
    /*
     * Custom name
     */
    public String getCustomName() {
        return m_customName;
    }


    /*
     * Get component name accordingly to its user label type property:
     * 	0 Custom name
     *  1 user name
     *  2 DNS Name
     *  3 System Name
     *  4 Ip Address
     *  5 MAC address
     */
    public String getName(int labelType) {
        // Types 0 to 5 are handled. Any other value is logged and gives null. Every case yields
        // null rather than an empty string when nothing is found.
        String name = null;

        switch(labelType) {
        case 0:
            name = m_customName;
            break;

        case 1:

            //check if user name should be fetched from the network login
            //module or from the phone info object.
            String userName = null;
            // The session user name is consulted only while the feature is enabled. An empty name
            // counts as missing, so the phone user name is then tried.
            if(isUserNameEnabled()) {
                DRNetworkLoginInfo networkLoginInfo = getNetworkLoginInfo();
                if (networkLoginInfo != null) {
                    userName = networkLoginInfo.getSessionUserName();
                }
            }

            //if no valid user name fetched , try to get one from the phone info object
            if((userName == null) || userName.equals("")) {
                DRPhoneInfo phoneInfo = getPhoneInfo();
                if (phoneInfo != null) {
                    userName = phoneInfo.getUserName();
                }
            }

            //Set user Name
            if ((userName != null) && !userName.equals(""))
                name = userName;
            break;

        case 2:
            name = getDNSName();
            break;

        case 3:
            name = getSystemName();
            break;

        case 4:
            DRIpAddress ip =  getIpAddressAt(0);
            if (ip != null)
                name = ip.toString();
            break;

        case 5:
            DRMacAddress mac =  getMacAddressAt(0);
            if (mac != null) {
                // The MAC format option is read from a fresh handler on every call, so the chosen
                // format follows the current option value.
                OptionsGeneralHandler oh = new OptionsGeneralHandler();
                if (oh.m_transMacs) {
                    name = mac.toVendorString();
                }
                else {
                    name = mac.toString();
                }
            }
            break;

        default:
            if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Unexpected label type: " + labelType);
            break;
        }

        return name;
    }

    /**
     * Use this method to determine which labels are enabled.
     *
     * Check if "User label with session user name and phone user name"
     * feature is enabled.
     *
     */
    private boolean isUserNameEnabled() {
        // The feature is looked up by id 3 on every call.
        BaseApi_FeatureInventoryInterface inv = BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface feature = inv.getFeature(3);

        return feature.isEnabled();
    }

    /**
     * Node family
     */

    public int getFamily() {
        return m_family;
    }

    public void setFamily(int family) {
        m_family = family;
    }

    /**
     * Type is the node type category
     */

    public int getType() {
        return m_type;
    }

    public void setType(int type) {
        m_type = type;
    }

    public String getSysObjectID() {
        return m_sysObjectID;
    }

    public void setSysObjectID(String sysObjectID) {
        m_sysObjectID = sysObjectID;
    }

    /**
     * Bit mask composed of SNMP, TELNET, HTTP, ROUTING and/or SWITCHING.
     */

    public int getCapabilities() {
        return m_capabilities;
    }

    public void setCapabilities(int capabilities) {
        m_capabilities = capabilities;
    }

    /**
     * Structure describing the management capabilities of the node.
     */

    public DRMgmtInfo getMgmtInfo() {
        return m_mgmtInfo;
    }

    public void setMgmtInfo(DRMgmtInfo mgmtInfo) {
        m_mgmtInfo = mgmtInfo;
    }

    /**
     * Structure describing the configuration of the end station, if an end station.
     */

    public DREndStationInfo getEndStationInfo() {
        return m_endStationInfo;
    }

    public void setEndStationInfo(DREndStationInfo endStationInfo) {
        m_endStationInfo = endStationInfo;
    }

    /**
     * Structure describing information for the phone endpoint of the Node.
     */

    public DRPhoneInfo getPhoneInfo() {
        return m_phoneInfo;
    }

    public void setPhoneInfo(DRPhoneInfo phoneInfo) {
        m_phoneInfo = phoneInfo;
    }

    /**
     * webcache.
     */

    public void setWebcacheInfo(DRWebcacheInfo info) {
        m_webcacheInfo = info;
    }

    public DRWebcacheInfo getWebcacheInfo() {
        return m_webcacheInfo;
    }

    /**
     * Network login info
     */

    public DRNetworkLoginInfo getNetworkLoginInfo() {
        return m_networkLoginInfo;
    }

    /**
     * The login info is always stored. The name is set only while there is no display name, and
     * becomes an empty string when there is no session user name.
     */
    public void setNetworkLoginInfo(DRNetworkLoginInfo networkLoginInfo) {
        m_networkLoginInfo = networkLoginInfo;

        if (getDisplayName() == null) {
            if (networkLoginInfo != null &&
                networkLoginInfo.getSessionUserName() != null) {
                setName(networkLoginInfo.getSessionUserName());
            } else {
                setName("");
            }
        }
    }

    public Vector getIpAddresses() {
        return m_ipAddresses;
    }

    public void setIpAddresses(Vector ipAddresses) {
        m_ipAddresses = ipAddresses;
    }

    /**
     * Replaces the whole list with a single entry. Other addresses are dropped.
     */
    public void setIpAddress(DRIpAddressInfo ipAddress) {
        Vector v = new Vector();
        v.addElement(ipAddress);
        m_ipAddresses = v;
    }

    /**
     * set the preferred device ipAddress for this node
     * this means that if cur devvice ipaddress was
     * associated with an interface or compound component,
     * then get rid of it and use new ipaddress
     * @param ipAddress the new ip address to put in preferred device address position
     */
    public void setPreferredIpAddress(DRIpAddressInfo ipAddress) { // cur address becomes 1 of the rest

        // 1st get the ipaddress component of default device ipaddress
        DRIpAddress oldIPAddress = getIpAddressAt(0);
        // Requires a non-null, non-empty ip list and a non-null display name. If ipAddress is not
        // already in the list, the order is unchanged. On a match, the stored entry is replaced by
        // the given object. For example, with [A, B, C] and C preferred, compound index -1 gives
        // [C, A, B], while compound index 2 gives [A, C, B].
        DRIpAddress preferredIpAddr = ipAddress.getIpAddress();
        int compoundComponentIndex = ipAddress.getCompoundComponentIndex();

        // loop to position of new value:
        for (int i=0;i<m_ipAddresses.size();i++) {
            DRIpAddress ipAddr = getIpAddressAt(i);
            if (ipAddr.equals(preferredIpAddr)) {
                // remove new address from old position
                m_ipAddresses.removeElementAt(i);
                // insert at top if not compound component, or next down if it is
                if (compoundComponentIndex == -1)
                    m_ipAddresses.insertElementAt(ipAddress,0);
                else // index at 1, 2, 3, etc... but not 0
                    m_ipAddresses.insertElementAt(ipAddress,1);
                break;
            }
        }

        // if old device ipaddress was being used as name of component,
        // then change name of component to new default ipaddress
        String displayName = getDisplayName();
        // The old first address must be read before the list is reordered. Otherwise this
        // comparison would test against the new first address.
        if (displayName.equals(oldIPAddress.toString()))
            setName(4);
    }

    public Vector getMacAddresses() {
        return m_macAddresses;
    }

    public void setMacAddresses(Vector macAddresses) {
        m_macAddresses = macAddresses;
    }

    public void setMacAddress(DRMacAddressInfo macAddress) {
        Vector v = new Vector();
        v.addElement(macAddress);
        m_macAddresses = v;
    }

    public Vector getUnits() {
        return m_units;
    }

    public Vector getManagementMacs() {
        return m_managementMacs;
    }

    public void setManagementMacs(final Vector macs) {
        this.m_managementMacs = macs;
    }

    public void setUnits(Vector units) {
        m_units = units;
    }

    public int getHealth()
    {
        return m_health;
    }

    public void setHealth(int health)
    {
        m_health = health;
    }

    //////////

    /**
     * How many ip addresses does this node have?
     */

    public int getNumIpAddrs() {
        int num = 0;

        if (m_ipAddresses != null)
            num = m_ipAddresses.size();

        return num;
    }

    /**
     * Gives null when there is no list or index is at or past the end.
     */
    public DRIpAddressInfo getIpInfoAt(int index) {
        DRIpAddressInfo ipInfo = null;

        if (index < getNumIpAddrs())
            ipInfo = (DRIpAddressInfo) m_ipAddresses.elementAt(index);

        return ipInfo;
    }

    public DRIpAddress getIpAddressAt(int index) {
        DRIpAddress ipAddress = null;

        DRIpAddressInfo ipInfo = getIpInfoAt(index);
        if (ipInfo != null)
            ipAddress = ipInfo.getIpAddress();

        return ipAddress;
    }


    /**
     * Requires a non-null ip list. The first entry whose if equals ifIndex wins.
     */
    public DRIpAddress getIpAddressForIfIndex(int ifIndex) {

        for(Iterator iterator = m_ipAddresses.iterator(); iterator.hasNext(); ) {
            DRIpAddressInfo ipAddress = (DRIpAddressInfo) iterator.next();
            if (ipAddress.getIf() == ifIndex) {
                return ipAddress.getIpAddress();
            }
        }
        return null;
    }

    /**
     * Gives -1 when the address is absent or there is no list. The first match wins.
     */
    public int getIpAddressPos(DRIpAddress ipAddr) {
        int pos = -1; // assume not found

        int count = getNumIpAddrs();
        for (int i=0; i<count; i++) {
            DRIpAddress ip = getIpAddressAt(i);

            if (ip.equals(ipAddr)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * An entry with an address already present replaces it in place and keeps its position. A new
     * address is appended, and the list is created if absent.
     */
    public void addIpInfo(DRIpAddressInfo ipInfo) {
        int pos = getIpAddressPos(ipInfo.getIpAddress());

        if (pos >= 0)
            m_ipAddresses.setElementAt(ipInfo,pos);
        else {
            if (m_ipAddresses == null)
                m_ipAddresses = new Vector();

            m_ipAddresses.addElement(ipInfo);
        }

    }

    /////////

    public int getNumMacAddrs() {
        int num = 0;

        if (m_macAddresses != null)
            num = m_macAddresses.size();

        return num;
    }

    public DRMacAddressInfo getMacInfoAt(int index) {
        DRMacAddressInfo macInfo = null;

        if (index >= 0 && index < getNumMacAddrs())
            macInfo = (DRMacAddressInfo) m_macAddresses.elementAt(index);

        return macInfo;
    }

    public DRMacAddress getMacAddressAt(int index) {
        DRMacAddress macAddress = null;

        DRMacAddressInfo macInfo = getMacInfoAt(index);
        if (macInfo != null)
            macAddress = macInfo.getMacAddress();

        return macAddress;
    }

    /**
     * A null macAddr never matches, so it gives -1.
     */
    public int getMacAddressPos(DRMacAddress macAddr) {
        int pos = -1; // assume not found

        int count = getNumMacAddrs();
        for (int i=0; i<count; i++) {
            DRMacAddress mac = getMacAddressAt(i);

            if (macAddr != null && mac.equals(macAddr)) {
                pos = i;
                break;
            }
        }

        return pos;
    }


    public Vector getCompounds() {
        return m_compounds;
    }

    public void setCompounds(Vector compounds) {
        m_compounds = compounds;
    }

    /**
     * Gets the list of VLANs that the node is configured with.
     *
     * @param sortByID
     *            If this is true, a sorted copy of the vlans by VLAN ID is
     *            returned. If this is false, the vlans are returned in their
     *            stored order.
     * @return the list of VLANs configured on the given node.
     */
    public Vector getConfiguredVLANs(boolean sortByID) {
        // A sorted copy is made only when there are at least two VLANs. In every other case the
        // stored vector itself is returned, so changes by the caller alter this node.
        if (sortByID && (m_configuredVLANs != null) && (m_configuredVLANs.size() > 1)){

            Vector vlans = (Vector)m_configuredVLANs.clone();
            vlans = DRVLANConfiguration.sortVLANs(vlans);
            return vlans;
        } else {
            return m_configuredVLANs;
        }
    }


    /**
     * Gets configured VLANs for current node in their stored order.
     */
    public Vector getConfiguredVLANs() {
        return m_configuredVLANs;
    }

    public void setConfiguredVLANs(Vector vlans) {
        m_configuredVLANs = vlans;
    }

    public Vector getInferredVLANMembership() {
        return m_inferredVLANMembership;
    }

    public void setInferredVLANMembership(Vector inferredVLANMembership) {
        m_inferredVLANMembership = inferredVLANMembership;
    }

    public void addInferredVLANMembership(DRInferredVLANMember inferredVLANMembership) {
        if(m_inferredVLANMembership == null)
            m_inferredVLANMembership = new Vector();
        m_inferredVLANMembership.add(inferredVLANMembership);
    }

    public void resetInferredVLANMembership() {
        if(m_inferredVLANMembership != null)
            m_inferredVLANMembership.clear();
    }



    // add a new one or replace the existing one

    public void addMacInfo(DRMacAddressInfo macInfo) {
        // The incoming macInfo is modified: on replacement it takes the if of the entry it
        // replaces. A caller that reuses the object will see that change.
        int pos = getMacAddressPos(macInfo.getMacAddress());

        if (pos >= 0) {
            // preserve the if of the existing entry
            macInfo.setIf(((DRMacAddressInfo)m_macAddresses.elementAt(pos)).getIf());

            m_macAddresses.setElementAt(macInfo, pos);
        } else {
            if (m_macAddresses == null)
                m_macAddresses = new Vector();

            m_macAddresses.addElement(macInfo);
        }
    }

    public void removeMac(DRMacAddress macAddr) {
        if( m_macAddresses != null) { // there are addresses
            int pos = getMacAddressPos(macAddr);

            if (pos >= 0) { // found
                m_macAddresses.removeElementAt(pos);
            }
        }
    }

    // sysName if present, otherwise the first ip address, otherwise empty
    public String determineDefaultName() {
        // Requires getSysName to be non-null whenever mgmtInfo is present. A name that is blank
        // after trimming is skipped. Otherwise it is returned untrimmed.
        String name;
        DRMgmtInfo mgmtInfo = getMgmtInfo();
        if (mgmtInfo != null && mgmtInfo.getSysName().trim().length() != 0)
            name = mgmtInfo.getSysName();
        else if (getNumIpAddrs() > 0)
            name = getIpAddressAt(0).toString();
        else
            name = "";

        return name;
    }

    public boolean isOnMultipleSubnets() {

        boolean bRouter = false;
        // The level check is done once, outside the loop over addresses.
        boolean loggingWarn = s_logger.isEnabledFor(Level.WARN);

        Vector ipList = getIpAddresses();
        //
        // check to see if it is a router
        // Should be more then 1 ip address and more the one subnet represented
        //
        if( ipList != null && ipList.size() > 1)
        {
            DRIpAddress firstAddr = null;
            DRIpAddress firstMask = null;

            for (int i =0;i< ipList.size(); i++) {

                DRIpAddress ipAddr = ((DRIpAddressInfo)ipList.elementAt(i)).getIpAddress();
                DRIpAddress subnetMask = ((DRIpAddressInfo)ipList.elementAt(i)).getDeviceNetMask();

                if (subnetMask==null && loggingWarn)
                    s_logger.log(Level.WARN,"No subnet mask for " + ipAddr.toString());

                // Only the first mask found is kept. Masks on later entries are never compared, so
                // two addresses with different masks are still judged by that one mask.
                if (firstMask == null && subnetMask != null) {
                    firstAddr = ipAddr;
                    firstMask = subnetMask;
                }
            }

            if (firstMask != null) {
                int intMask = firstMask.getAsInt();
                int subnetAddr  = firstAddr.getAsInt() & intMask;

                for (int j=0; j< ipList.size(); j++)
                {
                    DRIpAddress addr = ((DRIpAddressInfo)ipList.elementAt(j)).getIpAddress();

                    if( (addr.getAsInt()& intMask) != subnetAddr)
                    {
                        bRouter = true ;
                        break ;
                    }
                }
            }
        }
        return bRouter;
    }

    /**
     * The result does not depend on stored order, because both sources are sorted before use. Unit
     * MACs take precedence. The node's own MACs are used only when no unit supplies one.
     */
    public DRPhysicalID getPhysicalID() {
        ArrayList macList = new ArrayList();
        Vector unitInfoList = getUnits();

        if (unitInfoList != null) {
            unitInfoList = (Vector)unitInfoList.clone();
            // The units are sorted on a copy, leaving the stored order untouched. Index strings
            // compare as text, so "10" sorts before "2". A null or empty index compares equal to
            // anything, and since Collections.sort is stable, such units keep their relative
            // place.
            Collections.sort(unitInfoList, new Comparator () {
                public int compare(Object o1, Object o2) {
                    int retVal = 0;
                    String index1 = ((DRUnitInfo)(o1)).getIndex();
                    String index2 = ((DRUnitInfo)(o2)).getIndex();
                    // Either index being missing makes the pair compare equal, rather than
                    // ordering it.
                    if ((index1 != null) && (index1.length() > 0) &&
                       (index2 != null) && (index2.length() > 0))  {
                        retVal = index1.compareTo(index2);
                    }
                    return(retVal);
                }
            });
            for (int i = 0; i < unitInfoList.size(); i++) {
                DRUnitInfo unitInfo = (DRUnitInfo)unitInfoList.elementAt(i);
                DRMacAddress macAddress = unitInfo.getMacAddress();
                // Every unit must have a non-null index here. Only units whose index has no '.'
                // and whose MAC has a non-empty value contribute.
                String index = unitInfo.getIndex();
                //!!!To obtain physicalID for UnitInfo
                //we got only MacAddresses of UnitInfo's with index not containing "."
                if (index.indexOf('.') < 0) {
                    if ((macAddress != null) && (macAddress.getValue() != null) &&
                        (macAddress.getValue().length > 0)) {
                        macList.add(macAddress);
                    }
                }
            }
        }

        if (macList.isEmpty()) {
            if (m_macAddresses != null) {
                List macInfos = (List)m_macAddresses.clone();
                if (!macInfos.isEmpty())
                {
                    // Each entry must hold a non-null MAC address, because compareTo is called on
                    // it directly.
                    Collections.sort(macInfos, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            DRMacAddress m1 = ((DRMacAddressInfo)o1).getMacAddress();
                            DRMacAddress m2 = ((DRMacAddressInfo)o2).getMacAddress();

                            return m1.compareTo(m2);
                        }
                    });

                    for (Iterator it = macInfos.iterator(); it.hasNext(); ) {
                        DRMacAddressInfo info = (DRMacAddressInfo)it.next();
                        macList.add(info.getMacAddress());
                    }
                }
            }
        }

        // the mac list may be empty here
        return new DRPhysicalID(macList.toArray());
    }

    /**
     * True when the ROUTING bit is set, whatever other bits are present.
     */
    public boolean IsRouter()
    {
        if( (m_capabilities & DRNodeInfo.ROUTING) == DRNodeInfo.ROUTING)
            return true;
        else return false ;
    }

    /**
     * The result depends only on the family value and the sysObjectID, not on the capability bits.
     */
    public boolean isPhoneRelated() {
        if (getFamily() == DTDeviceTypeInfo.PHONE || getFamily() == DTDeviceTypeInfo.LINE_CARD ||
            (getSysObjectID() != null && getSysObjectID().equals(DTDeviceTypeInfo.CONNEX_OID))) {
            return true;
        }
        return false;
    }

    public DRLayer4Info getLayer4Info()
    {
        return m_layer4Info;
    }
    public void setLayer4Info(DRLayer4Info layer4Info)
    {
        m_layer4Info = layer4Info;
    }

    public DRNcpInfo getNcpInfo()
    {
        return m_ncpInfo;
    }
    public void setNcpInfo(DRNcpInfo ncpInfo)
    {
        m_ncpInfo = ncpInfo;
    }

    public Vector getLicensedFeatures()
    {
        return m_licensedFeatures;
    }

    /**
     * Requires a non-null feature list. The filtering runs on a shallow copy, so the stored list
     * is not shortened, but the feature objects are shared.
     */
    public Vector getActiveLicensedFeatures()
    {
        Vector activeLicensedFeatures = (Vector) m_licensedFeatures.clone();

        for (Iterator it = activeLicensedFeatures.iterator(); it.hasNext(); )
        {
            DRLicensedFeatureInfo currentFeature = (DRLicensedFeatureInfo) it.next();
            if (currentFeature.getState() != DRLicensedFeatureState.ACTIVE)
            {
                // remove non active featues
                it.remove();
            }
        }

        return activeLicensedFeatures;
    }

    public DRLicensedFeatureInfo getLicensedFeature(DRLicensedFeatureType type)
    {
        DRLicensedFeatureInfo info = null;
        if (m_licensedFeatures != null)
        {
        for (Iterator it = m_licensedFeatures.iterator(); it.hasNext(); )
            {
                DRLicensedFeatureInfo currentFeature = (DRLicensedFeatureInfo) it.next();
                if (currentFeature.getType() == type)
                {
                    info = currentFeature;
                    break;
                }
            }
        }
        return info;
    }

    public void setLicensedFeatures(Vector licensedFeatures)
    {
        m_licensedFeatures = licensedFeatures;
    }

    public int getConfigurableTrunks()
    {
        return m_configurableTrunks;
    }

    public void setConfigurableTrunks(int configurableTrunks)
    {
        m_configurableTrunks = configurableTrunks;
    }

    /**
     * Both the subnets argument and the node's ip list must be non-null. Results are grouped by
     * subnet, so an address on two of the given subnets appears twice.
     */
    public DRIpAddressInfo[] getIpAddressesOnSubnet(Vector subnets)
    {
        Vector ipAddresses = getIpAddresses();
        Vector ipAddressesOnSubnets = new Vector();

        for (Iterator subnetsIterator = subnets.iterator(); subnetsIterator.hasNext();)
        {
            DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetsIterator.next();
            for (Iterator ipIterator = ipAddresses.iterator(); ipIterator.hasNext();)
            {
                DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo) ipIterator. next();
                DRIpAddress ipAddress = ipAddressInfo.getIpAddress();
                if (subnetInfo.isOnSubnet(ipAddress))
                {
                    ipAddressesOnSubnets.addElement(ipAddressInfo);
                }
            }
        }

        return (DRIpAddressInfo[]) ipAddressesOnSubnets.toArray(new DRIpAddressInfo[0]);

    }

    /**
     * A null address gives null, not an empty array. Ports derived from the address's VLANs win.
     * The unit and ifIndex lookup runs only when no VLAN yields a port.
     */
    public DRPortID[] getPortsForIpAddress(DRIpAddressInfo ipAddress)
    {
        if (ipAddress == null) return null;

        DRPortID[] portsForIp = getPortsForIpAddressFromVLANs(ipAddress);

        // The fallback uses the address's unit number and if.
        if (portsForIp.length ==0)
        {
            portsForIp = getPortsOnUnitWithIfIndex(ipAddress.getUnitNumber(), ipAddress.getIf());
        }

        return portsForIp;
    }

    public DRVLANConfiguration getVLANForIPAddress (DRIpAddressInfo ipAddress)
    {
        if (m_configuredVLANs != null)
        {
            for (Iterator iterator = m_configuredVLANs.iterator(); iterator.hasNext();)
            {
                DRVLANConfiguration config = (DRVLANConfiguration) iterator.next();
                if (config.isIpAddressOnVLAN(ipAddress)) return config;
            }
        }
        return null;
    }



    /**
     * Requires a non-null configured VLAN list. The first VLAN with an equal ID wins.
     */
    public DRVLANConfiguration getVLAN (DRDot1QVLANID vlanID)
    {
        DRVLANConfiguration config = null;

        for (Iterator iterator = m_configuredVLANs.iterator(); iterator.hasNext();)
        {
            DRVLANConfiguration currentConfig = (DRVLANConfiguration) iterator.next();
            if (currentConfig.getDot1QVLANID().equals(vlanID))
            {
                config =  currentConfig;
                break;
            }
        }
        return config;
    }


    public DRPortID[] getPortsForIpAddressFromVLANs(DRIpAddressInfo ipAddress)
    {
        Vector vPorts = new Vector();

        if (m_configuredVLANs != null)
        {
            for (Iterator iterator = m_configuredVLANs.iterator(); iterator.hasNext(); )
            {
                DRVLANConfiguration config = (DRVLANConfiguration) iterator.next();
                if (config.isIpAddressOnVLAN(ipAddress))
                {
                    DRPortID[] portsOnVLAN = config.getMemberPorts();
                    for (int i = 0; i < portsOnVLAN.length; i++)
                    {
                        // Duplicate removal relies on DRPortID.equals. Ports keep the order in
                        // which they are first seen across VLANs.
                        if (!vPorts.contains(portsOnVLAN[i]))
                        {
                            vPorts.add(portsOnVLAN[i]);
                        }
                    }
                }
            }
        }

        return (DRPortID[])vPorts.toArray(new DRPortID[0]);
    }

    public DRPortInfo getPortOnNodeWithID(DRPortID portId)
    {

        Vector units = getUnits();


        if (units != null)
        {
            for (Iterator iUnits = units.iterator(); iUnits.hasNext(); )
            {
                DRUnitInfo unitInfo = (DRUnitInfo) iUnits.next();
                Vector ports = unitInfo.getPorts();
                if (ports == null) continue;

                for (Iterator iPorts = ports.iterator(); iPorts.hasNext(); )
                {
                    DRPortInfo portInfo = (DRPortInfo) iPorts.next();
                    if (portInfo.getId().equals(portId))
                    {
                        return portInfo;
                    }
                }
            }

        }
        return null;
    }

    /**
     * A unitIndex of null or "-1" searches all units. Never returns null; no match gives an empty
     * array.
     */
    public DRPortID[] getPortsOnUnitWithIfIndex(String unitIndex, int ifIndex)
    {
        Vector vPorts = new  Vector();
        Vector units = getUnits();
        boolean searchAllUnits = ((unitIndex == null) || (unitIndex.equals("-1")));
        DRPortID portWithMatchingIfIndex = null;

        // With no units, an empty array is returned rather than null.
        if (units == null) return (DRPortID[]) vPorts.toArray(new DRPortID[0]);

        //search non aggregation ports
        for (Iterator unitIterator = units.iterator(); unitIterator.hasNext() && (portWithMatchingIfIndex == null) ; )
        {
            DRUnitInfo unit= (DRUnitInfo)unitIterator.next();
            if ((searchAllUnits || unitIndex.equals(unit.getIndex())))
            {
                DRPortInfo port = unit.getPortWithIfIndex(ifIndex);
                if (port != null) portWithMatchingIfIndex = (DRPortID)port.getId();
            }

        }
        // A direct port match yields exactly that one port. Aggregation ports are searched only
        // when no unit has a direct port with this ifIndex, and then members from every matching
        // unit are gathered.
        if (portWithMatchingIfIndex == null)
        {
            //should search aggregation ports
            for (Iterator unitIterator = units.iterator(); unitIterator.hasNext();)
            {

                DRUnitInfo unit= (DRUnitInfo)unitIterator.next();
                if (searchAllUnits || unitIndex.equals(unit.getIndex()))
                {
                    DRPortInfo[] portsOnAggregation = unit.getPortsOnAggregationWithIfIndex(ifIndex);
                    for (int i = 0; i < portsOnAggregation.length ; i++)
                    {
                        vPorts.addElement(portsOnAggregation[i].getId());
                    }
                }
            }

        }
        else
        {
            vPorts.addElement( portWithMatchingIfIndex);
        }

        return (DRPortID[]) vPorts.toArray( new DRPortID[0]);
    }

    /**
     * The first unit holding the port wins. Ports with a null ID are skipped.
     */
    public DRUnitInfo getUnitWithPort(DRPortID portID)
    {
        DRUnitInfo foundUnit = null;
        Vector units = getUnits();
        if (units != null)
        {
            boolean unitFound = false;

            //Search for unit that contains port with id equal portInfo id
            for (int i = 0; i < units.size() && !unitFound; i++)
            {
                DRUnitInfo currentUnit = (DRUnitInfo) units.elementAt(i);
                Vector portsOnCurrentUnit = currentUnit.getPorts();
                if (portsOnCurrentUnit != null)
                {
                    for (int j = 0; j < portsOnCurrentUnit.size(); j++)
                    {
                        DRPortInfo currentPort = (DRPortInfo) portsOnCurrentUnit.elementAt(j);
                        // A port whose ID is null is skipped rather than compared.
                        if ((currentPort.getId() != null) && (currentPort.getId().equals(portID)))
                        {
                            unitFound = true;
                            foundUnit = currentUnit;
                            break;
                        }
                    }
                }
            }
        }
        return foundUnit;

    }

    /**
     * Method sets Monitoring options
     */
    public void setMonitoringOptions(InheritedMonitoringValue monitoringOptions) {
        m_monitoringOptions = monitoringOptions;
    }

    /**
	 * Method Gets Monitoring options. 
	 */
	public InheritedMonitoringValue getMonitoringOptions() {
        return m_monitoringOptions;
    }
	
	/**
	 * Gets the route table of the node.
	 */
	public DRRouteTable getRouteTable() {
		return m_routeTable;
	}
	
	/**
	 * Sets the route table of the node.
	 */
	public void setRouteTable(DRRouteTable routeTable) {
		m_routeTable = routeTable;
	}

    /**
     * Gets isGhostNode attribute
     */
    public boolean isGhostNode() {
        return m_isGhostNode;
    }

    /**
     * Sets isGhostNode attribute
     */
    public void setGhostNode(boolean isGhostNode){
        m_isGhostNode = isGhostNode;
    }

    /**
     * @return the securityZoneTable attached to this node.
     */
    public DRSecurityZoneTable getSecurityZoneTable() {
        return m_securityZoneTable;
    }

    /**
     * Set the security zone table, relevant only to Firewalls.
     *@param securityZoneTable new security zone table for this node.
     */
    public void setSecurityZoneTable(DRSecurityZoneTable securityZoneTable) {
        m_securityZoneTable = securityZoneTable;
    }

} // end class
