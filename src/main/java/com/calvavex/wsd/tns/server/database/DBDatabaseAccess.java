package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Database access methods
 *
 */
public class  DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {

    /**
     * Log 4j logger
     */
    private static Logger s_logger =
         Logger.getLogger(DBDatabaseAccess.class.getName());    

    /**
    * Component reference instance
    */
    public CFRef m_ref;

    /**
    * Flag to indicate whether or not to send item change sinks
    */
    protected boolean m_sendItemChangeSinks = false;
    
    /**
    * Flag to indicate whether or not to send change sinks
    */
    protected boolean m_sendChangeSinks = false;

    /**
     * Item change mux reference
     */
    protected DBItemChangeSinkMux m_itemChangeMux;
    
    /**
     * Change mux reference
     */
    protected DBChangeSinkMux m_changeMux;   
    
    /** 
     * Indicates whether or not the database has changed. 
     */
    protected boolean m_hasDatabaseChanged = false;
    
    /**
     * Indicates whether or not to perform validation on database.
     */
    protected boolean m_performDatabaseValidation = false;
    
    /**
     * Operation Log
     */
   private ULUserLog m_log;

    DRVersionInfo   m_versionInfo;
    DRSubmapInfo    m_baseSubmap;
    String          m_filename;
    int             m_maxNode, m_maxUnit, m_maxPort, m_maxSubmap, m_maxSubnet,
                    m_maxLink, m_maxCloud, m_maxMultinet, m_maxVLAN, m_maxVPN,
                    m_numNonPhoneNodes, m_numPhoneNodes;
    Hashtable       m_portHash, m_portToUnitIDHash, m_unitHash,
                    m_unitToNodeIDHash, m_nodeHash, m_submapHash, m_subnetHash,
                    m_linkHash, m_cloudHash, m_itemOnSubmapsHash,
                    m_nodeOnSubnetsHash, m_multinetHash, m_subnetOnMultinetHash,
                    m_macHash = null, m_ipHash, m_blobHash, m_vlanHash, m_vpnHash;
    Collection      m_ghostNodes;
    boolean         m_isSampleMap;
	protected boolean m_layer3PositioningAltered, m_layer2PositioningAltered;
	Object          m_preferences;

    boolean         m_databaseIsOpen = false;

    // Radius Object
    DRRADIUSInfo    m_radius;

    DRCloudID m_wanCloudID = null;
    
   // Ncp to phone map
   DRNcpToPhoneMap   m_ncpToPhoneMap;

    // Static variables to hold node limits
    private static int s_upperNonPhoneNodeLimit = 0;
    private static int s_upperPhoneNodeLimit = 0;
    private static int s_nonPhoneNodeLimit = 0;
    private static int s_phoneNodeLimit = 0;
    private static DRIpAddress s_subnetLimit = null;

    private static final String RESOURCE_SOURCE =
        "com.calvavex.wsd.tns.server.database.Database";

    private static final float VERSION_4_2 = 4.2f;
    private static final float UNKNOWN_VERSION = -1;
   
   // Minimum number of L3 nodes with this management type for the cloud
   // to be on the base map.
   private static final int NUM_L3_NODES_FOR_CLOUDS_ON_BASE_MAP = 2;
   
   // If it's a cloud fronting multiple subnets, what's the minimum number of L3
   // nodes needed to merge other cloud's with only a single L3 node in them
   private static final int NUM_L2_NODE_MULTINETS_FOR_CLOUDS_ON_BASE_MAP = 2;
   private static final int NUM_L3_NODES_FOR_CLOUDS_ON_BASE_MAP_IF_L2_NODES_OKAY = 1;
   
   // Filename for list of MAC addresses we should ignore in topology
   private static final String BAD_MAC_FILE = "com/calvavex/wsd/tns/server/database/ignoremaclist.properties";
   
   // Collection of MAC addresses that should be ignored
   private static List     s_badMACAddresses;
    // Public constructor
    public DBDatabaseAccess() {

        m_ref = new CFRef();

        m_itemChangeMux = new DBItemChangeSinkMux(
                            CFComponentFactory.getComponentFactory(),
                            CRController.getController().getSystemQueue(),
                            null);
        m_changeMux = new DBChangeSinkMux(
                        CFComponentFactory.getComponentFactory(),
                        CRController.getController().getSystemQueue(),
                        null);

        // Figure out whether we should perform database validation
        try {
            // Get the resource handler
            ResourceHandler rb = ResourceHandler.getResourceHandler(RESOURCE_SOURCE);
            
            // Should we validate the database?
            String strVal = rb.getString("ValidateDatabase");

            if (strVal.equals("yes")) {
                m_performDatabaseValidation = true;
            } else {
                m_performDatabaseValidation = false;
            }

            // Read in bad mac file
            InputStream badMacStream = FileUtils.findUserEditableFile(BAD_MAC_FILE);
            
            if (badMacStream != null) {
               s_badMACAddresses = loadBadMacList(badMacStream);
            }
            else {
                // Could not find user editable file
               s_badMACAddresses = new ArrayList(0);
               
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.error("Could not load bad MAC file");
            }
            }
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.error("Missing resources", e);
            }
        }
        
        // Open the log
        m_log = new ULUserLog();
        m_log.openLog(3, true);
    }

    /**
    * Override clone method
    */
    public Object clone() {
        DBDatabaseAccess clone = null;
        
        try {
            clone = (DBDatabaseAccess)super.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
        
        if ( m_baseSubmap != null ) {
            clone.m_baseSubmap = (DRSubmapInfo)m_baseSubmap.clone();
        }
        if ( m_filename != null ) {
            clone.m_filename = new String(m_filename);
        }
        if ( m_portHash != null ) {
            clone.m_portHash = (Hashtable)m_portHash.clone();
        }
        if ( m_portToUnitIDHash != null ) {
            clone.m_portToUnitIDHash = (Hashtable)m_portToUnitIDHash.clone();
        }
        if ( m_unitHash != null ) {
            clone.m_unitHash = (Hashtable)m_unitHash.clone();
        }
        if ( m_unitToNodeIDHash != null ) {
            clone.m_unitToNodeIDHash = (Hashtable)m_unitToNodeIDHash.clone();
        }
        if ( m_nodeHash != null ) {
            clone.m_nodeHash = (Hashtable)m_nodeHash.clone();
        }
        if ( m_submapHash != null ) {
            clone.m_submapHash = (Hashtable)m_submapHash.clone();
        }
        if ( m_subnetHash != null ) {
            clone.m_subnetHash = (Hashtable)m_subnetHash.clone();
        }
        if ( m_linkHash != null ) {
            clone.m_linkHash = (Hashtable)m_linkHash.clone();
        }
        if ( m_cloudHash != null ) {
            clone.m_cloudHash = (Hashtable)m_cloudHash.clone();
        }
        if ( m_itemOnSubmapsHash != null ) {
            clone.m_itemOnSubmapsHash =  (Hashtable)m_itemOnSubmapsHash.clone();
        }
        if ( m_nodeOnSubnetsHash != null ) {
            clone.m_nodeOnSubnetsHash =  (Hashtable)m_nodeOnSubnetsHash.clone();
        }
        if ( m_multinetHash != null ) {
            clone.m_multinetHash =  (Hashtable)m_multinetHash.clone();
        }
        if ( m_subnetOnMultinetHash != null ) {
            clone.m_subnetOnMultinetHash =  (Hashtable)m_subnetOnMultinetHash.clone();
        }
        if ( m_macHash != null ) {
            clone.m_macHash = (Hashtable)m_macHash.clone();
        }
        if ( m_ipHash != null ) {
            clone.m_ipHash = (Hashtable)m_ipHash.clone();
        }
        if ( m_blobHash != null ) {
            clone.m_blobHash = (Hashtable)m_blobHash.clone();
        }
        if ( m_vlanHash != null) {
            clone.m_vlanHash = (Hashtable)m_vlanHash.clone();        
        }
        if ( m_radius != null ) {
            clone.m_radius = (DRRADIUSInfo)m_radius.clone();
        }
        if ( m_ncpToPhoneMap != null ) {
            clone.m_ncpToPhoneMap = (DRNcpToPhoneMap)m_ncpToPhoneMap.clone();
        }
        return clone;
    }

    public void shutdown() {

        // Close the log
        m_log.closeLog(true);    
    }

    /**
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent
     */
    public CFComponent getComponent() {
        return  new DBDatabaseAccessWrapper(m_ref, this);
    }

    /**
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent
     */
    public void zeroRef() {

        // Dereference this component
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent(
            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", this);
    }

    /**
     * This method attempts to open the database.
     *
     * @return open result code
     */
    public synchronized int openDatabase(String filename) {

        // Deserialize
        try {
            FileInputStream istream = new FileInputStream(filename);
            ObjectInputStream objectIn = new ObjectInputStream(istream);

            try {
                // Get the version information from the file
                Object obj = objectIn.readObject();

                // Check the type of object read, if we read in a version info
                // object, assign it to the object.  Otherwise it is an older
                // map without version information
                if (obj instanceof com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo) {

                    // Assign the version info object
                    m_versionInfo = (DRVersionInfo)obj;

                    // Get the base submap
                    m_baseSubmap = (DRSubmapInfo)objectIn.readObject();
                }
                else { // Map without version information was opened

                    m_versionInfo = null;
                    m_baseSubmap = (DRSubmapInfo)obj;
                }

			   // Get the base version number to see if we should perform corruption
			   // checks on the map
			   float versionNumber = (m_versionInfo != null ? m_versionInfo.getBaseVersionNumber() : UNKNOWN_VERSION);
			  
                // Get the filename out of the object stream
                obj = objectIn.readObject();
                if (!(obj instanceof String)) {

                    // Skip two objects, the next one is the filename
                    objectIn.readObject();
                    objectIn.readObject();
                    obj = objectIn.readObject();
                }
                m_filename = (String)obj;

                // Read in data items
                m_maxNode = objectIn.readInt();
                m_maxUnit = objectIn.readInt();
                m_maxPort = objectIn.readInt();
                m_maxSubmap = objectIn.readInt();
                m_maxSubnet = objectIn.readInt();
                m_maxLink = objectIn.readInt();
                m_maxCloud = objectIn.readInt();
                m_maxMultinet = objectIn.readInt();
                m_numNonPhoneNodes = objectIn.readInt();
                m_numPhoneNodes = objectIn.readInt();

                m_portHash = (Hashtable)objectIn.readObject();
                m_portToUnitIDHash = (Hashtable)objectIn.readObject();
                m_unitHash = (Hashtable)objectIn.readObject();
                // Maps without version information that are older than V3 are rejected
                if (m_versionInfo == null && !isV3MapOrGreater(m_unitHash)) {
                    int openError = 1003;
                    if (m_sendChangeSinks) {
	                    m_changeMux.databaseOpened(false, openError, m_filename);
                    }
                    return openError;
                }
                m_unitToNodeIDHash = (Hashtable)objectIn.readObject();
                m_nodeHash = (Hashtable)objectIn.readObject();
                m_submapHash = (Hashtable)objectIn.readObject();
                m_subnetHash = (Hashtable)objectIn.readObject();
                m_linkHash = (Hashtable)objectIn.readObject();
                m_cloudHash = (Hashtable)objectIn.readObject();
                m_itemOnSubmapsHash = (Hashtable)objectIn.readObject();
                m_nodeOnSubnetsHash = (Hashtable)objectIn.readObject();
                m_multinetHash = (Hashtable)objectIn.readObject();
                m_subnetOnMultinetHash = (Hashtable)objectIn.readObject();

                // Next, check for corruption in the map
                cleanupCorruptions();

			   // Read in reserved cloud HashTable if management type was
			   // changed after this map was saved
			   if (isCloudManagementChangedSinceMapVersion(versionNumber)) {
			   	objectIn.readObject();
			   }

                m_macHash = (Hashtable)objectIn.readObject();
                m_ipHash = (Hashtable)objectIn.readObject();
                m_blobHash = (Hashtable)objectIn.readObject();

                m_isSampleMap = objectIn.readBoolean();

                m_preferences = objectIn.readObject();
                
                m_radius = new DRRADIUSInfo();
                m_maxVLAN = 0;
                m_vlanHash = new Hashtable();
				m_layer3PositioningAltered=false;
				m_layer2PositioningAltered=false;
                m_ncpToPhoneMap = new DRNcpToPhoneMap();
                m_maxVPN = 0;
                m_vpnHash = new Hashtable();
                m_ghostNodes = new Vector();
                try {
                    m_radius = (DRRADIUSInfo)objectIn.readObject();
                    m_maxVLAN = objectIn.readInt();
                    m_vlanHash = (Hashtable)objectIn.readObject();
                    m_layer3PositioningAltered = ((Boolean)objectIn.readObject()).booleanValue();
                    m_layer2PositioningAltered = ((Boolean)objectIn.readObject()).booleanValue();
                    m_wanCloudID = (DRCloudID)objectIn.readObject();
                    m_ncpToPhoneMap = (DRNcpToPhoneMap)objectIn.readObject();
                    m_maxVPN = objectIn.readInt();
                    m_vpnHash = (Hashtable)objectIn.readObject();
                    m_ghostNodes = (Collection)objectIn.readObject();
                }
                catch (java.io.EOFException e) {
                    // Older files end before these fields; the defaults above remain
                }

                // Check the node counts against the limits for the server running
                if (m_numNonPhoneNodes > getNodeLimit(1) ||
                    m_numPhoneNodes > getNodeLimit(2)) {

                    closeDatabase();
                    istream.close();

                    // Log an error message
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR,
                           "Failed to de-serialize file " +
                           "\"" + filename +
                           "\"" +
                           " - Map node count exceed current node limit");
                    }
                    int openError = 1002;
                    if (m_sendChangeSinks) {
	                    m_changeMux.databaseOpened(false, openError, m_filename);
                    }
                    return openError;
                }
			  
			   // If this map was serialized in a version before management type
			   // field existed, or before clouds were put into buckets based on
			   // management type, update the manager attribute for all clouds.
			   if (isCloudManagementChangedSinceMapVersion(versionNumber)) {
			   	updateDatabaseToConformWithCloudManagement();
			   }

             // Check the version - version 4.2 or greater is presumed to
             // be good.
             if (versionNumber == -1 || versionNumber < VERSION_4_2) {
                 // Clean up the blob corruption in the map
                 removeBlobs(DRItemID.class);
                 
                 // Also remove any ports that are not of an ifType that we 
                 // recognize
                 removePortsWithUnsupportedIfTypes();
             }

            } catch (java.lang.ClassCastException e) {

                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Failed to open old map", e);
                }

                int openError = 1003;
                

                if (m_sendChangeSinks) {
                    m_changeMux.databaseOpened(false, openError, m_filename);
                }

                return openError;
            }

            m_filename = filename;

            istream.close();

        } catch (Exception e) {

            // Log an error message
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                             "Failed to de-serialize file " +
                             "\"" + filename + "\" - ", e);
            }
            int openError = 1004;

            if (m_sendChangeSinks) {
                m_changeMux.databaseOpened(false, openError, m_filename);
            }

            return openError;
        }

        // Set the databaseIsOpen "boolean"
        m_databaseIsOpen = true;

        // Notify change sinks
        if (m_sendChangeSinks) {
            m_changeMux.databaseOpened(false, 1001, m_filename);
        }
        // Validate the database contents
        validateDatabaseContents();

        // Database has not been changed as of yet
        m_hasDatabaseChanged = false;

        return 1001;
    }
    
    /**
	* Scans map for ports with ifTypes that aren't 
	* recognized and removes them.
	*
	*/
   private void removePortsWithUnsupportedIfTypes() { 
		
	   // This method modifies the DB so we iterate over a clone of the ports hash.
	   Hashtable portHashCopy = (Hashtable)m_portHash.clone();
		   
       // Iterate through the port hashtable looking for ports of unknown ifType
	   for (java.util.Iterator iPorts = portHashCopy.values().iterator(); iPorts.hasNext(); ) {
		  DRPortInfo port = (DRPortInfo)iPorts.next();
		   
		  if (!DRIfTypeFamily.isIfTypeInAnyFamily(port.getIfType())) {
			 DRPortID portID = (DRPortID)port.getId();
			 
			 DRNodeInfo device = getNodeOfPort(portID);
			 
			 deletePort(portID);
			 
			 // Now find the link that this port was in and delete
			 // it as well
			 DRLinkID link = getLinkOfPort(portID);
			 
			 if (link != null) {
				deleteLink(link);
			 }
			 
			 if (s_logger.isEnabledFor(Level.DEBUG)) {
				String deviceName = (device != null ? device.getDisplayName() : "");
				s_logger.log(Level.DEBUG, "Removing port " + port.getPortDescription(true, true) +
							 " from device " + deviceName + 
						  " as it has an unsupported ifType");
			 }			 
		  }
	   }
	}

    /**
     * Scans multinets and submaps for database corruption and removes
     * the corrupt data from the map.
     *
     */
    private void cleanupCorruptions() {
	    cleanupMultinetCorruption();
	    cleanupSubmapCorruption();
    }

    private void cleanupNodeOnSubmapCorruption(DRSubmapInfo submapInfo) {

        // Get the map items
        if (submapInfo.getMapItems() != null) {

            Vector mapItems = (Vector)submapInfo.getMapItems().clone();
            Vector nodeIdsToRemove = new Vector();
            Iterator it = mapItems.iterator();

            while (it.hasNext()) {

                DRMapItemID mapItemId = (DRMapItemID)it.next();

                // Node items without a node entry are corrupt
                if (mapItemId.getType() == 1 && m_nodeHash.get(mapItemId) == null) {

                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "No node info for node ID=" + mapItemId.getID() +
                                                      ", remove from submap " + submapInfo.getName());
                        }

                        if (!nodeIdsToRemove.contains(mapItemId)) {
                            nodeIdsToRemove.addElement(mapItemId);
                        }
                }
            }

            // Remove each node from the submap while also removing the node on submap references
            for (int i = 0; i < nodeIdsToRemove.size(); i++) {
                mapItems.removeElement(nodeIdsToRemove.get(i));

                DRMapItemID mapItemId = (DRMapItemID)nodeIdsToRemove.get(i);
                if (m_itemOnSubmapsHash.remove(mapItemId) == null) {
                    if (s_logger.isEnabledFor(Level.WARN)) {
                        s_logger.log(Level.WARN, "Map item wasn't in the m_itemOnSubmapsHash hashtable anyway");
                    }
                }
            }

            submapInfo.setMapItems(mapItems);
        }
    }

    /**
     * This method will scan through all multinets in the map and remove it and its
     * references if the multinet has no subnets.
     */
    public synchronized void cleanupMultinetCorruption() {
        Vector multinetIds = getMultinets();
        Iterator it = multinetIds.iterator();
        while (it.hasNext()) {
            DRMultinetID multinetId = (DRMultinetID)it.next();
            Vector subnetsOnMultinet = getSubnetsOnMultinet(multinetId);
            if (subnetsOnMultinet == null || subnetsOnMultinet.size() < 1) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Multinet with ID " + multinetId.getID() + " does " +
                                              "not contain any subnets - delete the multinet from the DB");
                }
                removeMultinetFromTables(multinetId);
            }
        }
    }

    /**
     * Returns true if any node in the given collection of item IDs
     * is of the given family type.
     */
    public boolean collectionContainsDevicesOfFamilyType(Collection itemIDs, int familyType) {
        if (itemIDs == null) {
           return false;
        }

        Iterator iItemIDs = itemIDs.iterator();

        while (iItemIDs.hasNext()) {

            DRItemID id = (DRItemID)iItemIDs.next();
            if (id.getType() == 1) {
                DRNodeInfo node = getNodeInfo((DRNodeID)id);
                // Check the family type against what was asked for
                if (node.getFamily() == familyType) {
                    // We have at least one device
                    return true;
                }
            }
        }

        // We didn't find one
        return false;
    }
}
