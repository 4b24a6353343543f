package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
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
 * This is the client stub for the DBDatabaseAccessInterface.
 */
public class DBDatabaseAccessWrapper extends CFComponentWrapper implements DBDatabaseAccessInterface
{
	/**
	 * Constructor
	 */
	DBDatabaseAccessWrapper(CFRef ref, CFComponent component)
	{
		// The constructor is package-private, so only code in this package can create wrappers.
		// Nothing here checks the type of component. Every method below casts m_component to
		// DBDatabaseAccessInterface on each call, so a component that does not implement it fails
		// with ClassCastException at the first call, not here. None of the delegating methods
		// check arguments, catch exceptions or change results. Nulls, null IDs and error codes
		// pass through exactly as given.
		super(ref, component);
	}
	
	/**
	 * Hash code of the wrapped component, so that wrappers of the same
	 * component are treated as one.
	 * 
	 * This is OK to call on any client thread - it is a purely local operation.
	 */
	public int hashCode()
	{
		// This stays consistent with equals: wrappers that compare equal hold the very same
		// m_component object, so they always give the same hash. For example, two wrappers built
		// over one component fall in one HashMap bucket, and putting the second replaces the
		// first's value.
		return m_component.hashCode();
	}
	
	/**
	 * Two wrappers are equal if they wrap the same component.
	 * 
	 * This is OK to call on any client thread - it is a purely local operation.
	 */
	public boolean equals(Object o)
	{
		// The test is identity (==) on the wrapped component, not equals(). A null argument fails
		// instanceof and gives false. A subclass of this wrapper over the same component also
		// compares equal.
		if (o instanceof DBDatabaseAccessWrapper)
			return (m_component == ((DBDatabaseAccessWrapper)o).m_component);
		else
			return false;
	}
	
	/**
	 * Get the local component reference for this wrapper
	 */
	public CFComponent getComponent()
	{
		return m_component.getComponent();
	}
	
	/**
	 * Ask that the component be shutdown.
	 */
	public void shutdown()
	{
		// Delegate to the wrapped component.
		m_component.shutdown();
	}	

	/**
	 * Close the currently open database without saving
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean closeDatabase()
	{
		// This closes without saving, so check hasDatabaseChanged and call saveDatabase first if
		// edits must be kept.
		return ((DBDatabaseAccessInterface)m_component).closeDatabase();
	}
	
	/**
	 * Creates a new database, closing and saving as necessary.
	 * 
	 * NOTE: A physical database file is NOT created until the database contents
	 * are saved to disk.
	 * 
	 * @param filename the filename of the database file. Ignored if
	 *                 in-memory database is selected.
	 *                 
	 * @return true if successful, false otherwise
	 */
	public boolean newDatabase(String filename)
	{
		return ((DBDatabaseAccessInterface)m_component).newDatabase(filename);
	}
	
	/**
	 * Save the current database to persistent storage
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean saveDatabase()
	{
		return ((DBDatabaseAccessInterface)m_component).saveDatabase();
	}

	/**
	 * Save the database to the specified file and make subsequent saves occur
	 * to the new file - like a 'save as' operation.
	 * 
	 * NOTE: This function will overwrite existing files without prompting!
	 * 
	 * @param filename the new filename of the database file
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean saveDatabaseAs(String filename)
	{
		return ((DBDatabaseAccessInterface)m_component).saveDatabaseAs(filename);
	}

	/**
	 * Save the current database to a temporary file for later restoration.
	 * 
	 * @return true if successful, false if an error occurs 
	 */
	public synchronized boolean saveTempDatabase(String filename)
	{
		// synchronized locks only this wrapper object. Two wrappers over the same component
		// compare equal but hold separate locks, so they do not exclude each other. Unsynchronized
		// methods such as saveDatabase or closeDatabase are not excluded either.
		return ((DBDatabaseAccessInterface)m_component).saveTempDatabase(filename);
	}
	
	/**
	 * Restore a previously saved temporary database.
	 * 
	 * @return true if successful, false if an error occurs 
	 */
	public synchronized boolean restoreTempDatabase(String filename)
	{
		// This uses the same per-wrapper lock as saveTempDatabase. A save and a restore through
		// one wrapper cannot overlap; through two wrappers they can.
		return ((DBDatabaseAccessInterface)m_component).restoreTempDatabase(filename);
	}
	
	/**
	 * Open an existing database file for access
	 * 
	 * NOTE: Checks validity of database and returns an appropriate error code
	 *       if the file is not a valid database file. Use newDatabase if
	 *       the database file does not exist.
	 * 
	 * @param filename the filename of the database file
	 * 
	 * @return 0 if successful, non-zero error code otherwise
	 */
	public int openDatabase(String filename)
	{
		// Unlike the boolean methods here, success is 0. Any non-zero value is an error code from
		// the component, handed back unchanged, so test against 0 rather than reading it as a
		// flag.
		return ((DBDatabaseAccessInterface)m_component).openDatabase(filename);
	}

	/**
	 * Used to determine if the database contents has been modified and need to be saved.
	 * @return true if a save is needed
	 */
	public boolean hasDatabaseChanged()
	{
		return ((DBDatabaseAccessInterface)m_component).hasDatabaseChanged();
	}
	
	/**
	 * Check the database contents for errors - useful for debugging!
	 *
	 * @return true if the database appears to be valid
	 */
	public boolean validateDatabaseContents()
	{
		return ((DBDatabaseAccessInterface)m_component).validateDatabaseContents();
	}
	
	/**
	 * This method enables database validation on calls to other API methods.
	 * 
	 * @param validationEnabled true if database validation should be performed
	 */
	public void setDatabaseValidation(boolean validationEnabled)
	{
		((DBDatabaseAccessInterface)m_component).setDatabaseValidation(validationEnabled);
	}

	/**
	 * This is synchronized on this wrapper like the temporary-database methods, so it does not
	 * exclude calls made through another wrapper. Both old and new addresses go to the component
	 * unchanged, and the returned flag is the component's.
	 */
	public synchronized boolean updateNodeIPAddress(DRNodeID nodeID, DRIpAddress oldIPAddress, DRIpAddress newIPAddress)
	{
		return ((DBDatabaseAccessInterface)m_component).updateNodeIPAddress(nodeID, oldIPAddress, newIPAddress);
	}	

	/**
	 * Retrieve a specific Node's IP address.
	 * <p>
	 * For non-stackable devices the IP address returned is the IP Address
	 * of the Node. For stackable devices it's possible to retrieve the IP
	 * address in one of three ways :-
	 *   1. If the stack unit serial number is null a request is made to
	 *      retrieve the switch IP address, which may have been updated via
	 *      the management interface or requested by the user. The IP address
	 * 	    returned may therefore be different to the last IP address used
	 *      to contact the stack.
	 *   2. If the stack unit serial number is an empty string a request is
	 *      made to return the stack address.
	 *      The IP address returned my potentially be different to the last
	 *      IP address used to contact the stack.      
	 *   3. Otherwise a request is made to return the IP address from the nodes
	 *      block if the user specified Unit exists and is visible.
	 *      Note the last know IP address will be returned if the user specified
	 *      unit not running or suspended.                        
	 * 
	 * @param nodeID the NodeID of the node whose IP address is to be
	 *               retrieved.
	 * @param stackUnitSerialNumber Specifies the unit to retrieve the ip information for.
	 * 
	 * @return the IP address of the node, or a NULL DRIpAddress if there is no
	 *         such node
	 */
	public DRIpAddress getIpAddress(DRNodeID nodeID, String stackUnitSerialNumber)
	{
		// A null serial number and an empty string select different lookups. Do not turn one into
		// the other before this call, since the wrapper passes the value unchanged.
		return ((DBDatabaseAccessInterface)m_component).getIpAddress(nodeID, stackUnitSerialNumber);
	}
	
	/**
	 * Get information about all nodes in the database.
	 * 
	 * @return a Vector of DRNodeInfo items
	 */

	public Vector getAllNodeInfos()
	{
		// The Vector is raw. Its DRNodeInfo element type is only documented, so readers must cast
		// each element, and a wrong element type shows up as ClassCastException at that cast. The
		// same holds for every raw Vector, List, HashMap and Collection in this class.
		return ((DBDatabaseAccessInterface)m_component).getAllNodeInfos();
	}

	/**
	 * Indicate whether or not this is a sample map that shouldn't be saved to
	 * the user area.
	 *
	 * @return	true if this is a sample map.
	 */
	public boolean isSampleMap()
	{
		return ((DBDatabaseAccessInterface)m_component).isSampleMap();
	}

	/**
	 * Indicate whether or not this is a sample map that shouldn't be saved to
	 * the user area.
	 *
	 * @param isSampleMap	boolean indicating whether or not this is a sample map.
	 */
	public void setSampleMap(boolean isSampleMap)
	{
		((DBDatabaseAccessInterface)m_component).setSampleMap(isSampleMap);
	}

	/**
	 * Masks the currently open map using the previously acquired preferences.
	 *
	 */
	public void maskMap()
	{
		((DBDatabaseAccessInterface)m_component).maskMap();
	}

	/**
	 * Returns the name of the currently opened map file
	 *
	 * @return	the name of the currently opened map file as a String
	 */
	public String getFilename()
	{
		return ((DBDatabaseAccessInterface)m_component).getFilename();
	}

	/**
	 * Create a link between two ports
	 * 
	 * @param item1 the map item owning the first port
	 * @param port1 a port ID
	 * @param item2 the map item owning the second port
	 * @param port2 another port ID
	 * @param isUserAdded true if the link was added by the user
	 *
	 * @return the LinkID for the new Link or a null LinkID If there is a problem creating the Link.
	 *
	 * The two ports may be on either the same unit (same Node) or different units (same or different Nodes)
	 */
	public DRLinkID linkItems(DRMapItemID item1, DRPortID port1, DRMapItemID item2, DRPortID port2,
							  boolean isUserAdded)
	{
		// Failure comes back as a null LinkID from the component, not as an exception from this
		// wrapper. Callers must test the returned ID.
		return ((DBDatabaseAccessInterface)m_component).linkItems(item1, port1, item2, port2, 
																			  isUserAdded);
	}

	/**
	 * Get an specified Link
	 * 
	 * @param linkID the LinkID of the link to retrieve
	 *
	 * @return the DRLinkInfo for the link or null if there is no such link
	 */
	public DRLinkInfo getLink(DRLinkID linkID)
	{
		return ((DBDatabaseAccessInterface)m_component).getLink(linkID);
	}

	/**
	 * Set the UI data for a link.
	 *
	 * @param linkID  ID for the link who's UI info is to be set, must be valid!
	 * @param uiData  the UI data for the link
	 * 
	 * @return true if successful, false if an error occurs
	 */
	public boolean setLinkUiData(DRLinkID linkID, DRCloneable uiData)
	{
		return ((DBDatabaseAccessInterface)m_component).setLinkUiData(linkID, uiData);
	}
	
	/**
	 * Set the details of a link
	 * 
	 * @param linkInfo the information about the link
	 * 
	 * @return true if successful, false if an error (such as the LinkID specified does not exist) occurs
	 */
	public boolean setLinkDetails(DRLinkInfo linkInfo)
	{
		return ((DBDatabaseAccessInterface)m_component).setLinkDetails(linkInfo);
	}

	/**
	 * Update a port on both ends of a link.  Use when a link as been deleted or rearranged around a port.
	 * 
	 * @param linkID the LinkID of the link that has changed
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean setPortDetailsOnLinkChanged(DRLinkID linkID)
	{
		return ((DBDatabaseAccessInterface)m_component).setPortDetailsOnLinkChanged(linkID);
	}
	
	/**
	 * Delete a Link
	 * 
	 * @param linkID the ID of the link to delete
	 *
	 * @return true if successful, false otherwise
	 */
	public boolean deleteLink(DRLinkID linkID)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteLink(linkID);
	}


	/**
	 * Create a Port on a unit
	 * 
	 * @param portInfo the information about the port
	 * @param unitID the UnitID of the unit on which the new Port is to be created
	 * 
	 * @return the PortID of the new port
	 */
	public DRPortID createPortOnUnit(DRPortInfo portInfo, DRUnitID unitID)
	{
		return ((DBDatabaseAccessInterface)m_component).createPortOnUnit(portInfo, unitID);
	}

	/**
	 * Set the port details of a port in the database.  
	 * 
	 * @param portInfo the information about the port
	 * 
	 * @return true if successful, false if an error (such as the portID specified does not exist) occurs
	 */
	public boolean setPortDetails(DRPortInfo portInfo)
	{
		return ((DBDatabaseAccessInterface)m_component).setPortDetails(portInfo);
	}

	/**
	 * Get information about a specific port
	 * 
	 * @param portID
	 * @return a DRPortInfo object describing the port, or null if it is not found
	 */	
	public DRPortInfo getPort(DRPortID portID)
	{
		return ((DBDatabaseAccessInterface)m_component).getPort(portID);
	}

	/**
	 * Delete Port from database.  Will delete the port from any link it is attached to.
	 * 
	 * @param portID the ID of the port to delete
	 *
	 * @return true if successful, false otherwise
	 */
	
	public boolean deletePort(DRPortID portID)
	{
		return ((DBDatabaseAccessInterface)m_component).deletePort(portID);
	}


	/**
	 * Create duplicate of a specified Unit on a Node, including all the
	 * Ports in each Unit.  The duplicate Unit will be created such that
	 * any non-duplicatable information within the Unit is undefined.
	 * 
	 * @param unitInfo the information about the Unit (overrides existing stack unit info in the node)
	 * @param node the NodeID of the Node on which the new Unit is to be created
	 * 
	 * @return the UnitID of the new Unit or a null
	 *         UnitID if there is a problem creating the Unit.
	 */
	public DRUnitID createUnitOnNode(DRUnitInfo unitInfo, DRNodeID node)
	{
		return ((DBDatabaseAccessInterface)m_component).createUnitOnNode(unitInfo, node);
	}
	
	/**
	 * Set the UnitInfo details for the unit specified in the UnitInfo structure
	 * 
	 * @param unitInfo the unit information to be set
	 * 
	 * @return true if successful, false if an error occurs
	 */
	public boolean setUnitDetails(DRUnitInfo unitInfo)
	{
		return ((DBDatabaseAccessInterface)m_component).setUnitDetails(unitInfo);
	}

	/**
	 * Get information about a specific unit
	 * 
	 * @param unitID
	 * @return a DRUnitInfo object describing the unit, or null if it is not found
	 */	
	public DRUnitInfo getUnit(DRUnitID unitID)
	{
		return ((DBDatabaseAccessInterface)m_component).getUnit(unitID);
	}

	/**
	 * Delete Unit and all associated Ports
	 * 
	 * @param unitID the ID of the unit to delete
	 *
	 * @return true if successful, false otherwise
	 */

	public boolean deleteUnit(DRUnitID unitID)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteUnit(unitID);
	}

	/**
	 * Create a new Map Item
	 * 
	 * @param mi MapItemInfo describing the new MapItem
	 * 
	 * @return the MapItemID of the new MapItem or a null
	 *         MapItemID if there is a problem creating the MapItem.
	 */
	public DRMapItemID createMapItem(DRMapItemInfo mi)
	{
		return ((DBDatabaseAccessInterface)m_component).createMapItem(mi);
	}


	/**
	 * Delete Map Item from database
	 * 
	 * @param miID the ID of the MapItem to delete
	 *
	 * @return true if successful, false otherwise
	 */
	public boolean deleteItem(DRItemID miID)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteItem(miID);
	}

	/**
	 * Get a MapItem from the database
	 * 
	 * @param miID the ID of the MapItem to retrieve
	 * 
	 * @return the DRMapItemInfo or null if there is no MapItem with the specified ID
	 */
	public DRMapItemInfo getMapItem(DRMapItemID miID)
	{
		return ((DBDatabaseAccessInterface)m_component).getMapItem(miID);
	}

	/**
	 * Set the information for a MapItem
	 * 
	 * @param mi MapItemInfo describing the MapItem, the MapItemID is mi.m_id
	 * @return true if successful, false otherwise
	 */
	public boolean setMapItem(DRMapItemInfo mi)
	{
		return ((DBDatabaseAccessInterface)m_component).setMapItem(mi);
	}
	
	
	/**
	 * The one-argument setMapItem above calls the component's one-argument form directly rather
	 * than this overload with a default flag. Any default for preserveUiData is therefore decided
	 * by the component, not here.
	 */
	public boolean setMapItem(DRMapItemInfo mi, boolean preserveUiData)
	{
		return ((DBDatabaseAccessInterface)m_component).setMapItem(mi, preserveUiData);
	}

	/**
	 * Set the UI data for a DRItem. 
	 *
	 * @param mapItemID  ID for the DRItem who's UI info is to be set, must be valid!
	 * @param uiData  the UI data for the DRItem
	 * 
	 * @return true if successful, false if an error occurs
	 */
	public boolean setMapItemUiData(DRMapItemID mapItemID, DRCloneable uiData)
	{
		return ((DBDatabaseAccessInterface)m_component).setMapItemUiData(mapItemID, uiData);
	}

	/**
	 * Set the Layer2 UI data for a DRItem.
	 *
	 * @param mapItemID  ID for the DRItem who's UI info is to be set, must be valid!
	 * @param uiData  the UI data for the DRItem
	 *
	 * @return true if successful, false if an error occurs
	 */
	public boolean setMapItemLayer2UiData(DRMapItemID mapItemID, DRCloneable uiData)
	{
		return ((DBDatabaseAccessInterface)m_component).setMapItemLayer2UiData(mapItemID, uiData);
	}

	
	/**
	 * Do a reverse lookup from MAC address to find the ID of the Node that
	 * owns that address.
	 * 
	 * @param macAddr the MAC address of the device to find
	 * 
	 * @return the ID of the matching Node or a null NodeID if there is
	 *         no Node having the specified MAC address.
	 */
	public DRNodeID getNodeID(DRMacAddress macAddr)
	{
		// getNodeID is overloaded for DRMacAddress, DRNodeInfo, String and DRIpAddress. A bare
		// null literal argument does not compile because the call is ambiguous, so cast null to
		// the intended type to choose the lookup.
		return ((DBDatabaseAccessInterface)m_component).getNodeID(macAddr);
	}

	/**
	 * Do a reverse lookup from NodeInfo record to find the ID of any matching
	 * Node that's already defined in the database.
	 * 
	 * This method iterates over the defined Nodes looking for one that matches
	 * the each of the non-null values in NodeInfo.
	 * 
	 * @param nodeInfo the nodeinfo to match
	 * 
	 * @return the ID of the matching Node or a null NodeID if there is
	 *         no such Node defined.
	 */

	public DRNodeID getNodeID(DRNodeInfo nodeInfo)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodeID(nodeInfo);
	}


	/**
	 * Do a reverse lookup from NodeInfo record to find the ID of any matching
	 * Node that's already defined in the database.
	 * 
	 * This method iterates over the defined Nodes looking for one that matches
	 * the each of the non-null values in NodeInfo except for the specified NodeID.
	 * 
	 * This method is useful for determining if processing of one Node should
	 * be combined with another Node that matches, but should not match with itself.
	 * 
	 * @param nodeInfo the nodeinfo to match
	 * @param ignoreNodeID specifies a NodeID to ignore if it matches
	 * 
	 * @return the ID of the matching Node or a null NodeID if there is
	 *         no such Node defined.
	 */

	public DRNodeID getNodeID(DRNodeInfo nodeInfo, DRNodeID ignoreNodeID)
	{
		// ignoreNodeID only excludes that one node from matching. A match against any other node
		// is still returned.
		return ((DBDatabaseAccessInterface)m_component).getNodeID(nodeInfo, ignoreNodeID);
	}

	/**
	 * Look up the ID of the Node that has a stack unit with the given serial number.
	 * 
	 * @param stackUnitSerialNumber the serial number of the stack unit
	 * 
	 * @return the ID of the matching Node
	 */
	public DRNodeID getNodeID(String stackUnitSerialNumber)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodeID(stackUnitSerialNumber);
	}

	/**
	 * Do a lookup from ip address to find the ID of the Node that
	 * owns that address.
	 * <p>
	 * This method will search ip addresses for both stacks and standalone/switch
	 * units. Note a valid stack unit serial may be returned for a switch ip address.
	 * It's up to the caller to determine what to do with the returned created node info. 
	 * 
	 * @param ipAddr DRIpAddress typically an IP address.
	 * 
	 * @return the ID of the matching Node or a null NodeID if there is
	 *         no Node having the specified IP address.
	 */
	public DRNodeID getNodeID(DRIpAddress ipAddr)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodeID(ipAddr);
	}


	/**
	 * Do a reverse lookup from SubnetInfo record to find the ID of any matching
	 * Subnet that's already defined in the database.
	 * 
	 * This method iterates over the defined Subnets looking for one that matches
	 * the non-null values in m_ipInfo, or if m_name is non-null, checks for
	 * a matching subnet name when m_ipInfo isn't defined.
     *
	 * 
	 * @param subnetInfo the subnetinfo to match
	 * 
	 * @return the ID of the matching Subnet or a null SubnetID if there is
	 *         no such Subnet defined.
	 */

	public DRSubnetID getSubnetID(DRSubnetInfo subnetInfo)
	{
		return ((DBDatabaseAccessInterface)m_component).getSubnetID(subnetInfo);
	}

	/**
	 * Do a reverse lookup from MultinetInfo record to find the ID of any matching
	 * Multinet that's already defined in the database.
	 * 
	 * This method iterates over the defined Multinets looking for one that matches
	 * the non-null values in m_nameInfo 
     *
	 * 
	 * @param multinetInfo the DRMultinetInfo to match
	 * 
	 * @return the ID of the matching Multinet or a null DRMultinetID if there is
	 *         no such Multinet defined.
	 */

	public DRMultinetID getMultinetID(DRMultinetInfo multinetInfo)
	{
		return ((DBDatabaseAccessInterface)m_component).getMultinetID(multinetInfo);
	}


	/**
	 * Add a MapItem to a Submap
	 * 
	 * Does nothing if mapItem is already contained in the Submap
	 * 
	 * @param miID A Map Item to add 
	 * @param smID the ID of the Submap to which to add the item
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean addMapItemToSubmap(DRMapItemID miID, DRSubmapID smID)
	{
		return ((DBDatabaseAccessInterface)m_component).addMapItemToSubmap(miID, smID);
	}

	/**
	 * Remove a MapItem from a Submap
	 * 
	 * Does nothing if mapItem is not contained in the Submap
	 * 
	 * @param miID ID of a MapItem to remove 
	 * @param smID the ID of the Submap from which to remove the item
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean removeMapItemFromSubmap(DRMapItemID miID, DRSubmapID smID)
	{
		return ((DBDatabaseAccessInterface)m_component).removeMapItemFromSubmap(miID, smID);
	}

	/**
	 * Add a Node to a Subnet
	 * 
	 * Does nothing if specified Node is already contained in the Subnet
	 * 
	 * @param nID A Node to add 
	 * @param snID the ID of the Subnet to which to add the Node
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean addNodeToSubnet(DRNodeID nID, DRSubnetID snID)
	{
		return ((DBDatabaseAccessInterface)m_component).addNodeToSubnet(nID, snID);
	}

	/**
	 * Remove a Node from a Subnet
	 * 
	 * Does nothing if specified Node is not contained in the Subnet
	 * 
	 * @param nID A Node to remove 
	 * @param snID the ID of the Subnet from which to remove the Node
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean removeNodeFromSubnet(DRNodeID nID, DRSubnetID snID)
	{
		return ((DBDatabaseAccessInterface)m_component).removeNodeFromSubnet(nID, snID);
	}

	/**
	* Get all Subnets of which a Node is a member.
	* 
	* @param nID the Node of interest
	* 
	* @return Vector of DRSubnetIDs
	*/
	public Vector getSubnetMembership(DRNodeID nID)
	{
		return ((DBDatabaseAccessInterface)m_component).getSubnetMembership(nID);
	}

	/**
	 * Get the list of subnets for each of of a group of nodes
	 * 
	 * @param nodeIDList List of nodes to query for subnet info
	 * @return	HashMap who's key is each node in the vector and
	 * 			who's value is a Vector of subnets that node belongs to.
	 * 
	 */
	public HashMap getSubnetMembershipListForNodes(Vector nodeIDList)
	{
		// The keys of the returned map are taken from the entries of nodeIDList. A node listed
		// twice can appear only once as a key, since a HashMap holds one value per key.
		return ((DBDatabaseAccessInterface)m_component).getSubnetMembershipListForNodes(nodeIDList);
	}

	/**
	 * Create a new Subnet
	 * 
	 * @param sn SubnetInfo describing the new Subnet, Subnet will be empty unless sn.m_nodes vector is non-empty
	 *           NOTE: If the SubnetID in sn is not the NullSubnetID, the value specified (m_id)
	 *                 will be used for the SubnetID instead of generating a new one.  If the 
	 *                 specified ID duplicates an existing ID, this method will fail.
	 * 
	 * @return the SubnetID of the new Subnet or a null DRSubnetID if there is a problem creating the Subnet.
	 */
	public DRSubnetID createSubnet(DRSubnetInfo sn)
	{
		return ((DBDatabaseAccessInterface)m_component).createSubnet(sn);
	}


	/**
	 * Set the information for a Subnet
	 * 
	 * @param sn SubnetInfo describing the new Subnet, the SubnetID is sn.m_id
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean setSubnetDetails(DRSubnetInfo sn)
	{
		return ((DBDatabaseAccessInterface)m_component).setSubnetDetails(sn);
	}

	/**
	 * Set the information for a Subnet's additional info
	 * 
	 * @param sn SubnetInfo describing the new Subnet, the SubnetID is sn.m_id
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean setSubnetAdditionalDetails(DRSubnetInfo sn)
	{
		return ((DBDatabaseAccessInterface)m_component).setSubnetAdditionalDetails(sn);
	}

	/**
	 * Get a Subnet from the database, including the complete Node List
	 * 
	 * @param snID the ID of the Subnet to retrieve
	 * 
	 * @return the SubnetInfo or null if the Subnet does not exist
	 */

	public DRSubnetInfo getSubnet(DRSubnetID snID)
	{
		return ((DBDatabaseAccessInterface)m_component).getSubnet(snID);
	}

	/**
	 * Delete a Subnet from the database
	 * 
	 * @param snID the ID of the Subnet to delete
	 * @return true if successful, false otherwise
	 */
	public boolean deleteSubnet(DRSubnetID snID)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteSubnet(snID);
	}

	/**
	 * Get the SubmapID of the Base Submap for the database.
	 * 
	 * It is similar to a C++ singleton, in that there is always exactly one base Submap.
	 * 
	 * @return the SubmapID of the baseSubmap or a null DRSubmapID is there is no base Submap
	 * 
	 */
	public DRSubmapID getBaseSubmapID()
	{
		return ((DBDatabaseAccessInterface)m_component).getBaseSubmapID();	
	}
	
	/**
	 * Create a new Multinet
	 * 
	 * @param mni DRMultinetInfo describing the new Multinet, Multinet will be empty unless mni.m_subnets vector is non-empty
	 *           NOTE: If the DRMultinetID in mni is not the nullDRMultinetID, the value specified (m_id)
	 *                 will be used for the DRMultinetID instead of generating a new one.  If the 
	 *                 specified ID duplicates an existing ID, this method will fail.
	 * 
	 * @return the DRMultinetID of the new Multinet or a null DRMultinetID if there is a problem creating the Multinet.
	 */
	public DRMultinetID createMultinet(DRMultinetInfo mni)
	{
		return ((DBDatabaseAccessInterface)m_component).createMultinet(mni);
	}
	
	/**
	 * Set the information for a DRMultinet
	 * 
	 * @param mni DRMultinetInfo describing the new DRMultinet, the MultinetID is mni.m_id
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean setMultinetDetails(DRMultinetInfo mni)
	{
		return ((DBDatabaseAccessInterface)m_component).setMultinetDetails(mni);
	}

	/**
	 * Get a Multinet from the database, including the complete Subnet List
	 * 
	 * @param mnID the DRMultinetID of the Multinet to retrieve
	 * 
	 * @return the DRMultinetInfo or null if the DRMultinet does not exist
	 */

	public DRMultinetInfo getMultinet(DRMultinetID mnID)
	{
		return ((DBDatabaseAccessInterface)m_component).getMultinet(mnID);
	}

	/**
	 * Delete a Multinet from the database
	 * 
	 * @param mnID the ID of the DRMultinet to delete
	 * @return true if successful, false otherwise
	 */
	public boolean deleteMultinet(DRMultinetID mnID)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteMultinet(mnID);
	}

    /**
     * Add a Subnet to a Multinet
     * 
     * Does nothing if specified Subnet is already contained in the Multinet
     * 
     * @param snID A Subnet to add 
     * @param mnID the ID of the Multinet to which to add the Subnet
     * 
     * @return true if successful, false otherwise
     */
	public boolean addSubnetToMultinet(DRSubnetID snID, DRMultinetID mnID)
	{
		return ((DBDatabaseAccessInterface)m_component).addSubnetToMultinet(snID, mnID);
	}

    /**
     * Remove a Subnet from a Multinet
     * 
     * Does nothing if specified Subnet is not contained in the Multinet
     * 
     * @param snID A Subnet to remove 
     * @param mnID the ID of the Multinet from which to remove the Subnet
     * 
     * @return true if successful, false otherwise
     */
	public boolean removeSubnetFromMultinet(DRSubnetID snID, DRMultinetID mnID)
	{
		return ((DBDatabaseAccessInterface)m_component).removeSubnetFromMultinet(snID, mnID);
	}
	
    /**
     * Get the Multinet of which a Subnet is a member.
	 * 
	 * @param subnetId Subnet of interest
	 * 
     * @return the ID of the Multinet which contains the Subnet or a NullMultinetID is
     *         the Subnet isn't a member of any Multinet
     */
	public DRMultinetID getMultinetMembership(DRSubnetID subnetId)
	{
		return ((DBDatabaseAccessInterface)m_component).getMultinetMembership(subnetId);
	}
	
	/**
	 * Create a new VLAN
	 * 
	 * @param vlanID, the ID of the new vlan to be created 
	 * 
	 * @return the new vlan or a null DRVLAN if there is a problem creating the VLAN.
	 */
	public DRVLAN createVLAN(int vlanID)
	{
		// The VLAN number is a plain int here, while the other VLAN methods take a DRVLANID. No
		// range check is made in this wrapper.
		return ((DBDatabaseAccessInterface)m_component).createVLAN(vlanID);	
	}
	
	/**
	 * Set the details for a VLAN.  Basically overwrites a vlan in the
	 * database with a different definition.
	 * 
	 * @param vlan object ptr that represents the VLAN to set
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean setVLAN(DRVLAN vlan)
	{
		return ((DBDatabaseAccessInterface)m_component).setVLAN(vlan);	
	}

	/**
	 * Get a VLAN and all of the respective PortRefs that belong to 
	 * this VLAN's tag group.
	 *
	 * @param vID ID for the VLAN to retrieve
	 * 
	 * @return a filled out VLAN object if this VLAN already exist
	 * 		   return null if it does not exist
	 */
	public DRVLAN getVLAN(DRVLANID vID)
	{
		return ((DBDatabaseAccessInterface)m_component).getVLAN(vID);
	}

	/**
	 * Get a listing of all of the VLANs currently on the Layer2
	 * 
	 * @return an array of vlans, thier contents are filled with only
	 * 		   the VLANID, if the UI needs more information about the VLAN
	 * 		   then getVLAN() must be called
	 */
	public DRVLAN[] getAllVLANs()
	{
		return ((DBDatabaseAccessInterface)m_component).getAllVLANs();	
	}

	/**
	 * Delete a VLAN from the database
	 * 
	 * @param vID ID of the vlan to delete
	 * @return true if successful, false otherwise
	 */
	public boolean deleteVLAN(DRVLANID vID)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteVLAN(vID);	
	}

    /**
     * The preferences are typed Object, so any object compiles and passes through unchecked.
     * Caller and component must agree on the concrete type stored.
     */
    public void setPreferences(Object preferences)
    {
        ((DBDatabaseAccessInterface)m_component).setPreferences(preferences);
    }

    public Object getPreferences()
    {
    	// The result is the component's object, typed Object. Callers must cast it to the type the
    	// component stored.
    	return ((DBDatabaseAccessInterface)m_component).getPreferences();
    }
	
	/**
	 * Returns the number of Nodes in the database of the specified family type
	 * 
	 * @param family the family of interest
	 * 
	 * @return the number of Nodes that belong to family
	 */
	public int getNumNodes(int family)
	{
		// family is a plain int code with no range check here. The count is whatever the component
		// reports for that value.
		return ((DBDatabaseAccessInterface)m_component).getNumNodes(family);
	}

	public DRRADIUSInfo getRADIUSInfo()
	{
		return ((DBDatabaseAccessInterface)m_component).getRADIUSInfo();
	}

	public DRNcpToPhoneMap getNcpToPhoneMap()
	{
		return ((DBDatabaseAccessInterface)m_component).getNcpToPhoneMap();
	}

	/**
	 * severity is a plain int passed through unchecked. The message goes to the component's own
	 * logging, not to a logger in this wrapper.
	 */
	public void logMessage(int severity, String message)
	{
		((DBDatabaseAccessInterface)m_component).logMessage(severity, message);
	}

	/**
	 * Get the link associated with this NodeID/Interface index pair
	 * This would be the link that connects the device as described to a 
	 * MapItem on the Map
	 * 
	 * Note: This interface is for the Topology Manager only!
	 * 
	 * @param iNodeId
	 * @param iIndex
	 * @return null if not found or error
	 */
	public DRLinkInfo getLinkToDevice(DRNodeID iNodeId, int iIndex)
	{
		return ((DBDatabaseAccessInterface)m_component).getLinkToDevice(iNodeId, iIndex);
	}

	/**
	 * Returns a list of the Ports that belong to this unit.
	 * 
	 * @param unitId The Unit where discovery has found the ports
	 * @return	a Vector of DRPortInfos for the found ports on the specified node
	 * 			This vector will be empty if no ports can be found on the Unit
	 */
	public Vector getPortsOnUnit(DRUnitID unitId)
	{
		return ((DBDatabaseAccessInterface)m_component).getPortsOnUnit(unitId);
	}

	/**
	 * Returns a list of the Units that belong to this node.
	 * 
	 * @param nodeId The Node to retrieve units from
	 * @return a Vector of DRUnitInfos for the found Units on the specified node
	 * 			This vector will be empty if no Units can be found on the Node
	 */
	public Vector getUnitsOnNode(DRNodeID nodeId)
	{
		return ((DBDatabaseAccessInterface)m_component).getUnitsOnNode(nodeId);
	}

	/**
	 * Returns a list of the Nodes that are on this Subnet.
	 * 
	 * @param subnet The Subnet to retrieve nodes from
	 * @return a Vector of DRNodeInfos for the found Nodes on the specified subnet
	 * 			This vector will be empty if no NodeInfos can be found on the Subnet
	 */
	public Vector getNodesOnSubnet(DRSubnetID subnet)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodesOnSubnet(subnet);
	}

	/**
	 * Returns a list of all subnets in the database.
	 * 
	 * @return	List of all the subnets in the database
	 */
	public Vector getSubnets()
	{
		return ((DBDatabaseAccessInterface)m_component).getSubnets();
	}

	/**
	 * Get the list of subnets for each of of a group of submaps
	 * 
	 * @param submapIDList List of submaps to query for subnet info
	 * @return	HashMap who's key is SubmapID for each submap in the vector and
	 * 			who's value is a Vector of subnets belonging to that specific
	 * 			submap.
	 * 
	 */
	public HashMap getSubnetListForSubmaps(Vector submapIDList)
	{
		// As with the node version, each key comes from an entry in submapIDList, so a submap
		// listed twice appears once.
		return ((DBDatabaseAccessInterface)m_component).getSubnetListForSubmaps(submapIDList);	
	}


	/**
	 * Returns the list of all links in the database.
	 * 
	 * @return	A list of all links in the database.
	 */
	public List getLinks()
	{
		return ((DBDatabaseAccessInterface)m_component).getLinks();
	}

	/**
	 * Returns the list of all links in the database.
	 * 
	 * @return	A vector of all links in the database.
	 */
	public Vector getAllLinkInfos()
	{
		return ((DBDatabaseAccessInterface)m_component).getAllLinkInfos();
	}


	/**
	 * Returns a list of all multinets in the database.
	 * 
	 * @return	List of all the multinets in the database
	 */
	public Vector getMultinets()
	{
		return ((DBDatabaseAccessInterface)m_component).getMultinets();
	}

	/**
	 * Returns a list of all the subnets on a particular multinet 
	 * 
	 * @param mnID The ID of the multinet to retrieve the subnets from.
	 * @return	List of all the subnets on the multinet
	 */
	public Vector getSubnetsOnMultinet(DRMultinetID mnID)
	{
		return ((DBDatabaseAccessInterface)m_component).getSubnetsOnMultinet(mnID);
	}

	/**
	 * Get the vector of DRMapItemID items that are associated with this submap
	 * @param submapID
	 */
	public Vector getMapItemsOnSubmap(DRSubmapID submapID)
	{
		return ((DBDatabaseAccessInterface)m_component).getMapItemsOnSubmap(submapID);
	}

	/**
	 * Get the vector of DRSubmapIDs items that this item is associated with
	 * @param itemID
	 */
	public Vector getSubmapMembership(DRMapItemID itemID)
	{
		return ((DBDatabaseAccessInterface)m_component).getSubmapMembership(itemID);
	}

	/**
	* Returns a list of all clouds in the database.
	* 
	* @return	List of all clouds in the database
	*/
	public Vector getAllClouds()
	{
		return ((DBDatabaseAccessInterface)m_component).getAllClouds();
	}

	/**
	 * Returns the logical link between a router and an item on a particular submap 
	 * 
	 * @param routerID Router in which the link starts
	 * @param mapItemID Item on that submap in which the link ends
	 * @return	logical link
	 */
	public DRLogicalLinkInfo getLogicalLink(DRNodeID routerID, DRSubmapID mapItemID)
	{
		return ((DBDatabaseAccessInterface)m_component).getLogicalLink(routerID, mapItemID);
	}

	/**
	 * Returns a list of all the clouds on a particular multinet 
	 * 
	 * @param multinetID The ID of the multinet to retrieve the clouds from.
	 * @return	List of all the clouds on the multinet
	 */
	public Vector getCloudsOnMultinet(DRMultinetID multinetID)
	{
		return ((DBDatabaseAccessInterface)m_component).getCloudsOnMultinet(multinetID);
	}

	/**
	 * Set the information for a list of MapItems
	 * 
	 * @param mis DRMapItemInfos describing the MapItems, the MapItemIDs is mi.m_id
	 * @return true if successful, false otherwise
	 */
	public boolean setMapItems(Vector mis)
	{
		return ((DBDatabaseAccessInterface)m_component).setMapItems(mis);
	}

	/**
	 * Delete Map Items from database
	 * 
	 * @param itemIDList the IDs of the MapItems to delete
	 *
	 * @return true if successful, false otherwise
	 */
	public boolean deleteItems(List itemIDList)
	{
		// This is a raw List. Its elements are handed to the component uncast, so a non-ID entry
		// is only caught, if at all, by the component.
		return ((DBDatabaseAccessInterface)m_component).deleteItems(itemIDList);
	}

	/**
	 * Delete Links from Database
	 * 
	 * @param itemIDList the IDs of the Links to delete
	 * @return true if successful, false otherwise
	 */
	public boolean deleteLinks(List itemIDList)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteLinks(itemIDList);
	}


	/* DB Helper Functions...
	 * These are discovery helper functions that require direct database access.
	 */
	/**
	 * Return true if the NodeID is a router, false otherwise including 
	 * the fact that it is not in the database
	 * 
	 * @param iNodeId
	 */
	public boolean isRoutingDevice(DRNodeID iNodeId)
	{
		return ((DBDatabaseAccessInterface)m_component).isRoutingDevice(iNodeId);
	}

	/**
	 * Return true if the NodeID is a core device, false otherwise
	 * 
	 * @param iNodeId
	 */
	public boolean isCoreNode(DRNodeID iNodeId)
	{
		return ((DBDatabaseAccessInterface)m_component).isCoreNode(iNodeId);
	}


	/**
	 * Return true if the LinkID is a core Link, false otherwise
	 * 
	 * A Link is a Core Link if the Link is contained entirely within a 
	 * subnet that is a core subnet.  If the Link straddles a core and border 
	 * subnet then it is considered a border link.
	 * 
	 * @param linkId
	 * @return true if the Link is a core Link
	 */
	public boolean isCoreLink(DRLinkID linkId)
	{
		return ((DBDatabaseAccessInterface)m_component).isCoreLink(linkId);
	}

	/**
	 * Return a vector of Core Links and Nodes given a Vector of Subnets with the vector
	 * sorted as follows:
	 *    Index 0:  DRLinkInfo for the Links
	 *    Index 1:  DRNodeInfo for the Nodes
	 * 
	 * Any Node that is connected to a Core Link either directly or through 
	 * another Node that is connected to a Core Link is considered to be a core Node.
	 * 
	 * @param iIPCryptoKeys
	 * @return null if not found or error
	 */
	public Vector getCoreLinksAndNodes(Vector iIPCryptoKeys)
	{
		// Per the contract above, the result is positional: index 0 holds the links and index 1
		// the nodes. Code that reads it must keep that order.
		return ((DBDatabaseAccessInterface)m_component).getCoreLinksAndNodes(iIPCryptoKeys);
	}


	/**
	 * Return a Vector of the Nodes that are in the Core.
	 */
	public Vector getCoreNodes()
	{
		return ((DBDatabaseAccessInterface)m_component).getCoreNodes();
	}

	/**
	 * Return a Vector of the Nodes that are in the Core (Nodes that Map Items are handed) 
	 * based on a Vector of ipCryptoKeys that contain the Border Subnets
	 * 
	 * A Node is in the Core if:
	 * 
	 * 		o if it is connected to a core link
	 * 
	 * @param iIPCryptoKeys IPCryptoKeys that are on the border subnets
	 * @return NodeInfos a Vector of DRNodeInfos that belong to the core
	 */
	public Vector getCoreNodes(Vector iIPCryptoKeys)
	{
		return ((DBDatabaseAccessInterface)m_component).getCoreNodes(iIPCryptoKeys);
	}

	/**
	 * Returns true if the specified port is attached to a link in
	 * the database
	 * 
	 * @param portId
	 */
	public boolean isAttachedToLink(DRPortID portId)
	{
		return ((DBDatabaseAccessInterface)m_component).isAttachedToLink(portId);
	}

	/**
	 * Returns the Link the port is attached to
	 * 
	 * @param portId
	 */
	public DRLinkID getLinkOfPort(DRPortID portId)
	{
		return ((DBDatabaseAccessInterface)m_component).getLinkOfPort(portId);
	}


	/**
	 * Returns the Node the port is attached to
	 * 
	 * @param portId
	 */
	public DRNodeInfo getNodeOfPort(DRPortID portId)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodeOfPort(portId);
	}


	/**
	 * Returns the Node the Unit is attached to
	 * 
	 * @param unitId
	 */
	public DRNodeID getNodeOfUnit(DRUnitID unitId)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodeOfUnit(unitId);
	}

	/**
	 * Returns the Unit the port is attached to
	 * 
	 * @param portId
	 */
	public DRUnitID getUnitOfPort(DRPortID portId)
	{
		return ((DBDatabaseAccessInterface)m_component).getUnitOfPort(portId);
	}


	/**
	 * Return all ports in a trunk given a start port.  This can be used to collect all ports in a 
	 * trunk once a port that belongs to the trunk is discovered.  This function will recursively
	 * search through the nodes in the database to give a complete listing of ports
	 * that belong to this trunk, not just ones that connect two nodes together.
	 * 
	 * @param nodeId the nodeId where one of the ports in the trunk is located
	 * @param portId the starting port
	 * @return	a vector of all ifindexes in a trunk
	 */
	public Vector getPortsInTrunk(DRNodeID nodeId, DRPortID portId)
	{
		return ((DBDatabaseAccessInterface)m_component).getPortsInTrunk(nodeId, portId);
	}

	/**
	 * This is the response.  The Topology Manager would ask for this information based 
	 * on the map item on the Map so the DB would hand all of the NodeRefs that are
	 * attached to this MapItem via a link.  Nodes that reside on the SubnetRef
	 * (if it exists) are not included in the response.
	 *
	 * @param mapItemId
	 * 
	 * @return	a vector of Devices that are associated to this SubnetRef 
	 * 			residing on the Top Level Map
	 */
	public Vector getLinksToDevice(DRMapItemID mapItemId)
	{
		return ((DBDatabaseAccessInterface)m_component).getLinksToDevice(mapItemId);
	}

	/**
	 * This is the request.
	 * Given a DRMapItem returns the listing of link IDs that attach into this map item.
	 * 
	 * @param mapItemID 
	 * @return a vector of link IDs that attach into this map item.
	 */
	public Vector getLinksToMapItem(DRMapItemID mapItemID)
	{
		return ((DBDatabaseAccessInterface)m_component).getLinksToMapItem(mapItemID);
	}	

	/**
	 * Returns the DRMapItemID of the device or subnet where the port is located
	 * Doesn't return the submapId
	 *
	 * @param iPortID the port of interest
	 *
	 * @return the mapItem of interest
	 *
	 */
	public DRMapItemID getDeviceOfPort(DRPortID iPortID)
	{
		return ((DBDatabaseAccessInterface)m_component).getDeviceOfPort(iPortID);
	} 

	/**
	 * The count is a plain int passed through with no range check in this wrapper.
	 */
	public void updateWirelessClientCount(DRNodeID accesPoint, int wirelessClientCount)
	{
		((DBDatabaseAccessInterface)m_component).updateWirelessClientCount(accesPoint, wirelessClientCount);
	}

	public DRVersionInfo getVersionInfo()
	{
		return ((DBDatabaseAccessInterface)m_component).getVersionInfo();
	}

    public DRPortAggregationInfo[] getPortAggregationsOnNode(DRNodeID nodeID)
    {
        return ((DBDatabaseAccessInterface)m_component).getPortAggregationsOnNode(nodeID);
    }

    public DRPortAggregationInfo getPortAggregationForPort(DRPortID portID)
    {
        return ((DBDatabaseAccessInterface)m_component).getPortAggregationForPort(portID);
    }


	public DRMapItemInfo getMapItemConnectedToPort(DRPortID iPort)
	{
		return ((DBDatabaseAccessInterface)m_component).getMapItemConnectedToPort(iPort);
	}		

	// *****************************************************************************************
	//                                  BEGIN HELPER FUNCTION SECTION
	// *****************************************************************************************
	//                          FOR REGISTERING CHANGE SINKS HANDLING GRAPHICAL MAPS
	// *****************************************************************************************
	public boolean registerAsDiscoSink()
	{
		// This wrapper records no registration state. Register and unregister calls go through in
		// any order or number, and any pairing rule is the component's.
		return ((DBDatabaseAccessInterface)m_component).registerAsDiscoSink();
	}

	public boolean unregisterAsDiscoSink()
	{
		return ((DBDatabaseAccessInterface)m_component).unregisterAsDiscoSink();
	}

	public boolean registerAsTopoSink()
	{
		return ((DBDatabaseAccessInterface)m_component).registerAsTopoSink();
	}

	public boolean unregisterAsTopoSink()
	{
		return ((DBDatabaseAccessInterface)m_component).unregisterAsTopoSink();
	}

	public boolean registerAsHealthSink()
	{
		return ((DBDatabaseAccessInterface)m_component).registerAsHealthSink();
	}

	public boolean unregisterAsHealthSink()
	{
		return ((DBDatabaseAccessInterface)m_component).unregisterAsHealthSink();
	}

	/**
	 * The flag is passed to the component unchanged. This wrapper keeps no record of whether item
	 * change sinks are running, so isItemChangeSinkEnabled asks the component each time.
	 */
	public boolean startItemChangeSinks(boolean bUpdateMap)
	{
		return ((DBDatabaseAccessInterface)m_component).startItemChangeSinks(bUpdateMap);
	}

	public boolean stopItemChangeSinks()
	{
		return ((DBDatabaseAccessInterface)m_component).stopItemChangeSinks();
	}

	public boolean isItemChangeSinkEnabled()
	{
		return ((DBDatabaseAccessInterface)m_component).isItemChangeSinkEnabled();
	}

	public void singleNodeResized(DRNodeInfo nodeInfo)
	{
		((DBDatabaseAccessInterface)m_component).singleNodeResized(nodeInfo);
	}

	public boolean startChangeSinks()
	{
		return ((DBDatabaseAccessInterface)m_component).startChangeSinks();
	}

	public boolean stopChangeSinks()
	{
		return ((DBDatabaseAccessInterface)m_component).stopChangeSinks();
	}

	/**
	 * final on multinetInfo only stops it being reassigned inside this method. The object itself
	 * can still change, and the component receives the same reference as the caller.
	 */
	public void addDisco(CFSinkMultiplexer m, DRSubnetInfo subnetInfo, 
										  Vector discoNodes, final DRMultinetInfo multinetInfo)
	{
		((DBDatabaseAccessInterface)m_component).addDisco(m, subnetInfo, discoNodes, 
														  multinetInfo);
	}
	
    public boolean layer3PositioningAltered()
    {
        return ((DBDatabaseAccessInterface)m_component).layer3PositioningAltered();
    }

    public void setLayer3PositioningAltered(boolean positioningAltered)
    {
        ((DBDatabaseAccessInterface)m_component).setLayer3PositioningAltered(positioningAltered);
    }

	public boolean layer2PositioningAltered()
	{
		return ((DBDatabaseAccessInterface)m_component).layer2PositioningAltered();
	}
	
	public void setLayer2PositioningAltered(boolean positionsAltered)
	{
		((DBDatabaseAccessInterface)m_component).setLayer2PositioningAltered(positionsAltered);
	}

	/**
	 * The blob is stored against itemID by the component. This wrapper neither copies nor checks
	 * the Serializable value.
	 */
	public boolean setBlob(DRItemID itemID, Serializable blob)
	{
		return ((DBDatabaseAccessInterface)m_component).setBlob(itemID, blob);
	}

	public Serializable getBlob(DRItemID itemID)
	{
		return ((DBDatabaseAccessInterface)m_component).getBlob(itemID);
	}

	/**
	 * The Hashtable is raw. Its key and value types are not declared here, so readers must cast
	 * entries.
	 */
	public Hashtable getBlobs(Class iClass)
	{
		return ((DBDatabaseAccessInterface)m_component).getBlobs(iClass);
	}

	public boolean setNamedBlob(String iKey, Serializable iBlob)
	{
		return ((DBDatabaseAccessInterface)m_component).setNamedBlob(iKey, iBlob);
	}

	/**
	 * The two-argument setNamedBlob above calls the component's two-argument form directly, not
	 * this overload with a default flag. Any default for iOnlyChangeTime is the component's.
	 */
	public boolean setNamedBlob(String iKey, Serializable iBlob, boolean iOnlyChangeTime)
	{
		return ((DBDatabaseAccessInterface)m_component).setNamedBlob(iKey, iBlob, iOnlyChangeTime);
	}

	public Serializable getNamedBlob(String iKey)
	{
		return ((DBDatabaseAccessInterface)m_component).getNamedBlob(iKey);
	}

	public Vector getSDMonitorableIDs()
	{
		return ((DBDatabaseAccessInterface)m_component).getSDMonitorableIDs();
	}

	public boolean contains(DRItemID itemID)
	{
		return ((DBDatabaseAccessInterface)m_component).contains(itemID);
	}

	public DRNodeInfo getNodeInfo(DRNodeID nodeID)
	{
		return ((DBDatabaseAccessInterface)m_component).getNodeInfo(nodeID);
	}

	public DRSubmapInfo getSubmapInfo(DRSubmapID submapID)
	{
		return ((DBDatabaseAccessInterface)m_component).getSubmapInfo(submapID);
	}

	public DRCloudInfo getCloudInfo(DRCloudID cloudID)
	{
		return ((DBDatabaseAccessInterface)m_component).getCloudInfo(cloudID);
	}

	public DRCloudID getCloudId(DRCloudInfo info)
	{
		return ((DBDatabaseAccessInterface)m_component).getCloudId(info);
	}

	//
	// DB helper function that don't fit into a function group 
	//
	/**
	 * Returns a list of all submaps in the database.
	 * 
	 * @return	List of all the submaps in the database
	 */
	public Vector getSubmaps()
	{
		return ((DBDatabaseAccessInterface)m_component).getSubmaps();
	}

	public boolean isItemOnUndiscoveredSubnet(DRMapItemID mapItemID)
	{
		return ((DBDatabaseAccessInterface)m_component).isItemOnUndiscoveredSubnet(mapItemID);
	}

	/**
	 * Nothing is returned. The only result the caller gets directly from this call is what ends up
	 * in the cache map it passes in.
	 */
	public void getSubmapToItemInfoMappings(DRSubmapID theParentId, 
								 			boolean managedOnly, boolean core, HashMap cache) 
	{
		((DBDatabaseAccessInterface)m_component).getSubmapToItemInfoMappings(theParentId, managedOnly, 
															 core, cache);
	}

	public DRIfTypeFamily getCloudFamily(DRCloudID cloudID)
	{
		return ((DBDatabaseAccessInterface)m_component).getCloudFamily(cloudID);
	}

	public DRCloudID getWANCloud()
	{
		return ((DBDatabaseAccessInterface)m_component).getWANCloud();
	}

	/**
	 * The no-argument getWANCloud above calls the component's no-argument form directly, not this
	 * one with a default flag. What happens when no WAN cloud exists is decided by the component
	 * in both cases.
	 */
	public DRCloudID getWANCloud(boolean create)
	{
		return ((DBDatabaseAccessInterface)m_component).getWANCloud(create);
	}

	public DRCloudID createCloudWithInitialSubmap(DRCloudInfo cloudInfo, DRSubmapID submapID)
	{
		return ((DBDatabaseAccessInterface)m_component).createCloudWithInitialSubmap(cloudInfo, submapID);
	}

	/**
	 * Returns the LinkExpandedInfo, which has the same information as in a
	 * LinkInfo, but also has information on whether the links are connected
	 * to Ghost Nodes and QUIP addresses if they are.
	 * 
	 * @param linkID the ID of the link about which information is requested
	 * @return the expanded info.  the NullDRLinkExpandedInfo is returned
	 *         if no link exists with linkID.
	 */
	public DRLinkExpandedInfo getLinkExpandedInfo(DRLinkID linkID)
	{
		return ((DBDatabaseAccessInterface)m_component).getLinkExpandedInfo(linkID);
	}

	public DRVPNID createVPN(DRVPNInfo vpn)
	{
		return ((DBDatabaseAccessInterface)m_component).createVPN(vpn);
	}

	public boolean setVPN(DRVPNInfo vpn)
	{
		return ((DBDatabaseAccessInterface)m_component).setVPN(vpn);
	}

	public DRVPNInfo getVPN(DRVPNID vpnID)
	{
		return ((DBDatabaseAccessInterface)m_component).getVPN(vpnID);
	}

	public Collection getVPNsConnectedToNode(DRNodeID nodeID)
	{
		return ((DBDatabaseAccessInterface)m_component).getVPNsConnectedToNode(nodeID);
	}

	public Collection getVPNsConfiguredOnNode(DRNodeID nodeID)
	{
		return ((DBDatabaseAccessInterface)m_component).getVPNsConfiguredOnNode(nodeID);
	}

	public boolean deleteVPN(DRVPNID vpn)
	{
		return ((DBDatabaseAccessInterface)m_component).deleteVPN(vpn);
	}

	public Collection getAllVPNs()
	{
		return ((DBDatabaseAccessInterface)m_component).getAllVPNs();
	}

	public Collection getAllGhostNodeIDs()
	{
		return ((DBDatabaseAccessInterface)m_component).getAllGhostNodeIDs();
	}

	public Collection getAllGhostNodes()
	{
		return ((DBDatabaseAccessInterface)m_component).getAllGhostNodes();
	}

	public Collection getLocalSubnetsForVPNTerminator(DRNodeID local)
	{
		return ((DBDatabaseAccessInterface)m_component).getLocalSubnetsForVPNTerminator(local);
	}

	public Collection getVPNTerminatorsLocalToSubnet(DRSubnetID sid)
	{
		return ((DBDatabaseAccessInterface)m_component).getVPNTerminatorsLocalToSubnet(sid);
	}

	public boolean setMapItemShownInUi(DRMapItemID itemID, boolean b)
	{
		return ((DBDatabaseAccessInterface)m_component).setMapItemShownInUi(itemID, b);
	}

	/**
	 * The array is passed by reference, so the component sees any later change the caller makes to
	 * its elements.
	 */
	public void setShownInUiForNodeFamily(int[] devices, boolean b)
	{
		((DBDatabaseAccessInterface)m_component).setShownInUiForNodeFamily(devices, b);
	}

	public void setUndiscoveredSubnetsShownInUi(boolean b)
	{
		((DBDatabaseAccessInterface)m_component).setUndiscoveredSubnetsShownInUi(b);
	}

	public void setUndiscoveredLocalSubnetsShownInUi(DRNodeID vpnTerminator, boolean b)
	{
		((DBDatabaseAccessInterface)m_component).setUndiscoveredLocalSubnetsShownInUi(vpnTerminator, b);
	}
	
	public DRSecurityZoneInfo getSecurityZoneInfo(DRConfiguredVPNInfo vpn, DRNodeID vpnRef)
	{
		return ((DBDatabaseAccessInterface)m_component).getSecurityZoneInfo(vpn, vpnRef);
	}
	
	/**
	 * Both multinet IDs go to the component unchanged. No check is made here that they differ.
	 */
	public void updateSubmapMembershipForMultinetChange(DRMultinetID fromMulinentID, DRMultinetID toMultinetID)
	{
		((DBDatabaseAccessInterface)m_component).updateSubmapMembershipForMultinetChange(fromMulinentID, toMultinetID);
	}	

	/**
	 * The log4j Level is passed through, and this wrapper does no filtering by level itself. The
	 * same holds for the other output methods below.
	 */
	public void outputSubmapsOnMultinet(Level level) {
		((DBDatabaseAccessInterface)m_component).outputSubmapsOnMultinet(level);
	}
	
	public void outputSubnets(Level level) {
		((DBDatabaseAccessInterface)m_component).outputSubnets(level);
	}
	
	public void outputMultinets(Level level) {
		((DBDatabaseAccessInterface)m_component).outputMultinets(level);
	}
	
	public void outputSubnetOnMultinet(Level level) {
		((DBDatabaseAccessInterface)m_component).outputSubnetOnMultinet(level);
	}
	
	public void outputItemOnSubmaps(Level level) {
		((DBDatabaseAccessInterface)m_component).outputItemOnSubmaps(level);
	}
	
	public void cleanupMultinetCorruption() {
		((DBDatabaseAccessInterface)m_component).cleanupMultinetCorruption();
	}

	/**
	 * c is a raw Collection, and family is a plain int code. Neither is checked here before the
	 * component sees it.
	 */
	public boolean collectionContainsDevicesOfFamilyType(Collection c, int family)
	{
		return ((DBDatabaseAccessInterface)m_component).collectionContainsDevicesOfFamilyType(c, family);
	}	
}
