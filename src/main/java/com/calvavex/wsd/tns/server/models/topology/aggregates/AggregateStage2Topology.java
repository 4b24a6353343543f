/*
 * Serves MAC-on-port queries by forwarding a client request to every sub-interface and merging the
 * replies. Requests are handled one at a time in arrival order: each queued RequestData is fanned
 * out only after the one before it has been answered. handleGetMacsOnPortsEvent collects replies
 * into an AggregatedData tied to its request, answers the queue head, dequeues it and starts the
 * next. cancel removes a client's requests and, when the head was among them, cancels the
 * sub-interfaces and moves on.
 */
package com.calvavex.wsd.tns.server.models.topology.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateTopology;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

import java.util.Enumeration;
import java.util.Vector;

public class AggregateStage2Topology extends NMAggregateTopology implements NMStage2TopologyInterface, NMStage2TopologyEventInterface
{
	/**
	 * FIFO of client requests; the element at index 0 is the one currently in flight.
	 */
	protected Vector m_pendingTopology = new Vector();
	public class RequestData {
		public Vector m_portGroups;
		public DRPortInfo [] m_portList;
		public DRSortedList m_macList;
		public NMStage2TopologyEventInterface m_clientObj;
		public Object m_clientData;
		public CMCommandQueue m_queue;
		public boolean m_useCache;
		
		public RequestData(Vector portGroups, DRPortInfo [] portList, DRSortedList macList, NMStage2TopologyEventInterface clientObj,
				Object clientData, boolean useCache, CMCommandQueue queue) {
			m_portGroups = portGroups;
			m_portList = portList;
			m_macList = macList;
			m_clientObj = clientObj;
			m_clientData = clientData;
			m_useCache = useCache;
			m_queue = queue;
		}
	}

	/**
	 * Accumulator for one forwarded request, holding a reference to it so a finished reply set can
	 * be matched against the queue head.
	 */
	public class AggregatedData {
		public RequestData m_reqData;
		public DRPortMacInfo[] m_portMacList;
		public int m_outstandingResponses;
		public int m_result;
		
		public AggregatedData(int numOfInterfaces, RequestData reqData) {
			m_outstandingResponses = numOfInterfaces;
			m_reqData = reqData;
			m_portMacList = null;
			m_result = 0;
		}
	}

	public AggregateStage2Topology()
	{
		super("com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface");
	}

	public synchronized void getMACsOnPorts(Vector portGroups, DRPortInfo [] portList, DRSortedList macList,
			NMStage2TopologyEventInterface clientObj, Object clientData, boolean useCache, CMCommandQueue queue)
	{
		RequestData reqData = new RequestData(portGroups, portList, macList, clientObj, clientData, useCache, queue);
		m_pendingTopology.addElement(reqData);

		// A request starts at once only when the queue was empty; otherwise it waits until earlier
		// requests are answered.
		if(m_pendingTopology.size() != 1) {
			return;
		}

		forwardNextClientRequest();
	}

	private void forwardNextClientRequest()
	{
		if(m_pendingTopology.size() <= 0) {
			return;
		}

		RequestData reqData = (RequestData)m_pendingTopology.elementAt(0);

		// The countdown is set from the sub-interface count before any query is sent.
		int numOfInterfaces = 0;
		for(Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); ) {
			numOfInterfaces++;
			enumIf.nextElement();
		}

		AggregatedData aggData = new AggregatedData(numOfInterfaces, reqData);
		for(Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); ) {
			NMStage2TopologyInterface topologyIf = (NMStage2TopologyInterface)enumIf.nextElement();
			if(topologyIf != null) {
				topologyIf.getMACsOnPorts(reqData.m_portGroups, reqData.m_portList, reqData.m_macList, this, aggData, reqData.m_useCache, reqData.m_queue);
			}
		}
	}

	public synchronized void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent event)
	{
		AggregatedData aggData = (AggregatedData)event.getData();
		DRPortMacInfo [] portMacList = event.getPortMacList();
		int result = event.getResult();
		
		// The first reply's array becomes the result, and each later reply's MACs for port i are
		// added into entry i of that first array, which is changed in place.
		if(aggData.m_portMacList != null) {
			for (int i=0; i < portMacList.length; i++)
			{
				DRSortedList macList = portMacList[i].getMacAddresses();
				for (int j=0; j < macList.size(); j++)
				{
					aggData.m_portMacList[i].add((DRMacAddress)macList.elementAt(j));
				}
			}
		}
		else {
			aggData.m_portMacList = portMacList;
		}

		// The first nonzero result sticks across replies.
		aggData.m_result = aggData.m_result != 0 ? aggData.m_result : result;

		aggData.m_outstandingResponses--;
		if(aggData.m_outstandingResponses > 0) {
			return;
		}

		if (m_pendingTopology.size() > 0) {
			RequestData reqData = aggData.m_reqData;
			// Only the replies of the queue head complete it; late replies of a cancelled request
			// leave the head in flight.
			if(reqData == m_pendingTopology.elementAt(0)) {
				NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(reqData.m_queue, reqData.m_clientObj, reqData.m_clientData,
						aggData.m_portMacList, aggData.m_result);
				cbEvent.execute();
				m_pendingTopology.removeElementAt(0);
				// After the head is answered and removed, the next queued request is sent to the
				// sub-interfaces.
				forwardNextClientRequest();
			}
		}
	}

	public synchronized void cancel(NMElementEventInterface clientObj)
	{
		for(int i=0; i < m_pendingTopology.size(); i++) {
			RequestData data = (RequestData)m_pendingTopology.elementAt(i);
			if(clientObj == data.m_clientObj) {
				// Stepping i back makes the loop examine the element that shifted into slot i.
				m_pendingTopology.removeElementAt(i--);
				// An index of -1 after the decrement means the removed request was the head, the
				// one in flight, so its queries are cancelled and the next request is started.
				if(i == -1) {
					for(Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); ) {
						NMStage2TopologyInterface topologyIf = (NMStage2TopologyInterface)enumIf.nextElement();
						if(topologyIf != null) {
							topologyIf.cancel(this);
						}
					}
					forwardNextClientRequest();
				}
			}
		}
	}
}
