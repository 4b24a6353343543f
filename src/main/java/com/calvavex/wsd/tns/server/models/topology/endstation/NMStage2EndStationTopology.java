/*
 * Finds the port of each MAC address through slot and port tables indexed by the MAC itself, for
 * stage-2 topology. createStage2TopologyReq asks for both tables at an index built from each MAC.
 * populatePortMacInfoArray then calls getPortIndexForMac, which reads both values back at the
 * index from getESTableIndex and joins them as "slot.port". Both lookup helpers are protected, so
 * a subclass can replace them.
 */
package com.calvavex.wsd.tns.server.models.topology.endstation;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

public class NMStage2EndStationTopology extends STStage2SnmpTopologyElement
    implements NMStage2TopologyInterface
{

    static String MACPORT_SLOTNUMBER =  "esSlotNumber";
    static String MACPORT_PORTNUMBER =  "esPortNumber";

    protected NWRequest createStage2TopologyReq(DRSortedList macList)
    {
        NWRequest req = createRequest();

        for (int i = 0; i < macList.size(); i++)
        {
            // The index is a leading 1 followed by the six MAC bytes; for a MAC of any other
            // length those six bytes stay zero.
            byte[] index = new byte[7];
            byte[] mac = ((DRMacAddress)macList.elementAt(i)).getValue();
            index[0] = 1;
            if (mac.length == 6)
            {
                for (int n = 0; n < mac.length; n++)
                {
                    index[n + 1] = mac[n];
                }
            }

            // The request uses decrementIndex of this index with mode 1, while getPortIndexForMac
            // reads the answers back at the undecremented index from getESTableIndex.
            long[] decrementedIndex = decrementIndex(index);
            NWObjectID decIndexObjID  =  new NWObjectID(decrementedIndex);
            req.addAttribute(MACPORT_SLOTNUMBER, 1, decIndexObjID, null, 0);
            req.addAttribute(MACPORT_PORTNUMBER, 1, decIndexObjID, null, 0);
        }

        return req;
    }

    protected void populatePortMacInfoArray(DRPortMacInfo[] portMacInfoArray,
                                            DRMacAddress macAddress,
                                            NWRequest req,
                                            DRPortInfo[] portList)
    {
        // When no port index is found, the array is left unchanged.
        String portIndex = getPortIndexForMac(macAddress, req);
        if (portIndex != null)
        {

            int arrayIndex = portIndexToArrayIndex(portMacInfoArray, portIndex, portList);

            if (arrayIndex != -1)
                portMacInfoArray[arrayIndex].add(macAddress);
        }
    }

    protected NWObjectID getESTableIndex(DRMacAddress macAddress)
    {
        long[] index = new long[7];
        byte[] mac =  macAddress.getValue();
        index[0] = 1;

        if (mac.length == 6)
        {
            for (int i = 0; i < mac.length; i++)
            {
                // Masking keeps each byte unsigned, so MAC byte 0xFE becomes 254 instead of -2.
                index[i + 1] = mac[i] & 0xff;
            }
        }

        NWObjectID objID = new NWObjectID(index);

        return objID;
    }

    protected String getPortIndexForMac(DRMacAddress  macAddress, NWRequest req)
    {
        String portIndex = null;

        NWObjectID index = getESTableIndex(macAddress);
        NWValueInfo slotValInfo = new NWValueInfo();
        if (req.getValue(MACPORT_SLOTNUMBER, 0, index, slotValInfo))
        {
            NWValueInfo portValInfo = new NWValueInfo();
            if (req.getValue(MACPORT_PORTNUMBER, 0, index, portValInfo))
            {
                // Both values are needed, and slot 3 with port 12 gives "3.12".
                portIndex = (new StringBuffer()).append(slotValInfo.getValue()).append(".").append(portValInfo.getValue()).toString();
            }
        }

        return portIndex;
    }
}
