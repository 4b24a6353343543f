package com.calvavex.wsd.tns.server.models.sizing.fms100;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * The extended class of NMSizingElement, that creates FMS100 specific poll request, parses FMS 100 responses thus building specific node model.
 */
public class NMFms100Sizing extends NMSizingElement implements NMFms100SizingConsts
{
	String m_unitType;
	
	/**
	 * Implementation of NodeModel building.
	 * Gets last good values from cache.
	 */
	protected void buildNodeModel(NWRequest pRequest)
	{
		NMDeviceBuilder pParent = null;
		NMDeviceBuilder pStack = null;
		String cardTypes = null;
		NWValueInfo valInfo = new NWValueInfo();
		int lastModule = 0;
		
		// get array of installed card types
		if (getValueFromCache(pRequest, CARD_TYPE, "1", valInfo)) {
			cardTypes = valInfo.getValue();
			
			// find last non-dead module
			for (int modIndex = 1; modIndex <= MAX_MODULES; modIndex++) {
				// Each module has a 3-character slot in cardTypes, and only the first two
				// characters are the card ID. For module 3, that is start 6 and end 8. Module 8
				// needs the string to be at least 23 characters long, or substring throws.
				int start = (modIndex - 1) * 3;
				int end = start + 2;
				String thisCard = cardTypes.substring(start, end);
				if (!thisCard.equals(MODULE_DEAD_ID)) {
					// This keeps the highest non-dead index. Dead modules below it are still
					// walked and added as units by the loop further down.
					lastModule = modIndex;
				}
			}
		}
		
		// if any modules were found, then add them to the stack
		if (lastModule != 0) {
			// lastModule is non-zero only when CARD_TYPE was read, so cardTypes is never null in
			// the loop below.
			pStack = addStackToNodeModel();
		}
		
		// step through the module list up to the maximum last good module
		for (int modIndex = 1; modIndex <= lastModule; modIndex++) {
			// determine the card type of this module
			int start = (modIndex - 1) * 3;
			int end = start + 2;
			String thisCard = cardTypes.substring(start, end);
			
			// for a management card, get the unit type from a fixed location
			if (thisCard.equals(MODULE_MANAGEMENT_ID)) {
				// m_unitType holds the type of the module being built. The version getters and the
				// property-key getters read it, so it must be set before createUnitInfo.
				m_unitType = MGMT_ID;
			}
			
			// otherwise, it's a media card - get its type from the unit object ID
			else if (getValueFromCache(pRequest, GROUP_ID, Integer.toString(modIndex), valInfo)) {
				m_unitType = valInfo.getValue();
			}
			
			else {
				// With no GROUP_ID, the type is null and the module is sized as a 12-port card.
				m_unitType = null;
			}
		
			// add the unit to the model
			DRUnitInfo ui = createUnitInfo(modIndex, Integer.toString(modIndex), pRequest);
			pParent = addUnitToStack(pStack, ui);
			
			// for all non-management card, add the port
			if (!thisCard.equals(MODULE_MANAGEMENT_ID)) {
				int maxPorts = FMS100_12PORT_MAX;
				if (TX24_ID.equals(m_unitType)) {
					maxPorts = FMS100_24PORT_MAX;
				}
				for (int portIndex = 1; portIndex <= maxPorts; portIndex++) {
					// the last port is the speed detect port; it is only added
					// when the device reports a connector type for it
					String reqIndex = "1" + "." + modIndex + "." + portIndex;
					// Only the last index is the speed detect port. A 12-port card always gets
					// ports 1 to 12, and port 13 only when its connector type is present, for
					// example at "1.3.13".
					if (portIndex >= maxPorts) {
						if (!pRequest.getValue(CONNECTOR_TYPE, 0, reqIndex, new NWValueInfo())) {
							continue;
						}
					}
					
					DRPortInfo pi = createPortInfo(modIndex, portIndex, reqIndex, pRequest);
					addPortToUnit(pParent, pi);
				}
			}
			else {
				// for management cards, we need an additional call to get the MAC address for the unit
				setUnitMacAddress(pRequest, ui, null);
			}
		}
	}
	
	/**
	 * Overrides a request creation interface. Creates a request for FMS100 device change poll.
	 */
	protected NWRequest createChangePollReq()
	{
		NWRequest req = createRequest();
		req.addAttribute(SYS_CHANGED, 0, "0", null, 0);
		return req;
	}
	
	/**
	 * Overrides a request creation interface. Creates a request for FMS100 device main poll.
	 */
	protected NWRequest createMainPollReq()
	{
		NWRequest req = createRequest();
		req.addAttribute(SW_VERSION, -1, "0", null, 0);
		req.addAttribute(HW_VERSION, -1, "0", null, 0);
		req.addAttribute(GROUP_ID, -1, "0", null, 0);
		req.addAttribute(ADMIN_STATUS, -1, "0", null, 0);
		req.addAttribute(LEARNING_STATUS, -1, "0", null, 0);
		req.addAttribute(OPER_STATUS, -1, "0", null, 0);
		req.addAttribute(AUTO_STATUS, -1, "0", null, 0);
		req.addAttribute(PHYS_ADDRESS, -1, "0", null, 0);
		// This is read back in buildNodeModel with the same index "1".
		req.addAttribute(CARD_TYPE, 0, "1", null, 0);
		req.addAttribute(PORT_RES_STATE, -1, "0", null, 0);
		
		// iterate through our MAX_MODULES modules and get their connector types
		for (int i = 1; i <= MAX_MODULES; i++) {
			// get the connector Types
			String index = i + "." + FMS100_12PORT_MAX;
			req.addAttribute(CONNECTOR_TYPE, -1, "0", null, 0);
			index = i + "." + FMS100_24PORT_MAX;
			req.addAttribute(CONNECTOR_TYPE, -1, "0", null, 0);
		}
		
		// Runs after all attributes are added, so it sees the complete request.
		DTPortResState res = new DTPortResState();
		res.translateToMIB(req, null, null);
		
		return req;
	}
	
	/**
	 * Overrides a response interface. Flushes cache and translates the response using DTPortResState class before calling super.mainPollResponse().
	 */
	protected void mainPollResponse(NWRequest req, ResizeCBData info)
	{
		// flush the cache so we only use new info from the next time 
		CacheFlush();
		
		DTPortResState res = new DTPortResState();
		// The response is translated before the base class reads it.
		res.translateFromMIB(req, null, null);
		
		super.mainPollResponse(req, info);
	}
	
	/**
	 * Always returns null; the unit MAC address is set by setUnitMacAddress().
	 */
	protected DRMacAddress getUnitMacAddress(int unit)
	{
		return null;
	}
	
	/**
	 * Reads the MAC address from the cache, falling back to the node's first MAC address.
	 */
	protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo)
	{
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromCache(req, PHYS_ADDRESS, "1", valInfo)) {
			DRMacAddress macAddress = new DRMacAddress();
			macAddress.setValue(valInfo.getValue());
			unitInfo.setMacAddress(macAddress);
		}
		else {
			// With no cached PHYS_ADDRESS, the unit takes the node's first MAC address.
			unitInfo.setMacAddress(m_nodeInfo.getMacAddressAt(0));
		}
	}
	
	/**
	 * Reads the unit software version from the request (management unit only).
	 */
	protected String getUnitAgentVersion(int unit, String index, Object data)
	{
		String version = null;
		
		// Non-management units get null, because m_unitType is the type of the unit being built.
		if (MGMT_ID.equals(m_unitType)) {
			NWRequest req = (NWRequest) data;
			NWValueInfo valInfo = new NWValueInfo();
			if (req.nextGoodValue(SW_VERSION, 0, "", valInfo)) {
				version = valInfo.getValue();
			}
		}
		return version;
	}
	
	/**
	 * Returns unit hardware version from the request (management unit only).
	 */
	protected String getUnitHwVersion(int unit, String index, Object data)
	{
		String version = null;
		
		if (MGMT_ID.equals(m_unitType)) {
			NWRequest req = (NWRequest) data;
			NWValueInfo valInfo = new NWValueInfo();
			if (req.nextGoodValue(HW_VERSION, 0, "", valInfo)) {
				version = valInfo.getValue();
			}
		}
		return version;
	}
	
	/**
	 * Always returns 1.
	 */
	protected int getPortIfIndex(int unit, int port, String index, Object data)
	{
		return 1;
	}
	
	/**
	 * Returns port speed. Always 100 Mbps.
	 */
	protected long getPortEgressSpeed(int unit, int port, String index, Object data)
	{
		// 100 * 1000 * 1000 = 100,000,000 bits per second, which fits in an int.
		return (100 * 1000 * 1000);
	}
	
	/**
	 * Reads the port learning state from the request.
	 */
	protected int getPortLearningState(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		// Learning is reported as on (1) unless the value is LEARNING_DISABLED, including when
		// there is no value at all.
		int state = 1;
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, LEARNING_STATUS, index, valInfo)) {
			if (LEARNING_DISABLED.equals(valInfo.getValue())) {
				state = 0;
			}
		}
		return state;
	}
	
	/**
	 * Reads the port resilience state from the request.
	 */
	protected int getPortResilienceMode(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		int mode = 0;
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, PORT_RES_STATE, index, valInfo)) {
			String modeString = valInfo.getValue();
			if (modeString != null) {
				// A missing or null value leaves mode 0. A non-numeric value throws
				// NumberFormatException.
				mode = (Integer.valueOf(modeString)).intValue();
			}
		}
		return mode;
	}
	
	/**
	 * Returns port's media type. Only the last port of a module (the speed detect port) is
	 * looked up by its connector type; all other ports are twisted pair.
	 */
	protected int getPortMedia(int unit, int port, String index, Object data)
	{
		String mediaType = "twistedPair";
		NWRequest req = (NWRequest) data;
		NWValueInfo valInfo = new NWValueInfo();
		
		if (getValueFromRequest(req, GROUP_ID, Integer.toString(unit), valInfo)) {
			String deviceType = valInfo.getValue();
			int maxPorts = FMS100_12PORT_MAX;
			if (deviceType.equals(TX24_ID)) {
				maxPorts = FMS100_24PORT_MAX;
			}
			// This matches only the speed detect port: 13 on a 12-port card, 25 on a 24-port card.
			// Every other port stays "twistedPair".
			if (((maxPorts == FMS100_12PORT_MAX) && (port == FMS100_12PORT_MAX)) || ((maxPorts == FMS100_24PORT_MAX) && (port == FMS100_24PORT_MAX))) {
				if (getValueFromRequest(req, CONNECTOR_TYPE, index, valInfo)) {
					mediaType = valInfo.getValue();
					if (mediaType.equals("unknown")) {
						// "unknown" is turned into null before the media lookup.
						mediaType = null;
					}
				}
			}
		}
		DEMediaTypes types = new DEMediaTypes();
		return types.getDRPortMedia(1, 1, mediaType);
	}
	
	/**
	 * Reads the port enable status from the request.
	 */
	protected boolean isPortEnabled(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, ADMIN_STATUS, index, valInfo)) {
			status = valInfo.getValue();
		}
		// A missing value counts as disabled.
		return (status.equals(ENABLED_HARDCODE));
	}

	/**
	 * Reads the port link state from the request.
	 */
	protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, OPER_STATUS, index, valInfo)) {
			status = valInfo.getValue();
		}
		// Only an explicit "absent" means there is no link, so a missing value counts as link
		// present.
		return (!status.equals(ABSENT_HARDCODE));
	}
	
	/**
	 * Reads the port partition state from the request.
	 */
	protected boolean isPortPartitioned(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, AUTO_STATUS, index, valInfo)) {
			status = valInfo.getValue();
		}
		// A missing value counts as not partitioned.
		return (status.equals(PARTITIONED_HARDCODE));
	}
	
	/**
	 * Returns the type of the unit currently being built.
	 */
	protected String getUnitTypePropertyKey(int unit)
	{
		return m_unitType;
	}
	
	/**
	 * Returns the type of the unit currently being built as the part number key.
	 */
	protected String getUnitPartNumberPropertyKey(int unit)
	{
		return m_unitType;
	}
}
