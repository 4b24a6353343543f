package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANProtocolInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Sizes VLANs from Huawei private MIB attributes. Ports are identified in these tables by a Huawei
 * port index rather than by ifIndex, so lookups go through hwLswPortIfindex.
 */
public class ProprietaryHuaweiVLANSizing
{
	// basic VLAN info
	public static final String VLAN_ID = "hwdot1qVlanIndex";
	public static final String VLAN_NAME = "hwdot1qVlanName";
	public static final String VLAN_PORTS = "hwdot1qVlanPorts";
	public static final String VLAN_TYPE = "hwdot1qVlanType";
	public static final int VLAN_TYPE_COMMON = 2;
	
	// interface number for mib indexes
	// necessary because hw mibs appear to use an internal hw port index
	// instead of the normal ifIndex
	public static final String HW_PORT_IFINDEX = "hwLswPortIfindex";
	
	// static or dynamic VLAN
	public static final String VLAN_STATUS = "hwdot1qVlanStatus";
	public static final int VLAN_STATUS_STATIC = 2;
	public static final int VLAN_STATUS_DYNAMIC = 3;
	
	// port type - trunk, access, or hybrid
	public static final String HWIF_VLAN_TYPE = "hwifVLANType";
	public static final int HWIF_VLAN_TYPE_ACCESS = 1;
	public static final int HWIF_VLAN_TYPE_TRUNK = 2;
	public static final int HWIF_VLAN_TYPE_HYBRID = 3;
	
	// VLAN assigned to untagged port
	public static final String DOT1Q_PVID = "dot1qPvid";
	
	// untagged vlans for hybrid ports
	public static final String HW_HYBRID_UNTAGGED_LOW_VLANS = "hwifHybridUnTaggedVlanListLow";
	public static final String HW_HYBRID_UNTAGGED_HIGH_VLANS = "hwifHybridUnTaggedVlanListHigh";
	
	// IP addresses on VLANs
	public static final String VLAN_IP_ADDRESS = "hwdot1qVlanIpAddress";
	public static final String VLAN_NET_MASK = "hwdot1qVlanIpAddressMask";
	
	// table index for requested attributes
	private static final String TABLE_INDEX = "0";
	
	/**
	 * Every attribute the extract methods read is registered here, all with table index "0". An
	 * attribute left out would make its getValue lookups fail, and that VLAN or port detail would
	 * be silently skipped.
	 */
	public static void addVLANAttributesToSizingRequest(NWRequest req) {
		req.addAttribute(VLAN_ID, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_NAME, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_PORTS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_TYPE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(HW_PORT_IFINDEX, -1, TABLE_INDEX, null, 0);
		req.addAttribute(HWIF_VLAN_TYPE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(DOT1Q_PVID, -1, TABLE_INDEX, null, 0);
		req.addAttribute(HW_HYBRID_UNTAGGED_LOW_VLANS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(HW_HYBRID_UNTAGGED_HIGH_VLANS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_IP_ADDRESS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_NET_MASK, -1, TABLE_INDEX, null, 0);
	}
	
	/**
	 * Variant that uses HuaweiPortList to match member ports against the known ports. Returns an
	 * empty array when no VLAN name rows come back.
	 */
	public static NMVLANInfo[] extractVLANInfoFromResponse(NWRequest req, DRPortInfo[] ports) {
		
		Vector vlans = new Vector();
		
		String vlanIndex = "";
		NWValueInfo name = new NWValueInfo();
		// The walk is driven by the name table, so a VLAN with no name row is not reported.
		// vlanIndex starts at "" to begin at the table start, and each pass continues after the
		// last index read. Integer.parseInt throws if an index is not a plain integer.
		while (req.nextGoodValue(VLAN_NAME, 0, vlanIndex, name)) {
			// this value includes an index, store it for later
			vlanIndex = name.getIndex();
			
			// create a new vlan
			int id = Integer.parseInt(vlanIndex);
			NMVLANInfo vlan = new NMVLANInfo(id);
			
			// set vlan name
			NWOctetString nameValue = (NWOctetString)name.getRawValue();
			nameValue = (NWOctetString)nameValue.clone();
			vlan.setName(nameValue.toDisplayString());
			vlans.add(vlan);
			
			// get ports on vlan
			NWValueInfo portBitmask = new NWValueInfo();
			if (req.getValue(VLAN_PORTS, 0, vlanIndex, portBitmask)) {
				DROctetString drPortBitmask = 
					((NWOctetString)portBitmask.getRawValue()).getDROctetString();
				HuaweiPortList portList = new HuaweiPortList(drPortBitmask);
				for (int i = 0; i < ports.length; i++) {
					DRPortInfo port = ports[i];
					if (portList.containsPort(port)) {
						vlan.addMemberPort(port);
						// check to see if port is untagged on vlan
						int ifIndex = port.getIfIndex();
						if (isPortUntaggedOnVlan(vlan, ifIndex, req)) {
							vlan.addUntaggedMemberPort(port);
						}
					}
				}
			}
			
			// get vlan origin
			NWValueInfo status = new NWValueInfo();
			// Origin mapping: static (2) gives 1, dynamic (3) gives 2, and any other status gives
			// 3. When there is no status row, setOrigin is not called.
			int origin = 0;
			if (req.getValue(VLAN_STATUS, 0, vlanIndex, status)) {
				NWInteger statusValue = (NWInteger)status.getRawValue();
				if (statusValue.getInt() == VLAN_STATUS_STATIC) {
					origin = 1;
				}
				else if (statusValue.getInt() == VLAN_STATUS_DYNAMIC) {
					origin = 2;
				}
				else {
					origin = 3;
				}
				vlan.setOrigin(origin);
			}
			
			// check for a VLAN IP address
			DRNodeInfo nodeInfo = req.getNodeInfo();
			extractVLANIPInfo(nodeInfo, vlan, req);
		}
		
		// return vlans
		return (NMVLANInfo[])vlans.toArray(new NMVLANInfo[0]);
	}
	
	/**
	 * Variant that decodes the port bitmask slot by slot. Each slot takes 6 bytes (48 ports): slot
	 * k covers bytes 6k to 6k+5, so slot 2 covers bytes 12 to 17. The bitmask must be at least 6 *
	 * slotCount bytes, or getPortsFromBitmask throws ArrayIndexOutOfBoundsException.
	 */
	public static NMVLANInfo[] extractVLANInfoFromResponse(
		NWRequest req, DRNodeInfo nodeInfo, DRPortInfo[] allPortsOnNode, int slotCount) 
	{
		
		Vector vlans = new Vector();
		
		String vlanIndex = "";
		NWValueInfo name = new NWValueInfo();
		while (req.nextGoodValue(VLAN_NAME, 0, vlanIndex, name)) {
			// this value includes an index, store it for later
			vlanIndex = name.getIndex();
			
			// create a new vlan
			int id = Integer.parseInt(vlanIndex);
			NMVLANInfo vlan = new NMVLANInfo(id);
			vlans.add(vlan);
			
			// set vlan name
			NWOctetString nameValue = (NWOctetString)name.getRawValue();
			nameValue = (NWOctetString)nameValue.clone();
			vlan.setName(nameValue.toDisplayString());
			
			// get ports on vlan
			NWValueInfo portBitmask = new NWValueInfo();
			if (req.getValue(VLAN_PORTS, 0, vlanIndex, portBitmask)) {
				NWOctetString portList = (NWOctetString)portBitmask.getRawValue();
				
				// for each slot, start at fist byte
				int slotStartPos = 0;
				int slotEndPos = 5;
				DRPortInfo[] memberPorts = null;
				for (int slot = 0; slot < slotCount; slot++) {
					// check all ports in bitmask
					memberPorts = getPortsFromBitmask(
						portList, allPortsOnNode, req, slotStartPos, slotEndPos, slot); 
					
					// update start and end positions
					slotStartPos += 6;
					slotEndPos += 6;
					
					// find ports in list of ports returned for vlan
					for (int port = 0; port < memberPorts.length; port++) {
						int ifIndex = memberPorts[port].getIfIndex();
						// Every port found in the bitmask becomes a member. Those that are
						// untagged on this VLAN are also added to the untagged list.
						if (isPortUntaggedOnVlan(vlan, ifIndex, req)) {
							vlan.addUntaggedMemberPort(memberPorts[port]);
							vlan.addMemberPort(memberPorts[port]);
						}
						else {
							vlan.addMemberPort(memberPorts[port]);
						}
					}
				}
				
			}
			
			// get vlan origin
			NWValueInfo status = new NWValueInfo();
			int origin = 0;
			if (req.getValue(VLAN_STATUS, 0, vlanIndex, status)) {
				NWInteger statusValue = (NWInteger)status.getRawValue();
				if (statusValue.getInt() == VLAN_STATUS_STATIC) {
					origin = 1;
				}
				else if (statusValue.getInt() == VLAN_STATUS_DYNAMIC) {
					origin = 2;
				}
				else {
					origin = 3;
				}
				vlan.setOrigin(origin);
			}
			
			// check for a VLAN IP address
			extractVLANIPInfo(nodeInfo, vlan, req);
		}
		
		// return vlans
		return (NMVLANInfo[])vlans.toArray(new NMVLANInfo[0]);
	}
	
	/**
	 * Attaches the node IP entry whose address and mask both equal the VLAN's values as strings.
	 * Only the first match is attached. If either value is missing, the match fails and nothing is
	 * added. The node mask prefers the device mask and falls back to the router mask.
	 */
	private static void extractVLANIPInfo(DRNodeInfo nodeInfo, NMVLANInfo vlan, NWRequest request) {	
		// get vlan IP address
		int id = vlan.getId();
		String ipAddress = null;
		String subnetMask = null;
		NWValueInfo ipAddrInfo = new NWValueInfo();
		if (request.getValue(VLAN_IP_ADDRESS, 0, Integer.toString(id), ipAddrInfo)) {
			try {
				ipAddress = ipAddrInfo.getValue();
			}
			catch (NumberFormatException e) {}
		}
		NWValueInfo maskInfo = new NWValueInfo();
		if (request.getValue(VLAN_NET_MASK, 0, Integer.toString(id), maskInfo)) {
			try {
				subnetMask = maskInfo.getValue();
			}
			catch (NumberFormatException e) {}
		}
		
		// if there was an ip address, match it to an IP address of the node
		Iterator ipAddrs = nodeInfo.getIpAddresses().iterator();
		while (ipAddrs.hasNext()) {
			DRIpAddressInfo ipAddr = (DRIpAddressInfo)ipAddrs.next();
			String ip = ipAddr.getIpAddress().toString();
			DRIpAddress netMask = ipAddr.getDeviceNetMask(); 
			if (netMask == null) {
				netMask = ipAddr.getRouterNetMask();
			}
			String mask = null;
			if (netMask != null) {
				mask = netMask.toString();
			}
			
			if (ip.equals(ipAddress) && mask != null && mask.equals(subnetMask)) {
				vlan.addProtocolInfo(new NMVLANProtocolInfo(ipAddr));
				break;
			}
		}
	}
	
	/**
	 * Bits are read least significant first, and portNum restarts at 1 for each call. Within a
	 * slot, port = (group - start) * 8 + bit + 1, so byte 1 of the slot, bit 3, is port 12. A
	 * failed ifIndex lookup yields -1, which matches only ports whose ifIndex is -1.
	 */
	private static DRPortInfo[] getPortsFromBitmask(
		NWOctetString portString, DRPortInfo[] allPortsOnNode, NWRequest response, 
		int bitmaskStartPos, int bitmaskEndPos, int unit) 
	{
		Vector ports = new Vector();
		byte[] bitmask = portString.getValue();
		
		int portNum = 0;
		for (int group = bitmaskStartPos; group <= bitmaskEndPos; group++) {
			int groupOf8Ports = bitmask[group] & 0x00FF;
			for (int bit = 0; bit <= 7; bit++) {
				// get port number
				// port number is 1 higher than index in bitmask
				portNum += 1;
				
				// shift it over to ones place and clear bits
				int portValue = (groupOf8Ports >>> bit) & 0x0001;
				if (portValue != 0) {
					int ifIndex = getIfIndexForPortNumber(response, portNum, unit);
					
					for (int port = 0; port < allPortsOnNode.length; port++) {
						if (allPortsOnNode[port].getIfIndex() == ifIndex) {
							ports.add(allPortsOnNode[port]);
						}
					}
				}
			}
		}
		
		return (DRPortInfo[])ports.toArray(new DRPortInfo[0]);
	}
	
	private static int getIfIndexForPortNumber(NWRequest response, int portNumber, int unit) {
		int ifIndex = -1;
		
		// get corresponding port ifIndex
		// hw mibs use a different index to identify ports
		int portIndex = portNumber; // resv1ModPortIndex
		portIndex = (48 * unit) + portNumber; // HwLswPortIndex
		String hwPortIndex = new StringBuffer().append("0").append(".").append(Integer.toString(unit)).append(".")
			.append(TABLE_INDEX).append(".").append(Integer.toString(portIndex)).toString();
		NWValueInfo valInfo = new NWValueInfo();
		if (response.getValue(HW_PORT_IFINDEX, 0, hwPortIndex, valInfo)) {	
			try {
				ifIndex = ((NWInteger)valInfo.getRawValue()).getInt();
			}
			catch (NumberFormatException e) {}
		}
		
		return ifIndex;
	}
	
	/**
	 * A missing link type, or one not handled below, leaves the result false.
	 */
	private static boolean isPortUntaggedOnVlan(NMVLANInfo vlan, int ifIndex, NWRequest req) {
		boolean isUntagged = false;
		int linkType = -1;
		
		// check link type
		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue(HWIF_VLAN_TYPE, 0, 
			Integer.toString(ifIndex), valInfo)) 
		{
			try {
				linkType = ((NWInteger)valInfo.getRawValue()).getInt();
			}
			catch (NumberFormatException e) {}
		}
		
		// check untagged vlan based on the link type
		// access port - vlan is in dot1qPvid
		// trunk port - vlan is in dot1qPvid
		// hybrid port - list of untagged vlans in found in mibs
		switch (linkType) {
			case HWIF_VLAN_TYPE_ACCESS:
				isUntagged = isAccessPortUntaggedOnVlan(vlan, ifIndex, req);
				break;
			case HWIF_VLAN_TYPE_TRUNK:
				isUntagged = isTrunkPortUntaggedOnVlan(vlan, ifIndex, req);
				break;
			case HWIF_VLAN_TYPE_HYBRID:
				isUntagged = isHybridPortUntaggedOnVlan(vlan, ifIndex, req);
				break;
		}
		
		return isUntagged;	
	}
	
	private static boolean isAccessPortUntaggedOnVlan(NMVLANInfo vlan, int ifIndex, 
		NWRequest req) 
	{
		return (getPortVLANId(ifIndex, req) == vlan.getId());
	}
	
	private static boolean isTrunkPortUntaggedOnVlan(NMVLANInfo vlan, int ifIndex, NWRequest req) {
		// untagged VLAN of a trunk port is read from dot1qPvid
		return (getPortVLANId(ifIndex, req) == vlan.getId());
	}
	
	/**
	 * Both the low and high untagged lists must be present. If either is missing, the port counts
	 * as tagged.
	 */
	private static boolean isHybridPortUntaggedOnVlan(NMVLANInfo vlan, int ifIndex, NWRequest req) {
		boolean isUntagged = false;
		
		// there are two octet strings for these values
		NWValueInfo lowValueInfo = new NWValueInfo();
		NWValueInfo highValueInfo = new NWValueInfo();
		
		// get untagged vlans for this hybrid port
		NWObjectID index = new NWObjectID(Integer.toString(ifIndex));
		if (req.getValue(HW_HYBRID_UNTAGGED_LOW_VLANS, 0, index, lowValueInfo) &&
			req.getValue(HW_HYBRID_UNTAGGED_HIGH_VLANS, 0, index, highValueInfo))
		{
			DROctetString lowUntagged = 
				((NWOctetString)lowValueInfo.getRawValue()).getDROctetString();
			DROctetString highUntagged =	
				((NWOctetString)highValueInfo.getRawValue()).getDROctetString();
			HuaweiVlanList untagged = new HuaweiVlanList(lowUntagged, highUntagged);
			
			// check untagged list for vlan
			isUntagged = untagged.containsVlan(vlan.getId());
		}
		
		return isUntagged;
	}
	
	/**
	 * Returns -1 when the port has no dot1qPvid value.
	 */
	public static int getPortVLANId(int ifIndex, NWRequest req) {
		int untaggedVlan = -1;
		
		// get VLAN assigned to untagged port
		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue(DOT1Q_PVID, 0, Integer.toString(ifIndex), valInfo)) {
			try {
				untaggedVlan = ((NWInteger)valInfo.getRawValue()).getInt();
			}
			catch (NumberFormatException e) {}
		}
		
		return untaggedVlan;
	}
}
