package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * The database component. Other components use it to open and save the map file, read and change
 * items, and register for change notifications. Fields declared in an interface are implicitly
 * public, static and final, so the explicit modifiers on the constants below change nothing.
 */
public interface DBDatabaseAccessInterface extends CFComponent
{
    /*
     * The component name
     */
    final static  String NAME = "com.calvavex.wsd.tns.server.database.DBDatabaseAccess" ;
    /**
     * Sink names. DBChangeSinkMux passes DB_CHANGE_SINK to its superclass. The two strings are
     * distinct, so item-change sinks and whole-database sinks are kept apart.
     */
    final static  String DB_ITEM_CHANGE_SINK = "DB Item Change Sink" ;
    final static  String DB_CHANGE_SINK = "DB Change Sink" ;

    // subnets
    final static int NON_PHONES = 1 ;
    /**
     * Subnet kind codes, 1 and 2. No constant here is defined as 0.
     */
    final static int PHONES = 2 ;

    // the tns properties
    public final static String VALIDATEDB_PROPKEY = "ValidateDatabase" ;

    // Log levels

    final static int INFO = 4 ;
    /**
     * Log level codes for logMessage. Their numeric order does not follow severity: WARNING is 2,
     * ERROR is 3 and INFO is 4. Compare them for equality; a test such as "level >= WARNING" also
     * matches INFO.
     */
    final static int WARNING = 2 ;
    /**
     * ERROR falls between WARNING and INFO numerically, so any range check over these codes has to
     * list them explicitly.
     */
    final static int ERROR = 3 ;

    /**
     * Returns the object that should be used
     * to get and set sinks. Unless this is
     * overridden by a wrapper such as the
     * CAUIDatabase class the object will simply
     * return itself.
     *
     * @return The CFComponent object that can be used to get and set sinks.
     */
    CFComponent getComponent() ;

    /**
     * The database is no longer being used.
     */
    void zeroRef();

    /*
    * This closes the current database.  It just closes the database without trying
    * to save the database first.  Call saveDatabase as needed first.
    * @return true if successful, false otherwise
    */
    boolean closeDatabase();

    /**
     * Reports its outcome as a boolean. By contrast, openDatabase returns 0 on failure, and 0 is
     * also the node count of an empty database, so that result alone cannot tell the two cases
     * apart.
     */
    boolean newDatabase( String filename ) ;

    /*
    * This saves the current database.
    * @return true if successful, false otherwise
    */
    boolean saveDatabase();

    /*
    * This saves the current database under the given file name.
    * @return true if successful, false otherwise
    */
    boolean saveDatabaseAs( String file ) ;

    /**
     * Copys the current database.
     *
     * @param filePrefix The file prefix.
     * @return true if successful, false otherwise
     */
    boolean saveTempDatabase( String filePrefix ) ;

    /*
    * Restores the database with a temporary copy that it initially loaded.
    * Simply copies and loads it over the current file - finishes in memory
    * @param filePrefix The file prefix.
    * @return true if successful, false otherwise
    */
    boolean restoreTempDatabase( String filePrefix ) ;

    /**
     * Opens the database into memory.  If the file does not exist, will not create or copy
     * an initialized instance of the file.  Returns 0 if it fails, otherwise the number of nodes.
     * @param database The database file name.
     * @return Returns the number of nodes in the database
     */
    int openDatabase( String database ) ;

    /*
    * This tells if the database has changed since it was first loaded
    * @return true if the database has changed, false if not
    */
    boolean hasDatabaseChanged();

    /*
    * This validates the contents of the database.  This is not the complete
    * list of things to validate but some will go on here.
    * @return true if everything is ok
    */
    boolean validateDatabaseContents();

    /**
     * Whether to validate the contents of the database
     *
     * @param isValidated True to validate the database, false otherwise
     */
    void setDatabaseValidation( boolean isValidated ) ;

    /**
     * Whether the layer 3 positions of the map items have been altered.
     *
     * @return True if the layer 3 positions have been altered, false otherwise.
     */
    public boolean layer3PositioningAltered() ;

    /**
     * Set whether the layer 3 positions of the map items have been altered.
     *
     * @param isAltered True to indicate that the layer 3 positions have been altered, false otherwise.
     */
    public void setLayer3PositioningAltered( boolean isAltered ) ;

    /**
     * Whether the layer 2 positions of the map items have been altered.
     *
     * @return True if the layer 2 positions have been altered, false otherwise.
     */
    public boolean layer2PositioningAltered() ;

    /**
     * Set whether the layer 2 positions of the map items have been altered.
     *
     * @param isAltered True to indicate that the layer 2 positions have been altered, false otherwise.
     */
    public void setLayer2PositioningAltered( boolean isAltered ) ;

    /*
    * This returns a list of NodeInfos for all the nodes in the database.
    * @return The list of all node infos.
    */
    Vector getAllNodeInfos() ;

    /**
     * This returns whether the database is a sample map
     * Simply used to make sure save as is called an prompted for if true
     *
     * @return True if the database is a sample map
     */
    boolean isSampleMap() ;

    /**
     * This sets whether the database is a sample map
     * Simply used to make sure save as is called an prompted for if true
     *
     * @param isSampleMap True if the database is a sample map
     */
    void setSampleMap( boolean isSampleMap ) ;

    /*
    * This gets rid of all the ip and mac addresses.
    */
    void maskMap() ;

    /**
     * Returns the filename.
     */
    String getFilename() ;

    /*
    * This links two objects together and with which ports
    *
    * If destPortID is null or not instantiated, the destination port is selected.
    *
    * If the destination port has an existing link, this gets moved to the specified destination item.
    *
    * Warning checking is done on the source and destination ports if requested.
    * This generates warnings when the source port already has an existing link. - source port null is ok.
    * This generates warnings when multiple links to from or to a port are detected
    * ( i.e. the source or destination port appears on more than 1 link ) - destination must be port.
    * Only links on the same VLAN are allowed ( does not check subinterfaces ).
    *
    * DRPortID could be included in these verifications ( i.e. if portID not valid fail ).
    *
    * If everything checks out then the link is made and a link is generated by DR, the id of which
    * gets returned.
    *
    * After the link is sent out the objects involved in the link are notified, also.
    *
    * If any wrong then this returns null.
    *
    * return DRLinkID id of new link or null if failed
    */
    DRLinkID linkItems( DRMapItemID sourceMapItemID, DRPortID sourcePortID,
                        DRMapItemID destMapItemID, DRPortID destPortID,
                        boolean performErrorChecking ) ;


    /*
    * This returns the link information for the given link id.
    *
    * return DRLinkInfo info or null
    */
    DRLinkInfo getLink( DRLinkID linkID ) ;

    /*
    * This sets UI data for the given link id.
    *
    * return boolean
    */
    boolean setLinkUiData( DRLinkID linkID, DRCloneable uiData ) ;

    /*
    * This sets the details for a link.
    * Should be called after the link is already in the database as a link with the same link id.
    * All the info passed in is set for the same id.
    * If everything is good then this sends the result off to all interested components.
    * Such an example may be if you changed whether the link is local or not, then your UI
    * components would want to know.  You also might want to have the item on each end
    * notified.
    *
    * Currently, if the item does not exist in the database, this just adds the item.
    *
    * return boolean success
    */
    boolean setLinkDetails( DRLinkInfo info ) ;

    /*
    * This will update the ports when a link might be changed.
    */
    boolean setPortDetailsOnLinkChanged( DRLinkID linkID ) ;

    /*
    * This removed a link from the database. If there are
    * other links that are dependent on the link specified then
    * they are removed as well.
    *
    * return boolean success
    */
    boolean deleteLink( DRLinkID linkID ) ;

    /*
    * This creates a new port on the specified ...
    * return the port id if OK or null if not.
    */
    DRPortID createPortOnUnit( DRPortInfo info, DRUnitID unitID ) ;

    /*
    * This sets the details for a port.
    * Should be called after the port is already in the database as a port with the same port id.
    * All the info passed in is set.
    * If everything is good then this sends the result off to all interested components.
    * Such an example may be if you changed what vlan the port is on, all the links
    * need to be updated to the new vlan.
    *
    * Currently, if the item does not exist in the database, this just adds the item.
    *
    * There are error checks inserted into this method.
    * All optional DRPortInfo members remain optional.
    * Note that this method is very extensive in what it does.
    * If using this in methods where DRPortInfo is supplied from a large number
    * of sources then error checking may be omitted.
    *
    * Warning checking is done on the source and destination ports if requested.
    * This generates warnings when the link on the port does not appear both on the port
    * and on the link.
    * This generates warnings when the vlan number on the port and in the link are not the same.
    * This generates warnings when the port is a single interface and the port to create on
    * is not the same as the port in info.
    *
    *
    * return boolean success
    */
    boolean setPortDetails( DRPortInfo info ) ;

    /*
    * This gets the port info for the given port.
    * getunitidforport may be used to get the unit.
    * return port info
    */
    DRPortInfo getPort( DRPortID portID ) ;

    /*
    * This removes a port from a unit. If there are
    * other links that are dependent on the port specified then
    * they are removed as well.
    *
    * return boolean success
    */
    boolean deletePort( DRPortID portID ) ;

    /*
    * This creates a new unit on the specified ...
    * return the unit id if OK or null if not.
    */
    DRUnitID createUnitOnNode( DRUnitInfo info, DRNodeID nodeID ) ;

    /**
     * Takes no separate id. The unit to update is identified by the DRUnitInfo itself, as with
     * setPortDetails and setLinkDetails.
     */
    boolean setUnitDetails( DRUnitInfo info ) ;
    /**
     * Reads a unit by id. It pairs with createUnitOnNode, which returns the DRUnitID, and with
     * setUnitDetails, which writes the info back.
     */
    DRUnitInfo getUnit( DRUnitID unitID ) ;
    // this removes a unit from a node  and all the links and ports deleted with it
    boolean deleteUnit( DRUnitID unitID ) ;

    /*
    * Create a new item ... draw the item at the specified location in the specified submap
    * DR builds the item info and sends to all interested components.
    * Any components including the temporary item need to match up via the temp item id.  Currently, instant icon makes file and component register this id so that any subsequent actions on left or right of temp items allows temp id mapping.
    * return the drawnitem id if OK or null if not.
    */
    DRMapItemID createMapItem( DRMapItemInfo info ) ;

    /*
    * This removes an item from the database.
    * If there are others items that are dependent on the item specified then
    * links are removed as well.
    *
    * return success or failure
    */
    boolean deleteItem( DRItemID info ) ;

    /*
    * This gets the map item info for the given map item.
    * return the map item info
    */
    DRMapItemInfo getMapItem( DRMapItemID drawnItemID ) ;
    /**
     * The one-argument form does not say whether subnet sinks are told of the change. Use the
     * two-argument form to decide that explicitly.
     */
    boolean setMapItem( DRMapItemInfo info ) ;
    /**
     * notifySubnetSink selects whether this update is also reported to subnet sinks.
     */
    boolean setMapItem( DRMapItemInfo info, boolean notifySubnetSink ) ;

    /**
     * Sets the layer 3 UI data. Layer 2 UI data is set separately below, matching the separate
     * layer 3 and layer 2 positioning flags.
     */
    boolean setMapItemUiData( DRMapItemID dmii, DRCloneable info ) ;

    /**
     * Layer 2 counterpart of setMapItemUiData. Both take a DRCloneable, so either view's data can
     * be replaced without touching the other.
     */
    boolean setMapItemLayer2UiData( DRMapItemID dmii, DRCloneable info ) ;

    /*
    * This is called to find an existing node id via the node info.
    * The primary matching methods are via the macaddress and then the nodename.
    * The secondary matching methods are via the CNK ip address and then the snmp ip address.
    * return NodeID null if not exist
    */
    DRNodeID getNodeID( DRMacAddress mac ) ; 
    /**
     * Matches on a whole node info, using the order described above: MAC address, then node name,
     * then the CNK and SNMP IP addresses.
     */
    DRNodeID getNodeID( DRNodeInfo ni ) ; // finds exactly one node if possible
    /**
     * Takes a node info together with a second DRNodeID, moe. The result is still a single
     * DRNodeID or null.
     */
    DRNodeID getNodeID( DRNodeInfo src, DRNodeID moe ) ; 
    /**
     * Looks up by node name only, one of the primary keys listed above.
     */
    DRNodeID getNodeID( String name ) ;
    /**
     * Looks up by IP address only, one of the secondary keys listed above.
     */
    DRNodeID getNodeID( DRIpAddress ip ) ;
    /*
     * This is called to find an existing node info via the node id.
     * return nodeinfo null if not exist
     */
    DRNodeInfo getNodeInfo( DRNodeID dni ) ;
    /**
     * Finds the id of an existing subnet from its info. createSubnet returns the id when the
     * subnet does not yet exist.
     */
    DRSubnetID getSubnetID( DRSubnetInfo sn ) ;
    /**
     * Finds the id of an existing multinet from its info. createMultinet returns the id when the
     * multinet does not yet exist.
     */
    DRMultinetID getMultinetID( DRMultinetInfo mn ) ;

    // these should be called AFTER map items are added to the submap in the database
    boolean addMapItemToSubmap( DRMapItemID midi, DRSubmapID dsi ) ;
    /**
     * Counterpart of addMapItemToSubmap. It only changes membership; deleting the item itself is
     * done through deleteItem.
     */
    boolean removeMapItemFromSubmap( DRMapItemID midi, DRSubmapID dsi ) ;

    // adds a node id to a subnet id
    boolean addNodeToSubnet( DRNodeID dni, DRSubnetID dsi ) ;
    // removes the node specified from the subnet specified
    boolean removeNodeFromSubnet( DRNodeID dni, DRSubnetID dsi ) ;
    // get the list of DRSubnetID s the node is a part of
    Vector getSubnetMembership( DRNodeID dni ) ;
    // get the list of DRSubnetID s the nodes are a part of
    // returns a HashMap of nodeID to membership List of subnets - DRNodeID to Vector of DRSubnetID
    // does not returned Deleted subnets
    HashMap getSubnetMembershipListForNodes( Vector nodes ) ;

    // this creates the subnet if it doesn't already exists
    DRSubnetID createSubnet( DRSubnetInfo dsi ) ;
    // this sets the info this subnet
    boolean setSubnetDetails( DRSubnetInfo info ) ;

    // this will set the MultinetID, Location, PersonName, and PersonPhoneNumber
    // fields in the SubnetInfo
    boolean setSubnetAdditionalDetails( DRSubnetInfo info ) ;

    // this gets the info for the subnet
    DRSubnetInfo getSubnet( DRSubnetID dsi ) ;
    // this removes the following things:
    // remove links for all unit_id on all node on subnet.
    // remove all units on all nodes on subnet.
    // remove all nodes on subnet.
    // if phone subnet then multinet = null for subnetinfo
    // if non phone subnet, then remove multinet membership for subnetinfo
    // remember to restore all these things if deleted eventually
    // sends off subnet deleted
    boolean deleteSubnet( DRSubnetID dsi ) ;

    //
    // this creates the multinetinfo if it doesn't already exists
    // if name is "" set to "Network 002" or something similar
    // should initialize with
    //      name "Multinet XXXXXX" situation might be "LAN" and info blank
    //
    DRMultinetID createMultinet( DRMultinetInfo dsi ) ;
    // this sets the multinet info for the given id
    boolean setMultinetDetails( DRMultinetInfo dsi ) ;
    // this gets the info for the multinet
    DRMultinetInfo getMultinet( DRMultinetID dmi ) ;
    // this removes multinet
    boolean deleteMultinet( DRMultinetID dmi ) ;

    // adds a subnet id to a multinet id
    // outside must notify elsewhere (database multinet sink)
    boolean addSubnetToMultinet( DRSubnetID dsi, DRMultinetID dni ) ;
    // removes the subnet/multinet from the subnet
    boolean removeSubnetFromMultinet( DRSubnetID dsi, DRMultinetID dni ) ;
    // returns the multinet this subnet belongs to, null if none
    DRMultinetID getMultinetMembership( DRSubnetID dsi ) ;



    // this creates the VLAN if it doesn't already exist
    DRVLAN createVLAN( int vlanNum ) ;
    // this sets the vlan info for this vlan
    boolean setVLAN( DRVLAN vlan ) ;
    // this returns the VLAN information for the given vlan ID - null if does not exist
    DRVLAN getVLAN( DRVLANID vlanID ) ;
    // this returns a list of all the vlan ids we currently have in the database
    // returns a zero-length array if no vlans were found
    DRVLAN[] getAllVLANs() ;
    // this removes the VLAN from the database
    boolean deleteVLAN( DRVLANID dvi ) ;

    /**
     * Takes no argument, so one base submap is reported for the open database. Other submap calls
     * start from this id.
     */
    DRSubmapID getBaseSubmapID();

    /*
    * This is called when a nodes cnk ip address is changed.
    * This can occur when existing nodes are discovered with multiple ip addresses and need to be merged.
    * also can occur if the ip is changed by router configuration.
    * If either address is an empty string (not null) then treat as adding an ip or removing an ip address in the case of multiple ip features.
    * return boolean success of operation
    */
    boolean updateNodeIPAddress( DRNodeID id, DRIpAddress oldip, DRIpAddress newip ) ;

    /*
    * This returns an ip given cnk or snmp address to use - returns cnk address if has one, otherwise snapmp
    * @param empty string for primary, snmp string for snmp ip address
    */
    DRIpAddress getIpAddress( DRNodeID id, String snmp ) ;

    /*
    * This is called to set TNS preferences to the database.  This is used
    * when nodes come on due to map loading or other situations when the database
    * does it and TNS would like to know when it is set.
    */
    void setPreferences( Object object ) ;
    /**
     * Returns the preferences object typed as Object, as setPreferences accepts it. Callers cast
     * to the type they stored.
     */
    Object getPreferences() ;

    /*
    * This returns the number of nodes currently in the database.
    *
    * return The number of nodes in the database.
    */
    public int getNumNodes( int _phones ) ;

    /**
     * Takes no id, so RADIUS info is held once per database rather than per node.
     */
    DRRADIUSInfo getRADIUSInfo() ;
    /**
     * Takes no id. One map is returned for the whole database.
     */
    public DRNcpToPhoneMap getNcpToPhoneMap() ;

    /*
     * Log message - entry point to logging.
     */
    void logMessage( int logLevel, String logMessage ) ;

    // this returns a list of all the ports on the unit
    // if there are no ports on the unit we should get back a
    // Vector of size zero
    Vector getPortsOnUnit( DRUnitID dui ) ;
    // this returns a list of all the units on the node
    // if there are no units on the node we should get back a
    // Vector of size zero
    Vector getUnitsOnNode( DRNodeID dni ) ;
    // this returns all the nodes in this subnet in the database
    // if there are no nodes on the subnet we should get back a
    // Vector of size zero
    Vector getNodesOnSubnet( DRSubnetID dsi ) ;
    // this returns a list of all the subnets in the database
    // if there are no subnets the returned Vector will be zero
    // length, null on error
    public Vector getSubnets() ;
    // this returns a HashMap of Lists of submapIDs
    // the Lists are empty if a submap does not have any autonomous subnets
    public HashMap getSubnetListForSubmaps( Vector submapIDs ) ;
    //
    // this returns the contents of Links
    //
    public List getLinks() ;
    //
    // this returns a list of all the links in the database
    // if there are no links the returned Vector will be zero
    // length, null on error
    public Vector getAllLinkInfos() ;
    // this returns a list of all the multinets in the database
    // if there are no multinets the returned Vector will be zero
    public Vector getMultinets() ;
    // this returns a list of all the subnets on the multinet
    // if there are no subnets on the multinet then this returns a
    // zero length Vector
    public Vector getSubnetsOnMultinet( DRMultinetID dmi ) ;
    // this returns a list of drawnitems on the submap specified
    Vector getMapItemsOnSubmap( DRSubmapID dsbi ) ;

    /**
     * This returns a list of submaps that this item is on
     * if the item does not exist in the database a zero length
     * Vector will be returned.
     */
    public Vector getSubmapMembership( DRMapItemID midi ) ;


    //
    // this returns a list of clouds previously discovered in the database
    //
    public Vector getAllClouds() ;
    /**
     * Looks up a logical link by its target node and the submap it is drawn on. Both arguments are
     * needed to identify it.
     */
    public DRLogicalLinkInfo getLogicalLink( DRNodeID toNode, DRSubmapID onSubmap ) ;

    /**
     * Returns the clouds on one multinet, whereas getAllClouds returns every cloud in the
     * database.
     */
    public Vector getCloudsOnMultinet( DRMultinetID dmi ) ;
    // this sets multiple items in the database to the infos passed in the vector
    boolean setMapItems( Vector mii ) ;
    // this removes items from the database from the list of ids passed in
    boolean deleteItems( List dii ) ;
    // this removes links from the database from the list of ids passed in
    boolean deleteLinks( List dli ) ;
    // this determines if the node with the given id is a core node
    boolean isCoreNode( DRNodeID dni ) ;
    // this determines if the node with the given id is a routing device
    boolean isRoutingDevice( DRNodeID dni ) ;
    // this determines if the link with the given id is a core link
    boolean isCoreLink( DRLinkID mapItemReference ) ;
    // this returns a list of all the nodes that are core nodes
    // or links that are core links
    Vector getCoreLinksAndNodes( Vector nodeIDs ) ;
    // this returns a list of all the nodes that are core nodes
    Vector getCoreNodes() ;
    // this returns a list of all the nodes in the passed
    // in list that are core nodes
    Vector getCoreNodes( Vector nodeIDs ) ;
    // determins whether this port is attached to a link
    boolean isAttachedToLink( DRPortID portID ) ;
    // returns the link this port is attached to
    // returns null if the port isn't attached to a link
    DRLinkID getLinkOfPort( DRPortID portID ) ;
    // this returns the source node to which the port is attached
    DRNodeInfo getNodeOfPort( DRPortID portID ) ;
    // this returns the node the unit is on
    DRNodeID getNodeOfUnit( DRUnitID unitID ) ;
    // this returns the unit the port is on
    DRUnitID getUnitOfPort( DRPortID portID ) ;

    /*
     * this returns a list of ports that are related to the port passed in
     * the routing devices. If the port passed in is not part of a port aggregaton
     * then the vector returned should only contain that port
     */
    public Vector getPortsInTrunk( DRNodeID mapItemReference, DRPortID portID ) ;
    // this will get the link whos src node or dest node is the cloud
    // and matches the fromPort and toNode is non-null
    // if the search link was not found or there are some conflicts with
    // the src and destination ids then a null LinkInfo is returned
    DRLinkInfo getLinkToDevice( DRNodeID fromPort, int toNode ) ;
    // this will return a list containing a DRLinkInfo for every link that the
    // given node is connected to
    Vector getLinksToDevice( DRMapItemID fromPort ) ;
    // this will return a list containing a DRLinkInfo and DRMapItemInfo elements
    // for every link that the given map item is connected to
    Vector getLinksToMapItem( DRMapItemID mapItemID ) ;
    // this is used to get the node id of the device connected
    // to the cloud through the port in question
    DRMapItemID getDeviceOfPort( DRPortID portID ) ;
    /**
     * Stores a plain int count. Item change sinks expose the same node id and int pair through
     * wirelessClientCountChanged.
     */
    void updateWirelessClientCount( DRNodeID drNodeID, int wirelessClientCount ) ;

    /**
     * Determines if a map item is managed by TNS
     */
    boolean contains( DRItemID mapItemID ) ;

    /**
     * Returns the database info
     */
    DRVersionInfo getVersionInfo() ;

    /*
    * This returns the port aggregation info objects
    */
    DRPortAggregationInfo[] getPortAggregationsOnNode( DRNodeID id ) ;

    /*
    * This returns a specific parent and subinterface aggregation
    */
    DRPortAggregationInfo getPortAggregationForPort( DRPortID portid ) ;

    /**
     * Returns the map item info for an item connected to the given port
     * Used when a port is deleted and closing a trunk window
     */
    public DRMapItemInfo getMapItemConnectedToPort( DRPortID portID ) ;

    //****************************************************
    //
    // ******************   CHANGE SINKS ****************
    //
    //****************************************************

    /**
    * This method is called to register to the database as a change sink.  It
    * should only be called if you know that your class wants to accept any
    *  and all database changes.
    *
    * A component that wants to accept change notification should use this method.
    *
     * @return boolean success
    */
    boolean registerAsDiscoSink() ;

    /**
    * This method is called to unregister from the database as a change sink.
    *
    * A component that is already registered for change notification should use this method.
    *
    * @return boolean success
    */
    boolean unregisterAsDiscoSink() ;

    /**
    * This method is called to register to the database as a topo change sink.
    * What this means is that a component wants to be notified if a topology change occurs.
    *
    * This means that there is a map or subnet change such that we
    * need a new layout or the topo window needs to be updated
    *
    * @return boolean success
    */
    boolean registerAsTopoSink() ;

    /**
     * This method is called to unregister from the database as a topo change sink.
     *
     * A component that is already registered for change notification should use this method.
     *
     * @return boolean success
     */
    boolean unregisterAsTopoSink() ;

    /**
     * Registers for health changes. Pair it with unregisterAsHealthSink, as with the disco and
     * topo registrations.
     */
    boolean registerAsHealthSink() ;

    /**
    * This method is called to unregister from the database as a health change sink.
    *
    * A component that is already registered for change notification should use this method.
    *
    * @return success
    */
    boolean unregisterAsHealthSink() ;

    /**
     * Starts delivery to item change sinks. mapReloaded tells the implementation whether this
     * start follows a map reload.
     */
    boolean startItemChangeSinks( boolean mapReloaded ) ;

    /**
     * Stops delivery to item change sinks. isItemChangeSinkEnabled reports the resulting state.
     */
    boolean stopItemChangeSinks() ;

    /**
     * True while item change sink delivery is running. Check it before relying on item
     * notifications.
     */
    boolean isItemChangeSinkEnabled() ;

    /**
     * Starts delivery to the whole-database change sinks registered under DB_CHANGE_SINK.
     */
    boolean startChangeSinks() ;

    /**
     * Stops delivery to the whole-database change sinks. Item change sinks are controlled
     * separately.
     */
    boolean stopChangeSinks() ;

    /**
     * Reports a single node's new dimensions. Item change sinks see resizes through
     * singleNodeResized, and nodeSysOidChanged is also used for resizes.
     */
    void singleNodeResized( DRNodeInfo ni ) ;
    /**
     * DBDiscoSinkCallback.runCommand calls this with the exact arguments it captured. The
     * parameters match DBDiscoSinkInterface.acceptSubnetData, so discovery data can be passed
     * straight through.
     */
    void addDisco( CFSinkMultiplexer sinkmux,
    		DRSubnetInfo sni,
    		Vector nodes,
    		DRMultinetInfo multinet ) ;

    /**
     * this stores a blob to the database file.
     * If you pass a new value in it replaces the old one
     * If you pass nothing in it deletes the old blob
     * @param mapItemID The map item to set the blob to
     * @param object The blob to set
     * @return True if the blob was set, false otherwise
     */
    boolean setBlob( DRItemID mapItemID, Serializable object ) ;
    /**
     * this retrieves a blob to the database file.
     * If it doesn't exists then it returns null
     * @param mapItemID The map item to get the blob for
     * @return The blob of the node or null if the blob was not present
     */
    Serializable getBlob( DRItemID mapItemID ) ;
    /**
     * this stores a blob to the database file.
     * If you pass a new value in it replaces the old one
     * If you pass nothing in it deletes the old blob
     * @param blobName  - name of the blob to set
     * @param object    - blob to set
     * @return success
     */
    boolean setNamedBlob( String blobName, Serializable object ) ;
    
    /**
     * Same as the two-argument setNamedBlob plus setChanged. The two-argument form chooses that
     * flag itself, so use this form when the choice matters.
     */
    boolean setNamedBlob( String blobName, Serializable object, boolean setChanged ) ;
    
    /**
     * this retrieves a named blob to the database file.
     * If it doesn't exists then it returns null
     * @param blobName  - name of the blob to get
     * @return The blob of the node or null if the blob was not present
     */
    Serializable getNamedBlob( String blobName ) ;
    
    /**
     * this retrieves all blobs of a certain class type.
     * If there are no blobs of the specified type it returns an empty hashtable.
     * If there are no blobs at all it returns an empty hashtable
     * @param className  - Class of the blob types to get
     * @return Hashtable of blob names and their objects
     * Clients should cast as needed and check for null
     */
    Hashtable getBlobs( Class className ) ;

    /*
    * This returns a list of IDs that are potentially SD Monitorable, which
    * include all non-cloud nodes.
    *
    * @return A list of nodes that are potentially SD monitorable
    */
    Vector getSDMonitorableIDs() ;

    /**
     * Returns a suitable submap info object for the given submapID
     */
    DRSubmapInfo getSubmapInfo( DRSubmapID submapID ) ;

    /**
     * Returns a suitable cloud info object for the given cloudID.
     *
     */
    DRCloudInfo getCloudInfo( DRCloudID cloudInfo ) ;

    /**
     * Returns a suitable cloudid object given the cloud.
     *
     */
    DRCloudID getCloudId( DRCloudInfo cloudInfo ) ;

    /**
     * Returns a vector of DRSubmapInfo objects.
     */
    Vector getSubmaps() ;

    /**
     * Checks to see if the map item at the given id is on a netork that wasn't discovered.
     */
    boolean isItemOnUndiscoveredSubnet( DRMapItemID mapItem ) ;

    /**
     * Returns a list of all the nodes and links on
     * the passed in submap and the related item info
     */
    public void getSubmapToItemInfoMappings( DRSubmapID submap,
            boolean includeNodes,
            boolean includeLinks,
            HashMap mapItemsToInfo
                                           ) ;

    /**
     * Returns the family type of the cloud
     */
    DRIfTypeFamily getCloudFamily( DRCloudID cloudID ) ;

    /**
     * Returns the wan cloud ID or
     * null if one doesn't exist
     */
    DRCloudID getWANCloud() ;

    /**
     * Returns the wan cloud ID. If none
     * exists and the create flag is set
     * then create adds one and returns
     * its ID, if the create flag is set
     * to false then this just returns
     * null back.
     *
     * @param create Determines whether to add a wan cloud to the map if one doesn't already exist
     */
    DRCloudID getWANCloud( boolean create ) ;

    /**
     * Creates a new cloud object with the given initial submap.
     *
     * @param cloudInfo The new cloud to add
     * @param initialSubmapID The initial submap of the cloud
     * @return The id of the new cloud
     */
    DRCloudID createCloudWithInitialSubmap( DRCloudInfo cloudInfo, DRSubmapID initialSubmapID ) ;

    /**
     * Creates actual info through DR service
     */
    public DRLinkExpandedInfo getLinkExpandedInfo( DRLinkID lid ) ;

    /**
     * VPN objects *
     */

    /**
     * Saves a new VPN to the database and returns a VPNID in response.
     * Returns null if VPN can't be saved to database.
     *
     * @param vpn The VPNInfo to save to the database
     * @return The VPNID for the VPNInfo object that was saved or null if vpn could not be saved
     */
    DRVPNID createVPN( DRVPNInfo vpn ) ;
    /**
     * Saves the given VPNInfo object in the database replacing the
     * VPNInfo object there with the given vpn parameter
     *
     * @param vpn The VPNInfo to save to the database
     * @return true if the vpn object was saved to the database or false if not
     */
    boolean setVPN( DRVPNInfo vpn ) ;

    /**
     * Returns the VPNInfo object that matches vpnID contained in the given VPNInfo
     * object.  Null is returned if the VPNInfo object specified could not be found
     * in the Database.
     *
     * @param vpnID the VPN id to find in the Database
     * @return the VPNInfo object which matches the vpnID being passed in.
     */
    DRVPNInfo getVPN( DRVPNID vpnID ) ;

    /**
     * Returns all the VPNs configured on the given node.
     *
     * @param nodeID			The nodeID to check for VPNs on.
     * @return 	Collection		A collection of VPN id objects of all VPNs
     *		configured on the given nodeID or an Empty Collection if no VPNs are
     *		configured on the given nodeID.
     */
    Collection getVPNsConfiguredOnNode( DRNodeID nodeID ) ;

    /**
     * Returns the VPNs connected to a node. getVPNsConfiguredOnNode returns those configured on
     * it; the two sets can differ.
     */
    Collection getVPNsConnectedToNode( DRNodeID nodeID ) ;

    /**
     * Deletes the given VPNInfo object from the Database.
     *
     * @param vpnID The VPNID to delete from the Database
     * @return true if the VPN was deleted successfully and false otherwise
     */
    boolean deleteVPN( DRVPNID vpnID ) ;

    /**
     * Retrieves all VPNs in the database. Returns an
     * empty Collection if no VPNs are found in db
     *
     * @return A Collection of VPNs in the database
     */
    Collection getAllVPNs() ;

    /**
     * Returns only the ids of ghost nodes. getAllGhostNodes returns the node objects.
     */
    Collection getAllGhostNodeIDs() ;
    /**
     * Returns the ghost node objects themselves rather than their ids.
     */
    Collection getAllGhostNodes() ;

    /**
     * Maps a VPN terminator to its local subnets. getVPNTerminatorsLocalToSubnet is the reverse
     * lookup.
     */
    Collection getLocalSubnetsForVPNTerminator( DRNodeID vpnTermID ) ;

    /**
     * Maps a subnet to the VPN terminators local to it. This is the reverse of
     * getLocalSubnetsForVPNTerminator.
     */
    Collection getVPNTerminatorsLocalToSubnet( DRSubnetID localSubnetID ) ;

    /**
     * Sets the given item passed in to it's current state of
     * shown in ui.
     */
    public boolean setMapItemShownInUi( DRMapItemID mapItemID, boolean shown ) ;

    /**
     * Sets all nodes of the given family types to shown in ui or not based on the flag passed in
     */
    public void setShownInUiForNodeFamily( int[] families, boolean shownInUi ) ;

    /**
     * Makes all undiscovered subnets either visible in the ui by passing
     * in true or invisible in the ui by passing in false
     */
    public void setUndiscoveredSubnetsShownInUi( boolean setInvisibleInUi ) ;

    /**
    * Makes all undiscovered subnets shownInUI, or not flag passed in,
    * for the subnets local to the given VPN Node
    */
    public void setUndiscoveredLocalSubnetsShownInUi( DRNodeID vpnNodeID, boolean isShownInUI ) ;

    /**
     * Called to get DRSecurityZoneInfo for the configured vpn info
     * using the srcNode ID to determine if this is an egress vpn or an ingress vpn
     */
    public DRSecurityZoneInfo getSecurityZoneInfo( DRConfiguredVPNInfo configInfo, DRNodeID srcNode ) ;

    /**
     * Takes two multinet ids, mnix and dmix, and updates submap membership to follow a multinet
     * change between them.
     */
    void updateSubmapMembershipForMultinetChange( DRMultinetID mnix, DRMultinetID dmix ) ;

    /**
     * Debug outputs
     */
    void outputSubmapsOnMultinet( Level level ) ;
    /**
     * Logs the subnets at the given log4j Level. Like the other output methods, it is diagnostic
     * only.
     */
    void outputSubnets( Level level ) ;
    /**
     * Logs the multinets at the given Level.
     */
    void outputMultinets( Level level ) ;
    /**
     * Logs subnet-to-multinet membership at the given Level.
     */
    void outputSubnetOnMultinet( Level level ) ;
    /**
     * Logs item-to-submap membership at the given Level.
     */
    void outputItemOnSubmaps( Level level ) ;
    /**
     * Repairs multinet state. It takes no argument and returns nothing, so it gives no indication
     * of whether anything changed.
     */
    void cleanupMultinetCorruption() ;

    /**
     * Checks whether any member of mapItems has the given family type. The family is an int code,
     * as in setShownInUiForNodeFamily.
     */
    boolean collectionContainsDevicesOfFamilyType( Collection mapItems, int desiredFamilyType ) ;
}
