package com.calvavex.wsd.tns.server.models.sizing.switch3800;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTIfDescr;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTIfMauLinkState;
import com.calvavex.wsd.tns.server.models.sizing.util.AutoNegotiationSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.AutoNegotiationSizingConsts;
import com.calvavex.wsd.tns.server.models.sizing.util.Proprietary3ComVLANSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEDuplexMode;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

/**
* This class implements the sizing methods required to retrieve topology information for a 3Com Switch 3800
* (and the Switch 9000 / 9100), extending the functionality of <code>NMSizingElement</code> and using
* <code>AutoNegotiationSizing</code> for the auto negotiation information.
* This class overrides the methods to build the Node Model tree that is particular for a 3Com Switch 3800.
* <br>
* This class implements interface <code>NMSwitch3800SizingConsts</code>  (s3800 specific Sizing constants)
* and 
* <code>AutoNegotiationSizingConsts</code>  (Auto negotiation Sizing constants)
*
* @see NMSizingElement
* @see NMSwitch3800SizingConsts
* @see AutoNegotiationSizing
* @see AutoNegotiationSizingConsts
*/
public class NMSwitch3800Sizing extends NMSizingElement implements NMSwitch3800SizingConsts, AutoNegotiationSizingConsts {

	int      m_totalPorts;
	int      m_deviceType;
	private  AutoNegotiationSizing m_autoNegSizing = new AutoNegotiationSizing(true);
    
	/**
	* Builds the index poll request, adding the unit/port to ifIndex mappings
	* and the ifDescr attributes.
	*
	* @return Returns the contructed NWRequest object.
	*
	*/
	protected NWRequest createIndexPollReq() {
		NWRequest req = createRequest();
		// Both mapping tables are walked so that unit.port keys can later be resolved to ifIndex
		// values.
		req.addAttribute(IF_INDEX_TO_UNIT_PORT, -1, TABLE_INDEX, null, 0);
		req.addAttribute(UNIT_PORT_TO_IF_INDEX, -1, TABLE_INDEX, null, 0);
		DTIfDescr ifDescr = new DTIfDescr();
		req.setMode(NWRequest.GET_REQUEST);
		ifDescr.translateToMIB(req, null, null);
		
		return req;
	}

	/**
	* Builds the main poll request, adding the GET calls
	* that we want for all 3Com s3800 devices.
	*
	* @return Returns the contructed NWRequest object.
	*
	*/
	protected NWRequest createMainPollReq() {
		NWRequest req = createRequest();

		// add the attributes that we want
		req.addAttribute(IF_SPEED,    -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_MAU_TYPE, -1, TABLE_INDEX, null, 0);
		req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(VLAN_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(IF_STACK_STATUS, -1, TABLE_INDEX, null, 0);
		req.addAttribute(AGING_TIMEOUT, 0, DEVICE_INDEX, null, 0);
		req.addAttribute(SW_VERSION, 0, DEVICE_INDEX, null, 0);
		req.addAttribute(HW_VERSION, 0, DEVICE_INDEX, null, 0);
		DTIfMauLinkState mauLinkState = new DTIfMauLinkState();
		mauLinkState.translateToMIB(req, null, null);
		m_autoNegSizing.createMainPollReq(req);
		Proprietary3ComVLANSizing.addVLANAttributesToSizingRequest(req);
		
		return req;
	}

	/**
	* Perform processing on the response to GET requests initiated by the
	* mainPoll method. This method determines given the requested information
	* from the agent whether a resize of the Node Model tree is required or not.
	*
	* @param req      The NWRequest object that was used to make the request
	*				  to the agent.
	*
	* @param info     a pointer to the structure representing the callback
	*				  information.
	*
	*/    
	protected void mainPollResponse(NWRequest req, ResizeCBData info) {
		NWValueInfo valInfo = new NWValueInfo();
		String index = "";

		DTIfMauLinkState mauLinkState = new DTIfMauLinkState();
		mauLinkState.translateFromMIB(req, null, null);

		// Reset on every main poll, so a resize recounts ports instead of adding to the previous
		// total.
		m_totalPorts = 0;
		while (req.nextGoodValue(IF_MAU_TYPE, 0, index, valInfo)) {
			index = valInfo.getIndex();
			// once 24 ports are counted, further entries only count with a known MAU type or a non-zero speed
			if (m_totalPorts >= 24) {
				String value = valInfo.getValue();
				if (!value.equals(UNKNOWN_MAU_TYPE)) {
					m_totalPorts++;
				} else {
					// The speed is looked up by the next port number, which is 25 while the count
					// is 24, not by the walked index.
					if (req.getValue(IF_SPEED, 0, String.valueOf(m_totalPorts+1), valInfo)) {
						value = valInfo.getValue();
						if (!value.equals(UNKNOWN_SPEED)) 
						m_totalPorts++;
					}
				}
			} else {
        		m_totalPorts++;
      		}
  		}
		// The port count and auto-negotiation data must be set before the base class handles the
		// response.
		m_autoNegSizing.extractInfoFromMainPollResponse(req);
		super.mainPollResponse( req, info );
	} // mainPollResponse
	
	/**
	* Processes the response to the index poll: flushes the cache and
	* translates the ifDescr information before passing it on.
	*
	*/
	protected void indexPollResponse( NWRequest req, NMBaseElement.DM_STRUCT_Poll_callback info ) {
		// Flushed before translating, so cached lookups such as the unit.port to ifIndex mapping
		// reflect this index poll only.
		CacheFlush();
		DTIfDescr ifDescr = new DTIfDescr();
		ifDescr.translateFromMIB(req, null, null);
		
  		super.indexPollResponse( req, info );
 	}


	/**
	* Build the Node Model tree to represent the topology discovered
	* during a resize.
	*
	* @param pRequest
	*/
	protected void buildNodeModel(NWRequest pRequest)
	{
		int portIndex;
		int moduleIndex = 1;
		DRUnitInfo unitInfo;
		DRPortInfo portInfo;
		// Reset on every build, so getDeviceType reads sysDescr again for the newly sized device.
		m_deviceType = TYPE_UNKNOWN;
		NMDeviceBuilder pPhysicalTree;
		StringBuffer unitKeyBuffer = new StringBuffer();

		NWValueInfo valInfo = new NWValueInfo();
		String index = MODULE_INDEX;
		// The tree is built only when ifAdminStatus has a value at index "1". Otherwise nothing is
		// added.
		if (getValueFromRequest(pRequest, PORT_ADMIN_STATUS, index, valInfo)) {
			// create the stack
			pPhysicalTree = addStackToNodeModel();

			// add the 3800 unit
			unitInfo = createUnitInfo(1, MODULE_INDEX, pRequest );
			pPhysicalTree = addUnitToStack(pPhysicalTree, unitInfo);

			// construct the information for each port in the unit

			// add ALL the ports to the tree
			for (portIndex = 1; portIndex <= m_totalPorts; ++ portIndex) {

				// Keys are "module.port", e.g. 26 counted ports give 1.1 through 1.26.
				unitKeyBuffer.setLength(0);
				unitKeyBuffer.append(moduleIndex);
				unitKeyBuffer.append(".");
				unitKeyBuffer.append(portIndex);
				
				portInfo = createPortInfo(moduleIndex, portIndex, unitKeyBuffer.toString(), pRequest);
				addPortToUnit(pPhysicalTree, portInfo);
			}
		}
	}

	protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req) {
		return Proprietary3ComVLANSizing.extractVLANInfoFromResponse(req, m_nodeInfo, getAllPortsInfo());
	}

	/**
	 * Determines the device type from the sysDescr, once.
	 * @return int
	 */
	private int getDeviceType() {
		// The result is cached. If no substring matches, it stays TYPE_UNKNOWN and is matched
		// again on the next call.
		if ( m_deviceType == TYPE_UNKNOWN ) {
			String sysDescr = m_nodeInfo.getMgmtInfo().getSysDesc();
			if (sysDescr.indexOf(S3800_SYSDESCR_MATCH) != -1) {
				m_deviceType = TYPE_S3800;
			} else if (sysDescr.indexOf(S9000_SYSDESCR_MATCH) != -1) {
				m_deviceType = TYPE_S9000;
			} else if (sysDescr.indexOf(S9100_SYSDESCR_MATCH) != -1) {
				m_deviceType = TYPE_S9100;
			}
		}
		return m_deviceType;
	}

    /**
     * OVERIDDEN methods from NMSizingElement to extract the neccessary data
     * for constructing the DRUnitInfo structures
     *
     */
  protected String getUnitAgentVersion(int unitID, String index, Object pData) {
		NWRequest req = (NWRequest) pData;
    	String version = null;
		
		NWValueInfo valInfo = new NWValueInfo();
		// Takes the first good value in the walk, whatever unitID is, and returns an empty string
		// when none is found.
		if (req.nextGoodValue(SW_VERSION, 0, "", valInfo)) {
			version = valInfo.getValue();
		}
		return (version == null) ? "" : version;	
	}

    protected String getUnitHwVersion(int unitID, String index, Object pData) {
		NWRequest req = (NWRequest) pData;
    	String version = null;
		
		NWValueInfo valInfo = new NWValueInfo();
		if (req.nextGoodValue(HW_VERSION, 0, "", valInfo)) {
			version = valInfo.getValue();
		}
		return (version == null) ? "" : version;
	}

    protected int getPortIfIndex(int unitId, int portId, String index, Object pData) {
		NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest) pData;
		String value = "";
		int 	ifIndex = 0;

		// The passed index is replaced by "unit.port", e.g. unit 1 port 3 looks up "1.3". Returns
		// 0 when no mapping is cached.
		index = new StringBuffer().append(unitId).append(".").append(portId).toString();
		if (getValueFromCache(req, UNIT_PORT_TO_IF_INDEX, index, valInfo)) {
			value = valInfo.getValue();
			if (value != null) {
				ifIndex = Integer.valueOf( value );
			}
		}

		return ifIndex;
	}

    /**
     * If the speed returned from the device is NOT greater than 0, a default
     * speed is used for LAN ports.
     *
     * @return long
     */
    protected long getPortEgressSpeed(int unitId, int portId, String Index, Object pData) {
		NWValueInfo valInfo = new NWValueInfo();
		NWRequest 	req = (NWRequest) pData;
		String 		value = "";
		// Used when no ifSpeed value is found, before the LAN default is applied to non-positive
		// speeds.
		long 		speed = 10000000;
		// ifSpeed is indexed by the port number alone, without the unit.
		String 		index = new StringBuffer().append("").append(portId).toString();;

		if (getValueFromRequest(req, IF_SPEED, index, valInfo)) {
      value = valInfo.getValue();
      if (value != null) {
		 		speed = Long.valueOf( value ).longValue();
	 		}
    }
		speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unitId, portId, index, pData));
		DEPortSpeed portSpeed = new DEPortSpeed();
		return (portSpeed.getDRPortSpeed(speed));
	}

    protected int getDuplexMode(int unitId, int portId, String Index, Object pData) {
		NWRequest 	req;
		NWValueInfo valInfo = new NWValueInfo();
		String 		value = "";
	  String    index = "";

		switch ( getDeviceType() ) {
			case TYPE_S3800:
			case TYPE_S9100:
				req = (NWRequest) pData;
				// The MAU type is read at "port.1", e.g. port 7 uses "7.1". An unmatched device
				// type leaves the value empty.
				index = new StringBuffer().append("").append(portId).append(".1").toString();
        if ( getValueFromRequest(req, IF_MAU_TYPE, index, valInfo) ) {
					value = valInfo.getValue();
				}
				break;
			case TYPE_S9000:
				// The S9000 is given a fixed 1000BaseSX full-duplex MAU type instead of being
				// queried.
				value = "dot3MauType1000BaseSXFD";
				break;
		}
		DEDuplexMode duplexMode = new DEDuplexMode();
		return (duplexMode.getDuplexMode(2, value));
  	}

     /**
 		 * Returns the port media type: 0 for TP, 1 for fibre, -1 if unknown.
 		 */
    protected int getPortMedia(int unitId, int portId, String Index, Object pData) {
		int port = portId;
		int media_type;

		switch ( getDeviceType() ) {
			case TYPE_S3800:
                // ports 25 and above are fibre, the rest are TP
				media_type = (port >= 25) ? 1 : 0;
                break;
			case TYPE_S9000:
				// s9000 only has fibre ports
				media_type = 1;
                break;
			case TYPE_S9100:
				// the first 6 ports are TP ports, the remaining ports are fibre
				media_type = (port <= 6) ? 0 : 1;
                break;
			default:
				media_type = -1;
                break;
		}

		return media_type;
	}

	protected boolean isPortEnabled(int unitId, int portId, String Index, Object pData) {
		NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest) pData;
		String status = "";

		String index = new StringBuffer().append("").append(portId).toString();
		if ( getValueFromRequest(req, PORT_ADMIN_STATUS, index, valInfo) ) {
			status = valInfo.getValue();
		}

		// Only the exact value "up" counts as enabled. A missing value gives false.
		return (status.equals( PORT_ADMIN_ENABLED_HARDCODE ) );
	}

	protected boolean isPortLinkPresent(int unitId, int portId, String Index, Object pData) {
		NWValueInfo valInfo = new NWValueInfo();
		NWRequest req = (NWRequest) pData;
		// With no ifSpeed value the default "0" reports no link. Any other speed string counts as
		// link present.
		String value = "0";
		
		if ( getValueFromRequest(req, IF_SPEED, String.valueOf(portId), valInfo) ) {
			value = valInfo.getValue();
		}
	
		return ((value != null) ? (!value.equals(UNKNOWN_SPEED)) : false);
	}

	protected void setAddressAgingTimeout(NWRequest req) {
        NWValueInfo valInfo = new NWValueInfo();

        // -1 marks the timeout as unknown, whether the value is missing or not a number.
        if ( req.getValue(AGING_TIMEOUT, 0, "0", valInfo) ) {
            try {
                m_addressAgingTimeout = Integer.valueOf(valInfo.getValue()).intValue();
            } catch ( Exception e) {
                m_addressAgingTimeout = -1;
            }
        } else {
            m_addressAgingTimeout = -1;
        }
  }

  protected int getAutoNegState(int portIfIndex) {
  	return m_autoNegSizing.getAutoNegState(portIfIndex);
  }  
  protected int getMaxDuplexCapability(int portIfIndex) {
	return m_autoNegSizing.getMaxDuplexCapability(portIfIndex);
  }  
  protected long getMaxSpeedCapability(int portIfIndex) {
	return m_autoNegSizing.getMaxSpeedCapability(portIfIndex); 
  }

}
