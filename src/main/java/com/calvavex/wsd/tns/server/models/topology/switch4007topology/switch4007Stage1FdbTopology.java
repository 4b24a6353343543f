/*
 * Collects the MAC addresses learned on each unit's connected ports in a stacked switch by walking
 * the bridge forwarding table over SNMP, one unit at a time. A walk starts in
 * getPortConnectionDetails. It sizes shared arrays to hold every unit's ports and sends a request
 * for the first unit that has connected ports. Each reply arrives in handleSnmpEvent, which maps
 * table rows to ports, appends them to the shared arrays and sends the request for the next such
 * unit. When no unit remains, the arrays are trimmed and passed to getPortConnDetailsCB. The unit
 * cursor and fill index live in fields, so a second walk started before the first ends would
 * overwrite them.
 */
package com.calvavex.wsd.tns.server.models.topology.switch4007topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class switch4007Stage1FdbTopology extends STStage1SnmpTopologyElement implements NMStage1TopologyInterface, NWSnmpEventInterface
{
    private static Logger s_logger = Logger.getLogger(switch4007Stage1FdbTopology.class.getName());

    /**
     * Bridge-MIB columns: the forwarding table gives the bridge port number for each learned MAC,
     * which is the row index. The base port table maps a bridge port number to an ifIndex.
     */
    static final   String FDB_PORT = "dot1dTpFdbPort";
    static final   String FDB_IFINDEX = "dot1dBasePortIfIndex";
    static final   String TABLE_INDEX = "0";

    static final   String COMMUNITY_STRING_TAG = " Community(";
    static final   String COMMUNITY_STRING_ENDTAG = ")";
    /**
     * Interface number that getTopologyExclusiveMACs looks for among the node's MAC addresses.
     */
    static final   int    MANAGEMENT_MAC_IF = 3;

    /**
     * Obtained in the constructor; every SNMP get in this class is sent through it.
     */
    private NWNetworkAccessInterface m_NWA;
    /**
     * Most recently built request; populateMacList reads the port-to-ifIndex column from it.
     */
    NWRequest m_req;
    Vector m_portGroups;
    NMStage1TopologyEventInterface m_targetObj;
    Object m_targetData;
    CMCommandQueue m_queue;
    /**
     * Connected ports of the unit being queried and their MAC slots, paired by position.
     */
    DRPortInfo [] 		m_currentPortList;
    DRMacAddress [] 	m_currentMacList;
	/**
	 * Sized to the port count of all units, so every connected port found fits; filled from slot 0
	 * up to m_currentMACListIndex.
	 */
	DRPortInfo [] 		m_fullPortList;
	DRMacAddress [] 	m_fullMacList;
	/**
	 * Exact-size copies built by TidyArrays and handed to the callback when the walk ends.
	 */
	DRPortInfo [] 		m_finalPortList;
	DRMacAddress [] 	m_finalMacList;
    int m_requestCount;
    int m_responseCount;
	int m_numUnits;
	/**
	 * 1-based index of the unit whose request is in flight. 0 means no unit has been chosen, which
	 * makes createDefaultStage1TopologyReq fall back to createRequest.
	 */
	int m_currentUnitIndex;
	/**
	 * Next free slot in the full arrays, and so the count of port/MAC pairs collected so far.
	 */
	int m_currentMACListIndex;

    public switch4007Stage1FdbTopology()
    {
        CRController.getController();
        CFComponentFactory cf;

        cf = CFComponentFactory.getComponentFactory ();
        // The cast throws ClassCastException if the factory returns an object of another type.
        m_NWA = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    }

    /* Create an SNMP request
     *
     * Requests the bridge table and the port to ifIndex map.
     *
     * Returns the request, which is also kept in m_req.
     */
	protected NWRequest createDefaultStage1TopologyReq(DRPortInfo[] portList)
    {
        NMSizingInterface sizingIf = getSizingIf();

		// If we are going after a particular unit, then the community string associated with that unit must be used
		// Otherwise the community string associated with the chassis is used
		if(m_currentUnitIndex != 0 && sizingIf != null)
		{
	        DRUnitInfo unitInfo  = sizingIf.getUnitInfo(m_currentUnitIndex);

			String community = unitInfo .getReadCommunity();
			
			String s = new String();
			// Only the text after the first "@" of the unit's read community is used; for example
			// "abc@xyz" gives "xyz". With no "@", or a null or empty community, an empty string is
			// used.
			if (null != community && community.length() != 0)
			{
				int i = community.indexOf("@");											
				if (i != -1)
				{	
					s = community.substring(i + 1, community.length());
				}
				else
				{											
					s="";							
				}				
			}
			else
				s="";
			m_req = new NWRequest(null, m_nodeInfo, s, s);
		}
		else
			m_req = createRequest();

        // Both columns are needed together: populateMacList and updateCache join each forwarding
        // row's port number to the second column to find an ifIndex.
        m_req.addAttribute(FDB_PORT,      -1  , TABLE_INDEX, null, 0);
        m_req.addAttribute(FDB_IFINDEX,   -1  , TABLE_INDEX, null, 0);

        return m_req;
    }

    // Hook method to build the topology request; subclasses may override it
    // to add attributes to the request.
	protected NWRequest createStage1TopologyReq(DRPortInfo[] portList)
    {
        return createDefaultStage1TopologyReq(portList);
    }    	

    /* Get Port topology information of the corresponding NodeModel
     *
     */
    public void getPortConnectionDetails(Vector portGroups, NMStage1TopologyEventInterface targetObj,
                                         Object targetData, boolean updateCache, CMCommandQueue queue)
    {
        // Resets the unit cursor and fill index before a new walk. The three-argument overload
        // does not reset them, so calling it directly continues from the previous state.
        // portGroups is not read.
        m_updateCache = updateCache;
		m_currentUnitIndex = 0;
		m_currentMACListIndex = 0;
        getPortConnectionDetails(targetObj, targetData, queue);
    }

	/* Get Port topology information of the corresponding NodeModel
     *
     */
    public void getPortConnectionDetails(NMStage1TopologyEventInterface targetObj,Object targetData,
                                         CMCommandQueue queue)
    {
		boolean bSuccess = false;

        m_queue = queue;
        m_targetObj = targetObj;
        m_targetData = targetData;

        enableDeviceAccess();

		NMSizingInterface sizingIf = getSizingIf();
		if(sizingIf != null)
		{
			m_numUnits = sizingIf.getNumUnits();

			// Create full arrays to hold all connection details for all units in stack
			int length = 0;
			// Counts every port of units 1 to m_numUnits, connected or not; for example, two units
			// of 24 ports give full arrays of length 48.
			for (int i=1; i <= m_numUnits; i++)
			{
				DRUnitInfo unitInfo  = sizingIf.getUnitInfo(i);

				if(unitInfo != null)
				{
					DRPortInfo [] portListTemp = sizingIf.getPortsInfo(unitInfo);
					
					if(portListTemp != null)
					{
						length+= portListTemp.length;
					}
				}
			}

			m_fullPortList = new DRPortInfo[length];
			m_fullMacList = new DRMacAddress[length];

			if (m_currentUnitIndex < m_numUnits)
			{
				// Skips units that are missing or have no connected ports until one request is
				// sent. bSuccess true means a reply will continue the walk in handleSnmpEvent.
				while (m_currentUnitIndex < m_numUnits && !bSuccess)
				{
					m_currentUnitIndex++;

					// The SNMP operation will be on an individual unit in the stack
					DRUnitInfo unitInfo  = sizingIf.getUnitInfo(m_currentUnitIndex);

					if (unitInfo != null)
					{
						bSuccess = CreateSingleRequest(m_currentUnitIndex,unitInfo.getUnitNum());
					}
				}
			}

			// No unit had connected ports, so empty arrays are returned.
			if (!bSuccess)
			{
				// No request was sent; report back with empty arrays
				getPortConnDetailsCB(null, new DRPortInfo[0], new DRMacAddress[0], m_targetObj,
							                                          targetData, m_queue, true, 0);
			}
		}
		else
		{
			// No sizing information; report back with empty arrays
			getPortConnDetailsCB(null, new DRPortInfo[0], new DRMacAddress[0], m_targetObj,
							                                          targetData, m_queue, true, 0);
		}
	}

	/**
	 * Returns false without sending anything when the slot has no connected ports. unitIndex is
	 * not read; the request is built from m_currentUnitIndex, which each caller sets to the same
	 * value beforehand.
	 */
	boolean CreateSingleRequest(int unitIndex, int slotNumber)
	{
		boolean bSuccess = false;

		// Get only the connected ports for the device 
		m_currentPortList = getConnectedPorts(slotNumber);

		if(m_currentPortList != null)
		{
			// The SNMP operation will be on an individual unit NOT on a chassis
			createDefaultStage1TopologyReq(m_currentPortList);
			m_currentMacList = createMacList(m_currentPortList.length);

			STStage1SnmpTopologyElement.GetPortConnDetailsCBHandler cbHandler = new STStage1SnmpTopologyElement.GetPortConnDetailsCBHandler();
			cbHandler.createCBData(m_currentPortList, m_currentMacList, m_targetObj,
							 m_targetData, m_queue,1);

			// This object is passed as the event target, so the reply is expected in
			// handleSnmpEvent.
			m_NWA.get(null, this, m_queue, m_req, null);

			bSuccess = true;
		}

		return bSuccess;
	}

    // Helper method to populate the mac list given a bridge table reply
	protected void populateMacList(DRMacAddress[] macList, NWRequest req, DRPortInfo[] portList)
    {
        NWValueInfo valInfo = new NWValueInfo();
        String fdbPortNumber = "";
        NWObjectID fdbIndex = new NWObjectID(new long [0]);

        // Walks the forwarding table from an empty index. Each row's raw index is the learned MAC
        // and its value is the bridge port number, which is then looked up in the base port column
        // to get an ifIndex.
        while(req.nextValue(FDB_PORT, 0, fdbIndex, valInfo)) {
            fdbIndex = valInfo.getRawIndex();
            fdbPortNumber = valInfo.getValue();

            NWValueInfo ifValInfo = new NWValueInfo();
            if ((m_req.getValue(FDB_IFINDEX, 0, fdbPortNumber, ifValInfo)) == true) {
                int ifIndex = Integer.valueOf(ifValInfo.getValue()).intValue();
                int arrayIndex = ifIndexToArrayIndex(portList, ifIndex);
                // An ifIndex not in portList gives -1 and the row is skipped, so MACs learned on
                // unconnected ports are dropped.
                if (arrayIndex != -1) {
                    // While the slot still equals NO_MACADDR_SEEN, the row's MAC is stored; any
                    // later row for the same port replaces it with MULTIPLE_MACADDR_SEEN. For
                    // example, one MAC on a port keeps that MAC, while three collapse to the
                    // marker.
                    if (macList[arrayIndex].compareTo(new DROctetString(NMTopologyElement.NO_MACADDR_SEEN)) == 0) {
                        long [] l = fdbIndex.getLongArray();
                        macList[arrayIndex].setValue(l);
                    } else {
                        macList[arrayIndex].setValue(NMTopologyElement.MULTIPLE_MACADDR_SEEN);
                    }
                }
            }
        }
    }

    /**
     * Slot 0 selects the ports of all units.
     */
    public DRPortInfo[] getConnectedPorts()
    {
        return getConnectedPorts(0);
    }

    public  DRPortInfo[] getConnectedPorts(int pSlotNumber)
	{
		DRPortInfo[] connectedPorts = null;

        NMSizingInterface sizingIf = getSizingIf();
        if (sizingIf != null)
		{
			DRPortInfo[] portList = new DRPortInfo[0];

			Vector connectedPortList = new Vector();
			DRUnitInfo unitInfo;
			int numUnits, length, i, j;

			length = 0;

			numUnits  = sizingIf.getNumUnits();

			// Slot 0 gathers ports of unit indexes 0 through numUnits in two passes, counting
			// first and then copying into one array. Any other slot is looked up by its number as
			// a string.
			if(pSlotNumber == 0)
			{
				
				for (i=0; i<= numUnits; i++)
				{
					unitInfo  = sizingIf.getUnitInfo(i);

					if(unitInfo != null)
					{
						DRPortInfo [] portListTemp = sizingIf.getPortsInfo(unitInfo);

						if(portListTemp != null)
						{				
							length+= portListTemp.length;
						}
					}
				}


				portList = new DRPortInfo[length];

				length = 0;
				for (i=0; i<= numUnits; i++)
				{
					unitInfo  = sizingIf.getUnitInfo(i);

					if(unitInfo != null)
					{
						DRPortInfo [] portListTemp = sizingIf.getPortsInfo(unitInfo);

						if(portListTemp != null)
						{				

							for(j=0;j<portListTemp.length;j++)
							{
								portList[length] = portListTemp[j];
								length++;
							}
						}
					}
				}
			}
			else
			{
					unitInfo  = sizingIf.getUnitInfo(String.valueOf(pSlotNumber));

					if(unitInfo != null)
					{
						portList = sizingIf.getPortsInfo(unitInfo);
					}
			}


			if(portList != null)
			{
				for (int k=0; k < portList.length; k++)
				{
					DRPortInfo portInfo = portList[k];
					if (portInfo != null)
					{
						// Admin up, link up and not partitioned
						if ((portInfo.getAdminState() == 1) &&
							(portInfo.getLinkState() == 1) &&
							(portInfo.getPartitionState() == 0) 
						    )
						{
							connectedPortList.addElement(portInfo);
						}
						else
						{							
							portInfo.getTrunkID();
						}
					}
					else
					{
						if (s_logger.isEnabledFor(Level.DEBUG))
						{
							s_logger.log(Level.DEBUG, "Bad port info in GetConnectedPorts");
						}
					}
				}

			}

			// Returns null rather than an empty array when no port qualifies; callers treat null
			// as a unit to skip.
			int numPorts = connectedPortList.size();
			if (numPorts > 0)
			{
				connectedPorts = new DRPortInfo[numPorts];
				for (int x=0; x < numPorts; x += 1)
				{
					connectedPorts[x] = (DRPortInfo)connectedPortList.elementAt(x);
				}
			}

		}

		return connectedPorts;
	}

    /**
     * Handles the reply for the unit at m_currentUnitIndex and appends its port/MAC pairs. It then
     * either sends the request for the next unit with connected ports or, when none remains, ends
     * the walk through the callback.
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
		boolean bSuccess = false;
        DRPortInfo[] defaultPortList = null;
        NMSizingInterface sizingIf = getSizingIf();

        NWRequest currentRequest = event.getRequest();

		DRUnitInfo unitInfo  = sizingIf.getUnitInfo(m_currentUnitIndex);

		if(unitInfo != null)
		{
			// Get only the connected ports for the device
			m_currentPortList = getConnectedPorts(unitInfo.getUnitNum());

			if(m_currentPortList != null)
			{
				m_currentMacList = createMacList(m_currentPortList.length);
				populateMacList(m_currentMacList, currentRequest, m_currentPortList);

				if ( m_currentMacList != 
                                        null && m_currentPortList != null) 
				{
					// Example: with 3 pairs already stored and 2 connected ports here, the pairs
					// go to slots 3 and 4 and the fill index becomes 5.
					for(int j=0;j< m_currentPortList.length;j++)
					{
						m_fullPortList[m_currentMACListIndex] = m_currentPortList[j];
						m_fullMacList[m_currentMACListIndex] = m_currentMacList[j];
						m_currentMACListIndex++;
					}
				}

				// Update the device association cache if requested
				if (m_updateCache)
				{
					// Runs before the unit cursor advances, because updateCache takes its port
					// list from the unit at m_currentUnitIndex.
					updateCache(currentRequest, null);
				}

				if (m_currentUnitIndex < m_numUnits)
				{
					while (m_currentUnitIndex < m_numUnits && !bSuccess)
					{
						m_currentUnitIndex++;

						// The SNMP operation will be on an individual unit in the stack
						DRUnitInfo localunitInfo  = sizingIf.getUnitInfo(m_currentUnitIndex);

						if (localunitInfo != null)
						{
							bSuccess = CreateSingleRequest(m_currentUnitIndex, localunitInfo.getUnitNum());
						}
					}
				}
			}
		}

        // Reached when no further request was sent, so this reply is the last of the walk.
        if (!bSuccess)
		{
			TidyArrays(); 			

			getPortConnDetailsCB(null, m_finalPortList, m_finalMacList, m_targetObj, m_targetData, m_queue, true, 0);
		}
    }

	/**
	 * Copies the filled prefix of the full arrays into exact-size arrays; for example, full arrays
	 * of 48 holding 5 pairs give final arrays of length 5.
	 */
	void TidyArrays()
	{
		m_finalPortList = new DRPortInfo[m_currentMACListIndex];
		m_finalMacList = new DRMacAddress[m_currentMACListIndex];

		for(int j=0;j< m_currentMACListIndex;j++)
		{			
			m_finalPortList[j] = m_fullPortList[j];
			m_finalMacList[j] = m_fullMacList[j];
		}
	}


    public DRPortInfo[] getConnectedPortsforVLANs(Vector portGroups, DRPortInfo[] portList, NWRequest req)
    {
        // Returns null for every input.
        return null;
    }

    // This method is for VLAN topology request.
    // We have to get dot1dFDBPort for each VLAN id.
    public NWRequest getDot1dFdbPortColumn(Integer vlanID)
    {
        NWRequest req;

        // The VLAN ID text is passed for both string arguments, and only the forwarding port
        // column is requested, without the ifIndex column.
        req = createRequest(vlanID.toString(), vlanID.toString());
        req.addAttribute(FDB_PORT,      -1  , TABLE_INDEX, null, 0);

        m_NWA.get(null, this, m_queue, req, null);

        return req;
    }

    // Helper method to fill the device association cache given a bridge table reply
	protected void updateCache(NWRequest req, Integer vlanID)
    {
        // Default to VLAN 1 when none is given
        if (vlanID == null) {
            vlanID = new Integer(1);
        }

        NMSizingInterface sizingIf = getSizingIf();
        if (sizingIf != null && m_cache != null) {
            // Marks the whole bridge table as cached before filling it. Ports come from the unit
            // at m_currentUnitIndex, so the reply must belong to that unit.
            m_cache.setEntireBridgeTableCached(true);

			DRUnitInfo unitInfo  = sizingIf.getUnitInfo(m_currentUnitIndex);
			DRPortInfo [] portList = sizingIf.getPortsInfo(unitInfo);

            NWValueInfo valInfo = new NWValueInfo();
            String fdbPortNumber = "";
            NWObjectID fdbIndex = new NWObjectID(new long [0]);
            while(req.nextValue(FDB_PORT, 0, fdbIndex, valInfo)) {
                fdbIndex = valInfo.getRawIndex();
                fdbPortNumber = valInfo.getValue();

                NWValueInfo ifValInfo = new NWValueInfo();
                if ((req.getValue(FDB_IFINDEX, 0, fdbPortNumber, ifValInfo)) == true) {
                    int ifIndex = Integer.valueOf(ifValInfo.getValue()).intValue();
                    int arrayIndex = ifIndexToArrayIndex(portList, ifIndex);
                    // Unlike populateMacList, every MAC on a matched port is stored, so a port
                    // with several MACs gets one cache entry for each MAC.
                    if (arrayIndex != -1) {
                        // Store the mac address -> port/vlan info
                        DRMacAddress mac = new DRMacAddress();
                        mac.setValue(fdbIndex.getLongArray());
                        m_cache.setCacheInfo(mac, portList[arrayIndex], vlanID);
                    }
                }
            }
        }
    }

    /**
     * Returns a one-element Vector that pairs the first management-interface MAC with the first
     * port of the first unit whose type matches the UnitType property. If no such pair is made, it
     * logs a warning and returns null.
     */
    public Vector getTopologyExclusiveMACs() 
    {
        Vector macAddresses = m_nodeInfo.getMacAddresses();
        DRMacAddressInfo macInfo;
        boolean isPortMacInfoSet = false;
        DRPortMacInfo portMacInfo = null;
        Vector portMacInfos = null;
        NMSizingInterface sizingIf;
        DRUnitInfo units[];
        DRPortInfo ports[];
        int i, j;

        // The loop stops as soon as portMacInfo is created, so only the first management MAC is
        // added.
        for (i=0; i<macAddresses.size() && portMacInfo == null; i++) 
        {
            macInfo = (DRMacAddressInfo)macAddresses.elementAt(i);
            if (macInfo.getIf() == MANAGEMENT_MAC_IF)
            {
                if (portMacInfo == null) 
                {
                    portMacInfo = new DRPortMacInfo();
                }
                portMacInfo.add(macInfo.getMacAddress());
                sizingIf = getSizingIf();
				String type = getPropertyValue(getPropertyFilePath("*"), "UnitType", "3CB9EME");

				units = sizingIf.getUnitsInfo();
				if (units != null)
				{
					for (j = 0; j < units.length; j++)
					{
						if(units[j].getType().equals(type))
						{
							ports = sizingIf.getPortsInfo(units[j]);
							if (ports != null && ports.length > 0)
							{
								portMacInfo.setPortInfo(ports[0]);
								isPortMacInfoSet = true;
							}
							// Stops at the first matching unit even when it has no ports; in that
							// case isPortMacInfoSet stays false and null is returned.
							break;
						}
					}
				}
            }
        }
        
        if (isPortMacInfoSet)
        {
            portMacInfos = new Vector(1);
            portMacInfos.add(portMacInfo);
        }
        else 
        {
            if (s_logger.isEnabledFor(Level.WARN))
            {
                s_logger.log(Level.WARN, 
                             new StringBuffer().append("Failed to get the mgmt port/MAC info for 4007: ").
                             append(m_nodeInfo.getDisplayName()).toString());
            }
        }

        return portMacInfos;
    }
}
