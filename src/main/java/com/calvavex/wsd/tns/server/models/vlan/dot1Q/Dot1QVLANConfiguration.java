package com.calvavex.wsd.tns.server.models.vlan.dot1Q;

import Snmp.SnmpString;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationElement;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Creates and edits VLANs on an 802.1Q device through a chain of asynchronous SNMP requests; each
 * response handler starts the next step. A failing step logs, reports its error to the client and
 * stops the chain, and changes already made are not undone. The protected flags at the end let
 * subclasses adapt the steps to a device.
 */
public class Dot1QVLANConfiguration extends NMVLANConfigurationElement implements NMVLANConfigurationInterface, Dot1QConsts
{

	private static Logger s_logger = Logger.getLogger(Dot1QVLANConfiguration.class.getName());

    ////////////////////////////////////////////////////////////////////////////
    //  Create VLAN support.
    ////////////////////////////////////////////////////////////////////////////
	
	//interface used to notify client of success/failure
	protected NMConfigurationEventInterface m_client;
	
	//thread used to notify client of success/failure
    protected CMCommandQueue 	  m_responseThread;
    
    //the VLAN to be created
	private NMCreateVLANData m_vlanToBeCreated;
	
	//VLAN membership before a create, used to remove old untagged ports after the create
	private HashMap m_preCreateVlanIDToEgressPortsMap   = new HashMap();
	private HashMap m_preCreateVlanIDToUntaggedPortsMap = new HashMap();

	//mapping of port ID's to bridge port numbers, used when setting pvid's of ports
	private Hashtable m_drPortIDToBridgePortNumberMap;
	
	//used by devices that do not support combining the set name and set row status
	//commands into a single request
	//helps identify if the second response that gets called in two consecutive
	//createVLAN responses is a set of the vlan name, or a set to apply the new rows
    private final Object APPLY_ROW_REQUEST = new Object();

    /**
     * Creates a VLAN on the device.  This includes setting egress and untagged port membership,
     * setting acceptable frame types, and setting pvid's.
     * 
     * @param vlanCreateData  contains the data to use to create the VLAN (ID, name, port membership)
     * @param isIPInterfaceToBeCreatedLater  whether or not an IP interface is going to be created in the VLAN
     * @param client  used to notify client of success/failure
     * @param responseThread  used to notify client of success/failure
     */
    public void createVLAN(NMCreateVLANData vlanCreateData,
							boolean isIPInterfaceToBeCreatedLater, 
							NMConfigurationEventInterface client, 
							CMCommandQueue responseThread) 
	{
    	// All create and edit state lives in instance fields, so an instance must finish one
    	// create or edit before starting another. Create order: bridge port lookup, membership
    	// snapshot, row create, optional name and activation, port list length, membership, pvids,
    	// removal from old untagged VLANs, then frame types. Each step starts only after the
    	// previous one succeeds.
    	m_client = client;
    	m_responseThread = responseThread;
    	m_vlanToBeCreated = vlanCreateData;
    	
    	//clear stored information before a create
    	m_preCreateVlanIDToUntaggedPortsMap.clear();
    	m_preCreateVlanIDToEgressPortsMap.clear();
    	// Entries from the previous operation are dropped. The next bridge port response supplies
    	// the map used from then on.
    	if (m_drPortIDToBridgePortNumberMap != null)
        {
            m_drPortIDToBridgePortNumberMap.clear();
        }

    	//if ports that need to be a member of the new VLAN are specified
    	//we need to map the DB port ID's to bridge port numbers before we can set the port VLAN membership
        if (m_vlanToBeCreated.getNumberOfMemberPorts() > 0)
        {
        	getBridgePortNumbersForCreate();
        }
        else
    	{
    		//otherwise, just create the VLAN on the device
            sendCreateRequest();
    	}
    }

    private void getBridgePortNumbersForCreate()
    {
        NMBridgePortNumbersInterface bridgePortsIf = (NMBridgePortNumbersInterface) m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface", 
                                                                                                                  null, false);
        if (bridgePortsIf == null)
        {
            s_logger.log(Level.ERROR, "Failed to get bridge port numbers for device " + m_nodeInfo.getName());
            // A local failure is reported with the fixed code 1, not a device error code.
            performClientCallback(1);
            return;
        }
        
        CMCommandQueue callbackQueue;
        // The bridge port callback runs on the caller's command queue when the caller is one;
        // otherwise it runs on the system queue.
        if (Thread.currentThread() instanceof CMCommandQueue)
        {
        	//if this method is called in a command queue's thread, use that thread
            callbackQueue = (CMCommandQueue) Thread.currentThread();
        }
        else
        {
        	//otherwise, send the response in the system queue
            callbackQueue = CRController.getController().getSystemQueue();
        }

        //the handler for the response to getBridgePortNumbers
        NMBridgePortNumbersEventInterface callback = new NMBridgePortNumbersEventInterface()
        {
            public void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event)
            {
                handleResponseToGetBridgePortNumbersForCreate(event);
            }
        };

        ArrayList portInfos = new ArrayList();
        portInfos.addAll(m_vlanToBeCreated.getAllMemberPorts());

        // Aggregate members are included in the lookup so their bridge port numbers are known
        // later, when port lists, pvids and frame types use every port of an aggregation.
        if (addAllPortsInAggregation())
        {
        	//include all ports of any aggregation the member ports belong to
	        addAggregatePortsToList(portInfos);
        }
        DRPortInfo[] infoArray = (DRPortInfo[]) portInfos.toArray(new DRPortInfo[0]);
        
        bridgePortsIf.getBridgePortNumbers(infoArray, callback, callbackQueue);
    }
    
    /**
     * Adds any ports that are a part of any of the port aggregations in "portList" to that list and returns it.
     * @param portList
     * @return  the list of ports including those in port aggregations
     */
    private List addAggregatePortsToList(List portList)
    {
    	// This modifies portList in place and returns the same list, which is why callers copy a
    	// data object's list first. New ports are gathered separately so portList does not grow
    	// while it is scanned. A port reached through two listed members of one aggregation is
    	// added twice.
    	List newPorts = new ArrayList(4);
        DBDatabaseAccessInterface db = m_parentContainer.getDatabase();    		            
        
    	//for all ports in the specified list
	    for (int i=0; i<portList.size(); i++)
        {
            DRPortInfo portInfo = (DRPortInfo) portList.get(i);
            // A trunk ID of -1 marks a port that is in no aggregation.
            if (portInfo.getTrunkID() != -1)
            {
	            //add the other ports in the aggregation to the list
	            DRPortAggregationInfo aggInfo = db.getPortAggregationForPort((DRPortID) portInfo.getId());
	            DRPortInfo[] trunkPorts = aggInfo.getPorts();
	            for (int j=0; j<trunkPorts.length; j++)
                {
				    // The check uses DRPortInfo.equals and looks only at the original list, not at
				    // ports already collected in newPorts.
				    if (!portList.contains(trunkPorts[j]))
				    {
					    newPorts.add(trunkPorts[j]);
				    }
                }
            }
        }
        portList.addAll(newPorts);
        return portList;
    }
    
    /**
     * Gets called in response to getBridgePortNumbers() when performing a createVLAN().
     */
    public void handleResponseToGetBridgePortNumbersForCreate(NMBridgePortNumbersEvent event)
    {
        // This also fails when the event reports success but carries no map, because every later
        // step looks up ports in it.
        if (!event.wasSuccessful() || event.getPortIdToBridgePortMap() == null)
        {
            s_logger.log(Level.ERROR, "Failed to get bridge port numbers for device " + m_nodeInfo.getName());
            performClientCallback(1);
            return;
        }

        // From here on, bridge port numbers are looked up only in this map. A port it lacks is
        // skipped by the bit and pvid helpers.
        m_drPortIDToBridgePortNumberMap = event.getPortIdToBridgePortMap();
        
        //get the port membership before we make any changes
        getVLANMembershipBeforeCreate();
    }

    /**
     * Requests the current port membership of all VLANs, before the create.
     */
    private void getVLANMembershipBeforeCreate()
    {
        NWRequest req = createRequest();
        req.addAttribute("dot1qVlanStaticEgressPorts", -1, "0", null, 0);
        req.addAttribute("dot1qVlanStaticUntaggedPorts", -1, "0", null, 0);

        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToGetVLANMembershipBeforeCreate(response);
            }
        };
    
        getDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called in response to the get of all current VLAN membership.
     */
    private void handleResponseToGetVLANMembershipBeforeCreate(NWSnmpEvent responseEvent)
    {
    	NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to get the membership of all VLANs for device " + 
            						   m_nodeInfo.getName() + ", error code = " + getFirstErrorInResponse(response) + "\n" +
                                       response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

        // The snapshot is taken before the row exists, so the new VLAN never appears in these
        // maps. removeOldUntaggedPortsAfterCreate therefore cannot strip the new VLAN's own
        // untagged membership.
        m_preCreateVlanIDToEgressPortsMap   = getVLANIDToMemberPortsMap(response, "dot1qVlanStaticEgressPorts");
        m_preCreateVlanIDToUntaggedPortsMap = getVLANIDToMemberPortsMap(response, "dot1qVlanStaticUntaggedPorts");
        
    	sendCreateRequest();
    }
    
    /**
     * Sends a request to create a VLAN by creating a new row in the 802.1Q VLAN table corresponding to the VLAN ID.
     */
    private void sendCreateRequest()
    {
        NWRequest req = createRequest();
        int vlanID = m_vlanToBeCreated.getVLANID().intValue();
        NWObjectID rowIndex = new NWObjectID(new long[]{vlanID});
        if (canCombineCreateRequests())
        {
	        //Set some of the column objects in the row at the same time as creating it
	        //if the device supports it
	   		NWDisplayString vlanName = new NWDisplayString();
	   		vlanName.setValue(m_vlanToBeCreated.getVLANName().toString());
	   		req.addAttribute("dot1qVlanStaticName", 0, rowIndex, vlanName, 0);
	   		NWInteger rowStatus = new NWInteger();
	   		// In the RowStatus convention, 4 is createAndGo: the row is created and made active in
	   		// a single set, together with its name.
	   		rowStatus.setInt(4);
	   		req.addAttribute("dot1qVlanStaticRowStatus", 0, rowIndex, rowStatus, 0);
        }
        else
        {
        	//otherwise, just create the row
			NWInteger rowStatus = new NWInteger();
			// In the RowStatus convention, 5 is createAndWait: the row stays inactive until
			// handleResponseToSetVLANNameForCreate has set the name and then sets the status to
			// active (1).
			rowStatus.setInt(5);
			req.addAttribute("dot1qVlanStaticRowStatus", 0, rowIndex, rowStatus, 0);
        }
        
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToCreateVLAN(response);
            }
        };

        setDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Called when the new row in the VLAN table is created, and sets the name if it was not
     * included in the create request.  
     */
    private void handleResponseToCreateVLAN(NWSnmpEvent response)
    {
        if (response.getRequest().getRequestContainsAnyError())
        {
			//Failed to create the VLAN
			NWRequest failedReq = response.getRequest();
            s_logger.log(Level.ERROR, "Failed to create a new row in the 802.1Q VLAN table for VLAN " + 
									   m_vlanToBeCreated.getVLANName() + " ID = " + 
									   m_vlanToBeCreated.getVLANID().intValue() + " on device " + 
									   m_nodeInfo.getName() + " error code = " + 
									   getFirstErrorInResponse(failedReq) + "\n" + 
									   failedReq.debugPrint(null, -2));
			//notify client of failure
            performClientCallback(getErrorCodeFromResponse(failedReq));
            return;
        }

        // Two paths reach here. With combined requests the row was created already active,
        // together with its name, so the VLAN exists. Otherwise the first response answers the
        // create-and-wait request and carries no marker, so the name is set next. The second
        // response answers the set to active, which was sent with APPLY_ROW_REQUEST as its data,
        // and only then does the create move on to port membership. Object.equals compares
        // identity, so no other request's data, null included, can match the marker.
        if (canCombineCreateRequests() || APPLY_ROW_REQUEST.equals(response.getData()))
        {
            //the row is in place, get the port list length if ports are to be added
        	if (m_vlanToBeCreated.getNumberOfMemberPorts() > 0)
        	{
        		//need to get this to know how to convert bridge port numbers to a port list
        		getPortListLength();
        	}
        	else
        	{
        		//the VLAN to be created has no member ports, so there is nothing left to do
        		performClientCallback();
        	}
        }
        else
        {
        	//device did not support setting the name during the create request, so
        	//we need to do it now in a separate request after the row is created
	        NWRequest nameReq = createRequest();
	        int vlanID = m_vlanToBeCreated.getVLANID().intValue();
	        NWObjectID rowIndex = new NWObjectID(new long[]{vlanID});
	        NWDisplayString vlanName = new NWDisplayString();
	        vlanName.setValue(m_vlanToBeCreated.getVLANName().toString());
	        nameReq.addAttribute("dot1qVlanStaticName", 0, rowIndex, vlanName, 0);

	        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
	        {
	            public void handleSnmpEvent(NWSnmpEvent response)
	            {
	                handleResponseToSetVLANNameForCreate(response);
	            }
	        };

	        setDataAsync(nameReq, snmpResponseHandler, null);
        }
    }
    
    /**
     * Called when the VLAN name is set, to complete the creation of the new row.
     */
    private void handleResponseToSetVLANNameForCreate(NWSnmpEvent response)
    {
        if (response.getRequest().getRequestContainsAnyError())
        {
			//Failed to create the VLAN
			NWRequest failedReq = response.getRequest();
            s_logger.log(Level.ERROR, "Failed to apply the new row in the 802.1Q VLAN table for VLAN " + 
					   m_vlanToBeCreated.getVLANName() + " ID = " + 
					   m_vlanToBeCreated.getVLANID().intValue() + " on device " + 
					   m_nodeInfo.getName() + " error code = " + 
					   getFirstErrorInResponse(failedReq) + "\n" + 
					   failedReq.debugPrint(null, -2));
			//notify client of failure
            performClientCallback(getErrorCodeFromResponse(failedReq));
            return;
        }
        
        //apply the new row by setting the row status to active
		NWRequest nameReq = createRequest();

		int vlanID = m_vlanToBeCreated.getVLANID().intValue();
		NWObjectID rowIndex = new NWObjectID(new long[]{vlanID});
		NWInteger rowStatus = new NWInteger();
		rowStatus.setInt(1);
		nameReq.addAttribute("dot1qVlanStaticRowStatus", 0, rowIndex, rowStatus, 0);

		NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
		{
			public void handleSnmpEvent(NWSnmpEvent response)
			{
				handleResponseToCreateVLAN(response);
			}
		};

		// The marker tells handleResponseToCreateVLAN that this response answers the activation
		// step, not the first create request.
		setDataAsync(nameReq, snmpResponseHandler, APPLY_ROW_REQUEST);
    }
    
    /**
     * Gets the length in bytes that port lists should be.
     */
    private void getPortListLength()
    {
        NWRequest req = createRequest();
        req.addAttribute("dot1qVlanStaticEgressPorts", -1, "0", null, 0);
        req.setRemoveZeroTableIndex();

        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleGetPortListLength(response);
            }
        };
    
        getDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called with the port list length.
     */
    private void handleGetPortListLength(NWSnmpEvent event)
    {
    	NWRequest response = event.getRequest();
    	int length = 0;
        if (!response.getRequestContainsAnyError())
    	{
	        NWObjectID index = new NWObjectID(new long[]{0});
	        NWValueInfo value = new NWValueInfo();
	        while (response.nextGoodValue("dot1qVlanStaticEgressPorts", 0, index, value))
	        {
	            index = value.getRawIndex();
	            NWMibVar portList = value.getRawValue();
	            SnmpString snmpStr = (SnmpString)portList.getRawValue();
	            // The longest egress list across all VLANs sets the length; lists of 8 and 16
	            // bytes give 16. On an error, or when no row comes back, the length stays 0 and
	            // convertToPortList sizes the lists by the highest bridge port alone.
	            length = (snmpStr.toBytes().length > length) ? snmpStr.toBytes().length : length;
	        }
        }
        
        //set the port membership for the vlan to be created
		setPortMembershipForNewVLAN(length);
    }
    
    /**
     * Sets the port membership of the vlan about to be created.
     */
    private void setPortMembershipForNewVLAN(int portListLength)
    {
        NWRequest req = createRequest();
        int vlanID = m_vlanToBeCreated.getVLANID().intValue();
        NWObjectID rowIndex = new NWObjectID(new long[]{vlanID});

        //if ports are to be untagged members of this VLAN
        NWOctetString untaggedPortList = convertToPortList(m_vlanToBeCreated.getUntaggedPorts(), portListLength);
		// An empty untagged set is written as an all-clear list of the device length.
		if (untaggedPortList != null)
        {
		    //set the ports that should be untagged members of this VLAN
	   		req.addAttribute("dot1qVlanStaticUntaggedPorts", 0, rowIndex, untaggedPortList, 0);
        }

        //set the ports that should be members of the vlan (egress ports)
        NWOctetString egressPortList = convertToPortList(m_vlanToBeCreated.getAllMemberPorts(), portListLength);
		// Egress membership covers every member port, tagged and untagged, so untagged ports
		// appear in both lists.
		if (egressPortList != null)
        {
		    //set the ports that should be members of this VLAN
	   		req.addAttribute("dot1qVlanStaticEgressPorts", 0, rowIndex, egressPortList, 0);
        }
		
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToSetPortMembershipForForNewVLAN(response);
            }
        };
    
        setDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called in the response to setting the port membership.
     */
    private void handleResponseToSetPortMembershipForForNewVLAN(NWSnmpEvent response)
    {
        NWRequest req = response.getRequest();
        if (req.getRequestContainsAnyError())
        {
			//Failed to create the VLAN
            s_logger.log(Level.ERROR, "Failed to set the port membership for VLAN " + m_vlanToBeCreated.getVLANName() + 
					   " ID = " + m_vlanToBeCreated.getVLANID().intValue() + " on device " + m_nodeInfo.getName() +
					   " error code = " + getFirstErrorInResponse(req) + "\n" + req.debugPrint(null, -2));
			//notify client of failure
            performClientCallback(getErrorCodeFromResponse(req));
            return;
        }

        setPvidsForNewVLAN();
    }

    /**
     * Sets the pvid's of the new VLAN membership.
     */
    private void setPvidsForNewVLAN()
    {
    	NWRequest req = createRequest();
    	
    	//look through all ports that should be untagged members and set pvid's
    	//for them in the new VLAN
    	List untaggedPorts = m_vlanToBeCreated.getUntaggedPorts();
    	// Ports without a bridge port number get no pvid. With no untagged ports the request
    	// carries no attributes and is still sent.
    	if (untaggedPorts.size() > 0)
    	{
    		if (addAllPortsInAggregation())
            {
            	//since we're setting pvid's, for devices that require it, we use all ports in the aggregation
    			//instead of the trunk ID
    		    untaggedPorts = new ArrayList(untaggedPorts);
    		    addAggregatePortsToList(untaggedPorts);
            }

            for (int port=0; port<untaggedPorts.size(); port++)
            {
                DRPortInfo portInfo = (DRPortInfo)untaggedPorts.get(port);

                //mapped bridge port number
                Integer bridgePortNum = (Integer)m_drPortIDToBridgePortNumberMap.get(portInfo.getId());

                if (bridgePortNum != null)
                {
                    //then set the pvid on this port
                    NWObjectID rowIndex = new NWObjectID(new long[]{bridgePortNum.longValue()});
                    NWMibVar pvid = getPvidVar(m_vlanToBeCreated.getVLANID().intValue());
                    req.addAttribute("dot1qPvid", 0, rowIndex, pvid, 0);
                }
            }
    	}
		
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToSetPvidsForNewVLAN(response);
            }
        };
    
        setDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called after the pvid's are set.
     */
    private void handleResponseToSetPvidsForNewVLAN(NWSnmpEvent response)
    {
        NWRequest req = response.getRequest();
        if (req.getRequestContainsAnyError())
        {
			//Failed to create the VLAN
            s_logger.log(Level.ERROR, "Failed to set the dot1qPvids for VLAN " + m_vlanToBeCreated.getVLANName() + " ID = " 
									  + m_vlanToBeCreated.getVLANID().intValue() + " on device " + m_nodeInfo.getName() +
									  " error code = " + getFirstErrorInResponse(req) + "\n" + req.debugPrint(null, -2));
			//notify client of failure
            performClientCallback(getErrorCodeFromResponse(req));
            return;
        }

        removeOldUntaggedPortsAfterCreate();
    }

    /**
     * Removes the ports that are untagged members of the created VLAN from the VLANs
     * they were untagged members of before the create.
     */
    private void removeOldUntaggedPortsAfterCreate()
    {
        //if the ports that are to be untagged members of the VLAN that got created
        //were untagged members of another VLAN before the creation, then remove
        //them as untagged members from all the VLANs they were untagged in
        NWRequest req = createRequest();
        // This works only on the pre-create snapshot. A VLAN is rewritten only if at least one of
        // the new VLAN's untagged ports was untagged in it; that VLAN's egress list then loses the
        // same ports. The snapshot's port lists are changed in place.
        Iterator iVLANsWithUntaggedPorts = m_preCreateVlanIDToUntaggedPortsMap.keySet().iterator();
        while (iVLANsWithUntaggedPorts.hasNext())
        {
            DRDot1QVLANID vlanID = (DRDot1QVLANID)iVLANsWithUntaggedPorts.next();
            NWOctetString untaggedPorts = (NWOctetString)m_preCreateVlanIDToUntaggedPortsMap.get(vlanID);
            
            //if the VLAN has untagged ports that are in the list of ports that we are putting into this VLAN
            if (removePortsFromPortList(m_vlanToBeCreated.getUntaggedPorts(), untaggedPorts))
            {
	            //then remove them from the egress ports of that other VLAN as well
                NWOctetString egressPorts = (NWOctetString)m_preCreateVlanIDToEgressPortsMap.get(vlanID);
                removePortsFromPortList(m_vlanToBeCreated.getUntaggedPorts(), egressPorts);
                
				//set the untagged and egress port lists for the VLAN
	            NWObjectID rowIndex = new NWObjectID(new long[]{vlanID.intValue()});

				//set the egress ports for the VLAN
	        	req.addAttribute("dot1qVlanStaticEgressPorts", 0, rowIndex, egressPorts, 0);

				//set the untagged ports for the VLAN
                req.addAttribute("dot1qVlanStaticUntaggedPorts", 0, rowIndex, untaggedPorts, 0);
            }
        }
        
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToRemoveOldUntaggedPortsAfterCreate(response);
            }
        };
    
        setDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called in response to removing the old untagged ports after create.
     */
    private void handleResponseToRemoveOldUntaggedPortsAfterCreate(NWSnmpEvent responseEvent)
    {
		NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to remove old untagged ports after create on device " + m_nodeInfo.getName() + 
					   ", error code = " + getFirstErrorInResponse(response) + "\n" + response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

        setPortAcceptableFrameTypesAfterCreate();
    }
    
    /**
     * Sets the acceptable frame types of the ports that are untagged members of the VLAN that got created.
     */
    private void setPortAcceptableFrameTypesAfterCreate()
    {
    	NWRequest req = createRequest();
    	List untaggedPortsOfVlanCreated = m_vlanToBeCreated.getUntaggedPorts();
    	
    	if (addAllPortsInAggregation())
        {
        	//for devices that require it, use all ports in the aggregation
        	untaggedPortsOfVlanCreated = new ArrayList(untaggedPortsOfVlanCreated);
        	addAggregatePortsToList(untaggedPortsOfVlanCreated);
        }
        
        //look through all ports that should be untagged members and set their
    	//acceptable frame types
    	for (int port=0; port<untaggedPortsOfVlanCreated.size(); port++)
        {
            DRPortInfo portInfo = (DRPortInfo)untaggedPortsOfVlanCreated.get(port);
			// In the Q-BRIDGE MIB, 1 is admitAll, so untagged members of the new VLAN accept
			// untagged frames. A port without a bridge port number adds nothing, and neither does
			// any port when supportsAcceptableFrameType returns false.
			addPortsAcceptableFrameTypeToRequest(portInfo, 1, req);
        }
        
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToSetPortAcceptableFrameTypesAfterCreate(response);
            }
        };
    
        setDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called in response to setPortAcceptableFrameTypesAfterCreate().
     */
    private void handleResponseToSetPortAcceptableFrameTypesAfterCreate(NWSnmpEvent response)
    {
        NWRequest req = response.getRequest();
        if (req.getRequestContainsAnyError())
        {
			//Failed to create the VLAN
            s_logger.log(Level.ERROR, "Failed to set the dot1qPortAcceptableFrameTypes for VLAN " + m_vlanToBeCreated.getVLANName() + " ID = " 
									  + m_vlanToBeCreated.getVLANID().intValue() + " on device " + m_nodeInfo.getName() +
									  " error code = " + getFirstErrorInResponse(req) + "\n" + req.debugPrint(null, -2));
			//notify client of failure
            performClientCallback(getErrorCodeFromResponse(req));
            return;
        }
        
        //else this is the last request made in a create, so we can notify client of success
        performClientCallback();
    }
    
    /**
     * Adds a request to set the acceptable frame type of the specified port to the specified value.
     * 
     * @param port
     * @param value  the value to set the acceptable frame types to
     * @param request  the request to add the port to
     * @return  if the port had a valid bridge port number and the device supports acceptable frame types
     */
    private boolean addPortsAcceptableFrameTypeToRequest(DRPortInfo port, int value, NWRequest request)
    {
        // This returns false and adds nothing when the device lacks the object or the port has no
        // bridge port number. Callers use the result to tell whether the request is empty.
        boolean bResult = false;
        if (supportsAcceptableFrameType())
        {
            //mapped bridge port number
            Integer bridgePortNum = (Integer)m_drPortIDToBridgePortNumberMap.get(port.getId());
    
            if (bridgePortNum != null)
            {
                //then set the acceptable frame type on this port
                NWObjectID rowIndex = new NWObjectID(new long[]{bridgePortNum.longValue()});
                NWInteger acceptableFrameType = new NWInteger();
                acceptableFrameType.setInt(value);
                request.addAttribute("dot1qPortAcceptableFrameTypes", 0, rowIndex, acceptableFrameType, 0);
                bResult = true;
            }
        }
        
        return bResult;
    }

    /**
     * Gets a list of the ports ("ports") that are not untagged members of any VLANs.
     * 
     * @return a list of port info objects that are not untagged members of any VLANs
     */
    private List getPortsThatHaveNoUntaggedVLAN(List ports, Map vlanIDToUntaggedPortsMap)
    {
        // A port counts as untagged somewhere if any VLAN's list has its bit set. Ports without a
        // bridge port number always end up in the result.
        ArrayList portsWithNoUntaggedVLAN = new ArrayList();
        Iterator iPorts = ports.iterator();
        while (iPorts.hasNext())
        {
            DRPortInfo portInfo = (DRPortInfo)iPorts.next();

            boolean portHasUntaggedVLAN = false;
            Iterator iUntaggedVLANs = vlanIDToUntaggedPortsMap.values().iterator();
            while (iUntaggedVLANs.hasNext())
            {
                NWOctetString untaggedPorts = (NWOctetString)iUntaggedVLANs.next();
                if (portListContainsPort(untaggedPorts, portInfo))
                {
                    portHasUntaggedVLAN = true;
                    break;
                }
            }

            if (!portHasUntaggedVLAN)
            {
                portsWithNoUntaggedVLAN.add(portInfo);
            }
        }
                
        return portsWithNoUntaggedVLAN;
    }
    
    /**
     * @param portList  list to check if it contains the port specified by "portInfo"
     * @param portInfo  port to check for
     * @return  true if "portList" contains the port specified by "portInfo"
     */
    private boolean portListContainsPort(NWOctetString portList, DRPortInfo portInfo)
    {
        boolean portListContainsPort = false;

        //get mapped bridge port number
        Integer bridgePortNumber = (Integer) m_drPortIDToBridgePortNumberMap.get(portInfo.getId());

        // Ports without a bridge port number are reported as not contained.
        if (bridgePortNumber != null)
        {
            int bridgePortNum = bridgePortNumber.intValue();
            byte[] portListBytes = portList.getValue();
            // Port lists are bit strings in which bridge port 1 is the most significant bit of the
            // first byte. For bridge port 10: byte (10-1)/8 = 1, bit 7-(9%8) = 6, mask 0x40. A list
            // too short to hold the port's bit does not contain the port.
            int bytePosition = (bridgePortNum-1) / 8;
            int bitPosition = 7-((bridgePortNum-1) % 8);

            byte portBitMask = (byte)(1 << bitPosition);
            if (bytePosition < portListBytes.length && (portListBytes[bytePosition] & portBitMask) != 0)
            {
                portListContainsPort = true;
            }
        }
        
        return portListContainsPort;
    }

	/**
	 * During an edit, VLANs from which untagged ports are to be removed are skipped when
	 * editing the VLAN membership and updated after the pvid's are set.
	 * 
	 * @return  whether untagged vlans should be removed after setting pvids during an edit
	 */
    protected boolean oldUntaggedPortsToBeRemovedAfterSettingPvids()
    {
    	// A subclass returning false writes every edited VLAN in the membership request, before
    	// the pvids.
    	return true;
    }
    
    /**
     * Converts 'portInfos' to a port list where each bit represents a port and the bits are sorted by the 
     * corresponding bridge port number.
     * 
     * @param portInfos  ports to build port list out of
     * @param length  lengh to make port lists
     * @return a port list containing the port members specified by the port info's
     */
    private NWOctetString convertToPortList(List portInfos, int length)
    {
        //initialize 'portListBytes' to the correct length and value
        byte[] portListBytes = new byte[length];
        Arrays.fill(portListBytes, (byte)0);

        //get highest bridge port number to determine how many bits to use in portlist
        int highestBridgePortNumber = getHighestBridgePortNumber(portInfos);

        // If none of the ports has a bridge port number, the result is an all-clear list of the
        // requested length, and writing it clears every membership bit. A requested length of 0
        // then yields an empty list.
        if (highestBridgePortNumber > 0)
	    {
	         //regardless of how long default portlist was returned from device, the need
			 //to be long enough for all ports being converted
	         int numBytesRequired = ((highestBridgePortNumber-1) / 8) + 1;
	         length = (length > numBytesRequired) ? length : numBytesRequired;
	
	         portListBytes = new byte[length];
	
	        //for all ports to be converted to a port list
	        for (int port=0; port<portInfos.size(); port++)
	        {
	            DRPortInfo portInfo = (DRPortInfo)portInfos.get(port);
	            int trunkIndex = portInfo.getTrunkID();

	            if (addAllPortsInAggregation() && trunkIndex != -1)
                {
	                //for devices that require all ports in aggregation to be in VLAN membership
                    //we use all ports in the aggregation instead of the trunk ID
	                DRPortAggregationInfo portAgg = m_parentContainer.getDatabase().getPortAggregationForPort((DRPortID)portInfo.getId());
	                DRPortInfo[] trunkPorts = portAgg.getPorts();
	                for (int i=0; i<trunkPorts.length; i++)
	                {
	                    addPortInfoToPortList(trunkPorts[i], portListBytes);
	                }
                }
	            else
                {
		            //otherwise, just add the port itself
	                addPortInfoToPortList(portInfo, portListBytes);
                }
	        }
	    }

        return new NWOctetString(portListBytes);
    }

    /**
     * Gets called when a port needs to be added to the specified port list.
     * 
     * @param portInfo  port to add to port list
     * @param portListBytes  list to add port to
     */
    private void addPortInfoToPortList(DRPortInfo portInfo, byte[] portListBytes)
    {
        //get mapped bridge port number
        Integer bridgePortNumber = (Integer) m_drPortIDToBridgePortNumberMap.get(portInfo.getId());

        if (bridgePortNumber != null)
        {
            int bridgePortNum = bridgePortNumber.intValue();
            // This uses the same layout as portListContainsPort. Bridge port 1 is 0x80 in byte 0,
            // port 8 is 0x01 in byte 0, and port 9 is 0x80 in byte 1. The array must already reach
            // the port's byte, and bits already set are kept.
            int bytePosition = (bridgePortNum-1) / 8;
            int bitPosition = 7-((bridgePortNum-1) % 8);

            //set the port's corresponding bit in the appropriate portlist
            byte portBitMask = (byte)(1 << bitPosition);
            portListBytes[bytePosition] |= portBitMask;
        }
    }

    /**
     * @return the highest bridge port number of the specified ports, from the 'm_drPortIDToBridgePortNumberMap'
     */
    private int getHighestBridgePortNumber(List portInfos)
    {
        // Ports without a bridge port number are ignored. A result of 0 means none of the ports
        // has one.
        int highestBridgePortNumber = 0;
        
        //for all ports
        for (int i=0; i<portInfos.size(); i++)
        {
            DRPortInfo portInfo = (DRPortInfo)portInfos.get(i);
            Integer bridgePortNum = (Integer) m_drPortIDToBridgePortNumberMap.get(portInfo.getId());

            if (bridgePortNum != null && bridgePortNum.intValue() > highestBridgePortNumber)
            {
                highestBridgePortNumber = bridgePortNum.intValue();
            }
        }
        
        return highestBridgePortNumber;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //  Edit VLAN support.
    ////////////////////////////////////////////////////////////////////////////

    private NMEditVLANsData 			m_editsToBeMadeToVLANs;
    private HashMap 					m_editVlanIDToEgressPortsMap   = new HashMap();
    private HashMap 					m_editVlanIDToUntaggedPortsMap = new HashMap(); 
    
    /**
     * Edits the VLAN membership defined in the 'editsToBeMadeToVLANs' on this device.
     * 
     * @param editsToBeMadeToVLANs  the changes to VLAN membership to make
     * @param client  used to notify of success/failure
     * @param responseThread  used to notify of success/failure
     */
    public void editVLANs(NMEditVLANsData editsToBeMadeToVLANs, // the changes to VLAN membership to make  
                           NMConfigurationEventInterface client,  // used to notify of success/failure
                           CMCommandQueue responseThread)          // used to notify of success/failure
    {
        // This resets the same shared client, queue and map state as createVLAN. Edit order:
        // bridge port lookup, read of the affected VLANs, membership write, pvids, deferred
        // untagged removals, then frame types.
        m_client = client;
        m_responseThread = responseThread;
        m_editsToBeMadeToVLANs = editsToBeMadeToVLANs;
        m_editVlanIDToEgressPortsMap.clear();
        m_editVlanIDToUntaggedPortsMap.clear();
        if (m_drPortIDToBridgePortNumberMap != null)
        {
            m_drPortIDToBridgePortNumberMap.clear();
        }
        
        List portsToBeEdited = getPortsToBeEditedAsList(editsToBeMadeToVLANs);
        // With nothing to edit, success is reported without any device traffic.
        if (portsToBeEdited == null || portsToBeEdited.size() == 0)
        {
        	performClientCallback();
        	return;
		}

		// Aggregate members are added before the lookup so they also get bridge port numbers.
		// portsToBeEdited is modified in place.
		if (addAllPortsInAggregation())
		{
			//since we're editing pvid's, some devices require us to use all ports
			//in the aggregation instead of the trunk ID
			addAggregatePortsToList(portsToBeEdited);
		}

		NMBridgePortNumbersInterface bridgePortsIf = (NMBridgePortNumbersInterface) m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface", 
                                                                                                              null, false);
        if (bridgePortsIf == null)
        {
            s_logger.log(Level.ERROR, "Failed to get bridge port numbers for device " + m_nodeInfo.getName());
            performClientCallback(1);
            return;
        }

        
        CMCommandQueue callbackQueue;
        // The callback queue is chosen the same way as for a create: the caller's command queue if
        // there is one, otherwise the system queue.
        if (Thread.currentThread() instanceof CMCommandQueue)
        {
        	//if this method is called in a command queue's thread, use that thread
            callbackQueue = (CMCommandQueue) Thread.currentThread();
        }
        else
        {
        	//otherwise, send the response in the system queue
            callbackQueue = CRController.getController().getSystemQueue();
        }

        //the handler for the response to getBridgePortNumbers
        NMBridgePortNumbersEventInterface callback = new NMBridgePortNumbersEventInterface()
        {
            public void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event)
            {
                handleResponseToGetBridgePortNumbersForEdit(event);
            }
        };
        
        Object[] portInfos = portsToBeEdited.toArray(new DRPortInfo[portsToBeEdited.size()]);
        bridgePortsIf.getBridgePortNumbers((DRPortInfo[])portInfos, callback, callbackQueue);
    }
    
    /**
     * Gets called in response to getBridgePortNumbers() when performing an editVLANs().
     */
    public void handleResponseToGetBridgePortNumbersForEdit(NMBridgePortNumbersEvent event)
    {
    	// A missing map counts as failure, because the edit steps look up every port in it.
    	if (!event.wasSuccessful() || event.getPortIdToBridgePortMap() == null)
        {
            s_logger.log(Level.ERROR, "Failed to get bridge port numbers for device " + m_nodeInfo.getName());
            performClientCallback(1);
            return;
        }
            
        m_drPortIDToBridgePortNumberMap = event.getPortIdToBridgePortMap();
        
        //start the process of editing VLAN membership
        //by getting the current egress and untagged port membership
        //on all VLANs to be modified
        getCurrentMembershipOfVLANsToEdit();
    }
    
    /**
     * Sends a request to get the untagged and egress port membership of all VLANs to be edited.
     */
    private void getCurrentMembershipOfVLANsToEdit()
    {
        NWRequest req = createRequest();
        ArrayList uniqueVLANIDs = new ArrayList();
        ArrayList untaggedVLANIDs = new ArrayList();
        if (m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded() != null)
        {
        	// Untagged additions target a single VLAN. Untagged removals, tagged additions and
        	// tagged removals may each span several VLANs.
        	DRDot1QVLANID vlanID = m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getVLAN();
        	if (!uniqueVLANIDs.contains(vlanID))
        	{
        		uniqueVLANIDs.add(vlanID);
        	}
    		// Only VLANs with untagged changes get their untagged list fetched, so
    		// m_editVlanIDToUntaggedPortsMap has no entry for tagged-only VLANs. That is why later
    		// readers of that map check for null.
    		untaggedVLANIDs.add(vlanID);
        }
        
        if (m_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved() != null)
        {
	        Iterator iUntaggedVLANs = m_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved().iterator();
	        while (iUntaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iUntaggedVLANs.next();
	            
	            if (!uniqueVLANIDs.contains(vlanPorts.getVLAN()))
	            {
	            	uniqueVLANIDs.add(vlanPorts.getVLAN());
	            }
	            untaggedVLANIDs.add(vlanPorts.getVLAN());
	        }
        }
        
        if (m_editsToBeMadeToVLANs.getTaggedPortsToBeAdded() != null)
        {
	        Iterator iTaggedVLANs = m_editsToBeMadeToVLANs.getTaggedPortsToBeAdded().iterator();
	        while (iTaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iTaggedVLANs.next();
	            
	            if (!uniqueVLANIDs.contains(vlanPorts.getVLAN()))
	            {
	            	uniqueVLANIDs.add(vlanPorts.getVLAN());
	            }
	        }
        }

        if (m_editsToBeMadeToVLANs.getTaggedPortsToBeRemoved() != null)
        {
	        Iterator iTaggedVLANs = m_editsToBeMadeToVLANs.getTaggedPortsToBeRemoved().iterator();
	        while (iTaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iTaggedVLANs.next();
	            
	            if (!uniqueVLANIDs.contains(vlanPorts.getVLAN()))
	            {
	            	uniqueVLANIDs.add(vlanPorts.getVLAN());
	            }
	        }
        }

        // Every distinct VLAN gets one egress read. The untagged list is read only for VLANs with
        // untagged changes.
        for (int i=0; i<uniqueVLANIDs.size(); i++)
		{
			DRDot1QVLANID vlanID = (DRDot1QVLANID)uniqueVLANIDs.get(i);
			String index = Integer.toString(vlanID.intValue());
			req.addAttribute("dot1qVlanStaticEgressPorts", 0, index, null, 0);
			
			if (untaggedVLANIDs.contains(vlanID))
			{
				req.addAttribute("dot1qVlanStaticUntaggedPorts", 0, index, null, 0);
			}
		}
	
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToGetCurrentMembershipOfVLANsToEdit(response);
            }
        };
    
        getDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets called in response to the get of the current membership of VLANs to edit.
     */
    private void handleResponseToGetCurrentMembershipOfVLANsToEdit(NWSnmpEvent responseEvent)
    {
		NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to get the port membership of the VLANs to be edited for device " + 
									  m_nodeInfo.getName() + ", error code = " + getFirstErrorInResponse(response) + 
									  "\n" + response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

        //otherwise, lets edit the membership
        editVLANMembership(response);
    }

    /**
     * Edits the VLAN membership using the response to the SNMP GET, VLAN membership of VLANs to edit.
     */
    private void editVLANMembership(NWRequest response)
    {
        m_editVlanIDToEgressPortsMap   = getVLANIDToMemberPortsMap(response, "dot1qVlanStaticEgressPorts");
        m_editVlanIDToUntaggedPortsMap = getVLANIDToMemberPortsMap(response, "dot1qVlanStaticUntaggedPorts");

        //edit the egress and untagged port lists
        editEgressAndUntaggedPortLists();

        //send request to edit the VLAN membership
        NWRequest req = createRequest();
        // This records whether any VLAN was added to the request. If every VLAN is deferred,
        // nothing is sent and the flow moves on to the pvids.
        boolean bEmptyRequest = true;
        Iterator iVlans = m_editVlanIDToEgressPortsMap.keySet().iterator();
        while (iVlans.hasNext())
        {
            DRDot1QVLANID vlanID = (DRDot1QVLANID)iVlans.next();
            
            // When this returns true, VLANs that lose untagged ports are left out of this request.
            // removeOldUntaggedPortsAfterEdit writes them after the pvids are set, so the affected
            // ports get their new pvid before they leave their old untagged VLAN.
            if (oldUntaggedPortsToBeRemovedAfterSettingPvids())
			{
				if (isVLANFromWhichUntaggedPortsAreToBeRemoved(vlanID))
				{
					//if untagged ports from this VLAN will be removed after setting the pvid's
            		//skip over them for now
					continue;
				}
            }
			
            //set the egress ports for the VLAN
            NWOctetString egressPorts = (NWOctetString) m_editVlanIDToEgressPortsMap.get(vlanID);
            NWObjectID rowIndex = new NWObjectID(new long[]{vlanID.intValue()});
        	req.addAttribute("dot1qVlanStaticEgressPorts", 0, rowIndex, egressPorts, 0);

			//set the untagged ports for the VLAN
            NWOctetString untaggedPorts = (NWOctetString) m_editVlanIDToUntaggedPortsMap.get(vlanID);
            // Untagged lists exist only for VLANs that have untagged changes.
            if (untaggedPorts != null)
            {
                req.addAttribute("dot1qVlanStaticUntaggedPorts", 0, rowIndex, untaggedPorts, 0);
            }
    		bEmptyRequest = false;
        }
        
        if (!bEmptyRequest)
        {
	        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
	        {
	            public void handleSnmpEvent(NWSnmpEvent response)
	            {
	                handleResponseToEditVLANMembership(response);
	            }
	        };
	    
	        setDataAsync(req, snmpResponseHandler, null);
        }
        else
		{
			//skip over setting the VLAN membership if there is nothing to edit
        	//and proceed directly to setting the pvid's to do the edit
			setPvidsForEditedVLANs();
        }

    }

    /**
     * @param vlanID
     * @return  Whether untagged ports from the specified VLAN are to be removed
     */
    private boolean isVLANFromWhichUntaggedPortsAreToBeRemoved(DRDot1QVLANID vlanID)
    {
    	boolean isVLANFromWhichUntaggedPortsAreToBeRemoved = false;
    	
    	if (m_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved() != null)
        {
	        Iterator iTaggedVLANs = m_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved().iterator();
	        while (iTaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iTaggedVLANs.next();
	            if (vlanPorts.getVLAN().equals(vlanID))
	            {
	            	isVLANFromWhichUntaggedPortsAreToBeRemoved = true;
	            	break;
	            }
	        }
        }
	        
    	return isVLANFromWhichUntaggedPortsAreToBeRemoved;
    }

    /**
     * Gets called in response to editing the VLAN membership.
     */
    private void handleResponseToEditVLANMembership(NWSnmpEvent responseEvent)
    {
        //device failed to edit vlan
		NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to edit the VLAN membership of device " + m_nodeInfo.getName() + 
									  ", error code = " + getFirstErrorInResponse(response) + "\n" + response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

		setPvidsForEditedVLANs();
    }

    /**
     * Updates the pvid's of the edited VLANs.
     */
    private void setPvidsForEditedVLANs()
    {
        NWRequest req = createRequest();
        boolean bEmptyReq = true;

        if (m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded() != null)
        {
	        //update pvid's of any ports that are to be *added* to VLANs as untagged
	        DRDot1QVLANID untaggedVLANID = m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getVLAN();
            List ports = null;
	        // Only ports gaining untagged membership get a new pvid; ports that are only removed
	        // keep theirs. If nothing is added, no request is sent and the flow moves straight to
	        // the deferred removals.
	        if (untaggedVLANID != null)
	        {
	        	if (addAllPortsInAggregation())
	            {
	        		//for devices that require it
	        		//use all ports in the aggregation instead of the trunk ID
	        		//since we're setting pvid's
	        	    ports = new ArrayList(m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getPorts());
	                addAggregatePortsToList(ports);
	            }
	        	else
            	{
		            ports = m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getPorts();
            	}

	        	Iterator iPorts = ports.iterator();
		        while (iPorts.hasNext())
		        {
		            DRPortInfo portInfo = (DRPortInfo) iPorts.next();
		            
		            //mapped bridge port number
					Integer bridgePortNumber = (Integer) m_drPortIDToBridgePortNumberMap.get(portInfo.getId());
	
					//set the mapped bridge port number's pvid
					if (bridgePortNumber != null)
					{
		                NWObjectID rowIndex = new NWObjectID(new long[]{bridgePortNumber.longValue()});
		                NWMibVar pvid = getPvidVar(untaggedVLANID.intValue());
		                req.addAttribute("dot1qPvid", 0, rowIndex, pvid, 0);
		            	bEmptyReq = false;
					}
		        }
	        }
        }

        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToSetPvidsForEditedVLANs(response);
            }
        };
    
        if (!bEmptyReq)
        {
	        setDataAsync(req, snmpResponseHandler, null);
        }
        else
		{
        	//we don't have anything to edit, skip over request
			removeOldUntaggedPortsAfterEdit();
        }
    }
    
    /**
     * Called after attempting to set the pvid values on ports.
     */
    private void handleResponseToSetPvidsForEditedVLANs(NWSnmpEvent responseEvent)
    {
    	NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to set the dot1qPvids on device " + m_nodeInfo.getName() + 
									  ", error code = " + getFirstErrorInResponse(response) + "\n" + response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

		removeOldUntaggedPortsAfterEdit();
    }
    
    /**
     * After the pvid's are set, sets the egress and untagged port lists of the VLANs
     * from which untagged ports are to be removed.
     */
    private void removeOldUntaggedPortsAfterEdit()
    {
    	NWRequest req = createRequest();
		boolean bEmptyRequest = true;
		Iterator iVlans = m_editVlanIDToEgressPortsMap.keySet().iterator();
		while (iVlans.hasNext())
		{
			DRDot1QVLANID vlanID = (DRDot1QVLANID)iVlans.next();
			
			// These lists were edited in editVLANMembership and held back until now. They are not
			// read again, so they are based on the device state fetched before the edit.
			if (isVLANFromWhichUntaggedPortsAreToBeRemoved(vlanID))
			{	
				//set the untagged and egress port lists for the VLAN
				NWOctetString egressPorts = (NWOctetString) m_editVlanIDToEgressPortsMap.get(vlanID);
				NWObjectID rowIndex = new NWObjectID(new long[]{vlanID.intValue()});
	
				//set the egress ports for the VLAN
				req.addAttribute("dot1qVlanStaticEgressPorts", 0, rowIndex, egressPorts, 0);
	
				//set the untagged ports for the VLAN
				NWOctetString untaggedPorts = (NWOctetString) m_editVlanIDToUntaggedPortsMap.get(vlanID);
				if (untaggedPorts != null)
				{
		    		req.addAttribute("dot1qVlanStaticUntaggedPorts", 0, rowIndex, untaggedPorts, 0);
				}
				
				bEmptyRequest = false;
			}
		}
    	
        if (!bEmptyRequest)
        {
	        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
	        {
	            public void handleSnmpEvent(NWSnmpEvent response)
	            {
	                handleResponseToRemoveOldUntaggedPortsAfterEdit(response);
	            }
	        };
	    
	        setDataAsync(req, snmpResponseHandler, null);
        }
        else
		{
			//skip over setting the VLAN membership if there is nothing to edit
        	//and proceed directly to setting the acceptable frame types
			setPortAcceptableFrameTypesForEditedVLANs();
        }

    }

    /**
     * Gets called in response to attempting to remove old untagged ports after edit.
     */
    private void handleResponseToRemoveOldUntaggedPortsAfterEdit(NWSnmpEvent responseEvent)
    {
    	NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to remove old untagged ports on device " + m_nodeInfo.getName() + 
									  ", error code = " + getFirstErrorInResponse(response) + "\n" + response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

        setPortAcceptableFrameTypesForEditedVLANs();
    }

    /**
     * Updates the acceptable frame types of edited ports.
     */
    private void setPortAcceptableFrameTypesForEditedVLANs()
    {
    	if (supportsAcceptableFrameType())
        {
    		//get all current untagged ports
	        //in order to know what ports have at least one untagged VLAN
	        //to determine the acceptable frame type for each port
    		getAllUntaggedPortsAfterEdit();
        }
    	else
        {
    		//if the device does not support acceptable frame type
        	//we are done
            performClientCallback();
        }
    }
    
    /**
     * Gets the current untagged port membership for all VLANs.
     */
    private void getAllUntaggedPortsAfterEdit()
    {
        NWRequest req = createRequest();
        req.addAttribute("dot1qVlanStaticUntaggedPorts", -1, "0", null, 0);
        req.setRemoveZeroTableIndex();

        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToGetAllUntaggedPortsAfterEdit(response);
            }
        };
    
        getDataAsync(req, snmpResponseHandler, null);
    }
    
    /**
     * Gets all the untagged port membership of all VLans.
     */
    private void handleResponseToGetAllUntaggedPortsAfterEdit(NWSnmpEvent responseEvent)
    {
		NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to get all the current untagged ports" + 
									  m_nodeInfo.getName() + ", error code = " + getFirstErrorInResponse(response) + "\n" + 
									  response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

        //get all the vlan id's to untagged ports and 
        //send request to set acceptable frame types for the edited ports
        HashMap vlanIDToUntaggedPortsMap = getVLANIDToMemberPortsMap(response, "dot1qVlanStaticUntaggedPorts");

        setPortAcceptableFrameTypesForEditedVLANs(vlanIDToUntaggedPortsMap);    	
    }
    
    /**
     * Updates the acceptable frame types of edited ports.
     */
    private void setPortAcceptableFrameTypesForEditedVLANs(Map vlanIDToUntaggedPortsMap)
    {
    	//get all the ports to be modified
		List allPortsModified = getPortsToBeEditedAsList(m_editsToBeMadeToVLANs);

		//figure out what ports will no longer have any untagged VLAN membership after the edit
		List portsWithNoUntaggedVLAN = getPortsThatHaveNoUntaggedVLAN(allPortsModified, vlanIDToUntaggedPortsMap);

        //send request
    	boolean bEmptyReq = true;
        // In the Q-BRIDGE MIB, 2 is admitOnlyVlanTagged and 1 is admitAll. A port left untagged in
        // no VLAN after the edit accepts only tagged frames; every other edited port accepts all.
        // A port without a bridge port number counts as having no untagged VLAN, but it adds
        // nothing to the request.
        NWRequest req = createRequest();

        //set ports with no untagged VLAN membership to acceptable frame type 2
    	for (int port=0; port<portsWithNoUntaggedVLAN.size(); port++)
        {
		    DRPortInfo portInfo = (DRPortInfo)portsWithNoUntaggedVLAN.get(port);
			if (addPortsAcceptableFrameTypeToRequest(portInfo, 2, req))
            {
            	bEmptyReq = false;
            }
        }
        
        //set ports with untagged VLAN membership to acceptable frame type 1
	    for (int port=0; port<allPortsModified.size(); port++)
        {
		    DRPortInfo portInfo = (DRPortInfo)allPortsModified.get(port);
		    // The check uses DRPortInfo.equals, so a port listed twice gets the same frame type
		    // twice.
		    if (!portsWithNoUntaggedVLAN.contains(portInfo))
            {
		        if (addPortsAcceptableFrameTypeToRequest(portInfo, 1, req))
		        {
		        	bEmptyReq = false;
		        }
            }
        }

        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent response)
            {
                handleResponseToSetPortAcceptableFrameTypesForEditedVLANs(response);
            }
        };
    
        // If no port had a bridge port number, or the device lacks the object, nothing is sent and
        // success is reported directly.
        if (!bEmptyReq)
        {
	        setDataAsync(req, snmpResponseHandler, null);
        }
        else
        {
        	//the last request was empty, so we can just notify of success
        	performClientCallback();
        }
    }
    
    private void handleResponseToSetPortAcceptableFrameTypesForEditedVLANs(NWSnmpEvent responseEvent)
    {
		NWRequest response = responseEvent.getRequest();
        if (response.getRequestContainsAnyError())
        {
            s_logger.log(Level.ERROR, "Failed to set the dot1qPortAcceptableFrameTypes on device " + m_nodeInfo.getName() + 
									  ", error code = " + getFirstErrorInResponse(response) + "\n" + response.debugPrint(null, -2));
            performClientCallback(getErrorCodeFromResponse(response));
            return;
        }

        performClientCallback();
    }

    /**
     * Edits the untagged and egress port lists for every VLAN
     */
    private void editEgressAndUntaggedPortLists()
    {
    	//remove ports to remove as untagged members from their corresponding untagged and egress port membership
        if (m_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved() != null)
        {
	        Iterator iTaggedVLANs = m_editsToBeMadeToVLANs.getUntaggedPortsToBeRemoved().iterator();
	        while (iTaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iTaggedVLANs.next();

	            //remove the ports from the untagged port member list to be modified
            	NWOctetString currentUntaggedPorts = (NWOctetString) m_editVlanIDToUntaggedPortsMap.get(vlanPorts.getVLAN());
	            removePortsFromPortList(vlanPorts.getPorts(), currentUntaggedPorts);
	
	            //now remove ports from egress port membership
                NWOctetString currentEgressPorts = (NWOctetString) m_editVlanIDToEgressPortsMap.get(vlanPorts.getVLAN());
                removePortsFromPortList(vlanPorts.getPorts(), currentEgressPorts);
	        }
        }
        
        //remove ports to remove as tagged members from their corresponding egress port membership
        if (m_editsToBeMadeToVLANs.getTaggedPortsToBeRemoved() != null)
        {
	        Iterator iTaggedVLANs = m_editsToBeMadeToVLANs.getTaggedPortsToBeRemoved().iterator();
	        while (iTaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iTaggedVLANs.next();
	
	            //remove ports to be edited from existing egress port members
                NWOctetString currentEgressPorts = (NWOctetString) m_editVlanIDToEgressPortsMap.get(vlanPorts.getVLAN());
                removePortsFromPortList(vlanPorts.getPorts(), currentEgressPorts);
	        }
        }
        
        //add all ports in untagged ports to be added as members of their corresponding untagged port membership
        if (m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded() != null)
        {
	        DRDot1QVLANID untaggedVLANID = m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getVLAN();
	        if (untaggedVLANID != null)
	        {
	            //add the ports to untagged port membership to be modified
                NWOctetString currentUntaggedPorts = (NWOctetString) m_editVlanIDToUntaggedPortsMap.get(untaggedVLANID);

	            addPortsToPortList(m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getPorts(), currentUntaggedPorts);

	            //now add ports to egress port membership
                NWOctetString currentEgressPorts = 
                	(NWOctetString) m_editVlanIDToEgressPortsMap.get(untaggedVLANID);
	            addPortsToPortList(m_editsToBeMadeToVLANs.getUntaggedPortsToBeAdded().getPorts(), currentEgressPorts);
	        }
        }
        
        //add all ports in tagged ports to be added as members of their corresponding egress port membership
        if (m_editsToBeMadeToVLANs.getTaggedPortsToBeAdded() != null)
        {
	        Iterator iTaggedVLANs = m_editsToBeMadeToVLANs.getTaggedPortsToBeAdded().iterator();
	        while (iTaggedVLANs.hasNext())
	        {
	            NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts)iTaggedVLANs.next();

	            //add ports to be edited to existing tagged port members
                NWOctetString currentEgressPorts = (NWOctetString) m_editVlanIDToEgressPortsMap.get(vlanPorts.getVLAN());
                addPortsToPortList(vlanPorts.getPorts(), currentEgressPorts);
	        }
        }
    }

    /**
     * Gets called in order to edit untagged and egress port membership lists.
     * @param portsToAdd
     * @param currentPortList  list to add 'portsToAdd' to
     */
    private void addPortsToPortList(List portsToAdd, NWOctetString currentPortList)
    {
        //convert the ports to add to a NWOctetString
        int length = currentPortList.getValue().length;
        // Converting at the current length keeps both lists aligned byte for byte. The converted
        // list is longer only when a port's bit lies past the end of the current list.
        NWOctetString portsToAddAsPortList = convertToPortList(portsToAdd, length);
        byte[] portsToAddAsPortListBytes = portsToAddAsPortList.getValue();
        byte[] currentPortListBytes = currentPortList.getValue();

        //find 'longestPortList'
        byte[] longestPortList;
        byte[] smallestPortList;
        // The result takes the length of the longer list, so adding a port past the end of the
        // device's list lengthens it. Bits are OR-ed in, so ports already present stay set.
        if (portsToAddAsPortListBytes.length > currentPortListBytes.length)
        {
            longestPortList = portsToAddAsPortListBytes;
            smallestPortList = currentPortListBytes;
        }
        else
        {
             longestPortList = currentPortListBytes;
             smallestPortList = portsToAddAsPortListBytes;
        }
        
        //put port members into "longestPortList"
		for (int i=0; i<smallestPortList.length; i++)
        {
            longestPortList[i] |= smallestPortList[i];
        }

		//set new port membership
        currentPortList.setValue(longestPortList);
    }

    /**
     * Gets called in order to edit untagged and egress port membership lists.
     * @param portsToRemove
     * @param currentPortList  list to remove 'portsToRemove' from
     * @return if port were removed from currentPortList
     */
    private boolean removePortsFromPortList(List portsToRemove, NWOctetString currentPortList)
    {
        // A VLAN missing from the fetched membership is left alone and reports no removal.
        if (currentPortList == null)
            return false;

        boolean portsRemoved = false;
        
        //convert the ports to remove to a NWOctetString
        int length = currentPortList.getValue().length;
        // This is converted at the current list's length so the same byte positions line up during
        // the AND-NOT below.
        NWOctetString portsToRemoveAsPortList = convertToPortList(portsToRemove, length);
        byte[] portsToRemoveAsPortListBytes = portsToRemoveAsPortList.getValue();
        
        byte[] currentPortListBytes = currentPortList.getValue();

    	//remove port members whose corresponding bit is set in "portsToRemoveAsPortListBytes"
		for (int i=0; i<portsToRemoveAsPortListBytes.length; i++)
        {
			// The ports-to-remove list can be longer than the current list when a port's number
			// lies past its end. Bits beyond the current list's length are ignored.
			if (i == currentPortListBytes.length)
            {
	            break;
            }
			// This returns true only when at least one bit was actually cleared. Ports that were
			// not members do not count as removed.
			if ((currentPortListBytes[i] & portsToRemoveAsPortListBytes[i]) != 0)
            {
				portsRemoved = true;
            }
            currentPortListBytes[i] &= ~portsToRemoveAsPortListBytes[i];
        }
        
        //set new port membership
        currentPortList.setValue(currentPortListBytes);
        return portsRemoved;
    }
    
    /**
     * Saves off the basic information (where a NWRequest is representing the VLAN membership) of
     * a VLAN (ID and membership corresponding to 'mibVariableName').
     */
    private HashMap getVLANIDToMemberPortsMap(NWRequest response, String mibVariableName)
    {
        String vlanIndex = "";
        NWValueInfo memberPortsValueInfo = new NWValueInfo();
    
        HashMap vlanIDToMemberPortsMap = new HashMap();
        
        //save VLAN ID to member ports map
        while (response.nextGoodValue(mibVariableName, 0, vlanIndex, memberPortsValueInfo))
        {
            // The next call continues after this index, so each row of the column is visited once.
            // A VLAN ID seen again replaces the earlier entry in the map.
            vlanIndex = memberPortsValueInfo.getIndex();
            NWOctetString memberPorts = (NWOctetString)memberPortsValueInfo.getRawValue();

            String vlanIDString = memberPortsValueInfo.getIndex();
            
            //the VLAN ID is the part of the index string after the first "."
            vlanIDString = vlanIDString.substring(vlanIDString.indexOf(".")+1, vlanIDString.length());
            DRDot1QVLANID vlanID = new DRDot1QVLANID(Integer.parseInt(vlanIDString));
            vlanIDToMemberPortsMap.put(vlanID, memberPorts);
        }

        return vlanIDToMemberPortsMap;
    }

    /**
     * Notifies client of success.
     */
    protected void performClientCallback()
    {
        NMConfigurationEvent cbEvent = new NMConfigurationEvent(m_client, m_responseThread);
        cbEvent.execute();
    }
    
    /**
     * Notifies client of failure.
     */
    protected void performClientCallback(int error)
    {
        NMConfigurationEvent cbEvent = new NMConfigurationEvent(m_client, m_responseThread);
        // The code is either 1, for local failures, or the value taken from the device response by
        // getErrorCodeFromResponse.
        cbEvent.setConfigurationError(error);
        cbEvent.execute();
    }

    /**
     * @param pvid
     * @return an NWMibVar that represents the specified pvid
     */
    protected NWMibVar getPvidVar(long pvid)
    {
        NWInteger pvidInteger = new NWInteger();
        // The cast keeps the low 32 bits. VLAN IDs, 1 to 4094 under IEEE 802.1Q, pass through
        // unchanged.
        pvidInteger.setInt((int)pvid);
        return pvidInteger;
    }

	/**
	 * Not all devices support the dot1qPortAcceptableFrameTypes MIB object.
	 * <p>
	 * This method should be overriden for those devices that do not.
	 * 
	 * @return  whether or not the device supports the acceptable frame types MIB object.
	 */
    protected boolean supportsAcceptableFrameType()
    {
        return true;
    }

	/**
     * @return  whether pvid's must be edited before or after editing VLAN membership.
     */
    protected boolean pvidsToBeEditedBeforeVLANPortMembership()
    {
    	return false;
    }

    /**
     * Not all devices allows us to set the name and row status in the same request when creating a VLAN.
     * <p>
     * This flag should be overridden by those devices that do not support this.
     * 
     * @return  true
     */
    protected boolean canCombineCreateRequests()
    {
        return true;
    }

    /**
     * @return  whether ports can have mixed tagged and untagged VLAN membership
     */
    public boolean canPortsHaveMixedTaggedAndUntaggedVLANMembership()
    {
    	return true;
    }

	/**
	 * Some devices require all ports in a port aggregation to be used whenever any of them
	 * are created/edited in a VLAN.
	 * 
	 * @return  whether all ports in an aggregation need to be used when any of them are
	 * 				created/edited
	 */
    protected boolean addAllPortsInAggregation()
    {
        // The default false uses trunk ports as given, without expanding their aggregations.
        return false;
    }
}
