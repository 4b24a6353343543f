package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUiMapItem;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Implementation class of the DBDatabaseAccessInterface
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface,
										    DYSubnetDiscoverySink,
										    TPDataSinkInterface,
										    HealthSinkIfc,
										    Cloneable
{
    /*================================================
     *  Class instance variables.
	 *================================================*/
    protected DBItemChangeSinkMux m_itemChangeMux;

	/**
	 * When false, adding to or removing from a submap queues no item change notification.
	 */
	protected boolean m_sendItemChangeSinks;
	
    // Track whether the database has been changed
    protected boolean m_hasDatabaseChanged = false;

    /**
     * The next subnet ID to hand out. createSubnet takes the current value and then increments it.
     */
    int m_maxSubnet;
    /**
     * Maps a node ID to its DRNodeInfo.
     */
    Hashtable m_nodeHash;
    Hashtable m_submapHash;
    Hashtable m_subnetHash;
    Hashtable m_cloudHash;
    /**
     * Maps a map item ID to a Vector of the submap IDs it is on. A key is present only while that
     * Vector is non-empty.
     */
    Hashtable m_itemOnSubmapsHash;
    /**
     * Maps a node ID to a Vector of subnet IDs. A key is present only while that Vector is
     * non-empty.
     */
    Hashtable m_nodeOnSubnetsHash;
    
    public synchronized boolean addMapItemToSubmap( DRMapItemID miID, DRSubmapID smID )
    {
        return addMapItemToSubmap( miID, smID, false );
    }

    /**
     * Clouds can only be placed on a submap through this path. The public method passes false and
     * refuses type 5.
     */
    private synchronized boolean addCloudToSubmap( DRCloudID cloudID, DRSubmapID submapID )
    {
        return addMapItemToSubmap( cloudID, submapID, true );
    }

    /**
     * This method is not synchronized itself. Callers must hold this object's lock, as both
     * wrappers above do.
     */
    private boolean addMapItemToSubmap( DRMapItemID miID, DRSubmapID smID, boolean allowClouds )
    {
        // These final copies let the anonymous CMCommand below capture the IDs.
        final DRSubmapID flSmID = smID;
        final DRMapItemID flMiID = miID;
        
        DRSubmapInfo sm = (DRSubmapInfo) m_submapHash.get( smID );
        if( null == sm )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such submap, item must be added to a submap." );
            return false;
        }
        
        // Handle add based on type of MapItem (1 = node, 3 = submap, 5 = cloud)
        switch( miID.getType() )
        {
            case 1:
                {
                    DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get( miID );

                    if( null == ni )
                    {
                        if( s_logger.isEnabledFor( Level.ERROR ) )
                            s_logger.log(Level.ERROR, "No such node, can't add it to submap." );
                        return false;
                    }

                    // Create the UI-specific map item structure
                    DRUiMapItem nui = new DRUiMapItem();
                    nui.setSubnetID( smID );

                    // Add the UI-specific map item information to the node info
                    Vector nItems = ni.getUiMapItems();
                    if( null == nItems )
                    {
                        nItems = new Vector();
                    }
                    nItems.addElement( nui );
                    ni.setUiMapItems( nItems );
                }
                break;
            
            case 3:
                {
                    DRSubmapInfo smi = (DRSubmapInfo) m_submapHash.get( miID );
                    if (null == smi)
                    {
                        if( s_logger.isEnabledFor( Level.ERROR ) )
                            s_logger.log(Level.ERROR, "No such submap, can't add it to submap." );
                        return false;
                    }

                    // Create the submap UI-specific map item structure
                    DRUiMapItem smui = new DRUiMapItem();
                    smui.setSubnetID( smID );

                    // Add the submap UI-specific map item information to the submap
                    Vector smItems = smi.getUiMapItems();
                    if( null == smItems )
                    {
                        smItems = new Vector();
                    }
                    smItems.addElement( smui );
                    smi.setUiMapItems( smItems );
                }
                break;

            case 5:
                // Clouds are accepted only through addCloudToSubmap.
                if( !allowClouds )
                {
                    if( s_logger.isEnabledFor( Level.ERROR ) )
                        s_logger.log(Level.ERROR, "Cannot add clouds to submaps directly." );
                    return false;
                }
                
                DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get( miID );
                
                if( null == ci )
                {
                    if( s_logger.isEnabledFor( Level.ERROR ) )
                        s_logger.log(Level.ERROR, "No such cloud, can't add it to submap." );
                    return false;
                }
                
                // Create the UI-specific map item structure
                DRUiMapItem cui = new DRUiMapItem();
                cui.setSubnetID( smID );

                // Add the UI-specific map item information to the cloud info
                Vector cItems = ci.getUiMapItems();
                if( null == cItems )
                {
                    cItems = new Vector();
                }
                cItems.addElement( cui );
                ci.setUiMapItems( cItems );
                break;

            default:
                if( s_logger.isEnabledFor( Level.ERROR ) )
                    s_logger.log(Level.ERROR, "Unkown MapItem type in switch statement." );
                return false;
        }
        
        // Update the vector of submap IDs on which the given object resides
        Vector items = (Vector) m_itemOnSubmapsHash.get( miID );
        // The Vector is created and stored on first use. Later additions mutate the stored Vector
        // in place.
        if( null == items )
        {
            items = new Vector();
            m_itemOnSubmapsHash.put( miID, items );
        }
        if( false == items.contains( smID ) )
        {
            items.addElement( smID );
        }
            
        // Update the vector of MapItem IDs known to be on the given submap
        Vector mapItems = sm.getMapItems();
        if( null == mapItems )
        {
            mapItems = new Vector();
        }
        if( false == mapItems.contains( miID ) )
        {
            mapItems.addElement( miID );
        }
        sm.setMapItems( mapItems );
        
        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        // Every successful mutation sets the changed flag and then validates the contents.
        validateDatabaseContents();

		// Notify any item change sinks
		if (m_sendItemChangeSinks && !sm.isRepresentingUndiscoveredSubnet())
		{
			new CMCommand()
			{
			    public void runCommand()
			    {
                    m_itemChangeMux.mapItemAddedToSubmap(getMapItemInfo(flMiID), flSmID);
			    }
			}.execute();
		}

        // Update cloud submap membership after a node's submaps changed
        if( 1 == miID.getType() )
            updateCloudSetSubmapMembershipAfterNodeSubmapChange( (DRNodeID) miID );

        return true;
    }
    
    public synchronized boolean removeMapItemFromSubmap( DRMapItemID miID, DRSubmapID smID )
    {
        return removeMapItemFromSubmap( miID, smID, false );
    }
    
    private synchronized boolean removeCloudFromSubmap( DRCloudID cloudID, DRSubmapID submapID )
    {
        return removeMapItemFromSubmap( cloudID, submapID, true );
    }

    /**
     * This method is not synchronized itself. Both wrappers above hold the lock when calling it.
     */
    private boolean removeMapItemFromSubmap( DRMapItemID miID, DRSubmapID smID, boolean allowCloud )
    {
	    final DRSubmapID flSmID = smID;
	    final DRMapItemID flMiID = miID;
    	// The item info is looked up before anything is removed, and the command uses that value.
    	// The add path instead calls getMapItemInfo inside the command, when it runs.
    	final DRMapItemInfo mapItemInfo = getMapItemInfo(flMiID);
    	
        // Handle removal based on type of MapItem (1 = node, 3 = submap, 5 = cloud)
        switch( miID.getType() )
        {
            case 1:
                {
                    DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get( miID );

                    if( null == ni )
                    {
                        if( s_logger.isEnabledFor( Level.ERROR ) )
                            s_logger.log(Level.ERROR, "No such node, can't add it to submap." );
                        return false;
                    }
                    
                    Vector nItems = ni.getUiMapItems();

                    if( null == nItems )
                    {
                        if( s_logger.isEnabledFor( Level.ERROR ) )
                            s_logger.log(Level.ERROR, "Items not on any submap, can't remove." );
                        return false;
                    }
                    
                    // This removes every UI entry for this submap, including duplicates left by
                    // repeated adds.
                    Iterator iterator = nItems.iterator();
                    while (iterator.hasNext()) {
                        DRUiMapItem currentUiMapItem = (DRUiMapItem)iterator.next();
                        if( smID.equals( currentUiMapItem.getSubnetID() ) )
                        {
                            iterator.remove();
                        }
                    }

                    ni.setUiMapItems( nItems );
                }
                break;
            
            case 3:
                {
                    DRSubmapInfo smi = (DRSubmapInfo) m_submapHash.get( miID );
                    
                    if( null == smi )
                    {
                        if( s_logger.isEnabledFor( Level.ERROR ) )
                            s_logger.log(Level.ERROR, "No such submap, can't add it to submap." );
                        return false;
                    }
                    Vector smItems = smi.getUiMapItems();

                    if( null == smItems )
                    {
                        if( s_logger.isEnabledFor( Level.ERROR ) )
                            s_logger.log(Level.ERROR, "Items not on any submap, can't remove." );
                        return false;
                    }
                    
                    Iterator iterator = smItems.iterator();
                    while (iterator.hasNext()) {
                        DRUiMapItem currentUiMapItem = (DRUiMapItem)iterator.next();
                        if( smID.equals( currentUiMapItem.getSubnetID() ) )
                        {
                            iterator.remove();
                        }
                    }

                    smi.setUiMapItems( smItems );
                }
                break;
                
            case 5:
                // Clouds are removed only through removeCloudFromSubmap.
                if( !allowCloud )
                {
                    if( s_logger.isEnabledFor( Level.ERROR ) )
                        s_logger.log(Level.ERROR, "Cannot remove clouds from submaps directly." );
                    return false;
                }

                DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get( miID );
                if( null == ci )
                {
                    if( s_logger.isEnabledFor( Level.ERROR ) )
                        s_logger.log(Level.ERROR, "No such cloud, can't remove it from submap." );
                    return false;
                }
                Vector cItems = ci.getUiMapItems();
                if( null == cItems )
                {
                    if( s_logger.isEnabledFor( Level.ERROR ) )
                        s_logger.log(Level.ERROR, "Items not on any submap, can't remove." );
                    return false;
                }

                Iterator iterator = cItems.iterator();
                while (iterator.hasNext()) {
                    DRUiMapItem currentUiMapItem = (DRUiMapItem)iterator.next();
                    if (smID.equals(currentUiMapItem.getSubnetID())) {
                        iterator.remove();
                    }
                }
                ci.setUiMapItems( cItems );
                break;
                
            default:
                if( s_logger.isEnabledFor( Level.ERROR ) )
                    s_logger.log(Level.ERROR, "Unkown MapItem type in switch statement." );
                return false;
        }
        
        // Update the vector of submap IDs on which the given object resides
        Vector items = (Vector) m_itemOnSubmapsHash.get( miID );
        // By this point the UI entries above are already removed. A false return here does not put
        // them back.
        if( null == items )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "Items not on submap, can't remove item." );
            return false;
        }
        int i;
        // Only the first match is removed. The add path never stores a submap ID twice for one
        // item.
        for( i = 0; i < items.size(); i++ )
        {
            if( smID.equals( items.elementAt( i ) ) )
            {
                items.removeElementAt( i );
                if( items.size() == 0 )
                {
                    // The key is dropped when the vector empties, so an absent key means the item
                    // is on no submap.
                    m_itemOnSubmapsHash.remove( miID );
                }
                break;
            }
        }
        
        // Update the vector of MapItem IDs known to be on the given submap
        DRSubmapInfo sm = (DRSubmapInfo) m_submapHash.get( smID );
        if( null == sm )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such submap, item must be removed from a submap." );
            return false;
        }
        Vector mapItems = sm.getMapItems();
        if( null == mapItems )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No items on submap, can't remove." );
            return false;
        }
        // Only the first match is removed. The add path skips IDs already present.
        for( i = 0; i < mapItems.size(); i++ )
        {
            if( miID.equals( mapItems.elementAt( i ) ) )
            {
                mapItems.removeElementAt( i );
                break;
            }
        }
        sm.setMapItems( mapItems );
        
        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        validateDatabaseContents();

		// Notify any item change sinks
		if (m_sendItemChangeSinks && !sm.isRepresentingUndiscoveredSubnet())
		{
			new CMCommand()
			{
			    public void runCommand()
			    {
                    m_itemChangeMux.mapItemRemovedFromSubmap(mapItemInfo, flSmID);
			    }
			}.execute();
		}

        // Update cloud submap membership after a node's submaps changed
        if( 1 == miID.getType() )
            updateCloudSetSubmapMembershipAfterNodeSubmapChange( (DRNodeID) miID );

        return true;
    }
    
    public synchronized boolean addNodeToSubnet( DRNodeID nID, DRSubnetID snID )
    {
        DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get( nID );
        if( null == ni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such node, can't add node to subnet." );
            return false;
        }
        
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get( snID );
        if( null == sni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such subnet, can't add node to subnet." );
            return false;
        }

        // If the node is already on this subnet, nothing is changed. The method still returns true
        // and marks the database changed.
        Vector subnets = (Vector) m_nodeOnSubnetsHash.get( nID );
        boolean bAdd = true;
        if( null != subnets )
        {
            for( int i = 0; i < subnets.size(); i++ )
            {
                if( snID.equals( subnets.elementAt( i ) ) )
                {
                    bAdd = false;
                    break;
                }
            }
        }

        if( bAdd )
        {
            if( null == subnets )
            {
                subnets = new Vector();
            }
            subnets.addElement( snID );
            // This put is needed when the Vector was just created.
            m_nodeOnSubnetsHash.put( nID, subnets );
            
            Vector nodes = sni.getNodes();
            if( null == nodes )
            {
                nodes = new Vector();
            }
            // The subnet holds DRNodeInfo objects, not IDs. Removal matches them through getId().
            nodes.addElement( ni );
            sni.setNodes( nodes );

			// Add missing range.
			if(ni.isUserAdded())
			{
				boolean bInDiscoRange = false;
				DRIpAddress address = null;
				for(int i = 0; i < ni.getNumIpAddrs(); i++)
				{
					DRIpAddress currAddress = ni.getIpAddressAt(i);
					if(sni.isInDiscoRange(currAddress) == true)
					{
						bInDiscoRange = true;
						break;
					}
					if(sni.isOnSubnet(currAddress) == true)
					{
						address = currAddress;
					}
				}
				if(bInDiscoRange == false && address != null)
				{
					sni.addDiscoRange(new DRIpRange(address));
				}
			}
        }
        
        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        
        return true;
    }
    
    public synchronized boolean removeNodeFromSubnet( DRNodeID nID, DRSubnetID snID )
    {
        DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get( nID );
        if( null == ni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such node. Can't remove from subnet." );
            return false;
        }
        
        Vector subnets = (Vector) m_nodeOnSubnetsHash.get( nID );
        int index = -1;
        if( null != subnets )
        {
            for( int i = 0; i < subnets.size(); i++ )
            {
                if( snID.equals( subnets.elementAt( i ) ) )
                {
                    index = i;
                    break;
                }
            }
        }
        // A node not listed on the subnet is logged, but processing still continues to the
        // subnet's node list and returns true.
        if( index >= 0 )
        {
            subnets.removeElementAt( index );
            if( subnets.size() == 0 )
            {
                // The key is dropped when the Vector empties, so getSubnetMembership then returns
                // null.
                m_nodeOnSubnetsHash.remove( nID );
            }
        }
        else
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "Node not on specified subnet, can't remove." );
        }
        
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get( snID );
        if( null == sni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such subnet, can't remove node from subnet." );
            return false;
        }

        Vector nodes = sni.getNodes();
        if( null != nodes )
        {
            for( int i = 0; i < nodes.size(); i++ )
            {
                if( nID.equals( ((DRNodeInfo) nodes.elementAt( i )).getId() ) )
                {
                    nodes.removeElementAt( i );
                    break;
                }
            }
        }
        // nodes may be null here and is passed as is.
        sni.setNodes( nodes );
        
        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        
        return true;
    }
    
    public synchronized Vector getSubnetMembership( DRNodeID nodeID )
    {
        // Get the list of subnet IDs on which the given node exists.
        // Return a copy of the list instead of returning the list itself
        Vector newSubnetIds = null;
        Vector oldSubnetIds = (Vector) m_nodeOnSubnetsHash.get( nodeID );
        if( null != oldSubnetIds )
        {
            // This clone is shallow. The caller gets its own Vector but shares the ID objects.
            newSubnetIds = (Vector) oldSubnetIds.clone();
        }

        return newSubnetIds;
    }
    
    public synchronized HashMap getSubnetMembershipListForNodes( Vector nodeIDList )
    {
        HashMap membershipMap = null;
        // Returns null for a null or empty list. Nodes on no subnet get no entry in the map.
        if( null != nodeIDList && nodeIDList.size() > 0 )
        {
            // Create subnet membership HashMap
            // (Store DRNodeIDs as keys and subnet membership lists
            // as values)
            membershipMap = new HashMap( nodeIDList.size() );
            
            // Iterate through node ID list, adding data to the HashMap
            // if appropriate
            for( Iterator nodeIter = nodeIDList.iterator();
                    nodeIter.hasNext(); )
            {
                DRNodeID nodeID = (DRNodeID) nodeIter.next();
                // The call re-enters this object's monitor, which Java allows for the thread
                // already holding it.
                Vector subnetList = getSubnetMembership( nodeID );
                if( null != subnetList )
                {
                    membershipMap.put( nodeID, subnetList );
                }
            }
        }

        return membershipMap;
    }

    public synchronized DRSubnetID createSubnet( DRSubnetInfo sn )
    {
        // A non-null ID means a matching subnet is already recorded. No new one is created and
        // null is returned.
        if( null != getSubnetID(sn) )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "Trying to create subnet for " + sn.getIpAddress().toString() +
                                " with conflicting details." );
            return null;
        }
        // A new DRSubnetInfo built from the argument is stored, not the argument itself. Any ID on
        // the argument is replaced.
        DRSubnetInfo sni = new DRSubnetInfo( sn, false  );
        // Post-increment: with m_maxSubnet at 7, the subnet gets ID 7 and the counter becomes 8.
        sni.setId( new DRSubnetID( m_maxSubnet++ ) );
        m_subnetHash.put( sni.getId(), sni );
        
        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        
		return (DRSubnetID) sni.getId();
    }

    public synchronized boolean setSubnetDetails( DRSubnetInfo sn )
    {
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get( sn.getId() );
        if( null == sni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such subnet, can't set details." );
            return false;
        }
        
        // The stored object is updated field by field, so its ID and node list are kept. Holders
        // of a reference to it see the new values.
        DRSubnetInfo newSni = new DRSubnetInfo( sn, false );

        // Set the other details
        sni.setIpAddress( newSni.getIpAddress() );
        sni.setSubnetMask( newSni.getSubnetMask() );
        sni.setDiscoRange( newSni.getDiscoRange() );
        sni.setDiscovered( newSni.isDiscovered() );
        sni.setSnmpDefault( newSni.isSnmpDefault() );
        sni.setHttpDefault( newSni.isHttpDefault() );
        sni.setSnmpRead( newSni.getSnmpRead() );
        sni.setSnmpWrite( newSni.getSnmpWrite() );
        sni.setHttpUsername( newSni.getHttpUsername() );
        sni.setHttpPassword( newSni.getHttpPassword() );
        sni.setDoNbx( newSni.doNbx() );
        sni.setDoStressMonitoring( newSni.doStressMonitoring() );
        sni.setDiscoveryType( newSni.getDiscoveryType() );
        sni.setUseGlobalDefaultDiscoveryType( newSni.isUsingGlobalDefaultDiscoveryType() );

        sni.setMonitoringOptions(newSni.getMonitoringOptions());
        sni.setRetryTimeoutValues(newSni.getRetryTimeoutValues());
        
        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        
        return true;
    }

    public synchronized boolean setSubnetAdditionalDetails( DRSubnetInfo sn )
    {
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get( sn.getId() );
        if( null == sni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such subnet, can't set additional details." );
            return false;
        }
        
        // Unlike setSubnetDetails, this leaves the address, mask, discovery range and discovered
        // flag unchanged.
        DRSubnetInfo newSni = new DRSubnetInfo( sn, false  );

        // Set the other details
        sni.setSnmpDefault( newSni.isSnmpDefault() );
        sni.setHttpDefault( newSni.isHttpDefault() );
        sni.setSnmpRead( newSni.getSnmpRead() );
        sni.setSnmpWrite( newSni.getSnmpWrite() );
        sni.setHttpUsername( newSni.getHttpUsername() );
        sni.setHttpPassword( newSni.getHttpPassword() );
        sni.setDoNbx( newSni.doNbx() );
        sni.setDoStressMonitoring( newSni.doStressMonitoring() );
        sni.setDiscoveryType( newSni.getDiscoveryType() );
        sni.setUseGlobalDefaultDiscoveryType( newSni.isUsingGlobalDefaultDiscoveryType() );
       
        sni.setMonitoringOptions(newSni.getMonitoringOptions());
        sni.setRetryTimeoutValues(newSni.getRetryTimeoutValues());

        // Set the flag to indicate the database has been changed
        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        
        return true;
    }
    
    public synchronized DRSubnetInfo getSubnet( DRSubnetID snID )
    {
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get( snID );
        // An unknown ID is logged at ERROR level and yields null.
        if( null == sni )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log(Level.ERROR, "No such subnet, can't return details." );
            return null;
        }
        
        // Return a copy of the stored subnet rather than the stored object itself.
        return new DRSubnetInfo( sni, false );
    }
}
