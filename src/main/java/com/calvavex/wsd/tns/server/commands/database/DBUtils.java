package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class full of static convenience methods that allow for abstraction high enough to
 * write unit tests.
 */
public class DBUtils
{
    /**
     * Used only by the test helpers below, and only at DEBUG level.
     */
    private static Logger s_logger = Logger.getLogger(DBUtils.class.getName());

	/**
	 * Used to get a connection of device for unit and port numbers based on
	 * a more raw device object (which is useful for testing).
	 */
	public static DRLinkID rawDBConnect(DBDatabaseAccessInterface db, DRMapItemInfo device1, 
							  int unitNum1, int portNum1, DRMapItemInfo device2, 
							  int unitNum2, int portNum2, boolean userAdded)
	{
		// get the right ports
		DRPortInfo port1Info = rawDBGetPort(db, device1, unitNum1, portNum1);
		DRPortInfo port2Info = rawDBGetPort(db, device2, unitNum2, portNum2);
		// A port ID stays null when its side passed -1 numbers or is not a node, so that side goes
		// to linkItems with no port.
		DRPortID port1ID = null;
		DRPortID port2ID = null;
		if(port1Info != null) {
			port1ID = (DRPortID)port1Info.getId();
		}
		if(port2Info != null) {
			port2ID = (DRPortID)port2Info.getId();
		}
		
		// get the device IDs
		DRMapItemID device1ID = (DRMapItemID)device1.getId();
		// An ID that is not a DRMapItemID throws ClassCastException here.
		DRMapItemID device2ID = (DRMapItemID)device2.getId();					
		
		// create the connection. in this version of the method,
		// we're setting up port-level connections (or none at all)
		return db.linkItems(device1ID, port1ID, device2ID, port2ID, userAdded);
	}

	/**
	 * Used to find a port.
	 */	
	private static DRPortInfo rawDBGetPort(DBDatabaseAccessInterface db, DRMapItemInfo mapItemObj, int unitNum, int portNum)
	{		
		// if we have both a unit and a port number, then we're
		// interested in looking at a port on the device. 
		if((unitNum != -1) && (portNum != -1))
		{
			// Only nodes are searched for units and ports; any other map item gives null, the same
			// as the -1 case.
			if(mapItemObj instanceof DRNodeInfo)
			{
				// the port is on a node, so process the node
				DRNodeInfo device = (DRNodeInfo)mapItemObj;
				
				// get the units and use index to get correct unit ID										
				Vector deviceUnits = db.getUnitsOnNode((DRNodeID)device.getId());
				// unitNum is 1-based, so 1 picks element 0. A 0, or a number past the unit count,
				// throws ArrayIndexOutOfBoundsException.
				DRUnitID unitID = (DRUnitID)deviceUnits.elementAt(unitNum-1); // unit list is 0-based
                
                DRUnitInfo unitInfo = db.getUnit(unitID);
		
				// get the ports and use index to get correct port ID						
				Vector devicePorts = db.getPortsOnUnit((DRUnitID)unitInfo.getId());
				// portNum is 1-based too, so portNum 24 on a 24-port unit picks element 23, the
				// last one.
				DRPortID portID = (DRPortID)devicePorts.elementAt(portNum-1); // port list is 0-based
				
				// get the port  
				DRPortInfo portInfo = db.getPort(portID);
				
				return(portInfo);				
			}
			else
			{
				// not a node, so no port to return
				return(null);
			}						
		}
		else
		{
			// Either number being -1 means the caller wants a device-level end rather than a port.
			return(null);
		}
	}

	/**
	 * Create a link between two subsystems.
	 */
	private static DRLinkInfo rawDBCreateLink(DRPortID port1, DRPortID port2)
	{
		// create the return object
		DRLinkInfo retLink = new DRLinkInfo();
		
		// create connection object for each port
		DRConnectionInfo connInfo1 = new DRConnectionInfo();
		DRConnectionInfo connInfo2 = new DRConnectionInfo();	

		// set port ID for each connection
		connInfo1.setPortID(port1);
		connInfo2.setPortID(port2);
		
		// add connections to link
		retLink.setConnection1(connInfo1);
		retLink.setConnection2(connInfo2);		
		// The link is built only in memory; nothing in this method touches the database.
		return(retLink);
	}

	/**
	 * Add a subsystem with the specified name and object id. 
	 * Returns the database ID of the newly created subystem.
	 */
	public static DRNodeID rawDBAddDeviceDetails(DBDatabaseAccessInterface db, DTDeviceTypesInterface dt, String name, String sysOid, String readCommunity, String writeCommunity, boolean userAdded)
	{
		DRNodeID retID = null;

        DRNodeInfo newNode = new DRNodeInfo();
	
		// get the device type
		DTDeviceTypeInfo dtInfo = null;
		// The sysOid alone selects the device type; its family and HTTP credentials are copied
		// onto the node.
		dtInfo = dt.getDeviceType(sysOid);
		
		// return if no device type found
		if(dtInfo == null)
		{
			// No device type for this sysOid means nothing is written and the caller gets null.
			return(null);
		}
		
		// init the node info
		initNodeInfo(newNode, sysOid, dtInfo);
		
		// add mgmt and misc data
		newNode.getMgmtInfo().setSnmpRead(readCommunity);
		newNode.getMgmtInfo().setSnmpWrite(writeCommunity);
		newNode.setCustomName(name);
		// The name always becomes the custom name, and becomes the plain name only while
		// getDisplayName() returns null.
		if (newNode.getDisplayName() == null) 
		{
			newNode.setName(name);	
		}
		newNode.setUserAdded(userAdded);
	
		// add the node to the database
		retID = (DRNodeID) db.createMapItem(newNode);
		
		// set the database ID in the node info
		newNode.setId(retID);
		
		return(retID);
	}	
	
	/**
	 * Set the node information for a Synoptics subsystem. 
	 */
	private static void initNodeInfo(DRNodeInfo nodeObj, String sysOid, DTDeviceTypeInfo dtInfo)
	{
		// One empty Vector instance is passed to all three list setters below.
		Vector dummyVector = new Vector();
		DRMgmtInfo mgmtInfo = new DRMgmtInfo();

		nodeObj.setUiData(null);
		nodeObj.setUiMapItems(dummyVector);
		nodeObj.setIpAddresses(dummyVector);
		nodeObj.setMacAddresses(dummyVector);
		nodeObj.setSysObjectID(sysOid);
        int family = dtInfo.getFamily();
		nodeObj.setFamily(family);
		
        // family 10 devices carry phone info
        if(family == DTDeviceTypeInfo.PHONE) 
        {
       		nodeObj.setPhoneInfo(new DRPhoneInfo());        	
        }

        initMgmtInfo(mgmtInfo, dtInfo);
		nodeObj.setMgmtInfo(mgmtInfo);
	}	
	
	/**
	 * Set the management data for a Synoptics subsystem.
	 */
	private static void initMgmtInfo(DRMgmtInfo mgmtInfo, DTDeviceTypeInfo dtInfo)
	{
        // System description and name start empty; they are not taken from the device type.
        mgmtInfo.setSysDesc("");
		mgmtInfo.setSysName("");
		
		InheritedRetryTimeoutValueForDevices retryTimeout = new InheritedRetryTimeoutValueForDevices();
		mgmtInfo.setRetryTimeoutValues(retryTimeout);
		
		// The SNMP default is 0, and no read or write community is set here.
		mgmtInfo.setSnmpDefault(0);
		// HTTP credentials come from the device type, so every node of one type gets the same
		// pair.
		mgmtInfo.setHttpUser(dtInfo.getHttpUsername());
		mgmtInfo.setHttpPassword(dtInfo.getHttpPassword());
	}
	
	/**
	 * Set the subnet information for a Synoptics subsystem.
	 */
	private static void initSubnetInfo(DRSubnetInfo subnetObj)
	{
		DRIpAddressInfo addrInfo = new DRIpAddressInfo();
		DRIpAddress addrObj = new DRIpAddress();
		Vector dummyNodeList = new Vector();
		// Every subnet built here gets this same fixed address, whatever prefix its devices use.
		addrObj.setValue("203.0.113.20");
		addrInfo.setIpAddress(addrObj);
		subnetObj.setIpAddress(addrObj);
		subnetObj.setSubnetMask(addrObj);
		subnetObj.setNodes(dummyNodeList);
	}		

	/**
	 * Create a multinet group
	 */
	private static DRMultinetInfo createMultinet(DBDatabaseAccessInterface db)
	{
		// The multinet starts with no subnets; they are attached later through
		// addSubnetToMultinet.
		DRMultinetInfo multinetObj = new DRMultinetInfo();
		multinetObj.setSubnets(new Vector());
		DRMultinetID multinetID = db.createMultinet(multinetObj);
		// The database-assigned ID is stored back so that later calls can pass
		// multinetObj.getId().
		multinetObj.setId(multinetID);
		return(multinetObj);
	}	

	/**
	 * Get the current database access component from the component factory.
	 */
	private static DBDatabaseAccessInterface getCurrDB()
	{
		// The database component is looked up by class name on every call; nothing is cached here.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		return (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	}

    /**
     * This class declares its own rawDBAddDeviceDetails, initNodeInfo and initMgmtInfo.
     * Unqualified calls inside it therefore resolve only among these overloads, and the outer
     * versions need a DBUtils. prefix.
     */
    public static class DBUtilsTest {
	/**
	 * Constants representing various object IDs.
	 */
	final static String ENDSTATION_SYSOID 	= null;
	final static String SS1100_SYSOID 		= "1.3.6.1.4.1.43.10.27.4.1.2.1";
	final static String SS3300_SYSOID		= "1.3.6.1.4.1.43.10.27.4.1.2.2";
	final static String PSHUB40_SYSOID 		= "1.3.6.1.4.1.43.10.27.4.1";
	final static String NBROUTER_SYSOID		= "1.3.6.1.4.1.43.1.4.13";
	/**
	 * The create and read-back methods open this same path, so the data read back is the data just
	 * written.
	 */
	public final static String TESTDB_NAME = "c:\\testtopdata";
	
	/**
	 * Used to create the following test topology.
	 * 
	 *  router -- switch ------ pshub40a --- es1
	 *                  \--------     \    --- es2
	 *                   \---          \   --- es3
	 *                       \--- pshub40b - es4
	 *                       	       \--- es5
	 *                                 \--- es6
	 *                   
	 *                   It uses the raw database APIs (which is good for testing. So don't
	 *                   change them even if they go away!)  
	 */
	public static void createDummyRawDBTopologyData()
	{
		// get the database access point
    	DBDatabaseAccessInterface db = getCurrDB();	
		
		// get an empty database
		db.newDatabase(TESTDB_NAME);		
		
		// create multinet grouping
		DRMultinetInfo multinet1 = createMultinet(db);
		// Each region gets its own multinet: multinet1 for the "false" region and multinet2 for
		// the "true" one.
		DRMultinetInfo multinet2 = createMultinet(db);
		
		// create the two subnets
		DRSubnetInfo sub1 = new DRSubnetInfo();
		DRSubnetInfo sub2 = new DRSubnetInfo();	
		
		// initialize the subnet info objects
		initSubnetInfo(sub1);
		initSubnetInfo(sub2);
								
		// create a router to be used in both subnets
		DRNodeInfo mainRouter = new DRNodeInfo();
		// The router must be stored first, because every rawDBCreateDevices call links to it and
		// adds it to a subnet. Family 1 with 0 ports gives it a unit but no ports, so it can only
		// be linked with -1 numbers.
		rawDBAddDeviceDetails(db, mainRouter, 1, "Cisco Router", "203.0.113.4", 
										   		"Cisco Router", 0, NBROUTER_SYSOID);
		
		// create the devices with the specified base addresses. set the specified
		// flags so we test multinets or multilinks as well 
		rawDBCreateDevices(db, multinet1, sub1, mainRouter, "161.71.60", false, false); // the "false" region
		// With both flags true, this region ends up with two subnets in multinet2, the second
		// using prefix 161.71.77. It also gets a second switch at 161.71.50.77.
		rawDBCreateDevices(db, multinet2, sub2, mainRouter, "161.71.50", true, true); // the "true" regions
		
		// save the database
		db.saveDatabase();
		
		// read the saved data back
		readDummyDBData(db);
	}
		
	/**
	 * Used to setup data for multinet test data.
	 * 
	 * 	 eta?
	 *      |
	 *      |     -- pshub40a --- es1
	 *      |    /            --- es2
	 *      |   /             --- es3
	 *      |   |        4-----
	 *   router ------ ss3300
	 *      |   |        5-----
	 *      |   \             --- es4
	 *      |    \            --- es5
	 *      |     -- pshub40b --- es6
	 *      |
	 *      |  
	 *      (out to another multinet group if testMultinets is true)
	 */
	private static void rawDBCreateDevices(DBDatabaseAccessInterface db, DRMultinetInfo multinetObj,
											 DRSubnetInfo subnetObj, DRNodeInfo routerObj, 
											 String addressPrefix, boolean testMultinets, boolean testMultiLinkSubmaps)
	{	
		// create the subnet in the database and store the returned ID
		// in the DR object
		DRSubnetID subnetID = db.createSubnet(subnetObj);
		// The ID must be set before rawDBCreateSecondaryDevices runs, since that method reads it
		// back through subnetObj.getId().
		subnetObj.setId(subnetID);

		Vector ss3300List = new Vector();

		// create the switch
		DRNodeInfo ss3300 = new DRNodeInfo();
        rawDBAddDeviceDetails(db, ss3300, 3, "SuperStack 3300", addressPrefix + ".1", 
											 	"3300 24 port UTP", 24, SS3300_SYSOID);
											 	
		// create the secondary devices
		rawDBCreateSecondaryDevices(db, multinetObj, subnetObj, routerObj, addressPrefix, ss3300);											 	
		
		// connect router to ss3300
		rawDBConnect(db, routerObj, -1, -1, ss3300, 1, 24, false);

		// A second switch at prefix .77 is linked to the same router, so the router has two links
		// into this subnet.
		if (testMultiLinkSubmaps)  {
			DRNodeInfo ss3300a = new DRNodeInfo();
			rawDBAddDeviceDetails(db, ss3300a, 3, "SuperStack 3300", addressPrefix + ".77", 
													 "3300 24 port UTP", 24, SS3300_SYSOID);
			// This switch is added to the subnet here because rawDBCreateSecondaryDevices only
			// adds switchObj.
			db.addNodeToSubnet((DRNodeID)ss3300a.getId(), subnetID);
			rawDBConnect(db, routerObj, -1, -1, ss3300a, 1, 24, false);
		}

		// if we're also creating another multinet region, then
		// do so here
		if(testMultinets) { 
			// change prefix slightly for the 2nd set of addresses. since each block is made up
			// of class c networks, it's OK to just change the last number
			String newAddressPrefix = "161.71.77";
	
			// create another subnet object, and set the ID from that returned by the db
			DRSubnetInfo newSubnetObj = new DRSubnetInfo();
			// initSubnetInfo must run before createSubnet so the stored record carries the address
			// and node list.
			initSubnetInfo(newSubnetObj);
			DRSubnetID newSubnetID = db.createSubnet(newSubnetObj);
			newSubnetObj.setId(newSubnetID);
	
			// create the devices
			rawDBCreateSecondaryDevices(db, multinetObj, newSubnetObj, routerObj, 
										newAddressPrefix, ss3300);
		}						
	}
		
	/**
	 * Builds two hubs behind switchObj, at prefix .2 and .3, with three end stations each at .4 to
	 * .9. It then puts the router, the switch and all eight devices into the subnet, and the
	 * subnet into the multinet. Calling it twice with one switch, as the multinet case does, links
	 * the switch's ports 1 and 2 again to the new hubs.
	 */
	private static void rawDBCreateSecondaryDevices(DBDatabaseAccessInterface db, DRMultinetInfo multinetObj,
											 DRSubnetInfo subnetObj, DRNodeInfo routerObj, String addressPrefix, 
											 DRNodeInfo switchObj)
	{
		// get the subnet ID
		DRSubnetID subnetID = (DRSubnetID)subnetObj.getId();
	
		// temp holding vars for device info
		DRNodeInfo pshub40a = new DRNodeInfo();
		DRNodeInfo pshub40b = new DRNodeInfo();
		DRNodeInfo esa1 = new DRNodeInfo();
		DRNodeInfo esa2 = new DRNodeInfo();
		DRNodeInfo esa3 = new DRNodeInfo();
		DRNodeInfo esb1 = new DRNodeInfo();
		DRNodeInfo esb2 = new DRNodeInfo();
		DRNodeInfo esb3 = new DRNodeInfo();
		
		// create the devices
		rawDBAddDeviceDetails(db, pshub40a, 4, "SuperStack PSHub40", addressPrefix + ".2", "PSH Hub40 24 port UTP", 24, PSHUB40_SYSOID);
		rawDBAddDeviceDetails(db, pshub40b, 4, "SuperStack PSHub40", addressPrefix + ".3", "PSH Hub40 24 port UTP", 24, PSHUB40_SYSOID);
		rawDBAddDeviceDetails(db, esa1, 5, "End Station", addressPrefix + ".4", "End Station 1", 0, ENDSTATION_SYSOID);
		rawDBAddDeviceDetails(db, esa2, 5, "End Station", addressPrefix + ".5", "End Station 2", 0, ENDSTATION_SYSOID);
		rawDBAddDeviceDetails(db, esa3, 5, "End Station", addressPrefix + ".6", "End Station 3", 0, ENDSTATION_SYSOID);
		rawDBAddDeviceDetails(db, esb1, 5, "End Station", addressPrefix + ".7", "End Station 4", 0, ENDSTATION_SYSOID);
		rawDBAddDeviceDetails(db, esb2, 5, "End Station", addressPrefix + ".8", "End Station 5", 0, ENDSTATION_SYSOID);
		rawDBAddDeviceDetails(db, esb3, 5, "End Station", addressPrefix + ".9", "End Station 6", 0, ENDSTATION_SYSOID);
	
		// refresh the switch object
		DRNodeInfo dbss3300 = (DRNodeInfo)db.getMapItem((DRMapItemID)switchObj.getId());
	
		// connect ss3300 to pshub40a and pshub40b
		rawDBConnect(db, switchObj, 1, 1, pshub40a, 1, 24, false);
		// Switch ports 1 and 2 feed the hubs, and each hub uses its port 24 as the uplink.
		rawDBConnect(db, switchObj, 1, 2, pshub40b, 1, 24, false);
	
		// connect pshub40's to their respective end stations
		rawDBConnect(db, pshub40a, 1, 1, esa1, -1, -1, false);
		// End stations are family 5 and have no unit, so their side must use -1 numbers; any unit
		// number would index an empty list and throw.
		rawDBConnect(db, pshub40a, 1, 2, esa2, -1, -1, false);
		rawDBConnect(db, pshub40a, 1, 3, esa3, -1, -1, false);	
		rawDBConnect(db, pshub40b, 1, 1, esb1, -1, -1, false);
		rawDBConnect(db, pshub40b, 1, 2, esb2, -1, -1, false);
		rawDBConnect(db, pshub40b, 1, 3, esb3, -1, -1, false);
	
		// Add all topology to subnet
		db.addNodeToSubnet((DRNodeID)routerObj.getId(), subnetID);
		// These IDs come from the createMapItem calls above, so the nodes must be created before
		// this point.
		db.addNodeToSubnet((DRNodeID)switchObj.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)pshub40a.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)pshub40b.getId(), subnetID);
		
		db.addNodeToSubnet((DRNodeID)esa1.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)esa2.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)esa3.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)esb1.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)esb2.getId(), subnetID);
		db.addNodeToSubnet((DRNodeID)esb3.getId(), subnetID);
		
		// Add the subnet to the multinet
		db.addSubnetToMultinet(subnetID, (DRMultinetID)multinetObj.getId());
	}

	/**
	 * Test reading and writing of simple subnet data.
	 */
	private static void readDummyDBData(DBDatabaseAccessInterface db)
	{		
		// open the db
		db.openDatabase(TESTDB_NAME);
		
		// get subnet IDs									
		Vector subnetIDs = db.getSubnets();	
		
		// see if we're debugging
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
	
		// loop through all subnet IDs and print their IP address
		for(int i=0; i<subnetIDs.size(); i++)
		{
			// get the subnet info object
			DRSubnetInfo currSubnet = db.getSubnet((DRSubnetID)subnetIDs.elementAt(i));
			
			// get the subnet IP address
			DRIpAddress currIp = (currSubnet.getIpAddress());
			int addrVal = currIp.getAsInt();
			
			if(loggingDebug)
			{
				s_logger.log(Level.DEBUG, "Subnet addr val: " + addrVal);
			}
			
			// get the node IDs on this subnet
			Vector nodeIDs = db.getNodesOnSubnet((DRSubnetID)currSubnet.getId());
			
			// get the nodes on this subnet and print out their info
			if(loggingDebug)
			{
				// The node loop runs only under DEBUG; otherwise no node entry is read.
				for(int j=0; j<nodeIDs.size(); j++)
				{
					// get the node
					DRNodeInfo currMapItem = (DRNodeInfo) nodeIDs.elementAt(j);
					s_logger.log(Level.DEBUG, "Found node: " + currMapItem.getName());
				}
			}
		}
	}

	/**
	 * Read data in from the test database and dump its submap tree.
	 */
	public static void readConvertedDBData()
	{
		// get the database access point
    	DBDatabaseAccessInterface db = getCurrDB();	
		
		// open the db
		db.openDatabase(TESTDB_NAME);	
		
		// get the base submap ID
		DRSubmapID baseSubmapID = db.getBaseSubmapID();
		
		// dump the submap data
		dumpSubmap(db, baseSubmapID);
	}
	
	/**
	 * Recursively dump the submap tree with the specified base submap. Note that this
	 * method processes submaps and nodes in the following way:
	 * if a submap is found, it's name is printed along with any child map items. 
	 * otherwise, the name of a node is printed.
	 */
	private static void dumpSubmap(DBDatabaseAccessInterface db, DRSubmapID submapID)
	{
		// get map items on the submap
		Vector mapItemIDs = db.getMapItemsOnSubmap(submapID);
		
		// process map item list. 
		if(mapItemIDs != null)
		{
			// A null list from getMapItemsOnSubmap is treated as an empty submap.
			for(int i=0; i<mapItemIDs.size(); i++)
			{
				// get the current map item as well as its info
				DRMapItemID currItemID = (DRMapItemID) mapItemIDs.elementAt(i);
				// Each item is fetched even when its type is neither a submap nor a node.
				DRMapItemInfo currMapItem = db.getMapItem(currItemID);
				
				// look at the type of map item
				switch(currItemID.getType()) {
					// Recursion follows each nested submap with no visited set, so the submaps
					// must form a tree.
					case 3: // submap
						if(s_logger.isEnabledFor(Level.DEBUG))
						{
							s_logger.log(Level.DEBUG, 
										"Found a submap: " + currMapItem.getName());
						}
						// call this method recursively on the submap.
						dumpSubmap(db, (DRSubmapID)currItemID);
										
						break;										
					case 1: // node
						// print the name of the node.
						if(s_logger.isEnabledFor(Level.DEBUG))
						{
							s_logger.log(Level.DEBUG, 
										"Found a node: " + currMapItem.getName());
						}						
						break;										
					// Other item types are skipped without logging.
					default:	
				}
			}
		}
	}
	
	/**
	 * Add a subsystem with the specified name, ip address, and object id. 
	 */
	private static void rawDBAddDeviceDetails(DBDatabaseAccessInterface db, DRNodeInfo device, 
							  					 int family, String type, String address, 
							  					 String unitType, int numPorts, String sysOid)
	{		
		// init the node info
		initNodeInfo(device, sysOid);
		// The two-argument initNodeInfo sets no family, so it is set here after that call.
		device.setFamily(family);

		// add ip address
		DRIpAddressInfo addrInfo = new DRIpAddressInfo();
		// The same address object serves as the device address and both netmasks.
		DRIpAddress addrObj = new DRIpAddress();
		addrObj.setValue(address);
		addrInfo.setIpAddress(addrObj);
		addrInfo.setDeviceNetMask(addrObj);
		addrInfo.setRouterNetMask(addrObj);
		addrInfo.setDnsName("dummy dns name");
		device.setIpAddress(addrInfo);
		
		// create the node
		device.setCustomName(type);
		if (device.getDisplayName() == null) {
			device.setName(type);
		}

		DRNodeID deviceID = (DRNodeID) db.createMapItem(device);
		
		// get the node ID and set it in the device object
		device.setId(deviceID);
		
		// create a unit, except for end stations (family 5)
		if(family != DTDeviceTypeInfo.END_STATION) {
			// Every family except 5 gets a unit. It is stored with number 0 and index "0", yet
			// rawDBGetPort reaches it as unit number 1.
			DRUnitInfo unit = new DRUnitInfo();
			unit.setUnitNum(0);
			unit.setIndex("0");
			unit.setSizingData(new String(""));
			unit.setType(unitType);
			db.createUnitOnNode(unit, (DRNodeID)device.getId());
	
			// now, create ports
			Vector devicePorts = new Vector();
			// Ports get indices "0" to numPorts-1, so 24 ports give "0" to "23"; zero ports leave
			// the unit empty.
			for(int i=0; i<numPorts; i++)
			{
				// create a temp port object
				DRPortInfo portObj = new DRPortInfo();
				String strIndex = "" + i;
				portObj.setIndex(strIndex);
				// This reads unit.getId(), so it must come after createUnitOnNode.
				db.createPortOnUnit(portObj, (DRUnitID)unit.getId());
			}
		}
	}	
	
	/**
	 * Set the node information for a Synoptics subsystem. 
	 */
	private static void initNodeInfo(DRNodeInfo nodeObj, String sysOid)
	{
		// Unlike the outer overload, this one takes no device type, so it sets no family or phone
		// info.
		Vector dummyVector = new Vector();
		DRMgmtInfo dummyMgmtInfo = new DRMgmtInfo();

		nodeObj.setUiData(null);
		nodeObj.setUiMapItems(dummyVector);
		nodeObj.setIpAddresses(dummyVector);
		nodeObj.setMacAddresses(dummyVector);
		nodeObj.setSysObjectID(sysOid);
		
		initMgmtInfo(dummyMgmtInfo);
		nodeObj.setMgmtInfo(dummyMgmtInfo);
	}	
	
	/**
	 * Set the management data for a Synoptics subsystem.
	 */
	private static void initMgmtInfo(DRMgmtInfo mgmtInfo)
	{
		// Fixed test values, including the SNMP communities; none of them come from a device type.
		mgmtInfo.setSysDesc("sysdescr");
		InheritedRetryTimeoutValueForDevices retryTimeout = new InheritedRetryTimeoutValueForDevices();
		mgmtInfo.setRetryTimeoutValues(retryTimeout);
		mgmtInfo.setSysName("sysname");
		mgmtInfo.setSnmpRead("public");
		mgmtInfo.setSnmpWrite("public");
		mgmtInfo.setHttpUser("httpuser");
		mgmtInfo.setHttpPassword("httppass");
	}
} // DBUtilsTest class
} // DBUtils class
