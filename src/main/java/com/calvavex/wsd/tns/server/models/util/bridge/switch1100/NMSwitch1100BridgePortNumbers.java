/*
 * Computes bridge port numbers from unit and port positions, then asks the device over SNMP for
 * the spanning tree state of each trunk member and points all members of a trunk at one member's
 * number. getBridgePortNumbers groups trunk ports into TrunkInfo entries and fills the
 * id-to-number table held in a RequestContext. Without trunks it calls the client synchronously.
 * Otherwise processTrunkPorts sends one asynchronous request, and handleSpanningTreeInfoResponse
 * finishes the table and calls the client, using the context that carries the table, trunks,
 * client and queue across that step.
 */
package com.calvavex.wsd.tns.server.models.util.bridge.switch1100;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NMSwitch1100BridgePortNumbers
extends NMBaseElement
implements NMBridgePortNumbersInterface
{
	/**
	 * Read once per trunk member, indexed by that member's computed bridge port number.
	 */
	private static final String PORT_STATE = "dot1dStpPortState";

	public void getBridgePortNumbers(DRPortInfo[] ports,
			NMBridgePortNumbersEventInterface client,
			CMCommandQueue queue)
	{
		RequestContext context = new RequestContext(client, queue);
		
		Vector vPorts = new Vector();	
		for (int i = 0; i < ports.length; i++)
		{
			// A trunk ID of -1 is treated as no trunk.
			if ( ports[i].getTrunkID() != -1)
			{
				Integer trunkID = new Integer(ports[i].getTrunkID());
				// Trunks are keyed by trunk ID, so all ports of one trunk share a single
				// TrunkInfo.
				TrunkInfo trunk = (TrunkInfo) context.m_trunkPorts.get(trunkID);
				if (trunk == null)
				{
					trunk = new TrunkInfo(ports[i]);
					context.m_trunkPorts.put(trunkID,  trunk);
				}
				else
				{
					trunk.addPort(ports[i]);
				}
				
				// Add all member ports of the trunk to the request list.
				DRPortInfo[] portsOnTrunk = getPortsOnTrunk(ports[i]);
				// Members come from the sizing interface, so trunk members missing from the
				// caller's array are numbered too, and vPorts.contains keeps each port in the list
				// once.
				for (int j = 0; j < portsOnTrunk.length; j++)
				{
					DRPortInfo info = portsOnTrunk[j];
					if (!vPorts.contains(info))
						vPorts.addElement(info);
					
					trunk.addPort(info);
				}
			}
			else
			{
				if (!vPorts.contains(ports[i]))
					vPorts.addElement(ports[i]);				
			}
		}
		
		Enumeration p = vPorts.elements();
		while (p.hasMoreElements())
		{
			DRPortInfo port = (DRPortInfo) p.nextElement();
			// Numbers are laid out 32 per unit, so unit 2, port 5 gives (2 - 1) * 32 + 5 = 37.
			int portNum = (port.getUnitNum() - 1)*32 + port.getPortNum();
			context.m_portIdToBridgePortMap.put(port.getId(), new Integer(portNum));
		}
		
		// With no trunks, the device is not needed and the client is called at once with success
		// true.
		if (context.m_trunkPorts.size() == 0)
		{
			NMBridgePortNumbersEvent cbEvent = new NMBridgePortNumbersEvent(context.m_portIdToBridgePortMap, queue, client, true);
			cbEvent.execute();
		}
		else
		{
			processTrunkPorts(context);
		}
	}	
	
	/**
	 * Puts one PORT_STATE attribute for each numbered member of every trunk into a single request,
	 * and the anonymous listener hands the response and this same context to
	 * handleSpanningTreeInfoResponse.
	 */
	private void processTrunkPorts(final RequestContext context)
	{
		NWRequest req = createRequest();
		Enumeration e = context.m_trunkPorts.elements();
		while (e.hasMoreElements())
		{
			TrunkInfo trunk = (TrunkInfo) e.nextElement();
			for (int i = 0; i < trunk.getPortInfo().length; i++)
			{
				DRPortInfo port = trunk.getPortInfo()[i];
				Integer bridgePortNum = (Integer) context.m_portIdToBridgePortMap.get(port.getId());
				if (bridgePortNum != null)
				{
					String index = bridgePortNum.toString();					
					req.addAttribute(PORT_STATE, 0, index, null, 0);			
				}
			}
		}
		
		getDataAsync(req, new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
				handleSpanningTreeInfoResponse(event, context);
			}
		}, null);
	}
	
	/**
	 * For each trunk, finds the first member whose reported state is anything but DISABLED and
	 * maps every member of that trunk to that member's number; if no member qualifies, each keeps
	 * its own number. On a request error this step is skipped, and the unchanged table is sent
	 * with success false.
	 */
	private void handleSpanningTreeInfoResponse(NWSnmpEvent event, RequestContext context)
	{
		NWRequest req = event.getRequest();
		
		boolean success = true;
		if (!req.getRequestIsInError())
		{
			Enumeration e = context.m_trunkPorts.elements();
			while (e.hasMoreElements())
			{
				TrunkInfo trunk = (TrunkInfo) e.nextElement();
				for (int i = 0; i < trunk.getPortInfo().length; i++)
				{
					DRPortInfo port = trunk.getPortInfo()[i];
					Integer bridgePortNum = (Integer) context.m_portIdToBridgePortMap.get(port.getId());
					if (bridgePortNum != null)
					{
						String index = bridgePortNum.toString();
						NWValueInfo valInfo = new NWValueInfo();							
						// A member with no value in the response is passed over rather than
						// treated as disabled.
						if (req.getValue(PORT_STATE, 0, index, valInfo) && valInfo.getRawValue() != null)
						{
							NWInteger stateInt = (NWInteger)valInfo.getRawValue();
							DRPortSpanningTreeState state = DRPortSpanningTreeState.fromInt(stateInt.getInt());
							if (!state.equals(DRPortSpanningTreeState.DISABLED))
							{
								// Map every port on the trunk to the first port not disabled by spanning tree
								for (int p = 0; p < trunk.getPortInfo().length; p++)
								{
									context.m_portIdToBridgePortMap.put(trunk.getPortInfo()[p].getId(), bridgePortNum);
								}
								// This leaves only the current trunk's member loop, so the next
								// trunk is still examined.
								break;
							}
						}
					}
				}
			}
		}
		else
		{
			success = false;
		}
		
		NMBridgePortNumbersEvent cbEvent = new NMBridgePortNumbersEvent(context.m_portIdToBridgePortMap, context.m_queue, context.m_client, success);
		cbEvent.execute();
	}
	
	
	/**
	 * Scans every port known to the sizing interface and returns those whose trunk ID equals the
	 * given port's.
	 */
	private DRPortInfo[] getPortsOnTrunk(DRPortInfo trunkPort)
	{
		NMSizingInterface sizingIf = (NMSizingInterface)m_parentContainer.getInterface(
				"com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", 
				null, 
				false);
		
		Vector trunkPorts = new Vector(5);
		
		DRPortInfo[] ports = sizingIf.getAllPortsInfo();
		
		for (int i = 0; i < ports.length; i++)
		{
			if (ports[i].getTrunkID() == trunkPort.getTrunkID())
				trunkPorts.addElement(ports[i]);
		}
		
		return (DRPortInfo[])trunkPorts.toArray(new DRPortInfo[0]);	
	}
	
	/**
	 * Holds the member list of one trunk in insertion order; equality and hash use the trunk ID
	 * taken from the first port added.
	 */
	private static class TrunkInfo
	{
		private int m_trunkID = -1;
		private Vector m_portInfo = new Vector(5);
		
		TrunkInfo(DRPortInfo portInfo)
		{
			addPort(portInfo);
		}
		
		void addPort(DRPortInfo pInfo)
		{			
			// Ignoring duplicates lets getBridgePortNumbers add the same port more than once
			// without harm.
			if (m_portInfo.contains(pInfo))
				return;
			
			m_portInfo.addElement(pInfo);
			if (m_trunkID == -1)
				m_trunkID = pInfo.getTrunkID();
		}
		
		DRPortInfo[] getPortInfo()
		{
			return (DRPortInfo[]) m_portInfo.toArray(new DRPortInfo[0]);
		}
		
		public int hashCode()
		{
			return m_trunkID;
		}
		
		public boolean equals(Object o)
		{
			return m_trunkID == ((TrunkInfo)o).m_trunkID;
		}
	}
	
	private static class RequestContext
	{
		Hashtable m_portIdToBridgePortMap = new Hashtable();
		Hashtable m_trunkPorts = new Hashtable();
		NMBridgePortNumbersEventInterface m_client;
		CMCommandQueue m_queue;
		
		RequestContext(NMBridgePortNumbersEventInterface client, CMCommandQueue queue)
		{
			m_client = client;
			m_queue = queue;
		}
	}
}
