/*
 * Turns asynchronous server database commands into blocking calls for the client's map-building
 * code. Each public request method passes this object as the event handler to a server command
 * interface, then waits on its own monitor. When the reply arrives, handleServerEvent copies its
 * payload into a field chosen by event type, records success or failure for database events and
 * calls notifyAll. The waiting method then returns that field. The request methods and the handler
 * all synchronize on the same instance, and several fields are shared by more than one query, so a
 * returned value is whatever reply last wrote that field.
 */
package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.server.commands.database.DatabaseCreateCloudWithInitialSubmapEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseCreateMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllLinkIDsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllLinksEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllMapItemIDsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllNodeInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetBaseSubmapIDEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinksToDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLocalSubnetsForVPNTerminatorEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsOnSubmapEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetMembershipEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortsOnUnitEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubmapInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetMembershipListForNodesEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetUnitsOnNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetVPNInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetVPNTerminatorsLocalToSubnetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseLayer2PositioningAlteredEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseLayer3PositioningAlteredEvent;
import com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawAddDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawAddDeviceInterface;
import com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawConnectEvent;
import com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawConnectInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Acts as both the requester and the ServerEventHandler that receives the replies, which is why
 * every request call passes this.
 */
class DatabaseSyncRequester implements ServerEventHandler
{
    /**
     * Logger named after this class; the Class object is resolved through loadClass and cached in
     * s_thisClass the first time it is needed.
     */
    private static Logger s_logger = Logger.getLogger( (DatabaseSyncRequester.s_thisClass == null ? DatabaseSyncRequester.s_thisClass = loadClass("com.calvavex.wsd.tns.client.view.map.factory.DatabaseSyncRequester") : DatabaseSyncRequester.s_thisClass).getName() );

    /**
     * Main database command object; every request except the two raw methods goes through it.
     */
    private DatabaseInterface m_dbInterface;
    /**
     * Used only by rawDBConnect.
     */
    private DatabaseRawConnectInterface m_rawConnectInterface;
    /**
     * Used only by rawDBAddDeviceDetails.
     */
    private DatabaseRawAddDeviceInterface m_rawAddDeviceInterface;
    /**
     * Session used once, in the constructor, to look up the three command objects.
     */
    private ServerSession m_serverSession;
    
    // Fields that are filled in by handleServerEvent.
    private DRSubmapID m_baseSubmapID;
    /**
     * Set from DatabaseGetMapItemsOnSubmapEvent and returned by getMapItemsOnSubmap.
     */
    private Vector m_mapItems;
    /**
     * Recomputed for every DatabaseEvent reply, whatever its type; the set, add, remove and delete
     * methods return it.
     */
    private boolean m_requestResult;
    private DRMapItemInfo m_mapItemInfo;
    private DRMultinetInfo m_multinetInfo;
    /**
     * Link identifiers from DatabaseGetAllLinkIDsEvent, kept as a List while the other
     * multi-valued results are Vectors.
     */
    private List m_list;
    private DRLinkInfo m_linkInfo;
    private Vector m_linksToDevice;
    private DRPortInfo m_portInfo;
    private Vector m_units;
    private Vector m_ports;
    private Vector m_nodeInfos;
    private DRMapItemID m_mapItemID;
    private Vector m_subnetList;
    private DRMultinetID m_multinetID;
    private DRLinkID m_linkID;    
    private DRNodeID m_nodeID;
    private DRNodeInfo m_nodeInfo;
    /**
     * Shared by the layer 2 and layer 3 positioning replies, so each of those methods returns the
     * value from the most recent reply of either kind.
     */
    private boolean m_altered;
    private DRCloudID m_cloudID;
    /**
     * Written by the VPN-infos, local-subnets and local-terminators branches of the handler and
     * returned by five request methods, including both per-node VPN queries.
     */
    private Collection m_collection;
    private DRSubnetInfo m_subnetInfo;
    private DRSubmapInfo m_submapInfo;
    /**
     * Full link records from DatabaseGetAllLinksEvent, returned by getAllLinkInfos.
     */
    private Vector m_linkInfos;
    /**
     * IDs of every map item from DatabaseGetAllMapItemIDsEvent.
     */
    private Vector m_mapItemIDs;
    
    /**
     * Looks up three server command objects in the session by fully qualified class name and casts
     * each one to the interface this class calls. An object that does not implement its interface
     * fails here with ClassCastException rather than at the first request.
     */
    public DatabaseSyncRequester(ServerSession serverSession)
    {
        m_serverSession = serverSession;
        m_dbInterface = (DatabaseInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        m_rawConnectInterface = (DatabaseRawConnectInterface) 
            m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawConnectSrvCommand");
        m_rawAddDeviceInterface = (DatabaseRawAddDeviceInterface) 
            m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawAddDeviceSrvCommand");
    }

    /**
     * Asks for the base submap ID and blocks until handleServerEvent stores it in m_baseSubmapID.
     */
    public synchronized DRSubmapID getBaseSubmapID()
    {
        try
        {
            // Passing this registers the object as the handler that receives the
            // DatabaseGetBaseSubmapIDEvent reply.
            m_dbInterface.getBaseSubmapID(this);
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, se);
            }
        }

        try
        {
            // wait releases this object's monitor, which lets handleServerEvent, also synchronized
            // on this, run on the delivering thread and call notifyAll; if the monitor were not
            // released, the handler could never enter.
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
            // Restores the interrupted status that wait cleared, so code further up the call stack
            // can still see the interrupt; this is the only request method that does so.
            Thread.currentThread().interrupt();
        }
        
        // Also returned after an interrupt, in which case it holds whatever the field last
        // contained.
        return m_baseSubmapID;
    }

    /**
     * Fetches the items on one submap; the result is the Vector carried by the
     * DatabaseGetMapItemsOnSubmapEvent reply.
     */
    public synchronized Vector getMapItemsOnSubmap(DRSubmapID submap)
    {
        try
        {
            m_dbInterface.getMapItemsOnSubmap(submap, this);
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, se);
            }
        }

        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_mapItems;
    }
    
    /**
     * Asks whether layer 2 positioning has been altered; the answer comes back through m_altered,
     * the same field the layer 3 query uses.
     */
    public synchronized boolean layer2PositioningAltered()
    {
        try
        {
            m_dbInterface.layer2PositioningAltered(this);
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, se);
            }
        }

        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_altered;
    }
    
    /**
     * Layer 3 counterpart of layer2PositioningAltered; it differs only in the command it calls and
     * in logging a message along with a server failure.
     */
    public synchronized boolean layer3PositioningAltered()
    {
        try
        {
            m_dbInterface.layer3PositioningAltered(this);
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Server failure", se);
            }
        }

        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_altered;
    }
        
    /**
     * A null ID returns null at once, without contacting the server or waiting; otherwise the info
     * from the DatabaseGetMapItemEvent reply is returned.
     */
    public synchronized DRMapItemInfo getMapItem(DRMapItemID miID)
    {
        if( miID == null) 
        {
            if( s_logger.isEnabledFor( Level.WARN ) )
            {
                // The new Exception is logged only for its stack trace, so the log shows which
                // caller passed the null ID.
                s_logger.warn("getMapItem called with null ID", new Exception());
            }
            return null;
        }
        
        try
        {
            m_dbInterface.getMapItem(miID, this);
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                // The failing ID is included through toIDString; miID cannot be null here because
                // of the check above.
                s_logger.log(Level.ERROR, "Error retrieving map item with id " + miID.toIDString(), se);
            }
        }

        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_mapItemInfo;
    }
    
    /**
     * Returns the multinet info from the DatabaseGetMultinetEvent reply.
     */
    public synchronized DRMultinetInfo getMultinet(DRMultinetID mnID)
    {
        try
        {
            m_dbInterface.getMultinet(mnID, this);
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, se);
            }
        }

        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_multinetInfo;
    }
    
    /**
     * Returns the link ID list from DatabaseGetAllLinkIDsEvent; compare getAllLinkInfos, which
     * returns full records.
     */
    public synchronized List getAllLinkIDs()
    {
        try
        {
            m_dbInterface.getAllLinkIDs(this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_list;
    }
    
    /**
     * Full link records rather than IDs, taken from the DatabaseGetAllLinksEvent reply.
     */
    public synchronized Vector getAllLinkInfos()
    {
        try
        {
            m_dbInterface.getAllLinkInfos(this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_linkInfos;
    }
    
    /**
     * Every VPN info, stored in m_collection by the DatabaseGetVPNInfosEvent branch of the
     * handler.
     */
    public synchronized Collection getAllVPNInfos()
    {
        try
        {
            m_dbInterface.getAllVPNInfos(this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_collection;
    }
    
    /**
     * VPNs configured on a node; reads m_collection after the reply, the same field used by the
     * other VPN and subnet queries.
     */
    public synchronized Collection getVPNsConfiguredOnNode(DRNodeID nodeID)
    {
        try
        {
            m_dbInterface.getVPNsConfiguredOnNode(nodeID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_collection;
    }
    
    /**
     * VPNs connected to a node; like getVPNsConfiguredOnNode, it reads m_collection once woken.
     */
    public synchronized Collection getVPNsConnectedToNode(DRNodeID nodeID)
    {
        try
        {
            m_dbInterface.getVPNsConnectedToNode(nodeID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_collection;
    }
    
    /**
     * Local subnets for a VPN terminator node, filled in by the
     * DatabaseGetLocalSubnetsForVPNTerminatorEvent branch.
     */
    public synchronized Collection getLocalSubnetsForVPNTerminator(DRNodeID nodeID)
    {
        try
        {
            m_dbInterface.getLocalSubnetsForVPNTerminator(nodeID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_collection;
    }
    
    /**
     * Reverse lookup that finds the VPN terminators local to a subnet, filled in by the
     * DatabaseGetVPNTerminatorsLocalToSubnetEvent branch.
     */
    public synchronized Collection getVPNTerminatorsLocalToSubnet(DRSubnetID subnetID)
    {
        try
        {
            m_dbInterface.getVPNTerminatorsLocalToSubnet(subnetID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_collection;
    }
        
    /**
     * One link's info from the DatabaseGetLinkEvent reply.
     */
    public synchronized DRLinkInfo getLink(DRLinkID linkID)
    {
        try
        {
            m_dbInterface.getLink(linkID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_linkInfo;
    }
    
    /**
     * Links attached to one map item, from DatabaseGetLinksToDeviceEvent.
     */
    public synchronized Vector getLinksToDevice(DRMapItemID mapItemId)
    {
        try
        {
            m_dbInterface.getLinksToDevice(mapItemId, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_linksToDevice;
    }
    
    /**
     * One port's info from DatabaseGetPortEvent.
     */
    public synchronized DRPortInfo getPort(DRPortID portID)
    {
        try
        {
            m_dbInterface.getPort(portID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_portInfo;
    }
    
    /**
     * Units on a node from DatabaseGetUnitsOnNodeEvent; together with getPortsOnUnit this lets a
     * caller step from a node to its units and then to each unit's ports.
     */
    public synchronized Vector getUnitsOnNode(DRNodeID nodeId)
    {
        try
        {
            m_dbInterface.getUnitsOnNode(nodeId, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_units;
    }
    
    /**
     * Ports on one unit from DatabaseGetPortsOnUnitEvent.
     */
    public synchronized Vector getPortsOnUnit(DRUnitID unitId)
    {
        try
        {
            m_dbInterface.getPortsOnUnit(unitId, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_ports;
    }

    /**
     * Node infos for the whole database from DatabaseGetAllNodeInfosEvent.
     */
    public synchronized Vector getAllNodeInfos()
    {
        try
        {
            m_dbInterface.getAllNodeInfos(this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_nodeInfos;
    }
    
    /**
     * Stores layer 2 UI data for a map item and returns the success flag derived from the reply's
     * result code.
     */
    public synchronized boolean setMapItemLayer2UiData(DRMapItemID mapItemID, 
            DRCloneable uiData)
    {
        try
        {
            m_dbInterface.setMapItemLayer2UiData(mapItemID, uiData, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        // Set in handleServerEvent from the reply's ServerCmdResult; it is true when the code
        // equals SUCCESS.
        return m_requestResult;        
    }
    
    /**
     * Same flow as setMapItemLayer2UiData, but for the item's general UI data.
     */
    public synchronized boolean setMapItemUiData(DRMapItemID mapItemID, 
            DRCloneable uiData)
    {
        try
        {
            m_dbInterface.setMapItemUiData(mapItemID, uiData, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_requestResult;        
    }
    
    /**
     * Creates a map item and returns the new ID carried by DatabaseCreateMapItemEvent.
     */
    public synchronized DRMapItemID createMapItem(DRMapItemInfo mi)
    {
        try
        {
            m_dbInterface.createMapItem(mi, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_mapItemID;        
    }

    /**
     * Places an existing map item on a submap and returns the success flag.
     */
    public synchronized boolean addMapItemToSubmap(
            DRMapItemID miID,
            DRSubmapID smID)
    {
        try
        {
            m_dbInterface.addMapItemToSubmap(miID, smID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_requestResult;
    }
    
    /**
     * Reverse of addMapItemToSubmap; returns the success flag.
     */
    public synchronized boolean removeMapItemFromSubmap(
            DRMapItemID miID,
            DRSubmapID smID)
    {
        try
        {
            m_dbInterface.removeMapItemFromSubmap(miID, smID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_requestResult;
    }
    
    /**
     * Takes the general DRItemID type, so any kind of item ID can be passed; returns the success
     * flag.
     */
    public synchronized boolean deleteItem(DRItemID miID)
    {
        try
        {
            m_dbInterface.deleteItem(miID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_requestResult;
    }
    
    /**
     * Reuses the multi-node command with a one-element list, so the reply map holds a single
     * entry, which handleServerEvent unwraps into m_subnetList.
     */
    public synchronized Vector getSubnetMembership(DRNodeID nID)
    {
        // A capacity of 1 matches the single node added next.
        Vector nodeIDList = new Vector(1);
        nodeIDList.add(nID);
        
        try
        {
            m_dbInterface.getSubnetMembershipListForNodes(nodeIDList, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        // The subnets for nID, taken from the only value in the reply map.
        return m_subnetList;
    }
    
    /**
     * The multinet a subnet belongs to, from DatabaseGetMultinetMembershipEvent.
     */
    public synchronized DRMultinetID getMultinetMembership(DRSubnetID subnetId)
    {
        try
        {
            m_dbInterface.getMultinetMembership(subnetId, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_multinetID;        
    }
    
    /**
     * A single node's info from DatabaseGetNodeInfoEvent.
     */
    public synchronized DRNodeInfo getNodeInfo(DRNodeID nodeID)
    {
        try
        {
            m_dbInterface.getNodeInfo(nodeID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_nodeInfo;        
    }
    
    /**
     * Connects a unit and port on one device to a unit and port on another through the raw-connect
     * command, then returns the new link ID from DatabaseRawConnectEvent.
     */
    public synchronized DRLinkID rawDBConnect(DRMapItemInfo device1, 
            int unitNum1, int portNum1, DRMapItemInfo device2, int unitNum2, 
            int portNum2, boolean userAdded)
    {
        try
        {
            m_rawConnectInterface.rawDBConnect(device1, unitNum1, 
                    portNum1, device2, unitNum2, portNum2, userAdded, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_linkID;        
    }
    
    /**
     * Adds a device record through the raw add-device command and returns the node ID from
     * DatabaseRawAddDeviceEvent.
     */
    public synchronized DRNodeID rawDBAddDeviceDetails(String name, 
            String sysOid, String readCommunity, String writeCommunity, 
            boolean userAdded)
    {
        try
        {
            m_rawAddDeviceInterface.rawDBAddDeviceDetails(name, 
                    sysOid, readCommunity, writeCommunity, userAdded, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_nodeID;        
    }
    
    /**
     * The wait sits in the same try block as the command, so a ServerException skips the wait and
     * the method returns null; an interrupt also leaves the result null.
     */
    public synchronized DRCloudID createCloudWithInitialSubmap(
        DRCloudInfo cloudInfo, DRSubmapID submapID)
    {
        // The local variable starts as null, so both failure paths return null rather than the
        // m_cloudID from an earlier call.
        DRCloudID cloudID = null;
        
        try
        {
            m_dbInterface.createCloudWithInitialSubmap(cloudInfo, 
                submapID, this);
            // Reached only when the command call did not throw.
            this.wait();

            // Copied only after wait returns normally.
            cloudID = m_cloudID; 
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return cloudID;        
    }
    
    /**
     * Subnet info from DatabaseGetSubnetInfoEvent.
     */
    public synchronized DRSubnetInfo getSubnetInfo(DRSubnetID subnetID)
    {
        try
        {
            m_dbInterface.getSubnetInfo(subnetID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_subnetInfo;        
    }
    
    /**
     * Submap info from DatabaseGetSubmapInfoEvent.
     */
    public synchronized DRSubmapInfo getSubmapInfo(DRSubmapID submapID)
    {
        try
        {
            m_dbInterface.getSubmapInfo(submapID, this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_submapInfo;        
    }
    
    /**
     * IDs of every map item from DatabaseGetAllMapItemIDsEvent.
     */
    public synchronized Vector getAllMapItemIDs()
    {
        try
        {
            m_dbInterface.getAllMapItemIDs(this);
        }
        catch( ServerException se)
        {
            if( s_logger.isEnabledFor( Level.ERROR))
            {
                s_logger.log( Level.ERROR, se);
            }
        }
        
        try
        {
            this.wait();
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, ie);
            }
        }
        
        return m_mapItemIDs;
    }
    
    /**
     * Callback for the replies to every request above. It runs under the same monitor, which it
     * can acquire because the requesting thread released it in wait.
     */
    public synchronized void handleServerEvent(ServerEvent se)
        throws ServerException 
    {
        // Each reply type writes one field. The first matching instanceof branch wins, so if one
        // event class extended another, the order of the branches would decide which field is
        // written.
        if( se instanceof DatabaseGetBaseSubmapIDEvent)
        {
            m_baseSubmapID = ((DatabaseGetBaseSubmapIDEvent)se).getBaseSubmapID();
        }
        else if( se instanceof DatabaseCreateMapItemEvent)
        {
            m_mapItemID = ((DatabaseCreateMapItemEvent)se).getMapItemID();
        }
        else if( se instanceof DatabaseGetAllLinkIDsEvent)
        {
            m_list = ((DatabaseGetAllLinkIDsEvent)se).getLinkIDs();
        }
        else if( se instanceof DatabaseGetAllLinksEvent)
        {
            m_linkInfos = ((DatabaseGetAllLinksEvent)se).getLinks();
        }
        else if( se instanceof DatabaseGetVPNInfosEvent)
        {
            m_collection = ((DatabaseGetVPNInfosEvent)se).getAllVPNInfos();
        }
        else if( se instanceof DatabaseGetAllNodeInfosEvent)
        {
            m_nodeInfos = ((DatabaseGetAllNodeInfosEvent)se).getAllNodeInfos();
        }
        else if( se instanceof DatabaseGetLinksToDeviceEvent)
        {
            m_linksToDevice = ((DatabaseGetLinksToDeviceEvent)se).getLinks();
        }
        else if( se instanceof DatabaseGetMapItemsOnSubmapEvent)
        {
            m_mapItems = ((DatabaseGetMapItemsOnSubmapEvent)se).getMapItems();
        }
        else if( se instanceof DatabaseGetSubnetMembershipListForNodesEvent)
        {
            // Takes the first value of the node-to-subnets map and casts it to Vector. With the
            // one-node request built by getSubnetMembership, that value is the list for that node.
            // This relies on the map having at least one entry, since next() on an empty iterator
            // throws NoSuchElementException.
            m_subnetList = (Vector)((DatabaseGetSubnetMembershipListForNodesEvent)se)
                .getSubnetMembershipMap().values().iterator().next();
        }
        else if( se instanceof DatabaseGetMultinetMembershipEvent)
        {
            m_multinetID = ((DatabaseGetMultinetMembershipEvent)se).getMultinetID();
        }
        else if( se instanceof DatabaseGetPortsOnUnitEvent)
        {
            m_ports = ((DatabaseGetPortsOnUnitEvent)se).getPorts();
        }
        else if( se instanceof DatabaseGetUnitsOnNodeEvent)
        {
            m_units = ((DatabaseGetUnitsOnNodeEvent)se).getUnits();
        }
        else if( se instanceof DatabaseGetMultinetEvent)
        {
            m_multinetInfo = ((DatabaseGetMultinetEvent)se).getInfo();
        }
        else if( se instanceof DatabaseGetMapItemEvent)
        {
            m_mapItemInfo = ((DatabaseGetMapItemEvent)se).getInfo();
        }
        else if( se instanceof DatabaseGetPortEvent)
        {
            m_portInfo = ((DatabaseGetPortEvent)se).getInfo();
        }
        else if( se instanceof DatabaseGetLinkEvent)
        {
            m_linkInfo = ((DatabaseGetLinkEvent)se).getInfo();
        }
        else if( se instanceof DatabaseLayer2PositioningAlteredEvent)
        {
            // Layer 2 and layer 3 replies both write m_altered.
            m_altered = ((DatabaseLayer2PositioningAlteredEvent)se).isAltered();
        }
        else if( se instanceof DatabaseLayer3PositioningAlteredEvent)
        {
            m_altered = ((DatabaseLayer3PositioningAlteredEvent)se).isAltered();
        }
        else if( se instanceof DatabaseRawConnectEvent)
        {
            m_linkID = ((DatabaseRawConnectEvent)se).getLinkID();
        }
        else if( se instanceof DatabaseRawAddDeviceEvent)
        {
            m_nodeID = ((DatabaseRawAddDeviceEvent)se).getNodeID();
        }
        else if (se instanceof DatabaseGetNodeInfoEvent)
        {
            m_nodeInfo = ((DatabaseGetNodeInfoEvent)se).getNodeInfo();
        }
        else if (se instanceof DatabaseCreateCloudWithInitialSubmapEvent)
        {
            // The cloud ID is copied into a local variable by createCloudWithInitialSubmap once it
            // is woken.
            m_cloudID = 
                ((DatabaseCreateCloudWithInitialSubmapEvent)se).getCloudID();
        }
        else if (se instanceof DatabaseGetSubnetInfoEvent)
        {
            m_subnetInfo = 
                ((DatabaseGetSubnetInfoEvent)se).getSubnetInfo();
        }
        else if (se instanceof DatabaseGetLocalSubnetsForVPNTerminatorEvent)
        {
            m_collection = 
                ((DatabaseGetLocalSubnetsForVPNTerminatorEvent)se).getLocalSubnets();
        }
        else if (se instanceof DatabaseGetVPNTerminatorsLocalToSubnetEvent)
        {
            m_collection = 
                ((DatabaseGetVPNTerminatorsLocalToSubnetEvent)se).getLocalVPNTerminators();
        }
        else if (se instanceof DatabaseGetSubmapInfoEvent)
        {
            m_submapInfo = 
                ((DatabaseGetSubmapInfoEvent)se).getSubmapInfo();
        }
        else if (se instanceof DatabaseGetAllMapItemIDsEvent)
        {
            m_mapItemIDs = 
                ((DatabaseGetAllMapItemIDsEvent)se).getAllMapItemIDs();
        }
        
        // Done processing specific events.
        // If the event is a database event
        // check the result, set requestResult, and notifyAll() in either case.
        if( se instanceof DatabaseEvent)
        {
            // Read directly from the event's m_result field.
            ServerCmdResult result = ((DatabaseEvent)se).m_result;
            // Any code other than SUCCESS counts as failure. For example, a successful add sets
            // the flag to true, and a later failing delete sets it back to false.
            if( result.getResultCode() == ServerCmdResult.SUCCESS)
            {
                m_requestResult = true;
            }
            else
            {
                m_requestResult = false;
            }
        }
        // Runs for every event, including ones that match no branch, so a waiting caller is woken
        // whatever arrives.
        this.notifyAll(); // Always notify the caller of the result.
    }
    /**
     * Holds the Class object that the logger initializer fills in on first use.
     */
    static Class s_thisClass;
    /**
     * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, so it
     * can be called from a static field initializer, which cannot throw checked exceptions.
     */
    static Class loadClass(String className) {
      try { return Class.forName(className); }
      catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
    }

}
