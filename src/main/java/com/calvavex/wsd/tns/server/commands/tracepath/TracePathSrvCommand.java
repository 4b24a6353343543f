/*
 * Finds routes between two map items with a level-by-level breadth-first walk over the links in
 * the database, and can optionally cross VPN tunnels too. commonInit loads the link and VPN lists
 * once. getPaths expands outward from m_startId, asks getConnections for each frontier item's
 * neighbours, stops a branch when the end-point test matches, and rebuilds each route from the
 * ConnectionDetails back-pointer chain. getTracePaths stores the ids and the callback before
 * execute(), and runCommand delivers the routes, with link ids between the items, to that callback
 * as a TracePathEvent.
 */
package com.calvavex.wsd.tns.server.commands.tracepath;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Command to obtain the link/node objects between two nodes
 * 
 */
public class TracePathSrvCommand extends ServerCommand implements TracePathInterface, TracePathEndPointIdentifierInterface
{
	private static Logger s_logger = Logger.getLogger(TracePathSrvCommand.class.getName());

	private DRMapItemID m_startId;
	private DRMapItemID m_endId;
	private DBDatabaseAccessInterface m_db;
	private List m_linkIds;
	private Collection m_vpnIds;
	
	/**
	 * Reports SUCCESS even when no route was found; the event then holds an empty Vector. An
	 * exception thrown by the receiver is logged and not passed on.
	 */
	public void runCommand()
	{
		Vector pathTraces = getPaths(this, false, true);
		
		TracePathEvent event = new TracePathEvent(pathTraces, new ServerCmdResult(ServerCmdResult.SUCCESS));

		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to send server event to client. - ", e);
			}
		}

	}
	
	
	public TracePathSrvCommand()
	{
		commonInit();
	}
	
	public TracePathSrvCommand(DRMapItemID startId, DRMapItemID endId)
	{
		m_startId = startId;
		m_endId = endId;
		
		commonInit();
	}
	
	/**
	 * The link and VPN id lists are fetched once here, but link details are read from the database
	 * again on each getConnections call. If the factory or database is missing, m_linkIds stays
	 * null and getPaths returns no routes.
	 */
	private void commonInit()
	{
		// passed in start id and end id may be null

		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		if (cf != null)
		{
			m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		}
		if (m_db != null)
		{
			m_linkIds = m_db.getLinks();
			m_vpnIds = m_db.getAllVPNs();
		}
	}
	
	/**
	 * Routes to m_endId that hold only map item ids, without the links between them and without
	 * VPN tunnels.
	 */
	public Vector getPath()
	{
		return getPaths(this, false, false);
	}
	
	/**
	 * Returns an empty Vector unless a start id is set, the links were loaded, the VPNs were
	 * loaded when tunnels are requested, and the end-point identifier is ready. Routes are added
	 * as they are found, so routes with fewer hops come first.
	 */
	public Vector getPaths(TracePathEndPointIdentifierInterface endPointIdentifier, boolean includeVPNTunnelsInPathTrace, boolean includeConnectionsInReturnedPaths)
	{
		Vector pathTraces = new Vector();
		
		boolean b = (m_startId != null) && (m_linkIds != null) && 
					((!includeVPNTunnelsInPathTrace) || (m_vpnIds != null)) && 
					(endPointIdentifier.initializedSuccessfully());
		
		if (b)
		{
			// container to hold all connection details obtained in search
			Vector tracePathDetails = new Vector();
			
			// container to hold current radial search - (initially just the start condition
			Vector nextRadialSearch = new Vector();

			// Add the start connection to the next radial search.
			ConnectionDetails currConnection = new ConnectionDetails(m_startId, new Vector());
			nextRadialSearch.addElement(currConnection);
			
			// searchCount is the hop count of the items found in the current pass; it is 1 for the
			// start item's direct neighbours.
			int searchCount = 1;
			while (nextRadialSearch.size() > 0)
			{
				Vector currRadialSearch = nextRadialSearch;
				nextRadialSearch = new Vector();
				
				for (int i=0; i<currRadialSearch.size(); i++)
				{
					currConnection = (ConnectionDetails)currRadialSearch.elementAt(i);
					DRMapItemID id = currConnection.getItemId();
					Vector ignoreList = currConnection.getIgnoreList();
					Vector connections = getConnections(id, ignoreList, includeVPNTunnelsInPathTrace);
					
					for (int j=0; j<connections.size(); j++)
					{
						ConnectionDetails connection = (ConnectionDetails)connections.elementAt(j);
						connection.setPrevConn(currConnection);
						
						DRMapItemID itemId = connection.getItemId();
						// An end point closes its branch: it becomes a route and is never
						// expanded.
						if (endPointIdentifier.isEndPointOfPath(itemId))
						{
							// found a trace path
							int k = includeConnectionsInReturnedPaths ? (searchCount * 2) : searchCount;
							Vector pathTrace = new Vector();
							pathTrace.setSize(k+1);
							
							ConnectionDetails prevConnection = connection;
							while(prevConnection != null)
							{
								DRMapItemID itemId1 = prevConnection.getItemId();
								pathTrace.setElementAt(itemId1, k--);
								
								// After S lands in slot 0, k drops to -1, and this test stops the
								// start step's null connection id from being written.
								if(includeConnectionsInReturnedPaths && (k >= 0))
								{
									DRItemID connectionID = prevConnection.getConnectionID();
									pathTrace.setElementAt(connectionID, k--);
								}
								
								prevConnection = prevConnection.getPrevConn(); 
							}

							pathTraces.addElement(pathTrace);
						}
						else
						{							
							// Each queued step's ignore list holds the ids on its path from the
							// start up to its parent, so a branch never steps back onto its own
							// path and the search ends. Connection 0 reuses the parent's list and
							// later siblings get copies, so no two branches extend the same list.
							if (j == 0)
								connection.setIgnoreList(ignoreList);
							else
								connection.setIgnoreList((Vector) ignoreList.clone());
							
							connection.getIgnoreList().addElement(id);
							tracePathDetails.addElement(connection);
							nextRadialSearch.addElement(connection);
						}
					}
				}
				
				searchCount++;
			}		
		}
		
		return pathTraces;
	}

	/**
	 * Scans every stored link and keeps the far end of each link that touches id and is not in
	 * ignoreIds. A link with a missing connection or a missing map item id is skipped. Results
	 * carry the link id and have no ignore list or predecessor yet; getPaths fills these in.
	 */
	private Vector getConnections(DRMapItemID id, Vector ignoreIds, boolean includeVPNTunnels)
	{
		Vector connections = new Vector();
		
		if(m_linkIds == null)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "m_linksIds is null - this should not happen as we've already done a NPE check!");
			}
			return connections;
		}
		
		for (int i=0; i<m_linkIds.size(); i++)
		{
			DRLinkID linkId = null;
			DRMapItemID connectedItemId = null;
			linkId = (DRLinkID)m_linkIds.get(i);
			if (linkId != null)
			{
				DRLinkInfo linkInfo = m_db.getLink(linkId);
				if (linkInfo != null)
				{
					DRConnectionInfo conn1 = linkInfo.getConnection1();
					DRConnectionInfo conn2 = linkInfo.getConnection2();
					if ((conn1 != null) && (conn2 != null))
					{
						DRMapItemID itemId1 = conn1.getMapItemID();
						DRMapItemID itemId2 = conn2.getMapItemID();
						if ((itemId1 != null) && (itemId2 != null))
						{
							if (id.equals(itemId1))
							{
								connectedItemId = itemId2;
							}
							else if (id.equals(itemId2))
							{
								connectedItemId = itemId1;
							}
						}
					}
				}
			}
			
			if ((linkId != null) && 
				(connectedItemId != null) &&
				(ignoreIds.indexOf(connectedItemId) == -1))
			{
				ConnectionDetails connection = new ConnectionDetails(linkId, connectedItemId, null, null);
				connections.addElement(connection);
			}
		}	 // end of for loop
		
		if(includeVPNTunnels)
		{	// as an extra, add any VPN tunnels that may be connected to the map item
			addConnectedVPNTunnels(id, ignoreIds, connections);
		}
		
		return connections;
	}
	
	/**
	 * Applies the same rule to VPN tunnel end nodes: a tunnel that touches id adds its other end
	 * node, with the VPN id as the connection, unless that node is in ignoreIds.
	 */
	private void addConnectedVPNTunnels(DRMapItemID id, Vector ignoreIds, Vector connections)
	{
		if(m_vpnIds == null)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "m_vpnIds is null - this should not happen as we've already done a NPE check!");
			}
			return;
		}
		
		for(Iterator iterator = m_vpnIds.iterator(); iterator.hasNext();)
		{
			DRMapItemID connectedItemId = null;
			DRVPNInfo   vpnInfo		    = (DRVPNInfo) iterator.next();
			if(vpnInfo != null)
			{	// want to work out if the VPN Tunnel's terminating nodes are connected to the
				// map item passed in.
				DRMapItemID itemId1 = vpnInfo.getNode1ID();
				DRMapItemID itemId2 = vpnInfo.getNode2ID();
				
				if((itemId1 != null) && (itemId2 != null))
				{
					if(id.equals(itemId1))
					{	// id is connected to this VPN Tunnel - so remember the other terminating node
						connectedItemId = itemId2;
					}
					else if(id.equals(itemId2))
					{	// id is connected to this VPN Tunnel - so remember the other terminating node
						connectedItemId = itemId1;
					}
				}
			}
			
			if((vpnInfo != null) &&
			   (vpnInfo.getId() != null) &&
			   (connectedItemId != null) &&
			   (ignoreIds.indexOf(connectedItemId) == -1))
			{
				ConnectionDetails connection = new ConnectionDetails((DRVPNID)vpnInfo.getId(), connectedItemId, null, null);
				connections.addElement(connection);
			}
		}
	}
	
	/**
	 * The fields must be set before execute(), because runCommand and the end-point test read
	 * them. The returned result is always SUCCESS, whatever the search finds.
	 */
	public ServerCmdResult getTracePaths(DRNodeID startId, DRNodeID endId, ServerEventHandler cbObj) throws ServerException
	{
		m_startId = startId;
		m_endId = endId;
		m_cbObj = cbObj;

		execute();

		return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
	}

	/**
	 * Without an end id no item could match, so getPaths does not search.
	 */
	public boolean initializedSuccessfully()
	{
		return m_endId != null;
	}
	
	public boolean isEndPointOfPath(DRMapItemID itemID)
	{
		return itemID.equals(m_endId);
	}
	
	/**
	 * One step of a route: the item reached, the link or VPN id used to reach it (null for the
	 * start), the items this step may not revisit, and a back-pointer that getPaths follows to
	 * rebuild the route.
	 */
	private class ConnectionDetails
	{
		private DRItemID m_connectionId;
		private DRMapItemID m_itemId;
		private Vector m_ignoreList;
		private ConnectionDetails m_prevConn;
		
		public ConnectionDetails(DRMapItemID itemId, Vector ignoreList)
		{
			m_connectionId = null;
			m_itemId = itemId;
			m_ignoreList = ignoreList;
			m_prevConn = null;
		}
		
		public ConnectionDetails(DRLinkID linkId, DRMapItemID itemId, Vector ignoreList, ConnectionDetails prevConn)
		{
			m_connectionId = linkId;
			m_itemId = itemId;
			m_ignoreList = ignoreList;
			m_prevConn = prevConn;
		}
		
		public ConnectionDetails(DRVPNID vpnId, DRMapItemID itemId, Vector ignoreList, ConnectionDetails prevConn)
		{
			m_connectionId = vpnId;
			m_itemId = itemId;
			m_ignoreList = ignoreList;
			m_prevConn = prevConn;
		}
		
		public void setIgnoreList(Vector ignoreList)
		{
			m_ignoreList = ignoreList;
		}

		public void setPrevConn(ConnectionDetails prevConn)
		{
			m_prevConn = prevConn;
		}
		
		public boolean isLinkConnection()
		{
			// item type 2 is a link
			return ((m_connectionId != null) && (m_connectionId.getType() == 2));
		}
		
		public DRLinkID getConnectionIdAsLinkId()
		{
			return ((isLinkConnection()) ? (DRLinkID)m_connectionId : null);
		}
		
		/**
		 * Any stored id that is not a link is cast to a VPN id, including the start step's null.
		 */
		public DRVPNID getConnectionIdAsVPNId()
		{
			return ((isLinkConnection()) ? (null) : (DRVPNID)m_connectionId);
		}
		
		public DRItemID getConnectionID()
		{
			return m_connectionId;
		}
		
		public DRMapItemID getItemId()
		{
			return m_itemId;
		}

		public Vector getIgnoreList()
		{
			return m_ignoreList;
		}
	
		public ConnectionDetails getPrevConn()
		{
			return m_prevConn;
		}
	}

}
