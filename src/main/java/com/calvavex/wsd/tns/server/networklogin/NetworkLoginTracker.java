package com.calvavex.wsd.tns.server.networklogin;

import com.calvavex.wsd.tns.baseapiprivate.registration.BaseApi_RegistrationHandler;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationListenerInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccess;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.events.nodelimit.NodeLimitEventGenerator;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeSinkAdapter;
import com.calvavex.wsd.tns.server.tools.vlan.DynamicVLANHandler;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDescriptor;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Listens for trap events from switches reporting valid logons and
 * logoffs of end stations.
 *
 */
public class NetworkLoginTracker extends MGMergeSinkAdapter
                                 implements TMTrapConsumerInterface,
                                            DBChangeSinkInterface,
                                            CFComponent,
                                            BaseApi_RegistrationListenerInterface
{    
    private static Logger s_logger =
        Logger.getLogger(NetworkLoginTracker.class.getName());
    
    private static final String LOGON_TRAP_OID     = "1.3.6.1.4.1.43.0.93";
    private static final String LOGOFF_TRAP_OID    = "1.3.6.1.4.1.43.0.94";
    private static final String VLAN_MEMBERSHIP_LIST_OID = "1.3.6.1.4.1.43.10.22.6";
    
    private DBDatabaseAccessInterface m_db                = null;
    private TMTrapManagerInterface    m_trapManager;
    private CFRef                     m_ref;
    private CMCommandQueue            m_queue;
    private NodeLimitEventGenerator   m_generator         = null;
    private boolean                   m_trapsRegistered   = false;
    private boolean                   m_packageListening = false;
    
    /**
     * Constructor - Creates component reference and registers with
     * the component factory so that traps and database notifications are
     * received.
     *
     */
    public NetworkLoginTracker()
    {
        m_ref  = new CFRef ();
        m_queue = new CMCommandQueue("Network Login Tracker");
        
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // The trap manager may be null, and every trap call checks it before use.
        m_trapManager = (TMTrapManagerInterface) cf.getComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", false);
        
        cf.registerSink(this, "DB Change Sink");
        cf.registerSink(this, "Merge Sink");
    }
    
    /**
     * Called as a result of trap registration.
     * 
     * @param device - Device who's registration status has changed.
     * @param status - 1=Success other numbers indicate an error.
     */    
    public void trapRegistrationStatus(DRNodeID device,
                                       int      status)
    {
        SDToolkit.checkForTrapNotification(device, status, 1);
        
        if (s_logger.isDebugEnabled())
        {
            DRNodeInfo ni = getDb().getNodeInfo(device);
            if (ni != null)
            {
                if (status == 1)
                {
                    s_logger.debug("Registered OK for " + ni.getIpAddressAt(0));
                }
                else
                {
                    s_logger.debug("Trap registration failed for " + ni.getIpAddressAt(0) + " status == " + status);
                }
            }
        }
    }
    
    /**
     * Called as a result of a trap being received for a device that we have
     * registered for traps for.
     * 
     * @param trapData - Trap data
     */
    public void trapReceived(TMTrapDataInterface trapData)
    {
        // Get the node ID.
        DRNodeID switchId = trapData.getNodeID();
        if (switchId == null)
        {
            return;
        }
        
        // Get the network login data
        NetworkLoginData nld = new NetworkLoginData(trapData);
        
        // Handle the change (logon or logoff)
        handleNetworkLoginChange(switchId, 
                                 nld, 
                                 trapData.getNotifName().toString().startsWith(LOGON_TRAP_OID));
        
        // This runs after the logon or logoff is handled, so a port that processLogon just created
        // is found here. It runs for logoff traps too, and it is not gated by featureEnabled. When
        // the unit or port is unknown, nothing is sent.
        handleAutoVLANAssignment(trapData, nld);
    }
    
    /**
     * Called when a package is registered.
     *
     */
    public void packageRegistered(Object cbData)
    {
        // The flags stop a second registration, or a deregistration of devices that were never
        // registered, when several package events arrive.
        if (!m_trapsRegistered && isFeatureEnabled())
        {
            registerSupportedDevices();
        }
    }
    
    /**
     * Called when a package has expired.
     *
     */
    public void packageExpired(Object cbData)
    {
        if (m_trapsRegistered && !isFeatureEnabled())
        {
            deregisterSupportedDevices();
        }   
    }
    
    /**
     * This method handles a network login change for a given switch.
     * @param switchId   - Switch that processed the change.
     * @param nld        - Information about the change (data, username, etc).
     * @param isLogon    - true=logon.
     */
    public void handleNetworkLoginChange(DRNodeID          switchId, 
                                         NetworkLoginData  nld,
                                         boolean           isLogon)
    {
        DRNodeInfo switchInfo = getDb().getNodeInfo(switchId);
        if (featureEnabled(switchInfo))
        {
            if (isLogon)
            {
                handleLogon(switchId, switchInfo, nld);
            }
            else
            {
                handleLogoff(switchId, nld);
            }
    
            // Setting this bit lets supportsNetworkLogin select the switch when traps are
            // registered again after a database open or merge. The node is written only when the
            // bit was not yet set.
            if ((switchInfo.getCapabilities() & 0x80) == 0)
            {   // set the network login capability bit.
                switchInfo.setCapabilities(switchInfo.getCapabilities() | 0x80);

                // Update the node information
                getDb().setMapItem(switchInfo);
            }
        }
        else
        {   // deregister if not allowed.  need to deregister here
            // because we don't keep track of what nodes have been registered.
            // We could also ignore it since we won't create a link unless
            // there is the appropriate feature for it.
            if (m_trapManager != null)
                m_trapManager.deregisterForTraps(switchId, this);
        }
    }

    
    private void handleLogon (DRNodeID   switchId, 
                              DRNodeInfo switchInfo,
                              NetworkLoginData  nld)
    {
        if (s_logger.isDebugEnabled())
        {
            s_logger.debug("User logged on: " + nld);
        }
        
        DRNodeID nodeId = getNodeByMac(nld.m_mac);
        
        Vector subnets = getDb().getSubnetMembership(switchId);

        // When the switch has no subnet membership, the logon is processed with no discovery
        // filtering.
        if (subnets != null)
        {
            DiscoveryType discoType = getDiscoveryTypeOption(subnets);    
        
            if (discoType.equals(DiscoveryType.DISCOVER_ALL_DEVICES))
            {
                processLogon(nld, nodeId, switchInfo, switchId);
            }
            else
                if (discoType.equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY))
                {
                    if (nodeId != null)
                    {
                        DRNodeInfo newNode = getDb().getNodeInfo(nodeId);
                        if(newNode != null && (newNode.getIpAddresses() != null && newNode.getIpAddresses().size() > 0))
                        {
                            processLogon(nld, nodeId, switchInfo, switchId);
                        }
                    }
                }
                else
                    if (discoType.equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY))
                    {                
                        if (nodeId != null && getDb().isCoreNode(nodeId))
                        {
                            processLogon(nld, nodeId, switchInfo, switchId);
                        }
                    }            
        }                        
        else
            processLogon(nld, nodeId, switchInfo, switchId);        
    }
    
    /**
     * This expects at least one subnet, because elementAt(0) throws on an empty Vector. If all
     * subnets share one discovery type, that type is used. Any disagreement falls back to the
     * top-level type.
     */
    private DiscoveryType getDiscoveryTypeOption(Vector subnets)
    {
        InheritedDiscoveryValues discoType, currentDiscoType;
        discoType = DiscoveryTypeFactory.getInstance().
            getSubnetDiscoveryType((DRSubnetID)subnets.elementAt(0), true);
                    
        for (int i = 1; i < subnets.size(); i++)
        {
            currentDiscoType =  DiscoveryTypeFactory.getInstance().
                getSubnetDiscoveryType((DRSubnetID)subnets.elementAt(i), true);
                    
            if (!currentDiscoType.equals(discoType))
            {
                return DiscoveryTypeFactory.getInstance().getTopLevelDiscoveryType().getDiscoveryType();
            }
        }
        
        return discoType.getDiscoveryType();                  
    }
    
    /*
     * Steps:
     * - If end station does not exist then create
     * - If unit does not exist then do not create it.  Handle on link too
     * - If port does not exist then create
     * - If link between switch:port and EndStation does not exist then create
     */
    private void processLogon(NetworkLoginData nld, DRNodeID nodeId, DRNodeInfo switchInfo, DRNodeID switchId)
    {
        DRNetworkLoginInfo loginInfo = new DRNetworkLoginInfo(nld.m_user);
        
        if (nodeId == null)
        {   // Add
            // The node limit is checked only when a new end station would be created. At the
            // limit, an event is raised and nothing else happens: no port, no link and no login
            // info.
            int limit = DBDatabaseAccess.getNodeLimit(1);
            
            if (getDb().getNumNodes(1) >= limit)
            {
                addEvent(switchInfo, nld, limit);
                return;
            }
            nodeId = addNewDevice(nld);                
        }
        
        DRUnitID switchUnitId = getUnit(switchId, nld.m_unitNum);
        DRPortID switchPortId = null;
        
        // A missing unit is never created. In that case no port is created and the link is made
        // without a port.
        if (switchUnitId != null)
        {   // find port
            switchPortId = getPort(switchUnitId, nld.m_portNum);
            if (switchPortId == null)
            {   // add port to switch
                DRUnitInfo switchUnit = getDb().getUnit(switchUnitId);
                DRPortInfo newPort    = new DRPortInfo();
                newPort.setPortNum(nld.m_portNum);
                newPort.setUnitIndex(switchUnit.getIndex());
                switchPortId = getDb().createPortOnUnit(newPort, switchUnitId);
                if (s_logger.isDebugEnabled())
                {
                    s_logger.debug("Created port " + nld.m_portNum + " on unit " + nld.m_unitNum);
                }
            }
        }
        else
        {
            if (s_logger.isDebugEnabled())
            {
                s_logger.debug("Unit " + nld.m_unitNum + " does not exist, no port");
            }
        }
        
        // At this point, we have the node ID and potentially the port id.
        // We need to see if an existing link exists and if so, check if it's
        // an existing login association.  If not, then deal with the old link
        // and create a new link.
        
        // Update Link
        nodeId = updateLink(switchId, switchPortId, nodeId, loginInfo);
        
        // Setup Link
        if (nodeId != null)
        {
            setNetworkLoginInfo(nodeId, loginInfo);
        }        
    }
    
    private void handleLogoff(DRNodeID switchId, NetworkLoginData nld)
    {
        DRUnitID switchUnitId = getUnit(switchId, nld.m_unitNum);
        DRPortID switchPortId = null;
        
        if (switchUnitId != null)
        {   // find port
            switchPortId = getPort(switchUnitId, nld.m_portNum);
            if (switchPortId != null)
            {
                DRLinkID linkId = getDb().getLinkOfPort(switchPortId);
                if (linkId != null)
                {
                    DRLinkInfo link = getDb().getLink(linkId);
                    DRMapItemID oldId;
                    if (link.getConnection1().getMapItemID().equals(switchId))
                    {
                        oldId = link.getConnection2().getMapItemID();
                    }
                    else
                    {
                        oldId = link.getConnection1().getMapItemID();
                    }
                    
                    // Compare the device on the link to the device 
                    // with the logged-off MAC address.
                    DRNodeID nodeId = getNodeByMac(nld.m_mac);
                    // Login info is cleared only when the device on the port's link is the one
                    // with the logged-off MAC. An unknown MAC gives a null nodeId, which never
                    // matches. The link itself is kept.
                    if (oldId.equals(nodeId))
                    {
                        // Only do the following if it's for the same node.
                        
                        setNetworkLoginInfo(nodeId, null);
                        
                        // Unset the login info on the port
                        DRPortInfo switchPort = getDb().getPort(switchPortId);
                        switchPort.setNetworkLoginInfo(null);
                        getDb().setPortDetails(switchPort);
                    }
                }
            }
        }
    }
    
    private DRNodeID updateLink(DRNodeID  switchNodeId, 
                                DRPortID  switchPortId,
                                DRNodeID  nodeId,
                                DRNetworkLoginInfo login)
    {
        DRNodeID ret = nodeId;
        
        boolean createNewLink = true;

        if (switchPortId != null)
        {   // Get links on port
            DRLinkID linkId = getDb().getLinkOfPort(switchPortId);
            if (linkId != null)
            {   // Get the link info
                DRLinkInfo link = getDb().getLink(linkId);
                // Check the end station connection
                DRMapItemID oldId;
                if (link.getConnection1().getMapItemID().equals(switchNodeId))
                {
                    oldId = link.getConnection2().getMapItemID();
                }
                else
                {
                    oldId = link.getConnection1().getMapItemID();
                }
                
                // nodeId is never null here, because processLogon either found or created the
                // node. A different device already on this port is deleted outright only when this
                // is its sole link. Otherwise the login is ignored and null is returned, which
                // stops processLogon from writing login info.
                if (!nodeId.equals(oldId))
                {   // get number of links.  If 1 then delete existing.  Don't
                    // do anything otherwise.
                    
                    if (getDb().getLinksToDevice(oldId).size() == 1)
                    {   // delete
                        log("Removing old link and map item connection to switch port: " + oldId);
                        getDb().deleteItem(oldId);
                    }
                    else
                    {   // Do not delete anything (we probably moved the end station)
                        log("Ignoring login event as it would involve removing linked device: " + oldId);
                        createNewLink = false;
                        ret = null;
                    }
                }
                else
                {
                    if (s_logger.isDebugEnabled())
                    {
                        s_logger.debug("Net login device is already connected");
                    }
                    // The same device is already on this port, so no link or port update is made.
                    // The original nodeId is still returned, so the login info is refreshed.
                    createNewLink = false;
                }
            }
            else
            {
                if (s_logger.isDebugEnabled())
                {
                    s_logger.debug("No existing link found for port ID " + switchPortId.toIDString());
                }
            }
        }
        
        if (createNewLink)
        {
            DRSubmapID newSubmap = getSubmap(switchNodeId);
            boolean alreadyOnSubmap = false;
            Vector s = getDb().getSubmapMembership(nodeId);
            if (s != null && s.size() > 0)
            {   // Keep the node only if it is on exactly the switch's submap.
                // Since size > 0 here, "<= 1" means exactly one submap. A node on several submaps,
                // or on a different one, is deleted and recreated from its saved info, and the new
                // ID replaces ret.
                if (s.size() <= 1 && newSubmap.equals(s.get(0)))
                {
                    alreadyOnSubmap = true;
                }
                else
                {   // Delete the existing node and create a new user device.
                    DRNodeInfo ni = getDb().getNodeInfo(nodeId);
                    if (s_logger.isDebugEnabled())
                    {
                        s_logger.debug("Recreating " + ni.getName());
                    }
                    getDb().deleteItem(nodeId);
                    nodeId = ((DRNodeID) getDb().createMapItem(ni));
                    // The copied info still carries the old ID until it is overwritten with the
                    // newly created one.
                    ni.setId(nodeId);
                    ret = nodeId;
                }
            }
            
            if (!alreadyOnSubmap)
            {   // Put on correct submap
                getDb().addMapItemToSubmap(nodeId, newSubmap);
            }
            
            // Before linking, remove the end station's single old link.
            Vector v = getDb().getLinksToDevice(nodeId);
            // An end station with exactly one existing link has that link dropped before
            // relinking, so it moves rather than gaining a second link. With two or more links,
            // all of them are kept.
            if (v.size() == 1)
            {
                if (s_logger.isDebugEnabled())
                {
                    s_logger.debug ("Removing old link to end station");
                }
                DRLinkID oldLinkId = ((DRLinkID)v.get(0));
                getDb().deleteLink(oldLinkId);
            }
            
            // Add the end station and link
            // FIXME: Need to set more of the link data
            // FIXME: If putting 2 user devices onto the base map then we probably
            // won't want to put them on top of each other.
            getDb().linkItems(switchNodeId, switchPortId, nodeId, null, false);
            
            if (switchPortId != null)
            {   // Get the port and set the network login info.
                DRPortInfo switchPort = getDb().getPort(switchPortId);
                switchPort.setNetworkLoginInfo(login);
                getDb().setPortDetails(switchPort);
            }
        }
        
        return ret;
    }
    
    /////////////////////// TMTrapConsumerInterface methods
    /**
     * Returns if two users of CFComponentInterface support teh same interface
     * @param obj - object to compare it to
     * @return true if the same, false otherwise
     */
    public boolean equals(TMTrapConsumerInterface obj)
    {
        // Any NetworkLoginTracker instance counts as equal. This overloads rather than overrides
        // Object.equals, so it is chosen only where the argument's static type is
        // TMTrapConsumerInterface.
        return (obj != null && obj instanceof NetworkLoginTracker);
    }

    /*-------------------------------------------------------------------------
     *                          CFComponent interface                         
     *-----------------------------------------------------------------------*/
    /**
     * Obtains the CFComponent interface for this object
     * @return the CFComponent interface
     */
    public CFComponent getComponent ()
    {
        return new NetworkLoginTrackerWrapper (m_ref, this);
    }
    
    /**
     * If registered, components tell the component factory when they have no
     *      more references dependant on them
     */
    public void zeroRef ()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent("com.calvavex.wsd.tns.server.networklogin.NetworkLoginTracker", this);
    }
    
    /**
     * Nothing to shut down.
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent#shutdown
     */
    public void shutdown()
    {}
    
    /*-------------------------------------------------------------------------
     *                       DBChangeSinkInterface implementation                       
     *-----------------------------------------------------------------------*/
    
    /**
     * Called when a database has been opened
     *
     * @param mux - Who called this method
     * @param created - whether the database was created
     * @param resultCode - result of the open; 1001 when finished
     * @param filename - the database file name
     */
    public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode, 
                                String filename)
    {
        // Per the javadoc, 1001 marks a finished open. The cached database handle is dropped so
        // that getDb fetches the handle for the newly opened database.
        if (resultCode == 1001)
        {   // do this again because of merge.
            m_db = null;
            // Package listeners are added only once for the life of this object. Registration is
            // repeated on every finished open so that merged nodes are covered.
            initPackageListeners();
            if (isFeatureEnabled())
            {   // do this within the database thread to deal with database
                // merging too.
                registerSupportedDevices();
            }
        }
    }
    
    /**
     * Called when the database is closing
     *
     * @param mux - Who called this method
     * @param db - database access interface
     */
    public void databaseClosing(DBChangeSinkMux mux, DBDatabaseAccessInterface db)
    {
        // Destroy the database object - references could be over cached.
        m_db = null;
    }
    
    /**
     * Called when the database has been saved; nothing to do here.
     *
     * @param mux - Who called this method
     * @param resultCode - result of the save
     */
    public void databaseSaved(DBChangeSinkMux mux, int resultCode)
    {
    }
    
    /**
     * Called when the database name has changed; nothing to do here.
     *
     * @param mux - Who called this method
     * @param oldFilename - old name of the database 
     * @param newFilename - new name of the database
     */
    public void databaseNameChanged(DBChangeSinkMux mux, String oldFilename, String newFilename)
    {
    }

    /*-------------------------------------------------------------------------
     *                  Merge sink (store and forward) implementation
     *-----------------------------------------------------------------------*/
    /**
     * Called when the database merge is finished.
     * @param successful - true if the merge was successful, false otherwise
     */
    public void mergeFinished(boolean successful)
    {
        if (successful)
        {   // do this again because of merge.      
            // The handle is reset before registering so that nodes are read through a newly
            // fetched handle after the merge.
            m_db = null;
            registerSupportedDevices();
        }
    }

    
    private DRSubmapID getSubmap(DRNodeID nodeId)
    {
        Vector s = getDb().getSubmapMembership(nodeId);
        // A switch that sits on exactly one submap shares it with the end station. A switch on no
        // submap or on several puts the station on the base submap.
        if (s != null && s.size() == 1)
        {
            return ((DRSubmapID)s.get(0));
        }
        else
        {   // Put on base map
            return getDb().getBaseSubmapID();
        }
    }
    
    
    private void setNetworkLoginInfo(DRNodeID nodeId, DRNetworkLoginInfo login)
    {
        
        // Create a copy so that we can compare.
        DRNodeInfo node = new DRNodeInfo(getDb().getNodeInfo(nodeId));
        
        // Comparing by reference first returns early when both values are null. Otherwise equals
        // decides, and the node is written only when the login info really changed.
        if (node.getNetworkLoginInfo() != login)
        {   // Keep on comparing if we can.
            if (node.getNetworkLoginInfo() != null)
            {
                if (!node.getNetworkLoginInfo().equals(login))
                {
                    node.setNetworkLoginInfo(login);
                }
                else
                {   // if we get to here then nothing has changed, don't update
                    return;
                }
            }
            else
            {   // Must be different than what we already have
                node.setNetworkLoginInfo(login);
            }
            
            if (s_logger.isDebugEnabled())
            {
                s_logger.debug("Updated login info for " + node.getName());
            }
            getDb().setMapItem(node);
        }
    }
    
    private DRNodeID addNewDevice(NetworkLoginData data)
    {
        DRNodeInfo node = new DRNodeInfo();
        
        DRMacAddressInfo mi = new DRMacAddressInfo();
        DRMacAddress mac = new DRMacAddress();
        mac.setValue(data.m_mac);
        mi.setMacAddress(mac);        
        node.setMacAddress(mi);
        
        DRNetworkLoginInfo nl = new DRNetworkLoginInfo(data.m_user);
        node.setNetworkLoginInfo(nl);
        
        // The device is marked as not user-added, and it starts with the MAC and login user from
        // the trap.
        node.setUserAdded(false);
        
        DRNodeID id = (DRNodeID) getDb().createMapItem(node);
        node.setId(id);
        
        if (s_logger.isDebugEnabled())
        {
            s_logger.debug("Added new device to map " + data);
        }
        
        return id;
    }
    
    
    private void registerSupportedDevices()
    {
        Vector nodes = getDb().getAllNodeInfos();
        
        DRNodeInfo ni;
        for (int i = 0; i < nodes.size(); i++)
        {
            ni = (DRNodeInfo) nodes.get(i);
            
            if (supportsNetworkLogin(ni))
            {   
                // register device.
                setupTrap((DRNodeID) ni.getId());
            }
        }
        // The flag is set even when no device qualified or when no trap manager exists.
        m_trapsRegistered = true;
    }
    
    private void deregisterSupportedDevices()
    {
        Vector nodes = getDb().getAllNodeInfos();
        
        DRNodeInfo ni;
        for (int i = 0; i < nodes.size(); i++)
        {
            ni = (DRNodeInfo) nodes.get(i);
            
            if (supportsNetworkLogin(ni))
            {   // deregister device.
                removeTrap((DRNodeID) ni.getId());
            }
        }
        m_trapsRegistered = false;
    }
    
    private void setupTrap(DRNodeID nodeId)
    {
        if (m_trapManager != null)
        {
            TMTrapDescriptor traps[] = new TMTrapDescriptor[2];
            
            traps[0] = new TMTrapDescriptor(new DRDotDecString(LOGON_TRAP_OID));
            traps[1] = new TMTrapDescriptor(new DRDotDecString(LOGOFF_TRAP_OID));
                    
            // Logon and logoff traps are registered together and delivered through m_queue, which
            // is the worker thread that getDb's note relies on.
            m_trapManager.registerForTraps(nodeId, traps, this, m_queue);
        }
    }
    
    private void removeTrap(DRNodeID nodeId)
    {
        if (m_trapManager != null)    
        {
            m_trapManager.deregisterForTraps(nodeId, this);
        }        
    }
    
    private DRNodeID getNodeByMac(String mac)
    {
        DRMacAddress macAddr = new DRMacAddress();
        macAddr.setValue(mac);
        return getDb().getNodeID(macAddr);
    }
    
    private DRUnitID getUnit(DRNodeID nodeId, int unitNum)
    {
        DRUnitID unitId = null;
        
        Vector units = getDb().getUnitsOnNode(nodeId);
        if (units != null)
        {
            for (int i = 0; i < units.size(); i++)
            {
                DRUnitInfo unit = getDb().getUnit((DRUnitID) units.get(i));
                // The first unit with a matching number wins. The result is null when no unit
                // matches or the node has no units.
                if (unit.getUnitNum() == unitNum)
                {
                    unitId = (DRUnitID) units.get(i);
                    break;
                }
            }
        }
        
        return unitId;
    }
    
    private DRPortID getPort(DRUnitID unitId, int portNum)
    {
        DRPortID ret = null;
        
        if (unitId != null)
        {   // see if the port exists.
            DRPortInfo port;
            Vector portIds = getDb().getPortsOnUnit(unitId);
            for (int p = 0; p < portIds.size(); p++)
            {
                port = getDb().getPort((DRPortID) portIds.get(p));
                // The first port with a matching number wins. The result is null when the unit has
                // no such port.
                if (port.getPortNum() == portNum)
                {
                    ret = (DRPortID) portIds.get(p);
                    break;
                }
            }
        }
        
        return ret;
    }
    
    private void addEvent(DRNodeInfo ni, NetworkLoginData nld, int limit)
    {
        // The event generator is created on first use and then reused.
        if (m_generator == null)
        {
            m_generator = new NodeLimitEventGenerator();
        }

        m_generator.generateEvent(limit, ni, nld, new NetworkLoginExplainer());        
    }
    
    // NOTE:
    // This does not need to be synchronized as long as we
    // call this only from within the worker thread
    // or as long as we respect synchronization on a method basis
    // if we were to call this method from multiple methods.
    private DBDatabaseAccessInterface getDb()
    {
        // The handle is fetched lazily and refetched after the database open, close and merge
        // callbacks set it back to null.
        if (m_db == null)
        {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();   
            m_db = (DBDatabaseAccessInterface) 
                    cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false); 
        }
        return m_db;
    }
    
    private void log(String message)
    {
        if (s_logger.isDebugEnabled())
        {
            s_logger.debug(message);
        }
        // Each message goes to the debug log and also to the database log with a fixed prefix.
        getDb().logMessage(2, 
                            "NetLogin(Tracker): " + message);
    }    
    
	private void handleAutoVLANAssignment(TMTrapDataInterface trapData, 
										  NetworkLoginData networkLoginData) {

		DRNodeID switchId = trapData.getNodeID();
		// find port.
		DRUnitID switchUnitId = getUnit(switchId, networkLoginData.m_unitNum);
		DRPortID switchPortId = null;

		if (switchUnitId != null) {

			switchPortId = 
				getPort(switchUnitId, networkLoginData.m_portNum);

			if (switchPortId != null) {
				for (int i=0; i < trapData.getNumVars(); i++) {
					if (trapData.getVarOID(i).toString().
						equals(VLAN_MEMBERSHIP_LIST_OID)) {

						// The varbind value is cast to NWOctetString, so a value of any other type
						// throws ClassCastException out of trapReceived. If the membership varbind
						// appears more than once, each occurrence is reported in turn.
						processAutoVLANVarbind(
							switchId,
							switchPortId,
							(NWOctetString)
								trapData.getVarValue(i));
					}
				}
			}
		}
	}

	private void processAutoVLANVarbind(DRNodeID switchId, 
		DRPortID switchPortId, NWOctetString varbind) {

		// parse the string and update the switch port tagged
		// and untagged vlan list.
		String vlanList = varbind.toDisplayString(true);
		
		ArrayList[] arrayListArray = parseVLANString(vlanList);
		ArrayList taggedVLANs = arrayListArray[0];
		ArrayList untaggedVLANs = arrayListArray[1];

		// The two arrays stay parallel, with tagged IDs first and untagged after them. For
		// example, tagged [20, 30] and untagged [10] become ids {20, 30, 10} and flags {true,
		// true, false}.
		int[] vlanIDs = 
			new int[taggedVLANs.size() + untaggedVLANs.size()];
		boolean[] tagged = new boolean[vlanIDs.length];

		// do tagged (and convert VLAN ID Integers to ints)
		for(int t = 0; t < taggedVLANs.size(); t++) {
			vlanIDs[t] = ((Integer)taggedVLANs.get(t)).intValue();
			tagged[t] = true;
		}
		// do untagged
		int offset = taggedVLANs.size();
		for(int u = 0; u < untaggedVLANs.size(); u++) {
			vlanIDs[u + offset] = ((Integer)untaggedVLANs.get(u)).intValue();
			tagged[u + offset] = false;
		}
		DynamicVLANHandler.getInstance().vlansOnPortChanged(switchId,
													 switchPortId,
													 vlanIDs,
													 tagged);
	}

	/**
	 * Parse the VLAN list into ArrayList opbjects of Integer
	 * where the first part is the tagged VLAN list and the second
	 * part is the untagged VLAN list.
	 * @param s - (String) list of items to be parsed.
	 * @return ArrayList[] - containing 2 ArrayList objects: tagged first,
	 * and then untagged to the "contained" VLAN IDs (as Integer objects).
	 * These two lists can be passed into the DynamicVLANHandler class's
	 * vlansOnPortChanged method along with the switch and port ID and the
	 * ArrayLists will have to be converted to arrays (untagged as well).
	 * All items that are not valid will be skipped.
	 */
	private ArrayList[] parseVLANString(String s) {

		// build the vlanList as ArrayLists
		ArrayList taggedVLANs = new ArrayList();
		ArrayList untaggedVLANs = new ArrayList();

		// String.toUpperCase ensures it's easy to parse
		String vlanList = s.toUpperCase();
		// Commas and spaces both act as separators, and runs of them give no empty tokens. An
		// empty or blank input returns two empty lists.
		StringTokenizer st = 
			new StringTokenizer(vlanList, ", ");

		// This flag is set only by an untagged ID that parses. A bad untagged token such as "xU"
		// leaves it false, so the next bare token can still become the untagged VLAN.
		boolean foundUntaggedVLAN = false;
		// parse the tokens and build the list of items.
		while(st.hasMoreTokens()) {
			String vlanInfo = st.nextToken();
			vlanInfo = vlanInfo.trim();

			boolean endsWithT = vlanInfo.endsWith("T");
			boolean endsWithU = vlanInfo.endsWith("U");

			// A token goes to the tagged list if it ends in T, or if any untagged VLAN has already
			// been accepted. After the first valid untagged ID, every later token is treated as
			// tagged, whether it ends in U or has no suffix. For example, "10u, 20t, 30"
			// upper-cases and splits into 10U, 20T and 30, giving tagged [20, 30] and untagged
			// [10].
			if(endsWithT || foundUntaggedVLAN) {
				
				String vlanIDStr;
				if(endsWithT || endsWithU) {
					vlanIDStr =
						vlanInfo.substring(0, vlanInfo.length() - 1);
				} else { // didn't end with a T or U
					vlanIDStr = vlanInfo;
				}

				try {
					// if the parse fails, it won't be added
					// otherwise, guaranteed to be correctly
					// tagged so build it
					Integer vlanID = new Integer(Integer.parseInt(vlanIDStr));
					taggedVLANs.add(vlanID);

				} catch (NumberFormatException e) {
					if(s_logger.isEnabledFor(Level.DEBUG)) {
						s_logger.log(Level.DEBUG, 
							"Invalid VLAN ID = " + vlanIDStr);
					}
				}
			} else { // untagged vlan
				String vlanIDStr;
				if(endsWithU) {
					vlanIDStr =
						vlanInfo.substring(0, vlanInfo.length() - 1);
				} else { // didn't end with a U
					vlanIDStr = vlanInfo;
				}
				try {
					// if the parse fails, it won't be added
					// otherwise, guaranteed to be correctly
					// tagged so build it
					Integer vlanID = new Integer(Integer.parseInt(vlanIDStr));
					untaggedVLANs.add(vlanID);

					// only allowed one untagged vlan
					foundUntaggedVLAN = true;
				} catch (NumberFormatException e) {
					if(s_logger.isEnabledFor(Level.DEBUG)) {
						s_logger.log(Level.DEBUG, 
							"Invalid VLAN ID = " + vlanIDStr);
					}
				}
			}
		}
		ArrayList[] vlans = { taggedVLANs, untaggedVLANs };
		return vlans;
	}		

	private boolean isFeatureEnabled()
    {
		BaseApi_FeatureInventoryInterface inventory =
		BaseApi_FeatureInventoryFactory.getInventory();
		
		BaseApi_FeatureInterface feature =
			inventory.getFeature(3);
		
		return feature.isEnabled();
    }
    
    private boolean supportsNetworkLogin(DRNodeInfo node)
    {
		// A device qualifies only when it has the 0x80 capability bit and passes the per-node
		// licence check.
		return((node.getCapabilities() & 0x80) > 0) && featureEnabled(node);
    }
	
	private boolean featureEnabled(DRNodeInfo node)
	{
		DRLicensedFeatureInfo f =
			node.getLicensedFeature(
			DRLicensedFeatureType.NETWORK_LOGIN);
		// A node with no licence entry for network login counts as enabled.
		return 
			(f == null 
			|| f.getState().equals(DRLicensedFeatureState.
			ACTIVE));
	}

	private void initPackageListeners()
    {
        if (!m_packageListening)
        {
            BaseApi_RegistrationHandler rh = 
                    BaseApi_RegistrationHandler.getRegistrationHandler();
            Vector ids = rh.getPackageIds();
            if (ids != null)
            {
                for (int i = 0; i < ids.size(); i++)
                {
                    rh.addRegistrationListener((String) ids.get(i), this, null);
                }
            }
            m_packageListening = true;
        }
    }
	
	/**
	 * Test method.
	 */
	public static void main(String[] args)
	{
		System.out.println(
			"Test parseVLANString() method:");

		NetworkLoginTracker networkLoginTracker =
			new NetworkLoginTracker();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		while (true)
		{
			System.out.println();

			try
			{
				System.out.print("Enter the string to parse: ");
				String s = in.readLine();
				
				// An empty input line or the end of input ends the test loop. Each line is parsed
				// and both lists are printed with tagged first.
				if(s == null || s.equals("")) {
					System.exit(0);
				}

				ArrayList[] arrayListArray =
					networkLoginTracker.parseVLANString(s);

				for(int i = 0; i < 2; i++) {

					ArrayList vlans = arrayListArray[i];

					String vlanType = 
						(i == 0) ? 
						"Tagged Member of the following VLANs: " :
						"Untagged Member of the following VLANs: ";
					
					System.out.print(
						vlanType);

					Iterator iterator = vlans.iterator();
					while(iterator.hasNext()) {
						
						Integer vlanID = (Integer)iterator.next();

						String vlanIDText = 
							(iterator.hasNext()) ?
							vlanID.toString() + ", " :
							vlanID.toString();

						System.out.print(vlanIDText);
					}
					System.out.println();
				}
			}
			catch (IOException e)
			{
				System.out.println("Error parsing string.");
			}
		}
	}
}
