package com.calvavex.wsd.tns.server.models.sizing.switch4300;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.Dot1QVLANSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.StringTokenizer;
import java.util.Vector;

public class NMSwitch4300Sizing extends NMSizingElement
	implements NMSwitch4300SizingConsts
{
	private String m_currentIfIndex;

	protected NWRequest createMainPollReq()
	{
		NWRequest req = createRequest();

		req.addAttribute(PORT_IFSPEED, -1, TABLE_INDEX, null, 0);
		req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(PORT_LINK_STATE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(PHYS_ADDRESS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_STACK_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(DOT1D_BASE_IF_INDEX, -1, TABLE_INDEX, null, 0);
		req.addAttribute(PORT_SPEED_AND_DUPLEX, -1, TABLE_INDEX, null, 0);
		req.addAttribute(PORT_TYPE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_INDEX_VALUE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(AGING_TIMEOUT, 0, TABLE_INDEX, null, 0);
		req.addAttribute(SW_VERSION, 0, TABLE_INDEX, null, 0);
		req.addAttribute(HW_VERSION, 0, TABLE_INDEX, null, 0);
		req.addAttribute(DOT1D_BASE_BRIDGE_ADDR, 0, TABLE_INDEX, null, 0);

		Dot1QVLANSizing.addVLANAttributesToSizingRequest(req);

		req.setRemoveZeroTableIndex();
		return req;
	}

	protected void mainPollResponse(NWRequest req,
									ResizeCBData info)
	{
		// flush device cache for this device
		CacheFlush();

		// Keep default behaviour
		super.mainPollResponse(req,info);
	}

	protected void extractManagementMacs(Object data)
	{
		// retrieve management mac address from the request
		NWRequest req = (NWRequest)data;
		NWValueInfo valueInfo = new NWValueInfo();

		// Only the fixed management ifIndex is read. If that row is absent, no management MACs are
		// set.
		if (req.getValue(PHYS_ADDRESS,0,Integer.toString(MANAGEMENT_PORT_IF),valueInfo))
		{
			String managementMac = valueInfo.getValue();
			DRMacAddress drMacAddress = new DRMacAddress();
			drMacAddress.setValue(managementMac);

			DRMacAddressInfo macInfo = new DRMacAddressInfo();
			macInfo.setMacAddress(drMacAddress);
			macInfo.setIf(MANAGEMENT_PORT_IF);
			Vector v = new Vector();
			v.addElement(macInfo);
			setManagementMacs(v);
		}
	}
	protected void buildNodeModel(NWRequest req)
	{
		// Add Stack
		NMDeviceBuilder stackNode = addStackToNodeModel();

		// Figure out how many units there may be in this stack (m_maxNumUnits)
		// NB: only 1 for this device
		int m_maxNumUnits = MAX_NUM_UNITS;

		/* Add all stack units to the stack, we want to iterate through the sizing param
		   response and consider the possibility of a missing unit, so add ALL units */
		for (int unit = 1; unit <= m_maxNumUnits; ++unit)
		{
			String unitIndex = "";
			NMDeviceBuilder unitNode = null;
			DRUnitInfo unitInfo = null;

			// Get the unit info from the sizing parameter response
			unitIndex = String.valueOf(unit);
			unitInfo = createUnitInfo(unit, unitIndex, req);

			// Get the unit's MAC address
			DRMacAddress baseMacAddress = getUnitBaseMacAddress(req);
			unitInfo.setBaseMacAddress(baseMacAddress);

			// Add the unit to the stack
			unitNode = addUnitToStack(stackNode, unitInfo);
			// getPortIfIndex, isPortEnabled and isPortLinkPresent read this field while
			// createPortInfo runs. It must hold the current ifIndex before each port is built.
			m_currentIfIndex = "";

			// Now add the ports... base this on the contents of the retrieved response (not the max)
			NWValueInfo valInfo = new NWValueInfo();

			// Port index (index = table index, no relation to iftable port index)
			String portIndex = TABLE_INDEX_2;
			// The empty start index makes the walk begin at the first row. Each pass continues
			// from the row index saved at the loop end.
			while (req.nextGoodValue(DOT1D_BASE_IF_INDEX, 0, portIndex , valInfo))
			{
				// record current ifIndex value for general use
				m_currentIfIndex = valInfo.getValue();

				// portIndex first holds the ifIndex value, used as the port number. It is then
				// reset to the row index so the walk can advance. A non-numeric value makes
				// Integer.valueOf throw.
				portIndex = valInfo.getValue();
				int port = Integer.valueOf(portIndex);

				// Create the port's Info, set up its properties, add to unit
				DRPortInfo portInfo = createPortInfo(unit, port, unit+INDEX_SEPERATOR+portIndex, req);
				addPortToUnit(unitNode,portInfo);

				// set the unit mac address
				if (unitInfo != null)
					setUnitMacAddress(req,unitInfo,portInfo);

				// continue from the current table index
				portIndex = valInfo.getIndex();
			}
		}
	}

	protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
	{
		// extract VLANs from the response
		return Dot1QVLANSizing.extractVLANInfoFromResponse(req,
				m_nodeInfo,getAllPortsInfo());
	}

	/* Get the unit's MAC address */
	protected DRMacAddress getUnitBaseMacAddress(NWRequest req)
	{
		NWValueInfo valInfo = new NWValueInfo();
		String baseMacAddressString = "";
		DRMacAddress baseMacAddress = new DRMacAddress();

		if ( req.getValue(DOT1D_BASE_BRIDGE_ADDR, 0, TABLE_INDEX, valInfo) )
		{
			baseMacAddressString = valInfo.getValue();
		}
		baseMacAddress.setValue(baseMacAddressString);
		return baseMacAddress;
	}

	protected String getUnitAgentVersion(int unit, String index, Object data)
	{
		// The device level SNMP table index is used whatever "index" is
		String version = null;

		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();

		if (req.getValue(SW_VERSION, 0, TABLE_INDEX, valInfo))
			version = valInfo.getValue();

		if (version == null)
			return null;

		// Strip off everything up to and including the first 'V'
		int pos = version.indexOf('V');
		if (pos != -1)
		{
			version = version.substring(pos+1);
		}

		return version;
	}

	protected String getUnitHwVersion(int unit, String index, Object data)
	{
		String version = null;

		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();

		if(req.getValue(HW_VERSION, 0, TABLE_INDEX, valInfo))
			version = valInfo.getValue();

		if (version == null)
			return null;

		// Splits on whitespace only. An empty or blank value makes nextToken throw.
		StringTokenizer st = new StringTokenizer(version);

		/* extract all values up to the first white space character */

		version = st.nextToken();

		/* Strip off everything up to and including the first 'V' */
		int pos = version.indexOf('V');
		if (pos != -1)
		{
			version = version.substring(pos+1);
		}

		return version;
	}

	/**
	 * Valid only during the port walk in buildNodeModel. Before it, the field is empty and
	 * Integer.valueOf throws.
	 */
	protected int getPortIfIndex(int unit, int port, String index, Object data)
	{
		// Return the ifIndex of the port currently being processed

		return Integer.valueOf(m_currentIfIndex);
	}

	protected long getPortEgressSpeed(int unit, int port, String index, Object data)
	{
		// 10 Mb/s is used when the value is missing or the code is unrecognised.
		long speed = 10000000L;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		String portIndex = unit + INDEX_SEPERATOR + port;

		if( getValueFromRequest(req, PORT_SPEED_AND_DUPLEX, portIndex, valInfo) )
		{
			switch( ((NWInteger)valInfo.getRawValue()).getInt() )
			{
				// 10Mbps Ports
				case 1:
				case 2:
					speed = 10000000L;
					break;

				// 100Mbps Ports
				case 3:
				case 4:
					speed = 100000000L;
					break;

				// 1000Mbps Ports
				case 5:
				case 6:
					speed = 1000000000L;
					break;

				// unknown (not set)
				default:
					speed = 10000000L;
					break;
			}
		}

		speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed,
							getPortIfType(unit, port, index, data));
		DEPortSpeed tempSpeed = new DEPortSpeed();
		return tempSpeed.getDRPortSpeed(speed);
	}

	protected int getDuplexMode(int unit, int port, String index, Object data)
	{
		// Odd codes 1, 3 and 5 give 0, and even codes 2, 4 and 6 give 1. Missing or other codes
		// give 2.
		int mode = 2;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		String portIndex = unit + INDEX_SEPERATOR + port;

		if( getValueFromRequest(req, PORT_SPEED_AND_DUPLEX, portIndex, valInfo) )
		{
			switch( ((NWInteger)valInfo.getRawValue()).getInt() )
			{
				// 10Mbps Ports
				case 1:
					mode = 0;
					break;
				case 2:
					mode = 1;
					break;

				// 100Mbps Ports
				case 3:
					mode = 0;
					break;
				case 4:
					mode = 1;
					break;

				// 1000Mbps Ports
				case 5:
					mode = 0;
					break;
				case 6:
					mode = 1;
					break;

				// unknown (not set)
				default:
					mode = 2;
					break;
			}
		}

		return mode;
	}

	protected int getPortTrunkID(int unit, int port, String index, Object data)
	{
		// Return the trunk ID that the port is assigned to, if any (otherwise return -1)
		int trunkId = -1;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		String ifIndex = "";

		// Rows are indexed "higher.lower", e.g. "1203.7". 1203 lies in (1200, 1212], so row 7 of
		// dot1dBasePortIfIndex is compared with port. If the rows differ, the last match wins.
		while(req.nextGoodValue(IF_STACK_STATUS, 0, ifIndex, valInfo))
		{
			int seperatorIndex = 0;
			int firstInt = 0;
			String first = null;
			String last = null;

			// Saved before getValueFromRequest overwrites valInfo, so the walk resumes from this
			// row. An index without a separator makes substring throw.
			ifIndex = valInfo.getIndex();
			seperatorIndex = ifIndex.indexOf(INDEX_SEPERATOR);  // search for '.' character

			first = ifIndex.substring(0, seperatorIndex);
			last = ifIndex.substring(seperatorIndex + 1, ifIndex.length());  // move one beyond seperator

			// see if it falls within the trunk index range
			firstInt = Integer.parseInt(first);
			if ((firstInt > TRUNK_OFFSET) && (firstInt <= TRUNK_OFFSET + MAX_NUM_TRUNKS))
			{
				if (getValueFromRequest(req, DOT1D_BASE_IF_INDEX, last, valInfo))
				{
					 if( valInfo.getValue().equals(String.valueOf(port)) )
					{
						// value is trunk ID
						trunkId = firstInt;
					}
				}
			}
		}

		return trunkId;
	}

	protected String getPortTrunkNumber(int unit, int port, String index, Object data)
	{
		// Get the trunk number that the port is assigned to
		// Return "Unknown" if the trunk ID cannot be obtained
		int trunkId = getPortTrunkID(unit, port, index, data);
		// E.g. trunk ID 1203 gives "3".
		return (trunkId == -1) ? "Unknown" : Integer.toString(trunkId - TRUNK_OFFSET);
	}

	protected int getPortVLANId(int unit, int port, String index, Object data)
	{
		int portIfIndex = getPortIfIndex(unit, port, index, data);
		return Dot1QVLANSizing.getPortVLANId((NWRequest)data,portIfIndex);
	}

	protected int getPortMedia(int unit, int port, String index, Object data)
	{
		int mediatype = -1;
		NWRequest req = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();
		// Keyed by the given index, unlike the status lookups. Code 1 gives 0, codes 2 and 3 give
		// 1, and anything else or a null raw value gives -1.
		if(req.getValue(PORT_TYPE, 0, index, valInfo))
		{
			if(valInfo.getRawValue() != null)
			{
				switch( ((NWInteger)valInfo.getRawValue()).getInt() )
				{
					case 1:
						mediatype = 0;
						break;
					case 2:
					case 3:
						mediatype = 1;
						break;
				}
			}
		}
		return mediatype;
	}

	protected boolean isPortEnabled(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest)data;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		// Looked up by the current ifIndex, not the port row. A missing value counts as not
		// enabled.
		if ( getValueFromRequest(req, PORT_ADMIN_STATUS, m_currentIfIndex, valInfo) )
		{
			status = valInfo.getValue();
		}
		return status.equals(ENABLED);
	}

	protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest)data;
		boolean bLinkPresent = false;
		String status = "";
		NWValueInfo valInfo = new NWValueInfo();
		if ( req.getValue(PORT_LINK_STATE, 0, m_currentIfIndex, valInfo) )
		{
			status = valInfo.getValue();
			bLinkPresent =  status.equals(ENABLED);
		}
		return bLinkPresent;
	}

	protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo)
	{
		int ifIndex = portInfo.getIfIndex();
		NWValueInfo valInfo = new NWValueInfo();

		// Read from the cache rather than directly from req, keyed by the port's ifIndex. The unit
		// MAC ends up as the last port found.
		if (getValueFromCache(req,PHYS_ADDRESS,String.valueOf(ifIndex),valInfo))
		{
			DRMacAddress macAddress = new DRMacAddress();
			macAddress.setValue(valInfo.getValue());
			unitInfo.setMacAddress(macAddress);
		}
	}

	protected void setAddressAgingTimeout(NWRequest req)
	{
		NWValueInfo valInfo = new NWValueInfo();
		// A missing or non-numeric value leaves the timeout at -1.
		if (req.nextGoodValue(AGING_TIMEOUT,0,TABLE_INDEX_2, valInfo))
		{
			try
			{
				m_addressAgingTimeout = Integer.valueOf(valInfo.getValue());
			}
			catch (Exception e)
			{
				m_addressAgingTimeout = -1;
			}
		}
		else    m_addressAgingTimeout = -1;
	}
}
