/*
 * Builds the node model for a device with one unit and one port from a single poll.
 * createMainPollReq asks for interface-table values at ifIndex 2, unit-level version and serial
 * values at index "0", and the RADIUS attributes. mainPollResponse calls CacheFlush before passing
 * the reply to the superclass, and buildNodeModel then adds a stack, one unit and one port. The
 * getters below receive that same request as their data argument and read their values from it.
 * Where a value is missing, they fall back to a default, null or an empty string.
 */
package com.calvavex.wsd.tns.server.models.sizing.ap8200;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.RADIUSSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/*
Sizing model for the AP8200: a single unit with exactly one port.
*/

public class NMAP8200Sizing extends NMSizingElement implements NMAP8200SizingConsts
{
    // ***
    // Main polling request and response
    
    protected NWRequest createMainPollReq()
    {
        NWRequest req = createRequest();

        // Get attributes from the interface table

        req.addAttribute(PORT_IFSPEED,      0, PORT1_IF_INDEX_STRING, null, 0);
        // All four interface attributes use the fixed key "2", the same value getPortIfIndex
        // returns, so the port getters find them under that index.
        req.addAttribute(PORT_ADMIN_STATUS, 0, PORT1_IF_INDEX_STRING, null, 0);
        req.addAttribute(PORT_LINK_STATE,   0, PORT1_IF_INDEX_STRING, null, 0);      
        req.addAttribute(PHYS_ADDRESS,      0, PORT1_IF_INDEX_STRING, null, 0);    
        
        // Get SW revision, HW revision and serial number
        
        req.addAttribute(SW_VERSION,           0, TABLE_INDEX, null, 0);
        // Unit-wide values are requested at TABLE_INDEX "0", and getUnitSerialNumber and the
        // version getters read them back at that same index.
        req.addAttribute(HW_VERSION,           0, TABLE_INDEX, null, 0);
        req.addAttribute(UNIT_SERIAL_NUMBER,   0, TABLE_INDEX, null, 0);

        // get the RADIUS attributes

        RADIUSSizing.addRADIUSAttributesToRequest(req);

        req.setRemoveZeroTableIndex();
        return req;
    }
    
    // Ensures the cache is flushed before the new requests are processed.
    protected void mainPollResponse( NWRequest req, ResizeCBData info )
    {
        // The flush runs before the superclass processes the response, so the cache reads done
        // while building the model see only this reply's handling.
        CacheFlush();
        super.mainPollResponse( req, info );
    }
    
    // ***
    // Node model building
    
    protected void buildNodeModel(NWRequest req)
    {
        // Node/Stack creation
        
        NMDeviceBuilder stackNode = addStackToNodeModel();

        // Unit creation
        
        NMDeviceBuilder unitNode = null;
        DRUnitInfo unitInfo = null;
        
            // The unit number 1 and index "1" are fixed. The serial number is read separately and
            // stored on the unit info before the unit joins the stack.
            unitInfo = createUnitInfo(1, "1", req);
            unitInfo.setStackUnitSerialNumber(getUnitSerialNumber(1, "1", req));
            unitNode = addUnitToStack(stackNode, unitInfo);
        
        // It always has exactly one port - create & add to unit
        
        DRPortInfo portInfo = createPortInfo(1, 1, "1.1", req);
        // The port is added before the MAC step because setUnitMacAddress takes its ifIndex from
        // this port info.
        addPortToUnit(unitNode, portInfo);
     
        // Get MAC address for this unit
        
        if (unitInfo != null) 
            setUnitMacAddress(req, unitInfo, portInfo);
    }
        
	// Information required to configure RADIUS on the device

    protected DRRADIUSInfo extractRADIUSInformation(NWRequest req)
    {
        // Reads back the attributes that RADIUSSizing.addRADIUSAttributesToRequest added to the
        // main poll.
        return RADIUSSizing.extractRADIUSInformation(req);
    }
    
    // ***
    // Helpers methods for building node model
    
    
    // Returns the interface index of the single port.
	
	protected int getPortIfIndex(int unit, int port, String index, Object data)
	{
		return PORT1_IF_INDEX; 
	}
	
	// Return current interface speed
	// Note: one Interface table entry per port
	
	protected long getPortEgressSpeed(int unit, int port, String index, Object data)
	{
		// The speed stays at 10 Mbps when ifSpeed is absent. A reported "100000000", for example,
		// becomes 100000000 before the LAN-port adjustment.
		long speed = 10000000;       // assume 10Mbps by default
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, PORT_IFSPEED, Integer.toString(getPortIfIndex(unit, port, index, data)), valInfo))
			speed = Long.valueOf(valInfo.getValue()).longValue();

		// Give LAN ports without a positive speed a default speed
		
		speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, 
		                                                      getPortIfType(unit, port, index, data));

		// Converts the raw bits-per-second figure into the framework's port-speed value.
		return new DEPortSpeed().getDRPortSpeed(speed);
	}
	
	protected String getUnitSerialNumber(int unit, String index, Object data)
	{
		NWRequest        req = (NWRequest)data;
		String           serialNumber = null;
		NWValueInfo      valInfo = new NWValueInfo();
	
		if (req.getValue(UNIT_SERIAL_NUMBER, 0, TABLE_INDEX, valInfo))
		{
		    NWMibVar rawValue = valInfo.getRawValue();
		    // Octet-string values are rendered with toDisplayString; any other value type uses the
		    // plain string form.
		    if (rawValue instanceof NWOctetString)
		    {   
		        serialNumber = ((NWOctetString)rawValue).toDisplayString();
		    }
		    else
		    {
		        serialNumber = valInfo.getValue();
		    }
		}
		
		// A missing serial number yields an empty string, whereas the version getters return null
		// in that case.
		return serialNumber == null ? "" : serialNumber;
	}
	
	protected int getDuplexMode(int unit, int port, String index, Object data)
	{
		// The same duplex value is returned for every port, whatever the request holds.
		return 2;
	}
	
	protected int getPortMedia(int unit, int port, String index, Object data)
	{
		return 0; 
	}
  
	protected String getUnitAgentVersion(int unit, String index, Object data)
	{
		String version = null;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
			
		if (req.getValue(SW_VERSION, 0, TABLE_INDEX, valInfo))
		    version = valInfo.getValue();
		
		return version;
	}
	
	protected String getUnitHwVersion(int unit, String index, Object data)
	{
	    String version = null;
	    NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();

		if (req.getValue(HW_VERSION, 0, TABLE_INDEX, valInfo))
		    version = valInfo.getValue();
	
		return version;
	}
	
	protected String getUnitType(int unit, String index, Object data)
	{	    
	    String sysOID = m_nodeInfo.getSysObjectID();
	    // The unit type and the part number come from a property file chosen by the index and
	    // looked up by the device's sysObjectID, not from the poll.
	    return getPropertyValue(getPropertyFilePath(index), "UnitType", sysOID);
	}
    
	protected String getUnitPartNumber(int unit, String index, Object data)
	{	    
	    
	    String sysOID = m_nodeInfo.getSysObjectID();
	    return getPropertyValue(getPropertyFilePath(index), "PartNumber", sysOID);
        
	}
	
	protected boolean isPortEnabled(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest)data;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();

		if (getValueFromRequest(req, PORT_ADMIN_STATUS,
		    Integer.toString(getPortIfIndex(unit, port, index, data)), valInfo))
			status = valInfo.getValue();
			
		// Only an admin status of exactly "up" counts as enabled. A missing value leaves the empty
		// string, which yields false.
		return status.equals(ENABLED);
	}  

	protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
	{
	    NWRequest req = (NWRequest)data;
	    boolean bLinkPresent = false;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		
        // Unlike isPortEnabled, this reads the request directly rather than through
        // getValueFromRequest. The link counts as present only when the operational status is
        // "up".
        if (req.getValue(PORT_LINK_STATE, 0, Integer.toString(getPortIfIndex(unit, port, index, data)),
            valInfo))
        {
            status = valInfo.getValue();
            bLinkPresent = status.equals(ENABLED);
        }
            
		return bLinkPresent;   
	}  
	
    protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo)
 	{
 	    int ifIndex = portInfo.getIfIndex();
 	    
         /* varbinds from mainPoll  */
         NWValueInfo valInfo = new NWValueInfo();

     	// The MAC is taken from ifPhysAddress at the port's ifIndex (2 here) through the cache. If
     	// no value is found, the unit's MAC is left unchanged.
     	if (getValueFromCache(req, PHYS_ADDRESS, String.valueOf(ifIndex), valInfo))
     	{   
     	    // change string to DRMacAddress
     	    DRMacAddress macAddress = new DRMacAddress();
     	    macAddress.setValue(valInfo.getValue());
     	    unitInfo.setMacAddress(macAddress);
 	    }
 	}    
}
