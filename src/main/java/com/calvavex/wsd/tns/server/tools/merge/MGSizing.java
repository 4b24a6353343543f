package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Merges unit and port sizing from the source database into the target and reports the differences
 * to the sink. Completion is signalled by exactly one MGMergeSizingEvent.
 */
public class MGSizing implements NMNodeModelFactoryEventInterface
{
	private MGMergeSinkMux m_mergeSink;
	
	
	/**
	 * constructor
	 * 
	 * @param mergeSink
	 */
	public MGSizing(final MGMergeSinkMux mergeSink)
	{
		m_mergeSink = mergeSink;
	}
	

	
	/**
	 * merges the sizing (node model)
	 * 
	 * @param clientObj
	 * @param clientData
	 * @param queue
	 * @param tgtDb
	 * @param srcDb
	 */
	public void merge(final MGMergeToolEventInterface clientObj, final Object clientData, final CMCommandQueue queue,
			              final DBDatabaseAccessInterface tgtDb, final DBDatabaseAccessInterface srcDb)
	{
		// create anciliary lookups for cross-database ids
		Hashtable srcToTgtMultinetIds = MGUtils.createMultinetIdLookUp(tgtDb, srcDb, null);
		// Each lookup depends on the previous one: subnets on multinets, nodes on subnets. Their
		// order must be kept.
		Hashtable srcToTgtSubnetIds = MGUtils.createSubnetIdLookUp(tgtDb, srcDb, srcToTgtMultinetIds);
		Hashtable srcToTgtNodeIds = MGUtils.createNodeIdLookUp(tgtDb, srcDb, srcToTgtSubnetIds);
		
		//merged callback data
		CBData cbData = new CBData(clientObj, clientData, queue, tgtDb,
									srcToTgtNodeIds,  0);
		
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",
																																											false);
		
		//asynchronously instantiate the node model for every node in the source db with units
		Vector nodeInfos = srcDb.getAllNodeInfos();
		for (int i = 0; i < nodeInfos.size(); i++)
		{
			DRNodeInfo nodeInfo = (DRNodeInfo) nodeInfos.get(i);
			Vector units = srcDb.getUnitsOnNode((DRNodeID) nodeInfo.getId());
			if ((units != null) && (units.size() > 0))
			{
				//src node has units
				cbData.m_outstandingResponses++;
				nmf.getNodeModel(this, cbData, queue, srcDb, nodeInfo, false);
			}
			else
			{
				//src node has no units
				
				//only nodes that exist in the target are considered
				DRNodeID tgtId = (DRNodeID) srcToTgtNodeIds.get(nodeInfo.getId());
				if (tgtId != null)
				{
					//report the target node's units as gone
					Vector oldUnits = new Vector();
					Hashtable ports = new Hashtable();
					// The target's current units are compared against an empty list, so each one
					// with a non-empty index is reported as removed. A null old node from the sink
					// skips the node and VLAN checks.
					getUnitsAndPorts(tgtDb, tgtId, oldUnits, ports);
				
					//get the mergeinfo for the old node
					DRNodeInfo oldNode = m_mergeSink.getOldNode(tgtId);
					
					fireChanges(tgtDb, ports, 
							            oldNode, oldUnits,
							            nodeInfo, new Vector());
					
				}
				
				DRNodeID tgtNodeId = (DRNodeID) srcToTgtNodeIds.get(nodeInfo.getId());
				if (tgtNodeId != null)
				{
					//remove the units from the target node
					units = tgtDb.getUnitsOnNode(tgtNodeId);
					if (units != null)
					{
						for (int j = 0; j < units.size(); j++)
						{
							tgtDb.deleteUnit((DRUnitID) units.elementAt(j));
						}
						nmf.nodeModelChanged(tgtDb, tgtNodeId, "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null);
					}
				}
			}
		}
		
		// When no node had units, no response will arrive, so completion with result 0 is fired
		// here.
		if (cbData.m_outstandingResponses == 0)
		{
			//nothing to do
			MGMergeSizingEvent cbEvent = new MGMergeSizingEvent(0, 
														                                queue, clientObj, clientData);
			cbEvent.execute();
		}
	}


	
	/**
	 * Called once per requested node model. A state of 1 means a model was produced; any other
	 * state records result 1.
	 */
	public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
	{
		//extract the data
		CBData data = (CBData) event.getData();
		
		int result = event.getNodeModelState();
		
		if (result == NMModel.NO_ERROR)
		{
			//get a node model interface
			NMModel nodeModel = event.getNodeModel();
			DRNodeInfo srcNodeInfo = nodeModel.getNodeInfo();
			DRNodeID tgtNodeId = (DRNodeID) data.m_srcToTgtNodeIds.get(srcNodeInfo.getId());
			// With no target counterpart, result keeps the value 1 and is recorded like a failure.
			if (tgtNodeId != null)
			{
				DBDatabaseAccessInterface tgtDb = data.m_db;
				
				//get old node's units and ports
				Vector oldUnits = new Vector();
				Hashtable oldLinks = new Hashtable();
				Hashtable oldPorts = new Hashtable();		
				// The old units, ports and links must be captured before mergeNodes rewrites the
				// target node.
				getUnitsAndPorts(tgtDb, tgtNodeId, oldUnits, oldPorts);	
				
				//get the links for the old node
				Iterator it = oldPorts.keySet().iterator();
				while (it.hasNext())
				{
					DRPortID portId = (DRPortID) it.next();
					DRLinkID linkId = tgtDb.getLinkOfPort(portId);
					if (linkId != null)
					{
						oldLinks.put(portId, new MGLinkMergeInfo(linkId, tgtDb));
					}
				}
				
				NMSizingInterface sizingIf = (NMSizingInterface) nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*");
				// A negative return from mergeNodes records result 1 and fires no changes.
				if (sizingIf.mergeNodes(tgtDb, tgtNodeId) >= 0)
				{

					// get the new units from the merged map
					Vector newUnits = new Vector();
					Vector nu = tgtDb.getUnitsOnNode(tgtNodeId);
					if (nu != null){
						for (int i = 0; (nu != null) && (i < nu.size()); i++){
							DRUnitID unitId = (DRUnitID) nu.get(i);
							newUnits.add(tgtDb.getUnit(unitId));
							Vector p = tgtDb.getPortsOnUnit(unitId);
							if (p != null)
							{
								for (int n = 0; n < p.size(); n++)
								{
									DRPortID portId = (DRPortID) p.get(n);
									
									//exists in old ports?
									if (oldLinks.containsKey(portId))
									{
										//does the port still have a link?
										DRLinkID linkId = tgtDb.getLinkOfPort(portId);
										if (linkId != null)
										{
											//port has a link
											MGLinkMergeInfo newLink = new MGLinkMergeInfo(linkId, tgtDb);
											// Properties are only compared when the new link is
											// equal to the old one by MGLinkMergeInfo.equals.
											if (newLink.equals(oldLinks.get(portId)))
											{
												//port not deleted
												MGLinkPropertyChange lpc = new MGLinkPropertyChange(((MGLinkMergeInfo) oldLinks.get(portId)),
									                                                                	newLink);
												
												if (lpc.hasChanged())
												{
													m_mergeSink.linkChanged(lpc);
												}
												
											}
										}
									}
								}
							}
						}
					}
					
					DRNodeInfo oldNode = m_mergeSink.getOldNode(tgtNodeId);
					// The old node comes from the sink; the new one is read from the target after
					// the merge.
					DRNodeInfo newNode = (DRNodeInfo) tgtDb.getMapItem(tgtNodeId);
					
					fireChanges(tgtDb, oldPorts, oldNode, oldUnits,
										 newNode, newUnits);
					result = 0;
				}
				else{
					result = 1;
				}
			}
		}
		else
		{
			//something went wrong
			result = 1;
		}
		
		
			
		//update callback data
		data.m_result = (data.m_result == 0) ? result : data.m_result ;
		// Post-decrement compares the value before decrementing, so a count of 1 means this was
		// the last outstanding response.
		if ( data.m_outstandingResponses-- <= 1 )
		{
			MGMergeSizingEvent cbEvent = new MGMergeSizingEvent(data.m_result, 
																																	data.m_clientQueue, 
																																	data.m_clientObj, data.m_clientData);
			cbEvent.execute();
		}
	}
	
	/**
	 * Fires detected changes to the sink
	 * 
	 * @param db 
	 * @param ports 
	 * @param oldNode
	 * @param oldUnits
	 * @param newNode
	 * @param newUnits
	 */
	private void fireChanges(DBDatabaseAccessInterface db, Hashtable ports, DRNodeInfo oldNode, Vector oldUnits, 
			                  DRNodeInfo newNode, Vector newUnits)
	{
		MGNodePropertyChange nc = new MGNodePropertyChange(oldNode, oldUnits, 
                                                                	newNode, newUnits);
		nc.fireChanges(m_mergeSink);
		// VLAN changes need both nodes. Node, layer-4 and webcache changes are fired regardless.
		if ((oldNode != null) && (newNode != null))
		{
			MGVLANPropertyChange vlan = new MGVLANPropertyChange(oldNode, newNode, 
                                                                  				 oldUnits, newUnits,
                                                                           ports, db);
			vlan.fireChanges(m_mergeSink);
		}
		
		// if there is a different l4Info generate an event
		MGLayer4PropertyChange l4pc = new MGLayer4PropertyChange(oldNode, newNode);
		l4pc.fireChanges(m_mergeSink);

		// if there is a different Webcache Info generate an event
		MGWebcachePropertyChange wpc = new MGWebcachePropertyChange(oldNode, newNode);
		wpc.fireChanges(m_mergeSink);
		
	}
	
	/**
	 * Gets all the units and ports for a node
	 *  
	 * @param db 
	 * @param node
	 * @param units
	 * @param ports
	 */
	private void getUnitsAndPorts(DBDatabaseAccessInterface db, DRNodeID node, Vector units, Hashtable ports)
	{
		// Appends to the caller's vector and table, keying ports by port id. A null unit list
		// leaves both untouched.
		Vector ids = db.getUnitsOnNode(node);
		if (ids != null)
		{
			//get the ports for the node
			Iterator it = ids.iterator();
			while (it.hasNext())
			{
				DRUnitID unitId = (DRUnitID) it.next();
				units.add(db.getUnit(unitId));
				Vector p = db.getPortsOnUnit(unitId);
				if (p != null)
				{
					for (int i = 0; i < p.size(); i++)
					{
						DRPortID portId = (DRPortID) p.get(i);
						ports.put(portId, db.getPort(portId));
					}
				}
			}
		}
	}
	
	//inner classes
	
	public class CBData
	 {
		     public CBData(MGMergeToolEventInterface clientObj, Object clientData, CMCommandQueue clientQueue, DBDatabaseAccessInterface db,
		                   Hashtable srcToTgtNodeIds, int outstandingResponses)
		     {
		       m_clientObj = clientObj;
		       m_clientData = clientData;
		       m_clientQueue = clientQueue;
		       m_db = db;
		       m_srcToTgtNodeIds = srcToTgtNodeIds;
		       m_outstandingResponses = outstandingResponses;
		       m_result = 0;
		     }

		     public MGMergeToolEventInterface m_clientObj;
		     public Object m_clientData;
		     public CMCommandQueue m_clientQueue;
		     public DBDatabaseAccessInterface m_db;
		     public Hashtable m_srcToTgtNodeIds;
		     public int m_outstandingResponses;
		     public int m_result;
	  }
}
