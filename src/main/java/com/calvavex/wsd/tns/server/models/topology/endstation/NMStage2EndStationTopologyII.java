package com.calvavex.wsd.tns.server.models.topology.endstation;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

/**
 * End-station variant that adds a port address table fallback for MACs whose slot and port values
 * are missing.
 */
public class NMStage2EndStationTopologyII extends NMStage2EndStationTopology
    implements NMStage2TopologyInterface
{

    static String PORTMAC_ADDRESS =  "ecPortAddress";

    protected NWRequest createStage2TopologyReq(DRSortedList macList)
    {
        NWRequest req = createRequest();

        int mlsize = macList.size();
        for (int i = 0; i < mlsize; i++)
        {
            // Slot and port are read at the exact MAC index. The port address table is walked
            // whole from "0"; adding it once per MAC still requests it once.
            NWObjectID index = getESTableIndex((DRMacAddress)macList.elementAt(i));
            req.addAttribute(MACPORT_SLOTNUMBER, 0, index, null, 0);
            req.addAttribute(MACPORT_PORTNUMBER, 0, index, null, 0);
            req.addAttribute(PORTMAC_ADDRESS, -1,
                                              "0", null, 0);
        }

        return req;
    }

    /*
    * Falls back to the port address table when the index-based
    * slot/port tables give no port for the mac-address.
    */
     
    protected String getPortIndexForMac(DRMacAddress  macAddress, NWRequest req)
    {
        String portIndex = null;

        portIndex = super.getPortIndexForMac(macAddress, req);
        
        if (portIndex == null) 
        {
			NWValueInfo valInfo = new NWValueInfo();
		
			// Good entries after "0" are compared in turn until one matches. The comparison is
			// case-insensitive against macAddress.toString().
			String nextIndex = "0";
			while (portIndex == null && req.nextGoodValue(PORTMAC_ADDRESS, 0, nextIndex, valInfo) == true)
			{
				String mac = valInfo.getValue();
				nextIndex = valInfo.getIndex();
		
				if (mac.equalsIgnoreCase(macAddress.toString()) == true)
				{
					 portIndex = valInfo.getIndex();
					 // The port index is everything before the last dot of the entry's index.
					 portIndex = portIndex.substring(0, portIndex.lastIndexOf("."));
				}
			}
        }
        return portIndex;
    }
}
