/*
 * Builds a node model for a device with one stack, one unit and one port from a single poll
 * request. createMainPollReq asks for four port attributes and four unit attributes.
 * mainPollResponse refreshes the cache from the reply before the superclass handles it.
 * buildNodeModel sets m_currentIfIndex before creating the port info, because every port getter
 * below looks values up under that field.
 */
package com.calvavex.wsd.tns.server.models.sizing.asterix;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

public class NMAsterixSizing extends NMSizingElement implements NMAsterixSizingConsts
{
	/**
	 * ifIndex of the single port as a string; it is null until buildNodeModel runs, so
	 * getPortIfIndex would throw NumberFormatException if called earlier.
	 */
	String m_currentIfIndex;

	protected NWRequest createMainPollReq()
	{
		// create request for this task
		NWRequest req = createRequest();
		// Port attributes are requested with -1 and DEVICE_INDEX, while unit attributes use 0 and
		// MODULE_INDEX.
		req.addAttribute(PORT_IFTYPE, -1, DEVICE_INDEX, null, 0);
		req.addAttribute(PORT_IFSPEED, -1, DEVICE_INDEX, null, 0);
		req.addAttribute(PORT_ADMIN_STATUS, -1, DEVICE_INDEX, null, 0);
		req.addAttribute(PORT_LINK_STATE, -1, DEVICE_INDEX, null, 0);
		req.addAttribute(UNIT_ADDRESS, 0, MODULE_INDEX, null, 0);
		req.addAttribute(UNIT_TYPE, 0, MODULE_INDEX, null, 0);
		req.addAttribute(SW_VERSION, 0, MODULE_INDEX, null, 0);
		req.addAttribute(HW_VERSION, 0, MODULE_INDEX, null, 0);

		return req;
  }

	protected void mainPollResponse(NWRequest req, ResizeCBData info)
	{
		// Flushing before writing leaves the cache holding only this poll's values, which
		// getUnitMacAddress later reads.
		CacheFlush();
		CacheWrite(req, true, true);
		
		super.mainPollResponse(req, info);
	}
	
	protected void buildNodeModel(NWRequest req)
	{
		// add stack element
		NMDeviceBuilder node = addStackToNodeModel();

		int unit = 1;
		DRUnitInfo unitInfo = createUnitInfo(unit, String.valueOf(unit), req);

		node = addUnitToStack(node, unitInfo);
		int port = 1;
		// the single port is addressed through the ifIndex derived from the unit number
		m_currentIfIndex = String.valueOf((unit * 100) + 90);
		
		// For unit 1 the ifIndex is 190 and the port index string is "1.1".
		DRPortInfo portInfo = createPortInfo(unit, port, "" + unit + "." + port, req);
		addPortToUnit(node, portInfo);
	}

	protected String getUnitType(int unit, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
	
		String unitType = UNIT_UNKNOWN;
		NWValueInfo valInfo = new NWValueInfo();
		// A missing value keeps "Unknown", but a value with no "UnitType" mapping in the property
		// file gives an empty string.
		if (req.getValue(UNIT_TYPE, 0, String.valueOf(unit), valInfo))
		{
			unitType = getPropertyValue(getPropertyFilePath(index), "UnitType", valInfo.getValue());
			if(unitType == null) unitType = "";
		}
			
		return unitType;
	}

	protected DRMacAddress getUnitMacAddress(int unit)
	{
		DRMacAddress macAddress = null;
		NWValueInfo valInfo = new NWValueInfo();
		// Reads from the cache written by mainPollResponse rather than from the request, and
		// returns null when no address is stored.
		if (getValueFromCache(null, UNIT_ADDRESS, String.valueOf(unit), valInfo))
		{
			macAddress = new DRMacAddress();
			macAddress.setValue(valInfo.getValue());
		}
		
		return macAddress;
	}

	protected String getUnitAgentVersion(int unit, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		
		String version = null;
		NWValueInfo valInfo = new NWValueInfo();
		// An absent agent version becomes an empty string rather than null.
		if (req.getValue(SW_VERSION, 0, String.valueOf(unit), valInfo))
		{
			version = valInfo.getValue();
		}
		
		return (version == null) ? "" : version;
	}

	protected String getUnitHwVersion(int unit, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		
		String version = null;
		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue(HW_VERSION, 0, String.valueOf(unit), valInfo))
		{
			version = valInfo.getValue();
		}
		
		return (version == null) ? "" : version;
	}

	protected int getPortIfIndex(int unit, int port, String index, Object data)
	{
		// Ignores its arguments and parses the shared field, giving 190 for unit 1.
		return Integer.valueOf(m_currentIfIndex);
	}

	protected int getPortIfType(int unit, int port, String index, Object data)
	{
		int ifType = -1;
		NWRequest req = (NWRequest) data;

		NWValueInfo valInfo = new NWValueInfo();
		// Stays -1 when ifType is absent or its raw value is null; the cast assumes the raw value
		// is an NWInteger.
		if (req.getValue(PORT_IFTYPE, 0, m_currentIfIndex, valInfo))
		{
			NWInteger mibVar = (NWInteger) valInfo.getRawValue();
			if (mibVar != null) ifType = mibVar.getInt();
		}

		return ifType;
	}

	protected long getPortEgressSpeed(int unit, int port, String index, Object data)
	{
		// Falls back to 10000000 when ifSpeed is absent.
		long speed = 10000000;
		NWRequest req = (NWRequest) data;

		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, PORT_IFSPEED, m_currentIfIndex, valInfo))
		{
			// ifSpeed must parse as a long, or this throws NumberFormatException.
			speed = Long.valueOf(valInfo.getValue()).longValue();
		}
		
		// The speed and the port's ifType go to the superclass helper, and the result is then
		// mapped to a port speed by DEPortSpeed.
		speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));
		new DEPortSpeed();
		return DEPortSpeed.getDRPortSpeed(speed);
	}


	protected boolean isPortEnabled(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;

		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, PORT_ADMIN_STATUS, m_currentIfIndex, valInfo))
		{
			status = valInfo.getValue();
		}

		// An absent ifAdminStatus leaves "", so the port counts as disabled unless the value is
		// exactly "up".
		return status.equals(ADMIN_ENABLED);
	}

	protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;

		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, PORT_LINK_STATE, m_currentIfIndex, valInfo))
		{
			status = valInfo.getValue();
		}

		// As with admin status, link is present only when ifOperStatus equals "up".
		return status.equals(LINK_PRESENT);
	}

	protected void setAddressAgingTimeout(NWRequest req)
	{
		// Sets the timeout to -1 without reading the request.
		m_addressAgingTimeout = -1;
	}
}
