/*
 * getBridgePortNumbers groups the given ports by unit and starts a chain of asynchronous SNMP
 * requests, one module at a time. getBridgePortNumbersForModule sends the request for the module
 * at the current list position. handleGetBridgePortNumbers records matches, advances that position
 * in the RequestContext, and either requests the next module or calls the client. The id-to-number
 * table and the unit list are instance fields, reset at the start of each call and read by every
 * step of the chain.
 */
package com.calvavex.wsd.tns.server.models.util.bridge.switch4007;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.switch4007.NMSwitch4007Utilities;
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

import java.util.Hashtable;
import java.util.Vector;

/**
 * Resolves bridge port numbers module by module. Each module is queried with
 * its own community string suffix, and a port's bridge port number is the
 * index of the dot1dBasePortTable row whose dot1dBasePortIfIndex matches the
 * port's ifIndex.
 */
public class NMSwitch4007BridgePortNumbers
		extends NMBaseElement
		implements NMBridgePortNumbersInterface
{
	// snmpv1 attributes
	public static final String FDB_IFINDEX = "dot1dBasePortIfIndex";

	/**
	 * Passed with each request as its event data; m_unitAndPortsListIndex is the position in
	 * m_unitAndPortsList of the module being queried, or -1 when there is none.
	 */
	private class RequestContext
	{
		UnitAndPorts m_unitAndPorts;
		CMCommandQueue m_queue;
		NMBridgePortNumbersEventInterface m_client;
		int m_unitAndPortsListIndex;

		RequestContext(UnitAndPorts unitAndPorts, NMBridgePortNumbersEventInterface callback, CMCommandQueue queue, int unitAndPortsListIndex)
		{
			m_unitAndPorts = unitAndPorts;
			m_queue = queue;
			m_client = callback;
			m_unitAndPortsListIndex = unitAndPortsListIndex;
		}
	}

	/**
	 * Ports of one unit plus the suffix used to query it; equality compares only the unit.
	 */
	private class UnitAndPorts
	{
		DRUnitInfo m_unitInfo;
		Vector m_ports;
		String m_communityStrungSuffix;
		
		public UnitAndPorts(DRUnitInfo unitInfo, String communityStringSuffix)
		{
			m_unitInfo = unitInfo;
			m_communityStrungSuffix = communityStringSuffix;
			m_ports = new Vector();
		}
		
		public boolean equals(Object obj)
		{
			return m_unitInfo.equals(((UnitAndPorts)obj).m_unitInfo);
		}
	}

	private Hashtable m_portIdToBridgePortMap = new Hashtable();
	private static final String TABLE_INDEX = "0";
	private Vector m_unitAndPortsList;// vector of UnitAndPorts instances
	NMSizingInterface m_sizingIf;

	public void getBridgePortNumbers(DRPortInfo[] ports,
		NMBridgePortNumbersEventInterface targetObj,
		CMCommandQueue queue)
	{
		// The sizing interface is looked up once and cached for later calls.
		if (m_sizingIf == null)
		{
			m_sizingIf = (NMSizingInterface)m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null, false);
		}

		m_unitAndPortsList = new Vector();
		m_portIdToBridgePortMap = new Hashtable();
		
		for (int i = 0; i < ports.length; i++)
		{
			DRPortInfo port = ports[i];
			DRUnitInfo unitInfo = m_sizingIf.getUnitInfo(port.getUnitIndex());
			
			String communityStringSuffix = NMSwitch4007Utilities.getCommunityStringSuffixForUnit(unitInfo);
			
			UnitAndPorts unitAndPorts = new UnitAndPorts(unitInfo, communityStringSuffix);
			// Ports whose unit has a null or empty suffix are left out and get no entry in the
			// table.
			if (communityStringSuffix == null || "".equals(communityStringSuffix))
				continue;

			// indexOf relies on UnitAndPorts.equals, so a later port of an already seen unit joins
			// the existing entry.
			int index = m_unitAndPortsList.indexOf(unitAndPorts);
			if (index == -1)
			{
				m_unitAndPortsList.add(unitAndPorts);
			}
			else
			{
				unitAndPorts = (UnitAndPorts) m_unitAndPortsList.elementAt(index);
			}
			unitAndPorts.m_ports.add(port);
		}
		
		// Only the first module is requested here; the response handler continues the chain.
		if (m_unitAndPortsList.size() > 0)
		{
			RequestContext context = new RequestContext((UnitAndPorts) m_unitAndPortsList.elementAt(0), targetObj, queue, 0);
			getBridgePortNumbersForModule(context);
		}
		else
		{
			// no units with a community string suffix
			RequestContext context = new RequestContext(null, targetObj, queue, -1);
			// The client then receives an empty table and success false.
			performClientCallback(false, context);
		}
	}

	/*
	 * Gets the bridge port numbers for a module pointed to by the UnitAndPorts stored as a single element of the m_unitAndPortsList Vector.
	 */
	protected void getBridgePortNumbersForModule(RequestContext requestContext)
	{
		String communityStrungSuffix = requestContext.m_unitAndPorts.m_communityStrungSuffix;
		// The module's suffix is passed for both community arguments.
		NWRequest req = createRequest(communityStrungSuffix, communityStrungSuffix);
	
		req.setRemoveZeroTableIndex();
		req.addAttribute(FDB_IFINDEX, -1, TABLE_INDEX, null, 0);

		getDataAsync(req, new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
				// The context comes back as the event data that was given to getDataAsync.
				handleGetBridgePortNumbers(event, (RequestContext)event.getData());
			}
		}, requestContext);
	}

	/**
	 * For each returned dot1dBasePortIfIndex row, maps every port of the module whose ifIndex
	 * equals the row value to the row's index. For example, a row with index 3 and value 12 maps
	 * the port with ifIndex 12 to 3. Success moves on to the next module; an error ends the chain
	 * and reports failure with whatever earlier modules mapped.
	 */
	private void handleGetBridgePortNumbers(NWSnmpEvent event, RequestContext context)
	{
		NWRequest req = event.getRequest();

		if (!req.getRequestIsInError())
		{
			NWValueInfo valInfo = new NWValueInfo();
			String tableIndex = "";

			// capture all responses
			while (req.nextValue(FDB_IFINDEX, 0, tableIndex, valInfo))
			{
				for (int i = 0; i < context.m_unitAndPorts.m_ports.size(); i++)
				{
					DRPortInfo portInfo = (DRPortInfo) context.m_unitAndPorts.m_ports.elementAt(i);
					DRPortID portId = (DRPortID) portInfo.getId();
					
					// The row index read last is what the loop passes back into nextValue.
					tableIndex = valInfo.getIndex();
					Integer bridgePortNum = Integer.valueOf(tableIndex);
					int ifIndex = 0;
					int currentPortIfIndex = portInfo.getIfIndex();
					
					try
					{
						ifIndex = ((NWInteger)valInfo.getRawValue()).getInt();
					}
					catch (NumberFormatException e)
					{
					}
					
					// A port that matches no row gets no entry.
					if (ifIndex == currentPortIfIndex)
					{
						m_portIdToBridgePortMap.put(portId, bridgePortNum);
					}
					
				}
			}

			// process the next module
			context.m_unitAndPortsListIndex++;
			// The same context object is reused for the next module.
			if (context.m_unitAndPortsListIndex < m_unitAndPortsList.size())
			{
				context.m_unitAndPorts = (UnitAndPorts) m_unitAndPortsList.elementAt(context.m_unitAndPortsListIndex);
				getBridgePortNumbersForModule(context);
			}
			else
			{
				// return requested info back to bridge port numbers caller
				performClientCallback(true, context);
			}
		}
		else
		{
			performClientCallback(false, context);
		}
	}

	private void performClientCallback(boolean success, RequestContext context)
	{
		// The table sent is the instance field, which holds results from every module processed so
		// far.
		NMBridgePortNumbersEvent cbEvent = new NMBridgePortNumbersEvent(m_portIdToBridgePortMap, context.m_queue, context.m_client, success);
		cbEvent.execute();
	}
}
