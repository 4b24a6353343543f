package com.calvavex.wsd.tns.server.models.topology.hostextension;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Enumeration;
import java.util.Vector;

public class NMStage1HostExtensionTopology extends STStage1SnmpTopologyElement implements NMStage1TopologyInterface
{
	static final String PORT_TO_MAC  = "hostPhyAddress";
	static final int    GET_NEXT_SCOPE = 2;
	static final String TABLE_INDEX = "0";


	/**
	 * Create the request object to send to the GetHandler to process.
	 */
	protected NWRequest createStage1TopologyReq(DRPortInfo[] portList)
	{
		NWRequest req = createRequest();
		// The whole hostPhyAddress table is requested; portList does not narrow it.
		req.addAttribute(PORT_TO_MAC, -1, TABLE_INDEX, null, 0);
		return req;
	}

	/** Populate the Mac Address list. The first MAC address found for a port
	 *  is stored; a port on which more than one MAC address is found is marked
	 *  as having multiple MAC addresses.
	 */
	protected void populateMacList(DRMacAddress[] macList, NWRequest req, DRPortInfo[] portList)
	{
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		// Each call continues after the previous record's index; "" starts at the first record.
		while (req.nextGoodValue(PORT_TO_MAC, 0, index, valInfo))
		{
			// Get the information related to one record in the table.
			index = valInfo.getIndex();
			String macAddress = valInfo.getValue();

			// Parse out the port index: the two components before the last one.
			String portIndex = index.substring(0, index.lastIndexOf("."));
			portIndex = portIndex.substring(portIndex.lastIndexOf(".", portIndex.lastIndexOf(".")-1)+1);

			int arrayIndex = portIndexToArrayIndex(portList, portIndex);
			if (arrayIndex != -1)
			{
				// macList must line up with portList by position. A port already set to
				// MULTIPLE_MACADDR_SEEN does not match NO_MACADDR_SEEN, so it stays that way.
				if (macList[arrayIndex].compareTo(new DROctetString(NMTopologyElement.NO_MACADDR_SEEN)) == 0)
				{
					macList[arrayIndex].setValue(macAddress);
				}
				else
				{
					macList[arrayIndex].setValue(NMTopologyElement.MULTIPLE_MACADDR_SEEN);
				}
			}
		}
	}

	/** Update the query cache when doing a populateMacList call
	 *
	 *  Get the ports used by the device, then get the MACs seen on those ports.
	 */
	protected void updateCache(NWRequest req, Integer vlanID)
	{
		// A missing VLAN id is cached as VLAN 1.
		if (vlanID == null)
			vlanID = new Integer(1);

		NMSizingInterface sizingIf = getSizingIf();
		// Returning before the flag is set means the bridge table is never marked as cached here.
		if (sizingIf == null || m_cache == null)
			return;

		// The entire bridge table is going to be loaded into the cache.
		m_cache.setEntireBridgeTableCached(true);
		Vector cacheMacList = new Vector();

		DRPortInfo[] portList = null;

		// Get the ports for each context ("*" means all ports).
		Enumeration enumContext = m_context.getItems();
		while (enumContext.hasMoreElements())
		{
			String context = (String) enumContext.nextElement();
			portList = null;
			if (context.equals("*"))
			{
				portList = sizingIf.getAllPortsInfo();
			}
			else
			{
				DRUnitInfo unitInfo = sizingIf.getUnitInfo(context);
				if (unitInfo != null)
					portList = sizingIf.getPortsInfo(unitInfo);
			}

			if (portList == null)
				continue;

			// Start with an empty index string
			String index = "";

			NWValueInfo valInfo = new NWValueInfo();
			// The whole table is walked again for every context, starting from the first record.
			while ((req.nextGoodValue(PORT_TO_MAC, 0, index, valInfo)) && (portList != null))
			{
				// Get the information related to one record in the table.
				index = valInfo.getIndex();
				String macAddress = valInfo.getValue();

				// Parse out the port index: the two components before the last one.
				String portIndex = index.substring(0, index.lastIndexOf("."));
				portIndex = portIndex.substring(portIndex.lastIndexOf(".", portIndex.lastIndexOf(".")-1)+1);

				int arrayIndex = portIndexToArrayIndex(portList, portIndex);
				if (arrayIndex != -1)
				{
					DRMacAddress mac = new DRMacAddress();
					mac.setValue(macAddress);
					// Every MAC on a port is cached, unlike populateMacList, which collapses a
					// port to one value.
					m_cache.setCacheInfo(mac, portList[arrayIndex], vlanID);
				}
			}
		}
	}
}
