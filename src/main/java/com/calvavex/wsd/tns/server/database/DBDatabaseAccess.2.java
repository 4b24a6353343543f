package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class is used for database access operations, including open,
 * close and save, to fulfil the DBDatabaseAccessInterface.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {

	// whether notifications of database changes are sent out, and the
	// change sink mux through which they are sent
	protected boolean m_sendChangeSinks = false;
	/**
	 * m_changeMux is used only when m_sendChangeSinks is true, so it can stay null while the flag
	 * is false.
	 */
	protected DBChangeSinkMux m_changeMux;

    // This boolean is used to flag whether or not the database has been
    // changed since it was opened or last saved
	protected boolean m_hasDatabaseChanged = false;

	// the top-level ('base') submap; it is also held on the submapHash
	DRSubmapInfo					m_baseSubmap;

	// the name of the file that the database will be saved to
	String							m_filename;

	// this value indicates the maximum unique ID stored for a node
	int								m_maxNode;

	// this value indicates the maximum unique ID stored for a unit
	int								m_maxUnit;

	// this value indicates the maximum unique ID stored for a port
	int								m_maxPort;

	// this value indicates the maximum unique ID stored for a submap
	int								m_maxSubmap;

	// this value indicates the maximum unique ID stored for a subnet
	int								m_maxSubnet;

	// this value indicates the maximum unique ID stored for a link
	int								m_maxLink;

	// this value indicates the maximum unique ID stored for a cloud
	int								m_maxCloud;

	// this value indicates the maximum unique ID stored for a multinet
	int m_maxMultinet;

	// this value indicates the maximum unique ID stored for a VLAN
	int m_maxVLAN;

	// this value indicates the maximum unique ID stored for a VPN
	int m_maxVPN;

	// these values indicate the number of nodes - phones and non-phones
	int								m_numNonPhoneNodes;
	int								m_numPhoneNodes;

	// this table maps ports to the IDs of their units
	Hashtable m_portToUnitIDHash;
	// this table maps units to the IDs of their nodes
	Hashtable m_unitToNodeIDHash;
	// this table holds all the units in the system
	Hashtable m_unitHash;

	// this table holds all the ports in the system
	Hashtable m_portHash;

	// this table holds all the nodes in the system
	Hashtable m_nodeHash;

	// this table holds a list of submapID -> DRSubmapInfo used to map all
	// the submaps (including the top-level submap) in the system
	Hashtable m_submapHash;

	// this table holds a list of subnetID -> DRSubnetInfo used to map all
	// the subnets in the system
	Hashtable m_subnetHash;

	// this table holds all the links in the system
	Hashtable m_linkHash;

	// this table holds all the clouds in the system
	Hashtable m_cloudHash;

	// this table holds a list of map item ID -> Vector of DRSubmapIDs used
	// to show the list of submaps that each item is on
	Hashtable m_itemOnSubmapsHash;

	// this table holds the set of IP subnets that each node is on
	Hashtable m_nodeOnSubnetsHash;

	// this table holds a list of multinetID -> DRMultinetInfo used to map all
	// the multinets in the system
	Hashtable m_multinetHash;

	// this table holds a list of subnetID -> multinetID used to show the
	// multinet that each subnet is on
	Hashtable m_subnetOnMultinetHash;

	// this table holds the MAC address details
	Hashtable m_macHash = null;

	// this table holds the IP address details
	Hashtable m_ipHash;

	// this table holds a list of IDs for attached blob files
	Hashtable m_blobHash;

	// this table holds all VLANs in the system
	Hashtable m_vlanHash;

	// this table holds all VPNs in the system
	Hashtable m_vpnHash;

	// these are the nodes which have been 'marked for deletion'
	Collection m_ghostNodes;

	// this flag holds whether the database is a sample file or not
	boolean m_isSampleMap;

		// this flag is set to true when user changes layer 3 positioning
		protected boolean m_layer3PositioningAltered;

		// this flag is set to true when user changes layer 2 positioning
		protected boolean m_layer2PositioningAltered;

	// this is the UI preferences object
	Object m_preferences;

	// this flag is set to true when a database open succeeds
	boolean m_databaseIsOpen = false;

	// this value holds the RADIUS authentication details for the database (if any)
	DRRADIUSInfo m_radius;

	// The cloud ID which defines the WAN cloud, kept to avoid the need to
	// iterate through the whole list of clouds
	DRCloudID m_wanCloudID = null;

	// This is the list of NCP Node IDs - Phone Cloud ID pairs
	DRNcpToPhoneMap m_ncpToPhoneMap;

	/**
	 * Cleans up each submap and removes references to submaps that no
	 * longer exist from m_itemOnSubmapsHash
	 */
	private void cleanupSubmapCorruption() {
		// Collect every valid ID first, so the per-item pass below checks against the full set.
		Vector validSubmapIds = new Vector();
		Enumeration keys = m_submapHash.keys();
		while (keys.hasMoreElements()) {
			DRSubmapID submapId = (DRSubmapID)keys.nextElement();
			validSubmapIds.addElement(submapId);

			DRSubmapInfo submapInfo = (DRSubmapInfo)m_submapHash.get(submapId);
			cleanupNodeOnSubmapCorruption(submapInfo);
		}
		Enumeration mapItems = m_itemOnSubmapsHash.keys();
		while (mapItems.hasMoreElements()) {
			DRMapItemID currMapItemId = (DRMapItemID)mapItems.nextElement();
			Vector submapIdsForItem = (Vector)m_itemOnSubmapsHash.get(currMapItemId);
			if (submapIdsForItem != null) {
				int numSubmaps = submapIdsForItem.size();
				// Walk backwards, because removing an invalid ID shifts the later entries down.
				// Every entry still gets checked, including duplicates of the same ID.
				for (int i = numSubmaps-1; i > -1; i--) {
					DRSubmapID currSubmapId = (DRSubmapID)submapIdsForItem.elementAt(i);
					if (!validSubmapIds.contains(currSubmapId)) {
						if (s_logger.isEnabledFor(Level.ERROR)) {
							s_logger.log(Level.ERROR, "Current submap ID " + currSubmapId.getID()
									+ " is not valid - remove from m_itemOnSubmapsHash for " + getDebugMapItemDescr(currMapItemId));
						}
						// The item keeps its entry even if its vector becomes empty.
						submapIdsForItem.remove(currSubmapId);
					}
				}
			} else {
				// An item with a null vector is only logged and is left in the table.
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Map item " + getDebugMapItemDescr(currMapItemId) + " is not part of any submap");
				}
			}
		}
	}

	/**
	 * Logs the submaps and their multinet IDs at the given level
	 */
	public synchronized void outputSubmapsOnMultinet(Level level)
	{
    	// Synchronized so the table cannot change while it is enumerated. Entries appear in
    	// Hashtable order, not by ID.
    	StringBuffer output = new StringBuffer();
		output.append("CONTENTS OF M_SUBMAPHASH (AND MULTINET ID):\n");
		output.append("-------------------------------------------------\n");
		for (Enumeration en = m_submapHash.keys(); en.hasMoreElements(); ) {
			DRSubmapID submapId = (DRSubmapID)en.nextElement();
			DRSubmapInfo subMapInfo = (DRSubmapInfo)m_submapHash.get(submapId);
			// This assumes every submap key maps to a DRSubmapInfo. A null multinet prints "none".
			DRMultinetID multinetId = subMapInfo.getMultinet();
			output.append(getDebugMapItemDescr(submapId));
			output.append(", on multinet ID=");
			String multinetIdStr = (multinetId == null) ? "none": String.valueOf(multinetId.getID());
			output.append(multinetIdStr);
			output.append("\n");
		}
		s_logger.log(level, output.toString());
	}

	/**
	 * Logs the subnets at the given level
	 */
	public synchronized void outputSubnets(Level level)
	{
    	StringBuffer output = new StringBuffer();
		output.append("CONTENTS OF M_SUBNETHASH:\n");
		output.append("-------------------------------------------------\n");
		for (Enumeration en = m_subnetHash.keys(); en.hasMoreElements(); ) {
			DRSubnetID subnetId = (DRSubnetID)en.nextElement();
			DRSubnetInfo subnet = (DRSubnetInfo)m_subnetHash.get(subnetId);
			output.append("ID = ").append(subnetId.getID());
			output.append(", Info: ");
			StringBuffer subnetDescr = new StringBuffer();
			// A null subnet entry is printed as NULL rather than skipped.
			if (subnet != null) {
				subnetDescr.append(subnet.getIpAddress())
						   .append(" / ").append(subnet.getSubnetMask());
			} else {
				subnetDescr.append("NULL");
			}
			output.append(subnetDescr);
			output.append("\n");
		}
		s_logger.log(level, output.toString());
	}

	/**
	 * Logs the multinets at the given level
	 */
	public synchronized void outputMultinets(Level level)
	{
    	StringBuffer output = new StringBuffer();
		output.append("CONTENTS OF M_MULTINETHASH:\n");
		output.append("-------------------------------------------------\n");
		for (Enumeration en = m_multinetHash.keys(); en.hasMoreElements(); ) {
			DRMultinetID multinetId = (DRMultinetID)en.nextElement();
			DRMultinetInfo multinet = (DRMultinetInfo)m_multinetHash.get(multinetId);
			output.append("ID = ").append(multinetId.getID());
			output.append(", Info: ");
			output.append(((multinet != null) ? multinet.getName(): "no info"))
					.append("\n");
		}
		s_logger.log(level, output.toString());
	}

	/**
	 * Logs the subnet to multinet mapping at the given level
	 */
	public synchronized void outputSubnetOnMultinet(Level level)
	{
    	StringBuffer output = new StringBuffer();
		output.append("CONTENTS OF M_SUBNETONMULTINETHASH:\n");
		output.append("-------------------------------------------------\n");
		for (Enumeration en = m_subnetOnMultinetHash.keys(); en.hasMoreElements(); ) {
			DRSubnetID subnetId = (DRSubnetID)en.nextElement();
			DRMultinetID multinetId = (DRMultinetID)m_subnetOnMultinetHash.get(subnetId);
			output.append("Subnet ID = ").append(subnetId.getID());
			output.append(", Multinet ID = ");
			output.append(((multinetId != null) ? String.valueOf(multinetId.getID()): "no ID"))
					.append("\n");
		}
		s_logger.log(level, output.toString());
	}

	/**
	 * Logs the submaps that each map item is on at the given level
	 */
	public synchronized void outputItemOnSubmaps(Level level)
	{
    	StringBuffer output = new StringBuffer();
		output.append("CONTENTS OF M_MAPITEMONSUBMAPSHASH:\n");
		output.append("-------------------------------------------------\n");
		Enumeration enumeration = m_itemOnSubmapsHash.keys();
		while (enumeration.hasMoreElements()) {
			DRMapItemID mapItem = (DRMapItemID)enumeration.nextElement();
			StringBuffer buf = new StringBuffer();
			Vector mapItemSubmaps = getSubmapMembership(mapItem);
			if (mapItemSubmaps != null) {
			   Iterator iterator = mapItemSubmaps.iterator();
			   while (iterator.hasNext()) {
			        DRSubmapID retSubmapID = (DRSubmapID) iterator.next();
				// Each ID is followed by ", ", including the last. An item with no membership
				// prints nothing after "with ID:".
				buf.append(retSubmapID.getID()).append(", ");
			   }
			}
			output.append(getDebugMapItemDescr(mapItem)).append(" on submaps with ID: ")
					.append(buf.toString()).append("\n");
		}
		s_logger.log(level, output.toString());
	}

	/**
	 * This method returns a descriptor for a map item
	 *
	 * - the type of the item (e.g. for submap, returns SUBMAP)
	 * - the name of the object (if any)
	 * - the unique ID of the object in the database
	 */
	private String getDebugMapItemDescr(DRMapItemID itemId)
	{
		StringBuffer s = new StringBuffer();
		DRMapItemInfo mapItemInfo = null;
		// The item's ID is used as the key into the table matching its type. Any other type prints
		// OTHER and "(no info)". Example output: "NODE router1 - ID=7".
		switch(itemId.getType()) {
				case 1:		// node
						s.append("NODE");
						mapItemInfo = (DRMapItemInfo)m_nodeHash.get(itemId);
						break;
				case 3:		// submap
						s.append("SUBMAP");
						mapItemInfo = (DRMapItemInfo)m_submapHash.get(itemId);
						break;
				case 5:		// cloud
						s.append("CLOUD");
						mapItemInfo = (DRMapItemInfo)m_cloudHash.get(itemId);
						break;
				default:
						s.append("OTHER");
						break;
		}

		if (mapItemInfo == null)
			s.append(" (no info)");
		else {
			// getDisplayName is called only on a found entry, so an ID missing from its table
			// still gives a description.
			s.append(" " + mapItemInfo.getDisplayName());
		}

		s.append(" " + "- ID=" + itemId.getID());

		return s.toString();
	}

	private boolean isCloudManagementChangedSinceMapVersion(
			float versionNumber)
	{
		// True only for versions strictly below 4.2. For example, 4.1 gives true and 4.2 gives
		// false.
		return (versionNumber < 4.2F) ? true
				: false;
	}
	private boolean isV3MapOrGreater(Hashtable unitHash)
	{
		// the map version is taken from the first unit found
		Collection units = unitHash.values();
		if (units.size() > 0) {
			// The loop returns on its first pass, so only one unit decides. Which unit that is
			// depends on Hashtable order, so all units are assumed to share one map version.
			for (Iterator iterator = units.iterator(); iterator.hasNext();) {
				DRUnitInfo unitInfo = (DRUnitInfo) iterator.next();
				if (unitInfo.isV2Map())
					return false;
				else
					return true;
			}
		}
		// no units, so the map is not taken to be v3 or greater
		return false;
	}

	public synchronized boolean closeDatabase()
	{
	    boolean returnVal = true;
		// The clone is taken before any field is reset, so closing sinks see the values as they
		// were at close.
		DBDatabaseAccess clone = (DBDatabaseAccess)clone();

		if (m_sendChangeSinks)
			m_changeMux.databaseClosing(clone);

		m_databaseIsOpen = false;

		// get rid of the potentially large hashes and the
		// database structure itself
		m_filename = null;
		m_baseSubmap = null;

		// init all max values to 0
		m_maxNode = 0;
		m_maxUnit = 0;
		m_maxPort = 0;
		m_maxSubmap = 0;
		m_maxSubnet = 0;
		m_maxLink = 0;
		// Cloud IDs restart above 1, not 0.
		m_maxCloud = 1;         // initialise as 1 as this is the implied max cloud
		m_maxMultinet = 0;
		m_maxVLAN = 0;
		m_maxVPN = 0;

		// also init the number of phone and non-phone nodes to 0
		m_numNonPhoneNodes = 0;
		m_numPhoneNodes = 0;

		m_isSampleMap = false;
		m_hasDatabaseChanged = false;

		// now clear all database flags
		m_layer3PositioningAltered = false;
		m_layer2PositioningAltered = false;

		// Reinitialise WAN cloud ID to null
		m_wanCloudID = null;

		// The tables are emptied rather than dropped. Each is null-checked because closeDatabase
		// can run before newDatabase has ever created them.
		if (m_portHash != null)
			m_portHash.clear();
		if (m_portToUnitIDHash != null)
			m_portToUnitIDHash.clear();
		if (m_unitHash != null)
			m_unitHash.clear();
		if (m_unitToNodeIDHash != null)
			m_unitToNodeIDHash.clear();
		if (m_nodeHash != null)
			m_nodeHash.clear();
		if (m_submapHash != null)
			m_submapHash.clear();
		if (m_subnetHash != null)
			m_subnetHash.clear();
		if (m_linkHash != null)
			m_linkHash.clear();
		if (m_cloudHash != null)
			m_cloudHash.clear();
		if (m_itemOnSubmapsHash != null)
			m_itemOnSubmapsHash.clear();
		if (m_nodeOnSubnetsHash != null)
			m_nodeOnSubnetsHash.clear();
		if (m_multinetHash != null)
			m_multinetHash.clear();
		if (m_subnetOnMultinetHash != null)
			m_subnetOnMultinetHash.clear();
		if (m_macHash != null)
			m_macHash.clear();
		if (m_ipHash != null)
			m_ipHash.clear();
		if (m_blobHash != null)
			m_blobHash.clear();
		if (m_radius != null)
			m_radius.clear();
		if (m_vlanHash != null)
			m_vlanHash.clear();
		if (m_vpnHash != null)
			m_vpnHash.clear();
		if (m_ghostNodes != null)
			m_ghostNodes.clear();
		if (m_ncpToPhoneMap != null)
			m_ncpToPhoneMap.clear();

		// This is always true. Nothing in the close path sets it false.
		return (returnVal);
	}

	public synchronized boolean newDatabase(String filename)
	{
		// Any open database is closed, and its sinks notified, before the new tables replace the
		// old ones.
		closeDatabase();

		// create the 'base' submap which will be the map
		m_baseSubmap = new DRSubmapInfo();
		// The base submap takes ID -1, while m_maxSubmap starts at 0.
		m_baseSubmap.setId(new DRSubmapID(-1));

		// Finally set up the filename, max values and hashtables
		m_filename = new String(filename);

		m_maxNode = 0;
		m_maxUnit = 0;
		m_maxPort = 0;
		m_maxSubmap = 0;
		m_maxSubnet = 0;
		m_maxLink = 0;
		m_maxCloud = 1;         // initialise as 1 as this is the implied max cloud
		m_maxMultinet = 0;
		m_maxVLAN = 0;
		m_maxVPN = 0;
		m_numNonPhoneNodes = 0;
		m_numPhoneNodes = 0;
		m_portHash = new Hashtable();
		m_portToUnitIDHash = new Hashtable();
		m_unitHash = new Hashtable();
		m_unitToNodeIDHash = new Hashtable();
		m_nodeHash = new Hashtable();
		m_submapHash = new Hashtable();
		m_subnetHash = new Hashtable();
		m_linkHash = new Hashtable();
		m_cloudHash = new Hashtable();
		m_itemOnSubmapsHash = new Hashtable();
		m_nodeOnSubnetsHash = new Hashtable();
		m_multinetHash = new Hashtable();
		m_subnetOnMultinetHash = new Hashtable();
		m_macHash = new Hashtable();
		m_ipHash = new Hashtable();
		m_blobHash = new Hashtable();
		m_vlanHash = new Hashtable();
		m_vpnHash = new Hashtable();
		m_ghostNodes = new Vector();

		m_isSampleMap = false;

		m_preferences = createDummyPreferences();
		m_radius = new DRRADIUSInfo();

		m_ncpToPhoneMap = new DRNcpToPhoneMap();

		// Make sure the WAN cloud ID is null
		m_wanCloudID = null;

		// clear the positioning flags
		m_layer2PositioningAltered = false;
		m_layer3PositioningAltered = false;

		// Finally will need to add the 'base' submap to the submapHash list
		// so that it will be managed correctly
		m_submapHash.put(m_baseSubmap.getId(), m_baseSubmap);

		// and set up the rest of the base submap
		initBaseSubmap();

		// flag this as a new database (i.e. no changes yet)
		m_hasDatabaseChanged = false;

		// mark it as an open database
		m_databaseIsOpen = true;

		// finally notify all change sinks that the database has been
		// opened
		if (m_sendChangeSinks)
			m_changeMux.databaseOpened(true, 1001, m_filename);

		return (true);
	}

	// a dummy method to create a preferences object
	private Object createDummyPreferences()
	{
		// This placeholder is what gets serialised as m_preferences for a new database.
		Integer initialiser = new Integer(0);
		return (initialiser);
	}

	public boolean saveDatabase()
	{
		synchronized (this) {
			// save database to disk
			if (!writeDatabaseToDisk())
				return (false);

			// Sanity checks on the database contents
			validateDatabaseContents();

			// Flag the map as unchanged
			m_hasDatabaseChanged = false;
		}

		// if we get to this point then notify the sink that the database
		// has been saved
		if (m_sendChangeSinks)
			m_changeMux.databaseSaved(2000);

		// and finally return true at this point
		return (true);
	}

	private boolean writeDatabaseToDisk()
	{
		// cant perform the operation if i havent been initialised
		if (m_filename == null) {
			// A missing filename fails without any databaseSaved notification, unlike an
			// IOException.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "No filename details");
			return (false);
		}

		FileOutputStream fileOut = null;
		ObjectOutputStream objectOut = null;
		try {
			// open up the base file for writing
			fileOut = new FileOutputStream(m_filename);
			// Constructing the ObjectOutputStream writes its stream header to fileOut immediately.
			objectOut = new ObjectOutputStream(fileOut); // file must be opened before this

			DRVersionInfo versionInfo = createVersionInfo();
			// The file layout is exactly this sequence of writes, so whatever reads the file must
			// read in the same order and with the same kinds. The VLAN and VPN maxima come later,
			// next to their hashes rather than with the other maxima, and the two positioning
			// flags are written as Boolean objects rather than with writeBoolean.
			objectOut.writeObject(versionInfo);
			objectOut.writeObject(m_baseSubmap); // the base submap

			// write the name of the file to disk
			objectOut.writeObject(m_filename);

			// now write the max values and number value etc.
			objectOut.writeInt(m_maxNode);       // max values for 8 hashes
			objectOut.writeInt(m_maxUnit);
			objectOut.writeInt(m_maxPort);
			objectOut.writeInt(m_maxSubmap);
			objectOut.writeInt(m_maxSubnet);
			objectOut.writeInt(m_maxLink);
			objectOut.writeInt(m_maxCloud);
			objectOut.writeInt(m_maxMultinet);
			objectOut.writeInt(m_numNonPhoneNodes);	 // num non-phone and phone nodes
			objectOut.writeInt(m_numPhoneNodes);

			// now write out the various hashes
			objectOut.writeObject(m_portHash);
			objectOut.writeObject(m_portToUnitIDHash);
			objectOut.writeObject(m_unitHash);
			objectOut.writeObject(m_unitToNodeIDHash);
			objectOut.writeObject(m_nodeHash);
			objectOut.writeObject(m_submapHash);
			objectOut.writeObject(m_subnetHash);
			objectOut.writeObject(m_linkHash);
			objectOut.writeObject(m_cloudHash);
			objectOut.writeObject(m_itemOnSubmapsHash);
			objectOut.writeObject(m_nodeOnSubnetsHash);
			objectOut.writeObject(m_multinetHash);
			objectOut.writeObject(m_subnetOnMultinetHash);
			objectOut.writeObject(m_macHash);
			objectOut.writeObject(m_ipHash);
			objectOut.writeObject(m_blobHash);

			// now write the sample map flag
			objectOut.writeBoolean(m_isSampleMap);

			// now write the UI preferences object
			objectOut.writeObject(m_preferences);

			// write out the RADIUS information
			objectOut.writeObject(m_radius);

			// write the max VLAN value and VLAN hash
			objectOut.writeInt(m_maxVLAN);
			objectOut.writeObject(m_vlanHash);

			// write whether layer 3 positioning has changed
			objectOut.writeObject(new Boolean(m_layer3PositioningAltered));

			// write whether layer 2 positioning has changed
			objectOut.writeObject(new Boolean(m_layer2PositioningAltered));

			// Write the WAN cloud ID
			objectOut.writeObject(m_wanCloudID);

			// Write the list of items associated with NCP's
			objectOut.writeObject(m_ncpToPhoneMap);

			// write out VPN information
			objectOut.writeInt(m_maxVPN);
			objectOut.writeObject(m_vpnHash);

			// write out the ghost node information
			objectOut.writeObject(m_ghostNodes);

			// Flush the object stream before closing the file stream. Closing fileOut directly
			// does not empty the ObjectOutputStream buffer, so without the flush the tail of the
			// file could be lost.
			objectOut.flush();
			fileOut.close();
		} catch (IOException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to serialize to file \"" + m_filename + "\" - ", e);

			// clean up
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e2) {
			       // error closing output stream, but we don't care at this point
			}

			// if we can write to it, then delete the partly written file on disk
			File dbFile = new File(m_filename);
			// A failed write leaves a partial file that could not be read back, so it is removed
			// when possible. If the file is not writable, it stays on disk.
			if (dbFile.canWrite())
				dbFile.delete();

			// if we get to this point, then save operation has failed,
			// send the result to the change sink
			if (m_sendChangeSinks)
				m_changeMux.databaseSaved(2001);

			// finally return false at this point
			return (false);
		}

		// and finally return true at this point
		return (true);
	}
}
