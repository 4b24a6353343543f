/*
 * Finds the port on which one given MAC address was seen, using the bridge-port tables, for
 * stage-2 topology. createStage2TopologyReq requests both tables whole, whatever the MAC list
 * holds. populatePortMacInfoArray scans the MAC table for that one address and records it against
 * the port it reaches through the ifIndex table.
 */
package com.calvavex.wsd.tns.server.models.topology.bridgeport;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

public class NMStage2BridgePortTopology extends STStage2SnmpTopologyElement
    implements NMStage2TopologyInterface
{

	static final String PORT_IF_INDEX = "swSysBridgePortIfIndex";
    static final String MAC_ADDRESS = "swSysBridgePortAddressRemoteAddress";
    static final String TABLE_INDEX = "0";

	public NMStage2BridgePortTopology()
	{
		setStage2SnmpGetThrottle(65535);
	}

	protected NWRequest createStage2TopologyReq(DRSortedList macList)
	{
        NWRequest req = createRequest();
        req.addAttribute(PORT_IF_INDEX, -1,
                       TABLE_INDEX, null, 0);
        req.addAttribute(MAC_ADDRESS, -1,
                      TABLE_INDEX, null, 0);
        return req;
    }

	protected void populatePortMacInfoArray(DRPortMacInfo[] portMacInfoArray,
										    DRMacAddress macAddress,
											NWRequest req,
											DRPortInfo[] portList)
	{
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		while (req.nextGoodValue(MAC_ADDRESS, 0, index, valInfo) == true)
		{
			// The index is saved before getValue reuses valInfo, so the scan resumes from this MAC
			// row.
			index = valInfo.getIndex();
			DRMacAddress currMacAddress = new DRMacAddress();
			currMacAddress.setValue(valInfo.getValue());
			if (currMacAddress.equals(macAddress) == false)
			{
				continue;
			}
			String bridgePortIndex = index.substring(0, index.lastIndexOf("."));
			if (req.getValue(PORT_IF_INDEX, 0, bridgePortIndex, valInfo) == true)
			{
			    int ifIndex = Integer.valueOf(valInfo.getValue()).intValue();
				// Only the first matching row that maps to a listed port is recorded, and the
				// break stops the scan there; a match whose port is not in the list lets the scan
				// continue.
				int arrayIndex =  ifIndexToArrayIndex(portMacInfoArray, ifIndex, portList);

				if (arrayIndex != -1)
				{
					portMacInfoArray[arrayIndex].add(macAddress);
					break;
				}
			}
		}
	}
}
