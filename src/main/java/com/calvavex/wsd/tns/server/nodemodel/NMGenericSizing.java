package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWUInt;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * Sizing for generic devices. The port getters ignore their unit, port and index arguments and
 * read the polled request at m_currentIfIndex, so it must be set to the port's ifIndex before they
 * are called.
 */
public abstract class NMGenericSizing extends NMSizingElement
{
	protected static final String TABLE_INDEX = "0";			//this is used in context of generic tables, where a table index is not defined.
	protected static final String DEVICE_INDEX = "0";			//this is used in context of generic objects.

	protected static final String IF_TYPE = "ifType";
	protected static final String IF_SPEED = "ifSpeed";
	protected static final String IF_ADMIN_STATUS = "ifAdminStatus";
	protected static final String IF_OPER_STATUS = "ifOperStatus";
	protected static final String AGING_TIME = "dot1dTpAgingTime";

	protected static final String IF_ADMIN_STATUS_UP = "up";
	protected static final String IF_OPER_STATUS_UP = "up";

	protected static final int DEFAULT_UNIT_NUM = 1;	
	
	protected String m_currentIfIndex;
	
	public NMGenericSizing()
	{
		super();
		m_currentIfIndex = "";
	}

	protected NWRequest createMainPollReq()
	{
		//create a request, later called 'mainPollReq", to get all needed details in one batch from the snmp agent:
		NWRequest req = createRequest();
		// Interface columns are added with scope -1 and TABLE_INDEX. The aging time is added with
		// scope 0 at DEVICE_INDEX. The getters below read the values back at scope 0.
		req.addAttribute(IF_TYPE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_SPEED, -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_OPER_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(AGING_TIME, 0, DEVICE_INDEX, null, 0);
		return req;
	}
	
	/** Generic elements report agent version 1.
	 */
	public int isAgentVersionSupported()
	{
		return 1;
	}
	
	//returns details on one port
	protected DRPortInfo createPortInfo(int port, NWRequest req)
	{
		// Always unit 1 with the port negated, e.g. port 5 gives createPortInfo(1, -5, "1.5",
		// req).
		return createPortInfo(1, -port, Integer.toString(1) + '.' + port, req);
	}

	//for a generic ones, we assume they have indices equal to
	//their index into the SNMP tables.
	protected int getPortIfIndex(int unit, int port, String index, Object data)
	{
		int result = -1;
		try
		{
			// m_currentIfIndex starts as "", so the result is -1 until a numeric ifIndex is set.
			result = Integer.parseInt(m_currentIfIndex);
		}
		catch(NumberFormatException nfe)
		{
		}
		return result;
	}
	
	protected int getPortIfType(int unit, int port, String index, Object data)
	{
		int result = -1;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue(IF_TYPE, 0, m_currentIfIndex, valInfo))
		{
			try
			{
				NWMibVar rawVal = valInfo.getRawValue();
				// Any raw value other than an NWInteger leaves the type at -1.
				if ( (rawVal != null) && (rawVal instanceof NWInteger) )
				{
					result = ((NWInteger)rawVal).getInt();
				}
			}
			catch(NumberFormatException nfe)
			{
			}
		}
		return result;
	}	
	
	protected long getPortEgressSpeed(int unit, int port, String index, Object data)
	{
		long result = -1;
		NWRequest req = (NWRequest)data;

		NWValueInfo valInfo = new NWValueInfo();
		
		if (req.getValue(IF_SPEED, 0, m_currentIfIndex, valInfo))
		{
			NWMibVar rawVal = valInfo.getRawValue();
			if (rawVal != null)
			{
				// A raw value that is not an NWInteger is cast to NWUInt, so the agent must return
				// one of these two types.
				if (rawVal instanceof NWInteger)
					result = ((NWInteger)rawVal).getInt();
				else
					result = ((NWUInt)rawVal).getLong();
			}
		}
		
		// Check if the port is a LAN port
		int ifType = getPortIfType(unit, port, index, data);
		// A speed of -1 (missing) or 0 may be replaced for LAN ports before it is mapped to a port
		// speed value.
		result = initialiseSpeedOnLANPortsIfNotGreaterThanZero(result, ifType);
		result = DEPortSpeed.getDRPortSpeed(result);
		
		return result;
	}
	
	// Hmm, how to get the following from the agent?!?
	protected int getDuplexMode(int unit, int port, String index, Object data)
	{
		// Always 2, since the duplex mode is not read from the agent.
		return 2;
	}

	protected int getPortMedia(int unit, int port, String index, Object data)
	{
		return -1;
	}

	protected boolean isPortEnabled(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest)data;
		String status = "";
		
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, IF_ADMIN_STATUS, m_currentIfIndex, valInfo))
			status = valInfo.getValue();

		// Only the exact string "up" counts as enabled. A missing value compares as "" and gives
		// false.
		return (status.equals(IF_ADMIN_STATUS_UP));
	}
	
	protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest)data;
		String status = "";
		
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, IF_OPER_STATUS, m_currentIfIndex, valInfo))
			status = valInfo.getValue();

		return (status.equals(IF_OPER_STATUS_UP));
	}

    // For generic element, the aging time is read from the polled request; -1 if unavailable.
	protected void setAddressAgingTimeout(NWRequest req)
	{
		int result = -1;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue(AGING_TIME, 0, DEVICE_INDEX, valInfo))
		{
			try
			{
				result = Integer.parseInt(valInfo.getValue());
			}
			catch(Exception NumberFormatException)
			{
			}
		}
		// Always assigned, so a failed read overwrites an earlier timeout with -1.
		m_addressAgingTimeout = result;
	}
}
