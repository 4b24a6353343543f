package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.baseapipublic.about.BaseApi_AboutInformationInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.factory.AbstractServerFactory;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUiMapItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistry;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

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
            if (s_badMACAddresses == null) {
                s_badMACAddresses = new ArrayList(0);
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
        if ( m_vpnHash != null ) {
            clone.m_vpnHash = (Hashtable)m_vpnHash.clone();
        }
        if ( m_ghostNodes != null ) {
            clone.m_ghostNodes = new Vector(m_ghostNodes);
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
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(filename);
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
                    int openError = DatabaseControlResultCode.OPEN_DB_OLD_MAP_ERROR;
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

                int openError = DatabaseControlResultCode.OPEN_DB_OLD_MAP_ERROR;
                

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
            int openError = DatabaseControlResultCode.OPEN_DB_FILE_IO_ERROR;

            if (m_sendChangeSinks) {
                m_changeMux.databaseOpened(false, openError, m_filename);
            }

            return openError;
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    // nothing more can be done with the stream here
                }
            }
        }

        // Set the databaseIsOpen "boolean"
        m_databaseIsOpen = true;

        // Notify change sinks
        if (m_sendChangeSinks) {
            m_changeMux.databaseOpened(false, DatabaseControlResultCode.OPEN_DB_SUCCESS, m_filename);
        }
        // Validate the database contents
        validateDatabaseContents();

        // Database has not been changed as of yet
        m_hasDatabaseChanged = false;

        return DatabaseControlResultCode.OPEN_DB_SUCCESS;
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
			m_changeMux.databaseOpened(true, DatabaseControlResultCode.OPEN_DB_SUCCESS, m_filename);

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
			m_changeMux.databaseSaved(DatabaseControlResultCode.SAVE_DB_SUCCESS);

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
				m_changeMux.databaseSaved(DatabaseControlResultCode.SAVE_DB_FILE_IO_ERROR);

			// finally return false at this point
			return (false);
		}

		// and finally return true at this point
		return (true);
	}


	private DRVersionInfo createVersionInfo()
	{
	    // The version fields are set only inside the try block. If a resource is missing, the
	    // remaining setters are skipped and the partly filled object is still returned with the
	    // package info added.
	    DRVersionInfo versionInfo = AbstractServerFactory.getInstance ().getVersionInfo ();
	    
	    try
	    {
			ResourceHandler rb = ResourceHandler.getResourceHandler ("com.calvavex.wsd.tns.server.database.Database");

			String versionID = rb.getString ("IDS_REG_Version");
			String servicePackID = rb.getString ("IDS_REG_ServicePack");
			String currentMapVersion = rb.getString ("IDS_CURR_VERSION");
		    if (currentMapVersion == null || currentMapVersion.equals(""))
		    {
		        if (s_logger.isEnabledFor(Level.ERROR))
		        {
			        s_logger.log(Level.ERROR,"Failed to get map version for this release");
		        }
			    // An empty or missing IDS_CURR_VERSION is logged and replaced by "5.0" rather than
			    // aborting.
			    currentMapVersion = "5.0";
		    }
	
			RegistryKey key = SIRegistry.getCurrentVersionKey ();
			
			String versionStr = (String) key.getValue (versionID);
			String servicePackStr = (String) key.getValue (servicePackID);
	
			versionInfo.setBaseVersion (currentMapVersion);
			versionInfo.setProductVersion (versionStr);
			versionInfo.setBaseServicePackVersion (servicePackStr);
			versionInfo.setDate (new Date (System.currentTimeMillis ()));
	    }
	    catch (MissingResourceException mre)
	    {
	        
	    }
		// Only providers that implement the about interface are added. Any other registered object
		// is skipped without a message.
		Object [] implementors = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry ()
				.getInterfaceProviders (BaseApi_AboutInformationInterface.class.getName ());
		
		for (int i = 0; i < implementors.length; i++)
		{
			Object o = implementors [i];
			if (o instanceof BaseApi_AboutInformationInterface)
			{
				BaseApi_AboutInformationInterface aboutIf = (BaseApi_AboutInformationInterface) o;
				versionInfo.addAdvancedPackageInfo (aboutIf.getVersion (), aboutIf.getServicePack (),	aboutIf.getProductCode (),
													aboutIf.getPackageDescription ());
			}
		}
		
		return versionInfo;
	}

    /**
     * This method saves the database to 'filename'.
     *
     * @param filename name of the file to be saved
     * @return boolean value which is true if saving was successful
     */
	public boolean saveDatabaseAs (String filename)
	{
	    // The sinks are told about the name change outside the lock, so listeners never run while
	    // this object is held by this method. They are notified with the new name even when the
	    // save fails.
	    String oldFilename;
	    boolean saveResult;
	    
	    // the name change is sent to the sinks after the lock on the database is released
	    synchronized (this)
	    {
			// forget old name
			oldFilename = m_filename;
		
			// replace with new name
			m_filename = new String (filename);
		
			// m_filename is replaced before this call, and saveDatabase takes no file argument.
			saveResult = saveDatabase ();
	    }
	    
	    if (m_sendChangeSinks)
	        m_changeMux.databaseNameChanged (oldFilename, filename);
	        
	    return saveResult;
	}

	/**
	 * This method saves the mapinfo to a temporary location. This function works like a file save as but the
	 * current file name and the change flag are restored afterwards.
	 *
	 * @param filename name of the file to be saved
	 * @return boolean value which is true if saving was successful
	 */
	public synchronized boolean saveTempDatabase (String filename)
	{
		// This method holds the lock, so the name-change notification from saveDatabaseAs runs
		// while the lock is still held.
		String realName = m_filename;

	    // the change flag will be set by the save, keep it to restore it afterwards
    	boolean bChanged = m_hasDatabaseChanged;
		
		boolean bSuccess = saveDatabaseAs (filename);

		// restore m_filename
		m_filename = realName;
		// and restore the change bit.
		m_hasDatabaseChanged = bChanged;

		return bSuccess;
	}

	/**
	 * This function is used with the save temp function. It opens the given map while keeping the
	 * current file name and the change flag.
	 */
	public synchronized boolean restoreTempDatabase (String filename)
	{
		String realName = m_filename;
		boolean bSuccess = true;
		boolean bChanged = m_hasDatabaseChanged;
		// Any result other than 1001 counts as a failure. The file name and change flag are
		// restored in both cases.
		int result = openDatabase (filename);
		// 1001 is the success code of openDatabase
		if (result == DatabaseControlResultCode.OPEN_DB_SUCCESS)
			bSuccess = true;
		else
			bSuccess = false;

		// restore m_filename
		m_filename = realName;
		// and restore the change bit.
		m_hasDatabaseChanged = bChanged;
		return bSuccess;
	}

	public boolean hasDatabaseChanged ()
	{
		return m_hasDatabaseChanged;
	}

	public synchronized Vector getAllNodeInfos ()
	{
		Vector v = new Vector ();

		if (m_nodeHash != null)
		{
			DRNodeInfo ni;
			DRNodeInfo newni;
			Enumeration e = m_nodeHash.elements ();
			while (e.hasMoreElements ())
			{
				ni = (DRNodeInfo) e.nextElement ();
				// Each node is fetched again through getMapItem by its ID instead of adding the
				// stored object. A null node hash yields an empty vector.
				newni = (DRNodeInfo) getMapItem ((DRMapItemID) ni.getId ());
				v.addElement (newni);
			}
			return v;
		}
		else
			return v;
	}

	public boolean isSampleMap ()
	{
		return m_isSampleMap;
	}

	public synchronized void setSampleMap (boolean isSampleMap)
	{
		// The database is marked changed even when the flag keeps its old value.
		m_hasDatabaseChanged = true;
		m_isSampleMap = isSampleMap;
	}

	public synchronized void maskMap ()
	{
		Pattern pattern = null;
		PatternCompiler compiler = new Perl5Compiler ();
		PatternMatcher matcher = new Perl5Matcher ();
		ResourceHandler maskBundle = ResourceHandler.getResourceHandler ("com/calvavex/wsd/tns/server/database/DBDatabaseMask");

		// maxNet sets how many entries net0 through net(maxNet-1) are read. A value that is not a
		// number throws NumberFormatException before anything is changed.
		int maxnet = Integer.valueOf (maskBundle.getString ("maxNet")).intValue ();
		String sBase = "net";

		// this holds the value to search for or replace with in the name
		String[] repThis = new String[maxnet];
		String[] repWith = new String[maxnet];

		int devCount = 1;
		int esCount = 1;

		for (int i = 0; i < maxnet; i++)
		{
			// get the string mask to use
			String sNet = sBase;
			sNet = sNet + i;
			String line = maskBundle.getString (sNet);

			// Each netN entry has the form "search:replacement", split at the first colon and
			// trimmed on both sides. For example "10.1.2 : 192.168.0" gives the search text
			// "10\.1\.2" after escaping and the replacement "192.168.0". An entry with no colon
			// makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
			String sRepThis = line.substring (0, line.indexOf (':'));
			String sRepWith = line.substring (line.indexOf (':') + 1, line.length ());
			sRepThis = sRepThis.trim ();
			sRepWith = sRepWith.trim ();

			// escape the dots so they match literally
			String rThis = "\\.";
			Perl5Substitution rWith = new Perl5Substitution ("\\.");
			try
			{
				pattern = compiler.compile (rThis);
			}
			catch (MalformedPatternException mpe)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Bad pattern ('.' -> '\\.') - ", mpe);
			}
			// The dots are escaped so the search text matches literally and not as the Perl "any
			// character" wildcard. A limit of -1 replaces every occurrence, not just the first.
			sRepThis = Util.substitute (matcher, pattern, rWith, sRepThis, -1);
			
			repThis[i] = sRepThis;
			repWith[i] = sRepWith;
		}

		// Both kinds of change sink are stopped while names and addresses are rewritten, and they
		// are restarted only after the last node. Any return or exception in between leaves them
		// stopped.
		stopItemChangeSinks ();
		stopChangeSinks ();
		
		Enumeration submapEnum = m_submapHash.elements ();
		while (submapEnum.hasMoreElements ())
		{
			DRSubmapInfo sni = (DRSubmapInfo) submapEnum.nextElement ();
			String submapName = sni.getName ();

			// The pairs run in index order, each on the output of the one before. A later pair can
			// therefore match text that an earlier pair produced.
			for (int i = 0; i < maxnet; i++)
			{
				String rThis = repThis[i];
				Perl5Substitution rWith = new Perl5Substitution (repWith[i]);

				// setup the substitution
				try
				{
					pattern = compiler.compile (rThis);
				}
				catch (MalformedPatternException mpe)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
						s_logger.log(Level.ERROR, "Bad pattern (use defined) - ", mpe);
					continue;
				}
				submapName = Util.substitute (matcher, pattern, rWith, submapName, -1);
			}
			sni.setName (submapName);
			
			DRMultinetID mnid = sni.getMultinet ();
			if (mnid != null)
			{
			    // Every submap that names a multinet is expected to have that multinet in
			    // m_multinetHash.
			    DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get (mnid);
			    Vector subnets = mni.getSubnets ();
			    for (int h = 0; h < subnets.size (); h++)
			    {
					DRSubnetInfo subnetinfo = (DRSubnetInfo) subnets.elementAt (h);
					
					String ip = subnetinfo.getIpAddress ().toString ();
					for (int i = 0; i < maxnet; i++)
					{
						String rThis = repThis[i];
						Perl5Substitution rWith = new Perl5Substitution (repWith[i]);
		
						// setup the substitution
						try
						{
							pattern = compiler.compile (rThis);
						}
						catch (MalformedPatternException mpe)
						{
							if (s_logger.isEnabledFor(Level.ERROR))
								s_logger.log(Level.ERROR, "Bad pattern (use defined) - ", mpe);
							continue;
						}
						ip = Util.substitute (matcher, pattern, rWith, ip, -1);
					}
					
					// A new address object replaces the old one rather than the old one being
					// modified.
					DRIpAddress dip = new DRIpAddress ();
					dip.setValue (ip);
					subnetinfo.setIpAddress (dip);
			    }
			}
		}
		
		// clear the ip address hash
		m_ipHash.clear ();
		m_macHash.clear (); // clear mac hash too
        
		// now do the names of the nodes
		Enumeration nodeEnum = m_nodeHash.elements ();
		while (nodeEnum.hasMoreElements ())
		{
			DRNodeInfo nodeinfo = (DRNodeInfo) nodeEnum.nextElement ();
			// Devices and end stations have separate counters that each start at 1, so the first
			// of each is "Device #1" and "End Station #1". The numbers follow Hashtable
			// enumeration order, which is not stable across runs.
			String name = "";
			// families 7 and 6 are end stations
			if (nodeinfo.getFamily () != 7 && nodeinfo.getFamily () != 6)
			{
				name += "Device #"; //$NON-NLS-1$ //$NON-NLS-2$
				name += String.valueOf (devCount++);
			}
			else
			{
				name += "End Station #"; //$NON-NLS-1$ //$NON-NLS-2$
				name += String.valueOf (esCount++);
			}
			
			nodeinfo.setName (name);
			nodeinfo.setCustomName (name);
			
			DRMgmtInfo mgmtinfo = nodeinfo.getMgmtInfo ();
			if (mgmtinfo != null)
			    mgmtinfo.setSysName (name);
			    
			Vector ips = nodeinfo.getIpAddresses();
			if (ips != null)
			{
			    for (int h = 0; h < ips.size (); h++)
			    {
			        DRIpAddressInfo ipInfo = (DRIpAddressInfo) ips.elementAt (h);
					String ip = ipInfo.getIpAddress ().toString ();
					for (int i = 0; i < maxnet; i++)
					{
						String rThis = repThis[i];
						Perl5Substitution rWith = new Perl5Substitution (repWith[i]);
		
						// setup the substitution
						try
						{
							pattern = compiler.compile (rThis);
						}
						catch (MalformedPatternException mpe)
						{
							if (s_logger.isEnabledFor(Level.ERROR))
								s_logger.log(Level.ERROR, "Bad pattern (use defined) - ", mpe);
							continue;
						}
						ip = Util.substitute (matcher, pattern, rWith, ip, -1);
					}
					
					DRIpAddress dip = new DRIpAddress ();
					dip.setValue (ip);
					ipInfo.setIpAddress (dip);
					ipInfo.setDnsName (name);
			    }
			}
		
			// The address hashes were cleared above. Each node is re-added only after its
			// addresses and DNS names have been rewritten.
			addNodeToAddressHash (nodeinfo);
		}
		
        startItemChangeSinks (true);
        startChangeSinks ();
	}

	public synchronized String getFilename ()
	{
		return m_filename;
	}

	// item1/2 should both be non-null;
	// port1/2 can be null
  	public synchronized DRLinkID linkItems (
		DRMapItemID item1,
		DRPortID port1,
		DRMapItemID item2,
		DRPortID port2,
		boolean isUserAdded)
	{
	    // cloudID is set to the cloud at one end of the new link; it stays
	    // null when neither or both ends of the link are clouds.
	    DRCloudID cloudID = null;

		// validate that ports are in the db, otherwise this connection is
		// invalid
		
		if (port1 != null)
		{
			// Ports are checked before items. A null port is allowed and links to the item itself,
			// but a non-null port must already be in the port hash.
			if (m_portHash.get (port1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
			        s_logger.log(Level.ERROR,
					"Trying to link to non-existent port (port is not null, and not in DB)");
				return null;
			}
		}

		if (port2 != null)
		{
			if (m_portHash.get (port2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				    s_logger.log(Level.ERROR,
					"Trying to link to non-existent port (port is not null, and not in DB)");
				return null;
			}
		}

		// validate that both items (node = 1, submap = 3, cloud = 5) exist in the db
		
		switch (item1.getType ())
		{
		case 1:
			if (m_nodeHash.get (item1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent node");
				return null;
			}
			break;
		case 3:
			if (m_submapHash.get (item1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent submap");
				return null;
			}
			break;
		case 5:
			if (m_cloudHash.get (item1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent cloud");
				return null;
			}
			// reset again below if item2 is also a cloud
            cloudID = (DRCloudID) item1;
			break;
		default:
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unknown MapItem type in switch statement " + item1.getType ());
			return null;
		}

		switch (item2.getType ())
		{
		case 1:
			if (m_nodeHash.get (item2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent node");
				return null;
			}
			break;
		case 3:
			if (m_submapHash.get (item2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent submap");
				return null;
			}
			break;
		case 5:
			if (m_cloudHash.get (item2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent cloud");
				return null;
			}
			// cloudID is only assigned here if item1 is not also a cloud
			if (cloudID == null)
	            cloudID = (DRCloudID) item2;
	        else // two clouds are connected
	            cloudID = null;
			break;
		default:
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unknown MapItem type in switch statement " + item2.getType ());
			return null;
		}

		// create a new link ID
		final DRLinkInfo newLi = new DRLinkInfo ();
		// The post-increment gives the new link the current counter value and leaves the counter
		// one higher. For example, 12 becomes link 12 and the counter becomes 13. A counter value
		// is used up only once every check above has passed.
		newLi.setId (new DRLinkID (m_maxLink++));
		newLi.setUserAdded (isUserAdded);

		// add the link to the link db
		DRConnectionInfo con1 = new DRConnectionInfo ();
		DRConnectionInfo con2 = new DRConnectionInfo ();

		con1.setMapItemID (item1);	
		con2.setMapItemID (item2);
		con1.setPortID (port1);
		con2.setPortID (port2);
		newLi.setConnection1 (con1);
		newLi.setConnection2 (con2);

		m_linkHash.put (newLi.getId (), newLi);

		// update the network login fields of the mapitems
		updateNetworkLoginInfo (port1, item1, port2, item2);

        // if the link affects the set of submaps contained in a cloud, update the
        // set of submaps contained in the cloud.
        updateCloudSetSubmapMembershipAfterLinkAddition (newLi);
		
		m_hasDatabaseChanged = true;

		// Validation runs after the change flag is set and before listeners are told.
		validateDatabaseContents ();
		if (m_sendItemChangeSinks)
		{
		    // The listener gets the stored DRLinkInfo, not a copy. newLi must stay final so the
		    // anonymous command can capture it.
		    new CMCommand ()
		    {
			    public void runCommand ()
			    {
			        DBDatabaseAccess.this.m_itemChangeMux.linkAdded (newLi);
			    }
		    }.execute ();
		}
		// if a cloud was connected, update the cloud family now
		// that everything is connected
		if (cloudID != null)
            changeCloudFamilyIfNecessary (cloudID);

		return (DRLinkID) newLi.getId ();
	}

  	public synchronized DRLinkInfo getLink (DRLinkID linkID)
	{
	    return getLinkImpl (linkID, true); // returns a clone
	}
  	  	
	/**
	 * With returnCopy false this returns the stored object itself, so changes made by the caller
	 * go straight into the database. It returns null when the ID is unknown, in both modes.
	 */
	public synchronized DRLinkInfo getLinkImpl (DRLinkID linkID, boolean returnCopy)
	{
	    DRLinkInfo li = (DRLinkInfo) m_linkHash.get (linkID);
	    if (returnCopy && li != null)
	        return new DRLinkInfo (li);
	    else
	        return li;
	}

  	/**
  	 * This method is not synchronized. getLinkImpl holds the lock only for its own lookup, and the
  	 * later item and port lookups are separate calls. It returns null when the link does not
  	 * exist.
  	 */
  	public DRLinkExpandedInfo getLinkExpandedInfo (DRLinkID linkID)
	{
	    DRLinkInfo basicLinkInfo = getLinkImpl (linkID, false);
	    DRLinkExpandedInfo expandedInfo = null;
	    
	    if (basicLinkInfo != null)
	    {
	        // the connections need ports and items for description
	        DRConnectionExpandedInfo connection1 = new DRConnectionExpandedInfo (basicLinkInfo.getConnection1 (),
	                  getMapItem (basicLinkInfo.getConnection1 ().getMapItemID ()), (basicLinkInfo.getConnection1 ().getPortID () != null) ? getPort (basicLinkInfo.getConnection1 ().getPortID ()) : null);
	        DRConnectionExpandedInfo connection2 = new DRConnectionExpandedInfo (basicLinkInfo.getConnection2 (),
	                getMapItem (basicLinkInfo.getConnection2 ().getMapItemID ()), (basicLinkInfo.getConnection2 ().getPortID () != null) ? getPort (basicLinkInfo.getConnection2 ().getPortID ()) : null);
	        
	        DRPortAggregationInfo conn1PortAggregationInfo = null;
	        DRPortAggregationInfo conn2PortAggregationInfo = null;
	        
	        // Ports are optional on either end, so aggregation info is looked up only for ends
	        // that have one and stays null otherwise.
	        if (basicLinkInfo.getConnection1 ().getPortID () != null)
	            conn1PortAggregationInfo = getPortAggregationForPort (basicLinkInfo.getConnection1 ().getPortID ());
	        if (basicLinkInfo.getConnection2 ().getPortID () != null)
	            conn2PortAggregationInfo = getPortAggregationForPort (basicLinkInfo.getConnection2 ().getPortID ());
	        
	        expandedInfo = new DRLinkExpandedInfo (basicLinkInfo, connection1, connection2, conn1PortAggregationInfo, conn2PortAggregationInfo);
	    }
	    
	    return expandedInfo;
	}

	/**
	 * Sets the ui data associated with a particular link
	 * and marks the database as changed.
	 * 
	 * @param linkID the link to update
	 * @param uiData the ui data to store with the link
	 * @return false if the link was not found, true otherwise
	 */
	public synchronized boolean setLinkUiData (DRLinkID linkID, DRCloneable uiData)
	{
	    // The stored link is changed in place, so no copy is written back afterwards.
	    DRLinkInfo linkInfo = getLinkImpl (linkID, false);
	    
	    if (linkInfo == null)
	    {
			if (s_logger.isEnabledFor (Level.ERROR))
				s_logger.log (Level.ERROR, "setLinkUiData: unable to find link specified.");

        	return false;	        
	    }
	    
	    linkInfo.setUiData (uiData);
	    m_hasDatabaseChanged = true;
	 	
		validateDatabaseContents ();
		
		return true;
	}


  /**
   * Set details on a link.
   * @param linkInfo Details on the link.
   * @return true if successful.
   */
  @Override
  public synchronized boolean setLinkDetails(DRLinkInfo linkInfo) {
    DRLinkInfo li = getLinkImpl((DRLinkID)linkInfo.getId(), false);
    if (li == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such link, can't set details on it.");
      }
      return false;
    }
    // The cloud insertion edits newLi's connections, not those of the caller's linkInfo.
    DRLinkInfo newLi = new DRLinkInfo(linkInfo);
    DRPortID p1old = li.getConnection1().getPortID();
    DRPortID p2old = li.getConnection2().getPortID();
    DRPortID p1new = newLi.getConnection1().getPortID();
    DRPortID p2new = newLi.getConnection2().getPortID();
    DRMapItemID i1old = li.getConnection1().getMapItemID();
    DRMapItemID i2old = li.getConnection2().getMapItemID();
    DRMapItemID i1new = newLi.getConnection1().getMapItemID();
    DRMapItemID i2new = newLi.getConnection2().getMapItemID();

    // Null-safe equality, in which two null IDs count as equal. The port on an unchanged side is
    // checked against the map item at the other end.
    if (i1old == i1new || (i1old != null && i1new != null && i1old.equals(i1new))) {
      // map item 1 did not change
      checkLoginInfo(p1new, i2new);
    }
    if (i2old == i2new || (i2old != null && i2new != null && i2old.equals(i2new))) {
      // map item 2 did not change
      checkLoginInfo(p2new, i1new);
    }

    // Old states are read before li is overwritten, so that a spanning tree change can still be
    // detected after the update.
    boolean oldStpEnabledState = li.isSpanningTreeEnabled();
    boolean oldStpBlockingState = li.isSpanningTreeBlocking();
    boolean newStpEnabledState = newLi.isSpanningTreeEnabled();
    boolean newStpBlockingState = newLi.isSpanningTreeBlocking();
    
    DRCloudID autoCreatedCloudID = null;
    // Both map item IDs must be non-null. When a port ID is given, it must exist in m_portHash,
    // since getPort returns null for an unknown port and getIfType would then fail.
    if (isWANPortOnNodeConnectedToNonCloud(i1new, p1new, i2new)
        || isWANPortOnNodeConnectedToNonCloud(i2new, p2new, i1new)) {
      // At least one side of the link is a WAN Port on a node connected 
      // to something other than a cloud. In this case, we will create a
      // cloud in place of whatever there is that is less IfType specific.
      DRSubmapID submapID = getInitialSubmapToCreateCloudLinkingItemsOn(i1new, i2new);
      DRCloudInfo cloud = new DRCloudInfo();
      autoCreatedCloudID = createCloudWithInitialSubmap(cloud, submapID);
      if (autoCreatedCloudID != null) {
        // Picks which end keeps its place while the other end is moved onto the new cloud. Side 1
        // is kept when its map item and non-null port are unchanged. Otherwise side 2 is kept when
        // it is unchanged, or when only side 1's map item changed. In all remaining cases side 1
        // is kept, e.g. when both ends changed. i1new and i2new must be non-null here.
        boolean keepingPort1 =
            ((i1new.equals(i1old))
                && (p1new != null && p1new.equals(p1old)))
                || !((i2new.equals(i2old)
                    && (p2new != null && p2new.equals(p2old)))
                    || (!i1new.equals(i1old) && i2new.equals(i2old)));
        // The end that is not kept is reattached to the cloud. Its old endpoint gets its own new
        // link to the cloud, giving kept end, this link, cloud, added link, other end.
        DRConnectionInfo connectionToChange =
            keepingPort1 ? newLi.getConnection2() : newLi.getConnection1();
        DRLinkID addedLinkID = linkItems(
            autoCreatedCloudID,
            null,
            connectionToChange.getMapItemID(),
            connectionToChange.getPortID(),
            newLi.isUserAdded());
        if (addedLinkID != null) {
          // The local ends are switched to the cloud as well, so that the change checks and
          // notifications below describe the link as stored.
          connectionToChange.setMapItemID(autoCreatedCloudID);
          connectionToChange.setPortID(null);
          if (keepingPort1) {
            i2new = autoCreatedCloudID;
            p2new = null;
          } else {
            i1new = autoCreatedCloudID;
            p1new = null;
          }
          
          // The added link takes the spanning tree states requested for this link.
          setSpanningTreeStateOfAddedLink(addedLinkID,
              newStpEnabledState, newStpBlockingState);
        } else {
          // Without the second link the cloud would be left with no links, so it is removed. The
          // link then keeps the ends the caller supplied.
          deleteItem(autoCreatedCloudID);
          autoCreatedCloudID = null;
        }
      }
    }
    // The fields are copied only after any cloud insertion, so li stores the cloud as its end.
    li.setConnection1(newLi.getConnection1());
    li.setConnection2(newLi.getConnection2());
    li.setHealth(newLi.getHealth());
    li.setUserAdded(newLi.isUserAdded());
    li.setSpanningTreeEnabled(newStpEnabledState);
    li.setSpanningTreeBlocking(newStpBlockingState);
    li.setUserComment(newLi.getUserComment());
    if (m_sendItemChangeSinks) {
      boolean stpStateChanged =
          oldStpEnabledState != newStpEnabledState
          || oldStpBlockingState != newStpBlockingState;
      boolean portsOrDevicesChanged =
          hasIDChanged(i1old, i1new)
          || hasIDChanged(i2old, i2new)
          || hasIDChanged(p1old, p1new)
          || hasIDChanged(p2old, p2new);
      if (portsOrDevicesChanged || stpStateChanged) {
        // These values are read now, after li has been updated and any cloud inserted, and are
        // captured as finals for the command.
        final DRLinkInfo changedLinkInfo = getLink((DRLinkID)li.getId());
        final DRMapItemInfo mapItemInfo1 = getMapItem(i1new);
        final DRPortInfo portInfo1 = p1new != null ? getPort(p1new) : null;
        final DRMapItemInfo mapItemInfo2 = getMapItem(i2new);
        final DRPortInfo portInfo2 = p2new != null ? getPort(p2new) : null;
        new CMCommand() {
          @Override
          public void runCommand() {
            m_itemChangeMux.linkChanged(changedLinkInfo,
                mapItemInfo1, portInfo1,
                mapItemInfo2, portInfo2);
          }
        }.execute();
      }
      // Sent only when an end changed, not for a change in spanning tree state alone.
      if (portsOrDevicesChanged) {
        new CMCommand() {
          @Override
          public void runCommand() {
            // Same ID as li, since li was looked up by it.
            m_itemChangeMux.linkPortsChanged((DRLinkID)linkInfo.getId());
          }
        }.execute();
      }
    }
    // Both the old and the new ends are rechecked, because a cloud that lost this link may change
    // family as much as one that gained it. All four IDs must be non-null.
    changeCloudFamilyIfNecessary(i1old);
    changeCloudFamilyIfNecessary(i2old);
    changeCloudFamilyIfNecessary(i1new);
    changeCloudFamilyIfNecessary(i2new);
    if (autoCreatedCloudID != null) {
      changeCloudFamilyIfNecessary(autoCreatedCloudID);
    }

    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Convenience function for comparing if two items' ids have changed.
   * @param oldID
   * @param newID
   * @return true if ids changed.
   */
  private boolean hasIDChanged(DRItemID oldID, DRItemID newID) {
    // True when exactly one ID is null, or when both are set and differ. Two nulls count as
    // unchanged, e.g. (null, null) gives false and (null, port 3) gives true.
    return (oldID == null) ^ (newID == null)
        || (oldID != null && !(oldID.equals(newID)));
  }

  /**
   * Convenience function for setting STP states for a newly created link.
   * @param addedLinkID ID of the link that was added.
   * @param newStpEnabledState
   * @param newStpBlockingState
   */
  private void setSpanningTreeStateOfAddedLink(DRLinkID addedLinkID,
      boolean newStpEnabledState, boolean newStpBlockingState) {
    // No null check is made, so addedLinkID must name an existing link. The only caller passes a
    // non-null result of linkItems.
    final DRLinkInfo addedLink = getLinkImpl(addedLinkID, false);
    boolean stpStateChanged = false;
    // XOR is true when the current and wanted states differ. Only differing states are written and
    // reported.
    if (addedLink.isSpanningTreeEnabled() ^ newStpEnabledState) {
      addedLink.setSpanningTreeEnabled(newStpEnabledState);
      stpStateChanged = true;
    }
    if (addedLink.isSpanningTreeBlocking() ^ newStpBlockingState) {
      addedLink.setSpanningTreeBlocking(newStpBlockingState);
      stpStateChanged = true;
    }
    if (stpStateChanged && m_sendItemChangeSinks) {
      final DRPortID portID1 = addedLink.getConnection1().getPortID();
      final DRPortID portID2 = addedLink.getConnection2().getPortID();
      new CMCommand() {
        @Override
        public void runCommand() {
          // Unlike in setLinkDetails, the link, map items and ports are looked up when the command
          // runs. Only the port IDs are captured beforehand.
          m_itemChangeMux.linkChanged(getLink((DRLinkID)addedLink.getId()),
              getMapItem(addedLink.getConnection1().getMapItemID()),
              portID1 != null ? getPort(portID1) : null,
              getMapItem(addedLink.getConnection2().getMapItemID()),
              portID2 != null ? getPort(portID2) : null);
        }
      }.execute();
    }
  }

  /**
   * We are going to create a cloud to link the two map items. We will choose
   * the first non-base submap we see. If no such submap, then we choose the
   * base submap.
   * @param mapItemID1
   * @param mapItemID2
   * @return The submap we choose to initially put linking item on.
   */
  private DRSubmapID getInitialSubmapToCreateCloudLinkingItemsOn(
      DRMapItemID mapItemID1,
      DRMapItemID mapItemID2) {
    // Item 1's first non-base submap is preferred, then item 2's, then the base submap. A non-null
    // ID is therefore returned whenever getBaseSubmapID returns one.
    DRSubmapID submapID = getFirstNonBaseSubmapForMapItem(mapItemID1);
    if (submapID == null) {
      submapID = getFirstNonBaseSubmapForMapItem(mapItemID2);
    }
    if (submapID == null) {
      submapID = getBaseSubmapID();
    }
    return submapID;
  }

  /**
   * Finds the first non-base submap that mapItemID is a member of.
   * @param mapItemID
   * @return The first non-base submap ID, null if none.
   */
  private DRSubmapID getFirstNonBaseSubmapForMapItem(DRMapItemID mapItemID) {
    DRSubmapID submapID = null;
    // A null membership list gives null, as does a list holding only the base submap. The first
    // match in list order is used.
    Vector submaps = getSubmapMembership(mapItemID);
    if (submaps != null) {
      for (Iterator iterator = submaps.iterator(); iterator.hasNext();) {
        DRSubmapID possibleSubmapID = (DRSubmapID) iterator.next();
        if (!possibleSubmapID.equals(getBaseSubmapID())) {
          submapID = possibleSubmapID;
          break;
        }
      }
    }
    return submapID;
  }

  /**
   * @param potentialNode
   * @param potentialWANPort
   * @param potentialCloud
   * @return true if (potentialNode is a node), (potentialWANPort is on a WAN IfType),
   * and potentialCloud is not a cloud.
   */
  private boolean isWANPortOnNodeConnectedToNonCloud(
      DRMapItemID potentialNode,
      DRPortID potentialWANPort,
      DRMapItemID potentialCloud) {
    // type 1 is a node, type 5 is a cloud
    return potentialNode.getType() == 1
        && potentialWANPort != null
        && DRIfTypeFamily.isIfTypeInWANFamily(getPort(potentialWANPort).getIfType())
        && potentialCloud.getType() != 5;
  }

  /**
   * Updates the family of the given map item if it is a cloud whose family
   * has changed.
   * @param mapItemID
   */
  private void changeCloudFamilyIfNecessary(DRMapItemID mapItemID) {
    // type 5 is a cloud
    if (mapItemID.getType() == 5) {
      // The cast holds because type 5 was checked above.
      final DRCloudID cloudID = (DRCloudID) mapItemID;
      final DRIfTypeFamily newFamily = getCloudFamily(cloudID);
      DRCloudInfo cloudInfo = (DRCloudInfo) m_cloudHash.get(cloudID);
      // A cloud that is missing from m_cloudHash is skipped. getCloudFamily must not return null,
      // since equals is called on it.
      if (cloudInfo != null && !newFamily.equals(cloudInfo.getFamily())) {
        cloudInfo.setFamily(newFamily);
        if (m_sendItemChangeSinks) {
          new CMCommand() {
            
            @Override
            public void runCommand() {
              m_itemChangeMux.cloudFamilyChanged(cloudID, newFamily);
            }
          }.execute();
        }
      }
    }
  }

  /**
   * Notifies that the port details of a link have changed.
   * @param linkID The id of the link whose port details have changed.
   * @return true if successful.
   */
  @Override
  public synchronized boolean setPortDetailsOnLinkChanged(DRLinkID linkID) {
    final DRLinkInfo li = getLinkImpl(linkID, false);
    if (li == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such link, can't set details on it.");
      }
      return false;
    }
    if (m_sendItemChangeSinks) {
      final DRPortID portID1 = li.getConnection1().getPortID();
      final DRPortID portID2 = li.getConnection2().getPortID();
      new CMCommand() {

        @Override
        public void runCommand() {
          m_itemChangeMux.linkChanged(getLink(linkID),
              getMapItem(li.getConnection1().getMapItemID()),
              portID1 != null ? getPort(portID1) : null,
              getMapItem(li.getConnection2().getMapItemID()),
              portID2 != null ? getPort(portID2) : null);
        }
      }.execute();
    }
    // The database is marked changed even though only a notification is sent here.
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Deletes a link from the database and sends an itemsRemoved
   * call to m_itemChangeMux if enabled.
   * @param linkID
   * @return true if link deleted.
   */
  @Override
  public synchronized boolean deleteLink(DRLinkID linkID) {
    final Vector deletionList = new Vector(1);
    // Success is judged by whether the link's own ID was placed into deletionList.
    removeLinkFromTables(linkID, deletionList, true, null);
    if (deletionList.contains(linkID)) {
      if (m_sendItemChangeSinks) {
        new CMCommand() {
          @Override
          public void runCommand() {
            m_itemChangeMux.itemsRemoved(deletionList);
          }
        }.execute();
      }
      return true;
    }
    return false;
  }

  /**
   * Create a port on a unit.
   * @param portInfo The details of the port.
   * @param unitID The unit to place the port on.
   * @return The port id if successful.
   */
  @Override
  public synchronized DRPortID createPortOnUnit(DRPortInfo portInfo, DRUnitID unitID) {
    if (m_unitHash == null) {
      return null;
    }
    if (unitID == null) {
      return null;
    }
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitID);
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such Unit, can't put port on non-existent unit.");
      }
      return null;
    }

    Vector ports = ui.getPorts();
    if (ports == null) {
      ports = new Vector();
    }

    // IDs come from a post-incremented counter. With m_maxPort at 7, the port gets ID 7 and the
    // counter becomes 8. The caller's portInfo also receives the new ID.
    portInfo.setId(new DRPortID(m_maxPort++));
    // The object that is stored is npi, not the caller's portInfo.
    DRPortInfo npi = new DRPortInfo(portInfo);
    ports.addElement(npi);
    // Stored back, since the vector may have been created here when the unit had none.
    ui.setPorts(ports);
    m_portHash.put(npi.getId(), npi);
    // deletePort finds the owning unit through this entry, so both tables must be filled.
    m_portToUnitIDHash.put(npi.getId(), unitID);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return(DRPortID) npi.getId();
  }

  /**
   * Set details on a port.
   * @param portInfo The new details for the port.
   * @return true if successful.
   */
  public synchronized boolean setPortDetails(DRPortInfo portInfo) {
    DRPortID portId = (DRPortID)portInfo.getId();
    DRPortInfo pi = (DRPortInfo) m_portHash.get(portId);
    if (pi == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, can't set details on it.");
      }
      return false;
    }

    DRPortInfo oldPortInfo = (DRPortInfo) m_portHash.get(portId);

    // pi and oldPortInfo are the same stored object, so the speed comparison must run before
    // pi.copy overwrites it. Otherwise the new speeds would be compared with themselves.
    boolean notifyMux = hasSpeedChanged(portInfo, oldPortInfo);

    pi.copy(portInfo);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();

    if (notifyMux) {
      DRLinkID linkId = null;
      // A port with no direct link may still carry one through its aggregation group.
      linkId = getLinkOfPort(portId);

      if (linkId == null) {
        // check if the port is part of an link aggregation group
        DRPortAggregationInfo portAgg = getPortAggregationForPort(portId);
        if (portAgg != null) {
          DRLinkInfo linkInfo = portAgg.getLink();
          if (linkInfo != null) {
            linkId = (DRLinkID) linkInfo.getId();
          }
        }
      }

      if (linkId != null) {
        final DRLinkID theLinkId = linkId;
        new CMCommand() {
          @Override
          public void runCommand() {
            m_itemChangeMux.linkPortsChanged(theLinkId);
          }
        }.execute();
      }
    }

    return true;
  }

  /**
   * @param newInterface
   * @param oldInterface
   * @return true if the speed has changed.
   */
    private synchronized boolean hasSpeedChanged(DRInterfaceIfc newInterface,
                                            DRInterfaceIfc oldInterface) {
    /** if the old interface is null return false */
    if (oldInterface == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, can't get speed details.");
      }
      return false;
    }

    /** get speeds */
    long oldInSpeed, oldOutSpeed, newInSpeed, newOutSpeed;
    oldInSpeed = oldInterface.getIngressSpeed();
    oldOutSpeed = oldInterface.getEgressSpeed();
    newInSpeed = newInterface.getIngressSpeed();
    newOutSpeed = newInterface.getEgressSpeed();

    /** return true if speeds are different */
    return (oldInSpeed != newInSpeed) ||
            (oldOutSpeed != newOutSpeed);
  }

  /**
   * Get details on a port.
   * @param portID The id of the port to get details on.
   * @return The port details, null if none available.
   */
  @Override
  public synchronized DRPortInfo getPort(DRPortID portID) {
    DRPortInfo pi = (DRPortInfo)m_portHash.get(portID);
    if (pi == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, therefore can't return details on it.");
      }
      return null;
    }
    // Callers get a new DRPortInfo object, not the stored one. Changes are made through
    // setPortDetails.
    return new DRPortInfo(pi);
  }

  /**
   * Deletes a port.
   * @param portID The id of the port to delete.
   * @return true if successful.
   */
  @Override
  public synchronized boolean deletePort(DRPortID portID) {
    Vector ports;
    if(m_portHash.get(portID) == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, can't delete it.");
      }
      return false;
    }
    // The unit is found through m_portToUnitIDHash. If it is missing, only the two port tables are
    // cleared.
    DRUnitInfo ui = (DRUnitInfo) m_unitHash.get(m_portToUnitIDHash.get(portID));
    if (ui != null) {
      ports = ui.getPorts();
      for (int i=0; i<ports.size(); i++) {
        if (portID.equals(((DRPortInfo) ports.elementAt(i)).getId())) {
          // Only the first entry with this ID is removed.
          ports.removeElementAt(i);
          break;
        }
      }
      ui.setPorts(ports);
    }
    m_portHash.remove(portID);
    m_portToUnitIDHash.remove(portID);

    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Create a unit on a node.
   * @param unitInfo The details on the unit.
   * @param nodeID The id of the node to create the unit on.
   * @return The unit id if successful.
   */
  @Override
  public synchronized DRUnitID createUnitOnNode(DRUnitInfo unitInfo, DRNodeID nodeID) {
    if (m_nodeHash == null) {
      return null;
    }
    DRNodeInfo ni = (DRNodeInfo)m_nodeHash.get(nodeID);
    if (ni == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such node, can't create unit on non-existent node.");
      }
      return null;
    }
    Vector units = ni.getUnits();
    if (units == null) {
      units = new Vector();
    }
    // Works like the port counter. With m_maxUnit at 4, the unit gets ID 4 and the counter becomes
    // 5.
    unitInfo.setId(new DRUnitID(m_maxUnit++));
    DRUnitInfo nui = new DRUnitInfo(unitInfo, false);
    units.addElement(nui);
    ni.setUnits(units);
    m_unitHash.put(nui.getId(), nui);
    // deleteUnit finds the owning node through this entry.
    m_unitToNodeIDHash.put(nui.getId(), nodeID);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return(DRUnitID) nui.getId();
  }

  /**
   * Set the details on a unit.
   * @param unitInfo The new details for the unit.
   * @return true if successful.
   */
  @Override
  public synchronized boolean setUnitDetails(DRUnitInfo unitInfo) {
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitInfo.getId());
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such unit, can't set details on it.");
      }
      return false;
    }
    DRUnitInfo newUi = new DRUnitInfo(unitInfo, false);
    ui.update(newUi, false);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Get details on a unit.
   * @param unitID The id of the unit to get details on.
   * @return The unit details, null if none available.
   */
  @Override
  public synchronized DRUnitInfo getUnit(DRUnitID unitID) {
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitID);
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such unit, can't get details for it.");
      }
      return null;
    }
    return new DRUnitInfo(ui, false);
  }

  /**
   * Delete a unit.
   * @param unitID The id of the unit to delete.
   * @return true if successful.
   */
  @Override
  public synchronized boolean deleteUnit(DRUnitID unitID) {
    Vector units;
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitID);
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such Unit, can't delete it.");
      }
      return false;
    }
    // remove the unit from node
    DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(m_unitToNodeIDHash.get(unitID));
    if (ni != null) {
      units = ni.getUnits();
      for (int i=0; i<units.size(); i++) {
        if (unitID.equals(((DRUnitInfo)units.elementAt(i)).getId())) {
          units.removeElementAt(i);
          break;
        }
      }
      ni.setUnits(units);
    }
    // remove ports
    Vector ports = ui.getPorts();
    // The unit's ports are dropped from both port tables, so no port entry outlives its unit.
    if (ports != null) {
      for (int i=0; i<ports.size(); i++) {
        DRPortInfo pi = (DRPortInfo)ports.elementAt(i);
        m_portHash.remove(pi.getId());
        m_portToUnitIDHash.remove(pi.getId());
      }
    }
    // remove unit info
    m_unitHash.remove(unitID);
    m_unitToNodeIDHash.remove(unitID);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Create a map item (cloud, node, etc). The data will
   * be cloned. This will set the map item ID.
   * @param mi The map item to add to the table.
   * @return ID of the map item that was created, null if unsuccessful.
   */
  @Override
  public synchronized DRMapItemID createMapItem(DRMapItemInfo mi) {
    return createMapItem(mi, false);
  }

  /**
   * Create a cloud map item.
   * @param cloudInfo
   * @return The id of the created cloud
   */
  private synchronized DRMapItemID createCloud(DRCloudInfo cloudInfo) {
    return createMapItem(cloudInfo, true);
  }


    /**
     * Create a new map item like the information provided. Some of the fields of
     * the DRMapItemInfo will be ignored, including the ID and map flag.
     *
     * @param mi the map item information to use in creating the new item.
     * @param allowClouds true if clouds may be created, false otherwise.
     * @return the ID of the created map item.
     */
    private DRMapItemID createMapItem(DRMapItemInfo mi, boolean allowClouds)
    {
        DRMapItemID miID = null;

        // The casts below rely on the type code: 1 is handled as a node, 3 as a submap and 5 as a
        // cloud. Any other code creates nothing and returns null.
        switch (mi.getId().getType())
        {
            case 1:
                // A node matching an existing one is not created. The method then returns null and
                // leaves the database unchanged.
                if (getNodeID((DRNodeInfo)mi) != null)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG,
                            "Trying to create node for " +
                            mi.getDisplayName() + " with conflicting details.");
                    }
                }
                else
                {
                    DRNodeInfo ni = new DRNodeInfo((DRNodeInfo)mi, false);
                    // This is a post-increment, so the new node takes the current counter value.
                    // With m_maxNode at 7 the node gets ID 7 and the counter becomes 8. Deletion
                    // never lowers the counter, so IDs are not reused.
                    DRNodeID nodeId = new DRNodeID(m_maxNode++);
                    ni.setId(nodeId);
                    m_nodeHash.put(nodeId, ni);
                    addNodeToAddressHash(ni);
                    incrementNodeCount(ni);
                    updateGhostNodesList(ni, true);
                    miID = nodeId;
                    m_hasDatabaseChanged = true;
                }
            break;
            case 3:
                DRSubmapInfo smi = new DRSubmapInfo((DRSubmapInfo)mi, false);
                smi.setId(new DRSubmapID(m_maxSubmap++));
                m_submapHash.put(smi.getId(), smi);
                miID = (DRMapItemID)smi.getId();
                m_hasDatabaseChanged = true;
                break;
            case 5:
                // With allowClouds false, a cloud request returns null and nothing changes.
                if (allowClouds == true)
                {
                    // The cloud is a clone, so the stored item is not the caller's object. Its ID
                    // is replaced before it is stored.
                    DRCloudInfo ci = (DRCloudInfo)mi.clone();
                    ci.setId(new DRCloudID(m_maxCloud++));
                    m_cloudHash.put(ci.getId(), ci);
                    miID = (DRMapItemID)ci.getId();
                    m_hasDatabaseChanged = true;
                }
                break;
            default:
                if(s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Unkown MapItem type in switch statement." );
                }
                break;
        }
        // This is null when nothing was created: duplicate node, cloud not allowed, or unknown
        // type.
        return miID;
    }

    /**
     * Delete the item with the given ID and also all the details and links
     * connected to the item.
     *
     * @param miID The ID of the item to remove.
     * @return True if entries were deleted.
     */
    public synchronized boolean deleteItem(DRItemID miID)
    {
        boolean deletionResult = false;
        // final so the anonymous command below can read it. It collects every ID removed,
        // including links, VPNs and nested items.
        final Vector deletionList = new Vector();

        removeItemFromTables(miID, deletionList, true, null);

        // Sinks are told only when something was actually removed. Deleting an unknown ID removes
        // nothing and returns false.
        if (deletionList.size() > 0)
        {
            if(m_sendItemChangeSinks)
            {
                // The mux is called through a CMCommand, not directly, and gets the whole list at
                // once.
                new CMCommand()
                {
                    public void runCommand()
                    {
                        m_itemChangeMux.itemsRemoved(deletionList);
                    }
                }.execute();
            }

            deletionResult = true;
        }

        return deletionResult;
    }

    /**
     * This is a generic method to remove an item and all dependent entries
     * from the tables. It only updates the deletionList vector with the IDs of
     * items removed; it doesn't alert any ItemChangeReceivers that items have
     * been deleted.
     *
     * @param itemID the ID of the item to delete
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeItemFromTables(DRItemID itemID, Vector deletionList, boolean updateConnectedClouds,
                                                   Set cloudsNeedingUpdated)
    {
        if (itemID instanceof DRNodeID)
        {
            removeNodeFromTables((DRNodeID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRCloudID)
        {
            removeCloudFromTables((DRCloudID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRSubmapID)
        {
            removeSubmapFromTables((DRSubmapID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRLinkID)
        {
            removeLinkFromTables((DRLinkID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRVPNID)
        {
            removeVPNFromTables((DRVPNID)itemID, deletionList);
        }

        // This is set even when the ID was unknown or of an unhandled type and nothing was
        // removed.
        m_hasDatabaseChanged = true;

        // This also runs on every nested removal, since the remove methods call back into this
        // one.
        validateDatabaseContents();
    }

    /**
     * Removes a node from all the tables in the database. This is usually done
     * in response to a node being deleted. This method only adds to the
     * deletion list.
     *
     * @param nodeID The ID of the node to remove from all the datastructures
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeNodeFromTables(DRNodeID nodeID, Vector deletionList, boolean updateConnectedClouds,
                                                   Set cloudsNeedingUpdated)
    {
        // A missing node only logs an error, and nothing is added to deletionList.
        DRNodeInfo ni = (DRNodeInfo)m_nodeHash.get(nodeID);
        if (ni != null)
        {
            // Delete all links connected to this node.
            Vector linkList = getLinksToDevice(nodeID);

            if (linkList.size() > 0)
            {
                // Links are removed with updateConnectedClouds false so their end clouds collect
                // in one set. They are updated once below rather than once per link.
                Set internalCloudsNeedingUpdate = getSet(cloudsNeedingUpdated, updateConnectedClouds);

                Iterator linkIter = linkList.iterator();

                while (linkIter.hasNext())
                {
                    DRLinkID currLink = (DRLinkID)linkIter.next();
                    removeLinkFromTables(currLink, deletionList, false, internalCloudsNeedingUpdate);
                }

                // When nested, the caller's set already holds the clouds and the caller updates
                // them.
                if (updateConnectedClouds)
                {
                    updateCloudsAfterMapChanges(internalCloudsNeedingUpdate);
                }
            }

            // Delete all VPNs connected to this node.

            Collection vpnList = getVPNsConnectedToNode(nodeID);

            Iterator vpnIterator = vpnList.iterator();

            while (vpnIterator.hasNext())
            {
                DRVPNInfo vpn = (DRVPNInfo) vpnIterator.next();

                removeVPNFromTables((DRVPNID) vpn.getId(), deletionList);
            }

            // Iterate over a clone of the node's subnets, since removing the
            // node from a subnet modifies the actual list.
            Vector subnets = (Vector)m_nodeOnSubnetsHash.get(nodeID);
            if (subnets != null)
            {
                // This iterates over a copy because removeNodeFromSubnet changes the stored subnet
                // list.
                subnets = (Vector)subnets.clone();
                Iterator subnetIter = subnets.iterator();
                while (subnetIter.hasNext())
                {
                    DRSubnetID subnetID = (DRSubnetID)subnetIter.next();
                    removeNodeFromSubnet(nodeID, subnetID);
                }
            }

            // Get a clone of the submaps this node is on
            Vector nodeSubmaps = (Vector)m_itemOnSubmapsHash.get(nodeID);
            if (nodeSubmaps != null)
            {
                nodeSubmaps = (Vector) nodeSubmaps.clone();
                Iterator submapIter = nodeSubmaps.iterator();
                while (submapIter.hasNext())
                {
                    DRSubmapID submapID = (DRSubmapID)submapIter.next();
                    removeMapItemFromSubmap(nodeID, submapID);
                }
            }

            Vector units = ni.getUnits();

            if (units != null)
            {
                // This iterates over a copy so the loop is unaffected if deleteUnit changes the
                // node's unit list.
                units = (Vector) units.clone();

                Iterator unitIter = units.iterator();

                while (unitIter.hasNext())
                {
                    DRUnitInfo ui = (DRUnitInfo) unitIter.next();

                    deleteUnit((DRUnitID) ui.getId());
                }
            }

            // The node leaves the hash only after its links, VPNs, subnet and submap entries and
            // units are gone. Its ID is added to deletionList last.
            m_nodeHash.remove(nodeID);
            removeNodeFromAddressHash(ni);
            decrementNodeCount(ni);
            updateGhostNodesList(ni, false);
            deletionList.add(nodeID);

        }
        else if(s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR, "No such node, can't delete it.");
        }
    }

    private void removeMultinetFromTables(DRMultinetID multinetId)
    {
        // If the multinet has a submap, deleting that submap also removes the multinet, its
        // subnets and its contents. Otherwise only the multinet is deleted.
        DRSubmapID submapId =  getSubmapOfMultinet(multinetId);
        
        if (submapId != null)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Found submap " + getDebugMapItemDescr(submapId) +
                            " for multinet " + multinetId.getID() +
                            " - delete the submap");
            }
            // This goes through deleteItem, so item change sinks are notified of everything
            // removed.
            deleteItem(submapId);
        }
        else
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "No submap for multinet " + 
                            multinetId.getID() + " - delete the multinet");
            }
            deleteMultinet(multinetId);
        }

        
    }

    /**
     * Removes a submap and the items that depend on it from the tables.
     *
     * @param submapID the submap to remove from the tables.
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     *
     * @return the deletion list.
     */
    private synchronized Vector removeSubmapFromTables(DRSubmapID submapID, Vector deletionList,
                                                       boolean updateConnectedClouds, Set cloudsNeedingUpdated)
    {
        DRSubmapInfo smi = (DRSubmapInfo)m_submapHash.get(submapID);
        if (smi != null)
        {
            // Nested removals below pass false so clouds gather here. They are updated once at the
            // end if this call owns the update.
            Set internalCloudsNeedingUpdate = getSet(cloudsNeedingUpdated, updateConnectedClouds);

            // Delete the submaps and clouds on this submap, and the non-routing
            // nodes for which this is the only submap they're on
            Enumeration itemEnum = m_itemOnSubmapsHash.keys();
            while (itemEnum.hasMoreElements())
            {
                DRItemID itemID = (DRItemID)itemEnum.nextElement();
                Vector submapList = (Vector)m_itemOnSubmapsHash.get(itemID);

                if (submapList != null) 
                {
                    if (submapList.contains(submapID) == true)
                    {
                        // A node is removed with the submap only when this submap is its only one
                        // and it is not a routing device. Routing nodes and nodes on other submaps
                        // stay, and lose the submap entry in the loop below.
                        if (itemID instanceof DRNodeID && submapList.size() == 1)
                        {
                            if (!isRoutingDevice((DRNodeID)itemID)){
                                removeItemFromTables(itemID, deletionList, false, internalCloudsNeedingUpdate);
                            }
                        } 
                        else if (itemID instanceof DRSubmapID)
                        {
                            removeItemFromTables(itemID, deletionList, false, internalCloudsNeedingUpdate);
                        }
                        else if (itemID instanceof DRCloudID)
                        {
                            removeItemFromTables(itemID, deletionList, false, internalCloudsNeedingUpdate);
                        }
                    }
                }
            }
            
            DRMultinetID multinetID = smi.getMultinet();
            if (multinetID != null)
            {
                Vector subnetsOnMultinets = getSubnetsOnMultinet(multinetID);
                if (subnetsOnMultinets != null )
                {
                    Iterator subnetIter = subnetsOnMultinets.iterator();
                    while (subnetIter.hasNext())
                    {
                        DRSubnetID subnetID = (DRSubnetID)(((DRSubnetInfo) subnetIter.next()).getId());
                        // The subnet is detached from the multinet before it is deleted. The
                        // multinet itself is deleted only once getSubnetsOnMultinet reports none
                        // left.
                        removeSubnetFromMultinet(subnetID, multinetID);
                        deleteSubnet(subnetID);
                    }
    
                    // Delete the multinet once it has no subnets left.
                    if (getSubnetsOnMultinet(multinetID).size() == 0)
                    {
                        deleteMultinet(multinetID);
                    }            
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.WARN))
                    {
                        s_logger.log(Level.WARN, "No multinet info for multinet ID " + multinetID.getID() + 
                                              " - only removing the ID from the tables");
                    }
                    
                    // With no subnet list for the multinet, only the multinet entry itself is
                    // removed.
                    deleteMultinet(multinetID);
                }
            }    
    
            // Remove this submap from the submaps it is on
            Vector submapSubmaps = (Vector)m_itemOnSubmapsHash.get(submapID);
            if (submapSubmaps != null)
            {
                // This iterates over a copy, since removeMapItemFromSubmap may alter this item's
                // entry in m_itemOnSubmapsHash.
                submapSubmaps = (Vector) submapSubmaps.clone();
                for (int i=0; i<submapSubmaps.size(); i++)
                {                
                    removeMapItemFromSubmap(submapID, (DRSubmapID) submapSubmaps.elementAt(i));
                }
            }
    
            // This runs after all recursive removals. It strips this submap's ID from every
            // remaining item's submap list, e.g. a routing node kept above. The iterator's own
            // remove avoids a ConcurrentModificationException on the Vector.
            Iterator itemToSubmapListIter = m_itemOnSubmapsHash.values().iterator();
            while (itemToSubmapListIter.hasNext())
            {
                Vector submapList = (Vector)itemToSubmapListIter.next();
                Iterator submapListIter = submapList.iterator();
                while (submapListIter.hasNext())
                {
                    Object currSubmapID = submapListIter.next();
                    
                    if (currSubmapID.equals(submapID))
                    {
                        submapListIter.remove();
                    }
                }
            }
            
            m_submapHash.remove(submapID);

            deletionList.add(submapID);

            // Only the outermost caller updates the collected clouds. When nested, they stay in
            // the caller's set.
            if (updateConnectedClouds)
            {
                updateCloudsAfterMapChanges(internalCloudsNeedingUpdate);
            }


            return deletionList;
        }
        else if(s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR, "No such submap, can't delete it.");
         } 
        // A missing submap only logs an error and returns the list unchanged.
        return deletionList;
    }

    /**
     * Removes a cloud from all tables in the database. This is usually done in
     * response to a cloud being deleted.
     *
     * @param cloudID The ID of the cloud to remove from all the datastructures
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeCloudFromTables(DRCloudID cloudID, Vector deletionList,
                                                    boolean updateConnectedClouds, Set cloudsNeedingUpdated)
    {
        DRCloudInfo ci = (DRCloudInfo)m_cloudHash.get(cloudID);

        if (ci == null)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "No such cloud, can't delete it.");
            }
        }
        else
        {
            // Delete all links connected to this cloud.
            Vector linkList = getLinksToDevice(cloudID);

            if (linkList.size() > 0)
            {
                // A set is passed in with updateConnectedClouds false. This cloud is removed from
                // it after the links are gone, so the cloud being deleted is not itself updated.
                Set internalCloudsNeedingUpdate = getSet(cloudsNeedingUpdated, updateConnectedClouds);

                Iterator linkIter = linkList.iterator();
                while (linkIter.hasNext())
                {
                    DRLinkID currLink = (DRLinkID)linkIter.next();

                    removeLinkFromTables(currLink, deletionList, false, internalCloudsNeedingUpdate);
                }

                // We don't need to update ourselves here, so just remove this
                // cloud from the set of clouds needing update so that it isn't
                // included in the updateCloudsAfterMapChanges call
                internalCloudsNeedingUpdate.remove(cloudID);

                if (updateConnectedClouds)
                {
                    updateCloudsAfterMapChanges(internalCloudsNeedingUpdate);
                }
            }

            // Remove the cloud from all the submaps it is on
            Vector cloudSubmaps = (Vector)m_itemOnSubmapsHash.get(cloudID);
            if (cloudSubmaps != null)
            {
                // This iterates over a copy because removeCloudFromSubmap may change the stored
                // list.
                cloudSubmaps = (Vector) cloudSubmaps.clone();
                for (int i=0; i<cloudSubmaps.size(); i++)
                {                
                    removeCloudFromSubmap(cloudID, (DRSubmapID) cloudSubmaps.elementAt(i));
                }
            }
            
            m_cloudHash.remove(cloudID);
            // The WAN cloud reference is cleared so it never names a deleted cloud.
            if(cloudID.equals(m_wanCloudID))
            {
                m_wanCloudID = null;
            }
            deletionList.add(cloudID);

        }
        
    }

    /**
     * Removes a link from all the tables in the database and update any
     * clouds that were linked by the one being removed.
     *
     * @param linkID The ID of the link to remove from all the datastructures
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeLinkFromTables(DRLinkID linkID, Vector deletionList,
                                                   boolean updateConnectedClouds, Set cloudsNeedingUpdated)
    {
        // A missing link only logs an error. Nothing is added and no cloud is updated.
        DRLinkInfo linkInfo = (DRLinkInfo)m_linkHash.get(linkID);

        if (linkInfo == null)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Link doesn't exist, can't delete.");
            }
        }
        else
        {
            m_linkHash.remove(linkID);
            deletionList.add(linkID);

            if (updateConnectedClouds)
            {
                // Update the clouds at the ends of the link, end 1 first, each with family.
                // Type 5 is the cloud type here, as the cast on line 637 and addToSetIfCloud show.
                DRMapItemID mapItemID = linkInfo.getConnection1().getMapItemID();
                if (mapItemID.getType() == 5)
                {
                    updateCloudAfterMapChanges((DRCloudID)mapItemID, true);
                }
                mapItemID = linkInfo.getConnection2().getMapItemID();
                if (mapItemID.getType() == 5)
                {
                    updateCloudAfterMapChanges((DRCloudID)mapItemID, true);
                }
            }
            else
            {
                // This branch needs a non-null cloudsNeedingUpdated whenever an end is a cloud, or
                // addToSetIfCloud fails. Callers passing false always supply the set from getSet.
                addToSetIfCloud(linkInfo.getConnection1().getMapItemID(), cloudsNeedingUpdated);
                addToSetIfCloud(linkInfo.getConnection2().getMapItemID(), cloudsNeedingUpdated);
            }
        }
    }

    /**
     * Adds the given map item to the given set if it is a cloud.
     *
     * @param mapItemID the ID of the map item to possibly add
     * @param cloudSet the Set to add the map item to
     */
    private void addToSetIfCloud(DRMapItemID mapItemID, Set cloudSet)
    {
        // Only type 5 IDs are added. A null set is reached only when an end is a cloud.
        if (mapItemID.getType() == 5)
        {
            cloudSet.add(mapItemID);
        }
    }

    /**
     * Gets the set passed in if it should be used, otherwise gets a new HashSet.
     *
     * @param set the Set to use if createNewSet is false
     * @param createNewSet true to create and return a new HashSet
     *
     * @return the Set passed in if it should be used, otherwise a new HashSet.
     */
    private Set getSet(Set set, boolean createNewSet)
    {
        // createNewSet is the caller's updateConnectedClouds flag. A level that will run the cloud
        // update itself starts a fresh set. A nested call reuses the set it was given, so all
        // affected clouds are updated once by the outermost caller.
        if (createNewSet)
        {
            return new HashSet();
        }
        else
        {
            return set;
        }
    }

    /**
     * Updates the members of the list of clouds passed in.
     *
     * @param cloudsNeedingUpdated the list of clouds needing to be updated
     */
    private void updateCloudsAfterMapChanges(Set cloudsNeedingUpdated)
    {
        // Each cloud in the set is updated once, including its family.
        Iterator iterator = cloudsNeedingUpdated.iterator();

        while (iterator.hasNext())
        {
            updateCloudAfterMapChanges((DRCloudID)iterator.next(), true);
        }
    }

    /**
     * Updates the cloudSet submap membership for this cloud.
     *
     * @param cloudID The ID of the cloud to update the cloudSet information for
     * @param updateFamily true to update the family of the cloud, false not to
     */
    private void updateCloudAfterMapChanges(DRCloudID cloudID, boolean updateFamily)
    {
        // Submap membership is always updated. The family change runs only when updateFamily is
        // true.
        updateCloudSetSubmapMembership(cloudID);

        if(updateFamily == true)
        {
            changeCloudFamilyIfNecessary(cloudID);
        }
    }


	/**
	 * Returns a new info object built from the stored entry, never the stored object itself.
	 * Returns null when the database is closed, the ID is null, the item is missing or the type is
	 * unknown.
	 */
	public synchronized DRMapItemInfo getMapItem(DRMapItemID miID) {
		if ((!m_databaseIsOpen) || (miID == null)) {
			return null;
		}

		DRMapItemInfo mi = null;

		// item types: 1 = node, 3 = submap, 5 = cloud
		switch (miID.getType()) {
			case 1 :
				DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(miID);

				if (ni == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such node, can't get details for it.");
					}
					break;
				}
				DRNodeInfo newNi = new DRNodeInfo(ni, false);
				//if snmp default is set, or http default is set copy over that information
				DRMgmtInfo mgmtinfo = newNi.getMgmtInfo();

				if (mgmtinfo != null) {
					CFComponentFactory cf = CFComponentFactory.getComponentFactory();
					DTDeviceTypesInterface dti = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
					DTDeviceTypeInfo dtinfo = dti.getDeviceType(newNi.getSysObjectID());

					// 0 = device type default, 2 = user specified
					switch (mgmtinfo.getSnmpDefault()) {
						// Type 0 takes the community strings from the node's device type, and type
						// 2 takes the user-specified ones. Any other value is logged, and the read
						// and write values stay as they came.
						case 0 :
							if (dtinfo == null) break;
							mgmtinfo.setSnmpRead(dtinfo.getSnmpReadCommunity());
							mgmtinfo.setSnmpWrite(dtinfo.getSnmpWriteCommunity());
							break;
						case 2 :
							mgmtinfo.setSnmpRead(mgmtinfo.getSnmpSpecifiedRead());
							mgmtinfo.setSnmpWrite(mgmtinfo.getSnmpSpecifiedWrite());
							break;
						default :
							if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
								s_logger.log(org.apache.log4j.Level.ERROR, "Unknown Snmp Default setting in getMapItem.");
							}
							break;
					}
					switch (mgmtinfo.getHttpDefault()) {
						case 0 :
							if (dtinfo == null) break;
							mgmtinfo.setHttpUser(dtinfo.getHttpUsername());
							mgmtinfo.setHttpPassword(dtinfo.getHttpPassword());
							break;
						case 2 :
							mgmtinfo.setHttpUser(mgmtinfo.getHttpSpecifiedUser());
							mgmtinfo.setHttpPassword(mgmtinfo.getHttpSpecifiedPassword());
							break;
						default :
							if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
								s_logger.log(org.apache.log4j.Level.ERROR, "Unknown Http Default setting in getMapItem.");
							}
							break;
					}
				}

				// check for option to translate MAC address node names to vendor strings
				SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
				String transMacs = appInfo.getProperty("options.general", "transMacs");
				if (transMacs != null && transMacs.equals("true")) {
					// Only the first MAC address is checked. The name is compared
					// case-insensitively, so "00a0..." matches a node named "00A0...".
					DRMacAddress mac = newNi.getMacAddressAt(0);
					if (mac != null) {
						String smac = mac.toString();
						// make macs all uppercase
						smac = smac.toUpperCase();
						String name = newNi.getName();
						name = name.toUpperCase();

						// if node name is based on MAC address, then make it vendor-specific
						if (smac.equals(name)) {
							newNi.setName(mac.toVendorString());
						}
					}
				}

				mi = newNi;
				break;
			case 3 :
				DRSubmapInfo smi = (DRSubmapInfo) m_submapHash.get(miID);

				if (smi == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such submap, can't get details for it.");
					}
					break;
				}
				mi = new DRSubmapInfo(smi, false);
				break;
			case 5 :
				DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get(miID);

				if (ci == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such cloud, can't get details for it.");
					}
					break;
				}
				mi = (DRCloudInfo) ci.clone();
				break;
			default :
				if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
					s_logger.log(org.apache.log4j.Level.ERROR, "Unkown MapItem type in switch statement.");
				}
				break;
		}
		return mi;
	}

	/**
	 * Defaults to keeping the stored UI data.
	 */
	public boolean setMapItem(DRMapItemInfo mi) {
		return setMapItem(mi, true);
	}

	/**
	 * Returns false if the item is missing, has an unknown type, or, for nodes, conflicts with
	 * another node's details. With preserveUiData true, the stored UI layout fields are left
	 * untouched.
	 */
	public synchronized boolean setMapItem(DRMapItemInfo mi, boolean preserveUiData) {
		boolean nameChanged = false;
		boolean displayNameChanged = false;

		// only do the database name check if we are sending change sinks.
		if ((m_sendItemChangeSinks) || (m_sendChangeSinks)) {
			String newName = mi.getName();	// get new name
			// The old name comes from getMapItem, which may already have replaced a MAC-address
			// name with the vendor string. A stored MAC-based name can therefore count as changed
			// even when the caller resent it as is.
			DRMapItemInfo oldMi = getMapItem((DRMapItemID) mi.getId());	// get old info.
			String oldName = null;

			if (oldMi != null) {
				oldName = oldMi.getName();	// get old name
			}
			// now determine whether name changed.  Account for null names.
			if ((oldName != null) && (newName != null)) {
				if (!oldName.equals(newName)) {
					nameChanged = true;
				}
			} else if ((oldName == null) && (newName == null)) {
				nameChanged = false;
			} else {
				nameChanged = true;
			}
		}
		// now go on and set the pertinent data.
		/** Specifically deal with label type. */
		int srvLabelType = -1;
		// -1 means no server label preference applies, and the item is then named from the
		// incoming display name.
		if (m_preferences instanceof MapPreferences) {
			srvLabelType = DRMapItemInfo.getDBLabelType((((MapPreferences) m_preferences).getLabelType()));
		}
		// item types: 1 = node, 3 = submap, 5 = cloud
		switch (mi.getId().getType()) {
			case 1 :
				DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(mi.getId());

				if (ni == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such node for " + mi.getDisplayName() + ", can't set details.");
					}
					return false;
				}
				// refuse the update if the new details already belong to another node.
				DRNodeID chkNid = getNodeID((DRNodeInfo) mi, (DRNodeID) mi.getId());
				if (chkNid != null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "Trying to set node for " + mi.getDisplayName() +
								" with conflicting details - node will not be updated");
					}
					return false;
				}

				// The node leaves the address index before its fields change and rejoins it
				// afterwards, so removal uses the old details and insertion uses the new ones.
				removeNodeFromAddressHash(ni);
				displayNameChanged = true;
				DRNodeInfo newNi = new DRNodeInfo((DRNodeInfo) mi, false);

				// These two calls read the ghost flag and phone info from ni while it still holds
				// the old values, so they must run before the field copies below overwrite ni.
				adjustNodeCountAfterSettingNode(ni, newNi);
				updateGhostNodesList(ni, newNi);

				// reset all data elements that can change.
				DRMgmtInfo oldMgmt = ni.getMgmtInfo();
				DRMgmtInfo newMgmt = newNi.getMgmtInfo();
				String oldOID = ni.getSysObjectID();
				String newOID = newNi.getSysObjectID();

				// The stored node is updated in place rather than replaced, so the object held in
				// m_nodeHash keeps its identity and preserved fields stay as they are.
				ni.setCapabilities(newNi.getCapabilities());
				ni.setFamily(newNi.getFamily());
				ni.setIpAddresses(newNi.getIpAddresses());
				ni.setMacAddresses(newNi.getMacAddresses());
				ni.setManagementMacs(newNi.getManagementMacs());
				ni.setBaseMacAddress(newNi.getBaseMacAddress());
				ni.setMgmtInfo(newNi.getMgmtInfo());
				ni.setSysObjectID(newNi.getSysObjectID());
				ni.setPhoneInfo(newNi.getPhoneInfo());
				ni.setWebcacheInfo(newNi.getWebcacheInfo());
				ni.setEndStationInfo(newNi.getEndStationInfo());
				ni.setCustomName(newNi.getCustomName());
				if (srvLabelType != -1) {
					ni.setName(srvLabelType);
				} else {
					ni.setName(newNi.getDisplayName());
				}
				ni.setType(newNi.getType());
				ni.setMonitoringOptions(newNi.getMonitoringOptions());
				if (!preserveUiData) {
					ni.setUiData(newNi.getUiData());
					ni.setUiMapItems(newNi.getUiMapItems());
					ni.setLayer2UiData(newNi.getLayer2UiData());
					ni.setLayer2UiMapItems(newNi.getLayer2UiMapItems());
					ni.setShownInUi(newNi.isShownInUi());
				}
				ni.setUserAdded(newNi.isUserAdded());
				ni.setCompounds(newNi.getCompounds());

				ni.setPartNumber(newNi.getPartNumber());
				ni.setSerialNumber(newNi.getSerialNumber());
				ni.setWebcacheInfo(newNi.getWebcacheInfo());
				ni.setLayer4Info(newNi.getLayer4Info());
				ni.setNcpInfo(newNi.getNcpInfo());
				ni.setNetworkLoginInfo(newNi.getNetworkLoginInfo());
				ni.setConfiguredVLANs(newNi.getConfiguredVLANs());
				ni.setInferredVLANMembership(newNi.getInferredVLANMembership());
				ni.setLicensedFeatures(newNi.getLicensedFeatures());
				ni.setConfigurableTrunks(newNi.getConfigurableTrunks());
				ni.setUserComment(newNi.getUserComment());

				ni.setRouteTable(newNi.getRouteTable());
				ni.setGhostNode(newNi.isGhostNode());
				ni.setSecurityZoneTable(newNi.getSecurityZoneTable());

				addNodeToAddressHash(ni);

				// check for sysOid change.
				if (m_sendItemChangeSinks) {
					boolean changed = false;
					if (oldMgmt == null) {
						oldMgmt = new DRMgmtInfo();
					}
					if (newMgmt == null) {
						newMgmt = new DRMgmtInfo();
					}

					// first check to see if sysObj IDs are different
					if ((oldOID != null) && (newOID != null)) {
						if (!oldOID.equals(newOID)) {
							changed = true;
						}
					} else if ((oldOID == null) ^ (newOID == null)) {
						changed = true;
					}

					if (changed) {
						final Vector nodeinfos = new Vector();
						// The copy is taken now, under this object's lock. The display-name
						// command further down instead calls getMapItem when it runs.
						nodeinfos.addElement(getMapItem((DRMapItemID) newNi.getId()));

						new CMCommand() {
							public void runCommand() {
								m_itemChangeMux.nodeSysOidChanged(nodeinfos);
							}
						}.execute();
					}
				}

				// Check for Community string change.
				if (m_sendItemChangeSinks) {
					boolean csChanged = false;
					if (oldMgmt == null) {
						oldMgmt = new DRMgmtInfo();
					}
					if (newMgmt == null) {
						newMgmt = new DRMgmtInfo();
					}

					String newRead = newMgmt.getSnmpRead();
					String oldRead = oldMgmt.getSnmpRead();
					String newWrite = newMgmt.getSnmpWrite();
					String oldWrite = oldMgmt.getSnmpWrite();

					if ((oldRead != null) && (newRead != null)) {
						if (!oldRead.equals(newRead)) {
							csChanged = true;
						}
					} else if ((oldRead == null) ^ (newRead == null)) {
						csChanged = true;
					}
					if ((oldWrite != null) && (newWrite != null)) {
						if (!oldWrite.equals(newWrite)) {
							csChanged = true;
						}
					} else if ((oldWrite == null) ^ (newWrite == null)) {
						csChanged = true;
					}

					// A change in either the read or the write string raises a single event for
					// the node.
					if (csChanged) {
						new CMCommand() {
							public void runCommand() {
								m_itemChangeMux.nodeCommStrChanged((DRNodeID) mi.getId());
							}
						}.execute();
					}
				}
				break;
			case 3 :
				DRSubmapInfo smi = (DRSubmapInfo) m_submapHash.get(mi.getId());

				if (smi == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such submap, can't set details for it.");
					}
					return false;
				}
				displayNameChanged = true;
				DRSubmapInfo newSmi = new DRSubmapInfo((DRSubmapInfo) mi, false);
				smi.setCustomName(newSmi.getCustomName());
				smi.setSubnet(newSmi.getSubnet());
				if (srvLabelType != -1) {
					smi.setName(srvLabelType);
				} else {
					smi.setName(newSmi.getDisplayName());
				}
				if (!preserveUiData) {
					smi.setUiData(newSmi.getUiData());
					smi.setUiMapItems(newSmi.getUiMapItems());
					smi.setShownInUi(newSmi.isShownInUi());
				}
				smi.setUserAdded(newSmi.isUserAdded());
				smi.setUserComment(newSmi.getUserComment());

				// Change the name of the multinet
				DRMultinetID multinetID = smi.getMultinet();
				if (multinetID != null) {
					DRMultinetInfo multinetInfo = getMultinet(multinetID);
					if (multinetInfo != null) {
						multinetInfo.setName(smi.getName());
						setMultinetDetails(multinetInfo);
					}
				}
				break;
			case 5 :
				DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get(mi.getId());

				if (ci == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such cloud, can't set details for it.");
					}
					return false;
				}
				DRCloudInfo newCi = (DRCloudInfo) mi.clone();
				displayNameChanged = true;
				ci.setBaseName(newCi.getBaseName());
				ci.setCustomName(newCi.getCustomName());
				if (srvLabelType != -1) {
					ci.setName(srvLabelType);
				} else {
					ci.setName(newCi.getDisplayName());
				}
				ci.setFamily(newCi.getFamily());
				if (!preserveUiData) {
					ci.setUiData(newCi.getUiData());
					ci.setUiMapItems(newCi.getUiMapItems());
					ci.setLayer2UiData(newCi.getLayer2UiData());
					ci.setLayer2UiMapItems(newCi.getLayer2UiMapItems());
					ci.setShownInUi(newCi.isShownInUi());
				}
				ci.setUserAdded(newCi.isUserAdded());
				ci.setUserComment(newCi.getUserComment());
				break;
			default :
				if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
					s_logger.log(org.apache.log4j.Level.ERROR, "Unkown MapItem type in switch statement.");
				}
				return false;
		}

		//--- See if we have to send map name changed sinks.
		if ((m_sendItemChangeSinks) && (nameChanged)) {
			final Vector infos = new Vector();
			infos.addElement(getMapItem((DRMapItemID) mi.getId()));	// must get a copy...
			// do it!
			new CMCommand() {
				public void runCommand() {
					m_itemChangeMux.mapItemNameChanged(infos);
				}
			}.execute();

		}
		//--- See if we have to send map display name changed sinks.
		if ((m_sendItemChangeSinks) && (displayNameChanged)) {
			new CMCommand() {
				public void runCommand() {
					// This reads the item inside runCommand, at whatever time the command runs,
					// not at the moment of the change.
					m_itemChangeMux.mapItemDisplayNameChanged(getMapItem((DRMapItemID) mi.getId()));
				}
			}.execute();
		}
		// This is set on every successful call, even when no field actually differs.
		m_hasDatabaseChanged = true;	// always has changed!
		return true;
	}

	/**
	 * Ghost nodes are never counted. Ghost to real adds the node under the new node's phone
	 * status, and real to ghost removes it under the old node's status. Between two real nodes,
	 * the count moves from one counter to the other only when phone info appears or disappears.
	 * Ghost to ghost changes nothing.
	 */
	private void adjustNodeCountAfterSettingNode(DRNodeInfo oldNode, DRNodeInfo newNode) {
		if (oldNode.isGhostNode() && !newNode.isGhostNode()) {
			incrementNodeCount(newNode);
		} else if (!oldNode.isGhostNode()) {
			if (newNode.isGhostNode()) {
				decrementNodeCount(oldNode);
			} else { //neither node is a ghost node
				if (oldNode.getPhoneInfo() == null) {
					if (newNode.getPhoneInfo() != null) {   //if the oldNode doesn't have phone info but the new node does
						m_numNonPhoneNodes--;
						m_numPhoneNodes++;
					}
				} else {
					if (newNode.getPhoneInfo() == null) {
						m_numNonPhoneNodes++;
						m_numPhoneNodes--;
					}
				}
			}
		}
	}

	/**
	 * This also ignores ghost nodes, so callers need not check first.
	 */
	private void incrementNodeCount (DRNodeInfo ni) {
		if (!ni.isGhostNode()) {
			if (ni.getPhoneInfo() == null) {
				m_numNonPhoneNodes++;
			} else {
				m_numPhoneNodes++;
			}
		}
	}

	private void decrementNodeCount (DRNodeInfo ni) {
		if (!ni.isGhostNode()) {
			if (ni.getPhoneInfo() == null) {
				m_numNonPhoneNodes--;
			} else {
				m_numPhoneNodes--;
			}
		}
	}

	/**
	 * The ghost list changes only when the ghost flag flips. It removes by the old node's ID and
	 * adds by the new node's ID.
	 */
	private void updateGhostNodesList (DRNodeInfo oldNode, DRNodeInfo newNode) {
		if (oldNode.isGhostNode() && !newNode.isGhostNode()) {
			updateGhostNodesList (oldNode, false);
		} else if (!oldNode.isGhostNode() && newNode.isGhostNode()) {
			updateGhostNodesList (newNode, true);
		}
	}

	/**
	 * Only acts when the given node is itself a ghost, so callers pass whichever of the two nodes
	 * is the ghost.
	 */
	private void updateGhostNodesList (DRNodeInfo node, boolean adding) {
		if (node.isGhostNode()) {
			if (adding) {
				m_ghostNodes.add(node.getId());
			}
			else {
				m_ghostNodes.remove(node.getId());
			}
		}
	}

	/**
	 * getMapItem only confirms the item exists and the database is open. The stored entry is then
	 * fetched directly, because getMapItem returns a copy and changing that copy would not
	 * persist.
	 */
	public synchronized boolean setMapItemLayer2UiData(DRMapItemID mapItemID, DRCloneable uiData) {
		DRMapItemInfo mi = getMapItem(mapItemID);
		if (mi == null) {
			if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
				s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData: unable to find map item");
			}
			return false;
		}

		// item types: 1 = node, 3 = submap, 5 = cloud
		switch (mi.getId().getType()) {
			case 1 :
				DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(mi.getId());

				if (ni == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData:No such node");
					}
					return false;
				}
				ni.setLayer2UiData(uiData);
				break;
			case 3 :
				// Only the base submap stores layer 2 UI data. For any other submap, and for
				// unknown types, the call still returns true and marks the database changed.
				if (mi.getId().equals(getBaseSubmapID())) {
					DRSubmapInfo si = (DRSubmapInfo) m_submapHash.get(mi.getId());
					if (si == null) {
						if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
							s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData:No such submap");
						}
						return false;
					}
					si.setLayer2UiData(uiData);
				}
				break;
			case 5 :
				DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get(mi.getId());

				if (ci == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData:No such cloud");
					}
					return false;
				}
				ci.setLayer2UiData(uiData);
				break;
			default :
				break;
		}
		m_hasDatabaseChanged = true;
		validateDatabaseContents();
		return true;
	}


          // nodes during the matching process.
  
  /**
   * Sets extra data for display in the node detail windows.
   *
   * @param mapItemID    The identifier for the map item whose extra data will be set.
   * @param uiData    The new data that will be associated with the specified map item.
   *
   * @return    TRUE if data could be set, FALSE if not.
   */
  public synchronized boolean setMapItemUiData( DRMapItemID mapItemID, DRCloneable uiData) {
    DRMapItemInfo mi;
    mi = getMapItem( mapItemID);
    if ( mi == null) {
      if ( s_logger.isEnabledFor( Level.ERROR)) {
        s_logger.log( Level.ERROR, "setMapItemUiData: Unable to find map item specified.");
      }
      return false;   // ** EARLY EXIT BECAUSE WE DIDN'T FIND THE ITEM TO GET INFO FOR **
    }
    // Map item type codes: 1 is a node, 3 a submap, 5 a cloud. setMapItemShownInUi uses the same
    // codes. Any other type returns false and changes nothing.
    switch ( mi.getId().getType()) {
      case 1: {   // node
        DRNodeInfo ni;
        ni = (DRNodeInfo)m_nodeHash.get( mi.getId());
        if ( ni == null) {
          if ( s_logger.isEnabledFor( Level.ERROR)) {
            s_logger.log( Level.ERROR, "setMapItemUiData:No such node, can't set details for it.");
          }
          return false;     // ** EARLY EXIT BECAUSE CANNOT FIND OBJECT **
        }
        ni.setUiData( uiData);
        break;
      }
      case 3: {   // submap
        DRSubmapInfo smi;
        smi = (DRSubmapInfo)m_submapHash.get( mi.getId());
        if ( smi == null) {
          if ( s_logger.isEnabledFor( Level.ERROR)) {
            s_logger.log( Level.ERROR, "setMapItemUiData:No such submap, can't set details for it.");
          }
          return false;     // ** EARLY EXIT BECAUSE CANNOT FIND OBJECT **
        }
        smi.setUiData( uiData);
        break;
      }
      case 5: {   // cloud
        DRCloudInfo ci;
        ci = (DRCloudInfo)m_cloudHash.get( mi.getId());
        if ( ci == null) {
          if ( s_logger.isEnabledFor( Level.ERROR)) {
            s_logger.log( Level.ERROR, "setMapItemUiData:No such cloud, can't set details for it.");
          }
          return false;     // ** EARLY EXIT BECAUSE CANNOT FIND OBJECT **
        }
        ci.setUiData( uiData);
        break;
      }
      default: {
        if ( s_logger.isEnabledFor( Level.ERROR)) {
          s_logger.log( Level.ERROR, "setMapItemUiData:Unkown MapItem type in switch statement.");
        }
        return false;       // ** EARLY EXIT BECAUSE WE DON'T KNOW WHAT TYPE OF ITEM IT IS **
      }
    }
    // The change flag and validation run only after data was actually stored. Every early return
    // leaves the database untouched.
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }
  
  /**
   * Sets the "shown in UI" attribute of a map item.
   *
   * @param mapItemID The ID of the map item to be affected
   * @param shownInUi true if the mapItem should be shown in the UI, false if not
   *
   * @return true if a map item was located and the "shown in UI" attribute was
   *          updated, false if not
   */
  public synchronized boolean setMapItemShownInUi( DRMapItemID mapItemID, boolean shownInUi) {
    DRMapItemInfo mapItem = null;
    boolean set = false;

    // get the map item from the appropriate DB table
    switch ( mapItemID.getType())
    {
    case 1:   // node
      mapItem = (DRMapItemInfo)m_nodeHash.get( mapItemID);
      break;

    case 3:   // submap
      mapItem = (DRMapItemInfo)m_submapHash.get( mapItemID);
      break;

    case 5:   // cloud
      mapItem = (DRMapItemInfo)m_cloudHash.get( mapItemID);
      break;

    default:
      if ( s_logger.isEnabledFor( Level.ERROR)) {
        s_logger.log( Level.ERROR, "setMapItemShownInUi: Unkown MapItem type in switch statement.");
      }
      return false;
    }

    if ( ( mapItem == null) && ( mapItem == null)) {
      if ( s_logger.isEnabledFor( Level.ERROR)) {
        s_logger.log( Level.ERROR, "setMapItemShownInUi: No such map item, can't set details for it.");
      }
      return false;     // ** EARLY EXIT B/C WE DIDN'T FIND THE ITEM TO CHANGE **
    }

    // update the data in the table
    set = setMapItemShownInUi( mapItem, shownInUi);

    if ( set) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
    return set;
  } // end setMapItemShownInUi

  /**
   * Updates the "Shown in UI" status for all nodes with the specified families.
   *
   * @param families The set of families to be affected.
   *
   * @param shownInUi The new "Shown in UI" status for the affected nodes.
   */
  public synchronized void setShownInUiForNodeFamily( int[] families, boolean shownInUi) {
    boolean setAnything = false;
    // Nodes whose family is not listed keep their current visibility.
    if ( families != null) {
      Iterator iterator = m_nodeHash.values().iterator();
      while ( iterator.hasNext()) {
        DRNodeInfo node = (DRNodeInfo) iterator.next();
        for ( int i = 0; i < families.length; i++) {
          if ( node.getFamily() == families[i]) {
            // The break makes each node count once even if its family appears more than once in
            // families. A null families array changes nothing.
            setAnything |= setMapItemShownInUi( node, shownInUi);
            break;
          }
        }
      }
    }
    if ( setAnything) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
  } // end setShownInUiForNodeFamily

  /**
   * Updates the "Shown in UI" status for all undiscovered subnet submaps.
   *
   * @param shownInUi The new "Shown in UI" status for the affected submaps.
   */
  public synchronized void setUndiscoveredSubnetsShownInUi( boolean shownInUi) {
    boolean setAnything = false;

    Iterator iterator = m_submapHash.values().iterator();
    while ( iterator.hasNext()) {
      DRSubmapInfo submap = (DRSubmapInfo) iterator.next();
      if ( submap.isRepresentingUndiscoveredSubnet()) {
        boolean includeSubmap = true;
        // When hiding, every undiscovered-subnet submap is hidden. When showing, a submap with
        // items is always shown. An empty submap stays hidden only when its multinet has VPN
        // terminators and none of them is shown. With no subnets or no terminators, includeSubmap
        // stays true.
        if ( shownInUi) {
          // Submaps without items are only shown if one of their VPN terminators is shown
          Vector submapItems = submap.getMapItems();
          if ( submapItems == null || submapItems.isEmpty()) {
            // Check if there is a VPN terminator on the Submap, if so then are the VPN terminator Shown In UI ?
            DRMultinetID multinetID = submap.getMultinet();
            Collection subnets = getSubnetsOnMultinet( multinetID);
            if ( subnets != null) {
              Iterator subnetIt = subnets.iterator();
              subnetLoop:
              while ( subnetIt.hasNext()) {
                DRSubnetInfo subnet = (DRSubnetInfo) subnetIt.next();
                Collection vpnTerminators = getVPNTerminatorsLocalToSubnet( (DRSubnetID) subnet.getId());
                Iterator vpnTermsIt = vpnTerminators.iterator();
                while( vpnTermsIt.hasNext()) {
                  DRNodeID vpnTermID = (DRNodeID) vpnTermsIt.next();
                  DRNodeInfo vpnTerm = getNodeInfo( vpnTermID);
                  if ( vpnTerm.isShownInUi()) {
                    // There is a VPN Terminator on the Submap
                    includeSubmap = true;
                    // The labelled break leaves both loops, so a later hidden terminator cannot
                    // reset includeSubmap to false.
                    break subnetLoop; // Found one VPN terminator being Shown In UI so finished for this submap
                  }
                  // VPN Terminator on the Submap is not being shown in UI so do not want to update
                  includeSubmap = false;
                }
              }
            }
          }
        }
        if ( includeSubmap) {
          setAnything |= setMapItemShownInUi( submap, shownInUi);
        }
      }
    }
    // Validation and the change flag happen once after the whole pass, not once per submap.
    if ( setAnything) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
  } // end setUndiscoveredSubnetsShownInUi

  /**
   * Updates the "Shown in UI" status for all undiscovered subnet submaps belonging to the
   * specified VPN terminator.
   *
   * @param vpnTerminator The VPN terminator whose local subnets are affected.
   * @param shownInUi The new "Shown in UI" status for the affected submaps.
   */
  public synchronized void setUndiscoveredLocalSubnetsShownInUi( DRNodeID vpnTerminator, boolean shownInUi) {
    // Each local subnet is followed to its multinet and then to that multinet's submap. The submap
    // found there is the one whose visibility may change.
    Collection localSubnets = getLocalSubnetsForVPNTerminator( vpnTerminator);
    boolean setAnything = false;
    // Iterate through localSubnet List, combine with submap list to find which subnets are being shown
    Iterator subnetIt = localSubnets.iterator();
    while( subnetIt.hasNext()) {
      DRSubnetID subnetID = (DRSubnetID) subnetIt.next();
      DRMultinetID multinetID = getMultinetMembership( subnetID);
      DRSubmapID submapID = getSubmapOfMultinet( multinetID);
      DRSubmapInfo submap = getSubmapInfo( submapID);
      Vector submapItems = submap.getMapItems();
      // Only empty submaps that stand for undiscovered subnets are affected. Submaps with items
      // keep their current visibility.
      if ( submap.isRepresentingUndiscoveredSubnet() && ( submapItems == null || submapItems.isEmpty())) {
        boolean includeSubmap = true;
        // Check if the submap represents local subnets for other VPN terminators shown in the UI
        if ( !shownInUi) {
          Collection vpnTerminators = getVPNTerminatorsLocalToSubnet( subnetID);
          Iterator vpnTermsIt = vpnTerminators.iterator();
          while ( vpnTermsIt.hasNext()) {
            DRNodeID currVpnTerminator = (DRNodeID) vpnTermsIt.next();
            if( !( currVpnTerminator.equals( vpnTerminator))) {
              // Check VPN terminator is shown in UI
              DRNodeInfo currVpnTerminatorInfo = getNodeInfo( currVpnTerminator);
              if ( currVpnTerminatorInfo.isShownInUi()) {
                // there is another VPN Terminator shown in the UI that has this subnet
                includeSubmap = false;
                break;
              }
            }
          }
        }
        if ( includeSubmap) {
          setAnything |= setMapItemShownInUi( submap, shownInUi);
        }
      }
    }
    if ( setAnything) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
  } // end setUndiscoveredLocalSubnetsShownInUi

  /**
   * @param mapItem The map item to be changed.
   *
   * @param shownInUi true if the mapItem should be shown in the UI, false if not
   *
   * @return true if the map item's "shown in UI" status was changed
   *        false if no change was made
   */
  private boolean setMapItemShownInUi( DRMapItemInfo mapItem, boolean shownInUi) {
    // Does nothing and returns false when the value is already set. Callers rely on this to set
    // m_hasDatabaseChanged and validate only after a real change.
    if ( mapItem.isShownInUi() != shownInUi) {
      mapItem.setShownInUi( shownInUi);

      // release change sinks so UI knows visibility of node was changed.
      if ( m_sendItemChangeSinks) {
        final DRMapItemID nodeID = (DRMapItemID)mapItem.getId();
        // nodeID is captured as final for the command. The item and its submap are looked up
        // inside runCommand, so the UI receives whatever the tables hold when the command runs.
        new CMCommand() {
          public void runCommand() {
            m_itemChangeMux.mapItemVisibilityChanged( getMapItem( nodeID),
                getSubmapMembership( nodeID));
          }
        }.execute();
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   *
   * This method updates the nodeinfo object in the database
   * when an IP address of a node is changed by the user.
   *
   * @param nodeID: DRNodeID
   * @param oldIPAddress: DRIpAddress
   * @param newIPAddress: DRIpAddress
   *
   * @return boolean - true if the node info has been updated.
   **/
  public synchronized boolean updateNodeIPAddress( DRNodeID nodeID,
      final DRIpAddress oldIPAddress, final DRIpAddress newIPAddress ) {
    boolean bResult = false;
    boolean bDisplayIP = false;
    
    // Get the node information ...
    final DRNodeInfo nodeInfo = (DRNodeInfo)getMapItem( nodeID );
    
    // If DB does not contain the node's information it won't be updated
    if ( nodeInfo != null ) {
      // Check to see if the displayName refers to the oldIP address
      // if yes then also update the new Name field, since this ip should be used
      // to identify the node by the user.
      String displayName = nodeInfo.getDisplayName();
      if ( displayName != null && displayName.equals(oldIPAddress.toString())) {
        bDisplayIP = true;
      }
      
      // Get the list of IP address for this node
      Vector ipAddrList = nodeInfo.getIpAddresses();
      // Go through this list find the information that needs to be updated
      // i.e. the oldIPAddress
      for ( int i = 0 ; i < ipAddrList.size() ; i++ ) {
        DRIpAddressInfo ipInfo = (DRIpAddressInfo)ipAddrList.elementAt(i);
        DRIpAddress ipAddr = ipInfo.getIpAddress();
        // Every entry equal to the old address is rewritten, not just the first one.
        if ( ipAddr.equals(oldIPAddress)) {
          ipInfo.setIpAddress(newIPAddress);
          // Once update has been made update the list
          ipAddrList.setElementAt(ipInfo, i);
        }
      }
      // Update the nodeInfo object
      nodeInfo.setIpAddresses(ipAddrList);

      // If the display name needs to be updated
      if ( bDisplayIP ) {
        nodeInfo.setName(newIPAddress.toString());
      }
      
      // Store the updated node information into the database
      bResult = setMapItem(nodeInfo);

    }

    // Update the IP Hash table
    if ( nodeInfo == null && m_ipHash.containsKey(oldIPAddress) ) {
      // Get the vector of nodeID's assoicated with this IP address
      Vector nodeIDs = (Vector)m_ipHash.get(oldIPAddress);
      // Remove the old IP address information
      m_ipHash.remove(oldIPAddress);
      m_ipHash.put(newIPAddress, nodeIDs);
    }

    // The change flag is set even when nodeInfo was null and setMapItem was not called.
    m_hasDatabaseChanged = true;
    // If UI wants to receive item change sinks send them by calling the
    // mapItemDisplayNameChanged() and nodeIPAddressChanged() methods
    if (m_sendItemChangeSinks && nodeInfo != null) {
      new CMCommand() {
        public void runCommand() {
          m_itemChangeMux.mapItemDisplayNameChanged( nodeInfo );
          m_itemChangeMux.nodeIPAddressChanged( (DRNodeID)nodeInfo.getId(),
                                              oldIPAddress, newIPAddress);
        }
      }.execute();
    }
    return bResult;
  }


    /**
     * This method receives a node ID of a network device and the stack unit serial number of the
     * unit attached to this network device as atributes whose IP address it returns. The node ID
     * indicates the network device node for which the IP address is required and the stack unit
     * serial number is used to identify with MAC address of the unit attached to the network
     * device for which the IP address is to be retrieved. The MAC address of the stack unit is
     * used as the unit's data record has interface number attribute along with the MAC address. This
     * number is also a part of the network node's data record. The method returns the IP
     * address with its interface number matching the interface number associated with the
     * stack unit.
     *
     * @param nodeID DRNodeID
     * @param stackUnitSerialNumber String
     * @return DRIpAddress
     */
    public synchronized DRIpAddress getIpAddress(DRNodeID nodeID,
                                                    String stackUnitSerialNumber) {
        DRIpAddress ipAddress = null;
        DRMacAddress macAddress = null;
        // Loop through the unit Hash table to get the serial number of this unit. The serial
        // number is used to identify the unit.
        Enumeration unitInfoList = m_unitHash.elements();
        while (unitInfoList.hasMoreElements())
        {
            // Compare with the stack unit serial numbers.
          DRUnitInfo unitInfo = (DRUnitInfo) unitInfoList.nextElement();
          String currentSerialNumber = unitInfo.getStackUnitSerialNumber();
          // The first unit whose serial number matches supplies the MAC address. Units with no
          // serial number are skipped. equals is called on the argument, so it must not be null.
          if ( (currentSerialNumber != null) &&
                  (stackUnitSerialNumber.equals(currentSerialNumber)))
          {
              // Serial numbers match.
              macAddress = unitInfo.getMacAddress();
              break;
          }
        }

        // Get the node data record from the node ID. This is used to get the IP address corresponding
        // to the interface number attribute.
        DRNodeInfo nodeInfo = (DRNodeInfo)getMapItem( nodeID );
        // With no matching unit, macAddress stays null and the method returns null.
        if (macAddress != null)
        {
            // Get the interface number of the MAC address of the matching unit.
            int macPos = nodeInfo.getMacAddressPos(macAddress);
            // -1 means the MAC is not among the node's addresses. In that case only an IP entry
            // whose interface is also -1 could match.
            int macIfIndex = -1;
            if ( macPos >= 0)
            {
                DRMacAddressInfo macInfo = nodeInfo.getMacInfoAt(macPos);
                macIfIndex = macInfo.getIf();
            }
            // Go through the node's IP addresses in search of the address with the matching interface
            // number.
            for ( int i = 0 ; i < nodeInfo.getNumIpAddrs(); i++ )
            {
                DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(i);
                int ipIfIndex = ipInfo.getIf();
                // The first IP on the same interface index as the unit's MAC is returned.
                if ( ipIfIndex == macIfIndex)
                {
                    ipAddress = ipInfo.getIpAddress();
                    break;
                }
            }
        }
        // Return the found IP address.
        return ipAddress;
    }

    /**
   * Adds all the MAC and IP addresses associated with a node to the relevant hash tables.
   *
   * @param nodeInfo    The node information.
   */
  private void addNodeToAddressHash( DRNodeInfo nodeInfo) {
    DRNodeID nodeId;
    DRIpAddress ipAddress;
    nodeId = (DRNodeID)nodeInfo.getId();
    // Go through all the MAC addresses of this node, and add them if necessary to the list of MAC
    // addresses kept by the the database.
    for ( int i = 0; i < nodeInfo.getNumMacAddrs(); i++ ) {
      // Addresses in s_badMACAddresses are never entered, so they cannot identify a node.
      // m_macHash maps one MAC to one node, so a MAC shared by two nodes points to whichever was
      // added last.
      if ( !s_badMACAddresses.contains( nodeInfo.getMacAddressAt( i))) {
        m_macHash.put( nodeInfo.getMacAddressAt(i), nodeId);
      }
    }
    // Go though all the IP address of this new node, and add them to the Vector containing
    // the reference towards this new node.
    for ( int i = 0; i < nodeInfo.getNumIpAddrs(); i++ ) {
      ipAddress = nodeInfo.getIpAddressAt(i);
      Vector nodeIds = (Vector)m_ipHash.get(ipAddress);
      // m_ipHash maps an IP to a Vector because several nodes may share an address. The Vector is
      // created the first time an address is seen.
      if ( nodeIds == null ) {
        // The database does not have any Vector that references this IP address,
        // so it must be created here.
        nodeIds = new Vector();
        m_ipHash.put( ipAddress, nodeIds);
      }
      // There is no duplicate check here. A node listing the same address twice gets its ID added
      // twice.
      nodeIds.addElement( nodeId);
    }
  }

  /**
   * Removes all the MAC and IP addresses of a node from the list of addresses in the database.
   *
   * @param nodeInfo    The information for the node to be removed from the address lists.
   */
  private void removeNodeFromAddressHash( DRNodeInfo nodeInfo) {
    // Remove MAC addresses from the lists.
    for ( int i = 0; i < nodeInfo.getNumMacAddrs(); i++ ) {
      m_macHash.remove( nodeInfo.getMacAddressAt(i));
    }
    // Go through the list of the node's IP addresses, and remove the reference to the
    // current node from the vector.
    for ( int i = 0; i < nodeInfo.getNumIpAddrs(); i++ ) {
      DRIpAddress ipAddress = nodeInfo.getIpAddressAt(i);
      Vector nodeIds = (Vector)m_ipHash.get(ipAddress);
      if ( nodeIds != null ) {
        // Remove the referece to this node.
        nodeIds.removeElement(nodeInfo.getId());
        // removeElement drops one occurrence. An address is dropped from m_ipHash only once its
        // Vector is empty.
        if ( nodeIds.size() == 0 ) {
          // No node IDs left in this vector, remove it from the internal hash.
          m_ipHash.remove( ipAddress);
        }
      }
    }
  }
  
  /**
   * This method uses the passed serial number of the stack unit to get the ID of the node
   * which is attached to this stack unit. In doing this, this method compares the passed unit serial number
   * with those which are associated with each unit. On finding the matching serial number, the unit ID of the
   * stack unit is used to get the corresponding node ID.
   *
   * @param stackUnitSerialNumber String.
   * @return DRNodeID
   */
  public synchronized DRNodeID getNodeID( String stackUnitSerialNumber)
  {
    DRNodeID result = null;
    DRUnitID unitID = null;

    // A null serial returns null. A matching unit with no entry in m_unitToNodeIDHash also gives
    // null.
    if ( stackUnitSerialNumber == null)
    {
      return null;
    }
    // Loop through the unit Hash table to get the serial number of this unit. The serial number is used to identify the unit.
    Enumeration unitInfoList = m_unitHash.elements();
    while ( unitInfoList.hasMoreElements())
    {
      // Compare with the stack unit serial numbers.
      DRUnitInfo unitInfo = (DRUnitInfo) unitInfoList.nextElement();
      String currentSerialNumber = unitInfo.getStackUnitSerialNumber();
      if ( (currentSerialNumber != null) && (stackUnitSerialNumber.equals(currentSerialNumber)))
      {
        // Serial numbers match.
        unitID = (DRUnitID) unitInfo.getId();
        break;
      }
    }
    if ( unitID != null)
    {
      result = (DRNodeID) m_unitToNodeIDHash.get( unitID);
    }
    return result;
  } // end getNodeID (stackUnitSerialNumber)

  /**
     * This method receives the IP address of a node whose node identity it returns. Each IP
     * address has a list of node identities associated with this IP address stored in the Hash table. The method goes through the list
     * to find the relevant node identity for this IP address.
     *
     * @param ipAddress DRIpAddress
     * @return DRNodeID
     */
    public synchronized DRNodeID getNodeID(DRIpAddress ipAddress) {
        DRNodeID result = null;
        Vector nodeIDs = null;
        // No map open (the tools start the server without one): no node has the address.
        if (ipAddress == null || m_ipHash == null) {
            return null;
        }
        // Get the vector containing the node IDs associated with this IP address.
        nodeIDs = (Vector)m_ipHash.get(ipAddress);

        if ((nodeIDs != null) && (nodeIDs.size() != 0)) {

          // Returns the first ID in the vector that still has a node in m_nodeHash. IDs with no
          // node are removed from the shared vector as they are met, so this read can shrink
          // m_ipHash's entries.
          for ( Iterator iterator = nodeIDs.iterator(); iterator.hasNext(); ) {
            // Get the node ID of the currently checked member.
            result = (DRNodeID)iterator.next();
            if ( m_nodeHash.get( result) != null ) {
              return result;
            }
            // This ID is obviously wrong. Remove it from the list. This keeps the data base more consistent.
            iterator.remove();
            if ( s_logger.isEnabledFor( Level.ERROR)) {
              s_logger.log( Level.ERROR, "Removed node ID with no node from IP list in getNodeID( DRIpAddress )");
            }
          }
        }
        return null;
    } // end getNodeID (ipAddress)

    /**
   * Retreives the ID of the node that is referenced by the given MAC address.
   * We scan the mac hash to see if it has a reference
   * to a node ID. If it does, then it is a node we already know.
   *
   * @return The DRNodeID for the node that has the MAC address, null if no
   *      node exists with this MAC address.
   */
  public synchronized DRNodeID getNodeID( DRMacAddress macAddr ) {
    // A closed database, a missing MAC table or a null address all give null.
    if ( !m_databaseIsOpen || m_macHash == null || macAddr == null ) {
      return null;   // ** EARLY EXIT BECAUSE DATABASE IS CLOSED OR NO ADDRESS GIVEN **
    }
    return (DRNodeID)m_macHash.get( macAddr);
  }

  
  /**
   * Returns a node ID for the node info object or null if none was found.
   *
   * @param nodeInfo    The node information.
   *
   * @return The matching node ID, or null.
   */
  public DRNodeID getNodeID( DRNodeInfo nodeInfo) {
    return getNodeID( nodeInfo, null );
  }
  
  /**
   * Returns a node ID for a node matching the given node information that is different from the input
   * node ID, i.e. a node that
   *
   * <BR>1) shares a MAC address with the given node, or
   * <BR>2) has IP addresses that are a subset or superset of the given node's IP addresses.
   *
   * @param nodeInfo The node information.
   *
   * @param nodeId The node ID to be excluded in the search, may be null.
   *
   * @return The node ID, if one exists, or null if none exists in the database.
   */
  public synchronized DRNodeID getNodeID( final DRNodeInfo nodeInfo,
      DRNodeID nodeId ) {
    
    // * if the database is closed,we return null...            *
    // * This is so that we do not spend time searching databases *
    // * that are closed...                                         *
    // **-------------------------------------------------------**
    if ( !m_databaseIsOpen || nodeInfo == null || m_macHash == null) {
      return null;   // ** EARLY EXIT BECAUSE DATABASE IS CLOSED OR NO NODE GIVEN **
    }
    
    Vector nodeIds;
    DRNodeID currNodeId;
    DRNodeInfo nodeInfo2;
    
    // -------------------------------------------------------------------------
    // Check for matching MAC addresses first. This is a one to one match.
    // -------------------------------------------------------------------------
    for (int i = 0; i < nodeInfo.getNumMacAddrs() ; i ++ ) {
      // Get the MAC unique node ID.
      currNodeId = (DRNodeID)m_macHash.get( nodeInfo.getMacAddressAt(i) );
      // Check if MAC address matched.
      // MAC unique NODE Id found AND
      // it is not the excluded node, if it is then its matching to oneself.
      if (currNodeId != null &&
          ( nodeId == null ||
                  !nodeId.equals(currNodeId))
      ) {
        // We found one good match, and this is ALL we need to know.
        return currNodeId;
      }
    }
    
    // -----------------------------------------------
    // Note:Matching of ipAddress
    // matching is not like MAC address matching. In order to match it has to satisfy one of the following conditions.
    // -----------------------------------------------
    //          Set1 = Current nodeInfo.
    //          Set2 = Candidate node information from the database.
    //
    // then
    //
    // (match) =  | set1 intersection  set2 | = | set1 | or | set2 |, where | | represents cardinality.
    // This simply means that one of the nodes has to have a complete subset of another node.
    nodeIds = new Vector();
    // Go though all the IP address of this new node, and find out if any belong to some other node.
    for ( int i = 0; i < nodeInfo.getNumIpAddrs(); i++ ) {
      // Get the vector containing references to the current IP address.
      Vector nodeIds2 = (Vector)m_ipHash.get(nodeInfo.getIpAddressAt(i));
      if ( nodeIds2 != null ) {
        // There is a non null vector, containing node IDs. Add the node IDs to
        // the list of addresses referenced.
        for ( Iterator iterator = nodeIds2.iterator(); iterator.hasNext(); ) {
          currNodeId = (DRNodeID) iterator.next();
          // If we have a nodeID to exclude
          if ( ( nodeId != null ) && ( nodeId.equals( currNodeId))) {
            continue;
          }
          // If we already have the node checked, don't put another reference in the vector.
          if ( nodeIds.contains(currNodeId)) {
            continue;
          }
          // Add the current node ID to the vector.
          nodeIds.addElement(currNodeId);
          // Retreive the node information.
          nodeInfo2 = (DRNodeInfo) m_nodeHash.get(currNodeId);
          if ( nodeInfo2 == null ) {
            // Remove the node ID from the vector of IP addresses.
            iterator.remove();
            if ( s_logger.isEnabledFor( Level.ERROR)) {
              s_logger.log( Level.ERROR, "Removed node ID with no node from IP list in getNodeID( DRNodeInfo, DRNodeID )");
            }
          }
          else {
            // Find out how many IP addresses of nodeInfo match IP addresses in nodeInfo2.
            int matchCount = 0;
            // matchCount counts the candidate's addresses that also appear in nodeInfo. Comparing
            // it with both sizes tests containment in either direction without building a set.
            for ( int k = 0; k < nodeInfo2.getNumIpAddrs(); k++ ) {
              if ( nodeInfo.getIpAddressPos( nodeInfo2.getIpAddressAt(k)) != -1 ) {
                matchCount++;
              }
            }
            // If set1 is a subset of set2, or set2 a subset of set1, then we have found a match.
            // If more than one node matches, the first one wins.
            if (
                matchCount == nodeInfo.getNumIpAddrs()    // This condition indicates Set1 is a subset of Set2
                    || matchCount == nodeInfo2.getNumIpAddrs()  // This condition indicates Set2 is a subset of Set1.
            )
            {
              return currNodeId;
            }
          }
        }
      }
    }
    return null;   // no match found
  }
  
  /**
   * Check if the passed subnet matches any subnet in the database of discovered subnets,
   * i.e. either subnet contains the address of the other.
   *
   * @param    subnetInfo    The subnet to match.
   *
   * @return the ID of the matched subnet if any
   */
  public synchronized DRSubnetID getSubnetID( DRSubnetInfo subnetInfo) {
    // Iterate through the Subnets to see if we already have a matching one.
    Iterator subnetIter = m_subnetHash.values().iterator();
    DRSubnetInfo currSubnetInfo;
    while ( subnetIter.hasNext() ) {
      currSubnetInfo = (DRSubnetInfo) subnetIter.next();
      // Containment is checked both ways, so a wider or narrower subnet counts as the same one.
      // With several matches, the first in Hashtable iteration order is returned, and that order
      // is not defined.
      if ( currSubnetInfo.isOnSubnet( subnetInfo.getIpAddress()) || // true if currSubnetInfo includes subnetInfo's address
          subnetInfo.isOnSubnet( currSubnetInfo.getIpAddress())) // true if subnetInfo includes currSubnetInfo's address
      {
        return (DRSubnetID) currSubnetInfo.getId();
      }
    }
    return null;
  } // end getSubnetID (subnetInfo)
  
//See if a given multinet exists already.
  public synchronized DRMultinetID getMultinetID( DRMultinetInfo multinetInfo) {
    // Put the subnetIDs in the given multinet in a vector
    Vector subnetIds = new Vector<DRSubnetID>();
    DRSubnetID subnetId;
    // A multinet might not have subnets, so guard against a null list.
    Vector subnetInfos = multinetInfo.getSubnets();
    if ( subnetInfos != null ) {
      for ( int i = 0; i < subnetInfos.size(); i++ ) {
        DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetInfos.elementAt(i);
        // Subnets that match nothing in the database are dropped. Only known subnet IDs take part
        // in the multinet search.
        subnetId = getSubnetID( subnetInfo);
        if ( subnetId != null ) {
          subnetIds.addElement(subnetId);
        }
      }
    }
    // A multinet whose subnets are all unknown, or that has none, never matches an existing
    // multinet.
    if ( subnetIds.size() > 0 ) {
      // Iterate through the database multinets to see if at least one subnet is in common with one existing multinet.
      Iterator multinetIter = m_multinetHash.values().iterator();
      DRMultinetInfo currMultinetInfo;
      while ( multinetIter.hasNext() ) {
        currMultinetInfo = (DRMultinetInfo) multinetIter.next();
        // Get the subnets of the current multinet
        subnetInfos = currMultinetInfo.getSubnets();
        if ( subnetInfos != null ) {
          for ( int j = 0; j < subnetInfos.size(); j++ ) {
            DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetInfos.elementAt(j);
            // A single common subnet is enough. The first multinet in iteration order that shares
            // one is returned.
            if ( subnetIds.contains(subnetInfo.getId()) ) {
              return (DRMultinetID) currMultinetInfo.getId();
            }
          }
        }
      }
    }
    return null;
  }

    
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


    /**
     * Deletes the subnet from the database, and breaks the links between it and
     * all connected nodes.
     * 
     * @param snID
     *            The ID of the subnet to delete.
     * @return Whether the deletion succeeded. Should fail if the subnet is not
     *         in the database.
     * @see DBDatabaseAccessInterface#deleteSubnet(DRSubnetID)
     */
    public synchronized boolean deleteSubnet(DRSubnetID snID) {
        // delete from m_nodeOnSubnetsHash and m_subnetHash
        if (m_subnetHash.get(snID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such subnet, can't delete it.");
            }
            return false;
        } else {
            m_subnetHash.remove(snID);

            // Strips the deleted subnet from every node's subnet list. Removal goes through the
            // iterator so the Vector can change while it is walked. A node whose list becomes
            // empty keeps its entry with an empty Vector.
            Iterator nodeOnSubnetIter = m_nodeOnSubnetsHash.values().iterator();
            Vector subnetList;
            while (nodeOnSubnetIter.hasNext()) {
                subnetList = (Vector) nodeOnSubnetIter.next();
                Iterator subnetListIter = subnetList.iterator();
                while (subnetListIter.hasNext()) {
                    if (subnetListIter.next().equals(snID)) {
                        subnetListIter.remove();
                    }
                }
            }

            // The changed flag is set before validation runs, the same order every method that
            // changes a table uses.
            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Creates a multinet in the database with the specified details.
     * 
     * @param mni
     *            The parameters for the multinet to create.
     * @return The ID of the created multinet, or null if the multinet could not
     *         be created.
     * @see DBDatabaseAccessInterface#createMultinet(DRMultinetInfo)
     */
    public synchronized DRMultinetID createMultinet(DRMultinetInfo mni) {
        // A multinet whose details already resolve to an ID is refused, so one set of details
        // never yields two multinets.
        if (getMultinetID(mni) != null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Trying to create multinet for "
                        + mni.getName() + " with conflicting details.");
            }
            return null;
        } else {
            DRMultinetInfo mnInfo = new DRMultinetInfo(mni, false);
            // Post-increment: with m_maxMultinet at 5 the new multinet gets ID 5 and the counter
            // moves to 6. The ID is set before the put because it is the hash key.
            mnInfo.setId(new DRMultinetID(m_maxMultinet++));
            m_multinetHash.put(mnInfo.getId(), mnInfo);

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return (DRMultinetID) mnInfo.getId();
        }
    }

    /**
     * Sets the details of a multinet.
     * 
     * @param mni
     *            The updated parameters for the multinet. The multinet's ID
     *            should be the ID of the multinet to update.
     * @return True if the update succeeded, false otherwise. Should only fail
     *         if there is no such multinet.
     * @see DBDatabaseAccessInterface#setMultinetDetails(DRMultinetInfo)
     */
    public synchronized boolean setMultinetDetails(DRMultinetInfo mni) {
        DRMultinetInfo mi = (DRMultinetInfo) m_multinetHash.get(mni.getId());
        if (mi == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such multinet, can't set it.");
            }
            return false;
        } else {
            // Only the name is carried over to the stored multinet. Its ID and subnet list are
            // left as they were.
            DRMultinetInfo newMi = new DRMultinetInfo(mni, false);

            mi.setName(newMi.getName());

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Gets the details for a multinet in the database.
     * 
     * @param mnID
     *            The multinet ID.
     * @return The details for the multinet, or null if no such multinet.
     * @see DBDatabaseAccessInterface#getMultinet(DRMultinetID)
     */
    public synchronized DRMultinetInfo getMultinet(DRMultinetID mnID) {
        DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
        if (mni == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such multinet, can't get it.");
            }
            return null;
        } else {
            // Hands back a new DRMultinetInfo built from the stored entry, never the stored object
            // itself.
            return new DRMultinetInfo(mni, true);
        }
    }

    /**
     * Deletes the multinet from the database, removing the subnet memberships
     * that refer to it.
     * 
     * @param mnID
     *            The ID of the multinet to delete.
     * @return Whether the deletion succeeded. Should fail if the multinet is
     *         not in the database.
     * @see DBDatabaseAccessInterface#deleteMultinet(DRMultinetID)
     */
    public synchronized boolean deleteMultinet(DRMultinetID mnID) {
        // delete from m_subnetOnMultinetHash and m_multinetHash
        if (m_multinetHash.get(mnID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such multinet, can't delete it.");
            }
            return false;
        } else {
            m_multinetHash.remove(mnID);

            // Drops every subnet membership that points at the deleted multinet. Removing through
            // the values() iterator deletes the whole map entry, so those subnets are free to join
            // another multinet.
            Iterator subnetOnMultinetIter = m_subnetOnMultinetHash.values()
                    .iterator();
            while (subnetOnMultinetIter.hasNext()) {
                if (subnetOnMultinetIter.next().equals(mnID)) {
                    subnetOnMultinetIter.remove();
                }
            }

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Adds a subnet to a multinet.
     * 
     * @param snID
     *            The ID of the subnet to add.
     * @param mnID
     *            The ID of the multinet to add.
     * @return Whether the addition succeeded or not.
     * @see DBDatabaseAccessInterface#addSubnetToMultinet(DRSubnetID,
     *      DRMultinetID)
     */
    public synchronized boolean addSubnetToMultinet(DRSubnetID snID,
            DRMultinetID mnID) {
        if (m_subnetHash.get(snID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such subnet, can't add to multinet.");
            }
            return false;
        } else if (m_multinetHash.get(mnID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such multinet, can't add subnets to it.");
            }
            return false;
        } else {
            // A subnet may belong to at most one multinet, and its entry here is that record.
            // Adding it to the same multinet again is refused just like adding it to a different
            // one.
            DRMultinetID multinetId = (DRMultinetID) m_subnetOnMultinetHash
                    .get(snID);

            if (multinetId != null) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    if (multinetId.equals(mnID)) {
                        s_logger.log(Level.ERROR,
                                "Subnet is already on the multinet.");
                    } else {
                        s_logger
                                .log(Level.ERROR,
                                        "Subnet already on a different multinet, can only be on one, so can't add to another.");
                    }
                }
                return false;
            } else {
                // Two records are kept in step: this subnet-to-multinet entry, and the multinet's
                // own subnet Vector. The Vector holds the DRSubnetInfo objects from m_subnetHash,
                // not their IDs. A multinet with no list yet gets a new Vector.
                m_subnetOnMultinetHash.put(snID, mnID);

                DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
                Vector subnets = mni.getSubnets();

                if (subnets == null) {
                    subnets = new Vector();
                }
                subnets.addElement(m_subnetHash.get(snID));
                mni.setSubnets(subnets);

                m_hasDatabaseChanged = true;
                validateDatabaseContents();

                return true;
            }
        }
    }

    /**
     * Removes a subnet from a multinet.
     * 
     * @param snID
     *            The ID of the subnet to remove.
     * @param mnID
     *            The ID of the multinet to remove.
     * @return Whether the removal succeeded or not.
     * @see DBDatabaseAccessInterface#removeSubnetFromMultinet(DRSubnetID,
     *      DRMultinetID)
     */
    public synchronized boolean removeSubnetFromMultinet(DRSubnetID snID,
            DRMultinetID mnID) {
        if (m_subnetHash.get(snID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such subnet, can't remove from multinet.");
            }
            return false;
        } else if (m_multinetHash.get(mnID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such multinet, can't remove subnets from it.");
            }
            return false;
        } else if (!mnID.equals(m_subnetOnMultinetHash.get(snID))) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Subnet not on that multinet, can't remove.");
            }
            return false;
        } else {
            // remove it from m_subnetOnMultinetHash
            m_subnetOnMultinetHash.remove(snID);

            // remove it from the multinet's subnet list

            DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
            Vector subnets = mni.getSubnets();

            // Matches entries by subnet ID and removes them through the iterator. This avoids a
            // ConcurrentModificationException and drops every entry with that ID.
            if (subnets != null) {
                Iterator iterator = subnets.iterator();
                while (iterator.hasNext()) {
                    DRSubnetInfo rvar = (DRSubnetInfo) iterator.next();
                    if (snID.equals(rvar.getId())) {
                        iterator.remove();
                    }
                }
                mni.setSubnets(subnets);

            }

            m_hasDatabaseChanged = true;
            validateDatabaseContents();

            return true;
        }
    }

    /**
     * Returns which multinet the specified subnet is a member of.
     * 
     * @param subnetId
     *            The ID of the subnet.
     * @return The ID of the multinet that the subnet is a member of, or null if
     *         no multinet containing the subnet exists.
     * @see DBDatabaseAccessInterface#getMultinetMembership(DRSubnetID)
     */
    public synchronized DRMultinetID getMultinetMembership(DRSubnetID subnetId) {
        // A null result is normal for a subnet on no multinet. When ERROR logging is on, all
        // member subnet IDs are also listed to help trace a lookup that misses.
        DRMultinetID multinetId = (DRMultinetID) m_subnetOnMultinetHash
                .get(subnetId);

        if (multinetId == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Could not get multinet for subnet with ID: "
                                + subnetId.getID());
                Enumeration keys = m_subnetOnMultinetHash.keys();
                StringBuffer ids = new StringBuffer();
                while (keys.hasMoreElements()) {
                    ids.append(((DRSubnetID) keys.nextElement()).getID()
                            + ", ");
                }
                s_logger.log(Level.ERROR,
                        "IDs for subnets in m_subnetOnMultinetHash are: "
                                + ids.toString());
            }
        }

        return multinetId;
    }

    /**
     * Gets the ID of the base submap.
     * 
     * @return The ID of the base submap.
     * @see DBDatabaseAccessInterface#getBaseSubmapID()
     */
    public synchronized DRSubmapID getBaseSubmapID() {
        return (DRSubmapID) m_baseSubmap.getId();
    }

    /**
     * Retrieves the RADIUS server configuration from the database.
     * 
     * @return The configuration details for the RADIUS server.
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getRADIUSInfo()
     */
    public synchronized DRRADIUSInfo getRADIUSInfo() {
        return m_radius;
    }

    /**
     * Retrieves the NCP-to-phone map from the database.
     * 
     * @return The NCP-to-phone map.
     * 
     * @see DBDatabaseAccessInterface#getNcpToPhoneMap()
     */
    public synchronized DRNcpToPhoneMap getNcpToPhoneMap() {
        return m_ncpToPhoneMap;
    }

    /**
     * Creates a new VLAN, given the VLAN ID.
     * 
     * @param vlanID
     *            the tag ID for this VLAN
     * @return The VLAN that was added to the database.
     * @see DBDatabaseAccessInterface#createVLAN(int)
     */
    public synchronized DRVLAN createVLAN(int vlanID) {
        DRVLAN dbVlan = new DRVLAN(vlanID);
        // Two separate numbers: vlanID is the VLAN tag, and the map ID from m_maxVLAN is the table
        // key. Nothing here rejects a tag that is already in use, so the same tag can exist under
        // several map IDs.
        dbVlan.setMapId(new DRVLANID(m_maxVLAN++));
        m_vlanHash.put(dbVlan.getMapId(), dbVlan);

        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        // Returns the stored object itself, unlike getVLAN, which returns a new one.
        return dbVlan;
    }

    /**
     * Replaces a VLAN in the database with a copy of the given VLAN.
     * 
     * @param vlan
     *            The new VLAN. The VLAN in the database with the same map ID
     *            will be replaced with a copy of this VLAN.
     * @return True if the VLAN was replaced, false if it has no map ID or no
     *         VLAN with that map ID exists.
     * 
     * @see DBDatabaseAccessInterface#setVLAN(DRVLAN)
     */
    public synchronized boolean setVLAN(DRVLAN vlan) {
        boolean found = false;
        // A VLAN without a map ID returns false without logging anything.
        if (vlan.getMapId() != null) {
            DRVLAN dbVlan = (DRVLAN) m_vlanHash.get(vlan.getMapId());
            if (dbVlan != null) {
                found = true;
                // Stores a new DRVLAN built from the argument under the existing key, so the
                // caller's object never becomes the stored one.
                DRVLAN newVlan = new DRVLAN(vlan);
                m_vlanHash.put(dbVlan.getMapId(), newVlan);
                m_hasDatabaseChanged = true;
                validateDatabaseContents();
            } else if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such VLAN, can't get it.");
            }
        }
        return found;
    }

    /**
     * Gets a VLAN from the database, given the ID of the VLAN.
     * 
     * @param vlanMapID
     *            The ID of the VLAN to return.
     * @return The requested VLAN, or null if the VLAN was not found in the
     *         database.
     * 
     * @see DBDatabaseAccessInterface#getVLAN(DRVLANID)
     */
    public synchronized DRVLAN getVLAN(DRVLANID vlanMapID) {
        DRVLAN vlan = (DRVLAN) m_vlanHash.get(vlanMapID);
        if (vlan == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such VLAN, can't get it.");
            }
            return null;
        }
        // Returns a new DRVLAN built from the stored one rather than the stored object.
        return new DRVLAN(vlan);
    }

    /**
     * Gets all of the VLANs stored in the database.
     * 
     * @return The VLANs in the database.
     * 
     * @see DBDatabaseAccessInterface#getAllVLANs()
     */
    public synchronized DRVLAN[] getAllVLANs() {
        // needs to return an array of DRVLANs
        return (DRVLAN[]) m_vlanHash.values().toArray(new DRVLAN[0]);
    }

    /**
     * Deletes a VLAN from the database.
     * 
     * @param vID
     *            the VLAN's ID
     * @return Whether the operation succeeded or not.
     * 
     * @see DBDatabaseAccessInterface#deleteVLAN(DRVLANID)
     */
    public synchronized boolean deleteVLAN(DRVLANID vID) {
        // delete from m_vlanHash
        if (m_vlanHash.get(vID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such VLAN, can't delete it.");
            }
            return false;
        } else {
            m_vlanHash.remove(vID);

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Gets the IDs for all ports on a specified unit.
     * 
     * @param unitId
     *            The unit ID.
     * @return Vector containing the IDs of all the ports on the specified unit,
     *         or null of there were no ports on that unit or it wasn't found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getPortsOnUnit(DRUnitID)
     */
    public synchronized Vector getPortsOnUnit(DRUnitID unitId) {
        // A unit whose port list is null gives null, the same as a missing unit. Only the missing
        // unit is logged. A unit with an empty port list gives an empty Vector.
        Vector portIds = null;
        DRUnitInfo unitInfo = (DRUnitInfo) m_unitHash.get(unitId);
        if (unitInfo != null) {
            Vector ports = unitInfo.getPorts();
            if (ports != null) {
                portIds = new Vector();
                for (int i = 0; i < ports.size(); i++) {
                    portIds.addElement(((DRPortInfo) ports.elementAt(i))
                            .getId());
                }

                return portIds;
            }
        } else if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                    "No such unit, can't get port details for it.");
        }

        return portIds;
    }

    /**
     * Gets the IDs for all units on a node.
     * 
     * @param nodeId
     *            The node ID.
     * @return Vector containing the IDs of all units on the node, or null if
     *         there were no units on that node or it wasn't found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getUnitsOnNode(DRNodeID)
     */
    public synchronized Vector getUnitsOnNode(DRNodeID nodeId) {
        Vector unitIds = null;
        // The node table itself may be null, and in that case the result is null with no log.
        if (m_nodeHash != null) {
            DRNodeInfo nodeInfo = (DRNodeInfo) m_nodeHash.get(nodeId);
            if (nodeInfo != null) {
                Vector units = nodeInfo.getUnits();
                if (units != null) {
                    unitIds = new Vector();
                    for (int i = 0; i < units.size(); i++) {
                        unitIds.add(((DRUnitInfo) units.get(i)).getId());
                    }

                    return unitIds;
                }
            } else if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such node, can't get unit details for it.");
            }
        }

        return unitIds;
    }

    /**
     * Gets the nodes on a subnet, given the subnet's ID.
     * 
     * @param subnet
     *            The subnet's ID
     * @return Vector of the nodes connected to the subnet, taken from a copy of
     *         the subnet's details.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getNodesOnSubnet(DRSubnetID)
     */
    public synchronized Vector getNodesOnSubnet(DRSubnetID subnet) {
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get(subnet);

        // The nodes come from a new DRSubnetInfo built from the stored entry, not from the stored
        // entry directly.
        DRSubnetInfo newSni = new DRSubnetInfo(sni);
        return newSni.getNodes();
    }

    /**
     * Gets the IDs of all the subnets in the database.
     * 
     * @return The IDs of all the subnets in the database.
     * 
     * @see DBDatabaseAccessInterface#getSubnets()
     */
    public synchronized Vector getSubnets() {
        Vector v = new Vector();
        if (m_subnetHash != null) {
            v.addAll(m_subnetHash.keySet());
        }

        return v;
    }

    /**
     * Gets the subnets for submaps. Maps each submap that has a multinet set to
     * the subnets on that multinet.
     * 
     * @param submapIDList
     *            DR ID of the submaps to get the subnet lists for
     * @return The HashMap of the IDs of those submaps to a Vector of the
     *         subnets on their multinets, or null if no submap was mapped
     * 
     * @see DBDatabaseAccessInterface#getSubnetListForSubmaps(Vector)
     */
    public synchronized HashMap getSubnetListForSubmaps(Vector submapIDList) {
        HashMap subnetMapping = new HashMap();

        Iterator submapListIter = submapIDList.iterator();
        DRSubmapID submapID;
        DRSubmapInfo submapInfo;
        DRMultinetID multinetID;
        DRMultinetInfo multinetInfo;
        Vector subnets;
        while (submapListIter.hasNext()) {
            submapID = (DRSubmapID) submapListIter.next();

            // Submap IDs that are unknown, or whose submap has no multinet, are left out of the
            // result.
            submapInfo = (DRSubmapInfo) m_submapHash.get(submapID);
            if (submapInfo != null) {
                // only do this if it has a multinet set
                multinetID = submapInfo.getMultinet();
                if (multinetID != null) {
                    multinetInfo = (DRMultinetInfo) m_multinetHash
                            .get(multinetID);
                    subnets = multinetInfo.getSubnets();

                    subnetMapping.put(submapID, subnets);
                }
            }
        }

        // An empty mapping is returned as null, so callers must test for null rather than for an
        // empty map.
        if (subnetMapping.size() == 0) {
            subnetMapping = null;
        }
        return subnetMapping;
    }

    /**
     * Gets the IDs of all links in the database.
     * 
     * @return All the IDs of all links in the database, or null if there is no
     *         link table.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getLinks()
     */
    public synchronized List getLinks() {
        // Null means there is no link table. An existing but empty table gives an empty list.
        List linkList = null;
        if (m_linkHash != null) {
            linkList = new ArrayList(m_linkHash.size());
            Enumeration linkEnum = m_linkHash.keys();
            while (linkEnum.hasMoreElements()) {
                linkList.add(linkEnum.nextElement());
            }
        }

        return linkList;
    }

    /**
     * Gets all links contained in the database.
     * 
     * @return Vector containing the details of all links contained in the
     *         database, empty if no links were found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getAllLinkInfos()
     */
    public synchronized Vector getAllLinkInfos() {
        Vector allLinks = new Vector();
        if (m_linkHash != null) {
            Enumeration enumerator = m_linkHash.elements();

            DRLinkInfo linkInfo, newLinkInfo;
            while (enumerator.hasMoreElements()) {
                linkInfo = (DRLinkInfo) enumerator.nextElement();
                // Each entry is read again through getLink, so the result holds what getLink
                // returns. The lock is reentrant, so calling a synchronized method here cannot
                // deadlock.
                newLinkInfo = getLink((DRLinkID) linkInfo.getId());
                allLinks.addElement(newLinkInfo);
            }
        }

        return allLinks;
    }

    /**
     * Gets the IDs of all multinets in the database.
     * 
     * @return The IDs of all the multinets in the database.
     * 
     * @see DBDatabaseAccessInterface#getMultinets()
     */
    public synchronized Vector getMultinets() {
        Vector v = new Vector();
        Enumeration enumeration = m_multinetHash.keys();
        while (enumeration.hasMoreElements()) {
            v.addElement(enumeration.nextElement());
        }

        return v;
    }

    /**
     * Gets copies of the subnets on a multinet.
     * 
     * @param mnID
     *            The ID of the multinet for which to find subnets.
     * @return The subnets on the multinet, or null if the multinet wasn't
     *         found.
     * 
     * @see DBDatabaseAccessInterface#getSubnetsOnMultinet(DRMultinetID)
     */
    public synchronized Vector getSubnetsOnMultinet(DRMultinetID mnID) {
        Vector v = null;
        if (mnID != null) {
            DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
            if (mni != null) {
                v = new Vector();
                Vector subnets = mni.getSubnets();
                if (subnets != null) {
                    for (int i = 0; i < subnets.size(); i++) {
                        // Each subnet is wrapped in a new DRSubnetInfo built with false, so the
                        // returned Vector is not the multinet's own list.
                        v.addElement(new DRSubnetInfo((DRSubnetInfo) subnets
                                .get(i), false));
                    }
                }
            }
        }
        return v;
    }

    /**
     * Gets all of the map items on the specified submap.
     * 
     * @param submap
     *            The submap ID.
     * @return A vector containing all of the map items on the submap, or null
     *         if the submap wasn't found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getMapItemsOnSubmap(DRSubmapID)
     */
    public synchronized Vector getMapItemsOnSubmap(DRSubmapID submap) {
        DRSubmapInfo submi = (DRSubmapInfo) m_submapHash.get(submap);
        Vector ret;
        if (submi != null) {
            DRSubmapInfo newSubmi = new DRSubmapInfo(submi);
            ret = newSubmi.getMapItems();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Accepts a vector of DRMapItems and passes each of them to setMapItem.
     * 
     * @param mis Vector of DRMapItemInfos to add to database
     * @return true if each of them succeeded, false if any error occurred.
     * 
     * @see DBDatabaseAccessInterface#setMapItems(Vector)
     */
    public boolean setMapItems(Vector mis) {
        // Not synchronized as a whole, so each setMapItem call takes the lock on its own. A
        // failure does not stop the loop: the rest are still applied and the result is false.
        boolean retVal = true;
        if (mis != null) {
            for (int i = 0; i < mis.size(); i++) {
                DRMapItemInfo mi = (DRMapItemInfo) mis.elementAt(i);
                boolean b = setMapItem(mi);
                if (b == false) {
                    retVal = false;
                }
            }
        } else {
            retVal = false;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Null vector passed to setMapItems(Vector).");
            }
        }
        return retVal;
    }

    /**
     * Method which deletes multiple items at one time. Also sends out one sink
     * for the entire group of removals.
     * 
     * @param miIDs
     *            The IDs of the map items to delete
     * @return True if anything was deleted, false otherwise.
     * 
     * @see DBDatabaseAccessInterface#deleteItems(java.util.List)
     */
    public synchronized boolean deleteItems(final List miIDs) {
        // Returns true only if at least one item was actually removed. Unknown IDs in the list are
        // passed on to removeItemFromTables and simply add nothing.
        boolean retVal = false;
        if (miIDs != null) {
            // Collects everything the removal methods delete, so it can all
            // be sent out at once afterwards.
            // Clouds which may need their representation updated; they are
            // updated once, after all the deletions.
            final Vector deletionList = new Vector();
            Set cloudsNeedingUpdated = new HashSet();

            Iterator idIter = miIDs.iterator();
            DRItemID miID;
            while (idIter.hasNext()) {
                miID = (DRItemID) idIter.next();
                // Passes false and one shared set of clouds, so the clouds touched by every
                // removal are updated once, after the loop.
                removeItemFromTables(miID, deletionList, false, cloudsNeedingUpdated);
            }

            // Now that all the deletions have been performed, we send out the
            // vector of deleted items.
            updateCloudsAfterMapChanges(cloudsNeedingUpdated);
            if (deletionList.size() > 0) {
                if (m_sendItemChangeSinks == true) {
                    // deletionList is final so the anonymous command can reach it. The whole batch
                    // goes out in a single itemsRemoved call.
                    new CMCommand() {
                        public void runCommand() {
                            m_itemChangeMux.itemsRemoved(deletionList);
                        }
                    }.execute();
                }
                retVal = true;
            }
        } else {
            retVal = false;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Null list passed to deleteItems(List).");
            }
        }
        return retVal;
    }

    /**
     * Method which deletes multiple links at one time. Also sends out one sink
     * for the entire group of removals.
     * 
     * @param linkIDs
     *            The IDs of the links to delete
     * @return Whether all the deletions succeeded or not.
     * 
     * @see DBDatabaseAccessInterface#deleteLinks(List)
     */
    public boolean deleteLinks(final List linkIDs) {
        boolean retVal = true;
        if (linkIDs != null) {
            // Collects the links removed, so they can all be sent out at
            // once afterwards.
            // Clouds which may need their representation updated; they are
            // updated once, after all the deletions.
            final Vector deletionList = new Vector(linkIDs.size());
            Set cloudsNeedingUpdated = new HashSet();

            Iterator linkIter = linkIDs.iterator();
            DRLinkID currentLink;
            while (linkIter.hasNext()) {
                currentLink = (DRLinkID) linkIter.next();
                removeLinkFromTables(currentLink, deletionList, false, cloudsNeedingUpdated);
            }

            // Now that all the deletions have been performed, we send out the
            // vector of deleted links.
            updateCloudsAfterMapChanges(cloudsNeedingUpdated);
            // Counts as success only when every requested ID added exactly one entry. An unknown
            // or repeated ID makes the counts differ. The links that were removed stay removed,
            // but no removal notification is sent for any of them.
            if (deletionList.size() == linkIDs.size()) {
                if (m_sendItemChangeSinks == true) {
                    new CMCommand() {
                        public void runCommand() {
                            m_itemChangeMux.itemsRemoved(deletionList);
                        }
                    }.execute();
                }
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Null vector passed to deleteLinks(Vector).");
            }
        }
        return retVal;
    }

    /*
     * Registration Methods
     */
    public boolean registerAsDiscoSink() {
        // Always returns true. Notifications are delivered on the controller's system queue.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Register for DYDiscoveryDataSink notifications.
        cf.registerSink(this, "DYDiscoveryDataSink", CRController.getController()
                .getSystemQueue());

        return true;
    }

    public boolean unregisterAsDiscoSink() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Unregister from DYDiscoveryDataSink notifications.
        cf.unregisterSink(this, "DYDiscoveryDataSink");

        return true;
    }

    /**
     * Register this as a topo sink to the component Factory.
     * 
     * @return true if registered correctly
     */
    public synchronized boolean registerAsTopoSink() {
        // Always returns true. Topology notifications arrive on the controller's system queue.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Register for TPDataSink notifications.
        cf.registerSink(this, "TPDataSink", CRController.getController()
                .getSystemQueue());

        return true;
    }

    /**
     * Unregister this as a topo sink to the component factory.
     * 
     * @return true if unregistered correctly
     */
    public synchronized boolean unregisterAsTopoSink() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Unregister from TPDataSink notifications.
        cf.unregisterSink(this, "TPDataSink");

        return true;
    }

    /**
     * Registers this object as a Health Sink.
     * 
     * @see HealthSinkIfc#registerAsHealthSink()
     */
    public synchronized boolean registerAsHealthSink() {
        // Always returns true. Health notifications arrive on the controller's system queue.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Register for HealthSinkMultiplexer notifications.
        cf.registerSink(this, "HealthSinkMultiplexer", CRController
                .getController().getSystemQueue());

        return true;
    }


	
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
			
		switch(itemID.getType())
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


	/**
	 * Collect the core nodes on the given subnets and the links between them
	 * and their neighbors. core nodes are the most interesting nodes to
	 * monitor latency. <br>
	 * <ul>
	 * <li/> layer 2 switch/bridges
	 * <li/> Layer 3 routers <li/> RADIUS authentication servers
	 * </ul>
	 * 
	 * @param subnets
	 *            Vector of DRSubnetInfo objects.
	 * @return A vector of DRNodeID objects of the core nodes, followed by
	 *         DRLinkID objects which represent links to and from core nodes.
	 */
	public synchronized Vector getCoreLinksAndNodes(Vector subnets) {
		Hashtable coreHash = new Hashtable();
		for (int i = 0; i < subnets.size(); i++) {
			DRSubnetInfo subnet1 = (DRSubnetInfo) subnets.elementAt(i);
			// because the Ids are equivalent, but not the objects themselves
			// we have to get the subnet from the
			// local database.
			Iterator subnetIter = m_subnetHash.values().iterator();
			while (subnetIter.hasNext()) {
				DRSubnetInfo subnet2 = (DRSubnetInfo) subnetIter.next();
				// A subnet is matched by IP address and mask. The break takes only the first
				// stored match for each given subnet, and coreHash keeps a node found on several
				// subnets only once.
				if (subnet1.getIpAddress().equals(subnet2.getIpAddress())
						&& subnet1.getSubnetMask().equals(
								subnet2.getSubnetMask())) {
					Vector nodes = subnet2.getNodes();
					if (nodes != null) {
						for (int k = 0; k < nodes.size(); k++) {
							DRNodeInfo nodeInfo = (DRNodeInfo) nodes
									.elementAt(k);
							DRNodeID nodeId = (DRNodeID) nodeInfo.getId();
							if (isCoreNode(nodeId)) {
								coreHash.put(nodeId, nodeInfo);
							}
						}
					}
					break;
				}
			}
		}

		// now we have a hashtable of all the core nodes on the given subnets.
		// go through links of map items and find 1 hop neighbors.
		Vector coreIds = new Vector();
		// The result vector holds node ids first and link ids after them. The node order follows
		// Hashtable key order, so it is not stable between calls.
		Enumeration eCoreHash = coreHash.keys();
		while (eCoreHash.hasMoreElements()) {
			coreIds.addElement(eCoreHash.nextElement());
		}

		Hashtable linkHash = new Hashtable();
		if (coreIds.size() > 0) {
			// This map is built once per call and lists every link under both of its ends.
			Hashtable linksOnMapItems = getLinksOnMapItems();
			int numCoreNodes = coreIds.size();
			// first get 1 hop links.
			for (int i = 0; i < numCoreNodes; i++) {
				Vector nodeLinkIds = (Vector) linksOnMapItems.get(coreIds
						.elementAt(i));
				if (nodeLinkIds != null) {
					for (int j = 0; j < nodeLinkIds.size(); j++) {
						DRLinkID linkId = (DRLinkID) nodeLinkIds.elementAt(j);
						// A link reached from two core nodes goes straight into the result and is
						// removed from linkHash. The cloud search below then sees only links with
						// one core end. For example, if core nodes A and B share L1, L1 is added
						// here. If A also has L2 to a type 5 item whose link L3 reaches a subnet
						// node, the result is [A, B, L2, L1] or [B, A, L2, L1].
						if (linkHash.containsKey(linkId)) {
							// we have two nodes on this link,
							// which means that it should be
							// in the list, no use putting it again.
							coreIds.addElement(linkId);
							linkHash.remove(linkId);
						} else {
							linkHash.put(linkId, m_linkHash.get(linkId));
						}
					}
				}
			}

			// now go through each link, and get links
			// from non-core nodes that are connected
			// to core links.
			Enumeration eLinkIds = linkHash.keys();
			// Each remaining link is added at most once: the labelled continue leaves the nested
			// loops on the first match. A link with one core end and no type 5 end is never
			// returned.
			l2: while (eLinkIds.hasMoreElements()) {
				DRLinkID linkId = (DRLinkID) eLinkIds.nextElement();
				DRLinkInfo linkInfo = (DRLinkInfo) linkHash.get(linkId);
				// we need to find a cloud that is
				// attached to this link.
				DRMapItemID mapItemId = linkInfo.getConnection1()
						.getMapItemID();
				if (mapItemId.getType() != 5) {
					mapItemId = linkInfo.getConnection2().getMapItemID();
					if (mapItemId.getType() != 5) {
						mapItemId = null;
					}
				}

				if (mapItemId != null) {
					// get the list of links on this cloud.
					Vector cloudLinkIds = (Vector) linksOnMapItems
							.get(mapItemId);
					if (cloudLinkIds != null) {
						for (int i = 0; i < cloudLinkIds.size(); i++) {
							DRLinkID nextLinkId = (DRLinkID) cloudLinkIds
									.elementAt(i);
							if (nextLinkId.equals(linkId)) {
								continue;
							} else {
								linkInfo = (DRLinkInfo) m_linkHash
										.get(nextLinkId);
								// now we need to find out if the other end
								// is also in the one of the given subnets.
								mapItemId = linkInfo.getConnection1()
										.getMapItemID();
								// Only type 1 ends are followed to m_nodeOnSubnetsHash. Links from
								// the type 5 item to other type 5 items are skipped.
								if (mapItemId.getType() != 1) {
									mapItemId = linkInfo.getConnection2()
											.getMapItemID();
									if (mapItemId.getType() != 1) {
										continue;
									}
								}
								Vector subnetIds = (Vector) m_nodeOnSubnetsHash
										.get(mapItemId);
								if (subnetIds != null) {
									for (int j = 0; j < subnetIds.size(); j++) {
										DRSubnetID subnetId = (DRSubnetID) subnetIds
												.elementAt(j);
										for (int k = 0; k < subnets.size(); k++) {
											DRSubnetInfo subnet = (DRSubnetInfo) subnets
													.elementAt(k);
											// This compares subnet ids rather than DRSubnetInfo
											// objects, because the caller's subnet objects need
											// not be the ones held in m_subnetHash.
											if (subnetId.equals(getSubnetID(subnet))) {
												coreIds.addElement(linkId);
												continue l2;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return coreIds;
	}

	public synchronized Vector getCoreNodes() {
		Vector coreIds = new Vector();
		Iterator subnetIter = m_subnetHash.values().iterator();
		while (subnetIter.hasNext()) {
			DRSubnetInfo subnet = (DRSubnetInfo) subnetIter.next();
			Vector nodes = subnet.getNodes();
			if (nodes != null) {
				for (int k = 0; k < nodes.size(); k++) {
					DRNodeInfo nodeInfo = (DRNodeInfo) nodes.elementAt(k);
					DRNodeID nodeId = (DRNodeID) nodeInfo.getId();
					if (isCoreNode(nodeId)) {
						// A node on several subnets is reported once. The contains check scans the
						// whole vector, so the cost grows with the square of the number of core
						// nodes.
						if (!coreIds.contains(nodeId)){
							coreIds.addElement(nodeId);
						}
					}
				}
			}
		}
		return coreIds;
	}

	/**
	 * Determine whether a node is a core node. core nodes are the most
	 * interesting nodes to monitor latency. core nodes are:
	 * <ul>
	 * <li/> layer 2 switch/bridges
	 * <li/> Layer 3 routers <li/> RADIUS authentication servers
	 * </ul>
	 * 
	 * @param subnets
	 *            Vector of DRSubnetInfo objects.
	 * @return A vector of DRNodeID objects which represent nodes that are core
	 *         nodes in the network.
	 */
	public synchronized Vector getCoreNodes(Vector subnets) {
		Vector coreIds = new Vector();
		Iterator iter = subnets.iterator();
		while (iter.hasNext()) {
			DRSubnetInfo subnet = (DRSubnetInfo) iter.next();
			Iterator subnetIter = m_subnetHash.values().iterator();
			while (subnetIter.hasNext()) {
				DRSubnetInfo subnet2 = (DRSubnetInfo) subnetIter.next();
				if (subnet.getIpAddress().equals(subnet2.getIpAddress())
						&& subnet.getSubnetMask().equals(
								subnet2.getSubnetMask())) {
					Vector nodes = subnet2.getNodes();
					if (nodes != null) {
						Iterator nodeIter = nodes.iterator();
						while (nodeIter.hasNext()) {
							DRNodeInfo nodeInfo = (DRNodeInfo) nodeIter.next();
							DRNodeID nodeID = (DRNodeID) nodeInfo.getId();
							if (isCoreNode(nodeID)) {
								if (!coreIds.contains(nodeID)) {
									coreIds.addElement(nodeID);
								}
							}
						}
					}
				}
			}
		}
		return coreIds;
	}

	/**
	 * Test whether a DRNodeID represents a network node that routes packets.
	 * 
	 * @param nodeId
	 *            A DRNodeID object.
	 * @return boolean, true if the node is a layer 3 routing device.
	 */
	public synchronized boolean isRoutingDevice(DRNodeID nodeId) {
		boolean bRoutingDevice = false;
		// The id must be in m_nodeHash. A missing id makes getCapabilities fail on null.
		DRNodeInfo nodeInfo = (DRNodeInfo) m_nodeHash.get(nodeId);
		if ((nodeInfo.getCapabilities() & DRNodeInfo.ROUTING) == DRNodeInfo.ROUTING) {
			bRoutingDevice = true;
		}
		return bRoutingDevice;
	}

	/**
	 * Determine whether a node is a core node. core nodes are the most
	 * interesting nodes to monitor latency. core nodes are:
	 * <ul>
	 * <li/> layer 2 switch/bridges
	 * <li/> Layer 3 routers <li/> RADIUS authentication servers
	 * </ul>
	 * 
	 * @param nodeId
	 *            A valid node id in the database
	 * @return boolean, true if the node is a core node.
	 */
	public synchronized boolean isCoreNode(DRNodeID nodeId) {
		boolean bCoreNode = false;
		// An id that is not in m_nodeHash gives false rather than an error.
		DRNodeInfo nodeInfo = (DRNodeInfo) m_nodeHash.get(nodeId);
		if (nodeInfo != null) {
			int capabilities = nodeInfo.getCapabilities();
			// core nodes are layer 3 routers
			if ((capabilities & DRNodeInfo.ROUTING) == DRNodeInfo.ROUTING) {
				bCoreNode = true;
			} else {
				// if it is managed and it is not an end device, its a core node
				DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
				if (mgmtInfo != null) {
					int family = nodeInfo.getFamily();
					// Families 6, 7 and 14 are excluded only for managed nodes.
					if ((family != 6)
							&& (family != 7)
							&& (family != 14)) {
						// any manage device not listed above is a core node.
						bCoreNode = true;
					}
				}
				// if not managed it is an end device by default,
				// unless its sysObjectID looks like a switch/bridge type
				// device.
				else {
					String sysObjectID = nodeInfo.getSysObjectID();
					// sysObjectID is only consulted for nodes without DRMgmtInfo. Its first
					// character must not be '0' and its second must be '.'.
					if (sysObjectID != null && sysObjectID.charAt(0) != '0'
							&& sysObjectID.charAt(1) == '.') {
						// the first char must not be 0 and the second a '.'
						bCoreNode = true;
					}
				}
				// finally if test whether it is a radius server
				if (!bCoreNode && nodeInfo.getIpAddressAt(0) != null) {
					bCoreNode = m_radius.isServer(nodeInfo.getIpAddressAt(0)
							.toString());
				}
			}
		}
		return bCoreNode;
	}

	/**
	 * Determine whether a link is a core link. core links are defined as links
	 * from one core node to another, or from a core node to a cloud.
	 * 
	 * @param linkId
	 *            A valid link id in the database
	 * @return boolean, true if the link is a core link.
	 */
	public synchronized boolean isCoreLink(DRLinkID linkId) {
		boolean bCoreLink = false;
		DRLinkInfo linkInfo = (DRLinkInfo) m_linkHash.get(linkId);
		if (linkInfo != null) {
			DRConnectionInfo conn1 = linkInfo.getConnection1();
			DRMapItemID mapItemid1 = conn1.getMapItemID();

			DRConnectionInfo conn2 = linkInfo.getConnection2();
			DRMapItemID mapItemid2 = conn2.getMapItemID();

			boolean bConn1ToCoreNode = false;
			// Only type 1 ends are cast to DRNodeID and tested. A link is core when both ends are
			// core nodes, or when one end is a core node and the other is type 5. Two type 5 ends
			// never make a core link.
			if (mapItemid1.getType() == 1) {
				bConn1ToCoreNode = isCoreNode((DRNodeID) mapItemid1);
			}
			boolean bConn2ToCoreNode = false;
			if (mapItemid2.getType() == 1) {
				bConn2ToCoreNode = isCoreNode((DRNodeID) mapItemid2);
			}
			if (bConn1ToCoreNode) {
				if (bConn2ToCoreNode
						|| mapItemid2.getType() == 5) {
					bCoreLink = true;
				}
			} else if (bConn2ToCoreNode) {
				if (mapItemid1.getType() == 5) {
					bCoreLink = true;
				}
			}
		}
		return bCoreLink;
	}

	/**
	 * This method is not synchronized itself. It is only called from getCoreLinksAndNodes, which
	 * already holds the lock, so m_linkHash cannot change while it is read. A link whose two ends
	 * share one map item id is listed twice under it.
	 */
	private Hashtable getLinksOnMapItems() {
		Hashtable linksOnMapItems = new Hashtable();
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo linkInfo = (DRLinkInfo) linkIter.next();
			DRConnectionInfo[] connInfo = new DRConnectionInfo[2];
			connInfo[0] = linkInfo.getConnection1();
			connInfo[1] = linkInfo.getConnection2();
			for (int j = 0; j < connInfo.length; j++) {
				DRMapItemID mapItemId = connInfo[j].getMapItemID();
				Vector linksOnNode = (Vector) linksOnMapItems.get(mapItemId);
				if (linksOnNode == null) {
					linksOnNode = new Vector();
					linksOnMapItems.put(mapItemId, linksOnNode);
				}
				linksOnNode.addElement(linkInfo.getId());
			}
		}
		return linksOnMapItems;
	}

	public synchronized boolean isAttachedToLink(DRPortID portId) {
		boolean bResult = false;
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo link = (DRLinkInfo) linkIter.next();
			DRConnectionInfo conn1 = link.getConnection1();
			DRConnectionInfo conn2 = link.getConnection2();
			// Link ends without a port id are skipped, so they never match.
			if (conn1.getPortID() != null && conn1.getPortID().equals(portId)) {
				bResult = true;
				break;
			}
			if (conn2.getPortID() != null && conn2.getPortID().equals(portId)) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * This returns the first link in Hashtable iteration order, or null when no end uses the port.
	 */
	public synchronized DRLinkID getLinkOfPort(DRPortID port) {
		DRLinkID linkId = null;
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo link = (DRLinkInfo) linkIter.next();
			DRConnectionInfo conn1 = link.getConnection1();
			DRConnectionInfo conn2 = link.getConnection2();
			if ((conn1.getPortID() != null && conn1.getPortID().equals(port))
					|| (conn2.getPortID() != null && conn2.getPortID().equals(
							port))) {
				linkId = (DRLinkID) link.getId();
				break;
			}
		}
		return linkId;
	}

	public synchronized DRNodeInfo getNodeOfPort(DRPortID port) {
		DRNodeInfo ret = null;
		// The lookup goes port to unit, then unit to node. A missing entry at any step gives null.
		DRUnitID unit = (DRUnitID) m_portToUnitIDHash.get(port);
		if (unit != null) {
			Object nodeId = m_unitToNodeIDHash.get(unit);
			if (nodeId != null) {
				ret = (DRNodeInfo) m_nodeHash.get(nodeId);
			}
		}
		return ret;
	}

	public synchronized DRNodeID getNodeOfUnit(DRUnitID unit) {
		DRNodeID nodeId = null;
		if (unit != null) {
			nodeId = (DRNodeID) m_unitToNodeIDHash.get(unit);
		}
		return nodeId;
	}

	public synchronized DRUnitID getUnitOfPort(DRPortID port) {
		DRUnitID unit = null;
		if (port != null) {
			unit = (DRUnitID) m_portToUnitIDHash.get(port);
		}
		return unit;
	}

	public synchronized Vector getPortsInTrunk(DRNodeID nodeId, DRPortID portId) {
		Vector portVect = new Vector();
		DRPortInfo port = getPort(portId);
		// A trunk id of -1 means no aggregation, and only the given port is returned. Otherwise
		// every port on the node with the same trunk id is returned, the given one included. For
		// example, ports with trunk ids 3, 3 and -1 give the two ports with id 3.
		if (port.getTrunkID() == -1) {
			portVect.addElement(portId);
		} else {
			Vector units = getUnitsOnNode(nodeId);
			for (int i = 0; units != null && i < units.size(); i++) {
				Vector ports = getPortsOnUnit((DRUnitID) units.elementAt(i));
				for (int j = 0; ports != null && j < ports.size(); j++) {
					DRPortInfo currPort = getPort((DRPortID) ports.elementAt(j));
					if (currPort.getTrunkID() == port.getTrunkID()) {
						portVect.addElement(currPort.getId());
					}
				}
			}
		}
		return portVect;
	}

	/**
	 * Get the link that is attached to a port on a node.
	 * 
	 * @param nodeId
	 *            A DRNodeID object.
	 * @param ifIndex
	 *            The ifIndex of the port on that node.
	 * @return A DRLinkInfo object, or null if no such link exists.
	 */
	public synchronized DRLinkInfo getLinkToDevice(DRNodeID nodeId, int ifIndex) {
		for (Iterator i = m_linkHash.values().iterator(); i.hasNext();) {
			DRLinkInfo li = (DRLinkInfo) i.next();

			// Only the first matching end is tested. If connection1 is the node, connection2 is
			// not checked for this link.
			if (li.getConnection1().getMapItemID().equals(nodeId)) {
				if (portMatches(li.getConnection1().getPortID(), ifIndex)) {
					return li;
				}
			} else if (li.getConnection2().getMapItemID().equals(nodeId)) {
				if (portMatches(li.getConnection2().getPortID(), ifIndex)) {
					return li;
				}
			}
		}
		return null;
	}

	/**
	 * This returns link ids. getLinksToMapItem returns the DRLinkInfo objects instead.
	 */
	public synchronized Vector getLinksToDevice(DRMapItemID mapItemId) {
		Vector linkVect = new Vector();
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo link = (DRLinkInfo) linkIter.next();
			DRConnectionInfo conn1 = link.getConnection1();
			DRConnectionInfo conn2 = link.getConnection2();
			if (conn1.getMapItemID().equals(mapItemId)
					|| conn2.getMapItemID().equals(mapItemId)) {
				linkVect.addElement(link.getId());
			}
		}
		return linkVect;
	}

	/**
	 * For information purposes: get the links attached to a mapitem
	 * 
	 * @param mapItemId
	 *            Id of mapitem
	 * @return A the vector of Link information describing what links are
	 *         attached to a mapitem
	 */

	public synchronized Vector getLinksToMapItem(DRMapItemID mapItemId) {
		Vector links = new Vector();
		// A null link table gives an empty vector, not null.
		if (m_linkHash != null) {
			Iterator linkIterator = m_linkHash.values().iterator();
			while (linkIterator.hasNext()) {
				DRLinkInfo linkInfo = (DRLinkInfo) linkIterator.next();
				DRConnectionInfo conn1 = linkInfo.getConnection1();
				DRConnectionInfo conn2 = linkInfo.getConnection2();
				if (conn1.getMapItemID().equals(mapItemId)
						|| conn2.getMapItemID().equals(mapItemId)) {
					links.addElement(linkInfo);
				}
			}
			return links;
		} else
			return links;
	}

	/**
	 * This does the same two-step lookup as getNodeOfPort but returns the id, and gives null for a
	 * null port.
	 */
	public synchronized DRMapItemID getDeviceOfPort(DRPortID port) {
		DRMapItemID itemID = null;
		if (port != null) {
			DRUnitID unit = (DRUnitID) m_portToUnitIDHash.get(port);
			if (unit != null) {
				itemID = (DRMapItemID) m_unitToNodeIDHash.get(unit);
			}
		}
		return itemID;
	}

	public void updateWirelessClientCount(final DRNodeID nodeID,
			final int wirelessClientCount) {
		// The parameters are final so the anonymous command can capture them. This method takes no
		// lock, and the change is passed to the mux through the command.
		new CMCommand() {
			public void runCommand() {
				m_itemChangeMux.wirelessClientCountChanged(nodeID,
						wirelessClientCount);
			}
		}.execute();
	}

	/**
	 * Get information about the version of data in this database.
	 * 
	 * @return A DRVersionInfo object.
	 */
	public synchronized DRVersionInfo getVersionInfo() {
		return m_versionInfo;
	}

	public synchronized DRPortAggregationInfo getPortAggregationForPort(
			DRPortID portId) {
		// The port must be known and must belong to a node in m_nodeHash, or getPort or
		// getNodeOfPort returns null and the next call fails.
		int portAggIfIndex = getPort(portId).getTrunkID();
		if (portAggIfIndex == -1)
			return null;
		int portAggId = getPort(portId).getTrunkID();
		String portAggNumber = getPort(portId).getTrunkNumber();
		DRPortAggregationInfo portAgg = new DRPortAggregationInfo(portAggId,
				portAggNumber);

		DRNodeInfo node = getNodeOfPort(portId);
		Vector units = node.getUnits();
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				Vector ports = ((DRUnitInfo) units.elementAt(i)).getPorts();
				if (ports != null) {
					for (int j = 0; j < ports.size(); j++) {
						DRPortInfo port = (DRPortInfo) ports.elementAt(j);
						if (port.getTrunkID() == portAggIfIndex){	
							portAgg.addPort(port);
							DRLinkID linkId = getLinkOfPort((DRPortID) port.getId());
							if (linkId != null) { 
								// Each member port that has a link replaces the aggregation's
								// link, so the last such port in unit and port order decides it.
								portAgg.setLink(getLink(linkId));
							}
						}
					}
				}
			}
		}
		// An aggregation with no ports is reported as null.
		if(portAgg.getPorts() != null)
			return portAgg;
		else
			return null;
	}

	public synchronized DRPortAggregationInfo[] getPortAggregationsOnNode(
			DRNodeID nodeId) {
		Vector portAggregations = new Vector();
		DRNodeInfo node = getNodeInfo(nodeId);
		// An unknown node gives an empty array rather than null.
		Vector units = node == null ? null : node.getUnits();
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				Vector ports = ((DRUnitInfo) units.elementAt(i)).getPorts();
				if (ports != null) {
					for (int j = 0; j < ports.size(); j++) {
						DRPortInfo port = (DRPortInfo) ports.elementAt(j);
						int trunkIfIndex = port.getTrunkID();
						String trunkNumber = port.getTrunkNumber();
						if (trunkIfIndex != -1) {
							boolean foundAgg = false;
							DRPortAggregationInfo portAgg;
							// Aggregations are grouped by trunk id and kept in first-seen order.
							// The link is set from the last member port that has one.
							for (int k = 0; (k < portAggregations.size())
									&& !foundAgg; k++) {
								portAgg = (DRPortAggregationInfo) portAggregations
										.elementAt(k);
								if (portAgg.getTrunkId() == trunkIfIndex) {
									foundAgg = true;
									portAgg.addPort(port);
									DRLinkID linkId = getLinkOfPort((DRPortID) port
											.getId());
									if (linkId != null) { 
										portAgg.setLink(getLink(linkId));
									}
									portAggregations.setElementAt(portAgg, k);
								}
							}
							if (!foundAgg) {
								portAgg = new DRPortAggregationInfo(
										trunkIfIndex, trunkNumber);
								portAgg.addPort(port);
								DRLinkID linkId = getLinkOfPort((DRPortID) port
										.getId());
								if (linkId != null) { 
									portAgg.setLink(getLink(linkId));
								}
								portAggregations.addElement(portAgg);
							}
						}
					}
				}
			}
		}
		return (DRPortAggregationInfo[]) portAggregations
				.toArray(new DRPortAggregationInfo[0]);
	}


  /*
   * Class that defines an exception for invalid database states. An invalid database state is defined as the result
   * of a referential integrity failure. For example, this occurs when a data object is added to a parent data object
   * and the parent data object never gets added to the database.
   */
  public static class DBDatabaseInvalidException extends RuntimeException {
    /**
     * Holds the database whose contents failed a referential-integrity check. The exception
     * carries no message.
     */
    private final DBDatabaseAccess m_database;

    public DBDatabaseInvalidException(DBDatabaseAccess database) {
      m_database = database;
    }
  }

  /**
   * Get the MapItem connected to the given Port
   */
  public synchronized DRMapItemInfo getMapItemConnectedToPort(DRPortID portId) {
    DRMapItemInfo mapItem = null;
    DRLinkID linkId = getLinkOfPort(portId);

    if (linkId != null) {
      DRLinkInfo link = getLink(linkId);
      DRMapItemID mapItemId = null;

      // The port's own end is matched, and the item on the opposite end is returned. A port that
      // has no link, or that is on neither end of its link, yields null. The link ID from
      // getLinkOfPort must resolve to a link, or this line throws NullPointerException.
      if (portId.equals(link.getConnection1().getPortID())) {
        mapItemId = link.getConnection2().getMapItemID();
      } else if (portId.equals(link.getConnection2().getPortID())) {
        mapItemId = link.getConnection1().getMapItemID();
      } else {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "Port not found on link");
        }
      }

      if (mapItemId != null) {
        mapItem = getMapItem(mapItemId);
      }
    }

    return mapItem;
  }

  //---------------------------------------
  // BLOB SUPPORT
  //---------------------------------------

  /**
   * Set a blob value associated with an item (Node, Link or VPN)
   */
  public synchronized boolean setBlob(DRItemID itemID, Serializable blob) {
    // True means only that both arguments were non-null. An item of any other type is logged and
    // not stored, yet the call still returns true.
    boolean rc = false;
    if ((itemID != null) && (blob != null)) {
      int idType = itemID.getType();
      switch (idType) {
        case 1:
        case 2:
        // Keep these accepted type codes the same as the ones in getBlob. Otherwise a blob could
        // be stored under an item that getBlob then refuses to read.
        case 9:
          m_blobHash.put(itemID, blob);
          break;
        default:
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "SetBlob passed an ItemID that is not a NODE, LINK or VPN.");
          }
          break;
      }
      rc = true;
    } else {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "SetBlob passed a null reference.");
      }
    }
    return rc;
  }

  //used to associate named blobs with dbs

  public synchronized boolean setNamedBlob(String blobName,
      Serializable blob) {
    if (blobName == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "setNamedBlob passed a null reference.");
      }
      return false;
    }
    if (m_blobHash.containsKey(blobName)) {
      m_blobHash.remove(blobName);
    }
    // Hashtable rejects null values, so a null blob throws NullPointerException here instead of
    // returning false. Named blobs share m_blobHash with item blobs. They are told apart only by
    // key class: String here, DRItemID there.
    m_blobHash.put(blobName, blob);
    return true;
  }

  public synchronized boolean setNamedBlob(String blobName,
      Serializable blob,
      boolean userChange) {
    boolean ret = setNamedBlob(blobName, blob);
    if (ret) {
      if (userChange) {
        // The change flag is only raised for a successful store that the caller marks as a user
        // change.
        m_hasDatabaseChanged = true;
      }
    }
    return ret;
  }

  public synchronized Serializable getNamedBlob(String blobName) {
    Serializable blob = null;
    if (m_blobHash != null) {
      if (blobName == null) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "GetBlob passed a null reference.");
        }
        return null;
      }
      blob = (Serializable) m_blobHash.get(blobName);
    }
    return blob;
  }

  /**
   * Get the blob value associated with an item (Node, Link or VPN)
   */
  public synchronized Serializable getBlob(DRItemID itemID) {
    if (itemID == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "GetBlob passed a null reference.");
      }
      return null;
    }

    int idType = itemID.getType();
    java.lang.Object blob = null;
    switch (idType) {
      case 1:
      case 2:
      case 9:
        blob = m_blobHash.get(itemID);
        break;
      default:
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "SetBlob passed an ItemID that is not a NODE, LINK or VPN.");
        }
        break;
    }

    return (Serializable) blob;
  }

  private synchronized void removeBlobs(Class blobKeyClass) {
    // iterate over a "copy" of the key set so we can safely remove elements
    // from underlying blob hashtable.
    Set keySet = new HashSet(m_blobHash.keySet());
    Iterator blobKeyIter = keySet.iterator();
    while (blobKeyIter.hasNext()) {
      java.lang.Object blobKey = blobKeyIter.next();
      if (blobKeyClass.isInstance(blobKey)) {
        m_blobHash.remove(blobKey);
      }
    }
  }

  /**
   * Get the blobs saved with keys of the specified class
   */
  public synchronized Hashtable getBlobs(Class blobKeyClass) {
    Hashtable blobTable = new Hashtable();

    // This iterates the live key set. That is safe only because every blob method holds this
    // object's lock, and this loop only reads. The returned table is new, but its values are the
    // stored objects themselves.
    Iterator blobKeyIter = m_blobHash.keySet().iterator();
    while (blobKeyIter.hasNext()) {
      java.lang.Object blobKey = blobKeyIter.next();
      if (blobKeyClass.isInstance(blobKey)) {
        blobTable.put(blobKey, m_blobHash.get(blobKey));
      }
    }
    return blobTable;
  }

  /**
   * Get a vector of DRItemIDs for all the monitorable entities in the database
   * (That is all Nodes and links)
   */
  public synchronized Vector getSDMonitorableIDs() {
    Vector drItemIDs = new Vector();

    // Link IDs come first, followed by node IDs. A null list from either source is skipped rather
    // than treated as an error.
    List linkIDs = getLinks();
    if (linkIDs != null) {
      for (int i = 0; i < linkIDs.size(); ++i) {
        drItemIDs.addElement(linkIDs.get(i));
      }
    }
    Vector nodeinfos = getAllNodeInfos();
    if (nodeinfos != null) {
      for (int i = 0; i < nodeinfos.size(); ++i) {
        DRNodeInfo ni = (DRNodeInfo)nodeinfos.elementAt(i);
        drItemIDs.addElement(ni.getId());
      }
    } else {
      return drItemIDs;
    }

    return drItemIDs;
  }
  /**
   * Get the preferences object
   */
  public synchronized Object getPreferences() {
    return m_preferences;
  }

  /**
   * Set the preferences info
   */
  public synchronized void setPreferences(Object prefs) {
    // The change flag is set even when prefs is not MapPreferences. In that case nothing beyond
    // the stored object changes.
    m_hasDatabaseChanged = true;
    m_preferences = prefs;

    if (prefs instanceof MapPreferences) {
      int labelType = ((MapPreferences)prefs).getLabelType();

      // call the setName methods for nodes
      int srvLabelType = DRMapItemInfo.getDBLabelType(labelType);
      // Unlike the cloud list, the node and submap lists are used without a null check.
      // getAllNodeInfos and getSubmaps must return non-null.
      Vector nodeVector = getAllNodeInfos();
      for (int i=0; i < nodeVector.size(); i++) {
        DRNodeInfo thisNode = (DRNodeInfo)nodeVector.elementAt(i);
        thisNode.setName(srvLabelType);
      }

      // commit the modified mapitems to the database
      setMapItems(nodeVector);
      nodeVector = null;

      // call the setName methods for clouds
      Vector cloudVector = getAllClouds();
      if(cloudVector != null) {
        for (Iterator cloudIterator = cloudVector.iterator(); cloudIterator.hasNext();) {
          DRCloudInfo thisCloud = (DRCloudInfo)cloudIterator.next();
          thisCloud.setName(srvLabelType);
        }
        // commit the modified mapitems to the database
        setMapItems(cloudVector);
        cloudVector = null;
      }

      // call the setName methods for submaps
      Vector submapVector = getSubmaps();
      for (Iterator submapIterator = submapVector.iterator(); submapIterator.hasNext();) {
        DRSubmapInfo thisSubmap = (DRSubmapInfo)submapIterator.next();
        thisSubmap.setName(srvLabelType);
      }

      // commit the modified mapitems to the database
      setMapItems(submapVector);
      submapVector = null;
    }
  }

  /**
   * Get the current number of Nodes in the Database
   */
  public synchronized int getNumNodes(int nodetype) {
    // type 2 is the phone node type
    if (nodetype == 2) {
      return m_numPhoneNodes;
    }
    return m_numNonPhoneNodes;
  }

  /**
   * Get the limit on the number of Nodes we can put in the Database
   */
  public static int getNodeLimit(int nodetype) {
    return (getNodeLimit(nodetype, false));
  }

  /**
   * Get the limit on the number of Nodes we can put in the Database
   */
  public static int getNodeLimit(int nodetype, boolean forceUpperNodeLimits) {

    //Let's get an inventory for our product features
    BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
    BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);

    if(nodetype == 2) {
      // Examine if the forceUpperNodeLimits boolean is set
      if (forceUpperNodeLimits || scalabilityFeature.isEnabled() ) {
        // Zero means "not loaded yet". The private loader never returns 0 for these non-zero
        // defaults, so each limit is read from the resource at most once. The feature check runs
        // on every call, so turning the feature on or off switches between the two cached limits.
        if (s_upperPhoneNodeLimit == 0) {
          s_upperPhoneNodeLimit = getNodeLimit("UpperPhoneNodeLimit", 1000);
        }
        return s_upperPhoneNodeLimit;
      } else {
        if (s_phoneNodeLimit == 0) {
          s_phoneNodeLimit = getNodeLimit("PhoneNodeLimit", 500);
        }
        return s_phoneNodeLimit;
      }
    } else {
      if (forceUpperNodeLimits || scalabilityFeature.isEnabled()) {
        if (s_upperNonPhoneNodeLimit == 0) {
          s_upperNonPhoneNodeLimit = getNodeLimit("UpperNonPhoneNodeLimit", 2500);
        }
        return s_upperNonPhoneNodeLimit;
      } else {
        if (s_nonPhoneNodeLimit == 0) {
          s_nonPhoneNodeLimit = getNodeLimit("NonPhoneNodeLimit", 500);
        }
        return s_nonPhoneNodeLimit;
      }
    }
  }

  /**
   * Get the default node limit for the given node type (phone or nonphone)
   */
  public static int getDefaultNodeLimit(int nodetype) {
    if(nodetype == 2) {
      // This shares its cache with the non-upper branch of getNodeLimit. Whichever method runs
      // first fixes the value for both.
      if (s_phoneNodeLimit == 0) {
        s_phoneNodeLimit = getNodeLimit("PhoneNodeLimit", 500);
      }
      return s_phoneNodeLimit;
    }else {
      if (s_nonPhoneNodeLimit == 0) {
        s_nonPhoneNodeLimit = getNodeLimit("NonPhoneNodeLimit", 500);
      }
      return s_nonPhoneNodeLimit;
    }
  }

  /**
   * private static Method get the Limit on the number of nodes (either phone or nonphone)
   * Tries to read the value from the property file.  If no value is found, or the value is read poorly
   * the passed in default is returned.
   */
  private static int getNodeLimit(String propKey, int defaultLimit) {
    int nodeLimit = 0;
    String strVal = null;
    try {
      // A missing bundle or key is ignored here and ends in the default value below.
      ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.database.Database");
      strVal = rb.getString(propKey);
    }
    catch (MissingResourceException ex) {
    }

    if (strVal != null) {
      try {
        strVal = strVal.trim();
        nodeLimit = Integer.parseInt(strVal);
      }
      catch (NumberFormatException ex2) {
      }
    }

    // A configured value of 0 is treated the same as a missing or unparsable one. For example, "
    // 750 " gives 750, while "0" or "abc" falls back to defaultLimit. A negative value is returned
    // as is.
    if(nodeLimit == 0) {
      nodeLimit = defaultLimit;
    }

    return nodeLimit;
  }

  /**
   * Get the limit for the largest subnet ip address, if no value exists
   * in the resource property file return a max.
   */
  public static DRIpAddress getSubnetLimit() {
    // The limit is resolved once and cached for the life of the process. A missing key, or a value
    // that DRIpAddress rejects, falls back to 255.255.0.0. Only the rejected-value case and the
    // missing-key exception are logged.
    if (s_subnetLimit == null) {
      String strVal = null;
      try {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.database.Database");
        strVal = rb.getString("SubnetLimit");
      }
      catch (MissingResourceException ex) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "Failed to get max subnet from props file - ", ex);
        }
      }
      if (strVal != null) {
        try {
          strVal = strVal.trim();
          DRIpAddress dip = new DRIpAddress();
          dip.setValue(strVal);
          s_subnetLimit = dip;
        }
        catch (Exception ex2) {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, ("Failed to set max subnet value (" + strVal + ") - "), ex2);
          }
          DRIpAddress ip = new DRIpAddress();
          ip.setValue("255.255.0.0");
          s_subnetLimit = ip;
        }
      }
      else {
        DRIpAddress ip = new DRIpAddress();
        ip.setValue("255.255.0.0");
        s_subnetLimit = ip;
      }
    }
    return s_subnetLimit;
  }

  /**
   * Set database validation on/off
   */
  public synchronized void setDatabaseValidation(boolean validationEnabled) {
    m_performDatabaseValidation = validationEnabled;
  }

  /**
   * This method checks the contents of the underlying hash tables to ensure referential integrity holds.
   * DBDatabaseInvalidException is thrown if the referential integrity fails.
   * Note: This method performs validation ONLY if validation is enabled for this instance (see setDatabaseValidation).
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  public synchronized boolean validateDatabaseContents() {
    boolean isDatabaseInvalid = false;

    if (m_performDatabaseValidation) {
      // Only the first result is kept. Every validator either returns false or throws, so the
      // overall result is false whenever no exception escapes, including when validation is off.
      isDatabaseInvalid = validateSubmapHashContents();
      validateItemOnSubmapsHashContents();
      validateNodeOnSubnetsContents();
      validateSubnetOnMultinetContents();
    }
    return (isDatabaseInvalid);
  }

  /**
   * Update submaps from one multinet to another.
   * Only update submaps if the source multinet doesn't have any
   * subnets in it.
   *
   * @param fromMultinetId  - multinet from which to move submaps
   * @param toMultinetId    - multinet to receive submaps
   */
  public synchronized void updateSubmapMembershipForMultinetChange(DRMultinetID fromMultinetId,
      DRMultinetID toMultinetId) {
    if ((fromMultinetId == null) || (toMultinetId == null)) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "fromMultinetId/toMultinetId is null - don't update");
      }
      return;
    }

    // We only want to move submaps if the source multinet does not have any
    // subnets in it.
    DRMultinetInfo multinetInfo = getMultinet(fromMultinetId);
    // An unknown source multinet, or one that still holds subnets, leaves every submap untouched.
    if ((multinetInfo != null) && ((multinetInfo.getSubnets() == null)
        || (multinetInfo.getSubnets().size() < 1))) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, "Update submap membership for multinet: " + multinetInfo.getName() +
            ", ID = " + fromMultinetId.getID());
      }

      // Get submap of fromMultinetId and update all of its items with toMultinetId's submap
      DRSubmapID fromSubmapId = getSubmapOfMultinet(fromMultinetId);
      DRSubmapID toSubmapId = getSubmapOfMultinet(toMultinetId);

      if ((fromSubmapId != null) && (toSubmapId != null)) {
        // Items are moved onto the target submap before the source submap is deleted. This way
        // none of them is left pointing at a submap that no longer exists.
        updateSubmapMembership(fromSubmapId, toSubmapId);
        deleteItem(fromSubmapId);  // remove original submap
      }
    }
  }

  /**
   * Change map items' membership from one submap to another.
   */
  private void updateSubmapMembership(DRSubmapID fromSubmapId, DRSubmapID toSubmapId) {
    Vector itemsToUpdate = getMapItemsOnSubmap(fromSubmapId);
    if (itemsToUpdate != null) {
      for (int i = 0; i < itemsToUpdate.size(); i++) {
        DRMapItemID mapItemId = (DRMapItemID)itemsToUpdate.elementAt(i);

        if (s_logger.isEnabledFor(Level.DEBUG)) {
          s_logger.log(Level.DEBUG, "Moving item with ID " + mapItemId.getID() + " from submap ID " +
              fromSubmapId.getID() + " to submap ID " + toSubmapId.getID());
        }
        // Remove comes before add for each item, so an item is never listed on both submaps at
        // once.
        removeMapItemFromSubmap(mapItemId, fromSubmapId);
        addMapItemToSubmap(mapItemId, toSubmapId);
      }
    }
  }

  public synchronized DRSubmapInfo getSubmapInfo(DRSubmapID smID) {
    return (DRSubmapInfo)m_submapHash.get(smID);
  }

  /**
   * This method checks the contents of the submap hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateSubmapHashContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_submapHash.elements();
    while (enumeration.hasMoreElements()) {
      DRSubmapInfo currentSubMap = (DRSubmapInfo)enumeration.nextElement();
      validateObject(currentSubMap);
    }
    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the itemOnSubmaps hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateItemOnSubmapsHashContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_itemOnSubmapsHash.keys();
    while (enumeration.hasMoreElements()) {
      DRMapItemID currentItemID = (DRMapItemID)enumeration.nextElement();
      if (currentItemID != null) {
        DRMapItemInfo itemInfo = getMapItem(currentItemID);
        if (itemInfo == null) {
          // The flag set before the throw is never returned. The exception is how the failure is
          // reported.
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          isDatabaseInvalid = true;
          throw (e);
        } else {
          // Every key must name an existing map item, and every non-null submap ID in its vector
          // must exist in m_submapHash. Null entries are skipped.
          Vector submapIDVect = (Vector)m_itemOnSubmapsHash.get(currentItemID);
          for (int i = 0; i < submapIDVect.size(); i++) {
            DRSubmapID submapID = (DRSubmapID)submapIDVect.elementAt(i);
            if (submapID != null) {
              DRSubmapInfo submapInfo = (DRSubmapInfo)m_submapHash.get(submapID);
              if (submapInfo == null) {
                DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                isDatabaseInvalid = true;
                throw (e);
              } else {
                validateObject(submapInfo);
              }
            }
          }
        }
      }
    }

    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the nodeOnSubnets hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateNodeOnSubnetsContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_nodeOnSubnetsHash.keys();
    while (enumeration.hasMoreElements()) {
      DRMapItemID currentItemID = (DRMapItemID)enumeration.nextElement();
      if (currentItemID != null) {
        DRMapItemInfo itemInfo = getMapItem(currentItemID);
        if (itemInfo == null) {
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          isDatabaseInvalid = true;
          throw (e);
        } else {
          Vector subnetIDVect = (Vector)m_nodeOnSubnetsHash.get(currentItemID);
          for (int i = 0; i < subnetIDVect.size(); i++) {
            DRSubnetID subnetID = (DRSubnetID)subnetIDVect.elementAt(i);
            if (subnetID != null) {
              DRSubnetInfo subnetInfo = (DRSubnetInfo)m_subnetHash.get(subnetID);
              if (subnetInfo == null) {
                DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                isDatabaseInvalid = true;
                throw (e);
              } else {
                validateObject(subnetInfo);
              }
            }
          }
        }
      }
    }
    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the subnetOnMultinets hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateSubnetOnMultinetContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_subnetOnMultinetHash.keys();
    while (enumeration.hasMoreElements()) {
      DRSubnetID currentSubnetID = (DRSubnetID)enumeration.nextElement();
      if (currentSubnetID != null) {
        DRSubnetInfo subnetInfo = (DRSubnetInfo)m_subnetHash.get(currentSubnetID);
        if (subnetInfo == null) {
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          isDatabaseInvalid = true;
          throw (e);
        } else {
          validateObject(subnetInfo);
          // Each subnet maps to a single multinet ID, not a list. A subnet with no multinet entry
          // is still checked on its own.
          DRMultinetID multinetID = (DRMultinetID)m_subnetOnMultinetHash.get(currentSubnetID);
          if (multinetID != null) {
            DRMultinetInfo multinetInfo = (DRMultinetInfo)m_multinetHash.get(multinetID);
            if (multinetInfo == null) {
              DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
              isDatabaseInvalid = true;
              throw (e);
            } else {
              validateObject(multinetInfo);
            }
          }
        }
      }
    }
    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the submap information.
   *
   * @exception DBDatabaseInvalidException if the database is invalid.
   */
  private void validateObject(DRSubmapInfo submapInfo) {
    // Every item listed on a submap must resolve through getMapItem. A null item list passes.
    Vector nodeIDs = submapInfo.getMapItems();
    if (nodeIDs != null) {
      for (int i = 0; i < nodeIDs.size(); i++) {
        DRMapItemID itemID = (DRMapItemID)nodeIDs.elementAt(i);
        DRMapItemInfo itemInfo = getMapItem(itemID);
        if (itemInfo == null) {
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          throw (e);
        }
      }
    }
  }


    /**
     * Every non-null node entry must resolve through getMapItem, and the first that does not
     * raises DBDatabaseInvalidException. A null list and null entries are skipped.
     */
    private void validateObject(DRSubnetInfo subnetInfo) {
        Vector mapItems = subnetInfo.getNodes();
        DRMapItemInfo itemInfo;
        if (mapItems != null) {
            for (int i = 0; i < mapItems.size(); i++) {
                itemInfo = (DRMapItemInfo) mapItems.elementAt(i);
                if (itemInfo != null) {
                    DRMapItemID itemID = (DRMapItemID) itemInfo.getId();
                    DRMapItemInfo dbItemInfo = getMapItem(itemID);
                    if (dbItemInfo == null) {
                        DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * The same rule applies to a multinet's subnets, looked up directly in m_subnetHash by each
     * entry's id.
     */
    private void validateObject(DRMultinetInfo multinetInfo) {
        Vector subnetList = multinetInfo.getSubnets();
        DRSubnetInfo subnetInfo;
        if (subnetList != null) {
            for (int i = 0; i < subnetList.size(); i++) {
                subnetInfo = (DRSubnetInfo) subnetList.elementAt(i);
                if (subnetInfo != null) {
                    DRSubnetID subnetID = (DRSubnetID) subnetInfo.getId();
                    DRSubnetInfo dbSubnetInfo = (DRSubnetInfo) m_subnetHash.get(subnetID);
                    if (dbSubnetInfo == null) {
                        DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Updates the network login info of the items on both ends of a
     * connection: the login info of each port is applied to the item on
     * the opposite end.
     */
    private void updateNetworkLoginInfo(DRPortID portId1, DRMapItemID itemId1,
                                        DRPortID portId2, DRMapItemID itemId2) {
        // The ends are crossed on purpose: the port on end 1 supplies login info to the item on
        // end 2, and the port on end 2 to the item on end 1. Each call either sets or clears the
        // item's login info, so a node whose attached port has none ends up with none.
        checkLoginInfo(portId1, itemId2);
        checkLoginInfo(portId2, itemId1);
    }

    /**
     * checks if the port identified by <code>portId</code> has
     * network login info and if so, if the item identified by itemId is
     * a node, then it will set the networkLoginInfo into the node.
     * <p/>
     * returns true if the login info of the item was reset instead.
     */
    private boolean checkLoginInfo(DRPortID portId, DRMapItemID itemId) {
        if (portId != null) {
            DRPortInfo port = (DRPortInfo) m_portHash.get(portId);
            // itemId is only dereferenced once the port has login info. A type-1 id must then be
            // present in m_nodeHash, otherwise node is null and the setter throws
            // NullPointerException.
            if (port != null && port.getNetworkLoginInfo() != null
                    && itemId.getType() == 1) {
                // this port has network login info to be used by item attached
                // to the port.
                DRNodeInfo node = (DRNodeInfo) m_nodeHash.get(itemId);
                node.setNetworkLoginInfo(port.getNetworkLoginInfo());
                return false;
            }
        }
        // Reached when portId is null, the port is not in m_portHash, it has no login info, or
        // itemId is not type 1. Only type-1 items are actually cleared.
        resetNetworkLoginInfo(itemId);
        return true;
    }

    /**
     * Checks if the item identified by item is a node, and if so, it
     * will set its networkLoginInfo to null.
     */
    private void resetNetworkLoginInfo(DRMapItemID item) {
        if (item != null) {
            // A type-1 id missing from m_nodeHash makes the lookup null and the call throw
            // NullPointerException.
            if (item.getType() == 1) {
                ((DRNodeInfo) m_nodeHash.get(item)).setNetworkLoginInfo(null);
            }
        }
    }

    /**
     * tell whether object of this id exists in database; the id type
     * selects the table that is searched
     */
    public synchronized boolean contains(DRItemID itemID) {

        boolean contains = false;
        // The id type selects the table: 0 port, 1 node, 2 link, 3 submap, 4 unit, 5 cloud, 6
        // subnet, 7 multinet. Other types return false, and a null itemID throws
        // NullPointerException.
        switch (itemID.getType()) {
            case 0:
                contains = m_portHash.get(itemID) != null;
                break;
            case 1:
                contains = m_nodeHash.get(itemID) != null;
                break;
            case 2:
                contains = m_linkHash.get(itemID) != null;
                break;
            case 3:
                contains = m_submapHash.get(itemID) != null;
                break;
            case 4:
                contains = m_unitHash.get(itemID) != null;
                break;
            case 5:
                contains = m_cloudHash.get(itemID) != null;
                break;
            case 6:
                contains = m_subnetHash.get(itemID) != null;
                break;
            case 7:
                contains = m_multinetHash.get(itemID) != null;
                break;
            default:
        }
        return contains;
    }

    /**
     * returns the node information for the specified node id
     */
    public synchronized DRNodeInfo getNodeInfo(DRNodeID nID) {
        DRNodeInfo ni = null;
        if (nID != null) {
            // A null id, or an id of any type other than 1, yields null without a lookup.
            if (nID.getType() == 1) {
                ni = (DRNodeInfo) m_nodeHash.get(nID);
            }
        }
        return ni;
    }

    public synchronized DRCloudInfo getCloudInfo(DRCloudID cloudID) {
        DRCloudInfo retCloud = null;
        if (cloudID != null) {
            // A null id, or an id of any type other than 5, yields null without a lookup.
            if (cloudID.getType() == 5) {
                retCloud = (DRCloudInfo) m_cloudHash.get(cloudID);
            }
        }
        return retCloud;
    }

    /**
     * Lookup the supplied cloudInfo: any cloud matching its name is returned
     **/
    public synchronized DRCloudID getCloudId(DRCloudInfo cloudInfo) {
        DRCloudID retId = null;
        if (cloudInfo != null) {
            // The first cloud whose name equals cloudInfo's is returned. Hashtable order is
            // unspecified, so with duplicate names which id comes back is not fixed. A stored
            // cloud with a null name throws NullPointerException here.
            Enumeration e = m_cloudHash.elements();
            boolean cloudFound = false;
            while (e.hasMoreElements() && cloudFound == false) {
                DRCloudInfo thisCloud = (DRCloudInfo) e.nextElement();
                if (thisCloud.getName().equals(cloudInfo.getName())) {
                    retId = (DRCloudID) thisCloud.getId();
                    cloudFound = true;
                }
            }
        }
        return retId;
    }

    /**
     * returns a list of all submaps held in the database
     */
    public synchronized Vector getSubmaps() {
        // A new Vector is built on each call, so changing it leaves m_submapHash untouched. Its
        // order follows Hashtable enumeration and is unspecified.
        Vector submaps = new Vector();
        Enumeration e = m_submapHash.elements();
        while (e.hasMoreElements()) {
            submaps.add(e.nextElement());
        }
        return submaps;
    }

    /**
     * tells if the layer 3 positioning has been altered
     */
    public synchronized boolean layer3PositioningAltered() {
        return m_layer3PositioningAltered;
    }

    public synchronized void setLayer3PositioningAltered(boolean altered) {
        m_layer3PositioningAltered = altered;
    }

    /**
     * Tells if the layer 2 positioning has been altered
     */
    public synchronized boolean layer2PositioningAltered() {
        return m_layer2PositioningAltered;
    }

    public synchronized void setLayer2PositioningAltered(boolean altered) {
        m_layer2PositioningAltered = altered;
    }

    public synchronized boolean isItemOnUndiscoveredSubnet(
            DRMapItemID mapItemID) {
        boolean isOnUndiscovered = false;
        Vector submapIDList = getSubmapMembership(mapItemID);
        if (submapIDList != null) {
            for (Iterator submapListIterator = submapIDList.iterator();
                 submapListIterator.hasNext(); ) {
                DRSubmapID submapID = (DRSubmapID) submapListIterator.next();
                DRSubmapInfo submapInfo = getSubmapInfo(submapID);
                // Every listed submap id must resolve through getSubmapInfo, or this throws
                // NullPointerException. The first undiscovered submap ends the search.
                if (submapInfo.isRepresentingUndiscoveredSubnet()) {
                    isOnUndiscovered = true;
                    break;
                }
            }
        }
        return isOnUndiscovered;
    }

    public synchronized void getSubmapToItemInfoMappings(
            DRSubmapID submapID, boolean onlyIncludeManagedNodes,
            boolean omitRoutersWithinSubmaps, HashMap mapping) {
        DRSubmapInfo submapInfo = getSubmapInfo(submapID);
        DRMultinetID multinetID = submapInfo.getMultinet();
        Vector itemMappingList = new Vector();

        // A submap representing an undiscovered subnet is mapped to an empty list, and its
        // children are not visited.
        if (!submapInfo.isRepresentingUndiscoveredSubnet()) {
            Vector submapItems = submapInfo.getMapItems();
            if (submapItems != null) {
                for (Iterator itemIter = submapItems.iterator();
                     itemIter.hasNext(); ) {
                    DRMapItemID itemID = (DRMapItemID) itemIter.next();
                    if (itemID instanceof DRNodeID) {
                        DRNodeInfo nodeInfo = getNodeInfo((DRNodeID) itemID);
                        // Routers are left out of every submap but the one
                        // with id -1 when omitRoutersWithinSubmaps is set.
                        if (!omitRoutersWithinSubmaps || !nodeInfo.IsRouter()
                                || submapInfo.getId().getID() == -1) {
                            // Single-address nodes are included without the multinet check. So are
                            // all nodes when the submap has no multinet or onlyIncludeManagedNodes
                            // is false.
                            if (nodeInfo.getIpAddresses().size() > 1 &&
                                    multinetID != null
                                    && onlyIncludeManagedNodes) {
                                /*
                                 * This node has several addresses. Include it
                                 * only if it is manageable through this
                                 * submap's multinet.
                                 */
                                if (isNodeManagedOnMultinet((DRNodeID) itemID,
                                        multinetID)) {
                                    itemMappingList.add(nodeInfo);
                                }
                            } else {
                                itemMappingList.add(nodeInfo);
                            }
                        }
                    } else {
                        itemMappingList.add(getMapItemInfo(itemID));
                    }
                    // A child submap appears both as an entry in this list and, through recursion,
                    // as its own key in mapping. The parent's entry is put after all its children,
                    // so every submap reachable from submapID gets a key.
                    if (itemID instanceof DRSubmapID) {
                        getSubmapToItemInfoMappings((DRSubmapID) itemID,
                                onlyIncludeManagedNodes, omitRoutersWithinSubmaps, mapping);
                    }
                }
            }
        }
        mapping.put(submapInfo.getId(), itemMappingList);
    }


    private DRMapItemInfo getMapItemInfo(DRMapItemID mapItemID) {
        DRMapItemInfo itemInfo = null;
        if (mapItemID instanceof DRNodeID) {
            itemInfo = getNodeInfo((DRNodeID) mapItemID);
        } else if (mapItemID instanceof DRCloudID) {
            itemInfo = getCloudInfo((DRCloudID) mapItemID);
        } else if (mapItemID instanceof DRSubmapID) {
            itemInfo = getSubmapInfo((DRSubmapID) mapItemID);
        }
        return itemInfo;
    }

    private boolean isNodeManagedOnMultinet(DRNodeID nodeID,
                                            DRMultinetID multinetID) {
        boolean isManagedOnMultinet = false;
        DRMultinetInfo multinetInfo = getMultinet(multinetID);
        DRNodeInfo nodeInfo = getNodeInfo(nodeID);
        for (Iterator subnetIter = multinetInfo.getSubnets().iterator();
             subnetIter.hasNext(); ) {
            DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetIter.next();
            // Only the node's first address is tested against the multinet's subnets; its other
            // addresses are not considered.
            if (subnetInfo.isOnSubnet(nodeInfo.getIpAddressAt(0))) {
                isManagedOnMultinet = true;
                break;
            }
        }
        return isManagedOnMultinet;
    }

    public void logMessage(int severity, String message) {
        m_log.writeDebugLogInfo(severity, message);
    }

    public synchronized DRIfTypeFamily getCloudFamily(DRCloudID cloudID) {
        Vector linksToCloud = getLinksToMapItem(cloudID);
        // The search starts from family -1, and the first port family found replaces it. For
        // example, ports of WAN families A, B and C followed by one non-WAN family give A, then
        // -3, then -3 kept by the continue, then -2 with the loop stopped. With no links, or no
        // link whose port resolves, -1 is returned.
        DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(-1);
        if (linksToCloud.size() > 0) {
            DRLinkInfo linkToCloud;
            for (Iterator iterator = linksToCloud.iterator();
                 iterator.hasNext(); ) {
                linkToCloud = (DRLinkInfo) iterator.next();
                DRIfTypeFamily portFamily = getIfTypeFamilyOfPortInLink(
                        linkToCloud);
                if (portFamily != null) {
                    if (!portFamily.equals(family)) {
                        // The first family found is taken over; differing WAN
                        // families combine into family -3, any other mix
                        // ends the search with family -2.
                        if (family.equals(DRIfTypeFamily.getFamilyForIfType(
                                -1))) {
                            family = portFamily;
                        } else if (family.isWANFamily() && portFamily
                                .isWANFamily()) {
                            family = DRIfTypeFamily.getFamilyForIfType(
                                    -3);
                        } else if (family.equals(DRIfTypeFamily
                                .getFamilyForIfType(-3))
                                && portFamily.isWANFamily()) {
                            continue;
                        } else {
                            family = DRIfTypeFamily.getFamilyForIfType(
                                    -2);
                            break;
                        }
                    }
                }
            }
        }
        return family;
    }

    private DRIfTypeFamily getIfTypeFamilyOfPortInLink(
            DRLinkInfo linkInfo) {
        // Connection 1's port is preferred; connection 2 is used only when connection 1 has no
        // port. The result is null when neither end has a port or the port is not in the table.
        DRPortID portID = linkInfo.getConnection1().getPortID();
        DRIfTypeFamily family = null;
        if (portID == null) {
            portID = linkInfo.getConnection2().getPortID();
        }
        if (portID != null) {
            DRPortInfo portInfo = getPort(portID);
            if (portInfo != null) {
                family = DRIfTypeFamily.getFamilyForIfType(
                        portInfo.getIfType());
            }
        }
        return family;
    }

    public DRCloudID getWANCloud() {
        return getWANCloud(true);
    }

    public synchronized
    DRCloudID getWANCloud(boolean createIfMissing) {
        // The WAN cloud is created on first request and its id cached. If creation yields null the
        // field stays null, and the next request tries again. With createIfMissing false nothing
        // is ever created.
        if (m_wanCloudID == null
                && createIfMissing) {
            createWANCloud();
        }
        return m_wanCloudID;
    }

    private void createWANCloud() {

        DRCloudInfo wanCloud = new DRCloudInfo();
        wanCloud.setBaseName(getWANCloudName());
        wanCloud.setUserAdded(false); // created programatically
        m_wanCloudID = createCloudWithInitialSubmap(wanCloud,
                getBaseSubmapID());
    }

    private String getWANCloudName() {
        // This value is kept when the resource lookup throws MissingResourceException.
        String name = "Default WAN";
        try {
            ResourceHandler rb = ResourceHandler.getResourceHandler(
                    "com.calvavex.wsd.tns.server.database.Database");
            name = rb.getString("WANCloudName");
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Failed to get WAN Cloud name from props file - ",
                        e);
            }
        }
        return name;
    }

    public synchronized DRCloudID createCloudWithInitialSubmap(
            DRCloudInfo cloudInfo, DRSubmapID submapID) {
        DRCloudID cloudID = (DRCloudID) createCloud(cloudInfo);
        if (cloudID != null) {
            // A null submapID falls back to the base submap. When adding to the submap fails the
            // cloud is deleted again, and a failed delete is only logged.
            if (!addCloudToSubmap(cloudID, submapID != null ? submapID :
                    getBaseSubmapID())) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                            "Failed to add new cloud to initial submap");
                }
                removeCloudAfterAdditionError(cloudID);
                cloudID = null;
            }
        }
        return cloudID;
    }

    private void removeCloudAfterAdditionError(DRCloudID cloudID) {
        // Adding the cloud to its submap failed. Remove cloudID again
        if (!deleteItem(cloudID)) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Failed to delete cloud!");
            }
        }
    }

    private void updateCloudSetSubmapMembershipAfterNodeSubmapChange(
            DRNodeID nodeID) {
        Collection links = getLinksToMapItem(nodeID);
        for (Iterator iterator = links.iterator();
             iterator.hasNext(); ) {
            updateCloudSetSubmapMembershipAfterLinkAddition(
                    (DRLinkInfo) iterator.next());
        }
    }

    private void updateCloudSetSubmapMembershipAfterLinkAddition(
            DRLinkInfo linkInfo) {
        DRCloudID cloudID = findCloudInLink(linkInfo);
        if (cloudID != null) {
            updateCloudSetSubmapMembership(cloudID);
        }
    }

    private void updateCloudSetSubmapMembership(DRCloudID cloudID) {
        if (getCloudInfo(cloudID) != null) {
            Vector cloudSet = new Vector();
            Vector externalItems = new Vector();
            boolean isCloudSetOnUndiscoveredSubmap =
                    buildCloudSetAndExternalItemsLists(cloudID, cloudSet,
                            externalItems);
            // With no non-cloud neighbours the set is moved by its own members' submaps. Otherwise
            // the external items' submaps are used, with the flag false when the last link
            // processed led to an undiscovered multinet.
            if (externalItems.size() == 0) {
                moveCloudSetToAllSubmapsOfMapItems(cloudSet, cloudSet, false);
            }
            else {
                moveCloudSetToAllSubmapsOfMapItems(cloudSet, externalItems,
                        !isCloudSetOnUndiscoveredSubmap);
            }
        }
    }

    /*
     * Get the cloudID of the cloud, if any, on one side of the
     * supplied link.
     */
    private DRCloudID findCloudInLink(DRLinkInfo link) {
        // Connection 1 is checked first, so for a link with clouds on both ends only that cloud is
        // returned. Null when neither end is type 5.
        DRMapItemID mapItemID = link.getConnection1().getMapItemID();
        if (mapItemID.getType() != 5) {
            mapItemID = link.getConnection2().getMapItemID();
            if (mapItemID.getType() != 5) {
                mapItemID = null;
            }
        }
        return (DRCloudID) mapItemID;
    }

    /*
     * Adds cloudID to cloudSet and follows every link of the cloud: clouds
     * reached through the links are added to cloudSet recursively, other map
     * items are added to externalItems. Returns the undiscovered-multinet
     * result of the last link processed.
     */
    private boolean buildCloudSetAndExternalItemsLists(DRCloudID cloudID,
                                                       Collection cloudSet, Collection externalItems) {
        boolean isCloudSetOnUndiscoveredMultinet = false;
        cloudSet.add(cloudID);
        Vector links = getLinksToMapItem(cloudID);
        for (Iterator iterator = links.iterator();
             iterator.hasNext(); ) {
            DRLinkInfo link = (DRLinkInfo) iterator.next();
            isCloudSetOnUndiscoveredMultinet =
                    addMapItemOnEndOfLinkIntoCloudSetAndExternalItemLists(
                            link, cloudID, cloudSet, externalItems);
        }
        return isCloudSetOnUndiscoveredMultinet;
    }

    /*
     * The map item at the other end of the link is inserted into the cloud
     * set if it is a cloud, otherwise into the external items list.
     */
    private boolean addMapItemOnEndOfLinkIntoCloudSetAndExternalItemLists(
            DRLinkInfo link, DRCloudID cloudID, Collection cloudSet,
            Collection externalItems) {
        DRConnectionInfo connection = link.getConnection1();
        DRMapItemID mapItemOnOtherEndOfLink = connection.getMapItemID();
        // If both ends hold cloudID, the cloud itself is passed on. It is already in cloudSet, so
        // nothing is added and false is returned.
        if (mapItemOnOtherEndOfLink.equals(cloudID)) {
            connection = link.getConnection2();
            mapItemOnOtherEndOfLink = connection.getMapItemID();
        }
        DRPortID portOnOtherEndOfLink = connection.getPortID();
        return addMapItemIntoCloudSetAndExternalItemLists(
                mapItemOnOtherEndOfLink, portOnOtherEndOfLink, cloudSet,
                externalItems);
    }

    private boolean addMapItemIntoCloudSetAndExternalItemLists(
            DRMapItemID mapItemID, DRPortID portID,
            Collection cloudSet, Collection externalItems) {
        boolean isCloudSetOnUndiscoveredMultinet = false;

        // The cloudSet check stops the mutual recursion with buildCloudSetAndExternalItemsLists,
        // so clouds linked in a loop are visited once each. An item already in either list
        // contributes false.
        if (mapItemID.getType() == 5) {
            if (!cloudSet.contains(mapItemID)) {
                isCloudSetOnUndiscoveredMultinet =
                        buildCloudSetAndExternalItemsLists(
                                (DRCloudID) mapItemID, cloudSet,
                                externalItems);
            }
        } else {
            if (!externalItems.contains(mapItemID)) {
                isCloudSetOnUndiscoveredMultinet = isPortOnUndiscoveredMultinet(
                        mapItemID, portID);
                externalItems.add(mapItemID);
            }
        }
        return isCloudSetOnUndiscoveredMultinet;
    }

    private boolean isPortOnUndiscoveredMultinet(DRMapItemID mapItemID,
                                                 DRPortID portID) {

        boolean isOnUndiscoveredMultinet = false;
        // Only type-1 items reached through a port can count as on an undiscovered multinet;
        // anything else gives false.
        if (mapItemID.getType() == 1 && portID != null) {
            DRIpAddress ipAddress =
                    getIpAddressOfPort((DRNodeID) mapItemID, portID);
            if (ipAddress != null) {
                isOnUndiscoveredMultinet =
                        isIpAddressOnUndiscoveredMultinet(ipAddress);
            }
        }
        return isOnUndiscoveredMultinet;
    }

    private boolean isIpAddressOnUndiscoveredMultinet(DRIpAddress ipAddress) {
        boolean isOnUndiscoveredMultinet = false;
        DRMultinetInfo multinet;
        Vector multinets = getMultinets();
        if (multinets != null) {
            for (Iterator iterator = multinets.iterator();
                 iterator.hasNext(); ) {
                // getMultinets yields ids that are resolved one by one. Only multinets not yet
                // discovered are tested against the address.
                multinet = getMultinet((DRMultinetID) iterator.next());
                if (!multinet.isDiscovered() &&
                        isIpAddressOnMultinet(ipAddress, multinet)) {
                    isOnUndiscoveredMultinet = true;
                    break;
                }
            }
        }
        return isOnUndiscoveredMultinet;
    }

    private boolean isIpAddressOnMultinet(DRIpAddress ipAddress,
                                          DRMultinetInfo multinet) {
        boolean isOnMultinet = false;
        DRSubnetInfo subnet;
        Vector subnets = multinet.getSubnets();
        if (subnets != null) {
            for (Iterator iterator = subnets.iterator();
                 iterator.hasNext(); ) {
                subnet = (DRSubnetInfo) iterator.next();
                if (subnet.isOnSubnet(ipAddress)) {
                    isOnMultinet = true;
                    break;
                }
            }
        }
        return isOnMultinet;
    }


  /**
   * Returns null when the port is unknown or when no address of the node has the port's ifIndex.
   * The first match wins, and null entries are skipped.
   */
  private DRIpAddress getIpAddressOfPort(DRNodeID nodeID, DRPortID portID) {
    DRPortInfo port = getPort(portID);
    DRIpAddress ipAddress = null;
    if (port != null) {
      DRNodeInfo node = getNodeInfo(nodeID);
      Vector ipAddresses = node.getIpAddresses();

      // Take the first address bound to the port's interface
      for (Iterator iterator = ipAddresses.iterator(); iterator.hasNext();) {
        DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo) iterator.next();
        if (ipAddressInfo != null && ipAddressInfo.getIf() == port.getIfIndex()) {
          ipAddress = ipAddressInfo.getIpAddress();
          break;
        }
      }
    }
    return ipAddress;
  }

  private void moveCloudSetToAllSubmapsOfMapItems(List cloudSet, List mapItems,
                                                  boolean restrictTopLevelMapMembership) {
    List submaps = getDiscoveredSubmapsOfMapItems(mapItems);
    // The base submap is dropped from the targets only when restriction is requested and the node
    // rules allow it. Otherwise it stays in if any item belongs to it.
    if (shouldRemoveTopLevelMap(restrictTopLevelMapMembership, mapItems)) {
      submaps.remove(getBaseSubmapID());
    }

    for (Iterator iterator = cloudSet.iterator(); iterator.hasNext();) {
      DRCloudID cloudID = (DRCloudID) iterator.next();
      moveCloudToSubmaps(cloudID, submaps);
    }
  }

  private boolean shouldRemoveTopLevelMap(boolean restrictTopLevelMapMembership, List mapItems) {
    boolean removeTopLevelMap = false;
    if (restrictTopLevelMapMembership) {
      removeTopLevelMap = shouldRemoveTopLevelMap(mapItems);
    }
    return removeTopLevelMap;
  }

  private boolean shouldRemoveTopLevelMap(List mapItems) {
    boolean removeTopLevelMap = true;
    int numberOfAttachedDevices = 0;
    int numberOfLayer3Nodes = 0;
    Vector layer2NodeMultinetIDs = new Vector();
    // Items on the base submap count as layer 3 nodes and all others as layer 2. The result starts
    // as true, items that are not nodes are skipped, and the answer is order dependent. Example:
    // [layer 2 node in multinets A and B, layer 3 node] gives true, because the layer 2 check runs
    // while the layer 3 count is still 0. The reverse order gives false.
    Vector layer3Devices = getSubmapInfo(getBaseSubmapID()).getMapItems();

    for (Iterator iterator = mapItems.iterator(); iterator.hasNext();) {
      DRMapItemInfo mapItemInfo = getMapItem((DRMapItemID) iterator.next());
      if (!(mapItemInfo instanceof DRNodeInfo)) {
        continue;
      }
      DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
      numberOfAttachedDevices++;

      if (layer3Devices.contains(nodeInfo.getId())) {
        // Two or more layer 3 nodes keep the cloud set on the top level map
        numberOfLayer3Nodes++;
        if (numberOfLayer3Nodes >= 2) {
          removeTopLevelMap = false;
          break;
        }
      }
      else {
        // Multinet IDs build up across every layer 2 node seen so far. Two layer 2 nodes, each in
        // a different discovered multinet, together meet the threshold of two.
        getDiscoveredMultinetsOfMapItem((DRNodeID) nodeInfo.getId(), layer2NodeMultinetIDs);
        if (shouldShowCloudSetInBaseMapDueToLayer2Nodes(layer2NodeMultinetIDs, numberOfLayer3Nodes)) {
          removeTopLevelMap = false;
          break;
        }
      }
    }

    // A single attached device that is a layer 3 node stays on the top level map
    if (numberOfAttachedDevices == 1 && numberOfLayer3Nodes == 1) {
      removeTopLevelMap = false;
    }
    return removeTopLevelMap;
  }

  private void getDiscoveredMultinetsOfMapItem(DRNodeID nodeID, Vector multinetIDs) {
    Vector subnets = getSubnetMembership(nodeID);
    if (subnets != null) {
      for (Iterator iterator = subnets.iterator(); iterator.hasNext();) {
        DRMultinetID multinetID = getMultinetMembership((DRSubnetID) iterator.next());
        if (multinetID != null && getMultinet(multinetID).isDiscovered()
            && !multinetIDs.contains(multinetID)) {
          multinetIDs.add(multinetID);
        }
      }
    }
  }

  /**
   * Needs at least two distinct discovered multinets and at least one layer 3 node already
   * counted.
   */
  private boolean shouldShowCloudSetInBaseMapDueToLayer2Nodes(Vector layer2NodeSubmaps, int numLayer3Nodes) {
    return layer2NodeSubmaps.size() >= 2 && numLayer3Nodes >= 1;
  }

  private List getDiscoveredSubmapsOfMapItems(List mapItems) {
    Vector submaps = new Vector();
    for (Iterator iterator = mapItems.iterator(); iterator.hasNext();) {
      getDiscoveredSubmapsOfMapItem((DRMapItemID) iterator.next(), submaps);
    }
    return submaps;
  }

  private void getDiscoveredSubmapsOfMapItem(DRMapItemID mapItemID, List submaps) {
    Vector mapItemSubmaps = getSubmapMembership(mapItemID);
    if (mapItemSubmaps != null) {
      for (Iterator iterator = mapItemSubmaps.iterator(); iterator.hasNext();) {
        DRSubmapID submapID = (DRSubmapID) iterator.next();
        DRSubmapInfo submap = getSubmapInfo(submapID);
        if (submap == null) {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         new StringBuffer().append("No submap info for ")
                                           .append(getDebugMapItemDescr(submapID))
                                           .toString());
          }
          continue;
        }
        // Submaps that represent undiscovered subnets, and IDs already in the list, are left out.
        // Submaps without info are logged and skipped.
        if (!submap.isRepresentingUndiscoveredSubnet() && !submaps.contains(submapID)) {
          submaps.add(submapID);
        }
      }
    }
  }

  private void moveCloudToSubmaps(DRCloudID cloudID, Collection submaps) {
    // Take the cloud out of every submap that is not in the target set
    Vector submapsToRemoveCloudFrom = getSubmapMembership(cloudID);
    if (submapsToRemoveCloudFrom != null) {
      submapsToRemoveCloudFrom.removeAll(submaps);
      for (Iterator iterator = submapsToRemoveCloudFrom.iterator(); iterator.hasNext();) {
        removeCloudFromSubmap(cloudID, (DRSubmapID) iterator.next());
      }
      submapsToRemoveCloudFrom = null;
    }

    // Then add it to the target submaps it is not yet in
    Vector submapsCloudIsPresentIn = getSubmapMembership(cloudID);
    if (submapsCloudIsPresentIn == null) {
      submapsCloudIsPresentIn = new Vector(0);
    }
    for (Iterator iterator = submaps.iterator(); iterator.hasNext();) {
      DRSubmapID submapID = (DRSubmapID) iterator.next();
      if (!submapsCloudIsPresentIn.contains(submapID)) {
        addCloudToSubmap(cloudID, submapID);
      }
    }
  }

  private void updateDatabaseToConformWithCloudManagement() {
    // Item change notifications are suppressed while the clouds are reworked
    boolean sendItemChangeSinks = m_sendItemChangeSinks;
    m_sendItemChangeSinks = false;

    // Walks a separate Vector built from the values, so deleteItem can remove clouds while the
    // loop runs without touching the collection being walked.
    Vector clouds = new Vector(m_cloudHash.values());
    if (clouds != null) {
      for (Iterator iterator = clouds.iterator(); iterator.hasNext();) {
        DRCloudInfo cloud = (DRCloudInfo) iterator.next();
        DRCloudID cloudID = (DRCloudID) cloud.getId();
        if (isCloudOnUndiscoveredSubnet(cloud)) {
          deleteItem(cloudID);
          continue;
        }
        cloud.setFamily(getCloudFamily(cloudID));
        updateCloudSetSubmapMembership(cloudID);
      }
    }

    m_sendItemChangeSinks = sendItemChangeSinks;
  }

  /**
   * Applies only to a cloud that belongs to exactly one submap whose multinet exists and is
   * undiscovered. A cloud in zero or several submaps is never treated as being on an undiscovered
   * subnet.
   */
  private boolean isCloudOnUndiscoveredSubnet(DRCloudInfo cloudInfo) {
    Vector submaps = getSubmapMembership((DRMapItemID) cloudInfo.getId());
    if (submaps != null && submaps.size() == 1) {
      DRMultinetID multinetID = getSubmapInfo((DRSubmapID) submaps.get(0)).getMultinet();
      if (multinetID != null && !getMultinet(multinetID).isDiscovered()) {
        return true;
      }
    }
    return false;
  }

  /**
   * False for a null ID or a port that is not in the hash.
   */
  private boolean portMatches(DRPortID id, int ifIndex) {
    if (id == null) return false;
    DRPortInfo pi = (DRPortInfo) m_portHash.get(id);
    if (pi == null) return false;
    return pi.getIfIndex() == ifIndex;
  }

  public synchronized DRVPNID createVPN(final DRVPNInfo vpn) {
    // The ID is set on the new DRVPNInfo that gets stored, not on the caller's object.
    final DRVPNInfo dbVPN = new DRVPNInfo(vpn);

    // IDs come from a post-increment counter, so they rise with each call and are not reused after
    // deleteVPN. Example: m_maxVPN 5 gives ID 5 and leaves the field at 6.
    final DRVPNID vpnID = new DRVPNID(m_maxVPN++);
    dbVPN.setId(vpnID);

    m_vpnHash.put(vpnID, dbVPN);

    m_hasDatabaseChanged = true; 

    validateDatabaseContents();

    // Listeners hear about the VPN only after it is in the hash and the database has been
    // validated.
    if (m_sendItemChangeSinks) {
      new CMCommand() {
        public void runCommand() {
          m_itemChangeMux.vpnAdded(dbVPN);
        }}.execute();
    }

    return vpnID;
  }

  public synchronized boolean setVPN(final DRVPNInfo vpn) {

    DRVPNInfo dbVPN;
    // Both a null ID and an unknown ID are logged and return false.
    if (vpn.getId() == null || 
         (dbVPN = (DRVPNInfo) m_vpnHash.get(vpn.getId())) == null) {
          
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "No such VPN, can't update it.");
      return false;
    }

    // Equal content means no store, no validation and no notification, but the result is still
    // true.
    if (!dbVPN.equals(vpn)) {

      // For now, do a complete copy
      final DRVPNInfo newVPN = new DRVPNInfo(vpn);

      // The replacement is stored under the existing ID, so the key never changes.
      m_vpnHash.put(dbVPN.getId(), newVPN);

      m_hasDatabaseChanged = true; 

      validateDatabaseContents();

      if (m_sendItemChangeSinks) {
        new CMCommand() {
          public void runCommand() {
            m_itemChangeMux.vpnChanged(newVPN);
          }}.execute();
      }
    }

    return true;
  }

  public synchronized DRVPNInfo getVPN(DRVPNID vpnID) {
    if (vpnID != null){
      DRVPNInfo vpn = (DRVPNInfo)m_vpnHash.get(vpnID);
     
      if (vpn != null) {
          return vpn;
      }
    }

    if (s_logger.isEnabledFor(Level.ERROR))
      s_logger.log(Level.ERROR, "No such VPN, can't get it.");

    return null;
  }

  public synchronized Collection getVPNsConnectedToNode(DRNodeID id) {
    java.util.Vector connectedVPNs = new java.util.Vector();

    if (id == null || m_vpnHash == null) return connectedVPNs;

    for (java.util.Iterator iterator = m_vpnHash.values().iterator(); iterator.hasNext();) { 
        DRVPNInfo vpn = (DRVPNInfo) iterator.next();

        if (id.equals(vpn.getNode1ID()) || id.equals(vpn.getNode2ID())) {
            connectedVPNs.add(vpn);
        }
    }

    return connectedVPNs;
  }
  
  public synchronized Collection getVPNsConfiguredOnNode(DRNodeID id) {
     java.util.Vector configuredVPNs = new java.util.Vector();

     if (id == null || m_vpnHash == null) return configuredVPNs;

     for (java.util.Iterator iterator = m_vpnHash.values().iterator(); iterator.hasNext();) { 
         DRVPNInfo vpn = (DRVPNInfo) iterator.next();

         // Counts a VPN only when this node is on a side whose configuration is non-null. Being
         // named as an endpoint is not enough.
         if((id.equals(vpn.getNode1ID()) && (vpn.getVPNInfo1() != null)) ||
            (id.equals(vpn.getNode2ID()) && (vpn.getVPNInfo2() != null))) {

        	 // We have a valid connection matching the specified node
        	 // add it to the list being returned
        	 configuredVPNs.add(vpn);
         }
     }

     return configuredVPNs;
  }   
   
  public synchronized Collection getLocalSubnetsForVPNTerminator(DRNodeID vpnTerminator) {

     Collection localSubnets = new HashSet();
     DRNodeInfo node = getNodeInfo(vpnTerminator);

     // Only ghost nodes produce subnets, and any other node gives an empty set. The routes come
     // from the node 1 side of each VPN, taken from that node's zone for the configured interface
     // and its virtual interface routes.
     if (node.isGhostNode()) {

        Collection vpns = getVPNsConnectedToNode((DRNodeID) node.getId());
        Iterator vpnsIt = vpns.iterator();

        while (vpnsIt.hasNext()) {
            DRVPNInfo vpn = (DRVPNInfo) vpnsIt.next();
            
            DRConfiguredVPNInfo vpnConfig = vpn.getVPNInfo1();
            
            if ( (vpnConfig.getProtocol() == 1) ||
                 (vpnConfig.getProtocol() == 0) ) {
                
               DRNodeInfo vpnTerm = getNodeInfo(vpn.getNode1ID());
               DRSecurityZoneTable zoneTable = vpnTerm.getSecurityZoneTable();
               
               if (zoneTable != null) {

                  DRSecurityZoneInfo zone = zoneTable.getSecurityZoneForInterface(vpnConfig.getSecurityZoneIfIndex());
                  if (zone != null) {
                    DRRouteTable routeTable = vpnTerm.getRouteTable();
                    if (routeTable != null) {
                      int virtIfIndex = zone.getVirtualInterfaceIfIndex();
                      Collection routes = routeTable.getAllRoutesForInterface(virtIfIndex);
                      if (routes != null) {
                        Iterator routesIt = routes.iterator();

                        while (routesIt.hasNext()) {
                          DRRouteInfo route = (DRRouteInfo) routesIt.next();

                          DRSubnetInfo sn = new DRSubnetInfo();
                          sn.setIpAddress(route.getSubnetAddress());
                          sn.setSubnetMask(route.getSubnetMask());
                          // Only routes whose address and mask map to a subnet already held here
                          // are kept. The HashSet drops duplicates.
                          DRSubnetID snID = getSubnetID(sn);
                          if (snID != null) {
                            localSubnets.add(snID);
                          }

                        }

                      }
                    }
                  } 

               }

            }   
        }

     }

     return localSubnets;
  }

  public synchronized Collection getVPNTerminatorsLocalToSubnet(DRSubnetID subnetID) {
      Collection localVpnTerminators = new HashSet();

      // This runs the whole subnet lookup once for each ghost node. The nested synchronized call
      // takes the same lock again, which Java allows.
      Collection ghosts = getAllGhostNodeIDs();
      Iterator ghostsIt = ghosts.iterator();

      while (ghostsIt.hasNext()) {

        DRNodeID ghostID = (DRNodeID) ghostsIt.next(); 
        Collection subnetsLocalToGhost = getLocalSubnetsForVPNTerminator(ghostID); 
        if (subnetsLocalToGhost.contains(subnetID)) {
          localVpnTerminators.add(ghostID);
        }
      } 

      return localVpnTerminators;

  }

  public synchronized boolean deleteVPN(DRVPNID vpnID) {

    Vector deletionList = new Vector(1);

     // get rid of it
    removeVPNFromTables(vpnID, /* inout */deletionList);

    // True only when the VPN was found and removed. The list can also hold the ID of a ghost node
    // removed with it.
    if (deletionList.contains(vpnID)) {
      if (m_sendItemChangeSinks) {
        new CMCommand() {
          public void runCommand() {
            m_itemChangeMux.itemsRemoved(deletionList);
          }}.execute();
      }

      return true;
    }
    else {
      return false;
    }
  }


  private void removeVPNFromTables(DRVPNID vpnID, Vector deletionList) {
  
    DRVPNInfo vpn = (DRVPNInfo) m_vpnHash.get(vpnID);
    
    if (vpn == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "VPN doesn't exist, can't delete.");
      }
      return;
    }
    
    // Remove VPN
    m_vpnHash.remove(vpnID);
    
    deletionList.add(vpnID);

    removeUnusedGhostNodeIfApplicable(vpn, deletionList);
  }


  private void removeUnusedGhostNodeIfApplicable(DRVPNInfo vpn,
                                                 Vector deletionList) {
    // Only the node 2 side is checked, and it is removed only when it is a ghost node.
    DRNodeInfo node = (DRNodeInfo) m_nodeHash.get(vpn.getNode2ID());
    DRNodeID nodeID = (DRNodeID) node.getId();
    if (node.isGhostNode() &&
        ghostNodeHasNoVPNsTerminatingAtIt(nodeID)) {
      removeNodeFromTables(nodeID, deletionList,
                           true, null);
    } 
  }


  /**
   * True when no remaining VPN has this node as node 2, including when there are no VPNs at all.
   */
  private boolean ghostNodeHasNoVPNsTerminatingAtIt(DRNodeID nodeID) {
    for (Iterator iterator = m_vpnHash.values().iterator();
         iterator.hasNext();) {
      DRVPNInfo vpn = (DRVPNInfo) iterator.next();
      if (!vpn.getNode2ID().equals(nodeID)) {
        continue;
      }
      else {
        // Found a VPN
        return false;
      }
    }
    
    return true;
  }


  public synchronized java.util.Collection getAllVPNs() {
      if (m_vpnHash == null) {
          return null;
      }
      
      java.util.Vector allVPNs = new java.util.Vector();
      
      for (java.util.Iterator iterator = m_vpnHash.values().iterator();
           iterator.hasNext();) {
          // Callers get the clone() of each entry, never the stored objects.
          allVPNs.add(((DRCloneable) iterator.next()).clone());
      }

      return allVPNs;
  }

  public synchronized Collection getAllGhostNodeIDs() {
    // Returns null when there is no ghost collection, and an empty Vector when the collection is
    // empty.
    if (m_ghostNodes == null) {
      return null;
    }

    // This is a new Vector, so adding or removing entries does not change m_ghostNodes.
    Vector allGhostNodeIDs = new Vector();

    for (java.util.Iterator iterator = m_ghostNodes.iterator();
         iterator.hasNext();) {
      allGhostNodeIDs.add(iterator.next()); 
    }

    return allGhostNodeIDs;
  }

  public synchronized Collection getAllGhostNodes() {
      if (m_ghostNodes == null) {
          return null;
      }
      
      Vector allGhostNodes = new java.util.Vector();

      for (java.util.Iterator iterator = m_ghostNodes.iterator();
           iterator.hasNext();) {
          allGhostNodes.add(getMapItem((DRNodeID) iterator.next())); 
      }
      
      return allGhostNodes;
  }


  public DRSecurityZoneInfo getSecurityZoneInfo(DRConfiguredVPNInfo vpnInfo, 
                                                DRNodeID nodeID) {
    DRSecurityZoneInfo securityZone = null;

    DRNodeInfo nodeInfo = getNodeInfo(nodeID);
    if (nodeInfo != null) {
      DRSecurityZoneTable zoneTable = nodeInfo.getSecurityZoneTable();
      if (zoneTable != null) {
        securityZone = zoneTable.getSecurityZoneForInterface(vpnInfo.getSecurityZoneIfIndex());
      }
    }

    return securityZone;

  }


  private List loadBadMacList(InputStream stream) {
    // Load the MAC addresses from the indicated stream
    // return List or empty list if there is an IOException while reading input stream

    List macList = new ArrayList();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
      DRMacAddress drMac = new DRMacAddress();
      String line;
      // Each line goes unchanged to setValue as one address. On an IOException the addresses read
      // so far are still returned.
      while ((line = reader.readLine()) != null) {
        drMac = new DRMacAddress();
        drMac.setValue(line);
        macList.add(drMac);
      }
    } catch (IOException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.error("Error reading bad MACs", e);
      }
    }
    return macList;
  }

}
