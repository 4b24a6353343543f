/*
 * Builds the node model of a one-unit device from a single polled request, then extracts its
 * ports, routes, VPN tunnels and security zones from the replies. createMainPollReq lists the
 * table attributes to fetch and clears the VPN map. buildNodeModel then reads the answered request
 * in a fixed order: unit, ports, serial number, routes, VPNs, security zones, and finally the
 * mappings that link zones to VPNs and virtual interfaces. m_configuredVPNs is filled by the VPN
 * step and read by the mapping step and the public getters. m_currentIfIndex is set for each port
 * and read by the per-port getters.
 */
package com.calvavex.wsd.tns.server.models.sizing.tank;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpSubnet;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.Dot1QVLANSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.IPCIDRRouteSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Collection;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NMTankSizing extends NMSizingElement implements NMTankSizingConsts
{
    /**
     * Every diagnostic in this class is logged at DEBUG and guarded by isEnabledFor, so bad device
     * data is dropped without any visible error at higher log levels.
     */
    private static Logger s_logger = Logger.getLogger( NMTankSizing.class.getName());
    /**
     * Maps the tunnel ifIndex (as an Integer) to its DRConfiguredVPNInfo; it is emptied each time
     * a new poll request is created, so it only holds tunnels from the latest build.
     */
    private Hashtable m_configuredVPNs = new Hashtable();
    /**
     * ifIndex string of the port currently being built, taken from the dot1dBasePortIfIndex value;
     * it stays null until the first port row is read.
     */
    private String m_currentIfIndex;
    /**
     * Clearing the VPN map here, rather than in buildNodeModel, keeps tunnels from an earlier poll
     * out of the next one; the route and VLAN helpers add their own attributes to the same
     * request.
     */
    protected NWRequest createMainPollReq()
    {
        m_configuredVPNs.clear();
        NWRequest req = createRequest();
        addTableAttributeToRequest(req, "tunnelIfLocalAddress");
        addTableAttributeToRequest(req, "tunnelIfRemoteAddress");
        addTableAttributeToRequest(req, "ifDescr");
        addTableAttributeToRequest(req, "ifSpeed");
        addTableAttributeToRequest(req, "ifSpecific");
        addTableAttributeToRequest(req, "vpnTunnelType");
        addTableAttributeToRequest(req, "vpnOutgoingSPI");
        addTableAttributeToRequest(req, "vpnIncomingSPI");

        IPCIDRRouteSizing.addRouteAttributesToSizingRequest(req);
        Dot1QVLANSizing.addVLANAttributesToSizingRequest(req);
        addTableAttributeToRequest(req, "ifStackStatus");

        addTableAttributeToRequest(req, "dot1dBasePortIfIndex");
        addTableAttributeToRequest(req, "ifAdminStatus");
        addTableAttributeToRequest(req, "ifOperStatus");
        addTableAttributeToRequest(req, "stackUnitSWVersion");
        addTableAttributeToRequest(req, "stackUnitHWVersion");
        addTableAttributeToRequest(req, "stackUnitType");
        addTableAttributeToRequest(req, "stackUnitSerialNumber");
        addTableAttributeToRequest(req, "stackUnitProductNumber");

        req.setRemoveZeroTableIndex();
        return req;
    }
    /**
     * Every attribute in the poll is added with the same fixed arguments, so changing them here
     * changes how the whole request is built.
     */
    private void addTableAttributeToRequest(NWRequest req, String attribute)
    {
        req.addAttribute( attribute, -1, "0", null, 0 );
    }
    /**
     * The order matters: the VPN map must be filled before the mapping step, and the mapping step
     * reads the zone table back from m_nodeInfo, so createSecurityZoneInformation must run before
     * it. The serial number is stored on both the unit and the node.
     */
    protected void buildNodeModel(NWRequest req)
    {
        NMDeviceBuilder stackNode = addStackToNodeModel();
        // Only one unit is modelled, so the unit number is always 1 and its index string is "1".
        String unitIndex = Integer.toString(1);
        DRUnitInfo unitInfo = createUnitInfo(1, unitIndex, req);
        NMDeviceBuilder unitNode = addUnitToStack(stackNode, unitInfo);
        createPortsFromRequest(req, unitNode);
        String serialNumber = getUnitSerialNumber(1,"1",req);
        unitInfo.setStackUnitSerialNumber(serialNumber);
        m_nodeInfo.setSerialNumber(serialNumber);
        createRouteInformation(req);
        createVPNInformation(req);
        createSecurityZoneInformation(req);
        createSecurityZoneVPNAndVirtualInterfaceMappings(req);

        // set capability flags 0x8 and 0x200
        m_nodeInfo.setCapabilities(m_nodeInfo.getCapabilities() | 8);
        // OR-ing keeps any capability flags already set on the node.
        m_nodeInfo.setCapabilities(m_nodeInfo.getCapabilities() | 0x200);
    }
    /**
     * Walks the dot1dBasePortIfIndex rows, starting from an empty index and continuing from each
     * returned row. The row index is the bridge port number and the value is that port's ifIndex;
     * for port 3 the index passed on is "1.3".
     */
    private void createPortsFromRequest(NWRequest req, NMDeviceBuilder unitNode)
    {
        NWValueInfo value = new NWValueInfo();
        String portIndex = "";
        while(req.nextGoodValue("dot1dBasePortIfIndex",0,portIndex,value) )
        {
            portIndex = value.getIndex();
            // Must be set before createPortInfo, because the port getters below read this field
            // rather than their index argument.
            m_currentIfIndex = value.getValue();
            int port = Integer.parseInt(portIndex);
            DRPortInfo portInfo = createPortInfo(1,port,( 1+"." + portIndex ), req);
            addPortToUnit(unitNode, portInfo);
        }
    }
    /**
     * The route table is attached to the node only when it has at least one route.
     */
    private void createRouteInformation(NWRequest req)
    {
        DRRouteTable routeTable = IPCIDRRouteSizing.extractRouteInfoFromResponse(req);
        if (routeTable.hasRoutes())
            m_nodeInfo.setRouteTable(routeTable);
    }
    /**
     * Each tunnelIfLocalAddress row becomes a configured VPN only if its local and remote
     * addresses parse, its ifSpeed is numeric and its ifDescr exists; any other row is skipped.
     * ifDescr is split on whitespace into at least five tokens: static flag, management flag,
     * protocol, an ignored token, and the name in parentheses. For example, "static management
     * ipsec x (vpn1)" gives static true, management true, protocol 2 and name "vpn1".
     */
    private void createVPNInformation(NWRequest req)
    {
        String index = "";
        NWValueInfo value = new NWValueInfo();
        while(req.nextGoodValue("tunnelIfLocalAddress",0,index,value) )
        {
            index = value.getIndex();
            int ifIndex = Integer.parseInt(index);
            DRIpAddress localIPAddress, remoteIPAddress;
            // The && short-circuit means the remote address is only fetched when the local one
            // parsed; value is reused and overwritten by each lookup.
            if ( (localIPAddress = extractIPAddressFromValue(value)) != null &&
                 (remoteIPAddress = getRemoteIpAddressFromRequest(req, index, value)) != null)
            {
                long ifSpeed;
                // -1 is the sentinel from getIfSpeedFromRequest for a missing or non-numeric
                // speed; on success value is refilled with the ifDescr row.
                if ( (ifSpeed = getIfSpeedFromRequest(req, index, value)) != -1L &&
                     req.getValue("ifDescr",0,index,value) )
                {
                    try
                    {
                        String ifDescr = value.getValue();
                        StringTokenizer tokenizer = new StringTokenizer(ifDescr);
                        boolean isStaticVPN = isStaticVPNIdentifier(tokenizer.nextToken());
                        boolean isManagementVPN = isManagementVPNIdentifier(tokenizer.nextToken());
                        int protocol = extractProtocolFromProtocolIdentifier(tokenizer.nextToken());
                        tokenizer.nextToken();  // skip the unused fourth token
                        String name = extractNameFromParentheses(tokenizer.nextToken());
                        DRConfiguredVPNInfo configuredVPN = new DRConfiguredVPNInfo();
                        configuredVPN.setIfIndex(ifIndex);
                        configuredVPN.setName(name);
                        configuredVPN.setStaticVPN(isStaticVPN);
                        configuredVPN.setManagementVPN(isManagementVPN);
                        configuredVPN.setProtocol(protocol);
                        configuredVPN.setLocalIPAddress(localIPAddress);
                        configuredVPN.setRemoteIPAddress(remoteIPAddress);
                        // The single ifSpeed is used as both the egress and the ingress maximum.
                        configuredVPN.setMaximumEgressBandwidth(ifSpeed);
                        configuredVPN.setMaximumIngressBandwidth(ifSpeed);
                        // Must follow setProtocol, since the tunnel-table step branches on the
                        // protocol code.
                        addInformationFromVPNTunnelTable(req, configuredVPN, value);
                        // A repeated ifIndex replaces the earlier entry for that key.
                        m_configuredVPNs.put(new Integer(ifIndex), configuredVPN);
                        if(s_logger.isEnabledFor(Level.DEBUG))
                            s_logger.log(Level.DEBUG, "Added VPN: " + configuredVPN + " to Tank " + m_nodeInfo.getIpAddressAt(0));
                    }
                    catch (NoSuchElementException nseex)
                    {
                        // Only the tokenizer throws inside the try, so value still holds the
                        // ifDescr that had fewer than five tokens.
                        if(s_logger.isEnabledFor(Level.DEBUG))
                            s_logger.log(Level.DEBUG, "Invalid ifDescr for tunnel: " + value.getValue() +
                                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
                    }
                }
            }
        }
    }
    /**
     * The match is case-insensitive and exact; any other word counts as not static.
     */
    private boolean isStaticVPNIdentifier(String identifier)
    {
        return identifier.toLowerCase().equals("static");
    }
    private boolean isManagementVPNIdentifier(String identifier)
    {
        return identifier.toLowerCase().equals("management");
    }
    /**
     * Case-insensitive map: "gre/ipsec" gives 0, "gre" 1, "ipsec" 2, "pptp" 3, "l2tp" 4, anything
     * else -1. Codes 0 and 1 skip the tunnel table, and code 2 also gets the keying mode and SPIs.
     */
    private int extractProtocolFromProtocolIdentifier(String identifier)
    {
        String lowerCaseIdentifier = identifier.toLowerCase();
        if (lowerCaseIdentifier.equals("gre/ipsec"))
            return 0;
        if (lowerCaseIdentifier.equals("gre"))
            return 1;
        if (lowerCaseIdentifier.equals("ipsec"))
            return 2;
        if (lowerCaseIdentifier.equals("pptp"))
            return 3;
        if (lowerCaseIdentifier.equals("l2tp"))
            return 4;
        return -1;
    }
    /**
     * Returns the parsed ifSpeed, or -1 when the row is missing or not a number; for example,
     * "abc" gives -1.
     */
    private long getIfSpeedFromRequest(NWRequest req, String index, NWValueInfo value)
    {
        if (! req.getValue("ifSpeed",0,index,value))
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing speed for tunnel sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return -1L;
        }
        try
        {
            return Long.parseLong(value.getValue());
        }
        catch (NumberFormatException nfex)
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Bad number format in speed for tunnel: " + value.getValue() +
                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return -1L;
        }
    }
    /**
     * Returns the text between the first '(' and the last ')', so "(vpn1)" gives "vpn1". With no
     * '(' the start is 0. With no ')', or with ')' before '(', substring throws and null is
     * returned.
     */
    private String extractNameFromParentheses(String identifier)
    {
        try
        {
            return identifier.substring(identifier.indexOf('(') + 1, identifier.lastIndexOf(')'));
        }
        catch (IndexOutOfBoundsException ioobex)
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Failed to extract name from parentheses in identifier " + identifier +
                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return null;
        }
    }
    /**
     * Returns null both when the remote-address row is missing and when its text does not parse as
     * an address.
     */
    private DRIpAddress getRemoteIpAddressFromRequest(NWRequest req, String index, NWValueInfo value)
    {
        if ( ! req.getValue("tunnelIfRemoteAddress",0,index,value) )
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing IP address sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return null;
        }
        return extractIPAddressFromValue(value);
    }
    /**
     * setValue reports whether the text parsed, and a failed parse yields null rather than a
     * partly filled address.
     */
    private DRIpAddress extractIPAddressFromValue(NWValueInfo value)
    {
        DRIpAddress ipAddress = new DRIpAddress();
        if (ipAddress.setValue(value.getValue()))
            return ipAddress;
        else
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Bad IP address format: " + value.getValue() +
                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return null;
        }
    }
    /**
     * Protocols 0 and 1 return at once. Otherwise the walk starts at the bare ifIndex and stops at
     * the first row whose leading component names another ifIndex, adding a destination network
     * for each row that matched.
     */
    private void addInformationFromVPNTunnelTable(NWRequest req, DRConfiguredVPNInfo configuredVPN, NWValueInfo value)
    {
        if (configuredVPN.getProtocol() == 0 ||
            configuredVPN.getProtocol() == 1)
            return;
        String initialIndex = Integer.toString(configuredVPN.getIfIndex());
        String index = initialIndex;
        String lastIndex = initialIndex;
        String tunnelType = null;
        while (req.nextGoodValue("vpnTunnelType", 0, index, value))
        {
            index = value.getIndex();
            if ( ! isIndexValidForVPN(index, configuredVPN))
                break;
            lastIndex = index;
            tunnelType = value.getValue();
	    addDestinationNetworkFromVPNTunnelTableIndex(index, configuredVPN);
        }
        // lastIndex and tunnelType hold the last row of this tunnel. Keying mode and SPIs are taken
        // from that row.
        if (configuredVPN.getProtocol() == 2 &&
            ! lastIndex.equals(initialIndex))
        {
            configuredVPN.setKeyingMode(extractKeyingModeFromTunnelType(tunnelType));
            configuredVPN.setOutgoingSPI(getStringFromRequest(req, "vpnOutgoingSPI", lastIndex, value));
            configuredVPN.setIncomingSPI(getStringFromRequest(req, "vpnIncomingSPI", lastIndex, value));
        }
    }
    /**
     * The component before the first dot must equal the tunnel's ifIndex: for ifIndex 12, "12.1.…"
     * passes and "13.1.…" fails. A non-numeric leading component also fails, with a log entry.
     */
    private boolean isIndexValidForVPN(String index, DRConfiguredVPNInfo configuredVPN)
    {
        try
        {
            if (Integer.parseInt(index.substring(0, index.indexOf("."))) != configuredVPN.getIfIndex())
                return false;
        }
        catch (NumberFormatException nfex)
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Bad VPN tunnel MIB index: " + index +
                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return false;
        }
        return true;
    }
    private void addDestinationNetworkFromVPNTunnelTableIndex(String index, DRConfiguredVPNInfo configuredVPN)
    {
        int startOfCurrentValue = index.indexOf(".") + 1;
        int separatorIndex = index.indexOf(".", startOfCurrentValue);
        // No second dot means there is no type field to read.
        if (separatorIndex == -1)
        {
            reportInvalidVPNTunnelTableIndexFormat(index);
            return;
        }
        int type;
        int i;
        try
        {
            type = Integer.parseInt(index.substring(startOfCurrentValue, separatorIndex));
            startOfCurrentValue = separatorIndex + 1;
            for (i = 0; i < 4; ++i)     // skip the following four network values
            {
                separatorIndex = index.indexOf(".", separatorIndex + 1);
                if (separatorIndex == -1)
                {
                    reportInvalidVPNTunnelTableIndexFormat(index);
                    return;
                }
            }
        }
        catch (NumberFormatException nfex)
        {
            reportInvalidVPNTunnelTableIndexFormat(index);
            return;
        }
        DRIpAddress address1 = new DRIpAddress();
        if ( ! address1.setValue(index.substring(startOfCurrentValue, separatorIndex)) )
        {
            reportInvalidVPNTunnelTableIndexFormat(index);
            return;
        }
        DRIpAddress address2 = new DRIpAddress();
        if ( ! address2.setValue(index.substring(separatorIndex + 1)) )
        {
            reportInvalidVPNTunnelTableIndexFormat(index);
            return;
        }
        // Type 1 adds a subnet (address and mask), type 2 a range (first and last address); any
        // other type adds nothing.
        switch (type)
        {
            case 1:
                configuredVPN.addDestinationNetwork(new DRIpSubnet(address1, address2));
                break;
            case 2:
                configuredVPN.addDestinationNetwork(new DRIpRange(address1, address2));
                break;
        }
    }
    private void reportInvalidVPNTunnelTableIndexFormat(String index)
    {
        if(s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Invalid VPN tunnel table index format: " + index +
               " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
    }
    /**
     * Unlike the protocol parse, this match is case-sensitive: "ipsec-ike" gives 0, "ipsec-manual"
     * 1, anything else -1.
     */
    private int extractKeyingModeFromTunnelType(String tunnelType)
    {
        if (tunnelType.equals("ipsec-ike"))
            return 0;
        if (tunnelType.equals("ipsec-manual"))
            return 1;
        return -1;
    }
    /**
     * Returns null when the row is missing; otherwise returns the string form of the value object.
     */
    private String getStringFromRequest(NWRequest req, String attribute, String index, NWValueInfo value)
    {
        if (! req.getValue(attribute, 0, index, value))
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing " + attribute + " for tunnel sizing Tank device " +
                       m_nodeInfo.getIpAddressAt(0));
            return null;
        }
        return value.toString();
    }
    /**
     * Walks ifDescr rows from the fixed start and stops at the first description that does not
     * begin with "security zone " (ignoring case). The name lies between that prefix and the space
     * before the last '('. For "Security Zone DMZ (3)", the last '(' is at 18, the end is 17, and
     * the name is "DMZ". The zone is added to the table even when its VLAN lookup fails.
     */
    private void createSecurityZoneInformation(NWRequest req)
    {
        DRSecurityZoneTable securityZoneTable = new DRSecurityZoneTable();
        String index = "14999";                 // hard-coded starting position of the security zone interfaces
        NWValueInfo value = new NWValueInfo();
        while (req.nextGoodValue("ifDescr",0,index,value))
        {
            index = value.getIndex();
            int ifIndex = Integer.parseInt(index);
            String name = value.getValue();
            if (! name.toLowerCase().startsWith("security zone "))
                break;
            int endOfNameLocation = name.lastIndexOf('(') - 1;
            name = name.substring("security zone ".length(), endOfNameLocation);
            DRSecurityZoneInfo securityZone = new DRSecurityZoneInfo();
            securityZone.setIfIndex(ifIndex);
            securityZone.setName(name);
            securityZoneTable.addSecurityZone(securityZone);
            int vlanID = getSecurityZoneVLANIDFromRequest(req, index, value);
            if (vlanID != -1)
                securityZone.setVlanID(new DRDot1QVLANID(vlanID));
        }
        // The table is attached to the node only when it is non-empty, which is the condition the
        // mapping step checks.
        if (securityZoneTable.hasSecurityZones())
            m_nodeInfo.setSecurityZoneTable(securityZoneTable);
    }

    /**
     * Takes the text after the last dot of ifSpecific as the VLAN ID, so "a.b.100" gives 100. It
     * returns -1 when the row is missing, has no dot, or the tail is not an integer.
     */
    private int getSecurityZoneVLANIDFromRequest(NWRequest req, String index, NWValueInfo value)
    {
        if ( ! req.getValue("ifSpecific",0,index,value) )
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing VLAN ID for tunnel sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return -1;
        }
        String vlanID = value.getValue();
        int lastDotIndex = vlanID.lastIndexOf(".");
        if (lastDotIndex == -1)
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Badly formatted VLAN ID for tunnel: " + vlanID +
                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return -1;
        }
        vlanID = vlanID.substring(lastDotIndex + 1,vlanID.length());
        try
        {
            return Integer.parseInt(vlanID);
        }
        catch (NumberFormatException nfex)
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Bad number format in VLAN ID for tunnel: " + vlanID +
                   " sizing Tank device " + m_nodeInfo.getIpAddressAt(0));
            return -1;
        }
    }
    /**
     * Each ifStackStatus index "<higher>.<lower>" is checked in turn. If lower is a configured VPN
     * and higher is a security zone, the VPN records the zone's ifIndex. Otherwise, if lower is a
     * zone, the zone records higher as its virtual interface. For example, "15001.20" with VPN 20
     * and zone 15001 sets the VPN's zone ifIndex to 15001.
     */
    private void createSecurityZoneVPNAndVirtualInterfaceMappings(NWRequest req)
    {
        DRSecurityZoneTable securityZoneTable = m_nodeInfo.getSecurityZoneTable();
        if (securityZoneTable == null || securityZoneTable.hasSecurityZones() == false)
            return;
        NWValueInfo value = new NWValueInfo();
        String index = "";
        while (req.nextGoodValue("ifStackStatus", 0, index, value))
        {
            index = value.getIndex();
            // the ifStackStatus index has the form <higher layer ifIndex>.<lower layer ifIndex>
            int dotLocation = index.indexOf('.');
            int higherLayerIfIndex = Integer.parseInt(index.substring(0, dotLocation));
            int lowerLayerIfIndex = Integer.parseInt(index.substring(dotLocation + 1));
            DRConfiguredVPNInfo vpnInfo = (DRConfiguredVPNInfo)m_configuredVPNs.get(new Integer(lowerLayerIfIndex));
            if (vpnInfo != null)
            {
                DRSecurityZoneInfo securityZone = securityZoneTable.getSecurityZoneForInterface(higherLayerIfIndex);
                if (securityZone != null)
                    vpnInfo.setSecurityZoneIfIndex(higherLayerIfIndex);
            }
            else
            {
                DRSecurityZoneInfo securityZone = securityZoneTable.getSecurityZoneForInterface(lowerLayerIfIndex);
                if (securityZone != null)
                    securityZone.setVirtualInterfaceIfIndex(higherLayerIfIndex);
            }
        }
    }
    /**
     * VLAN extraction is delegated, with the node info and the ports built earlier passed in.
     */
    protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
    {
        return Dot1QVLANSizing.extractVLANInfoFromResponse(req, m_nodeInfo, getAllPortsInfo());
    }
    /**
     * Reads row "1" whatever unit or index is passed, and returns "" when the row is absent;
     * getUnitHwVersion follows the same pattern.
     */
    protected String getUnitAgentVersion(int unit,String index,Object data)
    {
        NWRequest req = (NWRequest) data;
        String unitIndex = "1";
        NWValueInfo value = new NWValueInfo();
        if (getValueFromRequest(req, "stackUnitSWVersion", unitIndex, value))
            return value.getValue();
        return "";
    }
    protected String getUnitHwVersion(int unit,String index,Object data)
    {
        NWRequest req = (NWRequest) data;
        String unitIndex = "1";
        NWValueInfo value = new NWValueInfo();
        if (getValueFromRequest(req, "stackUnitHWVersion", unitIndex, value))
            return value.getValue();
        return "";
    }
    /**
     * The raw stackUnitType (or "" when absent) is used as the key into the unit's property file
     * under "UnitType"; a null lookup result becomes "".
     */
    protected String getUnitType(int unit,String index,Object data)
    {
        NWRequest req = (NWRequest) data;
        String unitIndex = "1";
        NWValueInfo value = new NWValueInfo();
        String unitType;
        if (getValueFromRequest(req, "stackUnitType", unitIndex, value))
            unitType = value.getValue();
        else
            unitType = "";
        String type = getPropertyValue(getPropertyFilePath(String.valueOf(unit)), "UnitType", unitType);
        return type == null ? "" : type;
    }
 
    /**
     * Uses the same stackUnitType key under "PartNumber". When the row is absent the key passed is
     * null, and the lookup result is returned without a null check.
     */
    protected String getUnitPartNumber(int unit, String index, Object data)
    {     
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        String value = null;
        if(getValueFromRequest(req,"stackUnitType","1",valInfo) )            
            value = valInfo.getValue();   
 
        return getPropertyValue(getPropertyFilePath(String.valueOf(unit)), "PartNumber", value);
        
    }
    
		
    /**
     * Unlike the version getters, this uses the unit number as the row index; buildNodeModel calls
     * it with unit 1.
     */
    protected String getUnitSerialNumber(int unit,String index,Object data)
    {
        NWRequest req = (NWRequest) data;
        NWValueInfo value = new NWValueInfo();
        if (req.getValue("stackUnitSerialNumber", 0, String.valueOf(unit), value))
            return value.getValue();
        return "";
    }
    protected String getUnit3CNumber(int unit,String index,Object data)
    {   
        NWRequest req = (NWRequest)data;
        NWValueInfo value = new NWValueInfo();
        if ( req.getValue("stackUnitProductNumber", 0, String.valueOf(unit), value) )
            return value.getValue();
        return "";
    }

    /**
     * Ignores every argument and answers for the port whose ifIndex was stored last.
     */
    protected int getPortIfIndex(int unit,int port,String index,Object data)
    {
        return Integer.parseInt(m_currentIfIndex);
    }

    /**
     * Speed defaults to 10000000 when ifSpeed is absent, may then be replaced for non-positive
     * values depending on the port's ifType, and is finally converted to the DR speed code.
     */
    protected long getPortEgressSpeed(int unit,int port,String index,Object data)
    {
        NWRequest req = (NWRequest)data;
        NWValueInfo value = new NWValueInfo();
        long speed = 10000000;
        if (getValueFromRequest(req,"ifSpeed",m_currentIfIndex,value))
            speed = Long.parseLong(value.getValue());

        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit,port,index,data));

        new DEPortSpeed();
        return DEPortSpeed.getDRPortSpeed(speed);
    }
    protected int getPortVLANId(int unit,int port,String index,Object data)
    {
        int portIfIndex = getPortIfIndex(unit,port,index,data);
        return Dot1QVLANSizing.getPortVLANId((NWRequest)data, portIfIndex);
    }

    /**
     * A port counts as enabled only when ifAdminStatus is exactly "up"; a missing row gives false.
     */
    protected boolean isPortEnabled(int unit,int port,String index,Object data)
    {
        NWValueInfo value = new NWValueInfo();
        NWRequest req = (NWRequest)data;
        if (getValueFromRequest(req,"ifAdminStatus",m_currentIfIndex,value))
            return value.getValue().equals("up");
        return false;
    }
    /**
     * Same rule, applied to ifOperStatus, but read directly from the request rather than through
     * getValueFromRequest.
     */
    protected boolean isPortLinkPresent(int unit,int port,String index,Object data)
    {
        NWValueInfo value = new NWValueInfo();
        NWRequest req = (NWRequest)data;

        if(req.getValue("ifOperStatus",0,m_currentIfIndex,value) )
            return value.getValue().equals("up");
        return false;
    }

    public int getNumberOfConfiguredVPNs()
    {
        return m_configuredVPNs.size();
    }
    /**
     * Returns a live values view of the map, or null instead of an empty collection; clearing the
     * map in createMainPollReq also empties a view returned earlier.
     */
    public Collection getConfiguredVPNs()
    {
        Collection configuredVPNs = m_configuredVPNs.values();
        return configuredVPNs.size() != 0 ? configuredVPNs : null;
    }
}
