package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

//A class to represent device items that can be sized.
//
public abstract class NMSizingElement
    extends NMBaseElement
    implements NMSizingInterface
{


    // Class Constants
    //
    static final int   NODE_INVALID         = 1;     // Node is invalid (not in cache)
    /**
     * Node life cycle: invalidateNodeModel marks every node NODE_INVALID, and the add* methods
     * mark nodes found again as NODE_UNCHANGED or NODE_CHANGED. saveNodeModelToDb then turns
     * NODE_NEW into creates, NODE_CHANGED into updates and NODE_INVALID into deletes. Finally
     * purgeNodeModel removes the NODE_INVALID nodes from the tree.
     */
    static final int   NODE_NEW             = 2;     // Node is new and needs to be created in the database
    static final int   NODE_CHANGED         = 3;     // Node exists in the databse and needs to be updated
    static final int   NODE_UNCHANGED       = 4;     // Node exists in the database and has not changed


    // Class Constants
    //
    static final int   STACK_DEPTH          = 1;     // Depth of STACK nodes in the node model tree
    static final int   UNIT_DEPTH           = 2;     // Depth of Unit nodes in the node model tree
    static final int   PORT_DEPTH           = 3;     // Depth of PORT nodes in the node model tree


    // Separator string in the sizing data
    //
    public static final String SIZING_DATA_SEPARATOR    = "$";
    
    /**
     * Letters are delimiters too, so version letters are dropped rather than compared: "3.21h.5"
     * parses to {3, 21, 5} and "v2" to {2}.
     */
    private static final String  VERSION_NUM_DELIMETERS    = ".,:-_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";   // String of delimeters in the version number string

    protected static final String PROP_SECTION_AGENT_VERSION = "AgentVersion";

    protected static final String PROP_SECTION_UNIT_TYPE = "UnitType";
    protected static final String PROP_SECTION_UNIT_PART_NUMBER = "PartNumber";
    protected static final String PROP_SECTION_CONTEXT_TYPE = "HasContext";
	protected static final String PROP_SECTION_MAX_VLANS = "MaxVLANs";

    protected static final String PROP_KEY_WILDCARD = "*";

	protected static final String STACK_ID = "Stack";
	protected static final String MODULE_ID = "Module";
    protected static final String PORT_ID = "Port";


	// Members
	//
    protected DRRADIUSInfo m_radius;                                                // the RADIUS information in the database for this node
    protected NMVLANInfo[] m_vlans;                                                 // the list of VLANs on the device - the array of NMVLANInfo objects populated by the devices using the VLAN Information Sizer.
    protected NMDeviceBuilder           m_deviceTree;           // the tree of model information
    protected int    m_multiSegmentInUse;
    protected int    m_10MbsCascadeInUse;
    protected int    m_100MbsCascadeInUse;
    protected int    m_addressAgingTimeout;
    protected DBDatabaseAccessInterface m_db;                   // the databse to update with the model information
    protected String                    m_className;            // the name of this class (for debugging and sizing data matching)
    private   boolean                   m_bChangeSupported;     // flag set if the device supports the changeTime value or not
    protected boolean                   m_bSizingCancelled;     // flag set if the user has cancelled a sizing operation

    // Event handingly objects for asynchronous requests
    //
    private ChangePollResponseHandler  m_changePollResponseHandler;
    private ChangePollCBHandler        m_changePollCBHandler;
    private IndexPollResponseHandler   m_indexPollResponseHandler;
    private IndexPollCBHandler         m_indexPollCBHandler;
    private MainPollCBHandler          m_mainPollCBHandler;


    // Constructor
    //
    public NMSizingElement ()
        {
        m_vlans = null;
        m_radius = null;

        m_deviceTree = null;
        // -1 means not yet sized. mainPollResponse sets each value through its set* method, and
        // those methods set 0 by default.
        m_multiSegmentInUse = -1;
        m_10MbsCascadeInUse = -1;
        m_100MbsCascadeInUse = -1;
        m_addressAgingTimeout = -1;
        m_db = null;
        // The runtime class name is used, so each subclass's own name goes into the sizing data,
        // and buildNodeModelFromDb looks for that name.
        m_className = this.getClass().getName();

        // Create the event handlingly objects
        //
        m_changePollResponseHandler = new ChangePollResponseHandler();
        m_changePollCBHandler = new ChangePollCBHandler();
        m_indexPollResponseHandler = new IndexPollResponseHandler();
        m_indexPollCBHandler = new IndexPollCBHandler();
        m_mainPollCBHandler = new MainPollCBHandler();

        m_bChangeSupported = true;
        }


    // Function to ensure finalizers are called.  Release member references and call the base class finallizer.	
    //
    protected void finalize()  throws Throwable
        {
        m_deviceTree = null;
        m_changePollResponseHandler = null;
        m_changePollCBHandler = null;
        m_indexPollResponseHandler = null;
        m_indexPollCBHandler = null;
        m_mainPollCBHandler = null;

        super.finalize();
        }

	// Function used to initialize this model element tree with the built tree of model elements
	//
    public void init(DRNodeInfo nodeInfo)
	    {

        // Store Database as object member for access later
        //
        m_nodeInfo = nodeInfo;
        // m_db must be set before the tree, VLANs and RADIUS are rebuilt, because all three read
        // from it. Observers are told only after all three are in place.
        m_db = m_parentContainer.getDatabase();
		
        // Initialize the Device Tree from the information read in from the Sizing Database
        //
        m_deviceTree = buildNodeModelFromDb(m_db, m_nodeInfo);

        m_vlans = buildVLANsFromDb(m_db, m_nodeInfo);

        m_radius = buildRADIUSFromDb(m_db, m_nodeInfo);

        initComplete();
	    }


    // A function which is called by the init() function once it is finished updating the database.
    // This is usually used by the object's parent to indicate it should update its other children.
    //
    protected void initComplete ()
        {
        setChanged();
	    notifyObservers(null);
        }


    // Public function to resize the device
    //
    public void  resize (NMSizingEventInterface clientObj, Object clientData, CMCommandQueue clientQueue)
	    {
        // Create the structure of info that gets passed to all the callbacks during the sizing
        // operation, or is cached between calls.

        ResizeCBData info = new ResizeCBData();
		// One ResizeCBData is created per resize() and travels through every step to the final
		// NMResizeEvent. The steps are changePoll, changePollResponse, preIndexPoll, the index
		// poll, preMainPoll, mainPoll and mainPollResponse, each started from the previous step's
		// callback. Device access and the cancel flag are reset before any poll starts. This
		// matters because cancel() disables access and sets the flag, and while the flag is set
		// every handler drops its event and saveNodeModelToDb writes nothing.
		info.clientObj = clientObj;
        info.clientData = clientData;
        info.clientQueue = clientQueue;

        // Assume allowed to access device.
        //
        enableDeviceAccess();

        // assume the sizing hasn't been cancelled
        //
        m_bSizingCancelled = false;

        // Now cycle through the process of polling for a change time and starting a new data poll when
        // necessary.
        //
        if (m_bChangeSupported)
            changePoll(m_changePollResponseHandler, info);
        else
            preIndexPoll(info, this, new Integer(DM_OKAY));
	    }


    // Function that creates the SNMP request used to poll for changes on the node
    //
    protected NWRequest createChangePollReq ()
        {
		return null;
        }



    // Function to see if anything has changed on the device before starting a data poll (this function
    // is not used on devices whose agent changetime value is not implemented in the agent.
    //
    protected void changePoll (NMPollResponseEventInterface clientObj, ResizeCBData clientData)
	    {
		// 1. Create/use the data object to hold the info passed to the callback function.
		// 2. Cross post to the SNMP request callback function
		//
        NWRequest req = createChangePollReq ();
        // With no change-poll request, the response event is raised straight away with DM_OKAY. A
        // subclass that builds no request therefore always gets a full index and main poll.
        if (req != null)
        	{
		    DM_STRUCT_Poll_callback info = new DM_STRUCT_Poll_callback();
		    info.clientObj = clientObj;
            info.clientData = clientData;
            info.model = this;

            getDataAsync(req, m_changePollCBHandler, info);
            }
        else
            {
            NMPollResponseEvent cbEvent = new NMPollResponseEvent(clientObj,
                                                                  m_cbQueue,
                                                                  clientData,
                                                                  this,
                                                                  DM_OKAY);
            cbEvent.execute();
            }
	    }


    // Callback function called after waitting for the change poll response from the unit.  This will
    // check if the changetime has changed value - if it has then it will call the poll all function
    // to start the poll for all other info.
    //
    protected void changePollResponse (NWRequest req, DM_STRUCT_Poll_callback info)
	    {
        int     result = DM_OKAY;
        String  attribute = "";
        String  index = "";
        NWAttribInfo attrInfo;
        NWValueInfo  valInfo;

        // grab the values to use as the default attribute and index if the request results
        // in an error
        //
        NWRequest changePollReq = createChangePollReq ();
        if (changePollReq != null)
            {
            attrInfo = new NWAttribInfo();
            if (changePollReq.nextAttribute(attribute, 0, attrInfo))
                {
                attribute = attrInfo.getName();

                valInfo = new NWValueInfo();
                if (changePollReq.nextValue(attribute, 0, index, valInfo))
                    index = valInfo.getIndex();
                }
            }

	    // determine if the request had an error. if so make sure it is not due to accessWarnings
	    //
        if (req.getRequestIsInError() != false)
            {
            result = DM_NORESPONSE;

            // Check if the error causing the RequestIsInError flag to be set is a nosuchname.
            // If so the device doesn't support the change value, so stop using it.

            valInfo = new NWValueInfo();
            if (req.getValue(attribute, 0, index, valInfo) != false)
                {
                if (valInfo.getResult() == NWValue.NWR_ERR_NO_SUCH_NAME)
                    {
                    result = DM_OKAY;
                    // Nothing in this class sets the flag back to true. From now on resize() skips
                    // the change poll for this element and goes straight to preIndexPoll with
                    // DM_OKAY.
                    m_bChangeSupported = false;
                    }
                }

            // Update the cached Attribute Value for the item that was requested with a fake
            // value so that the PollResponse event handler sees this OID as a changed item and
            // always prompts DM to get new data.
            //
            String newTime = "???";
            // The fake value is written into the request before CacheWrite below, so the cache
            // keeps it. The next successful change poll then compares the real value with "???",
            // sees a difference and runs the full poll.
            req.addAttribute(attribute, 0, index, newTime, 0);
            }
        else
            {
	        // Get value from node cache for the change attribute.
	        // Get corresponding value from snmp poll request and compare it with that of the cache.
	        //
	        // If the value is unchanged then set the return value to DM_NOCHANGE, otherwise
	        // DM_OKAY triggers a complete poll of the node.
	        //
            NWValueInfo newInfo = new NWValueInfo();
            NWValueInfo prevInfo = new NWValueInfo();
            // If either the cached value or the new value is missing, the result stays DM_OKAY. So
            // a first resize with an empty cache always runs the index and main polls.
            if (getValueFromCache(null, attribute, index, prevInfo) != false)
            	{
	            if (getValueFromRequest(req, attribute, index, newInfo) != false)
	    	        {
                    String prevTime = prevInfo.getValue();
                    String newTime = newInfo.getValue();
                    // DM_NOCHANGE stops the resize in preIndexPoll, which reports it to the client
                    // as DM_OKAY.
                    if (newTime.equals(prevTime))
                        result = DM_NOCHANGE;
                    }
		        }
            }

        // Ensure that the data obtained from this poll gets saved in the
        // NMBaseElement Cache
        //
        CacheWrite(req, true, false);

        // Signal the caller of the resize operation that the polling for a change is completed.
        //
        NMPollResponseEvent cbEvent = new NMPollResponseEvent(info.clientObj,
                                                              m_cbQueue,
                                                              info.clientData,
                                                              info.model,
                                                              result);
        // Completion goes to the handler passed to changePoll. For resize() that is
        // m_changePollResponseHandler, which leads to preIndexPoll.
        cbEvent.execute();
	    }


    // This function is called by the polling callback handler specifically for
    // the ChangePoll when no SNMP Poll requests were made.
    //
    protected void preIndexPoll (Object data, NMSizingElement model, Integer resultObj)
	    {
        // DM_OKAY moves on to the index poll, through m_indexPollResponseHandler, whose events
        // lead to preMainPoll. DM_NOCHANGE is reported to the client as DM_OKAY, and any other
        // result is passed through as is. With a null clientObj, a non-OK result ends the resize
        // without any event.
        int result = resultObj.intValue();

        // Extract the ResizeCBData object
        //
        ResizeCBData info = (ResizeCBData)data;

    	// Check the result of the preceeding poll operation.  If it was successful the next step is to start
	    // a poll of the node indicies.  If it was unsuccessful then signal the caller that the resize
	    // operation is completed (without errors).
	    //
	    if (result == DM_OKAY)
		    {
		    // Start polling the node to build the tree.  When this operation is completed then indexPollResponse()
            // will be called.
		    //
            model.startIndexPoll(m_indexPollResponseHandler, info);
		    }
	    else if (info.clientObj != null)
		    {
		    // Signal the caller of the resize operation that the polling for a change is completed.
		    //
            NMResizeEvent cbEvent = new NMResizeEvent(info.clientObj,
                                                      info.clientData,
                                                      info.clientQueue,
                                                      (result == DM_NOCHANGE) ? DM_OKAY : result);
            cbEvent.execute();
		    }

	    // Clean up.
	    //
        info = null;
	    }


    // Function that creates the SNMP request used to poll for indicies on the node
    //
    protected NWRequest createIndexPollReq ()
        {
    	return null;
        }


    // Function used to poll the node for its indicies.  If there is no index poll request then the
    // caller is signalled straight away.
    //
    protected void indexPoll (NMPollResponseEventInterface clientObj, DM_STRUCT_Poll_callback clientData)
        {
        NWRequest req = createIndexPollReq ();
        if (req != null)
            {
            DM_STRUCT_Poll_callback info = new DM_STRUCT_Poll_callback();
            info.clientObj = clientObj;
            info.clientData = clientData;
            info.model = this;

            getDataAsyncNoQueuing(req, m_indexPollCBHandler, info);
            }
        else
            {
            NMPollResponseEvent event = new NMPollResponseEvent(clientObj,
                                                                m_cbQueue,
                                                                clientData,
                                                                this,
                                                                DM_OKAY);
            event.execute();
            }
        }


    // Callback function called after waitting for the index poll response from the unit.  This will
    // poll the units information itself.
    //
    protected void indexPollResponse (NWRequest req, DM_STRUCT_Poll_callback info)
	    {
        // A failed index poll is not cached, so the previous index data stays for the next
        // comparison. DM_NORESPONSE then ends the resize in preMainPoll.
        int result;

	    // determine if the request had an error. if so make sure it is not due to accessWarnings
	    //
        if (req.getRequestIsInError() != false)
            result = DM_NORESPONSE;
        else
            result = DM_OKAY;

        // Cache all of the data obtained from the IndexPoll so that the results
        // from this poll can be compared with the results of the next Start Poll
        //
        if (result == DM_OKAY)
            CacheWrite(req, true, true);

        // Signal the caller of the resize operation that the polling for a change is completed.
        //
        NMPollResponseEvent cbEvent = new NMPollResponseEvent(info.clientObj,
                                                              m_cbQueue,
                                                              info.clientData,
                                                              info.model,
                                                              result);
        cbEvent.execute();
	    }


    // This function is called by the polling callback handler specifically for
    // the IndexPoll regardless of whether or not any SNMP Poll requests were performed.
    //
    protected void preMainPoll (Object data, NMSizingElement model, Integer resultObj)
	    {
        // Unlike preIndexPoll, every non-OK result reaches the client unchanged.
        int result = resultObj.intValue();

        // Extract the ResizeCBData object
        //
        ResizeCBData info = (ResizeCBData)data;

	    // Check the result of the preceeding poll operation.  If it was successful the next step is to start
	    // a poll off all other info.  If it was unsuccessful then signal the caller that the resize
	    // operation is completed.
	    //
	    if (result == DM_OKAY)
		    {
		    // Start polling the node to build the tree.  When this operation is completed then mainPollResponse()
            // will be called.
		    //
            model.mainPoll(info);
		    }
	    else if (info.clientObj != null)
		    {
		    // Signal the caller of the resize operation that the polling for a change is completed.
		    //
            NMResizeEvent cbEvent = new NMResizeEvent(info.clientObj,
                                                      info.clientData,
                                                      info.clientQueue,
                                                      result);
            cbEvent.execute();
		    }

	    // Clean up.
	    //
        info = null;
	    }


    // Function that creates the SNMP request used to poll for the details of all nodes on the node
    //
    protected NWRequest createMainPollReq ()
        {
    	return null;
        }


    // Function used by all device resize objects to get information from the device
    //
    protected void mainPoll (ResizeCBData info)
	    {
		// Build and start the resize request, to be overriden approparite device type.
		//
        NWRequest req = createMainPollReq ();
        // Without a main-poll request the client gets DM_OKAY at once. The node model, VLANs and
        // database are left as they were.
        if (req != null)
            getDataAsync(req, m_mainPollCBHandler, info);
        else
            {
            NMResizeEvent event = new NMResizeEvent(info.clientObj,
                                                info.clientData,
                                                info.clientQueue,
                                                DM_OKAY);
            event.execute();
            }
	    }


    // Callback function that is called from the general node information poll.
    //
    protected void mainPollResponse (NWRequest req, ResizeCBData info)
        {
        // Subclasses can call the three-argument form to pass a result other than DM_OKAY. A
        // request in error always turns the result into DM_NORESPONSE.
        mainPollResponse(req, info, DM_OKAY);
        }


    // Callback function that is called from the general node information poll.
    //
    protected void mainPollResponse (NWRequest req, ResizeCBData info, int result)
	    {
		if (req.getRequestIsInError() != false)
            result = DM_NORESPONSE;

        // Every node is marked NODE_INVALID before buildNodeModel runs. Elements the rebuild does
        // not find again therefore stay NODE_INVALID and are deleted from the database by
        // saveNodeModelToDb. When the result is not DM_OKAY, the model, database and cache are
        // left untouched and only the client is told.
        if (result == DM_OKAY)
        	{
        	// Invalidate the existing node model elements from the model tree.
        	//
        	invalidateNodeModel(m_deviceTree);

            // Parse the data retrieved from the request in order to populate the unit and ports
            // in the internal model tree.
            //
            buildNodeModel(req);

            // Extract the VLANs detected by the device agent
            //
            m_vlans = extractVLANsFromResponse(req);

            // Extract the RADIUS server configuration of the device
            //
            m_radius = extractRADIUSInformation(req);
            
            // Make sure the changes to the node model are entered into the database appropriately
            // based upon the flags contained in the individual elements in the model.  Then purge
            // the model to release all those that were to be discarded.
            //
            saveNodeModelToDb(m_deviceTree, m_db, (DRNodeID)m_nodeInfo.getId());
            
            // Save the information about the detected VLANs to the database
            //
            saveVLANsToDB();
            
            // Save the information about the configured RADIUS server to the database
            //
            saveRADIUSInformationToDB(m_db);
            
            // The purge must follow the database save, which needs the NODE_INVALID nodes still in
            // the tree to issue their deletes. The VLAN save above runs after the node save for a
            // similar reason: newly created ports must already have database IDs to be matched
            // against. extractManagementMacs below reads link states from the purged tree.
            purgeNodeModel ();

            // Ensure that the data obtained from this poll gets saved in the
            // NMBaseElement Cache
            //
            CacheWrite(req, true, true);

		    // Extract the management MACs from the list of All BASE manageable
	        // (eligible for management) MACs.
	        //
		    extractManagementMacs(req);

            // check to see if multi-segment in use
            //
            setMultiSegmentInUse(req);

            // check to see if 10 mbs cascade in use
            //
            set10MbsCascadeInUse(req);

            // check to see if 100 mbs cascade in use
            //
            set100MbsCascadeInUse(req);

            // Get the address aging timeout value.
            //
            setAddressAgingTimeout(req);

            // Associate Ip Addresses to corresponding units.
            // This association may differ for different devices and hence
            // differnet hardware device should provide implementation for
            // deriving the association.
            //
            updateIpAddressInfo();
		    }

        // Signal the caller of the resize operation that the polling for a change is completed.
        //
        if (info.clientObj != null)
		    {
		    // Signal the caller of the resize operation that the polling for a change is completed.
		    //
            NMResizeEvent cbEvent = new NMResizeEvent(info.clientObj,
                                                      info.clientData,
                                                      info.clientQueue,
                                                      result);
            // The client is told only after every database write above has finished.
            cbEvent.execute();
		    }

        // Dump the received info for debugging purposes
        //
        if (req != null)
            {
            req.debugPrint(null, -2);
        	}

        if (m_deviceTree != null)
            m_deviceTree.dumpTree();
        }

    
    /**
     * Function used by the mained poll response to extract any RADIUS information from the received snmp data
     * @param req The received snmp data
     * @return a DRRADIUSInfo instance containing all the RADIUS configuration information for the node, or null
     * if the RADIUS was not used or extracted.
     */
    protected DRRADIUSInfo extractRADIUSInformation(NWRequest req)
    {
    	return null;
    }
    

    /**
     * Function used by devices to extract any VLAN information from the snmp data received.
     *
     * @param req The snmp data received.
     *
     * @return An array of NMVLANInfo objects describing the VLANs detected on the device
     */
    protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
      {
      return null;
      }


    /**
     * Wrapper function to save the vlan information to the database instance owned by the node model.
     */
    protected void saveVLANsToDB()
    {
    	saveVLANsToDB(m_db, m_nodeInfo);
    }
    
    
    /**
     * Function to save the RADIUS information for this node to the database
     * @param db The database to use
     */
    protected void saveRADIUSInformationToDB(DBDatabaseAccessInterface db)
    {
    	// Do nothing if the db is null
    	//
    	if (db == null)
    		return;
    	
    	// With m_radius null, the stored RADIUS entries are kept as they are. Otherwise they are
    	// replaced wholesale, removal first and then the add, keyed on m_nodeInfo rather than on
    	// any other node.
    	if (m_radius != null)
    	{
    		// Simply remove all existing RADIUS clients from the database and
    		// add the contents of the DRRADIUSInfo object
    		//
    		db.getRADIUSInfo().removeClient(m_nodeInfo);  // remove any existing from DB
    		db.getRADIUSInfo().add(m_radius);  // add current
    	}
    }
    

    /**
     * Function to save the vlan information to the database.
     *
     * @param db The database to save to.
     *
     * @param nodeInfo The node whose vlans are to be saved to the database
     */
    protected void saveVLANsToDB(DBDatabaseAccessInterface db, DRNodeInfo nodeInfo)
        {
        // Do nothing if the db is null
        //
        if (db == null)
            return;


        // The node's whole VLAN list is rebuilt from m_vlans and written back. When called from
        // mergeVLANs, this replaces the target node's list, with ports matched against the
        // target's stored ports.
        Vector                    dbVlans        = new Vector();
        DRVLANConfiguration       vlan           = null;
        Vector                    vUnits         = null;
        Vector                    vNodePorts     = null;
        Vector                    vPorts         = null;
        Iterator                  iUnits         = null;
        Iterator                  iPorts         = null;
        Iterator                  iNodePorts     = null;
        DRPortInfo                port           = null;

        // With no VLANs detected, the stored list is replaced by an empty one, clearing any VLANs
        // saved earlier.
        if (m_vlans == null || m_vlans.length == 0)
          {
          // If there are no VLANs then just invalidate the db ones and return.
          //
          nodeInfo.setConfiguredVLANs(dbVlans);
          db.setMapItem(nodeInfo);
          return;
          }

        // Process all of the detected VLANs
        //
        for (int i = 0; i < m_vlans.length; i++)
            {
            // Create an object to store in the database
            //
            vlan = new DRVLANConfiguration(m_vlans[i].getId());
            dbVlans.add(vlan);

            // Copy the configuration information into the database objects
            //
            vlan.setName(m_vlans[i].getName());
            vlan.setOrigin(m_vlans[i].getOrigin());
            vlan.setIgnoreSTPMode(m_vlans[i].getIgnoreSTPMode());
            vlan.setIfIndex(m_vlans[i].getIfIndex());

            // check to see if the management VLAN of the unit
            vlan.setManagementVlan(m_vlans[i].isManagementVlan());

            NMVLANProtocolInfo protocolInfo[] = m_vlans[i].getProtocolInfo();
            if (protocolInfo != null)
                {
                for (int p = 0; p < protocolInfo.length; p++)
                    {
                    DRVLANProtocolConfiguration dbVlanProtocolInfo = new DRVLANProtocolConfiguration();
                    dbVlanProtocolInfo.setIpAddressInfo(protocolInfo[p].getIPAddressInfo());
                    dbVlanProtocolInfo.setType(protocolInfo[p].getType());
                    vlan.addProtocolInfo(dbVlanProtocolInfo);
                    }
                }

            // Set the unit in the DB vlan object
            //
            // First retrieve all of the units from the database so that
            // the untagged-member ports can be related to the member ports
            //
            vUnits = db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
            // The units are re-read for every VLAN. The VLAN's unit is matched with equals() and
            // the first equal unit's ID is used; no match leaves the VLAN without a unit.
            DRUnitInfo vlanUnit = m_vlans[i].getUnit();
            if (vlanUnit != null && vUnits != null)
                {
                DRUnitInfo unit = null;
                DRUnitID   unitID  = null;
                for (iUnits = vUnits.iterator(); iUnits.hasNext(); )
                    {
                    unitID = (DRUnitID) iUnits.next();
                    unit   = db.getUnit(unitID);
                    if (unit != null && unit.equals(vlanUnit))
                        {
                        vlan.setUnit(unitID);
                        break;
                        }
                    }
                }

            // Loop through all of the node units and all of the ports to be able to match
            // the member ports of the VLAN to the database ID's of the ports that we have
            // now loaded.
            //
            if (vUnits != null)
                {
                // Add to a vector all of the ports from the node
                //
                vNodePorts = new Vector();
                // Member ports are matched against every port of every unit on the node, not just
                // the VLAN's own unit.
                for (iUnits = vUnits.iterator(); iUnits.hasNext(); )
                    {
                    DRUnitID  unitID = (DRUnitID) iUnits.next();
                    vPorts = db.getPortsOnUnit(unitID);
                    if (vPorts != null)
                        for (iPorts = vPorts.iterator(); iPorts.hasNext(); )
                            {
                            DRPortID portID   = (DRPortID) iPorts.next();
                            DRPortInfo portInfo = db.getPort(portID);
                           vNodePorts.add(portInfo);
                            }
                    }

                // Look for every member port of the VLAN and try to match it with one of the
                // existing ports loaded from the database.
                //
                DRPortInfo[] memberPorts = m_vlans[i].getMemberPorts();
                if (memberPorts != null)
                    {
                    for (int p = 0; p < memberPorts.length; p++)
                        {
                        for (iNodePorts = vNodePorts.iterator(); iNodePorts.hasNext(); )
                            {
                            port = (DRPortInfo) iNodePorts.next();
                            // The first stored port that isEquivalent() to a member is taken. A
                            // member with no stored counterpart is left out of the saved VLAN
                            // without notice. The cost per VLAN is the number of members times the
                            // number of node ports.
                            if (port.isEquivalent(memberPorts[p]))
                                {
                                vlan.addMemberPort((DRPortID) port.getId());
                                break;
                                }
                            }
                        }
                    }

                // Look for every untagged-member port of the VLAN and try to match it with one of the
                // existing ports loaded from the database.
                //
                DRPortInfo[] untaggedMemberPorts = m_vlans[i].getUntaggedMemberPorts();
                if (untaggedMemberPorts != null)
                    {
                    for (int p = 0; p < untaggedMemberPorts.length; p++)
                        {
                        for (iNodePorts = vNodePorts.iterator(); iNodePorts.hasNext(); )
                            {
                            port = (DRPortInfo) iNodePorts.next();
                            if (port.isEquivalent(untaggedMemberPorts[p]))
                                {
                                vlan.addUntaggedMemberPort((DRPortID) port.getId());
                                break;
                                }
                            }
                        }
                    }
                }
            }

        // Save the modified vlan list back to the MapItem managed by the caller to indicate that a change
        // has been made to it.
        //
        nodeInfo.setConfiguredVLANs(dbVlans);
        db.setMapItem(nodeInfo);
        }

    
    /**
     * Function to retrieve the RADIUS server configuration from the database for the node
     * @param db The database to read from
     * @param nodeInfo The node whose information is to be read
     * @return the DRRADIUSInfo instance containing all the data retrieved from the database
     */
    private DRRADIUSInfo buildRADIUSFromDb(DBDatabaseAccessInterface db, DRNodeInfo nodeInfo)
    {
    	// Do nothing if the db is null
    	//
    	if (db == null)
    		return null;
    	
    	DRRADIUSInfo radius = db.getRADIUSInfo().subset(nodeInfo);
    	
    	return radius;
    }
    

    /**
    * Function to retrieve the vlan list from the database information for this node.  This function
    * will load all of the VLANs from the database for the node managed by this node model and return
    * those VLANs in an array of NMVLANInfo typed data objects.
    *
    * @param db The database which stores our vlan information.
    *
    * @param nodeInfo the node whose vlans are to be retrieved from the database.
    *
    * @return An array of NMVLAN obejcts describing all of the VLANs configured on this node or null if
    * there are no vlans on the node.
    */
    private NMVLANInfo[] buildVLANsFromDb(DBDatabaseAccessInterface db, DRNodeInfo nodeInfo)
        {
        Vector             dbVlans        = nodeInfo.getConfiguredVLANs();
        NMVLANInfo         vlan           = null;
        DRVLANConfiguration dbVlan         = null;

        // Stored VLANs are only loaded when the node has at least one stored port. Otherwise
        // m_vlans becomes null rather than an empty array. Units or ports whose IDs no longer
        // resolve are left out of the rebuilt VLAN.
        if (dbVlans == null || ! nodeHasPortsInDB (db, nodeInfo))
            {
            // We return null as there are no VLANs from the database for this node.
            //
            return null;
            }

        // Create an array of NMVLANs that will be returned to the caller to maintain as its
        // own instance.  Then retrieve from the database all of the information about the
        // VLANs so that it can be copied into the NMVLAN.
        //
        NMVLANInfo[] vlanInfos = new NMVLANInfo[dbVlans.size()];
        for (int i = 0; i < dbVlans.size(); i++)
            {
            dbVlan = (DRVLANConfiguration) dbVlans.get(i);
            vlan = new NMVLANInfo(dbVlan.getId());
            vlanInfos[i] = vlan;

            vlan.setName(dbVlan.getName());
            vlan.setOrigin(dbVlan.getOrigin());
            vlan.setIgnoreSTPMode(dbVlan.getIgnoreSTPMode());
            vlan.setIfIndex(dbVlan.getIfIndex());

            DRVLANProtocolConfiguration[] dbVlanProtocolInfos = dbVlan.getProtocolInfo();
            if (dbVlanProtocolInfos != null)
                {
                for (int p = 0; p < dbVlanProtocolInfos.length; p++)
                    {
                    NMVLANProtocolInfo vlanProtocolInfo = new NMVLANProtocolInfo();
                    vlanProtocolInfo.setIpAddressInfo(dbVlanProtocolInfos[p].getIPAddressInfo());
                    vlanProtocolInfo.setType(dbVlanProtocolInfos[p].getType());
                    vlan.addProtocolInfo(vlanProtocolInfo);
                    }
                }

            // Retrieve the unit on which the VLAN is configured.
            //
            DRUnitID vlanUnit = dbVlan.getUnit();
            if (vlanUnit != null)
                {
                DRUnitInfo unitInfo = db.getUnit(vlanUnit);
                if (unitInfo != null)
                    vlan.setUnit(unitInfo);
                }

            // Retrieve all the member ports of this VLAN and copy the port IDs into the new VLAN
            // object being instantiated from the IDs originally loaded and stored in the database.
            //
            DRPortID[] memberPorts = dbVlan.getMemberPorts();
            if (memberPorts != null)
                {
                for (int p = 0; p < memberPorts.length; p++)
                    {
                    DRPortInfo portInfo = db.getPort(memberPorts[p]);
                    if (portInfo != null)
                        vlan.addMemberPort(portInfo);
                    }
                }

            // Retrieve all the untagged member ports of this VLAN and copy the port IDs into the new VLAN
            // object being instantiated from the IDs originally loaded and stored in the database.
            //
            DRPortID[] untaggedMemberPorts = dbVlan.getUntaggedMemberPorts();
            if (untaggedMemberPorts != null)
                {
                for (int p = 0; p < untaggedMemberPorts.length; p++)
                    {
                    DRPortInfo portInfo = db.getPort(untaggedMemberPorts[p]);
                    if (portInfo != null)
                        vlan.addUntaggedMemberPort(portInfo);
                    }
                }
            }

        // Return the array of vlan objects
        //
        return vlanInfos;
        }


    /**
    * Function to determine if the node represented by the specified nodeInfo argument has any
    * ports stored in the specified database.  The return value is a primative boolean indicating
    * whether the node has ports or not.
    *
    * @param db The datbase to search.
    *
    * @param nodeInfo The node whose ports are to be found.
    *
    * @return a booelan primative indicating if the node has ports in the database or not.
    */
    private boolean nodeHasPortsInDB (DBDatabaseAccessInterface db, DRNodeInfo nodeInfo)
        {
        // True as soon as any unit has at least one stored port.
        boolean nodeHasPortsInDB = false;
        Vector    vPorts = null;

        // Get all the units for the node
        //
        Vector vUnits = db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
        if (vUnits != null)
            {
            DRUnitID  unitID = null;

            // For each of the units, check to get its ports.  If any are found then the node
            // has ports stored in the database
            //
            for (int i = 0; i < vUnits.size(); i++)
                {
                unitID = (DRUnitID) vUnits.get(i);
                vPorts = db.getPortsOnUnit(unitID);
                if (vPorts != null && vPorts.size() > 0)
                    {
                    nodeHasPortsInDB = true;
                    break;
                    }
                }
            }

        return nodeHasPortsInDB;
        }


   /**
    * Function to return an array of NMVLAN objects previously read in the to sizer.
    *
    * @return An array of NMVLAN objects associated with the node managed by this
    * model instance.
    */
    public NMVLANInfo[] getVLANs()
        {
        // The array itself is returned, so changes made by a caller alter this element's VLANs.
        return m_vlans;
        }


    /**
    * Function to set the list of all vlans produced by the vlan information sizer.  This function
    * is added to the Interface so that derived implementations of this model element can override
    * it and call it to store any VLANs they may have detected under proprietary methods.
    *
    * @param vlans An array of NMVLANInfo objects describing all of the VLANs to be stored in memory.
    */
    public void setVLANs(NMVLANInfo[] vlans)
        {
        // The array is kept as given, not copied.
        m_vlans = vlans;
        }


    // Function used to cancel a sizing operation before it has completed.
    //
    public synchronized void  cancel (NMElementEventInterface clientObj)
	    {
        // The flag is set before the requests are cancelled, so any callback arriving meanwhile is
        // dropped by its handler. resize() clears it again.
        m_bSizingCancelled = true;

        disableDeviceAccess();
        cancelAllNWRequests();
        cancelAllIndexPolls();
	    }


    // Function used to build the information obtained by the main poll request
    //
    abstract protected void buildNodeModel(NWRequest req);


    /**
     * Function to do the work of copying information from this child node in to another target node's
     * information in the specified database object.
     *
     * @param db The database containing both the target node of the merge, as well as this node (unless
     * the target is this device too, in which case this node is simply removed from the database.
     *
     * @param targetNodeId The target node that this node should be merged in to.
     *
     * @return a valid code indicating the result of the merge.
     */
    public int mergeNodes(DBDatabaseAccessInterface db, DRNodeID targetNodeId)
    {
    	// Returns -1 when the target node is not in db; otherwise it returns the saveNodeModelToDb
    	// result code.
    	int retVal = -1;
    	
    	// Retrieve the target node from the database
    	//
    	DRNodeInfo targetNode = (DRNodeInfo)db.getMapItem(targetNodeId);
    	if (targetNode != null)
    	{
    		// rebuild the tree of node model components from the DRNodeInfo and all of its child
    		// objects.  This allows the code below to manipulate them in a standard fashion in
    		// all devices.
    		//
    		final NMDeviceBuilder targetNodeTree = buildNodeModelFromDb(db, targetNode);
    		
    		// For all objects about to be merged in to the parent node model we must
        	// mark the components as invalid (current items will become unmarked in the
        	// process)
        	//
        	invalidateNodeModel(targetNodeTree);
        	
        	// Merge the components in with the parent node's information
        	//
        	mergeNodeModels(targetNodeTree);
        	
        	// The target tree comes from buildNodeModelFromDb, so only target units whose sizing
        	// data carries this class name or base dir take part. After invalidating and merging,
        	// any of those units or ports with no counterpart in this element's tree is still
        	// NODE_INVALID and is deleted by this save. Matched units and ports become
        	// NODE_UNCHANGED or NODE_CHANGED and keep the target's database IDs. Units are matched
        	// by unit number and ports by port number.
        	retVal = saveNodeModelToDb(targetNodeTree, db, targetNodeId, false);

            // The VLAN and RADIUS merges run even when the save returned -1.
            mergeVLANs(db, targetNode);

            mergeRADIUS(db, targetNode);
    	}
    	
    	return retVal;
    }


    /**
     * Function to determine if the VLAN configuration of a device has changed from that stored in the
     * data model.  This function compares the VLANs stored in the database for the specified node
     * with the VLANs last detected by the sizing operation (ie. the NMVLANInfo array) returning true
     * if they are different or false if they are the same.<br>
     * <br>
     * <b>Note</b> This function should only ever be called on the parent node model object for nodes
     * that support VLAN configurations.<br>
     *
     * @param deviceID The node identifier of the device to be compared with this node model's own VLAN
     * configuration.
     *
     * @param db The database from which the VLAN configuration of the device is to be loaded.
     *
     * @return A boolean indication of whether the two vlan configurations are different or not
     */
    public boolean isVLANConfigurationDifferent(DRNodeID deviceID, DBDatabaseAccessInterface db)
    {
    	// A difference is reported when the node is missing from db or the VLAN counts differ. Two
    	// empty lists count as equal. Otherwise every stored VLAN must find a sized VLAN with the
    	// same ID, the same non-null name, and an equivalent unit or no unit on both sides, with
    	// no port or protocol differences. The matching is not one-to-one, so two stored VLANs can
    	// match the same sized VLAN.
    	boolean isVLANConfigurationDifferent = false;
    	
    	// Retrieve the specified node from the database and compare the vlans configuration with
    	// that retrieved from the last sizing.
    	//
    	DRNodeInfo deviceInfo = db.getNodeInfo(deviceID);
    	if (deviceInfo != null)
    	{
        	Vector dbVLANs = deviceInfo.getConfiguredVLANs();
        	NMVLANInfo[] sizingVLANs = getVLANs();
        	
        	int numDbVLANs = (dbVLANs != null) ? dbVLANs.size() : 0;
        	int numSizingVLANs = (sizingVLANs != null) ? sizingVLANs.length : 0;
        	
        	// If the number of VLANs in each list doesn't match then there is obviously a difference
        	// between them.
        	//
        	if (numSizingVLANs == numDbVLANs)
        	{
        		// The number of VLANs match so now compare each of the contents looking for any
        		// differences between them
        		//
        		if (numDbVLANs > 0)
        		{
        			NMVLANInfo sizingVLAN;
                    	        	
        			// Loop through the VLANs from the database and find the corresponding one that
        			// was retrieved by the sizer.  If no corresponding one is found then return
        			// true.
        			//
        			for (Iterator iDbVLANs = dbVLANs.iterator(); iDbVLANs.hasNext(); )
        			{
        				DRVLANConfiguration dbVLAN = (DRVLANConfiguration)iDbVLANs.next();
        				
        				// Loop through the array of VLANs retrieved by the sizing process looking for
        				// a VLAN that matches the current database VLAN.  If none matches then return
        				// true as the configuration must be different.
        				//
        				sizingVLAN = getCorrespondingSizedVLAN(db, dbVLAN, sizingVLANs);
        				if (sizingVLAN != null)
        					isVLANConfigurationDifferent =  areVLANsDifferent(db, dbVLAN, sizingVLAN);
        				else
        					isVLANConfigurationDifferent = true;
        				
        				if (isVLANConfigurationDifferent)
        					break;  // exit from this for loop here
        			}
        		}
        	}
        	else
        		isVLANConfigurationDifferent = true;
    	}
    	else
    		isVLANConfigurationDifferent = true;
    	
    	return isVLANConfigurationDifferent;
    }


	/**
	 * Function to determine the corresponding sized VLAN from an array of NMVLANs given a VLAN from
	 * the database.
	 * 
	 * @param db The database containing all the VLAN's information.
	 * @param dbVLAN the VLAN to search for in the array of sized VLANs.
	 * @param sizingVLANs An array of the VLANs detected by the sizer.
	 * 
	 * @return The NMVLANInfo instance that corresponds to the VLAN information.
	 */
	private NMVLANInfo getCorrespondingSizedVLAN(DBDatabaseAccessInterface db, DRVLANConfiguration dbVLAN, NMVLANInfo[] sizingVLANs)
	{
		// A null name on either side never matches, which the caller counts as a difference.
		NMVLANInfo sizedVLAN = null;
		
		for (int i = 0; i < sizingVLANs.length; i++)
		{
			// Compare the VLAN IDs and names of the two VLANs for a match first.  We make the
			// assumption that the ID and name do not change on the device unless the VLANs
			// change completely.
			//
			if (dbVLAN.getId() == sizingVLANs[i].getId() &&
				dbVLAN.getName() != null &&
				sizingVLANs[i].getName() != null &&
				dbVLAN.getName().equals(sizingVLANs[i].getName()))
			{
				// We now compare the parent units of the VLANs.  This is equivalent in that the
				// unit numbers will match.
				//
				if (dbVLAN.getUnit() != null && sizingVLANs[i].getUnit() != null)
				{
					DRUnitInfo dbUnitInfo = db.getUnit(dbVLAN.getUnit());
					if (dbUnitInfo.isEquivalent(sizingVLANs[i].getUnit()))
					{
						sizedVLAN = sizingVLANs[i];
						break;
					}
				}
				else if (dbVLAN.getUnit() == null && sizingVLANs[i].getUnit() == null)
				{
					// If the VLANs on the units are both undefined then we can assume that is
					// the correct new VLAN.
					//
					sizedVLAN = sizingVLANs[i];
					break;
				}
			}
		}
		
		return sizedVLAN;
	}
	
	
	/**
	 * Function to compare the contents of each VLAN to determine if there is any difference
	 * between them.
	 * 
	 * @param db The database object containing previously loaded port, unit and node data
	 * @param dbVLAN A VLAN from the database
	 * @param sizingVLAN A VLAN from the sized VLAN list
	 * 
	 * @return boolean indicating if there any differences detected between the VLANs.
	 */
	private boolean areVLANsDifferent(DBDatabaseAccessInterface db, DRVLANConfiguration dbVLAN, NMVLANInfo sizingVLAN)
	{
		// dbVLAN.getName() is non-null here, because getCorrespondingSizedVLAN only returns a VLAN
		// whose name equals it.
		boolean areVLANsDifferent = false;
		
		// Check the name first for a difference
		//
		if (! dbVLAN.getName().equals(sizingVLAN.getName()))
			areVLANsDifferent = true;
		else
		{
			DRPortID[] dbMemberPorts = dbVLAN.getMemberPorts();
			DRPortInfo[] sizingMemberPorts = sizingVLAN.getMemberPorts();
			
			// Now check the member ports.  This check will include looking at all interfaces
			// added or removed or changed as well as any ports added or removed from the VLAN.
			//
			if (arePortsDifferent(db, dbMemberPorts, sizingMemberPorts))
				areVLANsDifferent = true;
			else
			{
				DRPortID[] dbUntaggedMemberPorts = dbVLAN.getUntaggedMemberPorts();
				DRPortInfo[] sizingUntaggedMemberPorts = sizingVLAN.getUntaggedMemberPorts();
				
				// Now check the untagged member ports.
				//
				if (arePortsDifferent(db, dbUntaggedMemberPorts, sizingUntaggedMemberPorts))
					areVLANsDifferent = true;
				else
				{
					// Check for changes in the protocol information on the VLAN
					//
					DRVLANProtocolConfiguration[] dbProtoInfo = dbVLAN.getProtocolInfo();
					NMVLANProtocolInfo[] sizingProtoInfo = sizingVLAN.getProtocolInfo();
					if (isVLANProtocolInformationDifferent(dbProtoInfo, sizingProtoInfo))
						areVLANsDifferent = true;
				}
			}
		}
		
		return areVLANsDifferent;
	}


	/**
	 * Function to determine if a set of member ports from a VLAN defined in the database is
	 * different from that a set of ports retrieved by the sizer.
	 * 
	 * @param db the database object containing all ports, units nodes etc.
	 * @param portIDs The array of port IDs retrieved from the database
	 * @param portInfos The array of ports retrieved by the sizer.
	 * 
	 * @return a boolean indication of whether the two arrays ports are different or not.
	 */
	private boolean arePortsDifferent(DBDatabaseAccessInterface db, DRPortID[] portIDs, DRPortInfo[] portInfos)
	{
		// Order does not matter: stored A, B against sized B, A count as the same. The test is
		// equal counts plus each stored port having an equivalent sized port, so repeats are not
		// balanced. Stored A, A against sized A, B also count as the same.
		boolean arePortsDifferent = false;
		
		int numPortIDs = (portIDs != null) ? portIDs.length : 0;
		int numPortInfos = (portInfos != null) ? portInfos.length : 0;
		
		if (numPortIDs != numPortInfos)
			arePortsDifferent = true;
		else if (numPortIDs > 0)
		{
			// walk through all of the port IDs to find if they match all ports exactly.  We must
			// use the relatively complicated test because we aren't guaranteed that both arrays
			// are sorted the same and are in the same order.
			//
			for (int dbPort = 0; dbPort < numPortIDs; dbPort++)
			{
				boolean foundPort = false;
				
				DRPortInfo dbPortInfo = db.getPort(portIDs[dbPort]);
				
				// walk through the array of sized ports until a match is found between the two
				// ports.
				// 
				for (int sizingPort = 0; sizingPort < numPortInfos; sizingPort++)
				{
					if (dbPortInfo.isEquivalent(portInfos[sizingPort]))
					{
						foundPort = true;
						break;
					}
				}
				
				if (! foundPort)
				{
					arePortsDifferent = true;
					break;
				}
			}
		}
		
		return arePortsDifferent;
	}
	

	/**
	 * Function to determine if the protocol information configured on the database VLAN is different
	 * from the protocol information under the same VLAN as returned by the sizing code.
	 * 
	 * @param dbVLANProtoInfo The protocols as retrieved from the database
	 * @param sizingVLANProtoInfo The protocols as retrieved by the sizing code.
	 * @return a boolean primitive indication whether any changes were detected.
	 */
	private boolean isVLANProtocolInformationDifferent(DRVLANProtocolConfiguration[] dbVLANProtoInfo, NMVLANProtocolInfo[] sizingVLANProtoInfo)
	{
		// Same-size arrays where each stored protocol finds a match count as equal. Type 1 entries
		// match only on equal address and net mask, or when both sides lack address info. Other
		// types match on type alone. Two type 1 entries that differ only in mask are therefore
		// different.
		boolean isVLANProtocolInformationDifferent = false;

		// Determine if the size of each protocol information array is the same
		//
		int numDbProtos = (dbVLANProtoInfo != null) ? dbVLANProtoInfo.length : 0;
		int numSizingProtos = (sizingVLANProtoInfo != null) ? sizingVLANProtoInfo.length : 0;
		
		// If they are different then get out now
		//
		if (numDbProtos != numSizingProtos)
			isVLANProtocolInformationDifferent = true;
		else if (numDbProtos > 0)
		{
			// the set of protocols are the same size, but are the protocol objects contained in these
			// arrays the same, or which are different?
			//
			for (int dbProto = 0; dbProto < numDbProtos; dbProto++)
			{
				DRVLANProtocolConfiguration dbProtoInfo = dbVLANProtoInfo[dbProto];
				boolean found = false;
				
				// walk through the array of sized protocols until a match is found between the two
				// protocols.
				// 
				for (int sizingProto = 0; sizingProto < numSizingProtos; sizingProto++)
				{
					NMVLANProtocolInfo sizingProtoInfo = sizingVLANProtoInfo[sizingProto];
					if (dbProtoInfo.getType() == sizingProtoInfo.getType())
					{
						// Compare the ip addresses for the IP protocol type since they might have been changed
						//
						if (dbProtoInfo.getType() == 1)
						{
							DRIpAddressInfo dbIPInfo = dbProtoInfo.getIPAddressInfo();
							DRIpAddressInfo sizingIPInfo = sizingProtoInfo.getIPAddressInfo();
							if (dbIPInfo != null && sizingIPInfo != null)
							{
								if (dbIPInfo.getIpAddress().equals(sizingIPInfo.getIpAddress()) &&
									dbIPInfo.getDeviceNetMask().equals(sizingIPInfo.getDeviceNetMask()))
								{
									found = true; // same IP and netmask
									break;
								}
							}
							else if (dbIPInfo == null && sizingIPInfo == null)
							{
								found = true; // both don't have an IP info
								break;
							}
						}
						else
						{
							found = true; // other types match on type alone
							break;
						}
					}
				}
				
				if (! found)
				{
					// none of the protocols are equal.  
					isVLANProtocolInformationDifferent = true;
					break;   // exit the for loop
				}
			}
		}
		
		return isVLANProtocolInformationDifferent;
	}
    

    /**
     * Function that parses the information for this node out of the database passed as a
     * parameter to the function.  Once parsed the tree is built and returned.
     *
     * @param db the database to parse from.
     *
     * @param nodeInfo the node to be built from the database
     *
     * @return The NMDeviceBuilder tree that now contains the node model information for this node
     */
    protected NMDeviceBuilder buildNodeModelFromDb (DBDatabaseAccessInterface db, DRNodeInfo nodeInfo)
        {
        Vector             units         = null;
        DRUnitInfo         unit          = null;
        Vector             ports         = null;
        DRPortInfo         port          = null;
        NMDeviceBuilder     deviceTree    = null;
        NMDeviceBuilder     stackNode     = null;
        NMDeviceBuilder     unitNode      = null;
        String             sizingData    = "";
        String             baseDir       = "";

        // Create a new empty device tree
        //
        deviceTree = new NMDeviceBuilder("", "", null, 2);

        // Retrieve the ports from the node model into the internal device tree
        //
        // 1. Add the Stack
        //
        stackNode = addStackToNodeModel(deviceTree);

        // 2. Add all of the units to the tree
        //
        ports = null;
        // Units cached on nodeInfo are used as they are. The database is read only when nodeInfo
        // has none, and ports are handled the same way.
        units = nodeInfo.getUnits();
        if (units == null)
            units = new Vector();

        // Get each unit from the database
        //
        if (units.size() == 0 && db != null)
            {
            Vector unitIds = db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
            if (unitIds != null)
                {
                for (int i = 0; i < unitIds.size(); i++)
                     units.addElement(db.getUnit((DRUnitID)unitIds.elementAt(i)));
                }
            }

        for (int i = 0; i < units.size(); i++)
            {
            unit = (DRUnitInfo)units.elementAt(i);
            sizingData = unit.getSizingData();
            baseDir = getBaseDir(unit.getIndex());
            
            // A unit is taken only when its sizing data contains "$" plus this element's class
            // name, or this element's base dir for the unit's index. Units written by other sizing
            // classes on the same node are left out of the tree built here, together with their
            // ports.
            if ((sizingData.indexOf(SIZING_DATA_SEPARATOR + m_className) >= 0) ||
                (baseDir != null && sizingData.indexOf(baseDir) >= 0))
                {
                unitNode = addUnitToStack(stackNode, unit);

                // 3. Add all the ports from this unit to the tree
                //
                ports = unit.getPorts();
                if (ports == null)
                    ports = new Vector();

                // Get each port from the database
                //
                if (ports.size() == 0 && db != null)
                    {
                    Vector portIds = db.getPortsOnUnit((DRUnitID)unit.getId());
                    if (portIds != null)
                        {
                        for (int j = 0; j < portIds.size(); j++)
                             ports.addElement(db.getPort((DRPortID)portIds.elementAt(j)));
                        }
                    }

                for (int j = 0; j < ports.size(); j++)
                    {
                    port = (DRPortInfo)ports.elementAt(j);
                    addPortToUnit(unitNode, port);
                    }
                }
            }

        return deviceTree;
        }


    // Function that is used to read in the attributes from this model and update the node model
    // in the database that is being maintained by the caller to this function (see below for input
    // arguments).
    //
    // This function can return the following values:
    //
    //   1 = updated database saved to database
    //   2 = updated database not saved to database
    //   3 = unsaved database changes made to database
    //   0 = non-updated database not saved
    //  -1 = error updating database from node model
    //
    synchronized protected int saveNodeModelToDb(NMDeviceBuilder deviceTree, DBDatabaseAccessInterface db, DRNodeID nodeId)
        {
        return saveNodeModelToDb(deviceTree, db, nodeId, true);
        }


    // Function that is used to read in the attributes from this model and update the node model
    // in the database that is being maintained by the caller to this function (see below for input
    // arguments).
    //
    // This function can return the following values:
    //
    //   1 = updated database saved to database
    //   2 = updated database not saved to database
    //   3 = unsaved database changes made to database
    //   0 = non-updated database not saved
    //  -1 = error updating database from node model
    //
    synchronized protected int   saveNodeModelToDb (NMDeviceBuilder deviceTree,
                                                    DBDatabaseAccessInterface db,
                                                    DRNodeID nodeId,
                                                    boolean updateNodeVLANsFromDB)
        {

        // Returns -1 without touching the database when sizing was cancelled or when db or
        // deviceTree is null.
        int               result        = -1;
        NMDeviceBuilderEnumeration e;
        NMDeviceBuilder     node;
        DRUnitInfo        unitInfo;
        DRPortInfo        portInfo;
        DRUnitID          unitId;
        int               unitNodeState;
        DRUnitInfo[]      units = null;

        // Ensure we do nothing if the sizing operation has been cancelled or if required parameters
        // are invalid.
        //
        if (m_bSizingCancelled || db == null || deviceTree == null)
            return result;

        // Result codes combine as the walk goes. NEW moves 0 to 3 and 2 to 1. CHANGED or INVALID
        // sets 1. UNCHANGED moves 0 to 2 and 3 to 1. So an all-new tree ends at 3, an
        // all-unchanged tree ends at 2, and any mix, update or delete ends at 1. For example, an
        // unchanged unit (0 to 2) followed by a new port (2 to 1) gives 1. A single new unit with
        // new ports stays at 3.
        result        = 0;
        node          = null;
        unitNodeState = NODE_INVALID;
        unitId        = null;

        // Walk through each node in the tree writing the database changes
        // that are appropriate to the node depending upon its state.
        //
        e = deviceTree.elements("", "", 3);
        // Ports are written using the unitId and unitNodeState left by the last UNIT_DEPTH node
        // seen. The walk therefore depends on each unit being enumerated before its own ports.
        // unitNodeState starts as NODE_INVALID, so a port met before any unit is skipped.
        while ((node = (NMDeviceBuilder)e.nextElement()) != null)
            {

            // If this node is a unit then get the unitInfo detaqils from it and write
            // it to the database.
            //
            if (e.getLastNodeDepth() == UNIT_DEPTH)
                {
                unitInfo = (DRUnitInfo)node.getClientData();
                if (unitInfo != null)
                    {
                    unitId = (DRUnitID)unitInfo.getId();

                    // Set the Sizing Data for this Unit
                    //
                    String baseDir = getBaseDir(unitInfo.getIndex());
                    
                    // The stored sizing data is "$" + baseDir + "$" + className + "$", followed by
                    // the management IP text when there is one. For baseDir "b" and class "x.Y" it
                    // starts "$b$x.Y$". buildNodeModelFromDb reloads a unit only when this text
                    // contains "$" plus the class name, or the base dir. A null baseDir is written
                    // as the text "null".
                    String sizingData = new String(SIZING_DATA_SEPARATOR + baseDir + SIZING_DATA_SEPARATOR + m_className +
                                                   SIZING_DATA_SEPARATOR);
                        
                    if (getMgmtIp() != null)
                    	sizingData += getMgmtIp().toString();

                    unitInfo.setSizingData(sizingData);

                    // The sizing data above is set in memory even for unchanged units. Only NEW
                    // and CHANGED units carry it to the database.
                    unitNodeState = node.getState();
                    if (unitNodeState == NODE_INVALID)
                        {
                        db.deleteUnit(unitId);
                        result = 1;
                        continue;
                        }
                    else if (unitNodeState == NODE_NEW)
                        {
                        // If the list of units from the database hasn't been retrieved then get it.
                        //
                        if (units == null)
                            {
                            // Read in all the child units of the node to see if the unit already
                            // exisits in the node.  If it does, then remove it before adding the new
                            // info.
                            //
                            Vector ids = db.getUnitsOnNode(nodeId);
                            // The node's stored units are read once per call, on the first NEW
                            // unit. They are not re-read after later creates or deletes in the
                            // same walk.
                            if (ids == null || ids.size() == 0)
                              units = new DRUnitInfo[0];
                            else
                              {
                              units = new DRUnitInfo[ids.size()];
                              for (int i  = 0; i < ids.size(); i++)
                                  units[i] = db.getUnit((DRUnitID)ids.get(i));
                              }
                            }

                        // Check to see if a unit with the same index as the one to be added already
                        // exists.  If so then remove it.
                        //
                        DRUnitID existingUnit = null;
                        // A new unit replaces any stored unit with the same index string. At most
                        // one unit per index remains on the node after the create.
                        for (int i = 0; i < units.length; i++)
                            {
                            if (units[i].getIndex().equals(unitInfo.getIndex()))
                                {
                                existingUnit = (DRUnitID)units[i].getId();
                                break;
                                }
                            }
                        if (existingUnit != null)
                            db.deleteUnit(existingUnit);

                        // unitId now holds the ID of the created unit, and the ports that follow
                        // in the walk are created under it.
                        unitId = db.createUnitOnNode(unitInfo, nodeId);
                        if (result == 0)
                            result = 3;
                        else if (result == 2)
                            result = 1;
                        }
                    else if (unitNodeState == NODE_CHANGED)
                        {
                        db.setUnitDetails(unitInfo);
                        result = 1;
                        }
                    else
                        {
                        if (result == 0)
                            result = 2;
                        else if (result == 3)
                            result = 1;
                        }
                    }                 
                }

            // If this node is a PORT and its unit is not marked INVALID then read it in to the database
            // making its unit node's ID the parent
            //
            else if (e.getLastNodeDepth() == PORT_DEPTH)
                {
                // Ports of a unit marked NODE_INVALID get no writes of their own; only the unit's
                // delete is issued.
                if (unitNodeState != NODE_INVALID)
                    {
                    portInfo = (DRPortInfo)node.getClientData();
                    if (portInfo != null)
                        {
                        int portNodeState = node.getState();
                        if (portNodeState == NODE_INVALID)
                            {
                            db.deletePort((DRPortID)portInfo.getId());
                            result = 1;
                            continue;
                            }
                        else if (portNodeState == NODE_NEW)
                            {
                            // unitId comes from the enclosing unit: its stored ID for CHANGED or
                            // UNCHANGED units, or the freshly created ID for NEW ones.
                            db.createPortOnUnit(portInfo, unitId);
                            if (result == 0)
                                result = 3;
                            else if (result == 2)
                                result = 1;
                            }
                        else if (portNodeState == NODE_CHANGED)
                            {
                            db.setPortDetails(portInfo);
                            result = 1;
                            }
                        else
                            {
                            if (result == 0)
                                result = 2;
                            else if (result == 3)
                                result = 1;
                            }
                        }
                    }
                }
            }

        return result;
        }


    /**
     * Function used to invalidate all existing model elements held in the passed in deviceTree, using the
     * NODE_INVALID state.
     */
    protected void invalidateNodeModel(NMDeviceBuilder deviceTree)
        {
        NMDeviceBuilder currNode = null;

        NMDeviceBuilderEnumeration e = deviceTree.elements();
        while ((currNode = (NMDeviceBuilder)e.nextElement()) != null)
            {
            // The stack is marked too, so addStackToNodeModel must run again to keep it.
            currNode.setState(NODE_INVALID);
            }
        }


    // This function is used to rebuild the internal node model objects cleanly such that the only
    // nodes contained will be those made valid by the device resize operation.
    //
    // This function will remove all of the nodes that have the state set to NODE_INVALID.
    //
    protected void purgeNodeModel ()
        {
        // Purge the tree of all nodes that are marked invalid. Start at the top of the node model tree
	    // and call recursive function to handle each child node.
	    //
        NMDeviceBuilder parentNode = m_deviceTree;
        purgeNode (parentNode);
        }


    // Recursive function used to purge each child node of the parent node passed in.  This function
    // requires two separate objects to use as storage for the parameters to the model's getNextChild
    // function.  As the loop continues each objects represent the current and previous child nodes
    // respectively.
    //
    protected void purgeNode (NMDeviceBuilder parentNode)
        {
        NMDeviceBuilder       childNode      = null;
        String               currChildDetails[] = new String[2];
        String               prevChildDetails[] = new String[2];

        NMDeviceBuilder.setNameIndex(currChildDetails, "", "");
        NMDeviceBuilder.setNameIndex(prevChildDetails, "", "");

        // currChildDetails names the child last returned, and getNextChild2 advances from it.
        // prevChildDetails keeps the last surviving child so the walk can be rewound after a
        // removal.
        while ((childNode = parentNode.getNextChild2(currChildDetails)) != null)
            {
            if (childNode.getState() == NODE_INVALID)
                {
                // After a removal the cursor is rewound to the previous surviving child, so the
                // next call returns the child that followed the removed one. For children A, B
                // (invalid) and C, B is removed, the cursor goes back to A, and C comes next. If
                // the first child is removed, prev is still ("", ""), which restarts the walk from
                // the first remaining child.
                parentNode.removeNode(NMDeviceBuilder.getName(currChildDetails), NMDeviceBuilder.getIndex(currChildDetails));

                // Removing this child will result in the list of children in the parent
                // object being reshuffled, so we have to reset the child details to those
                // of the previous child so the correct next child is found.
                //
                NMDeviceBuilder.setNameIndex(currChildDetails, NMDeviceBuilder.getName(prevChildDetails), NMDeviceBuilder.getIndex(prevChildDetails));
                }
            else
                {
                // Only valid children are descended into; the descendants of an invalid child are
                // not visited.
                purgeNode(childNode);
                NMDeviceBuilder.setNameIndex(prevChildDetails, NMDeviceBuilder.getName(currChildDetails), NMDeviceBuilder.getIndex(currChildDetails));
                }
            }
        }


    // A function to add the stack to the node model tree.  This is called before the units are added
    // to the tree.  If the stack exists already, then it must be marked as valid again.
    //
    protected NMDeviceBuilder  addStackToNodeModel ()
        {
        return addStackToNodeModel(m_deviceTree);
        }


    // A function to add the stack to the specified device tree.  This is called before the units are
    // added to the tree.  If the stack exists already, then it must be marked as valid again.
    //
    // This function returns the new node added to the tree.
    //
    protected NMDeviceBuilder  addStackToNodeModel (NMDeviceBuilder deviceTree)
        {

        NMDeviceBuilder       stack          = null;

        // Check for the existence of the stack
        //
        stack = deviceTree.getChildNode(STACK_ID, "");
        // An existing stack is only re-marked NODE_UNCHANGED, which undoes invalidateNodeModel for
        // it.
        if (stack == null)
            stack = deviceTree.addNode(STACK_ID, "", null, 2);
        else
            stack.setState (NODE_UNCHANGED);

        return stack;
        }


    // A function that inserts a new unit into the node model database.  The functions checks to see if a
    // unit exists with the unit number first.  If not, then the function adds this unit and returns a
    // pointer to the new tree node.  If one exists, then the details need to be updated and the function
    // returns a pointer to the existing node, setting its state to NODE_CHANGED.
    //
    protected NMDeviceBuilder  addUnitToStack (NMDeviceBuilder stack, DRUnitInfo unitInfo)
        {

        // Units are keyed by unit number under "Module", so two units with the same number share
        // one node. When their details differ, the later unit's info replaces the earlier's and
        // keeps the earlier database ID.
        String                index         = String.valueOf(unitInfo.getUnitNum());
        NMDeviceBuilder         unit          = null;

        // Get the existing node for this node
        //
        unit = stack.getChildNode(MODULE_ID, index);

        // Add the node if it is new, or update its info if the node already exists
        //
        if (unit == null)
            unit = stack.addNode(MODULE_ID, index, unitInfo, 2);
        else
            {
            DRUnitInfo oldUnitInfo = (DRUnitInfo)unit.getClientData();
            // Units are compared with equals() and ports with isEquivalent(). Subclasses decide
            // what counts as a change by overriding unitDetailsEqual and portDetailsEqual.
            if (unitDetailsEqual(oldUnitInfo, unitInfo))
                unit.setState(NODE_UNCHANGED);
            else
                {
                // retain the existing unit's database ID so that when
                // the unit is to be updated, rather than created fresh, it
                // doesn't require deleting and relinking
                //
                unitInfo.setId(oldUnitInfo.getId());
                unit.setClientData (unitInfo);
                unit.setState(NODE_CHANGED);
                }
            }

        return unit;
        }


    // A function that inserts a new port into the node model.  The functions checks to see if a
    // port exists with the port number first.  If not, then the function adds this port and returns
    // a pointer to the new tree node.  If one exists, then the function returns a pointer to the
    // existing node, setting its state to NODE_CHANGED;
    //
    protected NMDeviceBuilder  addPortToUnit (NMDeviceBuilder unit, DRPortInfo portInfo)
        {

        // Ports are keyed by port number within their unit, so port numbers must be unique per
        // unit.
        String       index    = String.valueOf(portInfo.getPortNum());
        NMDeviceBuilder port     = null;

        // Get the correct node for this port
        //
        port = unit.getChildNode(PORT_ID, index);

        // Add the node or update its info if the node already exists
        //
        if (port == null)
            port = unit.addNode(PORT_ID, index, portInfo, 2);
        else
            {
            DRPortInfo oldPortInfo = (DRPortInfo)port.getClientData();
            if (portDetailsEqual(oldPortInfo, portInfo))
                port.setState(NODE_UNCHANGED);
            else
                {
                // retain the existing port's database ID so that when
                // the port is to be updated, rather than created fresh, it
                // doesn't require deleting and relinking
                //
                portInfo.setId(oldPortInfo.getId());
                port.setClientData(portInfo);
                port.setState(NODE_CHANGED);
                }
            }

        return port;
        }


    // Function which determines if the two unit information objects are equivalent such that no change to the
    // database is necessary.
    //
    protected boolean unitDetailsEqual (DRUnitInfo unitInfo1, DRUnitInfo unitInfo2)
        {
        return unitInfo1.equals(unitInfo2);
        }


    // Function which determines if the two port information objects are equivalent such that no change to the
    // database is necessary.
    //
    protected boolean portDetailsEqual (DRPortInfo portInfo1, DRPortInfo portInfo2)
        {
        return portInfo1.isEquivalent(portInfo2);
        }


    /**
     * Function to merge the information from a child node model in to the device tree contained in another
     * parent (or target) node.  This calls the individual add*ToStack and add*ToUnit functions such that
     * objects in the target node are merged with those from the child, instead of simply added, replacing
     * items that may already exist in the parent.
     *
     * @param deviceTree The target node in to which this device's tree should be merged.
     */
    protected void mergeNodeModels(NMDeviceBuilder deviceTree)
        {

        // Does nothing when either tree is null.
        if (m_deviceTree == null || deviceTree == null)
            return;

        NMDeviceBuilderEnumeration e;
        NMDeviceBuilder     srcNode,tgtStackNode,tgtUnitNode;
        srcNode = null;
        tgtStackNode = null;
        tgtUnitNode = null;

        // Walk through each node in this device's model tree and merge it in to the target model tree
        // using the standard add*To* functions.
        //
        e = m_deviceTree.elements("", "", 3);
        // Nodes must arrive as the stack first, then each unit followed by its ports. tgtStackNode
        // and tgtUnitNode hold the last stack and unit added, and the children that follow are
        // placed under them.
        while ((srcNode = (NMDeviceBuilder)e.nextElement()) != null)
            {
            // Add the node to the target tree according to its depth.
            //
            if (e.getLastNodeDepth() == STACK_DEPTH)
                {
                // Add the stack to the target tree
                //
                tgtStackNode = addStackToNodeModel(deviceTree);
                }
            else if (e.getLastNodeDepth() == UNIT_DEPTH)
                {
                // Add a unit to the target tree within the stack node that we just added.
                //
                tgtUnitNode = addUnitToStack(tgtStackNode, (DRUnitInfo)srcNode.getClientData());
                }
            else if (e.getLastNodeDepth() == PORT_DEPTH)
                {
                // Add a port to the target tree within the unit node that we just added.
                //
                addPortToUnit(tgtUnitNode, (DRPortInfo)srcNode.getClientData());
                }
            }
        }


    /**
     * Function that will merge all of the vlans currently extracted and stored by this sizing
     * object in to the specified target database/node.
     *
     * @param targetDB The database containing the target device and which this sizing model belongs to.
     *
     * @param targetNode The target node whose vlans are to be merged with this sizing models vlans.
     */
    protected void mergeVLANs(DBDatabaseAccessInterface targetDB, DRNodeInfo targetNode)
        {
        // For now simply call the saveVLANsToDB() function to save this devices vlan information in to the
        // databse object passed to this function.
        //
        saveVLANsToDB(targetDB, targetNode);
        }


    /**
     * Function that will merge all of the RADIUS server configuration currently extracted from the
     * SNMP response by this sizing object in to the specified target database/node.
     *
     * @param targetDB The database containing the target device and which this sizing model belongs to.
     *
     * @param targetNode The target node whose RADIUS server configuration is to be propagated from this
     * sizing models RADIUS information.
     */
    protected void mergeRADIUS(DBDatabaseAccessInterface targetDB, DRNodeInfo targetNode)
        {
        // For now simply call the saveRADIUSInformationToDB() function to save this devices RADIUS
    	// information in to the database object passed to this function.
        //
        saveRADIUSInformationToDB(targetDB);
        }


    // Function used to add all Mac addresses of a device to node model
    //
    // Method to add a vector of IfIndex Mac Address mappings to node
    //
    protected void addMacsToNode (Vector macAddresses)
        {
        // The node's MAC list is replaced, not extended, and written to the database straight away
        // when there is one.
        Vector macAddressList = new Vector();

        // Using this mapping create bidirectional mapping between interface and mac address
        // and save it as list with the node info held by device builder.
        //

        for (int i = 0; i < macAddresses.size(); i++)
            {
            IfIndexMacAddressMapping mapping = (IfIndexMacAddressMapping) macAddresses.elementAt(i);
            DRMacAddress macAddress = new DRMacAddress();
            macAddress.setValue(mapping.getMacAddress());

            DRMacAddressInfo macInfo = new DRMacAddressInfo();
            macInfo.setMacAddress(macAddress);
            macInfo.setIf(mapping.getIfIndex());

            macAddressList.addElement(macInfo);
            }

        // Add Mac Address list to Node.
        //
        m_nodeInfo.setMacAddresses(macAddressList);

        if (m_db != null)
            m_db.setMapItem(m_nodeInfo);
        }


    /**
     * Function to set the list of management MACs on the node and save the node to the database.
     *
     * @param macAddresses The Vector of management MAC addresses of the node.
     */
    protected void setManagementMacs(Vector macAddresses)
        {
        m_nodeInfo.setManagementMacs(macAddresses);

        if (m_db != null)
            m_db.setMapItem(m_nodeInfo);
        }


    // Method to add Macs extracted from SNMP response to node
    //
    protected void addMacsToNode (NWRequest req, String attribute)
        {
        String  index = "";
        String  macAddress = "";
        Vector  macAddresses = new Vector();
        NWValueInfo valInfo;

        // retrieve each key and the corresponding value from
        // the request and add it to the DRNodeInfo.
        //
        valInfo = new NWValueInfo();
        // Each index must be a plain decimal number, because Integer.parseInt throws
        // NumberFormatException otherwise; a compound index such as "1.2" is included in that.
        // Empty MAC values are skipped.
        while (req.nextGoodValue(attribute, 0, index, valInfo))
            {
            index = valInfo.getIndex();
            macAddress = valInfo.getValue();
            if (macAddress.length() > 0)
                macAddresses.addElement(new IfIndexMacAddressMapping(Integer.parseInt(index), macAddress));
            }

        // When nothing usable was found, the node's existing MAC list is left unchanged.
        if (macAddresses.size() > 0)
            {
            // add ifIndex / macAddress list to device builder
            //
            addMacsToNode(macAddresses);
            }
        }


    /**
     * Function used to step through the child nodes of the named parent node.  This function uses the
     * initial value of the <code>childDetails</code> variable.  If its name is set to an empty string
     * then this function will start at the first child of the specified parent.  Child details will
     * be updated to match the next child found.  This function returns DM_SUCCESS if there was another
     * child found, DM_FAILURE if not.
     *
     * @param parent The name of a parent node that search is to be performed on.
     *
     * @param parentIndex The index of the parent node in situations where the parent is one of many
     * potential nodes with the same name.
     *
     * @param childDetails A populated set of name/index childDetails of the child node that is to be
     * searched after.  If <code>childDetails</code> are specified as blank strings, then the search will
     * find the first child node.  The childDetails will be update with the contents of the next child in
     * the subtree held by the specified parent when the function is exited.
     *
     * @return int value indicating success of the operation (ie. whether a next child was found or not,
     * DM_SUCCESS or DM_FAILURE).
     */
    public int  getNextChild (String parent, String parentIndex, String[] childDetails)
	    {
        // With no tree the details are reset to empty strings and DM_FAILURE is returned, so a
        // caller's loop ends at once.
        if (m_deviceTree == null)
            {
            NMDeviceBuilder.setNameIndex(childDetails, "", "");
            return DM_FAILURE;
            }

        return m_deviceTree.getNextChild(parent, parentIndex, childDetails);
	    }


    /**
     * Function used to step through the child nodes of the named parent node.  This function uses the
     * initial value of the <code>childDetails</code> variable.  If its name is set to an empty string
     * then this function will start at the first child of the specified parent.  Child details will
     * be updated to match the next child found.
     *
     * @param parent The name of a parent node that search is to be performed on.
     *
     * @param parentIndex The index of the parent node in situations where the parent is one of many
     * potential nodes with the same name.
     *
     * @param childDetails A populated set of name/index childDetails of the child node that is to be
     * searched after.  If <code>childDetails</code> are specified as blank strings, then the search will
     * find the first child node.  The childDetails will be update with the contents of the next child in
     * the subtree held by the specified parent when the function is exited.
     *
     * @return the next child node found, or null if there is none.
     */
    public NMDeviceBuilder getNextChild2 (String parent, String parentIndex, String[] childDetails)
    {
    	if (m_deviceTree == null)
        {
            NMDeviceBuilder.setNameIndex(childDetails, "", "");
            return null;
        }

        return m_deviceTree.getNextChild2(parent, parentIndex, childDetails);
    }	    


    /**
     * Generates a description for a list of ports, such as "Port 1" or "Port 1, 3, 5".
     * The display shows "Port" if the port numbers are valid, "IfIndex" otherwise.
     * @param ports - a list of ports (not null)
     * @return a description of the given ports
     */
    public String getPortDescription(DRPortInfo[] ports)
    {
    	StringBuffer descr = new StringBuffer();
    	
    	if (ports.length > 0)
    	{
    		// The first port decides the label for the whole list. Valid port numbers 1, 3 and 5
    		// give "Port 1, 3, 5"; otherwise the ifIndexes follow "IfIndex". An empty array gives
    		// "", and the array must not be null.
    		boolean usePortNum = ports[0].isValidPortNum();
    		
    		descr.append(usePortNum ? "Port" : "IfIndex");
    		descr.append(' ');
    		descr.append(getPortNumOrIfIndex(ports[0], usePortNum));
    		
    		for (int i = 1; i < ports.length; i++)
    		{
    			descr.append(", ");
    			descr.append(getPortNumOrIfIndex(ports[i], usePortNum));
    		}
    	}

    	return descr.toString();
    }
    
    
	private int getPortNumOrIfIndex(DRPortInfo port, boolean usePortNum)
	{
		if (usePortNum)
			return port.getPortNum();
		else
			return port.getIfIndex();
	}

	
	/**
     * Function to create a unit info object brief function ensures that this unit has a
	 * unit number and index.  It sets all other parameters to their default values for
	 * the unit.
     */
	protected DRUnitInfo createUnitInfo (int unitNum, String index, Object data)
        {
        DRUnitInfo unitInfoObj = new DRUnitInfo();
        unitInfoObj.setUnitNum(unitNum);
        unitInfoObj.setIndex(index);
        unitInfoObj.setType(getUnitType(unitNum, index, data));
        unitInfoObj.setTypeHasContext(getTypeHasContext(unitNum, index, data));
       	unitInfoObj.setPartNumber(getUnitPartNumber(unitNum, index, data));
        unitInfoObj.setMacAddress(getUnitMacAddress(unitNum));
        unitInfoObj.setAgentVersion(getUnitAgentVersion(unitNum, index, data));
        unitInfoObj.setHwVersion(getUnitHwVersion(unitNum, index, data));
        unitInfoObj.setPoeUnitInfo(getUnitPoEInfo(unitNum, index, data));
        
        return unitInfoObj;
        }


    /**
     * Function used to associate a unit number to each of the IP addresses discovered
     * for the corresponding unit.
     *
     */
     protected void updateIpAddressInfo ()
        {
        // An IP whose unit number is null or "-1" gets one from getUnitNumberForIpAddress. The
        // base version returns "-1" again, so only subclasses assign real units. The node is
        // written to the database in every case when there is one.
        int ipCount;
        DRIpAddressInfo ipInfo=null;
        Vector ipAddresses = m_nodeInfo.getIpAddresses();

        if (ipAddresses != null)
            {
            for (ipCount=0; ipCount< ipAddresses.size(); ipCount++)
                {
                ipInfo = (DRIpAddressInfo) ipAddresses.elementAt(ipCount);
                
                // The unit number should be set only if not already set.
                // This will allow a derived object to set the unit
				// number at the event of an IP Change.
				//
                if (ipInfo != null
                 && (ipInfo.getUnitNumber() == null
                  || ipInfo.getUnitNumber().equals("-1")) )
                    {
					String unitNum = getUnitNumberForIpAddress(ipInfo);
                    ipInfo.setUnitNumber(unitNum);
                	}
                }
            }

        if (m_db != null)
            m_db.setMapItem(m_nodeInfo);
        }

	/**
	* Function used to determine the unit associated with a particular IP Address
	*
	*/
	protected String getUnitNumberForIpAddress(DRIpAddressInfo ipAddress)
	{
		// "-1" marks the unit as unknown, and it is the value updateIpAddressInfo looks for to try
		// again.
		return "-1";
	}


	protected boolean getTypeHasContext (int unit, String index, Object data)
        {
        // Load all the missing details of the unit from a .properties file
        //
        String context = getPropertyValue(getPropertyFilePath(String.valueOf(unit)),
                                          PROP_SECTION_CONTEXT_TYPE,
                                          getUnitContextTypePropertyKey(unit));

        // Only a value equal to "false", ignoring case, gives false. A missing value or any other
        // text gives true.
        return context == null || !context.equalsIgnoreCase("false");
    }


    // Used to get the type of this unit from the response received from the device.
    //
    // This function can be overriden by derived classes to retrieve the type of the
    // unit from the response.  The base class implementation simply retrieves the
    // type from the units .properties file located in the caller's path.
    //
    protected String getUnitType (int unit, String index, Object data)
        {
        // Load all the missing details of the unit from a .properties file
        //
        String type = getPropertyValue(getPropertyFilePath(String.valueOf(unit)),
                                       PROP_SECTION_UNIT_TYPE,
                                       getUnitTypePropertyKey(unit));

        // A missing type becomes "", whereas getUnitPartNumber returns null when its property is
        // missing.
        return (type == null) ? "" : type;
        }


    // Used to get the Part Number of this unit from the response received from the device.
    //
    // This function can be overriden by derived classes to retrieve the Part Number of the
    // unit from the response.  The base class implementation simply retrieves the
    // Part Number from the units .properties file located in the caller's path.
    //
    protected String getUnitPartNumber (int unit, String index, Object data)
        {
        // Load all the missing details of the unit from a .properties file
        //
        String partNumber = getPropertyValue(getPropertyFilePath(String.valueOf(unit)),
                                             PROP_SECTION_UNIT_PART_NUMBER,
                                             getUnitPartNumberPropertyKey(unit));

        return partNumber;
        }
        
    
    // Used to get the Mac Address of this unit from the info set in the device builder
    //
    protected DRMacAddress getUnitMacAddress (int unit)
        {
        DRMacAddress macAddr = null;

        // Every unit gets the node's first MAC address, whatever its unit number.
        macAddr = m_nodeInfo.getMacAddressAt(0);

        return macAddr;
        }


    // Used to get the version of the Agent from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the agent
    // version of the unit from the response.
    //
    protected String getUnitAgentVersion (int unit, String index, Object data)
        {
        return "";
        }


    // Used to get the Hardware Version from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the Hardware
    // version of the unit from the response.
    //
    protected String getUnitHwVersion (int unit, String index, Object data)
        {
        return "";
        }


    /**
     * Function called to get the PoE related configuration information from the specified unit.  This function
     * retrieves the configuration information using either the agent-specific retrieval functions, or those
     * stored in the device properties file.  This function is called by the createUnitInfo() function so if
     * a device does not support PoE then this function can be overriden to always return null.
     *
     * @param unit The unit number whose PoE config is to be found.
     *
     * @param index The index of the unit whose PoE config is to be found.
     *
     * @param data The snmp data container from which to search for the information.
     *
     * @return DRPoEUnitInfo object containing all the PoE configuration for the unit requested, or null if
     * not found.
     */
    protected DRPoEUnitInfo getUnitPoEInfo (int unit, String index, Object data)
        {
        return null;
        }


    // Used to create the port info object and set default values
	// using the functions defined below.
	//
	protected DRPortInfo createPortInfo (int unit, int port, String index, Object data)
        {
        DRPortInfo portInfoObj = new DRPortInfo();
        portInfoObj.setUnitIndex(String.valueOf(unit));
        portInfoObj.setPortNum(port);
        portInfoObj.setIndex(index);
        
        portInfoObj.setIfIndex(getPortIfIndex(unit, port, index, data));
        portInfoObj.setIfType(getPortIfType(unit, port, index, data));
        portInfoObj.setEgressSpeed(getPortEgressSpeed(unit, port, index, data)); 
        portInfoObj.setIngressSpeed(getPortIngressSpeed(unit, port, index, data)); 
        portInfoObj.setLearningState(getPortLearningState(unit, port, index, data)); 
        portInfoObj.setDuplexMode(getDuplexMode(unit, port, index, data)); 
        portInfoObj.setResilienceMode(getPortResilienceMode(unit, port, index, data)); 
	      portInfoObj.setTrunkID(getPortTrunkID(unit, port, index, data));
        portInfoObj.setTrunkNumber(getPortTrunkNumber(unit, port, index, data)); 
	      portInfoObj.setLACPMode(getPortLACPMode(unit, port, index, data)); 
        portInfoObj.setLACPState(getPortLACPState(unit, port, index, data)); 
        portInfoObj.setMediaType(getPortMedia(unit, port, index, data));	
	    portInfoObj.setAdminState(isPortEnabled(unit, port, index, data) == true ? 1 : 0);
        portInfoObj.setLinkState(isPortLinkPresent(unit, port, index, data) == true ? 1 : 0);
	      portInfoObj.setPartitionState(isPortPartitioned(unit, port, index, data) == true ? 1 : 0);
	      portInfoObj.setPortVLANId(getPortVLANId(unit, port, index, data));
        portInfoObj.setFastStartMode(getPortFastStartMode(unit, port, index, data));
        portInfoObj.setPoePortInfo(getPortPoEInfo(unit, port, index, data));
        portInfoObj.setAutoNegState(getAutoNegState(unit, port, index, data));
        portInfoObj.setMaxDuplexCapability(getMaxDuplexCapability(unit, port, index, data));
        portInfoObj.setMaxSpeedCapability(getMaxSpeedCapability(unit, port, index, data));
	
	    // Set the link state to 1 for media type 3 ports.
	    //
	    if (portInfoObj.getMediaType() == 3)
	    	portInfoObj.setLinkState(1);

	    // check for Self test failure 
	    if (hasPortFailedSelfTest(unit, port, index, data) == true)
		    {
	    	// This runs after the media type 3 override, so a port that failed its self test ends
	    	// with link state 2 even on media type 3. extractManagementMacs treats only link state
	    	// 0 as down, so ports with state 1 or 2 keep their MACs.
	    	portInfoObj.setLinkState(2);
		    }

	    return portInfoObj;
        }


    /**
     * The default implementation of this function simply returns -1 (unknown ifIndex).
     * It is added so that derived classes can add logic to correctly
     * set the ifIndex of the port from the snmp data.
     *
     * @param unit          The unit number that the port belongs to.
     *                  Used during the call to createPortInfo(int, int, String, Object) to create
     *                  the DRPortInfo instance.
     *
     * @param port          The numeric index of the port on its parent unit.
     *                  Used during the call to createPortInfo(int, int, String, Object) to create
     *                  the DRPortInfo instance.
     *
     * @param index         The index of the port (ifIndex) within its unit.
     *                  Used during the call to createPortInfo(int, int, String, Object) to create
     *                  the DRPortInfo instance.
     *
     * @param data          The NWRequest from which to extract the ifIndex.
     *
     * @return int value, being the ifIndex of the port.
     */
    protected int getPortIfIndex (int unit, int port, String index, Object data)
        {
        int ifIndex = -1;

        return ifIndex;
        }


    /**
     * The default implementation of this function simply returns the ethernet-type IFTYPE.
     * It is added so that derived classes can add logic to correctly
     * set the if-type of the port from the snmp data in the given object.
     *
     * @param unit          The unit number that the port belongs to.
     *                          Used during the call to createPortInfo(int, int, String, Object) to create
     *                          the DRPortInfo instance.
     *
     * @param port          The numeric index of the port on its parent unit.
     *                          Used during the call to createPortInfo(int, int, String, Object) to create
     *                          the DRPortInfo instance.
     *
     * @param index         The index of the port (ifIndex) within its unit.
     *                          Used during the call to createPortInfo(int, int, String, Object) to create
     *                          the DRPortInfo instance.
     *
     * @param data          The NWRequest from which to extract the <i>set</i> of attributes used to determine
     *                          the ifType.  This request is usually a different request to that received from
     *                          the other methods.  Its data generally contains Value entries for the following
     *                          attributes:
     *                              - IF Type
     *
     * @return int value, being the IFTYPE of the port.
     */
    protected int getPortIfType (int unit, int port, String index, Object data)
        {
        int ifType = 6;  // ethernet

        return ifType;
        }


    // Used to get the Port Egress Speed from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the egress
    // speed of the port from the response.
    //
    protected long getPortEgressSpeed (int unit, int port, String index, Object data)
        {
        long portEgressSpeed = 10000000;

        return portEgressSpeed;
        }


	/**
	 * Function to initialise if-speed values for an if-type that is a member of the LAN family.
	 * 
	 * @param ifSpeed The ifSpeed attribute value to be converted.
	 * @param ifType The currently set if-mib-if-type for the port.
	 * 
	 * @return 10000000 if the ifType is in the LAN family and the ifSpeed is -1 or 0, otherwise
	 * the given ifSpeed.
	 */
	protected long initialiseSpeedOnLANPortsIfNotGreaterThanZero(long ifSpeed, int ifType)
	{
		// -1 and 0 become 10000000 (10 Mbps) only for LAN-family if-types. For example, -1 on a
		// non-LAN type stays -1, and 0 on a LAN type becomes 10000000.
		long retVal = ifSpeed;
		
		// Determine if the line card type is a member of the LAN types as defined by an if-type value.
		// If it is then when the value is -1 or 0 we must return 10,000,000;
		//
		if (DRIfTypeFamily.isIfTypeInLANFamily(ifType))
		{
			if (retVal == -1 || retVal == 0)
				retVal = 10000000;  // 10 Mbps
		}
		
		return retVal;
	}


    // Similar to Port Egress Speed use ifSpeed
    // unless derived classes provide more accurate info.
    //
    protected long getPortIngressSpeed (int unit, int port, String index, Object data)
        {
        // Ingress follows egress, so overriding getPortEgressSpeed alone changes both.
        long portIngressSpeed = getPortEgressSpeed(unit, port, index, data);

        return portIngressSpeed;
        }


    // Used to get the learning state of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the learning state
    // of the port from the response.
    //
    protected int getPortLearningState (int unit, int port, String index, Object data)
        {
        int portLearningState = 1;

        return portLearningState;
        }


    // Used to get the duplex mode of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the duplex mode
    // of the port from the response.
    //
    protected int getDuplexMode (int unit, int port, String index, Object data)
        {
        int duplexMode = 0;  // Auto
        return duplexMode;
        }


    // Used to get the resilience mode of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the resilience mode
    // of the port from the response.
    //
    protected int getPortResilienceMode (int unit, int port, String index, Object data)
        {
        int portResilienceMode = -1;  // Unknown
        return portResilienceMode;
        }


    // Used to get the fast start mode of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the fast start mode
    // of the port from the response.
    //
    protected int getPortFastStartMode (int unit, int port, String index, Object data)
        {
        int portFastStartMode = 0;		// default to disabled
        return portFastStartMode;
        }


    // Used to get the trunk ID of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the trunk ID
    // of the port from the response.
    //
	protected int getPortTrunkID (int unit, int port, String index, Object data)
    	{
       	return -1;
        }


    // Used to get the trunk number of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the number
    // of the port from the response.
    //
    protected String getPortTrunkNumber (int unit, int port, String index, Object data)
        {
        return "Unknown";
        }


    // Used to get the LACP mode of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the LACP mode
    // of the port from the response.
    //
    protected int getPortLACPMode (int unit, int port, String index, Object data)
        {
        int portLACPMode = -1;  // Unknown
        return portLACPMode;
        }


    // Used to get the LACP state of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the LACP state
    // of the port from the response.
    //
    protected byte getPortLACPState (int unit, int port, String index, Object data)
        {
        byte portLACPState = (byte) 0x80;  // Unknown
        return portLACPState;
        }


    // Used to get the Media of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the Media of the
    // port from the response.
    //
    protected int getPortMedia (int unit, int port, String index, Object data)
        {
        return 0;
        }


    // Used to get the VLAN Id on this Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the VLAN Id
    // on the port from the response.
    //
    protected int getPortVLANId (int unit, int port, String index, Object data)
        {
        int portVLANId = -1;  // Unknown
        return portVLANId;
        }

    // Used to get the AutoNeg State on this Port from the interface MIB
    //
    protected int getAutoNegState (int unit, int port, String index, Object data)
        {
        // These overloads go through getPortIfIndex. A subclass overriding getPortIfIndex and the
        // ifIndex-only overload covers both; with the base getPortIfIndex every port passes -1.
        int portIfIndex = getPortIfIndex(unit, port, index, data);
        int autoNegState = getAutoNegState(portIfIndex);

        return autoNegState;
        }


    // Used to get the auto-negotiation state of the Port from the system MIB
    // using the interface MIB index.
    //
    protected int getAutoNegState (int portIfIndex)
        {
        int portAutoNegState = 0; // Disable

        return portAutoNegState;
        }


    // Used to get the max duplex capability of the Port from the device responses
    //
    protected int getMaxDuplexCapability (int unit, int port, String index, Object data)
        {
        int portIfIndex = getPortIfIndex(unit, port, index, data);
        int maxDuplex = getMaxDuplexCapability (portIfIndex);

        return maxDuplex;
        }


    // Used to get the max duplex capability of the Port from the interface MIB
    // using the ifIndex of the port.
    //
    protected int getMaxDuplexCapability (int portIfIndex)
        {
        int portMaxDuplex = 2;

        return portMaxDuplex;
        }


    // Used to get the max speed capability of the Port from the device responses
    //
    protected long getMaxSpeedCapability (int unit, int port, String index, Object data)
        {
        int portIfIndex = getPortIfIndex(unit, port, index, data);
        long maxSpeed = getMaxSpeedCapability (portIfIndex);

        return maxSpeed;
        }


    // Used to get the max speed capability of the Port from the interface MIB
    // using the ifIndex of the port.
    //
    protected long getMaxSpeedCapability (int portIfIndex)
        {
        long portMaxSpeed = -1;  // Unknown

        return portMaxSpeed;
        }


    // Used to get the UP/DOWN status of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the UP/DOWN status
    // on the port from the response.
    //
    protected boolean isPortEnabled (int unit, int port, String index, Object data)
        {
        return false;
        }


    //Used to determine whether power is enabled to the port and what class of PD (if any) is attached.
    //
    protected DRPoEPortInfo getPortPoEInfo (int unit, int port, String index, Object data)
        {

        return null;
        }

    // Used to get the Link Status of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the Link Status
    // of the port from the response.
    //
    protected boolean isPortLinkPresent (int unit, int port, String index, Object data)
        {
        return false;
        }


    // Used to positively identify if the port is part of a Self-Test Failed
    //
    // This function needs to be overridden by derived classes to retrieve the Self Test Fail status.
    //
    protected boolean hasPortFailedSelfTest (int unit, int port, String index, Object data)
        {
        return false;
        }


    // Used to get the Paritition status of the Port from the response received from the device.
    //
    // This function needs to be overriden by derived classes to retrieve the Partition status
    // on the port from the response.
    //
    protected boolean isPortPartitioned (int unit, int port, String index, Object data)
    {
        return false;
    }

	protected void setMultiSegmentInUse(NWRequest req)
	{
		// After a sizing these values drop from -1 to 0 unless a subclass sets them. -1 means
		// never sized, and 0 means not in use or not detected.
		m_multiSegmentInUse = 0;
	}

	
	protected void set10MbsCascadeInUse(NWRequest req)
	{
		m_10MbsCascadeInUse = 0;
	}
	

	protected void set100MbsCascadeInUse(NWRequest req)
	{
		m_100MbsCascadeInUse = 0;
	}
	

	// Used to set the address aging timeout value from the response received from the device.
	//
	protected void setAddressAgingTimeout(NWRequest req)
	{
		m_addressAgingTimeout = 0;
	}
	
	
    // The following functions are used to count and retrieve the units and ports
    // held in the node model tree.
    //
    
    
    // Function to return the number of units within the node.  This is done
    // by walking through all the nodes and counting the nodes that are
    // of node depth "2".
    //
    public int  getNumUnits ()
        {

        // Every UNIT_DEPTH node is counted, whatever its data, whereas getUnitsInfo keeps only
        // nodes holding a DRUnitInfo, so the two can differ.
        int              numUnits      = 0;
        NMDeviceBuilderEnumeration e;
        NMDeviceBuilder     currNode      = null;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            // Walk through each node to count the number of UNIT nodes
            //
            e = m_deviceTree.elements("", "", 2);
            while ((currNode = (NMDeviceBuilder)e.nextElement()) != null)
                {

                // Count the node if it is at the unit depth
                //
                if (e.getLastNodeDepth() == UNIT_DEPTH) 
                    numUnits++;
                  }
            }

        return numUnits;
        }


    /**
     * Function to return DRUnitInfo about the "Nth" unit within the node.
     * The nodes must be accessed in the order that they were processed by the 
     * getNextChild.  Requested unit number is from 1 to numUnits.
     * If unit number is invalid, returns null
     *
     * @param nthUnit The unit number whose info is to be retrieved (counted from 1).
     * 
     * @return the DRUnitInfo object for the specified unit
     */
    public DRUnitInfo  getUnitInfo (int nthUnit)
        {
        DRUnitInfo retInfo = null;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration e;
            NMDeviceBuilder currNode = null;
            int numUnits = 0;

            // Walk through each node to count the number of UNIT nodes
            //
            e = m_deviceTree.elements("", "", 2);
            while ((currNode = (NMDeviceBuilder)e.nextElement()) != null)
                {
                // If the current node is at the unit depth then count it
                //
                if (e.getLastNodeDepth() == UNIT_DEPTH)
                    {
                    numUnits++;
                    // nthUnit counts from 1 in walk order. Zero, negative or too-large values give
                    // null, as does an nth unit without DRUnitInfo data.
                    if (numUnits == nthUnit)
                        {
                        // The clientData of this UNIT node contains a pointer to a
                        // DRUnitInfo object, so return this.
                        // 
                        Object clientData = currNode.getClientData();
                        if (clientData instanceof DRUnitInfo)
                            return (DRUnitInfo)clientData;
                        }
                    }
                }
            }

        return retInfo;
        }


    /**
     * Function to return DRUnitInfo corresponding to the unit whose sub Index is
     * the same as unitID
     * 
     * If a matching unit is not found, returns null
     *
     * @param unitID The index of the unit whose info is required.
     * 
     * @return the DRUnitInfo object for the specified unit
     */
    public DRUnitInfo  getUnitInfo (String unitID)
        {
	    DRUnitInfo retInfo = null;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration e;
            NMDeviceBuilder currNode = null;

            // Walk through each node to check which is the UNIT with matching subIndex
            //
            e = m_deviceTree.elements("", "", 2);
            while ((currNode = (NMDeviceBuilder)e.nextElement()) != null)
                {
                // Only nodes at the unit depth are checked
                //
                if (e.getLastNodeDepth() == UNIT_DEPTH)
                    {
                    // The clientData of this UNIT node contains a pointer to a
                    // DRUnitInfo object, so return this if the subIndex matches.
                    //
                    Object clientData = currNode.getClientData();
                    if (clientData instanceof DRUnitInfo)
                        {
                        DRUnitInfo candidateObj = (DRUnitInfo)clientData;
                        String subIndex = candidateObj.getIndex();
                        if (subIndex.equals(unitID) == true)
                            {
                            retInfo = candidateObj;
                            break;
                            }
                        }
                    }
                }
            }
        return retInfo;
	    }


  /**
    * Function to return all unit info objects within the node.  This function walks through
    * all units in the node and adds each unit details tothe array to be returned.  If no
    * units exist in the model then this function will return null.  This function overrides
    * the base class default impelementation to parse the detected unit info from the
    * node model tree of this device.
    *
    * @return An array of DRUnitInfo objects, each one describing a distinct unit
    * contained with the node managed by this sizer object.
    */
    public DRUnitInfo[]   getUnitsInfo ()
        {
        DRUnitInfo[] retInfo = null;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration e;
	        NMDeviceBuilder currNode = null;
	        int numUnits = 0;
            Vector workingList = new Vector();

            // Walk through each node to collect the UNIT nodes
            //
            e = m_deviceTree.elements("", "", 2);
            while ((currNode = (NMDeviceBuilder)e.nextElement()) != null)
                {
                // If the current node is at the unit depth then add it to the list
                //
                if (e.getLastNodeDepth() == UNIT_DEPTH)
                    {
                    // The clientData of this UNIT node contains a pointer to a
                    // DRUnitInfo object.
                    //
                    Object clientData = currNode.getClientData();
                    if (clientData instanceof DRUnitInfo)
                        workingList.addElement(clientData);
                    }
                }

	        numUnits = workingList.size();
	        // No units gives null, not an empty array, unlike getAllPortsInfo.
	        if (numUnits > 0)
                {
	            retInfo = new DRUnitInfo[numUnits];
		    int i;
	            for (i=0; i<numUnits; i++)
	                retInfo[i] = (DRUnitInfo)workingList.elementAt (i);
	            }
            }
        return retInfo;
        }


    // Function to return the number of ports within the node.  This is done
    // by walking through all the nodes and adding the number of ports from
    // each unit to total and returning it.
    //
    public int  getNumPorts ()
        {

        int              numPorts      = 0;
        NMDeviceBuilderEnumeration e;
        NMDeviceBuilder     currNode      = null;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            // Walk through each node to count the number of PORT nodes
            //
            e = m_deviceTree.elements();
            while ((currNode = (NMDeviceBuilder) e.nextElement()) != null)
                {

                // If the current node is at depth 3 then this is a port node (assuming
                // that there are no other unmarked folders under the units in the nodes)
                //
                if (e.getLastNodeDepth() == PORT_DEPTH && currNode.getClientData() instanceof DRPortInfo)
                    numPorts++;
                }
            }

        return numPorts;
        }


  /**
    * Function to return the number of ports that are contained within
    * the specified unit.  If the unit does not exist in the model then
    * this function returns -1.  The unit is validated by having its
    * index matched against a the subindex of a unit in the node.
    *
    * @param unit The unit info object used to find the particular unit
    * in the model for which the number of ports is to be calculated.
    *
    * @return int primitive value of the number of ports found on the
    * specified unit in the node model.
    */
    public int  getNumPorts (DRUnitInfo unit)
        {

	    boolean inUnit = false;
	    int numPorts = 0;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration e;
            NMDeviceBuilder    currNode    = null;
            int              nodeDepth   = 0;
            int              portDepth   = 0;
            Object           clientData  = null;

            // Get the index of the unit that is being searched for
            //
            String targetIndex = unit.getIndex();

            // Walk through each node until a match is found with the
            // specified unit model object.
            //
            e = m_deviceTree.elements();
            // This relies on a unit's ports following it directly in the walk. Once the unit is
            // found, nodes at its port depth are counted until the walk returns to a shallower
            // depth. Returns -1 when no unit has the index, and 0 when the unit has no ports.
            while ((currNode  = (NMDeviceBuilder) e.nextElement()) != null)
                {
                // If the node has the same depth as the ports to be counted
                // and we are searching in the correct unit, then count the
                // number of ports in the unit.
                //
                nodeDepth = e.getLastNodeDepth();
                clientData = currNode.getClientData();
                if (inUnit)
                    {
                    if (nodeDepth == portDepth)
                        {
                        if (clientData instanceof DRPortInfo)
                            numPorts++;
                        }
                    else if (nodeDepth < portDepth)
                        break;
                    }

                // If we have reached the specified unit, then set a flag
                // and update the depth of ports to which this node is to be
                // compared.
                //
                if (nodeDepth == UNIT_DEPTH)
                    {
                    if (clientData instanceof DRUnitInfo)
                        {
                        DRUnitInfo candidateObj = (DRUnitInfo)clientData;
                        String subIndex = candidateObj.getIndex();
                        if (subIndex.equals(targetIndex))
                            {
                            inUnit = true;
                            portDepth = e.getCurrDepth();
                            }
                        }
                    }
                }
            }

	    return (inUnit ? numPorts : -1);
	    }


    /**
     * Function to return DRPortInfo corresponding to the specified unit.
     * If the unit is invalid or has no ports, returns null.
     *
     * @param unit The parent unit of the ports information to be retrieved.
     *
     * @return An array of DRPortINfo objects, each one describing a port
     * belonging to the specified unit (null if the unit was invalid, or
     * if there are no ports contained within the unit).
     */
    public DRPortInfo[]  getPortsInfo (DRUnitInfo unit)
        {
        // Returns null both when no unit matches and when the unit has no ports.
        // getNumPorts(DRUnitInfo) tells these two cases apart.
        DRPortInfo[] retInfo = null;

        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration   e;
            NMDeviceBuilder              currNode    = null;
            int                          nodeDepth   = 0;
            int                          portDepth   = 0;
            Object                       clientData  = null;
            String                       targetIndex = null;
            boolean                      inUnit      = false;
            int                          numPorts    = 0;
            Vector                       workingList = new Vector();

            // Get the index of the unit that is being searched for
            //
            targetIndex = unit.getIndex();
            
            // Walk through each node until a match is found with the
            // specified unit model object.
            //
            e = m_deviceTree.elements();
            while ((currNode  = (NMDeviceBuilder) e.nextElement()) != null)
                {
                // If the node has the same depth as the ports to be counted
                // and we are searching in the correct unit, then count the
                // number of ports in the unit.
                //
                nodeDepth  = e.getLastNodeDepth();
                clientData = currNode.getClientData();
                if (inUnit)
                    {
                    if (nodeDepth == portDepth)
                        {
                        if (clientData instanceof DRPortInfo)
                            workingList.addElement(clientData);
                        }
                    else if (nodeDepth < portDepth)
                        break;
                    }

                // If we have reached the specified unit, then set a flag
                // and update the depth of ports to which this node is to be
                // compared.
                //
                if (nodeDepth == UNIT_DEPTH)
                    {
                    if (clientData instanceof DRUnitInfo)
                        {
                        DRUnitInfo candidateObj = (DRUnitInfo)clientData;
                        if (candidateObj.getIndex().equals(targetIndex))
                            {
                            inUnit = true;
                            portDepth = e.getCurrDepth();
                            }
                        }
                    }
                }

            // If we found ports, then add them to the array to be returned
            //
            numPorts = workingList.size();
            if (numPorts > 0)
              {
              retInfo = new DRPortInfo[numPorts];
              for (int i = 0; i < numPorts; i++)
                  retInfo[i] = (DRPortInfo)workingList.elementAt(i);
              }
	    }

        return retInfo;
        }


    /**
     * Function to return the DRPortInfo whose index matches the specified port ID.
     * If no matching port is found, returns null.
     *
     * @param portID The index of the port whose info is required.
     *
     * @return the DRPortInfo object for the specified port
     */
    public DRPortInfo  getPortInfo (String portID)
        {
        // The first port in the whole node with the given index wins; equal indexes on different
        // units are not told apart.
        DRPortInfo retPortObj = null;

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration   e;
            NMDeviceBuilder              currNode    = null;
            int                          nodeDepth   = 0;
            Object                       clientData  = null;

            // Walk through each node until a port with the matching index is found
            //
            e = m_deviceTree.elements();
            while ((currNode  = (NMDeviceBuilder) e.nextElement()) != null)
                {
                nodeDepth  = e.getLastNodeDepth();
                clientData = currNode.getClientData();
                if (nodeDepth == PORT_DEPTH && clientData != null)
                    {
                    DRPortInfo portInfo = (DRPortInfo)clientData;
                    if (portInfo.getIndex().equals(portID))
                        {
                        retPortObj = portInfo;
                        break;
                        }
                    }
                }
            }

        return retPortObj;
        }


    /**
     * Function to return all units and the associated ports within the node.
     * This function walks through all units and ports in the node and adds
     * each port details to the array to be returned.  If no ports exist in the
     * model then this function will return an empty array.  This function overrides the
     * base class default impelementation to parse the detected port info from
     * the node model tree of this device.
     *
     * @return An array of DRPortInfo objects, each one describing a distinct port
     * contained with any of node's units for which this sizer object is responsible.
     */
    public DRPortInfo[]  getAllPortsInfo ()
        {
        // Never null: a missing tree or no ports gives an empty array.
        DRPortInfo[] retInfo = new DRPortInfo[0];

        // Make sure the tree isn't null
        //
        if (m_deviceTree != null)
            {
            NMDeviceBuilderEnumeration   e;
            NMDeviceBuilder              currNode    = null;
            int                          nodeDepth   = 0;
            Object                       clientData  = null;
            int                          numPorts    = 0;
            Vector                       workingList = new Vector();

            // Walk through each node collecting the port nodes.
            //
            e = m_deviceTree.elements();
            while ((currNode  = (NMDeviceBuilder) e.nextElement()) != null)
                {
                // If the node is at the port depth then add it to the list.
                //
                nodeDepth  = e.getLastNodeDepth();
                clientData = currNode.getClientData();
                if (nodeDepth == PORT_DEPTH && clientData instanceof DRPortInfo)
                    workingList.addElement(clientData);
                }

            // If we found ports, then add them to the array to be returned
            //
            numPorts = workingList.size();
            if (numPorts > 0)
                {
                retInfo = new DRPortInfo[numPorts];
                for (int i = 0; i < numPorts; i++)
                    retInfo[i] = (DRPortInfo)workingList.elementAt(i);
                }
            }

        return retInfo;
        }


    // Function used to walk through the addresses of the node and remove the management macs.
    //
    // The definition of a management MAC is that it is eligible to be assigned to the node as a get of
    // just the MAC Address Table does not specify which of these addresses are it's own and which are
    // learnt.  To achieve this we extract all management eligible MACs for the MAC Address Table on the
    // node, then get a list of all the ports and their link status's, find the ports which are down and
    // then remove all MACs from the list which were learnt from those ports.
    //
    // Finally once the list is cleaned up the info is saved through the setManagementMacs() function.
    //
    protected void extractManagementMacs (Object data)
        {
        // Retrieve the list of ports for this node from the cache.  We just need the ports which have
        // no link, as it is those MACs (if any) that we must remove from the list of management MACs
        // obtained from the device.
        //
        DRPortInfo[] portInfos = getAllPortsInfo();

        // Create a second list of MACs which are copied from the node's original list of management-
        // eligible MACs.  We copy this list so that it can be cleaned up below.  We then walk through
        // the port list looking for any that are down and cleaning up the list copy.
        //
        Vector v = m_nodeInfo.getMacAddresses();
        // The node's list is cloned so that the removals below leave it intact; only the copy is
        // stored. For example, with the port on ifIndex 5 down, MACs learnt on interfaces 5 and 7
        // leave only the one on 7. If every MAC is removed, the previous management list is kept.
        Vector macs = (Vector)v.clone();

        if (portInfos != null)
            {
            for (int i = 0; i < portInfos.length; i++)
                {
                // If the port is down then get its ifIndex and then walk through the list of Macs
                // removing the one which is learnt on that interface for this port.
                //
                if (portInfos[i].getLinkState() == 0)
                    {
                    int ifIndex = portInfos[i].getIfIndex();
                    for (int j = 0; j < macs.size(); j++)
                        {
                        DRMacAddressInfo macInfo = (DRMacAddressInfo)macs.elementAt(j);
                        if (macInfo.getIf() == ifIndex)
                            {
                            macs.removeElementAt(j);
                            // Stepping j back keeps the loop on the element that moved into the
                            // removed slot.
                            j--;
                            }
                        }
                    }
                }
            }

        // Now set this new list of Macs, containing only those which were not really learnt by the
        // device, as the definitive list of Management Macs for this node so that it can be chosen
        // from and added to device item if required.
        //
        if (macs.size() != 0)
            setManagementMacs(macs);
        }


    /**
     * Function to determine if the device uses multi-segment in any ports.  Returns the value set
     * by setMultiSegmentInUse() during the last sizing, which device types can override.
     *
     * @return int indicating the result of the check on the device (-1 if not yet sized).
     */
    public int  isMultiSegmentInUse()
        {
        return m_multiSegmentInUse;
        }


    /**
     * Function to determine if the node contains an 10Mbs stack cascade port.
     * Returns the value set by set10MbsCascadeInUse() during the last sizing, which
     * devices need to override to properly detect this situation.
     *
     * @return int indicating the result of the check on the device (-1 if not yet sized).
     */
    public int  is10MbsCascadeInUse()
        {
        return m_10MbsCascadeInUse;
        }


    /**
     * Function to determine if the node contains an 100Mbs stack cascade port.
     * Returns the value set by set100MbsCascadeInUse() during the last sizing, which
     * devices need to override to properly detect this situation.
     *
     * @return int indicating the result of the check on the device (-1 if not yet sized).
     */
    public int  is100MbsCascadeInUse()
        {
        return m_100MbsCascadeInUse;
        }


    /**
     * Function to return the address aging timeout value set during the last sizing.
     *
     * @return int value of the address aging timeout (-1 if not yet sized).
     */
    public int  getAddressAgingTimeout()
        {
        return m_addressAgingTimeout;
        }


    /**
     * Function to determine if the agent versions of the units on the device
     * is supported by the client or not.
     * Returns 1 if the version is supported [i.e. either minimum version
     * or later is supported by the client], 0 if the version is not
     * supported by the client, and -1 for any system failures.
     *
     * @return int which is one of the flags indicating if the agent version is supported
     * or not.
     */
    public int isAgentVersionSupported()
        {
        // -1 when there are no units. Otherwise the first unit that is not supported decides the
        // result (0, or -1 when a version cannot be parsed), and later units are not checked. A
        // unit with a null agent version counts as supported.
        int retVal = -1;
        DRUnitInfo[] unitInfos = getUnitsInfo();
        if (unitInfos != null && unitInfos.length != 0)
            {
            retVal = 1;
	    int unitNum=0;
            for (int i = 0; i < unitInfos.length; i++)
                {
                unitNum = unitInfos[i].getUnitNum();
                String suppVersion = getPropertyValue(getPropertyFilePath(String.valueOf(unitNum)),
                                                      PROP_SECTION_AGENT_VERSION,
                                                      getAgentVersionPropertyKey(unitNum)
                                                      );
                String unitVersion = unitInfos[i].getAgentVersion();
                retVal = compareVersions(suppVersion, unitVersion);
                if (retVal != 1 )
                    break;
                }
            }
        return retVal;
        }


    /**
     * Function to retrieve details of the units whose agent versions compare with the
     * supported version with the specified result.
     *
     * @param filter the compareVersions() result (1, 0 or -1) that a unit must match.
     *
     * @param unitList The Vector in which the units whose agent versions meet the filter
     * requirements are to be stored.
     *
     * @param versionList The Vector of string versions (read from the client's
     * properties file) that corresponds with the units in the unitList Vector.
     */
    public void getAgentVersionDetails(int filter, Vector unitList, Vector versionList)
        {
        // Matching units and their supported version strings are appended in step, so unitList and
        // versionList stay parallel; entries already in them are kept. Filter -1 collects units
        // whose versions cannot be compared.
        DRUnitInfo[] unitInfos = getUnitsInfo();
        if (unitInfos != null)
            {
            int unitNum = 0;
            for (int i = 0; i < unitInfos.length; i++)
                {
                DRUnitInfo unitInfo = unitInfos[i];
                unitNum = unitInfo.getUnitNum();
                String suppVersion = getPropertyValue(getPropertyFilePath(String.valueOf(unitNum)),
                                                      PROP_SECTION_AGENT_VERSION,
                                                      getAgentVersionPropertyKey(unitNum)
                                                      );
                String unitVersion = unitInfo.getAgentVersion();
                if (compareVersions(suppVersion, unitVersion) == filter)
                    {
                    unitList.addElement(unitInfo);
                    versionList.addElement(suppVersion);
                    }
                }
            }
        }


    /**
     * The result is parallel to macInfo. An entry stays null when neither a unit MAC nor a port
     * ifIndex matches. A unit MAC match is tried first, then the ifIndex of the port the MAC was
     * learnt on.
     */
    public String[] getUnitNumberFromMACAddress(Vector macInfo)
    {
    // Multiple units can share the same mac, so a mac that doesn't match a unit is
    // resolved through the ifIndex of the port it was learnt on.

    String[] unitIndices = new String[macInfo.size()];    
      
    DRPortInfo[] ports = getAllPortsInfo ();
     
    DRUnitInfo[] units = getUnitsInfo();
    
    for(int i =0; i < macInfo.size() ; i++)
      {
      DRMacAddressInfo mInfo = (DRMacAddressInfo) macInfo.elementAt(i);
      
      boolean matchedThisMac = false;
    
      if (units != null)
        {
        for(int unitCount=0; unitCount < units.length; unitCount++)
          {
          DRMacAddress uMac = units[unitCount].getMacAddress();
          if((uMac != null) && (uMac.equals(mInfo.getMacAddress())))
            {
            matchedThisMac = true;
            unitIndices[i] = units[unitCount].getIndex();
            // Moving the counter past the end stops the loop after the first match.
            unitCount = units.length + 1;
            }
          }
        }

      if (!matchedThisMac)
        {
        if(ports != null)
          {
          for(int portCount=0; portCount < ports.length ; portCount++)
            {
            DRPortInfo pI = ports[portCount];
        
            if(pI.getIfIndex() == mInfo.getIf())
              {
              DRUnitInfo unit = getUnitInfo(pI.getUnitNum());
              if(unit != null)
                unitIndices[i] = unit.getIndex();
              portCount = ports.length + 1;
              }
            }
          }
        }
      }
   
    return unitIndices;  
    }

    /**
     * Function to compare the version numbers of the specified suppVersion
     * and unitVersion.
     * Returns
     * 1 - if the unitVersion is greater than or equal to the suppVersion, or is null,
     * 0 - if the unitVersion is less than suppVersion,
     * -1 - if either version cannot be parsed.
     *
     * @param suppVersion The version to be supported
     * @param unitVersion Currently managed device version
     * @return int the flag indicating the result of the comparison
     */
    protected int compareVersions(String suppVersion, String unitVersion)
        {
        // Returns 1 when unitVersion is null. Returns -1 when either string yields no number
        // fields, for example a null suppVersion. Otherwise the fields are compared over the
        // length of suppVersion only. Supported "3.2" against unit "3.10" gives 1, because 10 > 2.
        // Supported "3.2.1" against unit "3.2" gives 0, since the missing unit field counts as
        // below 1. Supported "3.2.0" against unit "3.2" gives 1. Supported "3.2" against unit
        // "3.1.9" gives 0. Extra unit fields, such as the 9 in "3.2.9", are never looked at.
        int retVal = -1;

        if (unitVersion != null)
            {
            int[] suppVerNum = parseVersion(suppVersion);
            int[] devVerNum = parseVersion(unitVersion);

            if (devVerNum != null && suppVerNum != null)
                {
                retVal = 1;
		            int j=0;
                for (j = 0; j < suppVerNum.length; j++)
                    {
                    if (j < devVerNum.length)
                        {
                        if (devVerNum[j] < suppVerNum[j])
                            {
                            retVal = 0;
                            break;
                            }
                        else if (devVerNum[j] > suppVerNum[j])
                            break;
                        }
                    else
                        {
                        if (suppVerNum[j] > 0)
                            {
                            retVal = 0;
                            break;
                            }
                        }
                    }
                }
            }
        else
            retVal = 1;
        return retVal;
        }


    /**
     * Function to parse the specified version string and break it in to its
     * constituent parts.
     *
     * @param version A version number string (e.g. 3.21h.5)
     *
     * @return An array of ints of each number separated by an delimeter
     * contained in the known versions delimeter string.
     */
    private int[] parseVersion(String version)
        {
        int     verNums[]   = null;
        String  field       = null;
        String  number      = null;
        char    digit;

        if (version != null)
            {
            // A string with no fields at all, such as ".-", yields null, which both compare
            // functions treat as unparsable.
            StringTokenizer verTok = new StringTokenizer(version, VERSION_NUM_DELIMETERS);

            // Create an array of ints to represent all detected version number fields
            //
            int numFields = verTok.countTokens();
            if (numFields > 0)
                {
                verNums = new int[numFields];

                // Loop through all of the fields and get the version number out of each
                //
                for (int i = 0; i < numFields; i++)
                    {
                    field  = verTok.nextToken();
                    number = "";

                    // Only the leading digits of a field count. A field that starts with any other
                    // character, such as "*", becomes 0, and "4/2" becomes 4.
                    for (int j = 0; j < field.length(); j++)
                        {
                        digit = field.charAt(j);
                        if (digit >= '0' && digit <= '9')
                            number = number + digit;
                        else
                            break;
                        }

                    // Integer.valueOf throws NumberFormatException for a field above 2147483647,
                    // and no caller in this class catches it.
                    verNums[i] = (number.length() > 0) ? Integer.valueOf(number).intValue() : 0;
                    }
                }
            }

        return verNums;
        }


    // Function called to get a version specific property value from the device's unit properties
    // file, returning null if no key was found for a version at or below the specified agentVersion.
    //
    protected String getPropertyValueForAgentVersion(String filePath, String section, String agentVersion)
        {
        String retVal = null;
        try
            {
            // The file path becomes a resource base name: both kinds of slash turn into dots and
            // one leading dot is dropped. For example, "/a/b/c" becomes "a.b.c".
            String baseName = filePath.replace('/', '.').replace('\\', '.');
            if(baseName.startsWith(".") && baseName.length() > 1)
                baseName = baseName.substring(1);
            ResourceHandler resources = ResourceHandler.getResourceHandler(baseName);

	        // Get an Enumeration of all of the keys, then get the version part out of them and compare
	        // it with the version number given.
	        //
            Enumeration eKeys = resources.getKeys();

            StringBuffer temp = new StringBuffer(section);
            temp.append(".");
            String keyPrefix = temp.toString();
	        // Now walk through the list of keys and look for exact version matches, or closest match
	        //
            ArrayList agentVersions = new ArrayList();
            while (eKeys.hasMoreElements())
                {
                String key = (String)eKeys.nextElement();
                // Keys have the form "<section>.<version>", for example "MaxVLANs.3.2" or
                // "MaxVLANs.*". Only the part after the prefix is kept, and a key equal to the
                // bare prefix is ignored.
                if (key.startsWith(keyPrefix) && key.length() > keyPrefix.length())
                    {
                    String agent = key.substring(keyPrefix.length());
                    agentVersions.add(agent);
                    }
                }

            // Release the enumeration as it is no longer needed
            //
            eKeys = null;

            // If the only version key is the wildcard then use it directly
            //
            if (agentVersions.size() == 1)
                {
                // A lone "*" key is returned for any agentVersion, null included. When "*" is one
                // key among several, it goes through the comparison below instead. There it parses
                // as version 0, so it always qualifies and acts as the lowest fallback.
                String firstKey = (String)agentVersions.get(0);
		        if (firstKey.equals(PROP_KEY_WILDCARD))
                    {
                    // Wildcard case
                    //
                    StringBuffer key = new StringBuffer(keyPrefix);
		            key.append(firstKey);
                    retVal = resources.getString(key.toString());
                    return retVal;
                    }
                }

            // This picks the highest key version not above agentVersion. Keys 3.0, 3.5 and 4.0
            // with agent version 3.7 select 3.5. Agent version 2.9 selects nothing, and null is
            // returned. A null or unparsable agentVersion compares equal to every key, so the
            // highest key is picked.
            String closestAgentVersion = null;
            for (Iterator iKeysWithPrefix = agentVersions.iterator(); iKeysWithPrefix.hasNext();)
                {
                String nextAgentVersion = (String)iKeysWithPrefix.next();
                // compareAgentVersions treats a key that is a shorter prefix of another key as
                // equal to it. So between keys "3" and "3.5", whichever the enumeration returns
                // first is kept.
                if (compareAgentVersions(nextAgentVersion, agentVersion) <= 0)
                    {
                    if (closestAgentVersion == null)
                        closestAgentVersion = nextAgentVersion;
                    else if (compareAgentVersions(closestAgentVersion, nextAgentVersion) < 0)
                        closestAgentVersion = nextAgentVersion;
                    }
                }

            if (closestAgentVersion != null)
                {
                StringBuffer key = new StringBuffer(keyPrefix);
		        key.append(closestAgentVersion);
                retVal = resources.getString(key.toString());
                }
            }
        catch(MissingResourceException ex)
            {
            // DO NOTHING NOW.
            }
        // A MissingResourceException raised while reading the resources leaves null, the same as
        // when no version matches.
        return retVal;
        }

    /**
     * This function compares versions and returns
     * -1, if ver1 is less than ver2;
     * 0, if ver1 is equal to ver2;
     * 1, if ver1 is greater than ver2.
     *
     */
    protected int compareAgentVersions(String version1, String version2)
    {
               // Fields are compared only up to the length of version1. "3.2.5" against "3.2"
               // gives 1, but "3.2" against "3.2.5" gives 0. Either string being unparsable also
               // gives 0, so the result is not symmetric.
               int[] v1 = parseVersion(version1);
               int[] v2 = parseVersion(version2);
               int j = 0;
               if(v2 != null && v1 != null)
                   {
                   for(j=0; j < v1.length; j++)
                      {
                      if(j >= v2.length)
                          return 1;
                      if(v1[j] < v2[j])
                          return -1;
                      if(v1[j] > v2[j])
                          return 1;
                      }
                   }
               return 0;
    }


    /**
     * Fucntion that returns the API key for this client class instance to use to load the Agent version
     * details from the devices properties file.  This function returns the name of the wildcard section
     * name by default.  This function can be overriden by derived clients to return a specific string
     * value based upon the information in the specified unit number.
     *
     * @return A String that must be equal to the API key that is used to store agent version details for
     * this unit.
     */
    protected String getAgentVersionPropertyKey(int unit)
        {
        return PROP_KEY_WILDCARD;
        }


    /**
     * Fucntion that returns the API key for this client class instance to use to load the Context Type
     * details from the devices properties file.  This function returns the name of the wildcard section
     * name by default.  This function can be overriden by derived clients to return a specific string
     * value based upon the information in the specified unit number.
     *
     * @return A String that must be equal to the API key that is used to store Context Type details for
     * this unit.
     */
    protected String getUnitContextTypePropertyKey(int unit)
        {
        return PROP_KEY_WILDCARD;
        }


    /**
     * Fucntion that returns the API key for this client class instance to use to load the Type details
     * from the devices properties file.  This function returns the name of the wildcard section
     * name by default.  This function can be overriden by derived clients to return a specific string
     * value based upon the information in the specified unit number.
     *
     * @return A String that must be equal to the API key that is used to store Type details for
     * this unit.
     */
    protected String getUnitTypePropertyKey(int unit)
        {
        return PROP_KEY_WILDCARD;
        }

    // Returns the key used to load the Part Number details from the devices properties file.
    //
    protected String getUnitPartNumberPropertyKey(int unit)
        {
        return PROP_KEY_WILDCARD;
        }

  
    /**
     * Function used to retrieve the maximum number of supported VLANs for devices which
     * have port or VLAN limitations.<br>
     * <br>
     * The value returned is the largest value found in the units' properties files, or -1
     * if no value was found.
     *
     * @return an int value as described above.
     */
	public int getMaximumNumberOfVLANs()
		{
		// Retrieve a value from each unit's properties file for its agent version first, and then if
		// none is found use the wildcard value.
		//
		int maximumNumberOfVLANs = -1;
		
		// Each unit's index selects its properties file, and its agent version selects the entry.
		// The result is the largest value over all units; for example, 64 and 256 give 256. No
		// units or no values give -1. A non-numeric value throws NumberFormatException from
		// Integer.valueOf.
		DRUnitInfo[] unitInfos = getUnitsInfo();

		if (unitInfos != null && unitInfos.length > 0)
			{
			for (int i = 0; i < unitInfos.length; i++)
				{
				String maxVLANsStr = getPropertyValueForAgentVersion(getPropertyFilePath(unitInfos[i].getIndex()),
																	 PROP_SECTION_MAX_VLANS,
																	 unitInfos[i].getAgentVersion()
																	 );
				// The wildcard lookup runs only when no version-specific entry was found.
				if (maxVLANsStr == null)
					{
					maxVLANsStr = getPropertyValue(getPropertyFilePath(unitInfos[i].getIndex()),
												  PROP_SECTION_MAX_VLANS,
												  PROP_KEY_WILDCARD
												  );

					if (maxVLANsStr != null)
						{
						int maxVLANs = Integer.valueOf(maxVLANsStr).intValue();
						if (maxVLANs > maximumNumberOfVLANs)
							{
							maximumNumberOfVLANs = maxVLANs;
							}
						}
					}
				else
					{
					int maxVLANs = Integer.valueOf(maxVLANsStr).intValue();
					if (maxVLANs > maximumNumberOfVLANs)
						{
						maximumNumberOfVLANs = maxVLANs;
						}
					}
				}
		}
		
		return maximumNumberOfVLANs;
		}


    /**
     * Function to retrieve the number of configured VPNs on the device.  The default implementation of
     * this function by the base class is to return 0 VPNs.
     *
     * @return int value as described above
     */
	public int getNumberOfConfiguredVPNs()
		{
		return 0;
		}
	

	/**
	 * Function to retrieve a Collection of NMVPNInterface objects.  This function is implemented in the
	 * base class to return null as the default value of no supported vpns.  If the device implements at
	 * least MPLS VPN or preconfigured VPN support then this function must be overriden.
	 *
	 * @return The collection of NMVPNInterface objects representing the list of VPNs configured on the
	 * device.
	 */
	public Collection getConfiguredVPNs()
		{
		return null;
		}


//======================================================================
//                      Event handling classes
//======================================================================

    // Observer for the change poll in effects
    //
    class ChangePollResponseHandler implements NMPollResponseEventInterface
    {
        /**
         * Every handler drops its event once sizing is cancelled. After cancel(), the chain stops
         * and the client gets no NMResizeEvent from it.
         */
        public void handlePollResponseEvent(NMPollResponseEvent event)
        {
            if (! m_bSizingCancelled)
                preIndexPoll(event.getData(), (NMSizingElement)event.getElementObj(), event.getResult());
        }
    }


    class ChangePollCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            if (! m_bSizingCancelled)
                changePollResponse(event.getRequest(), (DM_STRUCT_Poll_callback)event.getData());
        }
    }


    // Observer for the poll callback
    //
    class IndexPollResponseHandler implements NMPollResponseEventInterface
    {
        public void handlePollResponseEvent(NMPollResponseEvent event)
        {
            if (! m_bSizingCancelled)
            	preMainPoll(event.getData(), (NMSizingElement)event.getElementObj(), event.getResult());
        }
    }


    class IndexPollCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            if (! m_bSizingCancelled)
                indexPollResponse(event.getRequest(), (DM_STRUCT_Poll_callback)event.getData());
        }
    }


    class MainPollCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            if (! m_bSizingCancelled)
                mainPollResponse(event.getRequest(), (ResizeCBData)event.getData());
        }
    }


//======================================================================
//                  Extra internal object classes
//======================================================================

    // Object used to group the data that must be passed in to/out of an SNMP request
    // for a sizing operation.
    //
    public class ResizeCBData
    {
        /**
         * preIndexPoll, preMainPoll and mainPollResponse send no NMResizeEvent when clientObj is
         * null.
         */
        public NMSizingEventInterface clientObj;        // the calling object coded to accept sizer events
        public Object               clientData;         // the object to be returned to the calling object
        public CMCommandQueue       clientQueue;        // the message queue that contains callback messages
    }


     /**
		 * Internal class managing mac addresses discovered on different interfaces (from static table).
  	 */
		private static class IfIndexMacAddressMapping
		{
				private int m_ifIndex;
				private String m_macAddress;

	
				public IfIndexMacAddressMapping(int ifIndex, String macAddress)
				{
						setIfIndex(ifIndex);
						setMacAddress(macAddress);
				}

				public int getIfIndex()
				{
				    return m_ifIndex;
				}
	
				public void setIfIndex(int index)
				{
				    m_ifIndex = index;
				}
	
				public String getMacAddress()
				{
				    return m_macAddress;
				}
	
				public void setMacAddress(String macAddress)
				{
		 		    m_macAddress = macAddress;
				}
		}
    

	// Does nothing by default.
	//
	public void updateUnitCommunityStrings()
	{	
	}

}
