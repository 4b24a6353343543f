package com.calvavex.wsd.tns.server.models.sizing.switch3900;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.sizing.util.Proprietary3ComVLANSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

/**
<p>
NMSwitch3900Sizing is the class which is responsible to find out the size of the network element
</p>
@see NMSizingElement
@see NMSwitch3900SizingConsts
*/

public class NMSwitch3900Sizing extends NMSizingElement implements NMSwitch3900SizingConsts
{
   /**
    * Number of 10/100 ports, set to the reported port count minus 3 by createMainPollReq. With 27
    * ports it is 24: buildNodeModel adds ports 1 to 25 unconditionally and checks ports 26 and 27
    * for GBIC modules. It stays 0 until a count has been cached.
    */
   private int m_NumTen100Ports;

   /**
   <p>
   createIndexPollReq() is the method which is responsible to create the index poll request
   to collect the basic management information such as Port count.
   </p>
   @return NWRequest Returns the NWRequest
   @see NWRequest
   */
    protected NWRequest createIndexPollReq()
    {
        NWRequest req = createRequest();

        // Only the port count is polled first; createMainPollReq reads it back from the cache to
        // size the table requests.
        req.addAttribute(NUMBER_OF_PORTS, 0,DEVICE_INDEX, null, 0);
        
        return(req);
    }

    
    /**
    <p>
    createMainPollReq() is the method which is responsible to create the Main poll request
    to collect the needed information such as base information from the device
    </p>
    @return NWRequest Returns the NWRequest
    @see NWRequest
    */
    protected NWRequest createMainPollReq()
    {
    	NWRequest req = createRequest();

        int numPorts = 0;
        String tableIndex = DEVICE_INDEX;
        String cacheIndex = DEVICE_INDEX;
        NWValueInfo valInfo = new NWValueInfo();        
        
    	// If the count is not cached, numPorts stays 0, the tables are requested with count 0, and
    	// m_NumTen100Ports keeps its earlier value.
    	if (getValueFromCache(null, NUMBER_OF_PORTS, cacheIndex, valInfo) == true)
        {
            numPorts = Integer.valueOf(valInfo.getValue()).intValue();
            m_NumTen100Ports =  numPorts - 3;
        }

    	req.addAttribute(PORT_IFSPEED, numPorts, tableIndex, null, 0);
    	req.addAttribute(PORT_ADMIN_STATUS, numPorts, tableIndex, null, 0);
    	req.addAttribute(PORT_LINK_STATE, numPorts, tableIndex, null, 0);
    	req.addAttribute(PHYS_ADDRESS, numPorts, tableIndex, null, 0);
    	// Count -1 is used where the number of rows does not follow the port count; the trunk
    	// tables are walked later with nextGoodValue.
    	req.addAttribute(TRUNK_TCMP_MAC_STATE, -1, tableIndex, null, 0);
    	req.addAttribute(TRUNK_IF_STATUS, -1, tableIndex, null, 0);
    	req.addAttribute(VLAN_STATUS, -1, tableIndex, null, 0);
    	req.addAttribute(IF_STACK_STATUS, -1, tableIndex, null, 0);
    	req.addAttribute(AGING_TIMEOUT, 0, tableIndex, null, 0);
		req.addAttribute(SW_VERSION, 0, tableIndex, null, 0);
        req.addAttribute(HW_VERSION, 0, tableIndex, null, 0);
    	req.addAttribute(PORT_RES_STATE, -1, tableIndex, null, 0);  
    	req.addAttribute(UNIT_SERIAL_NUMBER, -1, tableIndex, null, 0);  

    	// Port types of the last two ports
    	req.addAttribute(PORT_TYPE, 0, String.valueOf(numPorts - 1), null, 0);
    	req.addAttribute(PORT_TYPE, 0, String.valueOf(numPorts), null, 0);
    	
        req.setMode(NWRequest.GET_REQUEST);
        
        // Add the Dimetrix Port Resilience translator to the request.
    	DTPortResState resilience = new DTPortResState();
    	resilience.translateToMIB(req, null, null);

        // Add the proprietary attributes for 3Com VLAN support
        Proprietary3ComVLANSizing.addVLANAttributesToSizingRequest(req);

        return(req);
    }
    
    /**
    <p>
    mainPollResponse() is the method which will receive the MainPollResponse from the device.
    </p>
    @param req NWRequest
    */
    protected void mainPollResponse(NWRequest req, NMSizingElement.ResizeCBData info)
    {
	    CacheFlush();
  	   
        // Translate the port resilience state from the response.
	    DTPortResState resilience = new DTPortResState();
	    // Reverses the translateToMIB added in createMainPollReq.
	    resilience.translateFromMIB(req, null, null);
	    
	    addMacsToNode(req, PHYS_ADDRESS);
	    
	    super.mainPollResponse(req, info);    	   
    }

	protected void buildNodeModel(NWRequest req)
	{
		NMDeviceBuilder node = addStackToNodeModel();

        // Only deal with unit 1
		DRUnitInfo unitInfo = createUnitInfo(1, MODULE_INDEX, req);
		// The index argument is not used; the serial number is read at the unit number, "1".
		String serialNumber = getUnitSerialNumber(1, "1", req);
        unitInfo.setStackUnitSerialNumber(serialNumber);
		node = addUnitToStack(node, unitInfo);


        // Problem with the AllMedia Switch 3900 sometimes the First port can be linked to the Uplink ports
        // but the 2nd ports cannot. It means all of them are the Ethernet ports.
        
		for (int j = 1; j <= m_NumTen100Ports +1; j++)
		{
			// 10/100BT ports are first
			DRPortInfo portInfo = createPortInfo(1, j, "1." + j, req);
			addPortToUnit(node, portInfo);
		}

		for (int j = m_NumTen100Ports +2; j <= m_NumTen100Ports+3; j++)
		{
			// Only ports with a GBIC module port type are added
			boolean isGBICModule = false;
			NWValueInfo valInfo = new NWValueInfo();
			// A port whose type is missing from the response is left out of the model.
			if (getValueFromRequest(req, PORT_TYPE, String.valueOf(j), valInfo) == true)
			{
				String portType = valInfo.getValue();

				if (portType.equals(SC_1000BASE_LX_SM) == true ||
					portType.equals(SC_1000BASE_LX_MM) == true ||
					portType.equals(SC_1000BASE_LX_SM_MM) == true ||
					portType.equals(SC_1000BASE_LX_10KM) == true ||
					portType.equals(SC_1000BASE_SX) == true)
				{
					isGBICModule = true;
				}
			}

			if (isGBICModule == true)
			{
				DRPortInfo portInfo = createPortInfo(1, j, "1." + j, req);
				addPortToUnit(node, portInfo);
			}
		}
    }    
	
	protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
    {
        // Needs the ports added by buildNodeModel, because it passes getAllPortsInfo().
        return Proprietary3ComVLANSizing.extractVLANInfoFromResponse(req, m_nodeInfo, getAllPortsInfo());
    }

    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        NWRequest req = ((NWRequest)data);
        String version = null;
        NWValueInfo info = new NWValueInfo();

        // get the firmware rev
        if (req.getValue(SW_VERSION, 0, DEVICE_INDEX, info))
            version = info.getValue();

        // A missing value is returned as an empty string, never null.
        if (version == null)
            version = "";

        return(version);
    }

    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        NWRequest req = (NWRequest)data;
        String version = null;
        NWValueInfo info = new NWValueInfo();
        
        // get the board rev
	if (req.getValue(HW_VERSION, 0, DEVICE_INDEX, info))
            version = info.getValue();

        if (version == null)
            version = "";

        return(version);	
    }

    protected String getUnitSerialNumber(int unit, String index, Object data)
    {
	NWRequest req = (NWRequest)data;
        // Read at the unit number as index, while the version getters use DEVICE_INDEX.
        String serialNumber = null;
        NWValueInfo info = new NWValueInfo();
        
        /* get the serial number Attribute */
	if (req.getValue(UNIT_SERIAL_NUMBER, 0, String.valueOf(unit), info))
            serialNumber = info.getValue();

        if (serialNumber == null)
            serialNumber = "";

        return(serialNumber);	
    }

    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
     	// Device has one unit, so ifIndexes map directly
        return(port);
    }

    protected int getPortIfType(int unit, int port, String index, Object data)
    {
    	// 62 is the standard ifType fastEther and 117 is gigabitEthernet. While m_NumTen100Ports
    	// is 0, every port reports 117.
    	int ifType = 62;
    	
    	if(port > m_NumTen100Ports)
    		ifType = 117;
    	
        return(ifType);
    } 
    
	protected long getPortEgressSpeed(int unit, int port, String index, Object data)
	{
		// 10 Mbit/s is used when ifSpeed is missing for this port.
		long speed =  10000000;
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();

		//	get the interface speed
		if (getValueFromRequest(req, PORT_IFSPEED, String.valueOf(port), valInfo) == true)
        {
	        speed = Long.valueOf(valInfo.getValue()).longValue();
        }
		// A speed that is not above zero goes through this helper together with the port's ifType.
		speed =  initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));
			    	   	
		DEPortSpeed deSpeed = new DEPortSpeed();
		return (deSpeed.getDRPortSpeed(speed));
		
	}

	protected int getDuplexMode(int unit, int port, String index, Object data)
	{
		// Every port gets 2; nothing is read from the device.
		int speed =  2;

	    return (speed);
	}

    
    protected int getPortResilienceMode(int unit, int port, String index, Object data)
    {
        NWRequest req = (NWRequest)data;
        int mode = 0;
        NWValueInfo valInfo = new NWValueInfo();
        
        // Get the current port resilience state for this port.
		if (getValueFromRequest(req, PORT_RES_STATE, "1."+index, valInfo) == true)
        {
            String modeString = valInfo.getValue();
		    
			if (modeString != null)
	        {
	        	mode = Integer.valueOf(modeString).intValue();
	        }
        }
        
		return (mode);
    }

    protected int getPortTrunkID(int unit, int port, String index, Object data)
    {
    	int trunkId = -1;
        NWRequest req = (NWRequest)data;
        String tableIndex = "";
        NWValueInfo valInfo = new NWValueInfo();

		// Row indexes read "trunkId.port", so "2.5" puts port 5 in trunk 2. The first matching row
		// wins, and -1 means the port is in no trunk.
		while (req.nextGoodValue(TRUNK_TCMP_MAC_STATE, 0, tableIndex, valInfo) == true)
 		{
			tableIndex = valInfo.getIndex();

			if (port == Integer.valueOf(tableIndex.substring(tableIndex.indexOf(".")+1)).intValue())
			{
				trunkId = Integer.valueOf(tableIndex.substring(0,tableIndex.indexOf(".")));
				break;
			}
	    }

        return(trunkId);

    }

    protected String getPortTrunkNumber(int unit, int port, String index, Object data)
    {
        String trunkNum = "Unknown";

    	int trunkId = getPortTrunkID(unit, port, index, data);

		if (trunkId != -1)
        {
			int tableDepth = 0;
            NWRequest req = (NWRequest)data;
            String tableIndex = "";
            NWValueInfo valInfo = new NWValueInfo();

			// The trunk number is the 1-based position of the trunk's row in this walk, not its
			// id: with rows 3, 7 and 9, trunk id 7 gives "2". It stays "Unknown" if the id is not
			// found.
			while (req.nextGoodValue(TRUNK_IF_STATUS, 0, tableIndex, valInfo) == true)
			{
				tableDepth++;
				tableIndex = valInfo.getIndex();
				
				if (Integer.valueOf(tableIndex).intValue() == trunkId)
				{
					trunkNum = Integer.toString(tableDepth);
					break;
				}
			}
       }

        return(trunkNum);

    }

    protected int getPortMedia(int unit, int port, String index, Object data)
    {
        int mediaType = 0;
        
    	// Media type 1 goes to every port above m_NumTen100Ports, 0 to the rest.
    	if(port > m_NumTen100Ports)
    		mediaType = 1;
        
        // Assume all ports have at least 10/100 media. However, we need to find out if
        // it has 1000 media also. 
    	
        return(mediaType);
    }
    
    protected boolean isPortEnabled(int unit, int port, String index, Object data)
    {
        NWRequest req = (NWRequest)data;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_ADMIN_STATUS, String.valueOf(port), valInfo) == true)
        {
            status = valInfo.getValue();
        }

        // Only the exact value "up" counts as enabled; a missing value gives "" and so false.
        return (status.equals(ADMIN_ENABLED));
    }

	/**
	 * isPortLinkPresent - This method returns true if the specified port has a link connection
	 *						present.
	 */
    protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
    {
        NWRequest req = ((NWRequest)data);
        String status = LINK_ABSENT;
        NWValueInfo valInfo = new NWValueInfo();

        if (getValueFromRequest(req, PORT_LINK_STATE, String.valueOf(port), valInfo) == true)
        {
            status = valInfo.getValue();
        }
    	
        // A missing or null status means no link; any value other than "inActive" means a link is
        // present.
        return((status != null) && (status.equals(LINK_ABSENT) == false));
    }    

    protected void setAddressAgingTimeout(NWRequest req)
    {
        NWValueInfo valInfo = new NWValueInfo();
    	
        if (req.getValue(AGING_TIMEOUT, 0, DEVICE_INDEX, valInfo) == true)
        {
            try
            {
        	m_addressAgingTimeout = Integer.valueOf(valInfo.getValue()).intValue();
            }
            catch(Exception e)
            {
                // -1 marks the timeout as unknown, both when it is missing and when it is not a
                // number.
                m_addressAgingTimeout = -1;
            }
        }
        else
        {
            m_addressAgingTimeout = -1;
        }
    }

    /**
        getUnitTypePropertyKey() returns the unit type key of the device, which is its SysOID
     */
    protected String getUnitTypePropertyKey(int unit)
    {
       // The unit argument is ignored; every unit uses the device sysObjectID, the same key as the
       // part number.
       return m_nodeInfo.getSysObjectID();
    }

    protected String getUnitPartNumberPropertyKey(int unit)
    {
        return m_nodeInfo.getSysObjectID();
    }
}
