package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

public class DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, 
													TPDataSinkInterface, HealthSinkIfc,
													Cloneable
{
	/**
	 * Both sink flags start false, so no change notifications go out until a start method is
	 * called.
	 */
	protected boolean m_sendItemChangeSinks = false;
	protected boolean m_sendChangeSinks = false;
	protected DBItemChangeSinkMux m_itemChangeMux;
	protected boolean m_hasDatabaseChanged = false;

	DRSubmapInfo m_baseSubmap;
	Hashtable	 m_nodeHash;
	Hashtable	 m_submapHash;
	Hashtable	 m_subnetHash;
	Hashtable	 m_linkHash;
	Hashtable	 m_cloudHash;
	/**
	 * Maps a map item id to a Vector of the submap ids it appears on.
	 */
	Hashtable 	 m_itemOnSubmapsHash;
	
	@Override
	public synchronized boolean unregisterAsHealthSink()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		cf.unregisterSink(this,"HealthSinkMultiplexer");
		return true;
	}

	@Override
	public void singleNodeResized(final DRNodeInfo nodeInfo)
	{
		// Item change sinks are enabled without asking for a full map update.
		startItemChangeSinks(false);
		// Membership is copied here, before the command is built, so the command works on a
		// snapshot.
		final Vector submapsNodeIsPresentIn = getSubmapMembership((DRMapItemID) nodeInfo.getId());
		CMCommand cb = new CMCommand()
		{
			public void runCommand()
			{
				m_itemChangeMux.singleNodeResized(nodeInfo,submapsNodeIsPresentIn);
			}
		};
		cb.execute();
	}

	@Override
	public synchronized boolean startItemChangeSinks(boolean bUpdateMap)
	{
		m_sendItemChangeSinks = true;
		// mapChanged is sent to the item change mux only when a map update is requested.
		if(bUpdateMap)
		{
			CMCommand cb = new CMCommand()
			{
				public void runCommand()
				{
					m_itemChangeMux.mapChanged();
				}
			};
			cb.execute();
		}
		return true;
	}

	@Override
	public synchronized boolean stopItemChangeSinks()
	{
		m_sendItemChangeSinks = false;
		return true;
	}

	@Override
	public synchronized boolean isItemChangeSinkEnabled()
	{
		return m_sendItemChangeSinks;
	}
	
	@Override
	public synchronized boolean startChangeSinks()
	{
		m_sendChangeSinks = true;
		return true;
	}

	@Override
	public synchronized boolean stopChangeSinks()
	{
		m_sendChangeSinks = false;
		return true;
	}

	@Override
	public synchronized void acceptSubnetDiscoveryData(CFSinkMultiplexer mux,DRSubnetInfo sni, Vector nodes,DRMultinetInfo mni)
	{
		// The storing work is done by addDisco, reached through this callback.
		DBDiscoSinkCallback cb = new DBDiscoSinkCallback(this,mux,sni,nodes,mni);
		cb.execute();
	}
	
	public synchronized void addDisco(CFSinkMultiplexer mux,DRSubnetInfo sni, Vector nodes,DRMultinetInfo mni)
	{
		// A null from createMultinet is handled by looking up the existing multinet id.
		DRMultinetID multinetId = createMultinet(mni);
		if (multinetId == null)
		{
			multinetId = getMultinetID(mni);
		}															
			
		Vector subnetInfos = mni.getSubnets();
		if (subnetInfos != null)
		{
			for (int i=0;i<subnetInfos.size();i++)
			{
				 DRSubnetInfo subnetInfo1 = (DRSubnetInfo)subnetInfos.elementAt(i);
				 DRSubnetID  subnetId = createSubnet(subnetInfo1);
				 if (subnetId != null)
				 {
					addSubnetToMultinet(subnetId, multinetId);
				 }
				 else
				{
					// subnet already exists in the database, need to check to see if the discovery
					// data we have for it is better then what we already have
					
					subnetId = getSubnetID(subnetInfo1);
					DRSubnetInfo subnetInfo2 = (DRSubnetInfo)m_subnetHash.get(subnetId);
					
					// only replace a discovered subnet with another discovered subnet, not conf'd
					boolean canOverwriteSubnet = subnetInfo1.isDiscovered() || !subnetInfo2.isDiscovered();
		
					// only replace an existing subnet if we have a different subnet mask, newer has to be bigger
					if (subnetInfo1.isOnSubnet(subnetInfo2.getIpAddress()) && 
						canOverwriteSubnet &&
						(subnetInfo1.getMaxAddresses()>subnetInfo2.getMaxAddresses()))
					{
						// The stored id is copied onto the new info so setSubnetDetails is given
						// the existing entry's id.
						subnetInfo1.setId(subnetInfo2.getId());
						setSubnetDetails(subnetInfo1);										
					}
				}
			}
		}
			
		// if subnet is already registered in the database, then we can rely on this for an id
		DRSubnetID subnetId = getSubnetID(sni);

		for (int i = 0; i < nodes.size(); i++)
		{
			DRNodeInfo newNodeInfo = (DRNodeInfo) nodes.get(i);
			
			// need to see if already discovered this node and if so merge the information
			DRNodeID nodeID = getNodeID(newNodeInfo);
			
			if (nodeID == null)
			{
				nodeID = (DRNodeID)createMapItem(newNodeInfo);
			}
			else
			{
				// need to decide whether to overwrite old information or to ignore this information.
				DRNodeInfo oldNodeInfo = (DRNodeInfo)m_nodeHash.get(nodeID);
				
				// the big thing here is that discovery could sometime get information an ip address without 
				// the mac addresses, and this would occur if they were hidden.  eventually, some other process
				// will get the mac addresses, and discovery would add them to the ipaddress objects internally,
				// but this does not go to the database.  So, the fix here is to take any macs found in the first discovery
				// and see if there was not any there before.  Since this discovery data has better knowledge regarding all the 
				// possible macs for each ip address then the old one does (which should have none).
				if (oldNodeInfo.getNumMacAddrs()==0 && newNodeInfo.getNumMacAddrs()>0)
				{
					newNodeInfo.setId(nodeID);
					setMapItem(newNodeInfo);
				}
			}
			// Runs for both newly created and already known nodes.
			addNodeToSubnet(nodeID, subnetId);
		}
		// The multiplexer is told the request is done only after all subnets and nodes are stored.
		mux.finishedRequest();
	}
	
	@Override
	public synchronized void acceptTopoData(CFSinkMultiplexer mux,Vector links)
	{
		// The storing work is done by addTopo, reached through this callback.
		DBTopoSinkCallback cb = new DBTopoSinkCallback(this,mux,links);
		cb.execute();
	}
	
	public synchronized void addTopo(CFSinkMultiplexer mux,Vector links)
	{
		// check to see if this topo data is revealing any ghost nodes
		boolean checkForLinks = m_linkHash != null && 
								m_linkHash.size() > 0 &&
								m_subnetHash != null && 
								m_subnetHash.size() > 1;
		
		for (int i = 0, size=links.size(); i < size; i++)
		{
			DRLinkInfo newLi = (DRLinkInfo) links.get(i);
			DRLinkID lid = null;
			
			if (checkForLinks)
			{
				// check to see if this topo links matches one already in the database
				// if it does, this means that location is a ghost node, and we should link
				// to it
				
				DRMapItemID id1 = newLi.getConnection1().getMapItemID();
				DRMapItemID id2 = newLi.getConnection2().getMapItemID();
				
				// at least one link must have an ipaddress and it must be the ghost node
				boolean checkThisLink = false;
				try
				{
					// A missing node makes the cast value null, and the call throws; any exception
					// just leaves checkThisLink false.
					checkThisLink = ((DRNodeInfo)m_nodeHash.get(id1)).getIpAddresses().size() > 1;
				}
				catch (Exception e)
				{
					// an exception here means the node doesn't have any interfaces
				}
				
				if (!checkThisLink)
				{
					try
					{
						checkThisLink = ((DRNodeInfo)m_nodeHash.get(id2)).getIpAddresses().size() > 1;
					}
					catch (Exception e)
					{
						// an exception here means the node doesn't have any interfaces
					}
				}

				
				if (checkThisLink)
				{
					DRLinkInfo existingLink = null;
					
					for (Iterator linkIter=m_linkHash.values().iterator();linkIter.hasNext();)
					{
						DRLinkInfo eli = (DRLinkInfo)linkIter.next();
						if ((eli.getConnection1().getMapItemID().equals(id1) &&
							 eli.getConnection2().getMapItemID().equals(id2)) ||
							(eli.getConnection1().getMapItemID().equals(id2) &&
							 eli.getConnection2().getMapItemID().equals(id1)) )
						{
							existingLink = eli;
							break;
						}
					}
					
					if (existingLink != null)
					{
						// A matched link with either port unknown is skipped entirely, so neither
						// linkItems nor the spanning-tree update runs for it.
						if (newLi.getConnection1().getPortID()==null || newLi.getConnection2().getPortID()==null)
						{
							// don't know the ports, so just ignore it
							continue;
						}

						// need to make sure we make the connection to the correct ghost port
						if (existingLink.getConnection1().getMapItemID().equals(id1))
						{
							existingLink.getConnection1().setPortID(newLi.getConnection1().getPortID());
							existingLink.getConnection2().setPortID(newLi.getConnection2().getPortID());
						}
						else
						{
							existingLink.getConnection1().setPortID(newLi.getConnection2().getPortID());
							existingLink.getConnection2().setPortID(newLi.getConnection1().getPortID());
						}
						
						// Reusing the existing link id keeps linkItems from creating a second link
						// between the same pair.
						lid = (DRLinkID)existingLink.getId();
					}
				}
			}

			if (lid == null)
			{				
				lid = linkItems(newLi.getConnection1().getMapItemID(), newLi.getConnection1().getPortID(),
								newLi.getConnection2().getMapItemID(), newLi.getConnection2().getPortID(),
								false);
			}
			
			if (lid != null)
			{
				DRLinkInfo info = getLink(lid);
				info.setSpanningTreeEnabled(newLi.isSpanningTreeEnabled());
				info.setSpanningTreeBlocking(newLi.isSpanningTreeBlocking());
				setLinkDetails(info);
			}
			else if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"Failed to link items, no ID returned from linkItems method");
			}
		}
		mux.finishedRequest();
	}
	
	@Override
	public synchronized void notifyStatusChange(CFSinkMultiplexer mux,DRItemID itemID,int newStatus)
	{
		DRNodeInfo ni;
		DRLinkInfo li;

		if (itemID == null)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"Can't set health for null item.");
			}
			return;
		}
			
		switch(itemID.getID())
		{
		case 1: // node
			ni = (DRNodeInfo)m_nodeHash.get(itemID);
			if (ni == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,"Node doesn't exist, can't set health.");
				}
			}
			else
			{
				ni.setHealth(newStatus);
			}
			break;
		case 2: // link
			li = (DRLinkInfo)m_linkHash.get(itemID);
			if (li == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,"Link doesn't exist, can't set health.");
				}
			}
			else
			{
				li.setHealth(newStatus);
			}
			break;
		default:
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"Invalid type of item passed in. Must be node or link.");
			}
			return;
		}

		// Request completion is signalled for known and unknown nodes and links alike; the
		// null-item and invalid-type paths return before this.
		mux.finishedRequest();
	}
	
	@Override
	public synchronized void notifyData(CFSinkMultiplexer mux,DRItemID id,int datatype,int health)
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			s_logger.log(Level.ERROR,"notifyData called but not implemented yet");
		}
		// Only logs, but still completes the request so the multiplexer is not left waiting.
		mux.finishedRequest();
	}

	private void initBaseSubmap()
	{
		// Resets the base submap to empty and marks the database as changed.
		m_baseSubmap.setName("");
		m_baseSubmap.setUiData(null);
		m_baseSubmap.setUiMapItems(new Vector<>());
		m_baseSubmap.setMapItems(new Vector<>());
		m_hasDatabaseChanged = true;
	}
	
	public synchronized Vector getSubmapMembership(DRMapItemID itemID)
	{
		Vector newSubmapIds = null;
		Vector oldSubmapIds = (Vector)m_itemOnSubmapsHash.get(itemID);
		if (oldSubmapIds != null)
		{
			// Vector.clone is shallow; callers get their own list of the same submap ids and
			// cannot alter the stored list. Returns null when the item is on no submap.
			newSubmapIds = (Vector)oldSubmapIds.clone();
		}
		return newSubmapIds;
	}
	
	@Override
	public Vector getAllClouds()
	{
		// An empty result is returned as null, not as an empty Vector.
		Vector cloudList = new Vector(m_cloudHash.values());
		if (cloudList.size() == 0)
		{
			cloudList = null;
		}
				
		return cloudList;
	}
	
	public synchronized DRLogicalLinkInfo getLogicalLink(DRNodeID routerId,DRSubmapID submapId)
	{
		DRLogicalLinkInfo linkInfo = null;
		DRMultinetInfo multinet = null;
		DRNodeInfo router = null;
		
		if (routerId != null)
		{
			router = getNodeInfo(routerId);
		}
		
		if (submapId != null)
		{
			// The submap is cast to DRSubmapInfo, so submapId must name a submap.
			DRMultinetID multinetId = ((DRSubmapInfo)getMapItem(submapId)).getMultinet();
			multinet = getMultinet(multinetId);
		}
		
		if (router != null && multinet != null)
		{
			// Ghost routers get their routes from VPN tunnel routes and return early; other
			// routers use their IP addresses on the multinet's subnets.
			if (router.isGhostNode())
			{
				Vector routes = new Vector();
				Vector routerNames = new Vector();
				Vector portDescriptions = new Vector();
								
				Collection vpns = getVPNsConnectedToNode(routerId);
				
				for (Iterator it=vpns.iterator();it.hasNext();)
				{
					DRVPNInfo vpn = (DRVPNInfo)it.next();
					DRConfiguredVPNInfo vpnConf = vpn.getVPNInfo1();
					DRNodeInfo tankDevice = getNodeInfo(vpn.getNode1ID());
										
					// only tunnel routes are added here, so only VPNs with protocol 0 or 1 are used
					if (vpnConf.getProtocol() == 1 || vpnConf.getProtocol() == 0)
					{
						int ifIndex = vpnConf.getSecurityZoneIfIndex();
						
						DRSecurityZoneTable zoneTable = tankDevice.getSecurityZoneTable();
						
						if (zoneTable != null)
						{
							// get virtual interface that is associated with the security zone
							DRSecurityZoneInfo zone = zoneTable.getSecurityZoneForInterface(ifIndex);
							if (zone != null)
							{
								DRRouteTable routeTable = tankDevice.getRouteTable();
								if (routeTable != null && routeTable.hasRoutes())
								{
									Collection selRoutes = routeTable.getAllRoutesForInterface(zone.getVirtualInterfaceIfIndex());
									getRouteInformationForMatchingRoutes(selRoutes,multinet,tankDevice,routes,routerNames,portDescriptions);
								}
							}
						}
					}
				}

				// The three lists are index-aligned: entry i of the route, router name and port
				// description arrays belong together.
				DRRouteInfo[] routesArray = (DRRouteInfo[])routes.toArray(new DRRouteInfo[0]);
				String[] routersArray = (String[])routerNames.toArray(new String[0]);
				String[] portsArray = (String[])portDescriptions.toArray(new String[0]);
									
				linkInfo = new DRLogicalLinkInfo(router,routesArray,routersArray,portsArray);
				return linkInfo;
				
			}
			else
			{
				
				DRIpAddressInfo[] ipAddressesOnSubnet = router.getIpAddressesOnSubnet(multinet.getSubnets());
		
				linkInfo = new DRLogicalLinkInfo(router, ipAddressesOnSubnet);
			}
		}
		
		return linkInfo;
				
	}
	
	public void getRouteInformationForMatchingRoutes(Collection routes,DRMultinetInfo multinet,DRNodeInfo router,
													 Vector matchingRoutes,Vector routerNames,Vector portDescriptions)
	{
		for (Iterator it=routes.iterator();it.hasNext();)
		{
			DRRouteInfo route = (DRRouteInfo)it.next();
			boolean foundMatch = false;
			// Stops at the first subnet of the multinet that matches the route.
			for (Iterator it2=multinet.getSubnets().iterator();it2.hasNext() && !foundMatch;)
			{
				DRSubnetInfo subnetInfo = (DRSubnetInfo)it2.next();
				foundMatch =  subnetInfo.isOnSubnet(route.getSubnetAddress())&&
							  route.canRouteTo(subnetInfo.getIpAddress());
			}
			
			// A route already collected is skipped, and a name and a description are appended with
			// each added route, which keeps the three lists the same length.
			if (foundMatch && !matchingRoutes.contains(route))
			{
				matchingRoutes.addElement(route);
				String rName = (router.getDisplayName()==null)?"":router.getDisplayName();
				routerNames.addElement(rName);
				
				// Stays empty when the route's interface has no port or the port has no info.
				String portDescription = "";
				
				// need to see if device is chassis type, so that we can hide
				// slot info for single interface devices.
				CFComponentFactory cf = CFComponentFactory.getComponentFactory();
				DTDeviceTypesInterface dti = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
				DTDeviceTypeInfo type = dti.getDeviceType(router.getSysObjectID());
				// A device type that is not found counts as not a chassis.
				boolean isChassis = (type == null) ? false : (type.getIsChassis() == 0);
				
				// get interface description, but if the interface is a trunk, we are
				// interested the ports associated with it
				DRPortID[] ports = router.getPortsOnUnitWithIfIndex(null,route.getIfIndex());
				// send back interface description for first matching port id
				if (ports != null && ports.length > 0)
				{
					DRPortInfo portInfo = getPort(ports[0]);
					if (portInfo != null)
					{
						// A trunk id of -1 uses the port's own description; any other value
						// describes the trunk.
						if (portInfo.getTrunkID()==-1)
						{
							portDescription = portInfo.getPortDescription(isChassis,false,false);
						}
						else
						{
							String trunkNumber = portInfo.getTrunkNumber();
							// A null or "Unknown" trunk number falls back to the numeric trunk id.
							if (trunkNumber == null || "Unknown".equals(trunkNumber))
							{
								trunkNumber = Integer.toString(portInfo.getTrunkID());
							}
							portDescription = DRPortAggregationInfo.getDescriptionForTrunkNumber(trunkNumber);
						}
					}
				}							
				
				portDescriptions.addElement(portDescription);
			}
		}				
	}
	
	@Override
	public synchronized Vector getCloudsOnMultinet(DRMultinetID multinetID)
	{
		Vector cloudsOnMultinet = new Vector();
		
		if (multinetID != null)
		{
			DRSubmapID submapID = getSubmapOfMultinet(multinetID);
			
			if (submapID != null)
			{
				findCloudsOnSubmapRecursively(submapID, cloudsOnMultinet);
			}
		}
		
		return cloudsOnMultinet;
	}
	
	private DRSubmapID getSubmapOfMultinet(DRMultinetID multinetID)
	{
		Collection submaps = m_submapHash.values();
		DRSubmapID submapOfMultinet = null;
		
		if (submaps != null)
		{
			for (Iterator iterator = submaps.iterator(); iterator.hasNext();)
			{
				DRSubmapInfo submap = (DRSubmapInfo) iterator.next();
				
				// Hashtable iteration order is unspecified, so if several submaps share the
				// multinet, which one is returned is not defined.
				if (multinetID.equals(submap.getMultinet()))
				{
					submapOfMultinet = (DRSubmapID)submap.getId();
					break;
				}
			}
		}
		
		return submapOfMultinet;
	}
	
	private void findCloudsOnSubmapRecursively(DRSubmapID submapID, Vector clouds)
	{
		Vector mapItems = getMapItemsOnSubmap(submapID);
		if (mapItems != null)
		{
			for (Iterator iterator = mapItems.iterator(); iterator.hasNext();)
			{
				// Only submap and cloud types are handled; other item types are ignored.
				DRMapItemID mapItemID = (DRMapItemID) iterator.next();
				
				switch (mapItemID.getType())
				{
					case 3: // submap
						// Nested submaps are searched too, so clouds at any depth below the
						// multinet's submap are collected.
						findCloudsOnSubmapRecursively((DRSubmapID) mapItemID, clouds);
						break;
						
					case 5: // cloud
						DRCloudInfo cloudInfo = getCloudInfo((DRCloudID) mapItemID);
						if (!clouds.contains(cloudInfo))
						{
							// pass unique clouds as separate instances, one per cloud ID
							clouds.add(cloudInfo.clone());
						}
						break;
				}
			}
		}
	}
}
