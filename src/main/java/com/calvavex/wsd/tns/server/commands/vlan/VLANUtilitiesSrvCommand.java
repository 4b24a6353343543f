package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.tools.vlan.VLANUtilities;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Server command answering VLAN related queries (VLANs, their members and
 * the devices connected to given ports).
 */
public class VLANUtilitiesSrvCommand
   extends ServerCommand
   implements VLANUtilitiesInterface
{
	/**
	 * Class logger
	 */
	private static Logger s_logger = Logger.getLogger(VLANUtilitiesSrvCommand.class.getName());

    /**
     * Instance Data
     */
    //DBDatabaseAccess interface.
    private DBDatabaseAccessInterface m_db;
   
    /**
     * Gets all of the VLANS (both name and IDs) from every node 
     * on the DB.  Each VLAN returned will be unique by name
     * and ID.  This function returns the results through
     * a {@link GetAllVLANsWithUniqueIDAndNameEvent}.
     * 
     * @param client The VLANUtilitiesEventHandler that will get notified
     * once results of VLAN information is available.
     * 
     * @throws ServerException if any error occurs while getting client data.
     */
    public void getAllVLANsWithUniqueIDAndName(
        VLANUtilitiesEventHandler client)
        throws ServerException
    {
        GetAllVLANsWithUniqueIDAndNameEvent returnData = 
            new GetAllVLANsWithUniqueIDAndNameEvent();
        
        //Create an arrayList for all unique VLAN descriptors.  This list
        //will hold all VLANs with unique ID/name combinations.
        ArrayList vlanDescriptors = new ArrayList();
        
        //Get all nodes from the DB...checks each node for configured
        //VLNAS.
        Vector vNodes = getDB().getAllNodeInfos();
        if(vNodes != null)
        {
            Iterator iNodes = vNodes.iterator();
            while(iNodes.hasNext())
            {
                // Each element is cast to DRNodeInfo, so the DB vector must hold only node infos.
                DRNodeInfo nodeInfo = (DRNodeInfo)iNodes.next();
                Vector vConfiguredVLANs = nodeInfo.getConfiguredVLANs();
                if(vConfiguredVLANs != null)
                {
                    Iterator iConfiguredVLANs = vConfiguredVLANs.iterator();
                    while(iConfiguredVLANs.hasNext())
                    {
                        DRVLANConfiguration configuredVLAN = (DRVLANConfiguration)iConfiguredVLANs.next();
                        VLANDescriptor vlanDescr = new VLANDescriptor(configuredVLAN.getDot1QVLANID(),configuredVLAN.getVLANName());
                        //Only add the VLAN to the list if it is unique....
                        if(vlanDescriptors.contains(vlanDescr) == false)
                        {
                            vlanDescriptors.add(vlanDescr);
                        }
                    }
                }
            }
            
            //Sort the VLANs before returning them to the client.
            Collections.sort(vlanDescriptors);
            
            //Now add the VLANs to the return data...
            Iterator iVlanDescriptors = vlanDescriptors.iterator();
            while(iVlanDescriptors.hasNext())
            {
                returnData.addVLAN((VLANDescriptor)iVlanDescriptors.next());
            }
            
       }
        
        //Return the results to the client (will be done on the callback handler queue)
        returnResultsToClient(returnData,client);
        
        return;
    }
    
    /**
     * This method finds all unique VLAN IDs.  The results are returned
     * through a {@link GetAllUniqueVLANIDsEvent} event.
     * 
     * @param client The {@link VLANUtilitiesEventHandler} that will
     * get the results notification.
     * 
     * @throws ServerException If anything goes wrong.
     */
    public void getAllUniqueVLANIDs(
        VLANUtilitiesEventHandler client)
        throws ServerException
    {
        GetAllUniqueVLANIDsEvent returnData = 
            new GetAllUniqueVLANIDsEvent();
        
        //Create an HashMap for all unique VLAN IDs.  This map will 
        //have a key that is a {@link DRDot1QVLANID} and a value
        //that is an ArrayList.Each value in the ArrayList is a
        //{@link VLANDescriptor}.
        HashMap vlanIDToVLANDescriptorMap = new HashMap();
        
        //Get all nodes from the DB...checks each node for configured
        //VLNAS.
        Vector vNodes = getDB().getAllNodeInfos();
        if(vNodes != null)
        {
            Iterator iNodes = vNodes.iterator();
            while(iNodes.hasNext())
            {
                DRNodeInfo nodeInfo = (DRNodeInfo)iNodes.next();
                Vector vConfiguredVLANs = nodeInfo.getConfiguredVLANs();
                if(vConfiguredVLANs != null)
                {
                    Iterator iConfiguredVLANs = vConfiguredVLANs.iterator();
                    while(iConfiguredVLANs.hasNext())
                    {
                        DRVLANConfiguration configuredVLAN = (DRVLANConfiguration)iConfiguredVLANs.next();
                        DRDot1QVLANID vlanID = configuredVLAN.getDot1QVLANID();
                        VLANDescriptor vlanDescr = new VLANDescriptor(vlanID,configuredVLAN.getVLANName());
                        // Grouping relies on DRDot1QVLANID being usable as a map key. Each ID maps
                        // to the distinct descriptors seen for it across all nodes.
                        ArrayList vlansWithThisID = (ArrayList)vlanIDToVLANDescriptorMap.get(vlanID);
                        
                        if(vlansWithThisID == null)
                        {
                            vlansWithThisID = new ArrayList();
                            vlanIDToVLANDescriptorMap.put(vlanID, vlansWithThisID);
                        }
                        
                        //If this descriptor is already in the list, don't add it.
                        if(vlansWithThisID.contains(vlanDescr) == false)
                        {
                            vlansWithThisID.add(vlanDescr);
                        }                       
                    }
                }
            }
        }
        
        // The map is set even when no nodes were returned, so the client always gets an event,
        // possibly with an empty map.
        returnData.setVLANIDToVLANDecriptorMap(vlanIDToVLANDescriptorMap);
        
        //Return the results to the client (will be done on the callback handler queue)
        returnResultsToClient(returnData,client);

        return;
    }
    
    public void getAllVLANInfo(boolean sortVlans, VLANUtilitiesEventHandler client) {
    	DRVLAN[] vlans = getDB().getAllVLANs();
    	GetAllVLANsWithMembersEvent returnData = new GetAllVLANsWithMembersEvent();
    	// Status for setVlanInfoAvailable: 2 when the DB returns at least one VLAN. Otherwise
    	// checkForDefaultVLAN gives 1 if some node still has configured VLANs, else 0.
    	int vlanInformation = 2; // kept when VLANs were found
    	
    	if ((vlans != null) && (vlans.length!=0)) {
    		// create a vlanMember for each vlan in the nodes
    		for(int i = 0; i < vlans.length; i++) { // add vlan nodes to the array
    			addVlanToReturnData(returnData, vlans, i);
    		}
    		if (sortVlans) {
    			// Sorting happens only after all members are added, so the already-added checks
    			// above see insertion order.
    			returnData.setVlansWithMembers(VLANMembers.sortVLANs(returnData.getVlansWithMembers()));
    		}
    	} else { // check for default vlans
    		vlanInformation = checkForDefaultVLAN();
    	}
    	
		// Set up return data and return results
		returnData.setVlanInfoAvailable(vlanInformation);
		returnResultsToClient(returnData, client);    	
    }
    
	private void addVlanToReturnData(GetAllVLANsWithMembersEvent returnData, DRVLAN[] vlans, int i) {
		if (vlans[i] != null) {
			String vlanName;
			// A new options handler is built for each VLAN added, and the same handler is used for
			// both the merge test and member filtering.
			OptionsVlanHandler filter = getVlanOptionsHandler();
			// When several VLANs share this ID under the current filter, only the first one met is
			// added and the rest return early. The event therefore holds one entry per ID, under a
			// display name shared by all of them.
			if(VLANUtilities.doeVLANRequireMergeUnderFilter(vlans[i].getDot1QVLANID(), vlans, filter)) {
				// check to see if the vlanID has already been added
				if (vlanIDAlreadyAdded(vlans[i], returnData.getVlansWithMembers())) {
					return;
				}
				// Create one display name shared by all VLANs with this ID.
				vlanName = determineDisplayNameofNonUniqueVLANIds(vlans[i], vlans);
			} else {
				vlanName = vlans[i].getNameWithID();
			}
			returnData.addVlanMember(vlanName, VLANUtilities.getFilteredVLANMembers(vlans[i], vlans, filter), vlans[i].getDot1QVLANID());
		}
	}

	private int checkForDefaultVLAN() {
		// 0 means no node has configured VLANs and 1 means at least one has. The loop stops at the
		// first such node.
		int vlanInformation = 0; // default
		Vector nodes = getDB().getAllNodeInfos();
		if (nodes == null) {
			return vlanInformation;
		}
		
		// Need to traverse thru the nodes and check to see if they have any configured VLANS
		for (Iterator iNodes = nodes.iterator(); iNodes.hasNext();) {
			// The node vector is iterated only when the DB returned one.
			DRNodeInfo node = (DRNodeInfo)iNodes.next();
			Vector vlansConfigured = node.getConfiguredVLANs();
			if (vlansConfigured != null && vlansConfigured.size() > 0) {
				vlanInformation = 1;
				break;
			}
		}
		
		return vlanInformation;
	}
	
	private boolean vlanIDAlreadyAdded(DRVLAN currentVlan, ArrayList vlansAdded) {
		for (int vlanCount=0; vlanCount < vlansAdded.size(); vlanCount++) {
			// IDs are compared by int value, so equal IDs from different DRVLAN objects match.
			if (((VLANMembers)vlansAdded.get(vlanCount)).getDot1QVlanId().intValue() == currentVlan.getDot1QVLANID().intValue()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Determines the display name of a VLAN whose ID is shared by other VLANs.  If all VLANs with
	 * this ID have the same name, the name with the ID is used; otherwise "ID=" followed by the ID.
	 * @param currentVlan  The vlan to be named
	 * @param vlans All the VLANs from all the nodes, used to compare against
	 * @return The VLAN name as derived from the above description
	 */
	private String determineDisplayNameofNonUniqueVLANIds(DRVLAN currentVlan, DRVLAN[] vlans) {
		String displayName = currentVlan.getName();
		boolean allNamesEqual = true;
		
		// Check to see if all names match
		for (int vlanCount = 0; vlanCount < vlans.length; vlanCount++) {
			// IDs are compared by int value, and the loop also meets currentVlan itself, which
			// always matches. For example, three VLANs with ID 10 named "Sales", "Sales" and "Eng"
			// give "ID=10", while three named "Sales" give the name with its ID.
			if (vlans[vlanCount].getDot1QVLANID().intValue() == currentVlan.getDot1QVLANID().intValue()) {
				if (!(vlans[vlanCount].getName().equals(displayName))) {
					allNamesEqual = false; // reset flag
					break; // break out of for loop
				}
			}
		}
		if (allNamesEqual == false) {
			displayName = "ID=" + Integer.toString(currentVlan.getDot1QVLANID().intValue());
		} else {
			displayName = currentVlan.getNameWithID();
		}

		return displayName;
	}
    /**
     * Given a list of ports, this function determines if they are connected
     * to VLAN aware devices (switches or phones) or not.  Only ports that
     * have a link are reported.  If the item to which the port connects is null,
     * false will be returned for that connection.
     * 
     * @param ports
     * @param client
     * @throws ServerException
     */
    public void isPortConnectedToAVLANAwareDevice(
        DRPortID[] ports,
        VLANUtilitiesEventHandler client)
            throws ServerException
    {
        IsPortConnectedToVLANAwareDeviceEvent returnData =
            new IsPortConnectedToVLANAwareDeviceEvent();

        // Null ports are treated as an empty list, and the client still gets an event.
        int numPorts = ((ports != null) ? ports.length : 0);
        for (int i = 0; i < numPorts; i++) {
            //Check to see if this port is connected to a switch...
            DRLinkID linkID = getDB().getLinkOfPort(ports[i]);
            // A port without a link gets no entry in the event at all.
            if (linkID != null) {
                //We need to get the link information from the DB...
                DRLinkInfo linkInfo = getDB().getLink(linkID);

                //Determine the map item at the other end of the link.
                DRMapItemInfo mapItemAtOtherEndOfLink =
                    getMapItemAtOtherEndOfLink(ports[i], linkInfo);
                // A null map item, such as a port on neither end of the link, yields false because
                // instanceof fails on null.
                returnData.setPortConnectedToVLANAwareDevice(
                    ports[i],
                    isVLANAwareDevice(mapItemAtOtherEndOfLink));
            }
        }

        //Return the results to the client (will be done on the callback handler queue)
        returnResultsToClient(returnData, client);
    }

    /**
     * Helper function to find the map item at the other
     * end of a link from a given port.
     * @param portID The port in question
     * @param linkInfo The link in question (from DB)
     * @return The node on the other end (or null if the port is not connected
     * to the link or the portID data is corrupted in the link.)
     */
    private DRMapItemInfo getMapItemAtOtherEndOfLink(
        DRPortID portID,
        DRLinkInfo linkInfo)
    {
        DRMapItemInfo mapItemAtOtherEndOfLink = null;
        DRPortID port1ID = linkInfo.getConnection1().getPortID();
        DRPortID port2ID = linkInfo.getConnection2().getPortID();

        // Connection 1 is tested first. Null is returned when the port is on neither end of the
        // link.
        if (port1ID != null && port1ID.equals(portID)) {
            mapItemAtOtherEndOfLink =
                getDB().getMapItem(linkInfo.getConnection2().getMapItemID());
        } else if (port2ID != null && port2ID.equals(portID)) {
            mapItemAtOtherEndOfLink =
                getDB().getMapItem(linkInfo.getConnection1().getMapItemID());
        }

        return mapItemAtOtherEndOfLink;
    }
    
    /**
     * Helper function to determine if a mapItem in question is a VLAN
     * aware device or not.
     * @param mapItemInfo The map item in question of type {@link DRMapItemInfo}
     * @return true if the map item in question is VLAN aware and false
     * otherwise.
     */
    private boolean isVLANAwareDevice(DRMapItemInfo mapItemInfo)
    {
        boolean isVLANAwareDevice = false;
        // instanceof is false for null and for map items that are not nodes, so both count as not
        // VLAN aware.
        if(mapItemInfo instanceof DRNodeInfo)
        {
        	DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
        	
        	// Determine if the device is a switch
            if(VLANUtilities.isASwitch((DRMapItemID)nodeInfo.getId()))
            {
            	isVLANAwareDevice = true;
            }
            // Determine if the node is a phone (IP or analog)
            else if(nodeInfo.isPhoneRelated())
            {
            	isVLANAwareDevice = true;
            }
        }
        
        return isVLANAwareDevice;
    }
    
    /**
     * This method returns the current untagged VLAN on each of a list of ports.  The results are
     * returned a {@link GetCurrentUntaggedVLANOfPortEvent} event.
     * 
     * @param ports The list of ports whose current untagged VLANs need to be determined (on
     * the physical switch).
     * @param client The client to be notified when the results are available.
     * 
     * @throws ServerException If anything goes wrong.
     */
    public void getCurrentUntaggedVLANOfPort( DRPortID[] ports, VLANUtilitiesEventHandler client ) throws ServerException {
        GetCurrentUntaggedVLANOfPortEvent returnData = new GetCurrentUntaggedVLANOfPortEvent();

        // Traverse through the ports determining the current untagged VLAN for the port.
        int numPorts = ((ports != null) ? ports.length : 0);
        // There is one slot per port, in the same order as ports, so the event pairs ports and
        // VLANs by index. Null ports give a zero-length array.
        VLANDescriptor[] untaggedVLANs = new VLANDescriptor[numPorts];

        for (int port = 0; port < numPorts; port++) {
            // Traverse the VLANs of the device looking for one in which the port is untagged.
        	Vector vlansConfiguredOnDevice = getDB().getNodeOfPort(ports[port]).getConfiguredVLANs();
            if (vlansConfiguredOnDevice != null) {
				for (Iterator iVLANs = vlansConfiguredOnDevice.iterator(); iVLANs.hasNext();) {
					DRVLANConfiguration vlan = (DRVLANConfiguration) iVLANs.next();
					// The loop does not stop on a match. If several VLANs on the node list the
					// port as untagged, the last one in the node's list wins, and a port with no
					// match keeps a null entry.
					if (vlan.isMemberPort(ports[port]) && vlan.isPortUntagged(ports[port])) {
						untaggedVLANs[port] = new VLANDescriptor(vlan.getDot1QVLANID(), vlan.getVLANName());
                    }
                }
            }
        }

        returnData.setUntaggedVLANOfPort(ports, untaggedVLANs);

        // Return the results to the client (will be done on the callback handler queue)
        returnResultsToClient(returnData, client);
    }
    
    /**
     * This method determines which devices (if any) may lose connectivity
     * based on it's untagged VLAN being changed.  
     * 
     * @param ports The list of ports whose untagged VLAN is about the be changed.
     * @param client The client to be notified once the results are available.
     * 
     * @throws ServerException If anything goes wrong.
     */
    public void getDevicesThatContactMayBeLostWithByChangingUntaggedVLAN(
        DRPortID[] ports,
        VLANUtilitiesEventHandler client)
            throws ServerException {
        GetLossOfContactDevicesEvent returnData =
            new GetLossOfContactDevicesEvent();

        //Traverse through the ports looking for ports that may cause
        //loss of connectivity to devices if their untagged VLAN is changed.
        int numPorts = ((ports != null) ? ports.length : 0);
        // The slots pair with ports by index. A port without a link keeps a null entry.
        DRMapItemInfo[] itemsThatContactMayBeLostWith =
            new DRMapItemInfo[numPorts];

        for (int i = 0; i < numPorts; i++) {
            DRLinkID linkID = getDB().getLinkOfPort(ports[i]);
            if (linkID != null) {
                // A port on neither end of the link, or with missing port data, keeps a null
                // entry.
                itemsThatContactMayBeLostWith[i] =
                    getMapItemAtOtherEndOfLink(ports[i], getDB().getLink(linkID));
            }
        }

        returnData.setDevicesThatContactMayBeLostWith(
            ports,
            itemsThatContactMayBeLostWith);

        //Return the results to the client (will be done on the callback handler queue)
        returnResultsToClient(returnData, client);
    }
    
    /**
     * Gets all VLAN names and IDs.  The VLANs are sorted only if sortVlans is set.
     * The VLAN names and IDs will be returned via the {@link GetAllVLANNamesAndIDsEvent}
     * return event.
     * 
     * @param sortVlans Whether the VLANs are to be sorted.
     * @param client The client to be notified when the results are available.
     * 
     * @throws ServerException If something goes wrong.
     */
    public void getAllVLANNamesAndIDs(
        boolean sortVlans,
        VLANUtilitiesEventHandler client)
        throws ServerException
    {
        //Get the VLAN data from the DB.
        DRVLAN[] vlans = getDB().getAllVLANs();
        // The event carries the filter options that addVlanToReturnData reads below to decide on
        // unique-only display.
        GetAllVLANNamesAndIDsEvent returnData = new GetAllVLANNamesAndIDsEvent(getVlanOptionsHandler());
    	int vlanInformation = 2; // kept when VLANs were found
           	
        if(vlans != null && vlans.length != 0)
        {
            //Now add all VLANs to the return data (and filter them if necessary).
            for(int i = 0 ; i < vlans.length ; i++)
            {
                addVlanToReturnData(returnData, vlans, i);
            }   
        	if (sortVlans) {
        		// Sorting happens after every VLAN is added, so the already-added checks run on
        		// insertion order.
        		returnData.sortVLANs();
        	}
        } else { // check for default vlans
        	vlanInformation = checkForDefaultVLAN();
        }
        
		// Set up return data and return results
		returnData.setVlanInfoAvailable(vlanInformation);
		returnResultsToClient(returnData, client);    	
    }
    
    /**
     * Determine if a device supports VLANs or not.  The results are returned in the 
     * {@link DoesDeviceSupportVLANsEvent}.
     * 
     * @param devices The devices in question.
     * @param client The client to be notified once the results are available.
     * 
     * @throws ServerException If something goes wrong.
     */
    public void doesDeviceSupportVLANs(
        DRNodeID[] devices,
        VLANUtilitiesEventHandler client)
        throws ServerException
    {
        DoesDeviceSupportVLANsEvent returnData = new DoesDeviceSupportVLANsEvent();
        
        // A null array still sends an empty event to the client.
        if(devices != null)
        {
            for (int i = 0; i < devices.length; i++)
            {
                // Only switches count here. Phone-related nodes, which isVLANAwareDevice accepts,
                // are reported as not supporting VLANs.
                returnData.setDeviceSupportsVLANs(devices[i],
                    VLANUtilities.isASwitch(devices[i]));
            }
        }
        
        //Send the results back to the client
        returnResultsToClient(returnData,client);
    }
    
    /**
     * Helper function to add one VLAN to the list of VLAN names and IDs
     * @param returnData The event into which the information is to be stored
     * @param vlans All VLANs of all nodes
     * @param i The index of the VLAN to add
     */
    private void addVlanToReturnData(GetAllVLANNamesAndIDsEvent returnData, DRVLAN[] vlans, int i)
    {
        if(vlans[i] != null) {
            DRDot1QVLANID vlanID = vlans[i].getDot1QVLANID();
            
            //Add the VLAN to the return data if we do not have to filter multiple
            //VLANs with the same ID.
            if(returnData.getVlanFilterOptions() != null && returnData.getVlanFilterOptions().m_vlanDisplayUniqueOnly)  {   //is unique?
                // With unique-only display, a VLAN whose ID occurs once is added under its own
                // name with its map ID. A shared ID is added once, under the merged name, with a
                // null map ID because it spans several VLANs.
                if(VLANUtilities.isVlanIDUnique(vlanID, vlans)) {
                    returnData.addVLANNameAndIDs(vlans[i].getNameWithID(), vlanID, vlans[i].getMapId());
                } else { //It was not unique.  Check to see if it has already been added...
                	if (!returnData.vlanIDAlreadyAdded(vlanID)) { //check to see if vlan has been added
                		// Create one display name shared by all VLANs with this ID.
						String vlanName = determineDisplayNameofNonUniqueVLANIds(vlans[i], vlans);
                		returnData.addVLANNameAndIDs(vlanName, vlanID, null);
                	}
                }
            } else { //We are returning VLANs with duplicate IDs.
            	// Without the unique-only option every VLAN is added, so the same ID may appear
            	// several times.
            	returnData.addVLANNameAndIDs(vlans[i].getNameWithID(), vlanID, vlans[i].getMapId());
            }            
        }
    }
    
    /**
     * Returns the result back to the client interface via a callback
     * event object.
     * 
     * @param resultsToReturnToClient The results of the DB call.
     * @param client The client to be notified of the results.
     */
    private void returnResultsToClient(
        ServerEvent resultsToReturnToClient,
        VLANUtilitiesEventHandler client)
    {
        // The callback command is tied to this command's queue m_queue together with the event and
        // client.
        ClientCallbackCommand callbackCommand = new ClientCallbackCommand(resultsToReturnToClient, client, m_queue);
        callbackCommand.execute();
    }
        
    /**
     * Gets a reference to the DBDatabaseAccess component factory.
     * 
     * @return The reference to the DBDatabaseAccess component factory.
     */
    private DBDatabaseAccessInterface getDB()
    {
        if(m_db == null)
        {
            // The database component is looked up on first use and then cached. A null lookup
            // result is not kept, so the lookup runs again on the next call.
            m_db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);
        }
        
        return m_db;
    }
    
	/**
	 * Retrieves Vlan Options Handler (for determining display and filtering of VLANs)
	 * Each function or operation may use these actions to determine what data is 
	 * retrieved (unique ID, all options, both may be taken into account)
	 * @return The Configuration (options) of the VLANOptions Handler
	 */
	private OptionsVlanHandler getVlanOptionsHandler() {
		// Nothing is cached; every call constructs a new handler.
		return new OptionsVlanHandler();
	}
    
    /**
     * This class is used to notify the client of events on a
     * different worked thread than the one through which the
     * receipt of the callback event was done. The event will be 
     * given to the client in the calling thread's context.
     */
    private static class ClientCallbackCommand
        extends CMCommand
    {
        /**
         * Instance data
         */
        private ServerEvent               m_resultsToReturnToClient;
        /**
         * The handler that receives the event when this command runs.
         */
        private VLANUtilitiesEventHandler m_client;
        
        /**
         * Constructor.
         * 
         * @param resultsToReturnToClient The results to return to the client.
         */
        public ClientCallbackCommand(
            ServerEvent resultsToReturnToClient,
            VLANUtilitiesEventHandler client,
            CMCommandQueue queue)
        {            
            //Call the super class to connect to the queue.
            super(queue);
            
            //Save a reference to the results.
            m_resultsToReturnToClient = resultsToReturnToClient;
            m_client = client;
        }
        
        /**
         * Executes the work to interface with the client.
         */
        public void runCommand()
        {
            //Invoke the callback to the client of the result set.
            try
            {
                // A ServerException from the client is logged at FATAL and dropped, and the result
                // is not sent again. Other exceptions are not caught here.
                m_client.handleServerEvent(m_resultsToReturnToClient);
            }
            catch(ServerException e)
            {
            	if (s_logger.isEnabledFor(Level.FATAL)) {
            		s_logger.log(Level.FATAL,"Failed to send server event to client.",e);
            	}
            }
        }     
    }
}
