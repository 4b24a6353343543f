/*
 * Fetches spanning-tree data from a bridge over SNMP, either per port or as a whole-device
 * summary, and hands the result to a client as a callback event. The per-port path runs
 * getSpanningTreePortInfo, then the parent container's bridge-port-number lookup, then
 * retrieveSpanningTreeInfo, then handlePortInfoResponse. The summary path runs
 * getSpanningTreeSummaryInfo, then handleSummaryInfoResponse, which reads the port state table.
 * Both paths store the client and queue in the same fields, and the handlers read those fields
 * when the reply arrives. A second call made before an earlier reply is delivered therefore
 * redirects that earlier reply.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Hashtable;
import java.util.Vector;

public class NMSpanningTreeElement extends NMBaseElement implements NMSpanningTreeInterface
{
	/**
	 * These are standard BRIDGE-MIB object names, and each per-port instance is indexed by the
	 * bridge port number, not by the port ID.
	 */
	private static final String PORT_STATE = "dot1dStpPortState";
	private static final String PORT_ENABLE = "dot1dStpPortEnable";
	private static final String PORT_DESIGNATED_BRIDGE = "dot1dStpPortDesignatedBridge";
	private static final String PORT_DESIGNATED_PORT = "dot1dStpPortDesignatedPort";
	
	protected DRPortInfo[] m_ports;
	/**
	 * Maps a port ID to an Integer bridge port number, and is replaced wholesale by the lookup
	 * result. A port that is absent from the map is skipped both when building the request and
	 * when reading the reply.
	 */
	protected Hashtable m_portIDToBridgePortNumberMap = new Hashtable();
	protected CMCommandQueue m_queue;
	protected NMSpanningTreeEventInterface m_client;
	protected NMSizingInterface m_sizingIf;
	
	
	
public void getSpanningTreePortInfo(DRPortInfo[] ports,NMSpanningTreeEventInterface client,CMCommandQueue queue)
{
	m_ports = ports;
	m_queue = queue;
	m_client = client;
	
	// A null port list fails at once, and the client still gets an event, with null data and
	// success false.
	if (m_ports == null)
	{
		returnPortInfoToClient(null,false);
		return;
	}
	
	// We'll need to get the bridge port numbers for these ports first.
	NMBridgePortNumbersInterface bridgePortsIf =
		(NMBridgePortNumbersInterface)m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface",null,false);
	// The parent container has no bridge-port-number service, so no SNMP request is made and
	// failure is reported.
	if (bridgePortsIf == null)
	{
		returnPortInfoToClient(null,false);
		return;
	}

	bridgePortsIf.getBridgePortNumbers(m_ports,
		new NMBridgePortNumbersEventInterface()
		{
			public void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event)
			{
				// A failed lookup or a null map ends the request as a failure, and no SNMP query
				// is sent.
				if (event.wasSuccessful() && (event.getPortIdToBridgePortMap() != null))
				{
					// Now construct an SNMP request to retrieve the required information.
					m_portIDToBridgePortNumberMap = event.getPortIdToBridgePortMap();
					retrieveSpanningTreeInfo();
				}
				else
				{
					returnPortInfoToClient(null,false);
				}
			}
		},m_queue);
}


/**
 * Builds a single request that holds the attributes of every mapped port, so one reply covers all
 * of them.
 */
protected void retrieveSpanningTreeInfo()
{
	NWRequest req = createRequest();

	// Add all the attributes we want.
	for (int i=0; i < m_ports.length; i++)
	{
		addPortToRequest(m_ports[i],req);
	}
	
	getDataAsync(req,
		new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
				handlePortInfoResponse(event);
			}
		},null);
}


protected void addPortToRequest(DRPortInfo port,NWRequest req)
{
	// For example, a port mapped to bridge port 5 adds four attributes with instance "5", and an
	// unmapped port adds nothing.
	Integer bridgePortNum = (Integer)m_portIDToBridgePortNumberMap.get(port.getId());
	if (bridgePortNum == null)
	{
		return;
	}

	// Get the instance for this particular port, which is its bridge port number.
	String index = bridgePortNum.toString();
	req.addAttribute(PORT_STATE,0,index,null,0);
	req.addAttribute(PORT_ENABLE,0,index,null,0);
	req.addAttribute(PORT_DESIGNATED_BRIDGE,0,index,null,0);
	req.addAttribute(PORT_DESIGNATED_PORT,0,index,null,0);
}


protected void handlePortInfoResponse(NWSnmpEvent event)
{
	NWRequest response = event.getRequest();
	
	if (! response.getRequestIsInError())
	{
		// From the request, extract the details and store them against the port to which
		// they relate. Add all the resulting records to the vector.
		Vector portInfo = new Vector();
		
		// Records follow the order of m_ports, and ports without a complete record are dropped, so
		// the array can be shorter than m_ports, or even empty, and still count as success.
		for (int i=0; i < m_ports.length; i++)
		{
			NMSpanningTreePortInfo info = extractPortInfoFromResponse(m_ports[i],response);

			if (info != null)
			{
				portInfo.addElement(info);
			}
		}
		
		NMSpanningTreePortInfo[] info = (NMSpanningTreePortInfo[])portInfo.toArray(new NMSpanningTreePortInfo[0]);
		returnPortInfoToClient(info,true);
	}
	else
	{
		// Request failed.
		returnPortInfoToClient(null,false);
	}
}
	

/**
 * Returns null when the port has no bridge port number or when any of the four values is missing.
 */
protected NMSpanningTreePortInfo extractPortInfoFromResponse(DRPortInfo port,NWRequest response)
{
	NMSpanningTreePortInfo portInfo = null;

	Integer bridgePortNum = (Integer)m_portIDToBridgePortNumberMap.get(port.getId());
	if (bridgePortNum == null)
	{
		return portInfo;
	}

	// Get the instance for this particular port, which is its bridge port number.
	String index = bridgePortNum.toString();
	NWValueInfo valInfo = new NWValueInfo();
	NWInteger enabled = null;
	NWInteger state = null;
	NWOctetString designatedBridge = null;
	NWOctetString designatedPort = null;
	
	// A single valInfo is reused for all four lookups, so each value is copied out right after its
	// own getValue succeeds.
	if (response.getValue(PORT_ENABLE,0,index,valInfo))
	{
		if (valInfo.getRawValue() != null)
		{
			enabled = (NWInteger)valInfo.getRawValue();
		}
	}

	if (response.getValue(PORT_STATE,0,index,valInfo))
	{
		if (valInfo.getRawValue() != null)
		{
			state = (NWInteger)valInfo.getRawValue();
		}
	}

	if (response.getValue(PORT_DESIGNATED_BRIDGE,0,index,valInfo))
	{
		if (valInfo.getRawValue() != null)
		{
			designatedBridge = (NWOctetString)valInfo.getRawValue();
		}
	}

	if (response.getValue(PORT_DESIGNATED_PORT,0,index,valInfo))
	{
		if (valInfo.getRawValue() != null)
		{
			designatedPort = (NWOctetString)valInfo.getRawValue();
		}
	}

	// Only construct the port info bean if we got all the values.
	if ((enabled != null) && (state != null) && (designatedBridge != null) && (designatedPort != null))
	{
		portInfo = new NMSpanningTreePortInfo((DRNodeID)m_parentContainer.getNodeInfo().getId(),
			port,enabled,state,designatedBridge,designatedPort);
	}
	
	return portInfo;
}


/**
 * The event takes whatever m_queue and m_client hold at reply time, which means the latest
 * caller's.
 */
protected void returnPortInfoToClient(NMSpanningTreePortInfo[] portInfo,boolean success)
{
	NMSpanningTreePortInfoEvent cbEvent = new NMSpanningTreePortInfoEvent(m_queue,m_client,m_parentContainer,portInfo,success);
	cbEvent.execute();
}


/**
 * Does nothing, so a request already sent still delivers its callback.
 */
public void cancel(NMElementEventInterface clientObj) 
{
}


public void getSpanningTreeSummaryInfo(NMSpanningTreeEventInterface client,CMCommandQueue queue)
{
	m_queue = queue;
	m_client = client;

	// Request the whole port state table.
	NWRequest req = createRequest();
	req.addAttribute(PORT_STATE,-1,"0",null,0);
	
	getDataAsync(req,
		new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
				handleSummaryInfoResponse(event);
			}
		},null);
}


protected void handleSummaryInfoResponse(NWSnmpEvent event)
{
	NWRequest req = event.getRequest();
	boolean hasSpanningTreeEnabled = false;
	boolean hasBlockingPorts = false;
	
	if (! req.getRequestIsInError())
	{
		NWValueInfo valInfo = new NWValueInfo();
		String index = "";

		// Walks the state table, starting from the empty index and advancing one row at a time.
		// For states DISABLED, FORWARDING, BLOCKING, the second row sets the enabled flag and the
		// third sets both flags and stops the walk. If every row is disabled, or there are no
		// rows, both flags stay false, yet success is still reported.
		while (req.nextGoodValue(PORT_STATE,0,index,valInfo))
		{
			index = valInfo.getIndex();	// need to do this before calling getValue.
			if (req.getValue(PORT_STATE,0,index,valInfo))
			{
				if (valInfo.getRawValue() != null)
				{
					NWInteger value = (NWInteger)valInfo.getRawValue();
					DRPortSpanningTreeState state = DRPortSpanningTreeState.fromInt(value.getInt());
					if (state.equals(DRPortSpanningTreeState.BLOCKING))
					{
						hasSpanningTreeEnabled = true;
						hasBlockingPorts = true;
						break;
					}
					else if (! state.equals(DRPortSpanningTreeState.DISABLED))
					{
						hasSpanningTreeEnabled = true;
					}
				}
			}
		}
		
		returnSummaryInfoToClient(hasSpanningTreeEnabled,hasBlockingPorts,true);
	}
	else
	{
		returnSummaryInfoToClient(false,false,false);
	}
}


protected void returnSummaryInfoToClient(boolean hasSTPEnabled,boolean hasBlockingPorts,boolean success)
{
	NMSpanningTreeSummaryInfoEvent cbEvent =
		new NMSpanningTreeSummaryInfoEvent(m_queue,m_client,m_parentContainer,hasSTPEnabled,hasBlockingPorts,success);
	cbEvent.execute();
}




/**
 * Always true for this element.
 */
public boolean canSpanningTreePortInfoBeUsedForTopology()
{
return true;
} // end of canSpanningTreePortInfoBeUsedForTopology()


}
