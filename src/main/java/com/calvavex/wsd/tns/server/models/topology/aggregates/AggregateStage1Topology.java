/*
 * Fans out stage-1 topology queries, for port connection details and for port groups, to every
 * sub-interface returned by getSubIfs. It collects their asynchronous replies into a shared
 * AggregatedData and answers every waiting client once the last reply has arrived. A request that
 * arrives while another of the same kind is in flight is only queued, so all queued clients
 * receive the one merged result of the first request's parameters. Each sub-interface calls back
 * the matching handle method with the AggregatedData it was given as client data, and every public
 * method synchronizes on the instance to guard the queues and counters.
 */
package com.calvavex.wsd.tns.server.models.topology.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateTopology;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AggregateStage1Topology extends NMAggregateTopology implements NMStage1TopologyInterface, NMStage1TopologyEventInterface
{	
	/**
	 * Clients waiting for port connection details, in arrival order; a non-empty queue means a
	 * fan-out is already in progress.
	 */
	protected Vector m_pendingTopology = new Vector();
	/**
	 * Clients waiting for port groups, kept the same way as the port connection queue.
	 */
	protected Vector m_pendingPortGroups = new Vector();
	/**
	 * Accumulator for one fan-out: m_outstandingResponses starts at the sub-interface count and
	 * reaches zero when every reply is in, and m_result keeps the first nonzero result reported.
	 */
	public class AggregatedData {
		public Vector m_portList;
		public Vector m_macList;
		public Vector m_portGroups;
		public int m_outstandingResponses;
		public int m_result;
		
		public AggregatedData(int numOfInterfaces) {
			m_portList = new Vector();
			m_macList = new Vector();
			m_outstandingResponses = numOfInterfaces;
			m_result = 0;
			m_portGroups = null;
		}
	}
	/**
	 * Holds what is needed to build the callback event for one waiting client.
	 */
	public class ClientCBData {
		public NMStage1TopologyEventInterface m_clientObj;
		public Object m_clientData;
		public CMCommandQueue m_queue;

		public ClientCBData(NMStage1TopologyEventInterface clientObj, Object clientData,
				CMCommandQueue queue) {
			m_clientObj = clientObj;
			m_clientData = clientData;
			m_queue = queue;
		}
	}
	
	public AggregateStage1Topology()
	{
		super("com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface");
	}

	public synchronized void getPortConnectionDetails(Vector portGroups,
			NMStage1TopologyEventInterface clientObj, Object clientData, boolean bUseCache, CMCommandQueue queue)
	{
		ClientCBData clientCbData = new ClientCBData(clientObj, clientData, queue);
		m_pendingTopology.addElement(clientCbData);

		// Only the first pending caller starts the queries; later callers just wait for the shared
		// reply, and their portGroups and bUseCache arguments are not used.
		if(m_pendingTopology.size() != 1) {
			return;
		}

		// The sub-interfaces are counted first so the countdown in AggregatedData is complete
		// before any sub-interface is asked.
		int numOfInterfaces = 0;
		for(Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); ) {
			numOfInterfaces++;
			enumIf.nextElement();
		}
		// With no sub-interfaces no reply would ever come, so the caller is answered at once with
		// empty arrays and result 0, then dequeued.
		if(numOfInterfaces == 0) {
			NMGetPortConnectionDetailsEvent cbEvent = new NMGetPortConnectionDetailsEvent(queue,
					clientObj, clientData, new DRPortInfo[0], new DRMacAddress[0], 0);
			cbEvent.execute();
			m_pendingTopology.removeElementAt(0);
			return;
		}

		AggregatedData aggData = new AggregatedData(numOfInterfaces);
		for(Enumeration topologyEnum = getSubIfs(); topologyEnum.hasMoreElements(); ) {
			NMStage1TopologyInterface topologyIf = (NMStage1TopologyInterface)topologyEnum.nextElement();
			if(topologyIf != null) {
				topologyIf.getPortConnectionDetails(portGroups, this, aggData, bUseCache, queue);
			}
		}
	}

	public synchronized void handleGetPortConnectionDetailsEvent(NMGetPortConnectionDetailsEvent event)
	{
		AggregatedData aggData = (AggregatedData)event.getData();

		DRPortInfo [] portList = event.getPortList();
		DRMacAddress [] macList = event.getMacList();
		int result = event.getResult();

		// Port i is paired with MAC i, so a reply with a null array or with lengths that differ
		// adds no ports but still counts as one response.
		if(portList != null && macList != null) {
			int numPorts = portList.length;
			if(macList.length == numPorts) {
				for(int i=0; i < numPorts; i++) {
					aggData.m_portList.addElement(portList[i]);
					aggData.m_macList.addElement(macList[i]);
				}
			}
		}
		// The first nonzero result sticks; for example, replies with results 0, 5 and 7 leave 5.
		aggData.m_result = aggData.m_result != 0 ? aggData.m_result : result;

		aggData.m_outstandingResponses--;
		if(aggData.m_outstandingResponses > 0) {
			return;
		}
		
		// Trunk members are merged only after every reply is in, so members reported by different
		// sub-interfaces collapse into one entry.
		aggregateTrunkPortMembers(aggData.m_portList, aggData.m_macList);

		int numPorts = aggData.m_portList.size();
		portList = new DRPortInfo[numPorts];
		macList = new DRMacAddress[numPorts];
		for(int i=0; i < numPorts; i++) {
			portList[i] = (DRPortInfo)aggData.m_portList.elementAt(i);
			macList[i] = (DRMacAddress)aggData.m_macList.elementAt(i);
		}
		
		// Every client queued during the fan-out gets the same arrays, and the emptied queue lets
		// the next call start a new fan-out.
		while(m_pendingTopology.size() > 0) {
			ClientCBData clientCbData = (ClientCBData)m_pendingTopology.elementAt(0);
			NMGetPortConnectionDetailsEvent cbEvent = new NMGetPortConnectionDetailsEvent(clientCbData.m_queue, 
					clientCbData.m_clientObj, clientCbData.m_clientData, portList, macList, aggData.m_result);
			cbEvent.execute();
			m_pendingTopology.removeElementAt(0);
		}
	}
	
	public synchronized Vector getPortGroups(Vector subnets,
			NMStage1TopologyEventInterface clientObj, Object clientData, CMCommandQueue queue)
	{
		ClientCBData clientCbData = new ClientCBData(clientObj, clientData, queue);
		m_pendingPortGroups.addElement(clientCbData);

		if(m_pendingPortGroups.size() != 1) {
			return null;
		}

		int numOfInterfaces = 0;
		for(Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); ) {
			numOfInterfaces++;
			enumIf.nextElement();
		}

		AggregatedData aggData = new AggregatedData(numOfInterfaces);
		for(Enumeration topologyEnum = getSubIfs(); topologyEnum.hasMoreElements(); ) {
			NMStage1TopologyInterface topologyIf = (NMStage1TopologyInterface)topologyEnum.nextElement();
			if(topologyIf != null) {
				topologyIf.getPortGroups(subnets, this, aggData, queue);
			}
		}
		return null; // results are delivered through handleGetPortGroupsEvent
	}

	public synchronized void handleGetPortGroupsEvent(NMGetPortGroupsEvent event)
	{
		AggregatedData aggData = (AggregatedData)event.getData();
		int result = event.getResult();
		Vector portGroupVect = event.getPortGroups();
		if (portGroupVect != null) {
		    // The first non-null reply becomes the base vector, and later replies are merged into
		    // it in place.
		    if (aggData.m_portGroups == null) {
		        aggData.m_portGroups = portGroupVect;
		    } else {
			    int numGroups = portGroupVect.size();
			    // Merging works subnet by subnet by index and only when the reply has as many
			    // entries as the base; otherwise the reply adds nothing. New IDs are appended when
			    // absent, so current [1,2] and new [2,3] give [1,2,3], and a null slot takes the
			    // reply's entry.
			    if (numGroups == aggData.m_portGroups.size()) {
			        for (int i=0; i < numGroups; i++) {
			            Vector currentIdsForSubnet = (Vector)aggData.m_portGroups.get(i);
			            if (currentIdsForSubnet != null) {
			                Vector newIdsForSubnet = (Vector)portGroupVect.get(i);
			                if (newIdsForSubnet != null) {
			                    Iterator iNewIds = newIdsForSubnet.iterator();
			                    while (iNewIds.hasNext()) {
			                        Integer id = (Integer)iNewIds.next(); 
			                        if (!currentIdsForSubnet.contains(id)) { 
			                            currentIdsForSubnet.add(id);
			                        }
			                    }
			                }
			            } else {
			                aggData.m_portGroups.set(i, portGroupVect.get(i));
			            }
			        }
			    }
		    }
		}
		aggData.m_result = aggData.m_result != 0 ? aggData.m_result : result;

		aggData.m_outstandingResponses--;
		if(aggData.m_outstandingResponses > 0) {
			return;
		}
		
		while(m_pendingPortGroups.size() > 0) {
			ClientCBData clientCbData = (ClientCBData)m_pendingPortGroups.elementAt(0);
			NMGetPortGroupsEvent cbEvent = new NMGetPortGroupsEvent(clientCbData.m_queue, 
					clientCbData.m_clientObj, clientCbData.m_clientData, aggData.m_portGroups, aggData.m_result);
			cbEvent.execute();
			m_pendingPortGroups.removeElementAt(0);
		}
	}

	/**
	 * Pending clients share the outstanding queries, so the sub-interfaces are cancelled only
	 * after the last client is removed.
	 */
	public synchronized void cancel(NMElementEventInterface clientObj)
	{
		if(m_pendingTopology.size() <= 0 && m_pendingPortGroups.size() <= 0) {
			return;
		}
		
		for(int i=0; i < m_pendingPortGroups.size(); i++) {
			ClientCBData data = (ClientCBData)m_pendingPortGroups.elementAt(i);
			if(clientObj == data.m_clientObj) {
				// Stepping i back makes the loop examine the element that shifted into slot i, so
				// every entry of this client is removed.
				m_pendingPortGroups.removeElementAt(i--);
			}
		}
		
		for(int i=0; i < m_pendingTopology.size(); i++) {
			ClientCBData data = (ClientCBData)m_pendingTopology.elementAt(i);
			if(clientObj == data.m_clientObj) {
				m_pendingTopology.removeElementAt(i--);
			}
		}
		
		if(m_pendingTopology.size() == 0 && m_pendingPortGroups.size() == 0) {
			for(Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); ) {
				NMStage1TopologyInterface topologyIf = (NMStage1TopologyInterface)enumIf.nextElement();
				if(topologyIf != null) {
					topologyIf.cancel(this);
				}
			}
		}
	}
	
	/**
	 * Keeps the first port of each trunk and removes later members from both lists. The kept
	 * port's MAC object is changed in place to sum up the trunk: if it holds NO_MACADDR_SEEN it
	 * takes the member's MAC, if it already holds a MAC and the member has any value other than
	 * NO_MACADDR_SEEN it becomes MULTIPLE_MACADDR_SEEN, and once multiple it stays. For example,
	 * trunk ports with no MAC, then X, then Y end as one port marked multiple.
	 */
	private void aggregateTrunkPortMembers(Vector portList, Vector macList)
	{
		Hashtable trunkIdList = new Hashtable();
		// Sentinel addresses are built once so they can be compared against each port's MAC.
		DRMacAddress noMacAddrSeen = new DRMacAddress();
		noMacAddrSeen.setValue(NMTopologyElement.NO_MACADDR_SEEN);
		DRMacAddress multiMacAddrSeen = new DRMacAddress();
		multiMacAddrSeen.setValue(NMTopologyElement.MULTIPLE_MACADDR_SEEN);
		for(int i=0; i < portList.size(); i++) {
			DRPortInfo portInfo = (DRPortInfo)portList.elementAt(i);
			if(portInfo == null) {
				continue;
			}
			int trunkId = portInfo.getTrunkID();
			// A trunk ID of -1 leaves the port as it is.
			if(trunkId != -1) {
				Integer trunkIdInt = new Integer(trunkId);
				DRMacAddress oldMacAddress = (DRMacAddress)trunkIdList.get(trunkIdInt);
				DRMacAddress newMacAddress = (DRMacAddress)macList.elementAt(i);

				if(oldMacAddress == null) {
					trunkIdList.put(trunkIdInt, newMacAddress);
				} else {
					if(oldMacAddress.compareTo(multiMacAddrSeen) != 0) 
					{
						if(oldMacAddress.compareTo(noMacAddrSeen) == 0) {
							oldMacAddress.setValue(newMacAddress.toString());
						} else if(newMacAddress.compareTo(noMacAddrSeen) != 0) {
							oldMacAddress.setValue(multiMacAddrSeen.toString());
						}
					}
					
					portList.removeElementAt(i);
					macList.removeElementAt(i);
					// Stepping i back keeps the index aligned after the removal, so the element
					// that shifted into slot i is not skipped.
					i--;
				}
			}
		}
	}
}
