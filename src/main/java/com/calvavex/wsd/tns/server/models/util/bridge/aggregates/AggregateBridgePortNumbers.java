package com.calvavex.wsd.tns.server.models.util.bridge.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends a bridge port number request to every sub-interface. The client gets a single answer, with
 * the merged map, once all sub-interfaces have replied.
 */
public class AggregateBridgePortNumbers extends NMAggregateElement implements NMBridgePortNumbersInterface
{
	// ---------------------------------------------------------------------------
	// ---- Data Members
	// ----------------------------------------------------------------------------------------------
	private Vector m_requests;

	// ---------------------------------------------------------------------------
	// ---- Ctors / Dtors
	// ---------------------------------------------------------------------------
	/**
	 *	Construct an AggregateBridgePortNumbers object.
	 */
	public AggregateBridgePortNumbers()
	{
		super("com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface");

		m_requests = new Vector();
	}

	// ---------------------------------------------------------------------------
	// ---- NMBridgePortNumbersInterface Implementation
	// ---------------------------------------------------------------------------
	/**
	 *	This method attempts to return the bridge port numbers of all bridge
	 *	ports on the aggregate, <b>asynchronously</b>.  Calling the
	 *	{@link #getBridgePortNumbers(DRPortInfo[], NMBridgePortNumbersEventInterface, CMCommandQueue)}
	 *	method sends a request to all the individual bridges the aggregate
	 *	contains.  This call to all the individual bridges only wrangles
	 *	a response back once the response from each bridging device is
	 *	received.
	 *
	 *	<p>Once a response from all individual bridges is received, the
	 *	request is cleaned up and the responses are aggregated into a
	 *	single map of bridge port numbers which is then delivered to the
	 *	requesting client.</p>
	 *
	 *	<p>The {@link #cancel(NMElementEventInterface)} method
	 *	can be used to remove a pending bridge port number request from
	 *	the list of pending bridge port numbers requests.</p>
	 *
	 *	@param ports Array of DRPortInfo objects.  The ports
	 *	bridge port numbers should be returned.
	 *	@param client Interface used to receive subsequent callback containing
	 *	requested data.
	 *	@param queue The CMCommandQueue context in which the callback should occur.
	 */
	public void getBridgePortNumbers(DRPortInfo[] ports, final NMBridgePortNumbersEventInterface client, final CMCommandQueue queue)
	{
		// Registration and dispatch run under m_requests, the same lock processResponse takes
		// before it removes the client.
		synchronized(m_requests)
		{
			m_requests.addElement(client);

			// tracks the responses still outstanding from each sub-interface
			final AggregatedResponses aggResp = new AggregatedResponses();
			if(aggResp.getOutstandingResponses() == 0)
			{
				m_requests.removeElement(client);
				new NMBridgePortNumbersEvent(aggResp.getPortIdToBridgePortMap(), queue, client, aggResp.wasSuccessful()).execute();
				return;
			}

			// AggregatedResponses counted getSubIfs() when it was constructed, so the set of
			// sub-interfaces must not change between that count and this loop. Otherwise the final
			// callback fires early or never fires.
			Enumeration e = getSubIfs();
			while(e.hasMoreElements())
			{
				NMBridgePortNumbersInterface ifc = (NMBridgePortNumbersInterface)e.nextElement();
				// Each sub-interface gets its own callback, but all of them share aggResp, client
				// and queue, so the replies to this one call are merged together.
				ifc.getBridgePortNumbers(ports, new NMBridgePortNumbersEventInterface()
				{
					public void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event)
					{
						AggregateBridgePortNumbers.this.processResponse(event, aggResp, client, queue);
					}
				}, queue);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// ---- Other Public Methods
	// ---------------------------------------------------------------------------
	/**
	 *	Cancels an asynchronous bridge port number request.  If the given object
	 *	is not currently awaiting a bridge number response, this call
	 *	has no effect.
	 *
	 *	@param targetObj The object identified as a client in a
	 *	pending bridge port numbers request.
	 */
	public void cancel(NMElementEventInterface targetObj)
	{
		synchronized(m_requests)
		{
			for(int i = 0; i < m_requests.size(); i++)
			{
				if(m_requests.elementAt(i) == targetObj)
				{
					m_requests.removeElementAt(i);
					// Steps back so the element that shifted into slot i is also checked. Every
					// identity match is removed.
					i--;
				}
			}
		}
	}

	// ---------------------------------------------------------------------------
	// ---- Private Methods
	// ---------------------------------------------------------------------------
	/**
	 *	The original call for AggregateBridgePortNumbers.getBridgePortNumbers() calls
	 *	each of the objects the aggregate list contains and ushers in a response for
	 *	each call.  Each of the providers return a response and cause the processResponse
	 *	method to be invoked.  The number of responses that need to be received to
	 *	remove the request from the pending list is stored in the aggResp's
	 *	m_outstandingResponses field.
	 *
	 *	@param event The event object that was delivered.
	 *	@param aggResp the AggregatedResponses object for this call to
	 *	AggregateBridgePortNumbers.getBridgePortNumbers(), and contains
	 *	the m_outstandingResponses count for this bridge port request.
	 *	@param client The original client callback to deliver the aggregate result
	 *	to once all responses from each object are received.
	 *	@param queue The CMCommandQueue context in which the callback should occur.
	 */
	private void processResponse(NMBridgePortNumbersEvent event, AggregatedResponses aggResp, NMBridgePortNumbersEventInterface client, CMCommandQueue queue)
	{
		// Locking aggResp makes the decrement, the merge and the zero check one step per reply. So
		// exactly one reply sees the count reach 0 and delivers the result.
		synchronized(aggResp)
		{
			aggResp.decOutstandingResponses();

			aggResp.addBridgePorts(event.getPortIdToBridgePortMap());

			// One failed sub-interface marks the whole aggregate unsuccessful. The maps from the
			// others are still delivered.
			if(!event.wasSuccessful())
				aggResp.setSuccess(false);

			// Example: with 3 sub-interfaces the count goes 3, 2, 1, 0, and only the third reply
			// delivers.
			if(aggResp.getOutstandingResponses() == 0)
			{
				Hashtable portIdToBridgePortMap = aggResp.getPortIdToBridgePortMap();
				synchronized(m_requests)
				{
					if(m_requests.removeElement(client))
					{
						NMBridgePortNumbersEvent newEvent = new NMBridgePortNumbersEvent(portIdToBridgePortMap, queue, client, aggResp.wasSuccessful());
						newEvent.execute();
					}
					// The event was already built with the map, so clear() only drops aggResp's
					// own reference to it.
					aggResp.clear();
				}
			}
		}
	}

	// ---------------------------------------------------------------------------
	// ---- Other Classes
	// ---------------------------------------------------------------------------
	/**
	 *	Each call made to this object's getBridgePortNumbers method is tracked by a
	 *	counter in an instance of AggregatedResponses.  It maintains a count of the
	 *	number of outstanding objects in this aggregate that need to return a value
	 *	before the requesting client can be notified.
	 */
	private class AggregatedResponses
	{
		// ---------------------------------------------------------------------------
		// ---- Data Members
		// ---------------------------------------------------------------------------
		private int m_outstandingResponses;
		private boolean m_success;
		private Hashtable m_portIdToBridgePortMap;

		// ---------------------------------------------------------------------------
		// ---- Ctors / Dtors
		// ---------------------------------------------------------------------------
		public AggregatedResponses()
		{
			// The count snapshot must equal the number of sub-requests getBridgePortNumbers sends.
			m_portIdToBridgePortMap = new Hashtable();

			// find numbers of children
			int numInterfaces = 0;
			Enumeration e = getSubIfs();
			while(e.hasMoreElements())
			{
				numInterfaces++;
				e.nextElement();
			}

			m_outstandingResponses = numInterfaces;
			m_success = true;
		}

		// ---------------------------------------------------------------------------
		// ---- Other Public Methods
		// ---------------------------------------------------------------------------
		/**
		 *	Gets the number of outstanding response calls
		 *	we have yet to hear back from.
		 */
		public int getOutstandingResponses()
		{
			return m_outstandingResponses;
		}

		/**
		 *	Decrements the number of oustanding
		 *	response calls we need to hear back from.
		 */
		public void decOutstandingResponses()
		{
			m_outstandingResponses--;
		}

		/**
		 *	Gets whether this call was successful.
		 *
		 *	@default true
		 */
		public boolean wasSuccessful()
		{
			return m_success;
		}

		/**
		 *	Sets the success for this call.  This is determined
		 *	as the call goes along, and when all responses are received,
		 *	this is returned in the NMBridgePortNumbersEvent.
		 */
		 public void setSuccess(boolean success)
		 {
			m_success = success;
		}

		/**
		 *	Adds the contents of a Hashtable of DRPortIds to Integers
		 *	to the current aggregate.  The key is the DRPortId, and the
		 *	value is the Integer bridge port number for that port.
		 *
		 *	@param portIdToBridgePortMap The ports and their bridge port numbers.
		 */
		public void addBridgePorts(Hashtable portIdToBridgePortMap)
		{
			// A reply with no map, such as the one DefaultBridgePortNumbers sends, adds nothing
			// but still counts as a response.
			if(portIdToBridgePortMap == null)
				return;

			Enumeration portIds = portIdToBridgePortMap.keys();
			while(portIds.hasMoreElements())
			{
				Object portId = portIds.nextElement();
				// A later reply overwrites an earlier one for the same port id.
				m_portIdToBridgePortMap.put(portId, portIdToBridgePortMap.get(portId));
			}

		}

		/**
		 *	Gets the built up instance of the PortIdToBridgePortNumbers
		 */
		public Hashtable getPortIdToBridgePortMap()
		{
			return m_portIdToBridgePortMap;
		}

		/**
		 *	Clears the PortIdToBridgePortNumbers map.
		 */
		public void clear()
		{
			m_portIdToBridgePortMap = null;
		}
	}
}
