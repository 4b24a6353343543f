package com.calvavex.wsd.tns.server.models.sizing.njack200;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTIfMauLinkState;
import com.calvavex.wsd.tns.server.models.sizing.networklogin.NMNetworkLoginSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.RADIUSSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEDuplexMode;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing for the njack200: one stack holding unit 1, whose ports come from the ifDescr rows of the
 * main poll.
 */
public class NMnjack200Sizing
    extends NMSizingElement
    implements NMnjack200SizingConsts
{
    /**
     * The total number of ethernet ports on the switch.
     */
	 
    int m_totalPorts;
 
    int m_deviceType;
    
	private static final String IFDESCR_PORTS		= "Port";
	private static final String IFDESCR_LANPORT		= "LAN";
	private static final int LANPORT_TABLE_INDEX	= 2;
	/**
	 * The LAN interface is always modelled as port 5, and every per-port getter maps port 5 to a
	 * fixed early table row instead of the usual offset.
	 */
	private static final int LANPORT_PORT_INDEX		= 5;
	private static final int NETWORK_PORT_INDEX		= 1;
	 
    
    /**
     * @see NMSizingElement#createMainPollReq
     */
    protected NWRequest createMainPollReq()
    {
        NWRequest req = createRequest();

        // Set request type
        req.setMode(NWRequest.GET_REQUEST);

        // add attributes to table request
        req.addAttribute(IF_SPEED, -1, TABLE_INDEX, null, 0);
        
        req.addAttribute(IF_MAU_TYPE, -1, TABLE_INDEX,
                         null, 0);
       
        req.addAttribute(IF_PORT_ADMIN_STATUS, -1, TABLE_INDEX,
                         null, 0);

        req.addAttribute(IF_PHYS_ADDRESS, -1, TABLE_INDEX, null, 0);
        
        req.addAttribute(IF_OPER_STATUS, -1, TABLE_INDEX, null, 0);

        req.addAttribute(IF_DESCRIPTOR, -1, TABLE_INDEX, null, 0);
    
		// Also request the ifIndex table
		req.addAttribute(IF_INDEX, -1, TABLE_INDEX, null, 0);

		// Now add attributes to regular request
		req.addAttribute(PART_NUMBER, -1, TABLE_INDEX, "", 0);

		req.addAttribute(SERIAL_NUMBER, -1, TABLE_INDEX, "", 0);

		// Query for the aging timeout
        req.addAttribute(AGING_TIMEOUT, 0, TABLE_INDEX, null, 0);
    
		// Software/hardware version
		req.addAttribute(SW_VERSION, 0, TABLE_INDEX, null, 0);
		req.addAttribute(HW_VERSION, 0, TABLE_INDEX, null, 0);

        // attributes for radius
        RADIUSSizing.addRADIUSAttributesToRequest(req);
        // attribute for network login
        NMNetworkLoginSizing.addNetworkLoginAttributes(req);

        // Temporary attributes for translating link state
        DTIfMauLinkState linkState = new DTIfMauLinkState();
        // With null arguments, this only adds the attributes that the link-state translation reads
        // later.
        linkState.translateToMIB(req, null, null);

        // Make sure we remove all zero indexes for attributes that are table requests
        req.setRemoveZeroTableIndex();

        return req;
    }


    /**
     * @see NMSizingElement#mainPollResponse
     */
    protected void mainPollResponse(NWRequest req, ResizeCBData info)
    {
        NWValueInfo valInfo = new NWValueInfo();
        String index = "";
        // Reset so that a repeated poll does not add to the previous count; every ifDescr row is
        // counted, not only those starting with "Port".
        m_totalPorts = 0;
        while(req.nextGoodValue(IF_DESCRIPTOR, 0, index, valInfo))
        {
            index = valInfo.getIndex();
            m_totalPorts ++;
        }
      
        super.mainPollResponse(req, info);
    }

    /**
     * Builds the node model of the given sizing object.
     *
     * @param req A request object that has had its main poll executed on it
     */
    protected void buildNodeModel(NWRequest req)
    {
		NMDeviceBuilder stackNode = addStackToNodeModel();
		NMDeviceBuilder unitNode = null;

		DRUnitInfo unitInfo = null;
		DRPortInfo portInfo = null;
	
		String reqIndex;
		unitInfo = createUnitInfo(1,
						MODULE_INDEX,
						req);

		// Add a new unit node
		unitNode = addUnitToStack(stackNode, unitInfo);

		NWValueInfo valInfo = new NWValueInfo();
		int ifIndex;
		String index = "";
		DRMacAddress macAddress;
		boolean doneMACAddressSet = false;
		int portIndex = 0;
		
		// Only the first good serial number row is used, trimmed.
		if(req.nextGoodValue(SERIAL_NUMBER, 0, index, valInfo))
		unitInfo.setStackUnitSerialNumber(valInfo.getValue().trim());

		// Restart the walk at the first ifDescr row.
		index = "";

		// Loop through all the ifDescriptors to find all the ports
		while (req.nextGoodValue(IF_DESCRIPTOR, 0, index, valInfo))
		{
			index = valInfo.getIndex();
			String ifDescrValue = valInfo.getValue();
		
			if (ifDescrValue.startsWith(IFDESCR_PORTS))
			{
				// Ports are numbered 1, 2, 3... in ifDescr order, not by ifIndex; for example, the
				// third "Port" row becomes port 3 with index "1.3".
				portIndex++;
			
				reqIndex = "1." + portIndex;

				portInfo = createPortInfo(1, portIndex, reqIndex, req);
		
				addPortToUnit(unitNode, portInfo);

				// Fill radius/network login attributes
				NMNetworkLoginSizing.setNetworkLoginInfo(req, portInfo);
				
			}
			// A "LAN" row always becomes port 5 at "1.5", however many "Port" rows came before it,
			// and gets no network-login info.
			if (ifDescrValue.startsWith(IFDESCR_LANPORT))
			{
				reqIndex = MODULE_INDEX + "." + LANPORT_PORT_INDEX;

				portInfo = createPortInfo(1, LANPORT_PORT_INDEX, reqIndex, req);
		
				addPortToUnit(unitNode, portInfo);
			}
			// The unit MAC always comes from ifIndex 1, not from the current row; the lookup is
			// retried on each row until it succeeds, and if it never does the unit gets no MAC.
			if (!doneMACAddressSet)
			{
				// Try to get the first MAC Address
				ifIndex = 1;
	    		
				if(getValueFromCache(req, IF_PHYS_ADDRESS, String.valueOf(ifIndex), valInfo))
				{
					macAddress = new DRMacAddress();
					macAddress.setValue(valInfo.getValue());
					// Set the mac address of the unit
					unitInfo.setMacAddress(macAddress);
					doneMACAddressSet = true;
				}	
			}
		}

		// set capabilities
		NMNetworkLoginSizing.setCapabilities(m_nodeInfo, req);
	}
                     

    /**
     * @see NMSizingElement#extractRADIUSInformation
     */
    protected DRRADIUSInfo extractRADIUSInformation(NWRequest req)
    {
        return RADIUSSizing.extractRADIUSInformation(req);
    }

    
    /**
     * Get the unit agent version from a request.
     *
     * @param unit The unit to get the agent version for
     * @param index The index where the unit begins
     * @param data The polled data
     */
    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        String version = null;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		// Takes the first good row; unit and index are ignored, and "" is returned when nothing is
		// found.
		if(req.nextGoodValue(SW_VERSION, 0, "", valInfo))
		{
			version = valInfo.getValue();
		}
		return (version == null) ? "" : version;
    }

    /**
     * Get the unit hardware version from a request.
     *
     * @param unit The unit to get the hardware version for
     * @param index The index where the unit begins
     * @param data The polled data
     */
    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        String version = null;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		if(req.nextGoodValue(HW_VERSION, 0, "", valInfo))
		{
			version = valInfo.getValue();
		}
		return (version == null) ? "" : version;
    }

    /**
     * Get the ifIndex of the port from the ifAdminStatus table indices.
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
        NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest)data;
        String value = "";
        String reqIndex = "";
		int ifIndex = 0;
		int portCount = 0;

		// Counts ifAdminStatus rows: port n is row n+2 (port 1 is the third row), and port 5 is
		// row 2 because that test is reached first. The row's index, not its value, becomes the
		// ifIndex; 0 is returned when no row matches.
		while (req.nextValue(IF_PORT_ADMIN_STATUS, 0, reqIndex,
								valInfo))
        {
			portCount++;
			value = valInfo.getIndex();
			reqIndex = valInfo.getIndex();

			if (((value != null) && (portCount == (port + 2)))
				|| ((port == 5) && (portCount == 2)))
			{
				// Throws NumberFormatException if the row index is not a plain integer.
				ifIndex = Integer.valueOf(value).intValue();
				break;
			}
		}

        return ifIndex;
    }

    /**
     * Get egress speed of speed of a port.
     */
    protected long getPortEgressSpeed(int unit, int port, String index,
			Object data)
    {
        NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest)data;
        String value = "";
        String reqIndex = "";
		// 10000000 bps is used when no row matches.
		long speed = 10000000;
		int portCount = 0;
 

        while (req.nextValue(IF_SPEED, 0, reqIndex, valInfo))
        {
			portCount++;
			value = valInfo.getValue();
			reqIndex = valInfo.getIndex();

			// Same row mapping as getPortIfIndex: port n is row n+2, and port 5 is row 2.
			if (((value != null) && (portCount == (port + 2))) || 
							((port == 5) && (portCount == 2)))
			{
				speed = Long.valueOf(value).longValue();
				break;
			}
		}

		// Adjust the speed for LAN ports when no positive speed was found
		speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));

		DEPortSpeed portSpeed = new DEPortSpeed();
		return DEPortSpeed.getDRPortSpeed(speed);
    }

    /**
     * Get duplex mode of a port.
     */
    protected int getDuplexMode(int unit, int port, String index, Object data)
    {
        String value = "";
        NWRequest req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
		int portCount = 0;
		String reqIndex = "";
		
		while (req.nextValue(IF_MAU_TYPE, 0, reqIndex, valInfo))
        {
            portCount++;
			value = valInfo.getValue();
			reqIndex = valInfo.getIndex();

			// The MAU table is offset by one less than the other port tables: port n is row n+1,
			// and port 5 is row 1. If nothing matches, the last row read (or "") is used.
			if (((value != null) && (portCount == (port + 1))) || 
						((port == 5) && (portCount == 1)))
			{
				break;
			}
        }

		DEDuplexMode duplexMode = new DEDuplexMode();
		return duplexMode.getDuplexMode(2, value);
    }

    /**
     * Get the media of a port.
     */
    protected int getPortMedia(int unit, int port, String index, Object data)
    {
		// Media is always reported as 0.
		int mediaType = 0;

		return mediaType;
    }

    /**
     * Get whether the specified port is enabled by the administrator.
     *
     * @param unit The unit the port belongs to
     * @param port The port on the unit
     * @param index The index the port is located at in the MIB
     * @param data The polled data
     *
     * @return true if the port is enabled, false if it is disabled
     */
    protected boolean isPortEnabled(int unit, int port, String index, Object data)
    {
		NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest)data;
        String status = "";
		int portCount = 0;
		String reqIndex = "";

		while (req.nextValue(IF_PORT_ADMIN_STATUS, 0, reqIndex,
								valInfo))
        {
			portCount++;
			status = valInfo.getValue();
			reqIndex = valInfo.getIndex();

			// If no row matches, the status of the last row read decides; an empty table gives ""
			// and so disabled.
			if (((status != null) && portCount == (port + 2)) ||
				( ( port == 5) && (portCount == 2)))
			{
				break;
			}
		}

        return status.equals(PORT_ADMIN_ENABLED);
    }

    /**
     * Get whether the specified port has a link present.
     *
     * @param unit The unit the port belongs to
     * @param port The port on the unit
     * @param index The index the port is located at in the MIB
     * @param data The polled data
     *
     * @return true if a link is present, false otherwise
     */
    protected boolean isPortLinkPresent(int unit, int port, String index,
								Object data)
    {
        NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest)data;
        String linkStatus = "0";
		int portCount = 0;
		String reqIndex = "";

		// The initial "0" makes an empty table report no link. This compares against "up", not
		// LINK_PRESENT.
		while (req.nextValue(IF_OPER_STATUS, 0, reqIndex, valInfo))	
        {
            portCount++;
			linkStatus = valInfo.getValue();
			reqIndex = valInfo.getIndex();

			if (((linkStatus != null) && (portCount == (port + 2)))
						||
				((port == 5) && (portCount == 2)))
			{
				break;
			}
        }

        return linkStatus.equals("up");
    }
	
    /**
     * Sets the address mapping aging timeout value.  Should only return
     * and do nothing if the aging timeout information is specific on a per
     * vlan basis, so that this information is lost.
     *
     * @param req The completed request object
     */
    protected void setAddressAgingTimeout(NWRequest req)
    {
        NWValueInfo valInfo = new NWValueInfo();
    
        // Read as a scalar at index "0"; a missing or non-integer value leaves the timeout at -1.
        if (req.getValue(AGING_TIMEOUT, 0, "0", valInfo))
        {
            try 
            {
                m_addressAgingTimeout = Integer.valueOf(valInfo.getValue()).intValue();
            }
            catch(Exception e)
            {
                // default of -1
                m_addressAgingTimeout = -1;
            }
        }
      
        else
        {
            // default of -1
            m_addressAgingTimeout = -1;
        }
    }
	
	// Sets the unit's mac address from the ifPhysAddress of the given port.

	protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo)
    {
            int ifIndex = portInfo.getIfIndex();
	    
            NWValueInfo valInfo = new NWValueInfo();

		// Uses the port's own ifIndex; if it is not cached, the unit MAC is left unchanged.
		if(getValueFromCache(req, IF_PHYS_ADDRESS, String.valueOf(ifIndex), valInfo))
		{
                DRMacAddress macAddress = new DRMacAddress();
                macAddress.setValue(valInfo.getValue());
                // Set the mac address of the unit
                unitInfo.setMacAddress(macAddress);
            }	
    }							

    /**
     * Specifies the part number identification key.
     *
     * @return The key to use for part number lookup into the device defs
     */
    protected String getUnitPartNumberPropertyKey(int unit)
    {
        // Part number, unit type and agent version are all looked up by the same sysObjectID key.
        return m_nodeInfo.getSysObjectID();
    }

    /**
     * Specifies the part number of the unit.
     *
     * @return The part number of the unit.
     */
    protected String getUnitPartNumber(int unit, String index, Object data)
    {
	    String partNumber = null;
		NWRequest req = (NWRequest)data;

		String tableIndex = "";
		NWValueInfo value = new NWValueInfo();

		if(req.nextGoodValue(PART_NUMBER, 0, tableIndex, value))
		{
			partNumber = value.getValue().trim();
		}
		// Falls back to the superclass only when no good row exists; a row that trims to "" is
		// returned as "".
		if(partNumber == null)
		{
			partNumber = super.getUnitPartNumber(unit, index, data);
		}
		return partNumber;
    }
    
    /**
     * Specifies the unit type identification key.
     *
     * @return The key to use for unit type lookup into the device defs
     */
    protected String getUnitTypePropertyKey(int unit)
    {
        return m_nodeInfo.getSysObjectID();
    }

    /**
     * Specifies the agent version identification key.
     *
     * @return The key to use for agent version lookup into the device defs
     */
    protected String getAgentVersionPropertyKey(int unit)
    {
        return m_nodeInfo.getSysObjectID();
    }
}
