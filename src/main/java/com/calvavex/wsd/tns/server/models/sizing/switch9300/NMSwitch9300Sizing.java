/*
 * Sizes a one-unit, thirteen-port switch into the node model from the values of a single GET
 * request. createMainPollReq lists per-port, table and scalar MIB objects and adds port resilience
 * and VLAN objects. mainPollResponse flushes the cache, translates resilience data and records MAC
 * addresses, then passes to the superclass's common handling. buildNodeModel builds one stack
 * holding one unit with ports 1 to NUM_PORTS, and the getters read their values back from that
 * request, passed in as the Object data argument. Port 13 gets its own fixed type, speed, duplex
 * and media values, and setAddressAgingTimeout stores into the inherited m_addressAgingTimeout.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch9300;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.sizing.util.Proprietary3ComVLANSizing;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

/**
 * Sizing class for the 3Com Switch 9300
 */
public class NMSwitch9300Sizing extends NMSizingElement implements NMSwitch9300SizingConsts
    {
    protected NWRequest createMainPollReq()
    	{
        NWRequest req = createRequest();
        // The second argument is 13 for the three per-port objects, equal to NUM_PORTS, -1 for the
        // table objects, and 0 for the aging time and version scalars; every attribute uses
        // DEVICE_INDEX.
        req.addAttribute(PORT_ADMIN_STATUS, 13, DEVICE_INDEX, null, 0);
        req.addAttribute(PORT_LINK_STATE, 13, DEVICE_INDEX, null, 0);
        req.addAttribute(PHYS_ADDRESS, 13, DEVICE_INDEX, null, 0);
        req.addAttribute(TRUNK_TCMP_MAC_STATE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(TRUNK_IF_STATUS, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(VLAN_STATUS, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(IF_STACK_STATUS, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(AGING_TIMEOUT, 0, DEVICE_INDEX, null, 0);
        req.addAttribute(SW_VERSION, 0, DEVICE_INDEX, null, 0);
        req.addAttribute(HW_VERSION, 0, DEVICE_INDEX, null, 0);
        req.addAttribute(PORT_RES_STATE, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(CHASSIS_SERIAL_NUMBER, -1, DEVICE_INDEX, null, 0);
        req.addAttribute(CHASSIS_PART_NUMBER, -1, DEVICE_INDEX, null, 0);

        req.setMode(NWRequest.GET_REQUEST);

       
        //add the port resilience attributes
        DTPortResState resilience = new DTPortResState();
        // The resilience and VLAN helpers add their objects after setMode, so they go into the
        // same GET request; DTPortResState reads them back in mainPollResponse.
        resilience.translateToMIB(req, null, null);
        
            //add all our VLAN Attributes
        Proprietary3ComVLANSizing.addVLANAttributesToSizingRequest(req);
        
        return req;
    	}

    protected void mainPollResponse(NWRequest req, ResizeCBData info)
    	{
        // The order is flush, resilience translation, MAC addresses from ifPhysAddress, then the
        // superclass, so the common handling runs after this switch's own data has been taken from
        // the response.
        CacheFlush();
                
        DTPortResState resilience = new DTPortResState();
        resilience.translateFromMIB(req, null, null);
        
        addMacsToNode(req, PHYS_ADDRESS);
        
        	//do the common stuff
        super.mainPollResponse(req, info);
    	}

    
    protected void buildNodeModel(NWRequest req)
    	{
    	// Builds unit 1 with MODULE_INDEX; the serial and part number lookups choose their row by
    	// the unit number, so MODULE_INDEX does not change which row is read.
    	NMDeviceBuilder node = addStackToNodeModel();
	        
    	DRUnitInfo unitInfo = createUnitInfo(1,MODULE_INDEX, req);
    
    	String serialNumber = getChassisSerialNumber(1, MODULE_INDEX,req);	    
    		//and put it into unitinfo
    	unitInfo.setStackUnitSerialNumber(serialNumber);	    	
	   					
    	String partNumber = getChassisPartNumber(1, MODULE_INDEX,req);	    	
    	unitInfo.setPartNumber( partNumber );	
	   
    	node = addUnitToStack(node, unitInfo);
	    	    	    	
    	for(int port = 1; port <= NUM_PORTS; port++)
        	{
        	// Port indices take the form unit.port, so port 5 gives "1.5".
        	String index = new StringBuffer().append(1).append(".").append(port).toString();
        	
        	DRPortInfo portInfo = createPortInfo(1, port, index, req);
			    
        	addPortToUnit(node, portInfo);
        	}
    	    	    	    	        	
    	
    	}	            	
	

    
    /**
     * obtain vlans that require sizing
     */
    protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
    	{
        //extract proprietary vlan entries from the switch mibs
        return Proprietary3ComVLANSizing.extractVLANInfoFromResponse(req, m_nodeInfo, getAllPortsInfo());
    	}
    
    
    
    protected String getUnitAgentVersion(int unit, String index, Object data)
    	{
    	NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();
        // Reads the single software revision at TABLE_INDEX, so every unit gets the same string; a
        // missing value gives the empty string.
        if(req.getValue(SW_VERSION, 0, TABLE_INDEX, valInfo))
            {
            version = valInfo.getValue();
            }
        return (version == null) ? "" : version;
    	}
    
    
    protected String getUnitHwVersion(int unit, String index, Object data)
    	{
    	NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo valInfo = new NWValueInfo();
        if(req.getValue(HW_VERSION, 0, TABLE_INDEX, valInfo))
            {
            version = valInfo.getValue();
            }
        return (version == null) ? "" : version;
    	}
    
    protected String getChassisSerialNumber(int unit, String index, Object data)
    	{
    	NWRequest req = (NWRequest)data;
    	String serialNumber = null;
        NWValueInfo valInfo = new NWValueInfo();
        // The row is the unit number as a string, so unit 1 reads row "1"; the index argument is
        // ignored and a missing value gives the empty string.
        if(req.getValue(CHASSIS_SERIAL_NUMBER, 0, String.valueOf(unit), valInfo))
            {
            serialNumber = valInfo.getValue();
            }
        return (serialNumber == null) ? "" : serialNumber;
    	}
    
    
    protected String getChassisPartNumber(int unit, String index, Object data)
		{
		NWRequest req = (NWRequest)data;
		String chassisPartNumber = null;
		NWValueInfo valInfo = new NWValueInfo();
		if(req.getValue(CHASSIS_PART_NUMBER, 0, String.valueOf(unit), valInfo))
			{
			chassisPartNumber = valInfo.getValue();
			}
		return (chassisPartNumber == null) ? "" : chassisPartNumber;
		}
    
        
    protected int getPortIfIndex(int unit, int port, String index, Object data)
		{
		// The interface index is the port number itself, so port 7 maps to 7.
		return port;
		}
	
	  protected int getPortIfType(int unit, int port, String index, Object data)
		{
		// Ports 1 to 12 report 117 and port 13 reports 6; the values are fixed, not read from the
		// device.
		int ifType = 117;

		if(port == 13)
			{
			ifType = 6;
			}
		return ifType;
		}
	
	  protected long getPortEgressSpeed(int unit, int port, String index, Object data)
		{
		// Fixed at 1,000,000,000 for ports 1 to 12 and 10,000,000 for port 13, one hundredth of
		// it.
		long speed = 1000000000;
	
		if(port == 13)
			{
			speed = 10000000;
			}
		return speed;
		}
  
  protected int getDuplexMode(int unit, int port, String index, Object data)
  	{
  	int mode = 1;

	if (port == 13)
		{
		mode = 2;
		}
	return mode;
  	}

 protected int getPortResilienceMode(int unit, int port, String index, Object data)
	{
	NWRequest req = (NWRequest)data;
	
	int mode = 0;
	NWValueInfo valInfo = new NWValueInfo();
	// The lookup key is "1." followed by the index argument; a missing or null value leaves mode
	// 0, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
	if (getValueFromRequest(req, PORT_RES_STATE, new StringBuffer().append(1).append(".").append(index).toString(), valInfo))
	  {
	  String modeString = valInfo.getValue();
	  if(modeString != null)
	    {
	    mode = Integer.valueOf(modeString);
	    }
	  }
	return mode;
	}

protected int getPortTrunkID(int unit, int port, String index, Object data)
	{
	int trunkId = -1;	
	  NWRequest req = (NWRequest)data;
         String tableIndex = "";
        NWValueInfo valInfo = new NWValueInfo();

	    // Walks the trunk MAC state table from the empty index; each index has the form
	    // trunk.port, and the first row whose part after the dot equals the port gives the trunk
	    // before the dot, so "2.7" for port 7 yields 2; no match leaves -1.
	    while(req.nextGoodValue(TRUNK_TCMP_MAC_STATE, 0, tableIndex, valInfo))
	      {
	      tableIndex = valInfo.getIndex();
	
	      if(port == Integer.valueOf(tableIndex.substring(tableIndex.indexOf(".") + 1)).intValue())
	        {
		trunkId = Integer.valueOf(tableIndex.substring(0, tableIndex.indexOf(".")));
		break;	
         	}
	     }

	return trunkId;
	}	

protected String getPortTrunkNumber(int unit, int port, String index, Object data)
	{
	String trunkNum = "Unknown";
	int tableDepth = 0;
	int trunkId = getPortTrunkID(unit, port, index, data);
	
	if(trunkId != -1)
		{
		NWRequest req = (NWRequest)data;
       		String tableIndex = "";
        	NWValueInfo valInfo = new NWValueInfo();

	    	// The trunk number is the 1-based position of trunkId among the rows walked: with rows
	    	// 3, 5 and 8 and trunkId 5 the result is "2"; a port in no trunk, or a trunk absent
	    	// from the table, stays "Unknown".
	    	while(req.nextGoodValue(TRUNK_IF_STATUS, 0, tableIndex, valInfo))
	      		{
	      		tableIndex = valInfo.getIndex();

			tableDepth++;
	
	      		if(Integer.valueOf(tableIndex).intValue() == trunkId)
	        		{
		        	trunkNum = Integer.toString(tableDepth);
				break;	
         			}
	     		}
	    }	 	
	
	return trunkNum;
	}	
        
  
  protected int getPortMedia(int unit, int port, String index, Object data)
  	{
	int mediatype = 1;

	if (port == 13)
		{
		mediatype = 0;
		}

  	return mediatype;
  	}

  protected boolean isPortEnabled(int unit, int port, String index, Object data)
  	{
  	NWRequest req = (NWRequest)data;
    String status = "";
    NWValueInfo valInfo = new NWValueInfo();
    // Looks up admin status by port number; without a value status stays empty, so the port counts
    // as disabled, and only "up" counts as enabled.
    if(getValueFromRequest(req, PORT_ADMIN_STATUS, String.valueOf(port), valInfo))
    	{
        status = valInfo.getValue();
        }
      return status.equals(ADMIN_ENABLED);
  	}
  
   protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
   	{
   	NWRequest req = (NWRequest)data;
    // Starting from LINK_ABSENT makes a missing value mean no link; null also means no link, and
    // any value other than "inActive" means a link is present.
    String status = LINK_ABSENT;
    NWValueInfo valInfo = new NWValueInfo();        	
    if(getValueFromRequest(req, PORT_LINK_STATE, String.valueOf(port), valInfo))
        {
        status = valInfo.getValue();
        }
    return(status !=null && !status.equals(LINK_ABSENT));
    	
   	}
  
  protected void setAddressAgingTimeout(NWRequest req)
        {
        NWValueInfo valInfo = new NWValueInfo();
        // Stores the parsed aging time, or -1 when the value is missing or Integer.valueOf cannot
        // parse it.
        if(req.getValue(AGING_TIMEOUT , 0, TABLE_INDEX, valInfo))
            {
            try
                {
                m_addressAgingTimeout = Integer.valueOf(valInfo.getValue());
                }
            catch(Exception e)
                {
                //value could not be parsed
                m_addressAgingTimeout = -1;
                }

            }
        else
            {
            //no value in the response
            m_addressAgingTimeout = -1;
            }
        }
	
    }
