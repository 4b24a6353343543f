/*
 * Builds VLAN records from the 802.1Q current egress, untagged and status tables, then runs a
 * second pass over the static-name table to name the VLANs already built. Port bitmasks become
 * port objects by turning each set bit into a port number, mapping it to an ifIndex through the
 * parent class, and matching that against the node's ports or their trunk IDs.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Iterator;
import java.util.Vector;

public class Switch38XXDot1QVLANSizing extends Dot1QVLANSizing
{
	public static NMVLANInfo[] extractVLANInfoFromResponse(NWRequest req, DRNodeInfo nodeInfo,
		DRPortInfo[] allPortsOnNode)
	{
		Vector vlans = new Vector();
		
		String vlanIndex = "";
		NWValueInfo egressBitmask = new NWValueInfo();
		while (req.nextGoodValue("dot1qVlanCurrentEgressPorts", 0, vlanIndex, egressBitmask)) {
			// The full row index is kept so that the untagged and status lookups use the same row
			// and the next step continues after it.
			vlanIndex = egressBitmask.getIndex();
			
			// get global id for VLAN
			String globalID = egressBitmask.getIndex();
			// The VLAN id is the part after the first dot of the index. For example, "0.12" gives
			// 12. With no dot, indexOf returns -1 and the whole index is parsed.
			globalID = globalID.substring(globalID.indexOf(".") + 1, globalID.length());
			int id = Integer.parseInt(globalID);
			
			// create a new vlan
			NMVLANInfo vlan = new NMVLANInfo(id);
			
			// add vlan to list
			vlans.add(vlan);
			
			// get bitmask
			NWOctetString portList = (NWOctetString)egressBitmask.getRawValue();
			DRPortInfo[] memberPorts = getPortsFromBitmask(portList, allPortsOnNode, req); 
			
			// add ports to vlan
			for (int port = 0; port < memberPorts.length; port++) {
				vlan.addMemberPort(memberPorts[port]);
			}
			
			// get untagged ports
			NWValueInfo untaggedBitmask = new NWValueInfo();
			if (req.getValue("dot1qVlanCurrentUntaggedPorts", 0, vlanIndex, untaggedBitmask)) 
			{
				// With no untagged value the VLAN keeps its member ports but gets no untagged
				// ports.
				if (untaggedBitmask.getRawValue() != null) {
					portList = (NWOctetString)untaggedBitmask.getRawValue();
				
					DRPortInfo[] unatggedMemberPorts = getPortsFromBitmask(portList, allPortsOnNode, req);
					for (int port = 0; port < unatggedMemberPorts.length; port++) {
						vlan.addUntaggedMemberPort(unatggedMemberPorts[port]);
					}
				}
			}
			
			// set origin
			NWValueInfo status = new NWValueInfo();
			if (req.getValue("dot1qVlanStatus", 0, vlanIndex, status)) {
				if (status.getRawValue() != null) {
					NWInteger statusValue = (NWInteger)status.getRawValue();
					// Status 2 maps to origin 1, status 3 to origin 2, and anything else to 3.
					// When the status row is missing, no origin is set.
					int origin = 3;
					if (statusValue.getInt() == 2) {
						origin = 1;
					}
					else if (statusValue.getInt() == 3) {
						origin = 2;
					}
					vlan.setOrigin(origin);
				}
			}
		}
		
		vlanIndex = "";
		NWValueInfo name = new NWValueInfo();
		// Names are indexed by the plain VLAN id. A name whose id matches no VLAN from the egress
		// walk is ignored, and a VLAN with no name row gets no name here.
		while (req.nextGoodValue("dot1qVlanStaticName", 0, vlanIndex, name)) {
			vlanIndex = name.getIndex();
			int vid = Integer.parseInt(vlanIndex);
			NWOctetString nameValue = (NWOctetString)name.getRawValue();
			nameValue = (NWOctetString)nameValue.clone();
			Iterator iter = vlans.iterator();
			while (iter.hasNext()) {
				NMVLANInfo vlan = (NMVLANInfo)iter.next();
				if (vlan.getId() == vid) {
					vlan.setName(nameValue.toDisplayString());
					break;
				}
			}
		}
		
		// return vlans
		return (NMVLANInfo[])vlans.toArray(new NMVLANInfo[0]);
	}
	
	protected static DRPortInfo[] getPortsFromBitmask(NWOctetString bitmask, DRPortInfo[] allPortsOnNode,
		NWRequest response)
	{
		Vector ports = new Vector();
		byte[] bytes = bitmask.getValue();
		
		int portNum = 0;
		for (int group = 0; group < bytes.length; group++) {
			int groupOf8Ports = bytes[group] & 0x00FF;
			// Bits are read most significant first, so bit 7 of byte 0 is port 1. For example,
			// byte 1 with value 0x40 sets bit 6, which gives port 8 + 2 = 10.
			for (int bit = 7; bit >= 0; bit--) {
				// get port number
				// port number is 1 higher than index in bitmask
				portNum += 1;
				
				// shift it over to ones place and clear bits
				int portValue = (groupOf8Ports >>> bit) & 0x0001;
				if (portValue != 0) {
					int ifIndex = Dot1QVLANSizing.getIfIndexForPortNumber(response, portNum);
					
					for (int port = 0; port < allPortsOnNode.length; port++) {
						// check for trunk port
						DRPortInfo portInfo = allPortsOnNode[port];
						int trunkIfIndex = portInfo.getTrunkID();
						// A port whose trunk ID equals the ifIndex is taken, so one set bit can
						// add every port of that trunk. Otherwise the port's own ifIndex must
						// match.
						if (trunkIfIndex != -1 && (trunkIfIndex == ifIndex)) {
							ports.add(allPortsOnNode[port]);
						}
						// check ifindex 
						else if (portInfo.getIfIndex() == ifIndex) {
							ports.add(allPortsOnNode[port]);
						}
					}
				}
			}
		}
		
		return (DRPortInfo[])ports.toArray(new DRPortInfo[0]);
	}
}
