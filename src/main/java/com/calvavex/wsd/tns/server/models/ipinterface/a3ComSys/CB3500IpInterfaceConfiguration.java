package com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import org.apache.log4j.Level;

/**
 * 
 * This class deals with the IpInterfaceConfiguration of VLANs 
 * in CB 3500. This class overrides the methods sendGetIndexRequest, 
 * sendCreateTableRowRequest and getIfIndex which are defined
 * in the super class. This class communicates with the node through mib 
 * a3ComSysIpInterfaceTable for getting and adding new ip interfaces. 
 * 
 */
public class CB3500IpInterfaceConfiguration extends A3ComSysIpInterfaceConfiguration
{
	
	// this variable is used for storing VLAN_IF_INDEX for ip-unnumbered type VLAN
	private int m_vlanIfIndex = -1;
		
	/**
	 * Constructor 
	 *
	 */
	public CB3500IpInterfaceConfiguration()
	{
	    // With false, the index read is sent without setRemoveZeroTableIndex.
	    super(false);
	}

    /**
     * Put together the request for retrieval of the current index table
     * content (to find the next available index) and the VLAN identifiers,
     * and send this request to the node. The node will call
     * handleGetIndexResponse back with the results.
     */	
	protected void sendGetIndexRequest()
    {
		// The superclass handleGetIndexResponse is private and cannot be overridden, so this
		// method is what routes the response to this class's handler. VLAN_ID is fetched in the
		// same request so one response gives both the next row index and the VLAN if index.
		NWRequest req = createRequest();
		req.addAttribute(
                INTERFACE_STATUS,        
                -1,
                TABLE_INDEX,            
                null,                    
                0);
		req.addAttribute(
                VLAN_ID,        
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
		getDataAsync(req, snmpResponseHandler, null);              
	}

    /**
     * Check whether the request for the current index table has worked.
     * If this is the case, determine the next free index and the VLAN if
     * index, and send the create-and-go request for the new table row.
     * @param  response  The response from the node
     */
    private void handleGetIndexResponse(NWSnmpEvent response)
	{
        NWRequest req = response.getRequest();
        NWValueInfo valInfo = new NWValueInfo();		        
		if( ! req.getRequestContainsAnyError() )
        {
            
            // extract the index from response and increment it by 1
            extractAndSetNextIndex(req, valInfo);            
            
            //for ip-unnumbered type VLAN we need to pass primary port to 
            //the mib.
            m_vlanIfIndex = extractVlanIfIndex(req,valInfo);
            
            //sending request to create table row
            m_indexCount = 0;
            // CB 3500 goes straight to create-and-go. m_vlanIfIndex is -1 when no VLAN matched,
            // and that value is then written as the if index.
            sendCreateAndGoRowRequest();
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
     * Any create-row call takes the create-and-go path instead of create-and-wait.
     */
    protected void sendCreateTableRowRequest()
	{
		NWRequest req = createRequest();
		sendCreateAndGoRowRequest(req);		
	}
    
    protected int getIfIndex()
	{
        // Set in handleGetIndexResponse; it is -1 before then or when no VLAN matched.
        return m_vlanIfIndex;
	}    	
	
}
