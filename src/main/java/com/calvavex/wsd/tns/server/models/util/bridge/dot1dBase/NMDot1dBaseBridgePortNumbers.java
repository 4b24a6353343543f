package com.calvavex.wsd.tns.server.models.util.bridge.dot1dBase;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;

import java.util.Hashtable;

/**
 * Resolves bridge port numbers by walking dot1dBasePortIfIndex. Each row's table index is the
 * bridge port number and its value is an ifIndex. A port matches a row when the port's ifIndex
 * equals that value.
 */
public class NMDot1dBaseBridgePortNumbers extends NMBaseElement implements NMBridgePortNumbersInterface
{
	// ---------------------------------------------------------------------------
	// ---- Data Members
	// ---------------------------------------------------------------------------
	public static final String FDB_IFINDEX = "dot1dBasePortIfIndex";

	static final String TABLE_INDEX = "0";

	// ---------------------------------------------------------------------------
	// ---- Ctors / Dtors
	// ---------------------------------------------------------------------------
	/**
	 *	Construct an NMDot1dBaseBridgePortNumbers object.
	 */
	public NMDot1dBaseBridgePortNumbers()
	{
		super();
	}

	// ---------------------------------------------------------------------------
	// ---- NMBridgePortNumberInterface Implementation
	// ---------------------------------------------------------------------------
	/**
	 *	The method performs a snmp query on the dot1dBasePortIfIndex table and
	 *	matches the results against the given DRPortInfo objects.  The
	 *	bridge port numbers are returned in a <PortId, BridgePortNumber> hashtable
	 *	in the NMBridgePortNumbersEvent.
	 *
	 *	<p>Once the data is retrieved and processed, it is delivered to the targetObj
	 *	with the bridge port number for the given DRPortInfo.</p>
	 */
	public void getBridgePortNumbers(DRPortInfo[] ports, final NMBridgePortNumbersEventInterface targetObj, final CMCommandQueue queue)
	{
		// A fresh context per call gives each request its own map, client and queue for the
		// asynchronous handler.
		final RequestContext context = new RequestContext(ports, targetObj, queue);

		NWRequest req = createRequest();
		req.setRemoveZeroTableIndex();
		req.addAttribute(FDB_IFINDEX, -1, TABLE_INDEX, null, 0);
		getDataAsync(req, new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent event)
			{
				handleGetBridgePortNumbers(event, context);
			}
		}, null);
	}

	/**
	 *	The handler that deals with processing the bridgePortNumber responses.
	 *
	 *	@param event The NWSnmpEvent delivered from the query through
	 *	getBridgePortNumbers.
	 *	@param context The context information for this request.
	 */
	private void handleGetBridgePortNumbers(NWSnmpEvent event, RequestContext context)
	{
		NWRequest req = event.getRequest();

		if(!req.getRequestIsInError())
		{
			// Process the result.  Each entry in the table relates to a port item in the
			// database, so we may check many ports per iteration through the loop.
			NWValueInfo valInfo = new NWValueInfo();
			String tableIndex = "";
			// Each row is compared against every requested port, so several ports sharing an
			// ifIndex all get the same bridge port number.
			while(req.nextValue(FDB_IFINDEX, 0, tableIndex, valInfo))
			{
				for(int i = 0; i < context.m_ports.length; i++)
				{
					// The portId of the current port
					DRPortID portId = (DRPortID)context.m_ports[i].getId();

					// Get the bridgePortNumber from the current result set.
					tableIndex = valInfo.getIndex();
					// The row index becomes the bridge port number. For example, index "5" maps to
					// Integer 5.
					Integer bridgePortNum = Integer.valueOf(tableIndex);

					// the ifIndex of the result and the ifIndex of the port we're comparing
					int ifIndex = 0;
					int currentPortIfIndex = context.m_ports[i].getIfIndex();

					try
					{
						ifIndex = ((NWInteger)valInfo.getRawValue()).getInt();
					}
					catch(NumberFormatException e)
					{
					}

					// see if the ifIndex of dot1dBasePortIfIndex matches the ifIndex of the port.
					if(ifIndex == currentPortIfIndex)
					{
						// put the portId and the bridgePortNumber
						context.m_portIdToBridgePortMap.put(portId, bridgePortNum);
					}
				}

				// if we've seen all the bridge port numbers for the given ports, we've
				// filled the hashtable at this point.
				if(context.m_ports.length == context.m_portIdToBridgePortMap.size())
					break;
			}

			// Success is reported even if some ports got no number. Those ports simply have no
			// entry in the map.
			performClientCallback(true, context);
		}
		else
			performClientCallback(false, context);
	}

	/**
	 *	Generically performs the client callback.
	 *
	 *	@param wasSuccessful Whether this requested was
	 *	considered successful.
	 *	@param context The context containing the information
	 *	and client to perform the callback on.
	 */
	private void performClientCallback(boolean wasSuccessful, RequestContext context)
	{
		// On error the map is still empty and is delivered with false.
		NMBridgePortNumbersEvent nextEvent = new NMBridgePortNumbersEvent(context.m_portIdToBridgePortMap, context.m_queue, context.m_client, wasSuccessful);
		nextEvent.execute();
	}

	// ---------------------------------------------------------------------------
	// ---- The Request Context
	// ---------------------------------------------------------------------------
	/**
	 *	Contains all the information about a request; each callback
	 *	can reference and change the results easily.
	 */
	private static class RequestContext
	{
		// ---------------------------------------------------------------------------
		// ---- Data Members
		// ---------------------------------------------------------------------------
		DRPortInfo[] m_ports;
		CMCommandQueue m_queue;
		NMBridgePortNumbersEventInterface m_client;
		Hashtable m_portIdToBridgePortMap;

		// ---------------------------------------------------------------------------
		// ---- Ctors / Dtors
		// ---------------------------------------------------------------------------
		/**
		 *	Constructs a RequestContext object.
		 */
		RequestContext(DRPortInfo[] ports, NMBridgePortNumbersEventInterface callback, CMCommandQueue queue)
		{
			m_portIdToBridgePortMap = new Hashtable();
			m_ports = ports;
			m_queue = queue;
			m_client = callback;
		}
	}
}
