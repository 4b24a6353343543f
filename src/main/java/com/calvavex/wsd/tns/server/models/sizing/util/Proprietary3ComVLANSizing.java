package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANProtocolInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * Helper class for sizing 3Com VLANs.
 */
public class Proprietary3ComVLANSizing 
{
	// These are the attributes required for 3Com VLAN sizing.
	private final static String VLAN_DESCR = "a3ComVlanIfDescr";
	private final static String VLAN_ID = "a3ComVlanIfGlobalIdentifier";
	private final static String VLAN_TYPE = "a3ComVlanIfType";
	private final static String VLAN_ENCAPSULATION_TYPE = "a3ComVlanEncapsIfType";
	private final static String IF_STACK_STATUS = "ifStackStatus";
		
	// Constants for VLAN types
	private final static String VLAN_TYPE_LAYER2 = "vlanLayer2";
	private final static String VLAN_TYPE_UNSPECIFIED = "vlanUnspecifiedProtocols";
	private final static String VLAN_TYPE_LAYERED = "vlanLayeredProtocols";
	private final static String VLAN_TYPE_IP = "vlanIPProtocol";
	private final static String VLAN_TYPE_IPX = "vlanIPXProtocol";
	private final static String VLAN_TYPE_APPLETALK = "vlanAppleTalkProtocol";
	private final static String VLAN_TYPE_XNS = "vlanXNSProtocol";
	private final static String VLAN_TYPE_ISO = "vlanISOProtocol";
	private final static String VLAN_TYPE_DECNET = "vlanDECNetProtocol";
	private final static String VLAN_TYPE_NETBIOS = "vlanNetBIOSProtocol";
	private final static String VLAN_TYPE_SNA = "vlanSNAProtocol";
	private final static String VLAN_TYPE_VINES = "vlanVINESProtocol";
	private final static String VLAN_TYPE_X25 = "vlanX25Protocol";
	private final static String VLAN_TYPE_IGMP = "vlanIGMPProtocol";
	private final static String VLAN_TYPE_SESSION = "vlanSessionLayer";
	private final static String VLAN_TYPE_NETBEUI = "vlanNetBeui";
	private final static String VLAN_TYPE_IPXII = "vlanIPXIIProtocol";
	private final static String VLAN_TYPE_IPX8022 = "vlanIPX8022Protocol";
	private final static String VLAN_TYPE_IPX8023 = "vlanIPX8023Protocol";
	
	private final static String TABLE_INDEX = "0";
	
	private static HashMap s_vlanTypesMapping = new HashMap();
	
	static
	{
		s_vlanTypesMapping.put(VLAN_TYPE_IP, new Integer(1));
		s_vlanTypesMapping.put(VLAN_TYPE_IPX, new Integer(2));
		s_vlanTypesMapping.put(VLAN_TYPE_APPLETALK, new Integer(3));
		s_vlanTypesMapping.put(VLAN_TYPE_XNS, new Integer(4));
		s_vlanTypesMapping.put(VLAN_TYPE_ISO, new Integer(5));
		s_vlanTypesMapping.put(VLAN_TYPE_DECNET, new Integer(6));
		s_vlanTypesMapping.put(VLAN_TYPE_NETBIOS, new Integer(7));
		s_vlanTypesMapping.put(VLAN_TYPE_SNA, new Integer(8));
		s_vlanTypesMapping.put(VLAN_TYPE_VINES, new Integer(9));
		s_vlanTypesMapping.put(VLAN_TYPE_X25, new Integer(10));
		s_vlanTypesMapping.put(VLAN_TYPE_IGMP, new Integer(11));
		s_vlanTypesMapping.put(VLAN_TYPE_SESSION, new Integer(12));
		s_vlanTypesMapping.put(VLAN_TYPE_NETBEUI, new Integer(13));
		s_vlanTypesMapping.put(VLAN_TYPE_IPXII, new Integer(14));
		s_vlanTypesMapping.put(VLAN_TYPE_IPX8022, new Integer(15));
		s_vlanTypesMapping.put(VLAN_TYPE_IPX8023, new Integer(16));
		s_vlanTypesMapping.put(VLAN_TYPE_LAYERED, new Integer(100));
	}		
	
	/**
	 * Adds SNMP attributes to the sizing request.
	 * @param req The request to add the attributes to.
	 */
	public static void addVLANAttributesToSizingRequest(NWRequest req)
	{
		// Required for basic configuration info
		req.addAttribute(VLAN_DESCR, -1, TABLE_INDEX, null, 0);
		// Each attribute read by extractVLANInfoFromResponse must be requested here. VLAN_DESCR
		// drives the basic pass, so without it no VLAN is created at all.
		req.addAttribute(VLAN_ID, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_ENCAPSULATION_TYPE, -1, TABLE_INDEX, null, 0);

		// Required to determine the protocol of the VLAN's
		req.addAttribute(VLAN_TYPE, -1, TABLE_INDEX, null, 0);
		
		// Required for determining untagged port membership
		req.addAttribute(IF_STACK_STATUS, -1, TABLE_INDEX, null, 0);
	}
	
	
	/**
	 * Builds one NMVLANInfo per VLAN row in the response. Ports in allPortsOnNode that are
	 * untagged VLAN members get their port VLAN ID set. allPortsOnNode may be null, in which case
	 * no port membership is recorded.
	 */
	public static NMVLANInfo[] extractVLANInfoFromResponse(NWRequest response, DRNodeInfo nodeInfo, DRPortInfo[] allPortsOnNode)
	{
		// First off, create a container for the list of ifIndex's of VLAN's. Most sub-responses
		// will be keyed by the VLAN ifIndex, so we need to know which indices specifically
		// correspond to VLAN's so that we can differentiate between other attributes which
		// apply to other contexts. For example, 802.1Q encapsulation types could be defined
		// for bridge ports as well as physical ports, so we need to know which ones are VLAN's.
		Vector vlanIfIndices = new Vector(5);
		
		// Now, keep a Hash which maps from ifIndex to VLAN objects. After everything else is
		// done, the Hash values will be extracted and used to create our list of VLAN's.
		Hashtable vlans = new Hashtable();

		// Extract basic VLAN data.
		extractBasicVLANInfo(response, nodeInfo, vlanIfIndices, vlans);
		
		// Extract a table of all the 802.1Q encapsulations on the node.
		Vector vDot1QEncaps = new Vector(5);
		// The order of these steps matters. Port membership needs both the VLAN ifIndices from the
		// basic pass and the encapsulation list from this one, and the IP step needs the VLAN
		// objects.
		extractDot1QEncapsulations(response, vDot1QEncaps);

		// Next, extract the port/VLAN membership.
		extractPortVLANMembership(response, allPortsOnNode, vlanIfIndices, vlans, vDot1QEncaps);
		
		// Finally, add in VLAN IP protocol info (if needed).
		extractVLANIPInfo(nodeInfo, vlanIfIndices, vlans);
		
		// Create the output VLAN array from the data collected... A VLAN stored under several
		// ifIndices is listed once.
		Vector vlansFound = new Vector(new LinkedHashSet(vlans.values()));
		// The array order follows Hashtable iteration, not VLAN ID or ifIndex. A response with no
		// VLAN rows gives an empty array.
		return (NMVLANInfo[])vlansFound.toArray(new NMVLANInfo[0]);
	}

	/**
	 * Returns NMVLANProtocolInfo, given a name-value pair which 
	 * contains the VLAN type object.
	 * Returns null if we choose to ignore the type.
	 */
	public static NMVLANProtocolInfo getVLANProtocolInfo(NWValueInfo type)
	{
		// Null is returned for layer 2 and unspecified VLANs. type.getValue() must not be null, or
		// the equals call throws.
		NMVLANProtocolInfo protocolInfo = null;
		
		// Skip Layer 2 VLAN's since they have no layer 3 protocols
		if (type.getValue().equals(VLAN_TYPE_LAYER2) == false &&
			type.getValue().equals(VLAN_TYPE_UNSPECIFIED) == false)
		{		
			// Create it and add it to the node's VLAN protocol info
			protocolInfo = new NMVLANProtocolInfo();
			
			// Get the protocol from the map and store it in our protocol info
			Integer protocol = (Integer)s_vlanTypesMapping.get(type.getValue());
			
			// Names not in the map get type 101, which is kept apart from the 100 used for
			// vlanLayeredProtocols.
			if (protocol != null)
			{
				protocolInfo.setType(protocol.intValue());
			}
			else
			{
				// We're making the assumption here that the VLAN protocol
				// is Layered.  This may not be the case.  We should get 
				// sub-protocol type information from VLAN layered protocol
				// tables.
				
				// For the moment, we will just assume this to be true.
				protocolInfo.setType(101);
			}
		}
		
		return protocolInfo;
	}

	/**
	 * Extract basic VLAN configuration data (i.e. ID, type, name)
	 * and create the (still empty) VLANInfo objects.
	 */
	private static void extractBasicVLANInfo(NWRequest response,
			DRNodeInfo node,
			Vector vlanIfIndices,
			Hashtable vlans)
	{
		NWInteger idValue;
		NWValueInfo status, descrValue, type;
		String index, vlanDescr;
		
		// Extract all the VLAN descriptions and indices.
		index = "";
		descrValue = new NWValueInfo();
		// index carries the last row read into the next call, so it must be updated from
		// descrValue at the top of the loop.
		while (response.nextGoodValue(VLAN_DESCR, 0, index, descrValue) == true)
		{
			index = descrValue.getIndex();
			// The raw value must be an NWDisplayString and the index a plain integer for parseInt
			// below; otherwise the cast or the parse throws.
			vlanDescr = ((NWDisplayString)descrValue.getRawValue()).toString();
			
			// Create our VLAN IfIndex handler... VLAN indices ARE the interface indices for themselves (!!)
			Integer vlanIfIndex = new Integer(Integer.parseInt(index));
			
			// Extract the vlan global identifier(id).
			status = new NWValueInfo();
			// Rows with no readable ID, or with a null value, are dropped entirely. Their ifIndex
			// never enters vlanIfIndices, so their stack and IP rows are ignored later.
			if(response.getValue(VLAN_ID, 0, index, status) == true)
			{
				if(status.getRawValue() != null)
				{					
					idValue = (NWInteger)status.getRawValue();
					
					// First see if this VLAN already exists (possibly from a previous node). If we find it, we need
					// to update the vlanIfIndex value to point to the current node's VLAN because this is probably
					// what occurs when a node is executed more than once. IfIndices change between runs. 
					NMVLANInfo vlan = getVLANFromID(vlans.values(), idValue.getInt());
					if (vlan == null)
					{
						// The specified VLAN isn't cached, so create a new VLAN info object for
						// it using the VLAN ID.
						vlan = new NMVLANInfo(idValue.getInt());
					}
					
					vlan.setName(vlanDescr);
					vlan.setIfIndex(vlanIfIndex);
					
					// We've got a vlan id - see if we can figure out the configured protocol types for
					// the VLAN's.  
					type = new NWValueInfo();
					
					// Get the type.  If we fail here, it's not really a big deal.  Trap it, ignore and carry on.
					if (response.getValue(VLAN_TYPE, 0, index, type) == true)
					{
						// Check that we can get protocol info out.  We want to ignore IP as we cover this off in
						// another context.  This prevents duplication of the IP protocol block in the VLAN info 
						// from the same VLAN (we get it once from VLAN SNMP and again from IP CTI).
						if (type.getValue().equals(VLAN_TYPE_IP) == false)
						{
							NMVLANProtocolInfo protocolInfo = getVLANProtocolInfo(type);
							// A VLAN met again under another ifIndex keeps each protocol once.
							if (protocolInfo != null && !hasProtocolType(vlan, protocolInfo.getType()))
							{
								// Add the protocol to the VLAN.
								vlan.addProtocolInfo(protocolInfo);
							}
						}
					}
					
					// Stored after protocol info is attached, under the row's ifIndex. The same
					// ifIndex is also recorded in vlanIfIndices so that later passes treat it as a
					// VLAN.
					vlans.put(vlanIfIndex, vlan);
					vlanIfIndices.add(vlanIfIndex);					
				}
			}
		}
	}
	
	/**
	 * Checks if a specified VLAN exists in a list of VLAN's.  Returns null
	 * if the VLAN wasn't found.
	 * 
	 * @param vlans The list of VLAN's to check through.
	 * @param vlanID The VLAN ID to check against the list.
	 * @return The VLAN object if its found, otherwise null.
	 */
	private static NMVLANInfo getVLANFromID(Collection vlans, int vlanID)
	{
		NMVLANInfo vlan = null;
		
		if (vlans != null)
		{
			// Iterate through all the VLANs and check the vlan ID.
			Iterator iVlans = vlans.iterator();
			while (iVlans.hasNext() == true)
			{
				NMVLANInfo v = (NMVLANInfo)iVlans.next();
				if (v.getId() == vlanID)
				{
					vlan = v;
					break;
				}
			}
		}
		
		return vlan;
	}

	/**
	 * Checks if a VLAN already carries a protocol of the specified type.
	 */
	private static boolean hasProtocolType(NMVLANInfo vlan, int type)
	{
		NMVLANProtocolInfo[] protocols = vlan.getProtocolInfo();
		for (int i = 0; protocols != null && i < protocols.length; i++)
		{
			if (protocols[i].getType() == type)
				return true;
		}
		return false;
	}

	/**
	 * Extract all the 802.1Q encapsulation interfaces from the SNMP response.
	 * The encapsulation list is keyed off of a "higher-layer" interface.
	 */
	private static void extractDot1QEncapsulations(NWRequest response, Vector vDot1QEncaps)
	{
		NWValueInfo encapsValue;
		String index;
		int encapsType;
		
		// Extract 802.1Q encapsulation list - i.e. a list of interfaces which
		// have had an 802.1Q tag applied.
		index = "";
		encapsValue = new NWValueInfo();
		while (response.nextGoodValue(VLAN_ENCAPSULATION_TYPE, 0, index, encapsValue) == true)
		{
			index = encapsValue.getIndex();
			// The raw value must be an NWInteger or the cast throws. Only type 2 rows are kept.
			encapsType = ((NWInteger)encapsValue.getRawValue()).getInt();
			
			// We want 802.1Q encapsulation (type 2), so reject anything else...
			if (encapsType == 2)
			{
				vDot1QEncaps.add(new Integer(Integer.parseInt(index)));
			}
		}
	}
	
	/**
	 * Extract the untagged (explicit) VLAN ID for all ports present in
	 * the node which are mapped to VLAN's.
	 */
	private static void extractPortVLANMembership(NWRequest response,
			DRPortInfo[] allPortsOnNode,
			Vector vlanIfIndices,
			Hashtable vlans,
			Vector vDot1QEncaps)
	{
		NWValueInfo ifStackValue;
		DRPortInfo[] ports = null;
		String index;
		Integer higher, lower, vlanIfIndex;
		Hashtable encapsToVLANMap = new Hashtable();
		Hashtable vlanToPortsMaps = new Hashtable();
		Hashtable encapsulationToPortsMap = new Hashtable();

		// Somewhere in here, we'll need to associate encapIfIndices with real IfIndex's
		// (iterate through final:initial orderings) then get all these ports
		// which have mappings to the encap IfIndices and bind them as tagged members
		// of that encap (specifying the VLAN, since encap's can belong to VLAN's).

		// Extract the ifIndex stack to which will allow us to discover the VLAN membership
		// of the basic L2 ports.
		index = "";
		ifStackValue = new NWValueInfo();
		while (response.nextGoodValue(IF_STACK_STATUS, 0, index, ifStackValue) == true)
		{
			// Find the "higher-layer" interface and "lower-layer" interfaces.
			index = ifStackValue.getIndex();
			// The stack index has the form "higher.lower"; for example "1001.3" gives higher 1001
			// and lower 3. An index with no dot makes indexOf return -1 and substring throw, and a
			// non-numeric part makes parseInt throw. Either one ends the whole extraction.
			String higherPart = index.substring(0, index.indexOf("."));
			higher = new Integer(Integer.parseInt(higherPart));
			
			String lowerPart = index.substring(index.indexOf(".") + 1, index.length());
			lower = new Integer(Integer.parseInt(lowerPart));
			
			// If we encounter a mapping whose higher-layer interface is a VLAN,
			// then we will use that mapping to determine the membership.
			if (vlanIfIndices.contains(higher) == true)
			{
				vlanIfIndex = higher;
				ports = null;
				
				// If the lower interface is an encapsulation type,
				// we record the mapping from the encapsulation, but use
				// this information later on for tagged ports.
				if (vDot1QEncaps.contains(lower) == true)
				{
					// If one encapsulation sits under several VLANs, the last row read wins.
					encapsToVLANMap.put(lower, vlanIfIndex);
				}
				else if ((ports = getPortsFromIfIndex(lower, allPortsOnNode)) != null)
				{
					// Get the vlan to port map.
					Vector untaggedPorts = (Vector)vlanToPortsMaps.get(vlanIfIndex);
					if (untaggedPorts == null)
					{
						untaggedPorts = new Vector();
						vlanToPortsMaps.put(vlanIfIndex, untaggedPorts);
					}
					
					// We have ports for the mapping of the "lower" index.
					// We also have a VLAN (identified by VLAN ifIndex), so 
					// the ports which belong to this VLAN are untagged for this VLAN.
					for (int p = 0; p < ports.length; p++)
					{
						untaggedPorts.add(ports[p]);
					}
					
					// We might need to ensure that the ports know their untagged VLAN 
					// ID explicitly.  I don't fully understand how it works in the
					// DMIB, but I suspect that this could prevent a problem when ports
					// do not support the VLAN-MIB, but do support VLAN awareness (i.e.
					// because they support VLAN CTI or through the existence of bridge
					// ports on the node.
					NMVLANInfo vlan = (NMVLANInfo)vlans.get(vlanIfIndex);
					if (vlan != null)
					{
						for (int p = 0; p < ports.length; p++)
						{
							// This changes the caller's port objects. A port stacked under several
							// VLANs keeps the ID from the last matching row.
							ports[p].setPortVLANId(vlan.getId());
						}
					}
				}
			}
			// If the higher interface is an encapsulation, then the lower
			// interface is part of the tagged set.
			else if (vDot1QEncaps.contains(higher) == true)
			{
				Integer encapsIfIndex = higher;
				if ((ports = getPortsFromIfIndex(lower, allPortsOnNode)) != null)
				{
					// The encapsulation map binds an encapsulation interface
					// index to a collection of ports.
					Vector taggedPorts = (Vector)encapsulationToPortsMap.get(encapsIfIndex);
					if (taggedPorts == null)
					{
						taggedPorts = new Vector();
						encapsulationToPortsMap.put(encapsIfIndex, taggedPorts);
					}
					
					// Add to it...
					for (int p = 0; p < ports.length; p++)
					{
						taggedPorts.add(ports[p]);
					}
				}
			}
		}
		
		// Now, we have to handle the VLAN -> Port mapping. That's quite easy. Simply iterate through each encapsulation
		// based port set we discovered. The encapsulation interfaces will tell us what VLAN they're mapped to.
		Iterator iter = vDot1QEncaps.iterator();
		while (iter.hasNext() == true)
		{
			Integer encapIfIndex = (Integer)iter.next();
			
			// Get any ports tagged to this encapsulation interface.
			Vector taggedPorts = (Vector)encapsulationToPortsMap.get(encapIfIndex);
			if (taggedPorts != null)
			{
				// Also, we will have been keeping an encapsulation to VLAN mapping previously.
				vlanIfIndex = (Integer)encapsToVLANMap.get(encapIfIndex);
				if (vlanIfIndex != null)
				{
					NMVLANInfo vlan = (NMVLANInfo)vlans.get(vlanIfIndex);
					if (vlan != null)
					{
						// Finally, associate each port with the current VLAN as a member.
						for (int i = 0; i < taggedPorts.size(); i++)
						{
							DRPortInfo taggedPort = (DRPortInfo)taggedPorts.elementAt(i);
							vlan.addMemberPort(taggedPort);
						}
					}
				}
			}
		}
		
		// Now we iterate through the untagged ports and we start to bind them to each VLAN we know about.
		iter = vlanIfIndices.iterator();
		// This pass must run after the tagged pass above, because it skips any port already added
		// as a member there. Swapping the two would let a port that also sits under an
		// encapsulation be recorded as untagged.
		while (iter.hasNext() == true)
		{
			vlanIfIndex = (Integer)iter.next();
			
			Vector untaggedPorts = (Vector)vlanToPortsMaps.get(vlanIfIndex);
			if (untaggedPorts != null)
			{
				NMVLANInfo vlan = (NMVLANInfo)vlans.get(vlanIfIndex);
				if (vlan != null)
				{
					DRPortInfo[] taggedPorts = vlan.getMemberPorts();
					for (int i = 0; i < untaggedPorts.size(); i++)
					{
						DRPortInfo untaggedPort = (DRPortInfo)untaggedPorts.elementAt(i);
						
						// Don't add any ports which have previously been added for this VLAN.
						// This is critical since untagged ports seem to be able to have this
						// sort of mapping (i.e. an ifStackStatus table entry for basic physical
						// layer interface, as well as for the encapsulating interface). This
						// means that, for VLAN 1, bridge ports aren't added.
						if (portListContainsPort(taggedPorts, untaggedPort) == false)
						{
							vlan.addMemberPort(untaggedPort);
							vlan.addUntaggedMemberPort(untaggedPort);
						}
					}
				}
			}
		}
	}
	/**
	 * Adds VLAN protocol info for ifStack mapped IP addresses.
	 */
	private static void extractVLANIPInfo(DRNodeInfo nodeInfo, Vector vlanIfIndices, Hashtable vlans)
	{
		Iterator ipAddrs;
		DRIpAddressInfo ipAddr = null;
		Integer ifIndex = null;
		NMVLANInfo vlan = null;
		
		// Only nodes with capability bit 8 set are handled here.
		if ((nodeInfo.getCapabilities() & 8) != 0)
		{
			// Ensure VLANs supporting Layer 3 protocols, e.g. IP, are populated correctly.
			
			// Test to see if any of the IP addresses we discovered belong to VLANs.
			ipAddrs = nodeInfo.getIpAddresses().iterator();
			while (ipAddrs.hasNext() == true)
			{
				ipAddr = (DRIpAddressInfo)ipAddrs.next();
				// Boxed because vlanIfIndices and vlans hold Integer keys; contains and get
				// compare by value through Integer.equals.
				ifIndex = new Integer(ipAddr.getIf());
				
				// We only care about the VLAN IP addresses...
				if (vlanIfIndices.contains(ifIndex) == true)
				{
					// vlans and vlanIfIndices are filled together in extractBasicVLANInfo, so this
					// lookup finds the VLAN whenever the contains check passed.
					vlan = (NMVLANInfo)vlans.get(ifIndex);
					if (vlan != null)
					{
						// Save the IP protocol info in the VLAN that the address belongs to
						vlan.addProtocolInfo(new NMVLANProtocolInfo(ipAddr));
					}
				}
			}
		}
	}

	/**
	 * A replacement to the Collection.contains() method which compares the ifIndex values
	 * of ports in the specified collection rather than comparing object references. This
	 * is necessary because the list of ports passed to this class is not necessarily
	 * the same as the list of ports in the DRPortInfo array that we were given.
	 */
	private static boolean portListContainsPort(DRPortInfo[] ports, DRPortInfo port)
	{
		boolean contains = false;
		
		if (ports != null)
		{
			for (int i = 0; i < ports.length; i++)
			{
				// Ports match by ifIndex only, not by object, so distinct DRPortInfo objects for
				// the same interface count as the same port.
				if (ports[i].getIfIndex() == port.getIfIndex())
				{
					contains = true;
					break;
				}
			}
		}
		
		return contains;
	}
	
	/**
	 * Returns all ports which match the ifIndex given from the allPortsOnNode
	 * array. Trunk ports whose trunkID match the specific ifIndex given
	 * will also be returned by this routine.
	 */
	private static DRPortInfo[] getPortsFromIfIndex(int ifIndex, DRPortInfo[] ports)
	{
		Vector portsFound = new Vector(5);
		
		if (ports != null)
		{
			for (int i = 0; i < ports.length; i++)
			{
				// For example, given a port at ifIndex 5 and ports at ifIndex 1 and 2 whose trunk
				// ID is 5, a lookup of 5 returns all three. The else-if adds a port only once,
				// even when both its ifIndex and its trunk ID match.
				if (ports[i].getIfIndex() == ifIndex)
				{
					portsFound.add(ports[i]);
				}
				// If the ifIndex matches the trunk ID for any ports (trunk members),
				// then we will consider them part of the collection...
				else if (ports[i].getTrunkID() == ifIndex)
				{
					portsFound.add(ports[i]);
				}
			}
		}
		
		// Return the matches; the array is empty if there were none
		return (DRPortInfo[])portsFound.toArray(new DRPortInfo[0]);
	}	
}
