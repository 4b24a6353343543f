package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccess;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.events.NetworkEventLogger;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.tools.discovery.DYDiscoveryProgressSink;
import com.calvavex.wsd.tns.server.tools.discovery.DYDiscoveryToolInterface;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetList;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeDiscoveryEvent;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeSinkAdapter;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeSizingEvent;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeToolEventInterface;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeToolInterface;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeTopologyEvent;
import com.calvavex.wsd.tns.server.tools.topology.TPProgressSinkInterface;
import com.calvavex.wsd.tns.server.tools.topology.TPTopologyToolInterface;
import com.calvavex.wsd.tns.server.tools.vlan.VLANMembershipTool;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * Implementation for the Discovery / Topology / Recon. command.  This command
 * encapsulates the logic to execute discovery and topology, and also to merge
 * the discovered data into the user's view.
 *
 * This command has 4 requests:
 *	Discovery / Merge / Update / Cancel
 *
 * These requests are all asynchronous; each one is executed through the
 * command queue.
 */
public class DiscoTopoSrvCommand extends ServerCommand implements DiscoTopoInterface, TPProgressSinkInterface, DYDiscoveryProgressSink, MGMergeToolEventInterface {

    private static Logger s_logger = Logger.getLogger(DiscoTopoSrvCommand.class.getName());

    private int m_request;								// current request
    private static final int DISCOVER = 0;
    private static final int MERGE = 1;					// merge discovery db into user db
    private static final int UPDATE = 2;				// transfer recons data and start polling
    private static final int CANCEL = 3;				// stop and cleanup

    // these params describe the discovery which is to be done
    boolean m_bCancelled;
    /**
     * Set by cleanup for range discoveries, so repeated cleanup calls do nothing until the next
     * start.
     */
    boolean m_bCleaned;
    boolean m_bDisco;									// TRUE if discovery is also being done
    boolean m_hops;										// TRUE if discovering multiple hops
    int m_numHops;										// # of hops to discover in addition to this one
    boolean m_localSubnet;								// TRUE if discovering the local subnet
    DRRefreshDeviceList m_refreshList;					// refresh list (null to do normal discovery)
    Vector m_subnets;									// list of subnets to discover
    Vector m_stages;									// the discovery stages to execute (NULL for defaults)
    boolean m_bTopo;									// TRUE if topology is being performed
    Vector m_multinets;									// multinets to do topology
    boolean m_bHealth;									// TRUE if health is being performed
    InheritedMonitoringValueForSubnets m_monitoringValues;// monitoring types for subnets
    String [] m_snmpRead;								// read communities to use for SNMP
    String [] m_snmpWrite;								// write communities to use for SNMP
    boolean m_doNbx;									// TRUE to do NBX discovery
    String m_httpUsername;								// username for http discovery
    String m_httpPassword;								// password for http discovery
    InheritedDiscoveryValues m_discoveryTypeOptions;    // discovery types for subnets
    String m_tempFile;                                  // path to temporary file for saving database
    boolean m_pauseMonitoring;                          // true to pause polling before doing discovery
    Vector m_routerInfo;                               // vector of DRTargetInfo objects with priority information

    DRNodeInfo m_nodeInfo;                             // node information for merging and updating surveillance
    DRIpAddress m_singleDiscoveryIpAddress;            // ipaddress being discovered. This is used when only one IpAddress is being discovered

    Vector m_newNodesFound;                            // new nodes found during merge

    DYDiscoveryToolInterface m_discoTool;
    TPTopologyToolInterface m_topoTool;
    MGMergeToolInterface m_mergeTool;
    private ULUserLogInterface m_userLog;
    /**
     * Indexed by m_discoveryType. Slot 0 holds a range or refresh discovery and slot 1 a
     * single-device discovery, so the two type constants below must stay 0 and 1 to fit this
     * two-element array.
     */
    private DBDatabaseAccessInterface [] m_db = new DBDatabaseAccessInterface[2];		// DB where the discovery data is stored
    Vector m_monitorSubnets;							// subnets to monitor
    boolean m_bIsChangeSinkEnabled;                     // was update change sink enabled before starting merge
    boolean m_bPausedMonitoring;                        // TRUE if monitoring is paused because of discovery
    boolean m_bDiscoSink;								// TRUE if the handler is registered as a discovery sink
    boolean m_bTopoSink;								// TRUE if the handler is registered as a topology sink
    boolean m_bMergeSink;								// TRUE if the handler is registered as a merge sink
    MergeSinkHandler m_mergeSinkHandler;

    // managing "new nodes" for surveillance
    protected DiscoNewNodeObserver m_newNodeObserver = null;
    
    private Date m_topologyCompleted;                   // time when topology finished

    /**
     * Codes for InternalCommand only. They are separate from the request codes above, so their
     * values may overlap.
     */
    private static final int SEND_CLIENT_EVENT = 1;
    private static final int START_TOPOLOGY = 2;
    private static final int DO_MERGE = 3;

    /**
     * Also the index into m_db. cleanup returns it to DISCOVER_RANGE after each run.
     */
    private int m_discoveryType = DISCOVER_RANGE;

    private static final int DISCOVER_RANGE = 0;
    private static final int DISCOVER_SINGLE_DEVICE = 1;

    private boolean m_reportOnMerge = false; // used to determine if a report should be generated based on whether there are already users nodes in prior discovery

    /*
     * Start discovery / topology / health.  This is a combination command
     * which will cause any of the three services specified in the parameters
     * to be executed.
     *
     * Parameters:
     *
     *		bDisco		TRUE to do discovery
     *		localSubnet	TRUE to do discovery for the local subnet only
     *		hops		TRUE to do discovery with a limited number of hops (if not local subnet)
     *		numHops		number of additional hops to go when discovering with hops
     *		refreshList	the refresh list to discover, null to do the normal discovery
     *		subnets		list of Subnets to discover
     *		stages		a vector of DREnums which specify the discovery method to use (enumeration NN_DISCO)
     *		bTopo		true if topology should be done
     *		multinets	list of multinets to execute topology on (null if topology is not to be done)
     *		health		true if polling is to be done.
     *		snmpRead	Read communities (a String []).
     *		snmpWrite	Write communities (a String []).
     *		doNbx		true if NBX phones should be checked.
     *		httpUsername username for http discovery (null for default)
     *		httpPassword password for http discovery (null for default)
     *		discoveryTypeOptions the type of inherited options to be used
     *  monitoringTypeOptions the type of inherited monitoring options to be used.
     */
    public ServerCmdResult start(
        boolean bDisco, boolean localSubnet, boolean hops, int numHops,
        DRRefreshDeviceList refreshList, Vector subnets, Vector stages, boolean bTopo,
        Vector multinets, boolean health, String [] snmpRead, String [] snmpWrite, boolean doNbx,
        String httpUsername, String httpPassword, InheritedDiscoveryValues discoveryTypeOptions, InheritedMonitoringValueForSubnets monitoringTypeOptions)
        throws ServerException {
        m_bDisco = bDisco;
        m_hops = hops;
        m_numHops = numHops;
        m_refreshList = refreshList;
        m_localSubnet = localSubnet;
        m_subnets = subnets;
        m_stages = stages;
        m_bTopo = bTopo;
        m_multinets = multinets;
        m_bHealth = health;
        m_monitoringValues = monitoringTypeOptions;
        m_snmpRead = snmpRead;
        m_snmpWrite = snmpWrite;
        m_doNbx = doNbx;
        m_httpUsername = httpUsername;
        m_httpPassword = httpPassword;
        // Every field must be in place before execute(), because the request runs later on the
        // command queue.
        m_request = DISCOVER;
        m_discoveryTypeOptions = discoveryTypeOptions;
        // Per-run state is reset here so that a previous run leaves no flags, tools or temp file
        // behind.
        m_bCancelled = false;
        m_bCleaned = false;
        m_bDiscoSink = false;
        m_bTopoSink = false;
        m_bMergeSink = false;
        m_mergeSinkHandler = null;
        m_bIsChangeSinkEnabled = false;
        m_tempFile = null;
        m_discoTool = null;
        m_topoTool = null;
        m_mergeTool = null;
        m_newNodesFound = null;
        // Reset the Discovery database.  This is a temporary database used
        // as a work area for discovery.
        setDiscoveryDatabase(true);
        // Filled by the discovery and topology callbacks and read by startMonitoring.
        m_monitorSubnets = new Vector();
        execute();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    /* Discover a single node.
    *
    *
    * Parameters:
    *
    *		ipAddress 	IpAddress of node that is being discovered.
    *		read		SNMP read communities for discovery..
    *		write		SNMP write communities for discovery.
    *		routerInfo	DRTargetInfo routers with priority information
    */
    public ServerCmdResult discoverSingleNode(DRIpAddress ipAddress, String [] read, String [] write, Vector routerInfo)
    throws ServerException {
        // Set before start() so that start resets slot 1 of m_db and performDiscovery fills it.
        m_discoveryType = DISCOVER_SINGLE_DEVICE;
        m_singleDiscoveryIpAddress = ipAddress;

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface dba = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

        // find the subnet in the database that contains the address
        Vector subnets = dba.getSubnets();
        Enumeration e = subnets.elements();
        DRSubnetInfo subnetInfo = null;
        while (e.hasMoreElements()) {
            DRSubnetID subnetID = (DRSubnetID) e.nextElement();
            subnetInfo = dba.getSubnet(subnetID);
            // The first subnet containing the address is used. The reset below leaves subnetInfo
            // null when none matches.
            if (subnetInfo.isOnSubnet(ipAddress)) {
                break;
            }
            subnetInfo = null;
        }

        if (subnetInfo != null) {
            // The subnet's range is replaced with a new one before the single address is added to
            // it.
            DRDiscoRange discoRange = new DRDiscoRange();
            // build a discovery range with just the IpAddress passed in for discovery
            subnetInfo.setDiscoRange(discoRange);
            subnetInfo.addDiscoRange(new DRIpRange(ipAddress, 1));
            Vector subnetsToDiscover = new Vector();
            subnetsToDiscover.add(subnetInfo);
            // Router priorities reach only the subnet-list discovery path, and cleanup clears
            // them.
            m_routerInfo = routerInfo;
            // start discovery with parameters indicating discovery of one node
            start(true, false, false, 0, null, subnetsToDiscover, null, false, null, false, read, write, false, "", "", DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(subnetInfo), (InheritedMonitoringValueForSubnets) MonitoringTypeFactory.getInstance().getSubnetMonitoringType(subnetInfo));

            // since we are discovering one node, don't pause/stop monitoring when merge is done.
            m_bPausedMonitoring = false;
        } else {
            // the IpAddress is not on any known subnet: report a failed discovery to the client
            ServerCmdResult result = new ServerCmdResult(ServerCmdResult.FAIL);
            // The address lies on no known subnet, so no discovery starts. The failure event goes
            // to the client directly instead of through the queue.
            DiscoTopoEvent event = new DiscoTopoEvent(result, DiscoTopoEvent.WHOLE_OPERATION, DiscoTopoEvent.OPERATION_COMPLETE);
            m_discoveryType = DISCOVER_RANGE;
            m_cbObj.handleServerEvent(event);
            return result;
        }

        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    /*
     * Merge discovery and topology data into the user's view
     */
    public ServerCmdResult merge() throws ServerException {
        m_request = MERGE;
        execute();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    /*
     * Update topology and monitoring surveillance
     */
    public ServerCmdResult update() throws ServerException {
        m_request = UPDATE;
        execute();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    public void setDiscoveryClient(ServerEventHandler cbObj) {
        m_cbObj = cbObj;
    }

    // Tell the discovery process to stop.  The cancel request is queued and
    // the running tools are cancelled and cleaned up when it executes.
    public ServerCmdResult stop() throws ServerException {
        requestCancel();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    // Called to execute the current request
    public void runCommand() {
        // m_request is read at run time, and a value with no matching case does nothing.
        switch (m_request) {
            case DISCOVER:
                performDiscovery();
                break;

            case MERGE:
                performMerge();
                break;
            case UPDATE:
                performUpdate();
                break;

            case CANCEL:
                performCancel();
                break;
        }
    }

    private void performCancel() {
        if (m_discoTool != null) {
            m_discoTool.cancel();
        } else if (m_topoTool != null) {
            m_topoTool.cancel();
        }
        if (m_mergeTool != null) {
            m_mergeTool.cancel();
        }
        cleanup(false);
    }
    /**
     * <P>Log the network events found in the database, start monitoring
     * (except for single device discovery) and clean up.
     */
    private void performUpdate() {
        logAnyDiscoveryEvents();
        // A single-device discovery does not start monitoring here, but it is still cleaned up.
        if (m_discoveryType != DISCOVER_SINGLE_DEVICE) {
            startMonitoring();
        }
        cleanup(true);
    }

    /**
     * <P>Start the discovery process.  If topology has been specified without
     * discovery, the merge of the discovery database is started instead.
     */
    private void performDiscovery() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();

        String tempDbFileName = "TempDB"; // Create temp database for discovered devices.
        if (m_discoveryType == DISCOVER_SINGLE_DEVICE) { // set discovery name to represent the type of discovery being done.
            tempDbFileName = "TempSingleNodeDB";  // Create temp database for discovered devices.
        }
        setDiscoveryDatabase(false);
        m_db[m_discoveryType].newDatabase(tempDbFileName);
        m_userLog = (ULUserLogInterface) cf.getComponent("com.calvavex.wsd.tns.util.userlog.ULUserLog", false);
        if (m_discoveryType != DISCOVER_SINGLE_DEVICE) { // discovery range or discovery refresh list
            m_userLog.openLog(1, false);
            m_userLog.openLog(1, true);
        } else { // discovery single node
            m_userLog.openLog(2, true);
        }

        if (m_pauseMonitoring) {
            // Stop the health updates and change sinks in order to eliminate
            // unnecessary database activity.
            SDToolkit.btDiscoveryStarting();
            m_bPausedMonitoring = true;
        }
        // With topology but no discovery, the merge starts straight away using the configured
        // multinets.
        if (m_bDisco) {
            // if doing discovery, start discovery first.  The topology and
            // merge phases will be launched as discovery phases complete
            startDiscovery();
        } else if (m_bTopo) {
            // no discovery: merge the discovery database into the user database
            m_mergeTool = (MGMergeToolInterface) cf.getComponent("com.calvavex.wsd.tns.server.tools.merge.MGMergeTool", false);
            DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
            m_mergeTool.mergeDiscovery(this, null, m_queue, m_db[m_discoveryType], userDB, m_multinets);
        }
    }

    /**
     * <P>Scan the database for discovery events and get an event handler
     * to log them
     */
    private void logAnyDiscoveryEvents() {
        NetworkEventLogger.getInstance().findAndLogNetworkEvents();
    }

    /*
     * <P>Start the DISCOVERY process.
     */
    private void startDiscovery() {
        // Register for the database to be notified of disco events
        m_db[m_discoveryType].registerAsDiscoSink();
        // Now register for discovery notifications
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_discoTool = (DYDiscoveryToolInterface) cf.getComponent("com.calvavex.wsd.tns.server.tools.discovery.DYDiscoveryTool", false);
        cf.registerSink(this, "DYDiscoveryProgressSink", null);
        m_bDiscoSink = true;

        // Do the actual DISCOVERY.
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.OPERATION_STARTING);
        // With neither hops nor the local subnet chosen, the refresh list or the explicit subnet
        // list drives discovery.
        if (!(m_hops) && !(m_localSubnet)) {
            // If refresh is running, then a hop discovery won't do.  We have to
            // run normal discovery with a refresh list.
            if (m_refreshList != null) {
                // The refresh path also sizes progress from m_subnets, so m_subnets must be
                // non-null here.
                event.setMaxSubnets(m_subnets.size());
                sendEvent(event);
                m_discoTool.doDiscovery(m_refreshList, true, m_stages, m_db[m_discoveryType]);
            } else {
                event.setMaxSubnets(m_subnets.size());
                sendEvent(event);
                m_discoTool.doDiscovery(m_subnets, m_snmpRead, m_snmpWrite, m_doNbx, m_httpUsername, m_httpPassword, m_stages, m_db[m_discoveryType], m_routerInfo);
            }
        } else {
            int numHops = -1; // -1 indicates local subnet only.
            // Set up range for multiple number of hops or local subnet only.
            if (!(m_localSubnet) && m_hops) {
                numHops = m_numHops;
                // Set max subnets to be -1 because we don't know how many subnets we will be discovering yet. -1 will indicate this.
                event.setMaxSubnets(-1);
                sendEvent(event);
            } else {
                // If we are ONLY discovering the local subnet, then its the only subnet we will be discovering.
                event.setMaxSubnets(1);
                sendEvent(event);
            }
            // Since a hop range was specified, do the discovery using the hop value. No subnet list
            // is passed for performing the discovery
            m_discoTool.doDiscovery(null, numHops, m_snmpRead, m_snmpWrite, m_doNbx, m_httpUsername, m_httpPassword, m_stages, m_db[m_discoveryType], m_discoveryTypeOptions, m_monitoringValues);
        }
    }

    /**
     * <P>Called periodically with the progess for the current state of stage number
     * "stageNum" where there are a total of "maxStage" stages in a discovery
     * operation.  "maxItems" and "numDone" describe the number of items
     * described by this stage and the number of items in this stage that have
     * completed, respectively, and "progDescr" describes the current task being
     * performed.
     *
     * Process input:
     *		mux				the multiplexer keeping track of this event sink.
     *		subnet			the subnet which is being discovered
     *		progDescr		String describing the current task
     *		stageNum		number of the stage which has just been started
     *		maxStage		the total number of stages in this discovery process
     *		numDone			the number of items (steps) which have been completed in this stage
     *		maxItems		the total number of items (steps) that are expected to be completed in this stage
     */
    public void stageProgressStatus(CFSinkMultiplexer mux, DRSubnetInfo subnet, String progDescr, int stageNum, int maxStage, int numDone, int maxItems) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.STAGE_STATUS);
        event.setProgDescr(progDescr);
        event.setStageNum(stageNum);
        event.setMaxStage(maxStage);
        event.setItemsDone(numDone);
        event.setMaxItems(maxItems);
        // Integer arithmetic, so maxItems and maxStage must be non-zero. Example: stage 2 of 4
        // with 30 of 60 items done gives stagePercent 50 and totalPercent (100 + 50) / 4 = 37.
        int stagePercent = 100 * numDone / maxItems;
        int totalPercent = ((stageNum - 1) * 100 + stagePercent) / maxStage;
        event.setPercent(totalPercent);
        sendEvent(event);
    }

    /**
     * <P>Called periodically with the progress recorded during the sizing pass
     * of a merge operation.  The "maxItems" parameter is the largest value for the
     * "numDone" counter that we will receive.
     *
     * Parameters:
     *		mux				The multiplexer keeping track of this sink.
     *		progDescr		What the current progress is.
     *		numDone			Current Progress compared to maxItems.
     *		maxItems		The total progress to be completed.
     */
    public void sizingProgressStatus(CFSinkMultiplexer mux, String progDescr, int numDone, int maxItems) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.SIZING_STATUS);
        event.setProgDescr(progDescr);
        event.setItemsDone(numDone);
        event.setMaxItems(maxItems);
        sendEvent(event);
    }

    /**
     * <P>Called when discovery is about to start on a subnet.
     *
     * Parameters:
     * 	mux	This should be the multiplexer that is keeping track of this event sink.
     * 	subnet	This is a DRSubnetInfo which is the subnet that will now start discovery.
     *	subnetList	The list of subnets being discovered.
     */
    public void subnetDiscoveryStarting(CFSinkMultiplexer mux, DRSubnetInfo subnet, DYSubnetList subnetList) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.SUBNET_STARTING);
        event.setSubnet(subnet);
        sendEvent(event);
    }

    /**
     * Called when a subnet is dynamically added to the discovery object.
     */
    public void subnetDiscoverySubnetAdded(CFSinkMultiplexer mux, int maxSubnets) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.SUBNET_ADDED);
        event.setMaxSubnets(maxSubnets);
        sendEvent(event);
    }

    /**
     * <P>Notification of a discovered node. Send the discovered node to the client in an event
     *
     * Parameters:
     *		mux			The multiplexer that is being used to manage this sink
     *		subnet		The subnet the node was discovered on
     *		nodeInfo	The node that was discovered
     *		descr		Description of the node
     */
    public void discoveredNode(CFSinkMultiplexer mux, DRSubnetInfo subnet, DRNodeInfo nodeInfo, String descr) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.DISCOVERED_NODE);
        event.setNode(nodeInfo, descr);
        event.setSubnet(subnet);
        sendEvent(event);
    }

    /**
     * <P>Notification that the maximum node count has been exceeded.  Cancel after this event.
     *
     * Parameters:
     *		mux			The multiplexer that is being used to manage this sink
     *		limit		The limit we've exceeded.
     *      type      The type of node limit that was exceeded.
     */
    public void discoNodeLimit(CFSinkMultiplexer mux, int limit, int type) {
        if (!m_bCancelled) {
            // disable any more notifications of node limit.
            requestCancel();
            DiscoTopoEvent event = new DiscoTopoEvent(2, 8);
            // map the node limit type onto the limit reason reported to the client
            int reason = type == 2 ? 1 : 2;
            event.setNodeLimit(limit, reason);
            sendEvent(event);
        }
    }

    /**
     * <P>Called when discovery has finished on a subnet.
     *
     * Parameters:
     *	mux		The multiplexer that is being used to manage this event sink.
     *	subnet	Newly discovered subnet.
     *	bDiscoveryFinished	If TRUE this subnet represents the last subnet being discovered. If FALSE, more events may follow.
     */
    public void subnetDiscoveryFinished(CFSinkMultiplexer mux, DRSubnetInfo subnet, boolean bDiscoveryFinished) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.SUBNET_FINISHED);
        event.setSubnet(subnet);
        sendEvent(event);
        // With topology, the subnets are collected in multinetTopologyFinished instead, and only
        // those marked discovered are added.
        if (!(m_bTopo)) { // if topology runs, the subnets to monitor are collected when it finishes.
            m_monitorSubnets.add(subnet);
        }
    }

    /**
     * <P>Called when all discovery is complete.
     *
     * Parameters:
     *		mux		The multiplexer being used to manage this event sink.
     *		reason	Integer which describes the reason that discovery has either finished or been cancelled.
     */
    public void discoveryComplete(CFSinkMultiplexer mux, int reason) {
        // Callbacks after a cancel, and completions with any reason other than 1, send nothing and
        // do not start topology.
        if (!(m_bCancelled)) {
            if (reason == 1) {
                DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.DISCOVERY_OPERATION, DiscoTopoEvent.OPERATION_COMPLETE);
                sendEvent(event);
                // We've finished the discovery phase.  If topology needs to be started,
                // start it through another command so it doesn't run on the
                // discovery call stack.
                if (m_bTopo) {
                    // Queued on m_queue rather than called directly, so topology starts only after
                    // this callback returns.
                    InternalCommand topoCmd = new InternalCommand(m_queue, START_TOPOLOGY, null, m_cbObj);
                    topoCmd.execute();
                } else {
                    // No topology to perform so we are finished.  Send all the notifications
                    // out now that topology is finished.
                    dispatchTopologyCompleteEvent();
                }
            }
        }
    }

    /**
     * <P>Start the merge process
     */
    private void performMerge() {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.WHOLE_OPERATION, DiscoTopoEvent.MERGE_STARTING);
        sendEvent(event);
        InternalCommand mrgCmd = new InternalCommand(m_queue, DO_MERGE, null, m_cbObj);
        mrgCmd.execute();
    }

    /*
     * <P>Start the TOPOLOGY process.
     */

    private void startTopology() {
        // performCancel cancels only one tool and checks the discovery tool first, so clearing it
        // here lets a cancel reach the topology tool.
        m_discoTool = null;
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.registerSink(this, "TPProgressSink", null);
        m_db[m_discoveryType].registerAsTopoSink();
        m_bTopoSink = true;
        // Stays null until dispatchTopologyCompleteEvent stamps it. doMerge passes the stamp on
        // for the merge report.
        m_topologyCompleted = null;
        // Now we need to start the topology
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.TOPOLOGY_OPERATION, DiscoTopoEvent.OPERATION_STARTING);
        int numSubnets = 0;
        Vector multinets = m_db[m_discoveryType].getMultinets();
        // Count the multinets that topology will be performed on.
        for (int i = 0; i < multinets.size(); i++) {
            DRMultinetID multinetId = (DRMultinetID) multinets.elementAt(i);
            // ensure that we will be performing topology on this multinet.
            if ((m_db[m_discoveryType].getMultinet(multinetId) == null) || (m_db[m_discoveryType].getMultinet(multinetId).isDiscovered())) {
                numSubnets++;
            }
        }
        event.setMaxSubnets(numSubnets);
        sendEvent(event);
        // Do the actual TOPOLOGY.
        m_topoTool = (TPTopologyToolInterface) cf.getComponent("com.calvavex.wsd.tns.server.tools.topology.TPTopologyTool", false);
        m_topoTool.doTopology(null, m_db[m_discoveryType]);
    }

    /*
     * <P>Setup the Discovery database, or release it when reset is TRUE
     */
    private void setDiscoveryDatabase(boolean reset) {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();

        if (reset) {
            m_db[m_discoveryType] = null;
        } else {
            m_db[m_discoveryType] = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", true);
        }
    }

    /**
     * Called periodically with the progress for the current multinet topology.
     *
     * Parameters:
     * 	mux		the multiplexer for this sink (use to unregister)
     * 	multinet	multinet which has started
     *	percent		the percentage of the current pass that is complete
     *	stage		number of the stage which has just been started
     *	maxStage	the total number of stages in this topology process
     *
     */
    public void percentComplete(CFSinkMultiplexer mux, DRMultinetInfo multinet, int percent, int stage, int maxStage) {
        // The two terms are truncated separately, and maxStage must be non-zero. Example: stage 2
        // of 3 at 60 percent gives 100 / 3 = 33 plus 60 / 3 = 20, so 53.
        int total = 100 * (stage - 1) / maxStage + (percent / maxStage);
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.TOPOLOGY_OPERATION, DiscoTopoEvent.SUBNET_PERCENTAGE);
        event.setPercent(total);
        sendEvent(event);
    }

    /**
     * Called when topology is about to be performed on a multinet
     *
     * Parameters:
     * 		mux			the multiplexer for this sink (use to unregister)
     *		multinet	multinet which has started
     * 		multinetList list of multinets which have yet to be completed (including this one)
     *
     */
    public void multinetTopologyStarting(CFSinkMultiplexer mux, DRMultinetInfo multinet, Vector multinetList) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.TOPOLOGY_OPERATION, DiscoTopoEvent.SUBNET_STARTING);
        event.setMultinet(multinet);
        sendEvent(event);
    }

    /**
     * <P>Notification that the maximum node count has been exceeded.  Cancel after this event.
     *
     * Parameters:
     *		mux		The multiplexer that is being used to manage this sink
     *		limit		The limit we've exceeded.
     *
     */
    public void topoNodeLimit(CFSinkMultiplexer mux, int limit) {
        if (!(m_bCancelled)) {
            // prevent future notifications of node limit.
            requestCancel();
            DiscoTopoEvent event = new DiscoTopoEvent(1, 8);
            event.setNodeLimit(limit, 2);
            sendEvent(event);
        }
    }

    /**
     * Called when a multinet is finished
     *
     * Parameters:
     * 		mux			the multiplexer for this sink (use to unregister)
     *		multinet	multinet which is now finished
     *		bTopologyFinished	if TRUE this multinet represents the last multinet being processed.  If FALSE more events may follow.
     *
     */
    public void multinetTopologyFinished(CFSinkMultiplexer mux, DRMultinetInfo multinet, boolean bTopologyFinished) {
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.TOPOLOGY_OPERATION, DiscoTopoEvent.SUBNET_FINISHED);
        event.setMultinet(multinet);
        sendEvent(event);
        if (multinet != null) {
            Vector subnets = m_db[m_discoveryType].getSubnetsOnMultinet((DRMultinetID) multinet.getId());
            if (subnets != null) {
                for (int i = 0; i < subnets.size(); i++) {
                    DRSubnetInfo subnetInfo = (DRSubnetInfo) subnets.elementAt(i);
                    if (subnetInfo != null && subnetInfo.isDiscovered()) {
                        m_monitorSubnets.add(subnetInfo);
                    }
                }
            }
        }
    }

    /**
     * Called when all topology is complete.
     *
     * Parameters:
     * 	mux	   the multiplexer for this sink (use to unregister)
     *		reason  the reason topology has completed
     *
     */
    public void topologyComplete(CFSinkMultiplexer mux, int reason) {
        // Any other reason leaves the topology tool and its sinks in place until cleanup removes
        // them.
        if (reason == 1) {
            m_topoTool = null;
            dispatchTopologyCompleteEvent();
        }
    }

    /**
     * Dispatch the event that all topology is complete and additional data is
     * available for use.
     */
    private void dispatchTopologyCompleteEvent() {
        m_topologyCompleted = new Date();
        DiscoTopoEvent event = new DiscoTopoEvent(DiscoTopoEvent.TOPOLOGY_OPERATION, DiscoTopoEvent.OPERATION_COMPLETE);
        event.setTimeStamp(m_topologyCompleted);
        sendEvent(event);

        // All done with these sinks so remove so they cannot be accidentally called later.
        removeSinks();
    }

    /**
     * Remove all previously registered sinks so that we don't get any more
     * surprise notifications.
     */
    private void removeSinks() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Each flag is cleared after unregistering, so repeated calls skip sinks that are already
        // removed; cleanup calls this again.
        if (m_bDiscoSink) {
            m_db[m_discoveryType].unregisterAsDiscoSink();
            cf.unregisterSink(this, "DYDiscoveryProgressSink");
            m_bDiscoSink = false;
        }
        if (m_bTopoSink) {
            m_db[m_discoveryType].unregisterAsTopoSink();
            cf.unregisterSink(this, "TPProgressSink");
            m_bTopoSink = false;
        }
        if (m_bMergeSink) {
            if (m_mergeSinkHandler != null) {
                // The name must match the one used when registering in doMerge.
                cf.unregisterSink(m_mergeSinkHandler, "Merge Sink");
                m_mergeSinkHandler = null;
            }
            m_bMergeSink = false;
        }
    }

    /**
     * <P>Perform the merge.
     */
    private void doMerge() {
        // A cancel that arrives before this command runs skips the merge entirely.
        if (!m_bCancelled) { // if nothing has be cancelled
            if (m_discoveryType != DISCOVER_SINGLE_DEVICE) { // don't turn off monitoring for single node synchronizations
                // Stop the health updates and change sinks in order to eliminate
                // unnecessary database activity.
                SDToolkit.btMergeStarting();
                m_bPausedMonitoring = true;
            }

            // Generate a temporary file name to save the database in.
            SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
            String tempDir = null;

            if (appInfo != null) {
                tempDir = appInfo.getProperty("Environment", "TempDir");
            }

            // Without a TempDir property the name below begins with File.separator, so the file is
            // placed in the file-system root.
            if (tempDir == null) {
                tempDir = "";
            }
            File tmp;
            boolean bExists = true;
            int tempNum = 0;

            while (bExists) { // keep looping to create a unique temp file.
                // Just keep incrementing the name until we find one that doesn't
                // already exist.
                m_tempFile = new String(tempDir + File.separator + "tempDB" + tempNum);
                tempNum++;
                tmp = new File(m_tempFile);
                bExists = tmp.exists();
            }

            CFComponentFactory cf = CFComponentFactory.getComponentFactory(); // Setup and start merging
            m_mergeSinkHandler = new MergeSinkHandler(); // create a sink handler for keeping track of the merge process.
            cf.registerSink(m_mergeSinkHandler, "Merge Sink", null); // register sink handler for merge process
            m_bMergeSink = true; // set indicator that can unregister this sink handler.
            m_mergeTool = (MGMergeToolInterface) cf.getComponent("com.calvavex.wsd.tns.server.tools.merge.MGMergeTool", false);
            DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

            // report the changes of this merge only if the user database already contains nodes.
            m_reportOnMerge = false;
            // A merge report is requested only for range discoveries into a user database that
            // already holds nodes of either counted type. handleMergeTopologyEvent checks
            // m_reportOnMerge to decide whether to attach it.
            if (m_discoveryType != DISCOVER_SINGLE_DEVICE) {
                int n = userDB.getNumNodes(1);
                n += userDB.getNumNodes(2);
                if (n > 0) {
                    m_reportOnMerge = true;
                    // m_topologyCompleted is null if topology did not finish in this run.
                    m_mergeTool.reportOnMerge(m_topologyCompleted);
                }
            }

            // Read before the sinks are stopped, so cleanup restarts them only if they were
            // running when the merge began.
            m_bIsChangeSinkEnabled = userDB.isItemChangeSinkEnabled();  // get value before changing.
            userDB.stopItemChangeSinks();
            userDB.stopChangeSinks();
            // The snapshot is taken after the change sinks are stopped and before any merge data
            // is written. handleMergeDiscoveryEvent restores it when a node limit is hit, and
            // cleanup deletes it.
            userDB.saveTempDatabase(m_tempFile);

            // To manage adding new health monitors for new nodes.
            if (m_bHealth && (userDB.getNumNodes(1) > 0)) {
                m_newNodeObserver = new DiscoNewNodeObserver();
            } else { // observer not needed
                m_newNodeObserver = null;
            }

            DBDatabaseAccessInterface databaseToMerge;
            // A non-null single-device slot wins over the range slot. It is nulled by cleanup, and
            // by start when a single-device discovery begins.
            if (m_db[DISCOVER_SINGLE_DEVICE] != null) {
                databaseToMerge = m_db[DISCOVER_SINGLE_DEVICE];
            } else {
                databaseToMerge = m_db[DISCOVER_RANGE];
            }
            m_mergeTool.mergeDiscovery(this, null, m_queue, userDB, databaseToMerge, null);
        }
    }

    /**
     * Starts the health polling for the core nodes and links of the subnets collected
     * during discovery and topology.  If new nodes are being observed, only the new
     * nodes whose subnet allows monitoring of new devices are monitored.
     */
    private void startMonitoring() {
        // Checked once, so the lookups below run only when their output would be logged.
        boolean loggingInfo = s_logger.isEnabledFor(Level.INFO);
        // With no subnets collected, nothing is monitored here and paused monitoring is not
        // resumed here. Cleanup resumes it.
        if ((m_monitorSubnets != null) && (m_monitorSubnets.size() != 0)) {
            Vector monitor = new Vector();
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

            if (m_bHealth) { // Get core nodes and polled links from the subnets to monitor
                monitor = userDB.getCoreNodes(m_monitorSubnets);

                if (loggingInfo) {
                    for (int i = 0; i < monitor.size(); i++) {
                        DRItemID itemId = (DRItemID) monitor.elementAt(i);
                        // Type 1 is a node. Every other item is treated as a link, and both of its
                        // end items are looked up.
                        if (itemId.getType() == 1) {
                            DRMapItemInfo item = userDB.getMapItem((DRNodeID) itemId);
                            s_logger.log(Level.INFO, "Monitoring node: " + item.getDisplayName());
                        } else {
                            DRLinkInfo linkInfo = userDB.getLink((DRLinkID) itemId);
                            DRConnectionInfo conn = linkInfo.getConnection1();
                            DRMapItemID mapItemId = conn.getMapItemID();
                            DRMapItemInfo item1 = userDB.getMapItem(mapItemId);
                            conn = linkInfo.getConnection2();
                            mapItemId = conn.getMapItemID();
                            DRMapItemInfo item2 = userDB.getMapItem(mapItemId);
                            s_logger.log(Level.INFO, "Monitoring link: " + item1.getDisplayName() + " to " + item2.getDisplayName());
                        }
                    }
                }
            }

            // Resume the monitoring that was paused for discovery.
            if (m_bPausedMonitoring) {
                SDToolkit.btDiscoveryComplete(m_bHealth);
                m_bPausedMonitoring = false;
            }

            if (m_bHealth) {
                if (m_newNodeObserver != null) { // if have new nodes to consider to add to surveillence
                    Vector newNodeIDs = m_newNodeObserver.getNewMonitorNodeIDs();
                    Iterator iterator = monitor.iterator();
                    while (iterator.hasNext()) {
                        Object obj = iterator.next();
                        // Every item the observer did not report as new is dropped, links
                        // included.
                        if (!newNodeIDs.contains(obj)) { // not a new item, remove it
                            iterator.remove();
                        }  // This is a new node so find the subnet membership
                        else if (obj instanceof DRNodeID) {
                            DRNodeID nodeID = (DRNodeID) obj;
                            Vector subnetMembership = userDB.getSubnetMembership(nodeID);
                            // If there is no subnet membership or more than one subnet then
                            // remove it from the vector.
                            if ((subnetMembership == null) || (subnetMembership.size() == 0) || (subnetMembership.size() != 1)) {
                                iterator.remove();
                            } else {
                                DRSubnetInfo subInfo = userDB.getSubnet((DRSubnetID) subnetMembership.elementAt(0));

                                // Determine if new node should be monitored. if yes, just continue. if no, remove the node from the list of nodes to monitor.
                                if (!((InheritedMonitoringValueForSubnets) subInfo.getMonitoringOptions()).monitorNewDevicesAfterDiscovery()) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
                SDToolkit.btStartMonitoring(monitor);
            }
        }
    }

    public void handleMergeDiscoveryEvent(MGMergeDiscoveryEvent event) {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        int result = event.getResult();
        Object o = event.getData();
        if (o instanceof DRNodeInfo) { // change in node information
            // Only a successful merge of a single-device discovery records the node. Cleanup uses
            // it to call singleNodeResized when its first address still matches.
            if ((result == 0) && (m_discoveryType == DISCOVER_SINGLE_DEVICE)) {
                DRNodeInfo node = (DRNodeInfo) o;
                if ((node.getIpAddresses() != null) && (node.getIpAddresses().size() > 0)) {
                    if (node.getIpAddressAt(0).equals(m_singleDiscoveryIpAddress)) { // The first IpAddress is the base IpAddress used for discovery/monitoring
                        // get any node info changes for merged node so can restart surveillence with new ip.
                        DRNodeID nodeID = userDB.getNodeID(node);
                        DRNodeInfo node2 = userDB.getNodeInfo(nodeID);
                        m_nodeInfo = node2;
                    }
                }
            }
        } else if ((result == 3) || (result == 4)) { // license node limit exceeded
            // The cancel is only queued, so the restore below runs first, inside this handler.
            requestCancel();
            DiscoTopoEvent clientEvent = new DiscoTopoEvent(3, 8);
            int nodeType;
            int reason;
            if (result == 3) {
                nodeType = 1;
                reason = 2;
            } else {
                nodeType = 2;
                reason = 1;
            }
            clientEvent.setNodeLimit(DBDatabaseAccess.getNodeLimit(nodeType), reason);
            sendEvent(clientEvent);
            // Restore the database to it's condition just before the merge was started,
            // since some data may have already been added to the user's database.
            userDB.restoreTempDatabase(m_tempFile);
            return;
        } else { // start sizing
            m_mergeTool.mergeSizing(this, null, m_queue, userDB, m_db[m_discoveryType]);
        }
    }

    public void handleMergeSizingEvent(MGMergeSizingEvent event) {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        m_mergeTool.mergeTopology(this, null, m_queue, userDB, m_db[m_discoveryType]);
    }

    public void handleMergeTopologyEvent(MGMergeTopologyEvent event) {
        // Queued on m_queue ahead of the client events below, so VLAN membership is inferred in
        // its own command rather than inside this merge callback.
        CMCommand vlanCommand = new CMCommand(m_queue){
            public void runCommand(){
                inferVLANMembership();
            }
        };
        vlanCommand.execute(); // do this async
        
        DiscoTopoEvent clientEvent = new DiscoTopoEvent(DiscoTopoEvent.WHOLE_OPERATION, DiscoTopoEvent.OPERATION_COMPLETE);
        sendEvent(clientEvent);

        // Send an event with the new nodes found during merge.
        clientEvent = new DiscoTopoEvent(new ServerCmdResult(ServerCmdResult.SUCCESS), DiscoTopoEvent.WHOLE_OPERATION, DiscoTopoEvent.NEW_NODES_FOUND);
        // m_newNodesFound is created only when MergeSinkHandler sees an added node, so it can be
        // null here.
        clientEvent.setNewNodesFound(m_newNodesFound);
        sendEvent(clientEvent);

        clientEvent = new DiscoTopoEvent(DiscoTopoEvent.SUMMARY, DiscoTopoEvent.OPERATION_COMPLETE);
        // log counts and the merge report are not reported for a single device discovery.
        if (m_discoveryType != DISCOVER_SINGLE_DEVICE) {
            clientEvent.setNumErrors(m_userLog.getNumErrors());
            clientEvent.setNumWarnings(m_userLog.getNumWarnings());
            if (m_reportOnMerge) {
                clientEvent.setMovesChangesReport(m_mergeTool.getMergeReport());
                // numChanges is set only when a report exists.
                if (m_mergeTool.getMergeReport() != null) {
                    int numChanges = m_mergeTool.getMergeReporter().getNumChanges();
                    clientEvent.setNumChanges(numChanges);
                }
            } else {
                clientEvent.setMovesChangesReport(null);
                clientEvent.setNumChanges(0);
            }
        }
        sendEvent(clientEvent);
    }
    
    
    private void inferVLANMembership(){
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        VLANMembershipTool.getInstance().inferVLANMembership(userDB);
    }

    /**
     * Cleanup the remains of the discovery.
     */
    private void cleanup(boolean completed) {
        // Runs at most once per range discovery, because start clears m_bCleaned and only range
        // discoveries set it. Both performCancel and performUpdate end here.
        if (!m_bCleaned) {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            m_userLog.closeLog(true); // close any open logs.
            removeSinks();
            // Reenable change sinks that were stopped for the merge.
            if (m_bIsChangeSinkEnabled) {
                DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
                if (m_discoveryType == DISCOVER_SINGLE_DEVICE) {
                    // The merged node of the discovered address, as the merge's end event hands on
                    // no node. The first address is compared again here.
                    m_nodeInfo = userDB.getNodeInfo(userDB.getNodeID(m_singleDiscoveryIpAddress));
                    if ((m_nodeInfo != null) && (m_nodeInfo.getIpAddressAt(0).equals(m_singleDiscoveryIpAddress))) {
                        userDB.singleNodeResized(m_nodeInfo);
                    }
                    // A single-device discovery always restarts item change sinks with completed
                    // set to false.
                    completed = false;
                }
                userDB.startItemChangeSinks(completed);
                userDB.startChangeSinks();
            }

            NMNodeModelFactoryInterface modelFactory = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
            modelFactory.clearCache();

            m_discoTool = null;
            m_topoTool = null;

            // This must run before m_discoveryType is reset below, because it releases the slot of
            // the type that just finished. Reversing the order would leave a single-device
            // database in slot 1, which doMerge would keep preferring.
            setDiscoveryDatabase(true); // now destroy the discovery db, since we won't be needing it anymore.
            m_mergeTool = null;
            if (m_tempFile != null) {
                // delete the saved copy of the user database
                File tmp = new File(m_tempFile);
                tmp.delete();
                m_tempFile = null;
            }
            // Called on every cleanup, whether or not monitoring was paused.
            SDToolkit.btDiscoveryComplete(true);
            m_bPausedMonitoring = false;
            m_routerInfo = null;
            if (m_newNodeObserver != null) {
                m_newNodeObserver.cleanUp(); // clean up the IDs of the new nodes that were detected.
                m_newNodeObserver = null;
            }

            // A single device discovery doesn't mark the command as cleaned up, so that
            // normal / incremental discovery can still be cleaned up.
            if (m_discoveryType != DISCOVER_SINGLE_DEVICE) {
                m_bCleaned = true;
            }
            // Every cleanup returns to range discovery. A later start therefore uses slot 0 unless
            // discoverSingleNode sets the type again.
            m_discoveryType = DISCOVER_RANGE;
        }
    }

    /**
     * Request a cancellation of discovery.
     */
    private void requestCancel() {
        m_bCancelled = true;

        // Execute this request through the command queue so all the
        // discovery tools get cancelled on the command queue's thread.
        m_request = CANCEL;
        execute();
    }

    /**
     * Send a discovery event notification to the client, using
     * a new command so that we don't clutter up the call stack.
     */
    private void sendEvent(DiscoTopoEvent event) {
        // Each event is delivered by its own queued command, with the client fixed at the moment
        // it is queued.
        InternalCommand cmd = new InternalCommand(m_queue, SEND_CLIENT_EVENT, event, m_cbObj);
        cmd.execute();
    }

    /**
     * Receives notification of merge progress and records the nodes
     * added during the merge.
     */
    class MergeSinkHandler extends MGMergeSinkAdapter {
        /**
         * Called when a new node is added to a user's database.
         *
         * Parameters:
         *		node		The info object for the newly added node.
         */
        public void nodeAdded(DRNodeInfo node) {
            // Created lazily on the first added node.
            if (m_newNodesFound == null) {
                m_newNodesFound = new Vector();
            }
            m_newNodesFound.add(node);
        }
    }


    /**
     * A command which is used internally to send client notifications and to
     * start the topology and merge stages, so that each runs as its own
     * command on the queue rather than inside the previous one.
     */
    class InternalCommand extends CMCommand {
        private int m_command;
        private Object m_data;
        private ServerEventHandler m_client;

        /**
         * This is the constructor for the internal command operation.
         *
         * Parameters:
         *	queue		thread which is used to execute the command
         * 	command    the command to execute
         *	data		the event to send for SEND_CLIENT_EVENT
         *	cbObj		the client receiving events
         */
        public InternalCommand(CMCommandQueue queue, int command, Object data, ServerEventHandler cbObj) {
            super(queue);
            m_command = command;
            m_data = data;
            m_client = cbObj;
        }

        /**
         * The run method for this command.  This is called to execute the command.
         */
        public void runCommand() {
            switch (m_command) {
                case SEND_CLIENT_EVENT:
                    try {
                        // A failed delivery is logged and not rethrown, so the queued command
                        // still finishes normally.
                        m_client.handleServerEvent((DiscoTopoEvent) m_data);
                    } catch (ServerException e) {
                        if(s_logger.isEnabledFor(Level.FATAL))
                        s_logger.log(Level.FATAL, "Failed to send server event to client.", e);
                    }
                    break;

                case START_TOPOLOGY:
                    startTopology();
                    break;

                case DO_MERGE:
                    doMerge();
                    break;
            }
        }
    }

}
