package com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMCreateIPInterfaceData;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationElement;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationEvent;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class implements 3Com's proprietary a3ComSysIpInterface
 * mib for adding IpInterfaces.
 */
public abstract class A3ComSysIpInterfaceConfiguration extends NMIPInterfaceConfigurationElement
implements IpInterfaceConfigurationConsts
{
    protected NMConfigurationEventInterface m_client;
	protected CMCommandQueue m_responseThread;
	protected NMCreateIPInterfaceData m_IpInterfaceToBeCreated;
	/**
	 * First part of every row index. extractAndSetNextIndex sets it from the table, and it
	 * advances once per create-and-wait row, so rows created in one run get consecutive values.
	 */
	protected int m_nextIndex = 0;
	protected Vector m_indices = new Vector();
	
	// Switch4005 returns index starting from zero
	protected boolean m_removeZeroBasedIndex;	
	protected static Logger s_logger = 
		Logger.getLogger(A3ComSysIpInterfaceConfiguration.class.getName());	
	// this variable is used for sending create row request for multiple ip interfaces
	protected int m_indexCount = 0;	
	// this variable is used for holding current index of the interface which is added
	protected StringBuffer m_currentIndex = null;	
	
	/**
	 * Constructor 
	 *
	 */
	public A3ComSysIpInterfaceConfiguration()
	{
	    m_removeZeroBasedIndex = false;
	}
	
	/**
	 * Constructor 
	 *
	 */
	
	public A3ComSysIpInterfaceConfiguration(boolean removeZeroBasedIndex)
	{
	    m_removeZeroBasedIndex = removeZeroBasedIndex;
	}

    /**
     * All NMConfigurationElement implementations know about this method. It can be viewed
     * as the start method for the object that the automatic configurator starts. The 
     * client object reference implements the NMConfigurationEventInterface to be called
     * back once the configurator is done. 
     * @param ipInterfaceData
     * @param client 
     * @param responseThread
     */
    public void createIPInterface(
    		NMCreateIPInterfaceData ipInterfaceData,
            NMConfigurationEventInterface client,
            CMCommandQueue responseThread)
	{   
        // Every later step reads these fields, so an instance handles one creation at a time. A
        // second call overwrites the data of the first.
        m_IpInterfaceToBeCreated = ipInterfaceData;
        m_client = client;
        m_responseThread = responseThread;
        sendGetIndexRequest();
     }

    /**
     * Put together the request for retrieval of the current index table
     * content (to find the next available index) and send this request 
     * to the node. The node will call handleGetIndexResponse back with the
     * results.
     */	
	protected void sendGetIndexRequest()
    {
		NWRequest req = createRequest();
		req.addAttribute(
                INTERFACE_STATUS,        
                -1,
                TABLE_INDEX,            
                null,                    
                0);
		NWSnmpEventInterface snmpResponseHandler =
		    new NWSnmpEventInterface()
            {
		        public void handleSnmpEvent(NWSnmpEvent response)
                {
		            handleGetIndexResponse(response);
                }
            };
        
        // check whether to remove zero based table index
		if(m_removeZeroBasedIndex)
		{
		    // Only this index read carries the flag; the create and set requests never set it.
		    req.setRemoveZeroTableIndex();     			
		} 
		getDataAsync(req, snmpResponseHandler, null);  
	}

    /**
     * Check whether the request for the current index table has worked.
     * If this is the case, determine the next free index and send the
     * request for creating a new table row using that index.
     * @param  response  The response from the node
     */
    private void handleGetIndexResponse(NWSnmpEvent response)
	{
        NWRequest req = response.getRequest();
        NWValueInfo valInfo = new NWValueInfo();
		if( ! req.getRequestContainsAnyError() )
        {
            
            /*
             * extract the index from response and increment it by 1
             */
            extractAndSetNextIndex(req, valInfo);            
            //sending request to create table row
            m_indexCount = 0;
            // Start at the first interface. Each step is sent only after the previous response
            // came back without error.
            sendCreateTableRowRequest();
        }
        else
        {
            s_logger.log(
                    Level.ERROR,
                    new StringBuffer()
                    .append("Failed to create a new Ip Interface ")
                    .append(m_IpInterfaceToBeCreated.toString())
                    .append(" \n  ")
                    .append(m_nodeInfo.getName())
                    .append(" error code = ")
                    .append(getFirstErrorInResponse(req))
                    .toString());
            // Any failed step ends the chain with the node's error code. Rows already activated
            // for earlier interfaces are not removed here.
            performClientCallback(getErrorCodeFromResponse(req));
        }
    }	
	
	/**
	 * This method creates a table row for ip interface configuration consisting of
	 * ip address and subnet mask.
	 *  
	 */
	protected void sendCreateTableRowRequest()
	{
	    NWRequest req = createRequest();
		NMCreateIPInterfaceData.IPInterface[] ipInterfaces = 
			m_IpInterfaceToBeCreated.getIPInterfaces();
		
		// The row index is nextIndex.ipAddress.subnetMask, for example 5.10.1.1.1.255.255.255.0.
		// It is kept in m_currentIndex so the index, type and status steps address the same row.
		// The interface array needs at least one entry.
		m_currentIndex = new StringBuffer();
		m_currentIndex.append(Integer.toString(m_nextIndex))
			.append(".").append(ipInterfaces[m_indexCount].getIpAddress().toString())
			.append(".").append(ipInterfaces[m_indexCount].getSubnetMask().toString());
		NWObjectID rowIndex = new NWObjectID(m_currentIndex.toString());	
		NWInteger rowStatus = new NWInteger();
		// CREATE_AND_WAIT leaves the row inactive while its columns are set.
		// sendSetRowActiveRequest activates it last.
		rowStatus.setInt(CREATE_AND_WAIT);		
		//adding rowStatus to request object
		req.addAttribute(INTERFACE_STATUS,
				         0,
				         rowIndex,
				         rowStatus,
				         0);
		    
		// This advances as soon as the request is built, so the next interface gets a new index.
		// m_currentIndex still holds the current row for the following steps.
		m_nextIndex++;
		NWSnmpEventInterface snmpResponseHandler =
		    new NWSnmpEventInterface()
            {
		        public void handleSnmpEvent(NWSnmpEvent response)
                {
		            handleCreateTableRowResponse(response);
                }
            };
		setDataAsync(req, snmpResponseHandler, null);
	}
	
	/**
	 * This method processes response for create table row request and sends
	 * set request for interface index if proper.
	 * @param response
	 */
	private void handleCreateTableRowResponse(NWSnmpEvent response)
	{
	    NWRequest req = response.getRequest();
	    if(!req.getRequestContainsAnyError())
	    {
	        //sending request for setting interface index
	       	sendSetIpInterfaceIndex();
	    }
	    else
	    {
		    s_logger.log(
		            Level.ERROR,
		            new StringBuffer()
					.append("Failed to create a new Ip Interface ")
					.append(m_IpInterfaceToBeCreated.toString())
					.append(" \n  ")
					.append(m_nodeInfo.getName())
					.append(" error code = ")
					.append(getFirstErrorInResponse(req))
					.toString());
	        performClientCallback(getErrorCodeFromResponse(req));		    
	    }
	}
	
	/**
	 * This method creates a set request for interface Index.
	 *
	 */
	private void sendSetIpInterfaceIndex()
	{
        NWRequest req = createRequest();
	    NWObjectID rowIndex = new NWObjectID(m_currentIndex.toString());
		NWInteger vlanID = new NWInteger();
		// The value comes from getIfIndex, which subclasses override.
		vlanID.setInt(getIfIndex());

		//adding index 
		req.addAttribute(INTERFACE_INDEX,
				         0,
				         rowIndex,
				         vlanID,
				         0);
		NWSnmpEventInterface snmpResponseHandler =
		    new NWSnmpEventInterface()
            {
		        public void handleSnmpEvent(NWSnmpEvent response)
                {
		            handleSetIpInterfaceIndexResponse(response);
                }
            };
		setDataAsync(req, snmpResponseHandler, null);
	}
	
	/**
	 * This method processes response for setIpInterfaceIndex and sends
	 * setIpInterfaceType request to the node.
	 * @param response
	 */
	private void handleSetIpInterfaceIndexResponse(NWSnmpEvent response)
	{
	    NWRequest req = response.getRequest();
	    if(!req.getRequestContainsAnyError())
	    {
	        //sending request for set interface type
	        sendSetIpInterfaceType();
	    }
	    else
	    {
		    s_logger.log(
		            Level.ERROR,
		            new StringBuffer()
					.append("Failed to create a new Ip Interface ")
					.append(m_IpInterfaceToBeCreated.toString())
					.append(" \n  ")
					.append(m_nodeInfo.getName())
					.append(" error code = ")
					.append(getFirstErrorInResponse(req))
					.toString());
	        performClientCallback(getErrorCodeFromResponse(req));		    		    
	    }
	}
	
	/**
	 * This method sends setRequest for ipInterfaceType. 
	 *
	 */
	private void sendSetIpInterfaceType()
	{
		NWRequest req = createRequest();
		NMCreateIPInterfaceData.IPInterface[] ipInterfaces = 
			m_IpInterfaceToBeCreated.getIPInterfaces();
		NWObjectID rowIndex = new NWObjectID(m_currentIndex.toString());	
        // Each row is marked PRIMARY or SECONDARY from its own entry in the interface list.
        if(!ipInterfaces[m_indexCount].isPrimary())
        {
			NWInteger type = new NWInteger();
			type.setInt(SECONDARY);
			req.addAttribute(INTERFACE_ADDR_TYPE,
					         0,
					         rowIndex,
					         type,
					         0);
        }
		else
		{
	        NWInteger type = new NWInteger();
			type.setInt(PRIMARY);
			req.addAttribute(INTERFACE_ADDR_TYPE,
					         0,
					         rowIndex,
					         type,
					         0);
		}
        NWSnmpEventInterface snmpResponseHandler =
		    new NWSnmpEventInterface()
            {
		        public void handleSnmpEvent(NWSnmpEvent response)
                {
		            handleSetIPInterfaceTypeResponse(response);
                }
            };
		setDataAsync(req, snmpResponseHandler, null);
	}
	
	/**
	 * This method process the response for set Interface Type 
	 * and whether it is successful or not.
	 * @param response
	 */
	private void handleSetIPInterfaceTypeResponse(NWSnmpEvent response)
	{
	    NWRequest req = response.getRequest();
	    if(!req.getRequestContainsAnyError())
	    {
	        //sending request for set row active
	        sendSetRowActiveRequest();
	    }
	    else
	    {
		    s_logger.log(
		            Level.ERROR,
		            new StringBuffer()
					.append("Failed to create a new Ip Interface ")
					.append(m_IpInterfaceToBeCreated.toString())
					.append(" \n  ")
					.append(m_nodeInfo.getName())
					.append(" error code = ")
					.append(getFirstErrorInResponse(req))
					.toString());
	        performClientCallback(getErrorCodeFromResponse(req));			    
	    }
	}
	
	/** 
	 * This method sends the request for set row active.
	 */
	protected void sendSetRowActiveRequest()
	{
	    NWRequest req = createRequest();
		NWObjectID rowIndex = new NWObjectID(m_currentIndex.toString());
		NWInteger rowStatus = new NWInteger();
		rowStatus.setInt(ACTIVE);
		//adding rowStatus to request object
	    req.addAttribute(
	            INTERFACE_STATUS,
	            0,
	            rowIndex,
	            rowStatus,
	            0);
		
		NWSnmpEventInterface snmpResponseHandler =
		    new NWSnmpEventInterface()
            {
		        public void handleSnmpEvent(NWSnmpEvent response)
                {
		            handleSetInterfaceStatus(response);
                }
            };
		setDataAsync(req, snmpResponseHandler, null);
	}
	
	/*
	 * response for set row active request. 
	 */
	private void handleSetInterfaceStatus(NWSnmpEvent response)
	{
	    NWRequest req = response.getRequest();
	    if(!req.getRequestContainsAnyError())
	    {
            // Move to the next interface only after this row is active. The success callback fires
            // once, after the last one.
            m_indexCount++;
            if(m_indexCount < m_IpInterfaceToBeCreated.getIPInterfaces().length)
            {
                sendCreateTableRowRequest();
            }
            else
            {
                //Successfully added IpInterface
                performClientCallback();
            }
	        
	    }
	    else
	    {
		    s_logger.log(
		            Level.ERROR,
		            new StringBuffer()
					.append("Failed to create a new Ip Interface ")
					.append(m_IpInterfaceToBeCreated.toString())
					.append(" \n  ")
					.append(m_nodeInfo.getName())
					.append(" error code = ")
					.append(getFirstErrorInResponse(req))
					.toString());
	        performClientCallback(getErrorCodeFromResponse(req));			    		    
	    }
	}
	
	/**
	 * This method creates a create-and-go row request using the index retrieved 
	 */
	protected void sendCreateAndGoRowRequest()
	{
	    NWRequest req = createRequest();
	    sendCreateAndGoRowRequest(req);
	}
	
	/**
	 * This method adds a create-and-go row to the given request using the
	 * index retrieved and sends it
	 */
	protected void sendCreateAndGoRowRequest(NWRequest req)
	{
		// CREATE_AND_GO creates and activates the row in one set, so the if index column goes in
		// the same request as the status. This path writes no address type and does not advance
		// m_nextIndex.
		NMCreateIPInterfaceData.IPInterface[] ipInterfaces = 
			m_IpInterfaceToBeCreated.getIPInterfaces();
		m_currentIndex = new StringBuffer();
		m_currentIndex.append(Integer.toString(m_nextIndex))
			.append(".").append(ipInterfaces[m_indexCount].getIpAddress().toString())
			.append(".").append(ipInterfaces[m_indexCount].getSubnetMask().toString());
		NWObjectID rowIndex = new NWObjectID(m_currentIndex.toString());
	    NWInteger vlanIfIndex = new NWInteger();
	    vlanIfIndex.setInt(getIfIndex());
	    //adding if index to request object
	    req.addAttribute(INTERFACE_INDEX,
	                     0,
	                     rowIndex,
	                     vlanIfIndex,
	                     0);
	    
	    NWInteger rowStatus = new NWInteger();
	    rowStatus.setInt(CREATE_AND_GO);
	    //adding rowStatus to request object
	    req.addAttribute(INTERFACE_STATUS,
	            0,
	            rowIndex,
	            rowStatus,
	            0);
	    NWSnmpEventInterface snmpResponseHandler =
		    new NWSnmpEventInterface()
            {
		        public void handleSnmpEvent(NWSnmpEvent response)
                {
		            handleCreateAndGoRowResponse(response);
                }
            };
		setDataAsync(req, snmpResponseHandler, null);
	}
	

	
	/**
	 * This method processes the response for create and go row request
	 * @param response
	 */
	protected void handleCreateAndGoRowResponse(NWSnmpEvent response)
	{
	    NWRequest req = response.getRequest();	    		
		if(!req.getRequestContainsAnyError())
		{
		    //Successfully added IpInterface
		    performClientCallback();
		}
		else
		{
		    s_logger.log(
		            Level.ERROR,
		            new StringBuffer()
					.append("Failed to create a new Ip Interface for S4007")
					.append(m_IpInterfaceToBeCreated.toString())
					.append(" \n  ")
					.append(m_nodeInfo.getName())
					.append(" error code = ")
					.append(getFirstErrorInResponse(req))
					.toString());
		    performClientCallback(getErrorCodeFromResponse(req));		    
		}		
	}

    /**
	 * This method takes the request and valInfo objects and sets the next
	 * index value for creating the table. It increments the highest value of
	 * index of existing table in order to add new entry.
	 * @param req
	 * @param valInfo
	 */
	protected void extractAndSetNextIndex(NWRequest req,NWValueInfo valInfo)
	{
		// The result is the highest first index part plus one. Rows 1.x and 4.x give 5, and an
		// empty table gives 1. Indices without a dot are ignored.
		m_nextIndex = 0;
		String ind = "";
		int intIndex;
		while(req.nextGoodValue(INTERFACE_STATUS, 0, ind, valInfo))
		{
			String rowIndex =  valInfo.getIndex();
            if(rowIndex.indexOf(".") != -1)
            {
	            intIndex =  Integer.parseInt(rowIndex.substring(0, rowIndex.indexOf(".")));
				if(intIndex > m_nextIndex)
					m_nextIndex = intIndex;            	
            }
			// The last index seen is the cursor for the next nextGoodValue call.
			ind = valInfo.getIndex();
		}
		//incrementing the index by 1 to add new entries
		m_nextIndex++;
	}
	
	/**
	 * Returns the if index whose VLAN identifier matches the VLAN of the
	 * interface to be created, or -1 if there is none.
	 */
	protected int extractVlanIfIndex(NWRequest req,NWValueInfo valInfo)
	{
		String ind = "";
		int vlanID;
		int ifIndex;
		// The VLAN_ID column is scanned from its start. The first row whose value equals the
		// wanted VLAN ID gives its row index as the if index.
		while(req.nextGoodValue(VLAN_ID, 0, ind, valInfo))
		{
			ind =  valInfo.getIndex();
            vlanID = Integer.parseInt(valInfo.getValue());	
            if(vlanID == m_IpInterfaceToBeCreated.getVlanID().intValue())
            {
                ifIndex = Integer.parseInt(ind);
                return ifIndex;
            }
		}
		return -1;
	}
	
    /**
     * This method performs the callback for event in Nodemanager
     */
	protected void performClientCallback()
	{
        // An event with no error set reports success to the client.
        NMIPInterfaceConfigurationEvent cbEvent =
            new NMIPInterfaceConfigurationEvent(
                    m_client,
                    m_responseThread);
        cbEvent.execute();
	}
	
	/**
	 * This method performs the callback for event in Nodemanager
	 */
	protected void performClientCallback(int error)
	{
        NMIPInterfaceConfigurationEvent cbEvent =
            new NMIPInterfaceConfigurationEvent(
                    m_client,
                    m_responseThread);
        // The error code from the failed response is passed to the client with the event.
        cbEvent.setConfigurationError(error);
        cbEvent.execute();
	}
	
	/**
	 * This method returns the vlanID of the interface to be created.
	 * Overridden by subclasses that use a different if index.
	 *
	 */
	protected int getIfIndex()
	{
        // By default the VLAN ID itself is written as the if index.
        return m_IpInterfaceToBeCreated.getVlanID().intValue();
	}		 	
	
}
