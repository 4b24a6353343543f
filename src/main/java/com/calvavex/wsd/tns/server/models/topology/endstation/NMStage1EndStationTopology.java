/*
 * Reads a port-address table over SNMP to learn which MAC addresses sit on which ports, for
 * stage-1 topology. createStage1TopologyReq asks for the whole table. populateMacList fills one
 * MAC slot per port from it, and updateCache writes each MAC-to-port pair it finds into m_cache
 * for every context in m_context. Row indexes carry the port index in all parts but the last, and
 * portIndexToArrayIndex matches that against the port list.
 */
package com.calvavex.wsd.tns.server.models.topology.endstation;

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

public class NMStage1EndStationTopology extends STStage1SnmpTopologyElement
    implements NMStage1TopologyInterface
{
	static String PORTMAC_ADDRESS =  "ecPortAddress";
    static final String TABLE_INDEX = "0";


	protected NWRequest createStage1TopologyReq(DRPortInfo[] portList)
    {
        NWRequest req = createRequest();
        req.addAttribute(PORTMAC_ADDRESS, -1,
                                          TABLE_INDEX, null, 0);
        return req;
    }


    protected void populateMacList(DRMacAddress[] macList,
                                   NWRequest req,
                                   DRPortInfo[] portList)
    {
        NWValueInfo valInfo = new NWValueInfo();
        String index = "";
        while (req.nextValue(PORTMAC_ADDRESS, 0, index, valInfo) == true)
        {
            index = valInfo.getIndex();
            String mac = valInfo.getValue();

            // A row "2.4.1" gives the port index "2.4"; an index with no dot would make substring
            // throw.
            String portIndex = index.substring(0, index.lastIndexOf("."));

            int arrayIndex = portIndexToArrayIndex(portList, portIndex);
            if (arrayIndex != -1)
            {
                // The first MAC per port is kept, and a second one replaces it with the
                // multiple-MAC marker; ports with no rows keep their existing value.
                if (macList[arrayIndex].compareTo(
                        new DROctetString(NMTopologyElement.NO_MACADDR_SEEN)) == 0)
                {
                    macList[arrayIndex].setValue(mac);
                }
                else
                {
                    macList[arrayIndex].setValue(NMTopologyElement.MULTIPLE_MACADDR_SEEN);
                }
            }
        }
    }

    protected void updateCache(NWRequest req, Integer vlanID)
    {
        // A null VLAN is cached as VLAN 1.
        if (vlanID == null)
            vlanID = new Integer(1);

        NMSizingInterface sizingIf = getSizingIf();
        if ((sizingIf != null) && (m_cache != null) )
        {
            // The flag is set before any entry is written, and it stays set even when no context
            // yields ports.
            m_cache.setEntireBridgeTableCached(true);
            Vector devicevect = new Vector();
            DRPortInfo[]  portList=null;

            // Fetching port info for each context.
            for (Enumeration enumContext=m_context.getItems();enumContext.hasMoreElements();)
            {
                String context =(String) enumContext.nextElement();
                portList = null;
                // "*" selects every port on the node; any other context is looked up as a unit,
                // and an unknown unit leaves portList null.
                if (context.equals("*"))
                  portList = sizingIf.getAllPortsInfo();
                else
                {
                    DRUnitInfo unitInfo = sizingIf.getUnitInfo(context);
                    if (unitInfo != null)
                        portList = sizingIf.getPortsInfo(unitInfo);
                }

                // Skips a context whose ports are not found.
                if (portList == null)
                {
                    continue;
                }

                // The scan restarts from the empty index for each context, so the whole table is
                // read once per context and each row is checked against that context's ports.
                NWValueInfo valInfo = new NWValueInfo();
                String index = "";
                String mac = "";

                while (req.nextValue(PORTMAC_ADDRESS, 0, index, valInfo) == true)
                {
                    //get the next index, value pair
                    index = valInfo.getIndex();
                    mac = valInfo.getValue();
                    String portIndex = index.substring(0, index.lastIndexOf("."));

                    int arrayIndex = portIndexToArrayIndex(portList, portIndex);
                    if (arrayIndex != -1)
                    {
                        DRMacAddress macAddress = new DRMacAddress();
                        macAddress.setValue(mac);
                        // Each match gets its own DRMacAddress, cached with the matched port and
                        // the VLAN.
                        m_cache.setCacheInfo(macAddress,portList[arrayIndex],vlanID);
                    }
                }
            }
        }
    }
}
