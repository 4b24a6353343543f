package com.calvavex.wsd.tns.server.tools.voice;

import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.mesh.HubNodeIdentifier;
import com.calvavex.wsd.tns.server.tools.mesh.MeshExplorer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
* A tool that can be used to determine whether a given item is on the voice network
* as defined by a MeshExplorer instance.
*/
public class VoicePathMembershipTool
    extends DBItemChangeSinkAdapter
    implements HubNodeIdentifier, DBChangeSinkInterface
{
    /**
     * Defaults for the singleton: every optional kind of device is counted as a hub.
     */
    private static final boolean INCLUDE_NCP        = true;
    private static final boolean INCLUDE_LINECARDS  = true;
    private static final boolean INCLUDE_APPS       = true;

    // returns the unique instance of this class
    public static synchronized VoicePathMembershipTool getInstance()
    {
        // The method is synchronized on the class, so concurrent first calls all receive the same
        // instance.
        if ( s_this == null )
        {
            s_this = new VoicePathMembershipTool();
        }

        return s_this;
    }

//---- private methods

    // create a voice path membership tool for the current map
    private VoicePathMembershipTool()
    {
        this( INCLUDE_NCP, INCLUDE_LINECARDS, INCLUDE_APPS );
    }

    // allow control over which devices are included when determining the voice network
    private VoicePathMembershipTool( boolean includeNcp, boolean includeLinecards, boolean includeApps )
    {
        m_includeNcp        = includeNcp;
        m_includeLinecards  = includeLinecards;
        m_includeApps       = includeApps;
        // Null means not yet computed. checkMesh fills it on the next query and clearMesh sets it
        // back to null.
        m_itemsOnVoiceNetwork = null; // built as needed

        // The explorer calls back isHubNode on this object, so the include flags above must
        // already be set before any mesh is built.
        m_explorer = new MeshExplorer( this ); // we are our own hub node identifier
        // m_db is also the lock that guards m_itemsOnVoiceNetwork in checkMesh and clearMesh.
        m_db =
            (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory()
                .getComponent( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );

        // register to be notified of any database changes that
        // indicate that the paths that govern membership
        // might have changed.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory(); 
        // Both sinks are needed: database-level events (open, close) and item-level events (links,
        // node resizes) each invalidate the cached set.
        cf.registerSink( this, "DB Change Sink",       null );
        cf.registerSink( this, "DB Item Change Sink", null );
    }

//---- public methods

    /**
    * Determine whether an item is on the voice network.
    *
    * @param itemId          The item to be found. Can be supplied as a node ID or a port ID.
    * @return                true if the item is connected to the voice network
    */
    public boolean isItemOnVoiceNetwork( DRItemID itemId )
    {
        // A port ID is replaced by the ID of its node. A null ID gives false without building the
        // mesh.
        itemId = checkID( itemId );
        if ( itemId == null )
        {
            return false;
        }

        // Rebuilds the set only if it was cleared since the last query.
        synchronized ( m_db )
        {
            checkMesh();
            return m_itemsOnVoiceNetwork.contains( itemId );
        }
    }

    /**
    * Determine whether any item is on the voice network
    *
    * @param items                The items to be probed.
    * @return                true if any of the items is connected to the voice network
    */
    public boolean isAnyItemOnVoiceNetwork( Collection items )
    {
        // Unlike isItemOnVoiceNetwork, elements are not passed through checkID, so port IDs are
        // matched as given. An empty collection gives false.
        synchronized ( m_db )
        {
            checkMesh();
            Iterator it = items.iterator();
            while ( it.hasNext() )
            {
                if ( m_itemsOnVoiceNetwork.contains( it.next() ) )
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
    * Response to database event. Since the path might have changed,
    * clear our stash of information.
    */
    public void databaseOpened( DBChangeSinkMux mux, boolean created, int resultCode, String filename )
    {
        clearMesh();
    }

    /**
    * Response to database event. Since the path might have changed,
    * clear our stash of information.
    */
    public void databaseClosing( DBChangeSinkMux mux, DBDatabaseAccessInterface db )
    {
        clearMesh();
    }

    /**
    * Response to database event. Since the path might have changed,
    * clear our stash of information.
    */
    public void mapChanged( DBItemChangeSinkMux mux )
    {
        clearMesh();
    }

    /**
    * Response to database event. Since the path might have changed,
    * clear our stash of information.
    */
    public void linkAdded( DBItemChangeSinkMux mux, DRLinkInfo link )
    {
        clearMesh();
    }

    /**
    * Response to database event. Only if a link was deleted may have
    * the path changed. Clear our stash.
    */
    public void itemsRemoved( DBItemChangeSinkMux mux, Vector items )
    {
        // Only the removal of a link invalidates the cache; removing only nodes or ports keeps it.
        // One link is enough to clear it.
        Iterator it = items.iterator();
        while ( it.hasNext() )
        {
            if ( it.next() instanceof DRLinkID )
            {
                clearMesh();
                break;
            }
        }
    }

    /**
    * Response to database event. Since the path might have changed,
    * clear our stash of information.
    */
    public void singleNodeResized( DBItemChangeSinkMux mux, DRNodeInfo node )
    {
        clearMesh();
    }

    /**
    * Response to database event. Since the path might have changed,
    * clear our stash of information.
    */
    public void linkChanged( DBItemChangeSinkMux mux, DRLinkInfo linkId, DRMapItemInfo node1,
        DRPortInfo port1, DRMapItemInfo node2, DRPortInfo port2 )
    {
        clearMesh();
    }

    //
    // Methods required by DBChangeSinkInterface, but not relevant here.
    //
    public void databaseNameChanged( DBChangeSinkMux mux, String oldName, String newName )
    {
    }

    public void databaseSaved( DBChangeSinkMux sink, int status )
    {
    }

     // part of the HubNodeIdentifier interface
    public boolean isHubNode( DRMapItemInfo item )
    {
        return isVoiceDevice( item );
    }

    // decide by node family or system object ID whether the item is a voice device;
    // some kinds only count when the matching include flag is set
    private boolean isVoiceDevice( DRMapItemInfo item )
    {
        // Tests run in order and the first match wins. Family 10 counts whatever the flags are set
        // to, and items that are not nodes are never hubs.
        boolean isVoiceDevice = false;
        if ( item instanceof DRNodeInfo )
        {
            DRNodeInfo node = (DRNodeInfo) item;
            if ( node.getFamily() == 10 )
            {
                isVoiceDevice = true;
            }
            else if ( ( m_includeLinecards ) && ( node.getFamily() == 14 ) )
            {
                isVoiceDevice = true;
            }
            else if ( ( m_includeApps ) &&
                ( ( "0.22".equals( node.getSysObjectID() ) ) ||
                  ( "0.21".equals( node.getSysObjectID() ) ) ) )
            {
                isVoiceDevice = true;
            }
            else if ( ( m_includeNcp ) && ( node.getFamily() == 12 ) )
            {
                isVoiceDevice = true;
            }
        }

        return isVoiceDevice;
    }

    // make sure we have the mesh computed
    private void checkMesh()
    {
        synchronized ( m_db )
        {
            // The whole rebuild runs under the lock, so clearMesh cannot interleave with a partly
            // filled set.
            if ( m_itemsOnVoiceNetwork == null )
            {
                m_itemsOnVoiceNetwork = new HashSet();
                m_explorer.buildMesh( m_db );

                // collect together all of the items
                HashSet [] sets = m_explorer.getSets();
                // The result is the union of all the explorer's sets. An item that appears in
                // several sets is stored once.
                for ( int i = 0; i < sets.length; i++ )
                {
                    m_itemsOnVoiceNetwork.addAll( sets[ i ] );
                }
            }
        }
    }

    // let all internal tables go
    private void clearMesh()
    {
        synchronized ( m_db )
        {
            // Only drops the set; the next query rebuilds it.
            m_itemsOnVoiceNetwork = null;
        }
    }

    // we permit specification by a port ID (type 0). Convert to the parent node
    private DRItemID checkID( DRItemID itemId )
    {
        if ( itemId != null )
        {
            // If the port has no parent node, the port ID is returned unchanged and looked up as
            // it is.
            if ( itemId.getType() == 0 )
            {
                DRNodeInfo n = m_db.getNodeOfPort( (DRPortID) itemId );
                if ( n != null )
                {
                    itemId = n.getId();
                }
            }
        }
        return itemId;
    }

//---- member variables

    private static VoicePathMembershipTool  s_this;             // the singleton
    private boolean                         m_includeNcp;
    private boolean                         m_includeLinecards;
    private boolean                         m_includeApps;
    private HashSet                         m_itemsOnVoiceNetwork;

    // cached references
    private DBDatabaseAccessInterface       m_db;
    private MeshExplorer                    m_explorer;
}
