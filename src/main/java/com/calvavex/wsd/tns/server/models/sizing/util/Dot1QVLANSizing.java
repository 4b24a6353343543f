package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.vlan.dot1Q.Dot1QConsts;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 * The base class for sizing 802.1Q VLAN data.
 */
public class Dot1QVLANSizing implements Dot1QConsts   
{
	/** the mib variables used in VLAN sizing */
	private static final String DOT1D_BASE_IF_INDEX = "dot1dBasePortIfIndex";
	private static final String TABLE_INDEX ="0";

	/**
	 * This method add required 802.1Q VLAN MIB attributes to snmp request.
	 * 
	 * @param req - the request object
	 */
	public static void addVLANAttributesToSizingRequest(NWRequest req) 
	{
		// Every attribute read in this class must be requested here. If one is left out,
		// extractVLANInfoFromResponse, getPortVLANId and the port lookups find nothing.
		req.addAttribute("dot1qVlanCurrentEgressPorts",-1,TABLE_INDEX,null,0);
		req.addAttribute("dot1qVlanCurrentUntaggedPorts",-1,TABLE_INDEX,null,0);
		req.addAttribute("dot1qVlanStatus",-1,TABLE_INDEX,null,0);
		req.addAttribute("dot1qVlanStaticName",-1,TABLE_INDEX,null,0);
		req.addAttribute("dot1qPvid",-1,TABLE_INDEX,null,0);
		// This maps bridge port numbers to ifIndex values, which turns bitmask positions and
		// dot1qPvid rows into ports.
		req.addAttribute(DOT1D_BASE_IF_INDEX,-1,TABLE_INDEX,null,0);
	}

	/**
	 * This methods extracts VLAN data from sizing data.
	 * 
	 * @param req - the request object containing the sizing data
	 * @param nodeInfo - the data repository info object for the node.
	 * @param allPortsOnNode - list of all ports on the node.
	 * @return - an array of VLAN info objects found on the node.
	 */
	public static NMVLANInfo[] extractVLANInfoFromResponse(NWRequest req, DRNodeInfo nodeInfo, DRPortInfo[] allPortsOnNode) 
	{
		// This holds one NMVLANInfo per egress row, in walk order; names are attached afterwards
		// by matching the VID.
		Vector vlans = new Vector();

		// Get vlan egress ports (vid.portbitmask)
		NWValueInfo egressBitmask = new NWValueInfo();
		String vlanIndex = "";
		while(req.nextGoodValue("dot1qVlanCurrentEgressPorts",0,vlanIndex,egressBitmask)) 
		{
			// Each call is given the index returned by the previous one, so the walk moves on
			// instead of returning the same row again.
			vlanIndex = egressBitmask.getIndex();    
			String globalID = egressBitmask.getIndex();        
			// The egress table is indexed by <timeMark>.<vid>, so "0.100" gives VID 100. If there
			// is no ".", indexOf returns -1 and the whole index is parsed.
			globalID = globalID.substring(globalID.indexOf(".") + 1, globalID.length());
			int id = Integer.parseInt(globalID);
			NMVLANInfo vlan = new NMVLANInfo(id);
			vlans.add(vlan);

			NWOctetString portList = (NWOctetString) egressBitmask.getRawValue();              
			DRPortInfo[] memberPorts = getPortsFromBitmask(portList,allPortsOnNode,req);              
			for(int port=0; port<memberPorts.length; ++port)   
				vlan.addMemberPort(memberPorts[port]);                
			// Get egress ports untagged member ports
			NWValueInfo untaggedBitmask = new NWValueInfo();
			// The lookup uses the full egress index, so the untagged and status rows must carry
			// the same index. A missing or null row leaves the VLAN with no untagged ports or no
			// origin.
			if(req.getValue("dot1qVlanCurrentUntaggedPorts",0,vlanIndex,untaggedBitmask) &&
					(untaggedBitmask.getRawValue() != null)) 
			{
				portList = (NWOctetString) untaggedBitmask.getRawValue();                
				DRPortInfo[] unatggedMemberPorts = getPortsFromBitmask(portList,allPortsOnNode,req);                
				for(int port=0; port<unatggedMemberPorts.length; ++port)                    
					vlan.addUntaggedMemberPort(unatggedMemberPorts[port]);                
			}
			NWValueInfo status = new NWValueInfo();
			if(req.getValue("dot1qVlanStatus",0,vlanIndex,status) &&
					(status.getRawValue() != null)) 
			{
				// map dot1qVlanStatus (2 = permanent, 3 = dynamic) to the VLAN origin
				NWInteger statusValue = (NWInteger) status.getRawValue();                
				// Any status other than 2 or 3 keeps origin 3.
				int origin = 3;
				if(statusValue.getInt() == 2)                  
					origin = 1;                
				else if(statusValue.getInt() == 3)  
					origin = 2;
				vlan.setOrigin(origin);
			}                 
		}

		// Get vlan names
		vlanIndex = "";
		NWValueInfo name = new NWValueInfo();
		while(req.nextGoodValue("dot1qVlanStaticName",0,vlanIndex,name)) 
		{
			vlanIndex = name.getIndex();    
			// The name table index is the VID alone, with no time mark, unlike the egress index.
			int vid = Integer.parseInt(vlanIndex);
			NWOctetString nameValue = (NWOctetString) name.getRawValue();
			nameValue = (NWOctetString) nameValue.clone();
			// This is a linear search: only the first VLAN with a matching ID gets the name, and
			// names for VIDs with no egress row are dropped.
			for(Iterator iter = vlans.iterator(); iter.hasNext();) 
			{
				NMVLANInfo vlan = (NMVLANInfo) iter.next();
				if(vlan.getId() == vid) 
				{
					vlan.setName(nameValue.toDisplayString());
					break;
				}
			}                
		}

		return (NMVLANInfo[]) vlans.toArray(new NMVLANInfo[0]);                
	}

	/**
	 * This method extracts the ports from the bitmask that are set to true.
	 * each bit represents one port.
	 * 
	 * @param bitmask - the bitmask
	 * @param allPortsOnNode - an array of all the ports found on the node.
	 * @param response - the response object containing the port mib data.
	 * @return - returns the array of ports that are enabled in the bitmask.
	 * 
	 * @see NWRequest
	 */
	protected static DRPortInfo[] getPortsFromBitmask(NWOctetString bitmask, DRPortInfo[] allPortsOnNode, NWRequest response) 
	{
		Vector ports = new Vector();
		byte[] bytes = bitmask.getValue();        
		int portNum = 0;
		for (int group=0; group<bytes.length; ++group) 
		{
			// Masking with 0xFF stops sign extension, so a byte such as 0x80 reads as 128 and its
			// top bit is seen.
			int groupOf8Ports = bytes[group] & 0xFF;
			// Ports are numbered from the most significant bit, so bytes {0x80, 0x01} select ports
			// 1 and 16.
			for (int bit=7; bit>=0; --bit) 
			{
				++portNum;
				int portValue = ((groupOf8Ports >>> bit) & 0x01);                    
				// if a bitset is set then find the port.
				if(portValue != 0) 
				{ 				                        
					// A port number with no dot1dBasePortIfIndex row yields -1.
					int ifIndex = getIfIndexForPortNumber(response,portNum);                        
					// add every port with this ifIndex
					for(int port=0; port<allPortsOnNode.length; ++port) 
					{
						// Several node ports can share one ifIndex, and all of them are added.
						if(allPortsOnNode[port].getIfIndex() == ifIndex)
							ports.add(allPortsOnNode[port]);
					}
				}
			}
		}
		return (DRPortInfo[]) ports.toArray(new DRPortInfo[0]);                
	}

	/**
	 * This method get gets the port vlan id for a particular port on the node.
	 * 
	 * @param response - the request object that contains the sized node data
	 * @param portIfIndex - the ifIndex number of the port that we want the  vlan id from.
	 * @return - returns the vlan id for the port.
	 */
	public static int getPortVLANId(NWRequest response, int portIfIndex) 
	{
		// The result stays -1 when the port has no dot1qPvid value.
		int pvid = -1;
		int portNumber = getPortNumberForIfIndex(response, portIfIndex);
		NWValueInfo pvidValue = new NWValueInfo();
		if(response.getValue("dot1qPvid",0,Integer.toString(portNumber),pvidValue) &&
				(pvidValue.getRawValue() != null)) 
			pvid = ((NWInteger) pvidValue.getRawValue()).getInt();        
		return pvid;                
	}

	/**
	 * This method determines the ifindex number for a particular 
	 * port number.
	 * 
	 * @param response - the request object with the port mib data
	 * @param portNumber - the port number that you want to know the
	 * ifindex for.
	 * @return - returns the ifindex of the port number given, or -1.
	 */
	protected static int getIfIndexForPortNumber(NWRequest response, int portNumber) 
	{
		int ifIndex = -1;
		NWValueInfo value = new NWValueInfo();
		if(response.getValue(DOT1D_BASE_IF_INDEX,0,Integer.toString(portNumber),value) &&
				(value.getRawValue() != null)) 
			ifIndex = ((NWInteger) value.getRawValue()).getInt();
		return ifIndex;
	}

	/**
	 * This method determines the port number for a particular 
	 * ifIndex.
	 * 
	 * @param response - the request object with the port mib data
	 * @param ifIndex - the ifindex that you want to know the port 
	 * number for.
	 * @return - returns the port number of the ifindex number given, or -1.
	 */
	protected static int getPortNumberForIfIndex(NWRequest response, int ifIndex) 
	{
		int portNum = -1;        
		NWValueInfo value = new NWValueInfo();
		String index = "";
		while(response.nextGoodValue(DOT1D_BASE_IF_INDEX,0,index,value)) 
		{            
			// The index must advance before the null check; otherwise the continue would restart
			// the walk from the same index.
			index = value.getIndex();
			if(value.getRawValue() == null)
				continue;
			int portIfIndex = ((NWInteger) value.getRawValue()).getInt();                
			if(portIfIndex == ifIndex) 
			{
				// Only the first row with a matching ifIndex counts; the result is -1 if none
				// matches.
				portNum = Integer.parseInt(index);
				break;
			}
		}        
		return portNum;                
	}
}
