/*
 * Builds an SNMP request for the bridge-port tables and turns its answers into one MAC entry per
 * port for stage-1 topology, while reporting no port groups. createStage1TopologyReq asks for the
 * whole port-to-ifIndex table plus one MAC row per port number. populateMacList then reads that
 * same request, joining each MAC row to its port through the ifIndex table and
 * ifIndexToArrayIndex. getPortGroups sends no request.
 */
package com.calvavex.wsd.tns.server.models.topology.bridgeport;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Vector;

public class NMStage1BridgePortTopology extends STStage1SnmpTopologyElement
    implements NMStage1TopologyInterface
{

    static final String PORT_IF_INDEX = "swSysBridgePortIfIndex";
    static final String MAC_ADDRESS = "swSysBridgePortAddressRemoteAddress";
    static final String TABLE_INDEX = "0";
    static final String BRIDGE_INDEX = "1";

	protected NWRequest createStage1TopologyReq(DRPortInfo[] portList)
    {
        NWRequest req = createRequest();
        req.addAttribute(PORT_IF_INDEX, -1,
                       TABLE_INDEX, null, 0);
		// Without sizing data the request carries only the ifIndex table, so populateMacList finds
		// no MAC rows.
		NMSizingInterface sizingIf = getSizingIf();
		if (sizingIf != null)
		{
	        for (int i = 1; i <= sizingIf.getNumPorts(); i++)
	        {
	            // Port numbers run from 1 to getNumPorts inclusive; with 3 ports the MAC rows
	            // asked for are "1.1", "1.2" and "1.3".
	            String index = (new StringBuffer(BRIDGE_INDEX)).append(".").
	                           append(i).toString();
	            req.addAttribute(MAC_ADDRESS, 2, index, null, 0);
	        }
    	}
        return req;
    }

	protected void populateMacList(DRMacAddress[] macList,
									NWRequest req,
									DRPortInfo[] portList)
	{
		String macAddress = "";
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		while (req.nextGoodValue(MAC_ADDRESS, 0, index, valInfo) == true)
		{
			// The row index is saved before getValue below reuses valInfo, so the next pass
			// resumes from this MAC row and not from the ifIndex row.
			index = valInfo.getIndex();
			macAddress = valInfo.getValue();
			// Dropping the last index part gives the bridge-port row, so "1.3.7" becomes "1.3"; an
			// index with no dot would make substring throw.
			String bridgePortIndex = index.substring(0, index.lastIndexOf("."));
            
			if (req.getValue(PORT_IF_INDEX, 0, bridgePortIndex, valInfo) == true)
			{
				// A non-numeric ifIndex value would throw NumberFormatException here.
				int ifIndex = Integer.valueOf(valInfo.getValue()).intValue();
				int arrayIndex = ifIndexToArrayIndex(portList, ifIndex);
				if (arrayIndex != -1)
				{
					// The first MAC seen on a port is stored; any further MAC turns the entry into
					// the multiple-MAC marker, so a port never holds a list.
					if (macList[arrayIndex].compareTo(
                            new DROctetString(NMTopologyElement.NO_MACADDR_SEEN)) == 0)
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
	}

	/**
	 * @param subnets           Networks
	 * @param targetObj         Target Object
	 * @param targetData        Target Data
	 * @param queue             Command Queue to be used.
	 */
	public Vector getPortGroups(
			Vector subnets,
			NMStage1TopologyEventInterface targetObj,
			Object targetData,
			CMCommandQueue queue)
	  {
      /*
       * report an empty port grouping
       * through the callback object
       */
      NMGetPortGroupsEvent groupEvent;
	  // Null is passed to the event as the group list, with a count of 0, and is also what this
	  // method returns.
	  Vector portGroupVect=null;

      groupEvent = new NMGetPortGroupsEvent
      (queue, targetObj, targetData, portGroupVect, 0);
      groupEvent.execute();

	  return portGroupVect;
    }
}
