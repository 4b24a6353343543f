/*
 * Builds the node model of a single-unit 38XX switch from one SNMP poll. createMainPollReq lists
 * the scalar and table columns to fetch, and buildNodeModel creates one unit and its numbered
 * ports. The per-port and per-unit getters read their values back from the polled request passed
 * as the data argument. Per-port lookups address rows by interface index, swapped for a trunk ID
 * when the port belongs to a trunk, so trunk members report the trunk's values. Subclasses change
 * the numbering by overriding getPortIfIndex and the unit getters.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch38xx;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.Dot1QVLANSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.Switch38XXDot1QVLANSizing;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The switch nodemodel class. This class spec for the 38XX switches.
 * 
 */

public class NMSwitch38XXSizing extends NMSizingElement implements NMSwitch38XXSizingConsts{ 

	/**
	 * Used only for debug messages when a polled value cannot be read as a number.
	 */
	private static Logger s_logger = Logger.getLogger(NMSwitch38XXSizing.class.getName());
	/**
	 * Property section holding the number of system ports, the base that trunk numbers are added
	 * to in getPortTrunkID.
	 */
	protected final static String PROP_SECTION_SYSTEM_PORTS 	= "SystemPorts";
	
  /**
	* This method implements the abstract method in parent class.
	* 
	* @return NWRequest the request packet.
	*/
	protected NWRequest createMainPollReq() {
		NWRequest req = createRequest();

		req.setRemoveZeroTableIndex();

		// Unlike the table columns below, this value is read back at index "0" by
		// getUnitAgentVersion.
		req.addAttribute( "probeSoftwareRev",	0, "0", null, 0 );
		req.addAttribute( "sw38XXPortNumber", 	-1, "0", null, 0 );
		req.addAttribute( "swHardwareVer", 		-1, "0", null, 0 );
		req.addAttribute( "swSerialNumber",		-1, "0", null, 0 );
		req.addAttribute( "ifType", 			-1, "0", null, 0 );
		req.addAttribute( "ifPhysAddress", 		-1, "0", null, 0 );
		req.addAttribute( "portTrunkIndex",		-1, "0", null, 0 );
		req.addAttribute( "ifMauType",			-1, "0", null, 0 );
		req.addAttribute( "ifAdminStatus",		-1, "0", null, 0 );
		req.addAttribute( "ifOperStatus",		-1, "0", null, 0 );
		req.addAttribute( "portSpeedDpxStatus",	-1, "0", null, 0 );
		// These VLAN columns are what extractVLANsFromResponse reads back.
		Dot1QVLANSizing.addVLANAttributesToSizingRequest(req);

		return req;
	}


	protected void buildNodeModel( NWRequest req ) {
		NMDeviceBuilder stackNode = addStackToNodeModel();
		
		String unitIndex = Integer.toString(1);    // Used in the req.getValue(...) in certain calls below..
		// Only one unit, number 1, is modelled; its serial number and port count are both read at
		// table index "1".
		DRUnitInfo unitInfo = createUnitInfo(1, unitIndex, req);
		unitInfo.setStackUnitSerialNumber( getUnitSerialNumber(1, "1", req) );
		// May be null when no known MAC address matches; see getUnitBaseMacAddress.
		DRMacAddress baseMacAddress = getUnitBaseMacAddress(req);
		unitInfo.setBaseMacAddress(baseMacAddress);
		NMDeviceBuilder unitNode = addUnitToStack(stackNode, unitInfo);

		// Ports are numbered 1 to portCount; a missing count gives 0 and the unit gets no ports.
		int portCount = getPortCount(req, unitIndex);
		for(int port = 1; port <= portCount; port++){
			DRPortInfo portInfo = createPortInfo(1, port, Integer.toString(port), req);
			addPortToUnit( unitNode, portInfo );
		}
	}

	protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req){
		return Switch38XXDot1QVLANSizing.extractVLANInfoFromResponse(req, m_nodeInfo, getAllPortsInfo());
	}

	protected String getUnitType(int unit, String index, Object data) {
		// The sysObjectID selects the entry in the UnitType section; a missing entry becomes an
		// empty string rather than null.
		String moduleDescr = getPropertyValue(getPropertyFilePath(index), "UnitType", m_nodeInfo.getSysObjectID());
		return (moduleDescr == null ? "" : moduleDescr);
	}


	protected String getUnitPartNumber(int unit, String index, Object data) {
		// Same lookup as getUnitType, but in the PartNumber section.
		String partNumber = getPropertyValue(getPropertyFilePath(index), "PartNumber", m_nodeInfo.getSysObjectID());
		return (partNumber == null ? "" : partNumber);
	}

	
	protected String getUnitHwVersion(int unit, String index, Object data) {
		String version = null;
		NWRequest req = (NWRequest) data;
		NWValueInfo valInfo = new NWValueInfo();
		// Null when the hardware version column has no value at this index.
		if( req.getValue("swHardwareVer", 0, index, valInfo) ) {
			version = valInfo.getValue();
		}
		return version;
	}

  
	protected String getUnitAgentVersion(int unit, String index, Object data) {
		String version = null;
		NWRequest req = (NWRequest) data;
		NWValueInfo valInfo = new NWValueInfo();
		
		// The software revision is read at index "0" whatever unit or index is passed; a missing
		// value gives null.
		if( req.getValue("probeSoftwareRev", 0, "0", valInfo) ) {
			version = valInfo.getValue();
			
			if( version != null ){
				version = parseAgentVersion(version);
			}
			
		}
		return version;
	}
	
	// Shortens a version with more than two parts to its first two parts, e.g. "1.2.3" to "1.2"
	protected String parseAgentVersion( String version ) {
		
		StringTokenizer st = new StringTokenizer( version, "." );
		
		// Versions of one or two parts are returned unchanged; StringTokenizer skips empty parts,
		// so "1..2.3" counts three tokens and becomes "1.2".
		if( st.countTokens() > 2 ) {
			// Rebuilds the version from the first two tokens: the first with a trailing dot, then
			// the second.
			for( int i = 0; st.hasMoreElements() && i < 2; i++ ) {
				String s = (String)st.nextElement();
				if(i==0) {
					version = s + ".";	
				} else {
					version = version + s;
				}
			}
		}
	
		return version;
	}
  
  
	protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
		NWRequest request = (NWRequest)data;
		int ifOperStatus = 0;	
		boolean portLinkPresent = false ;	
		NWValueInfo valInfo = new NWValueInfo();

		// The lookup uses the trunk's index when the port is in a trunk, so a trunk member reports
		// the trunk's status.
		if( request.getValue("ifOperStatus" , 0, Integer.toString(getPortOrTrunkIfIndex(unit,port,index,data)), valInfo)) {
			try{
				ifOperStatus = ((NWInteger)valInfo.getRawValue()).getInt();

				// IF-MIB ifOperStatus values 1 (up) and 5 (dormant) count as a link; any other
				// value, or no value at all, gives false.
				switch(ifOperStatus){	 
					case 1: 			portLinkPresent = true;								
					break;	
					case 2: 			portLinkPresent = false;
					break;
					case 5: 			portLinkPresent = true;
					break;
					default:   			portLinkPresent = false ;
					break;
				}
			} catch (NumberFormatException e){
			if( s_logger.isEnabledFor(Level.DEBUG) ) {
				s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
			}
			portLinkPresent = false;
			}
		}	
		return portLinkPresent;
	}
	
	protected boolean isPortEnabled(int unit, int port, String index, Object data){
		NWRequest request = (NWRequest)data;
		int ifAdminStatus = 0;	
		boolean portEnabled = false;	
		NWValueInfo valInfo = new NWValueInfo();

		if( request.getValue("ifAdminStatus", 0, Integer.toString(getPortOrTrunkIfIndex(unit,port,index,data)), valInfo)) {
		try{
			ifAdminStatus = ((NWInteger)valInfo.getRawValue()).getInt();

			// Only ifAdminStatus 1 (up) means enabled; other values and a missing value give
			// false.
			switch(ifAdminStatus){	 
			case 1: 	portEnabled = true;
							break;		
		
			case 2: 	portEnabled = false;
							break;
				
			default:   		portEnabled = false;
							break;
			}
		}catch (NumberFormatException e){
			if( s_logger.isEnabledFor(Level.DEBUG) ) {
				s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
			}
			portEnabled = false;
		} 
		}	
		return portEnabled;
	}

  
	
	protected String getUnitSerialNumber(int unit, String index, Object data) {
		String serialNo = null;
		NWRequest req = (NWRequest) data;
		NWValueInfo valInfo = new NWValueInfo();
		// Null when no serial number is polled at this index.
		if( req.getValue("swSerialNumber", 0, index, valInfo) ) {
			serialNo = valInfo.getValue();
		}
		return serialNo;
	}
	
	
	protected DRMacAddress getUnitBaseMacAddress(NWRequest request) {
		
		DRMacAddress macAddress = null;
		String macAddrStr = null;
		NWValueInfo valInfo = new NWValueInfo();
		// The MAC address is read at interface index 1001 and then matched by its string form
		// against the node's known MAC addresses.
		if( request.getValue("ifPhysAddress", 0, "1001", valInfo) ) {
			macAddrStr = valInfo.getValue();
		}
		Vector macAddressList = m_nodeInfo.getMacAddresses();
		for(int i = 0; i < macAddressList.size(); i++) 	{		
			DRMacAddressInfo macInfo = (DRMacAddressInfo)macAddressList.elementAt(i);			
			DRMacAddress mac = macInfo.getMacAddress();
			// When the poll had no value, macAddrStr stays null, no entry matches and the method
			// returns null.
			if( mac.toString().equals(macAddrStr) ) {
				macAddress = mac;
				break;
			}
		}
		return macAddress;
	}
  	
	
	/**
	* This method returns the  No of Ports for a unit.
	* 
	* @param request NWRequest: Request packet.
	* @param index String.
	* @return int No of ports in the unit.
	*/
	private int getPortCount(NWRequest request, String index) {
	
		int portCount = 0;
		NWValueInfo valInfo = new NWValueInfo();

		// Read at the unit's index; the count stays 0 when the value is missing or cannot be read
		// as a number.
		if( request.getValue("sw38XXPortNumber", 0, index , valInfo)) {                            
			try{
				portCount = ((NWInteger)valInfo.getRawValue()).getInt();
			} catch (NumberFormatException e){
				if( s_logger.isEnabledFor(Level.DEBUG) ) {
					s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
				}
			}
		}
		return portCount;
	}



	protected int getPortTrunkID(int unit,int port, String index, Object data) {
		int trunkID = -1;
		NWRequest request = (NWRequest)data;
		NWValueInfo valInfo = new NWValueInfo();

		// Uses the plain port ifIndex, not getPortOrTrunkIfIndex, which itself calls this method
		// and would recurse without end.
		if( request.getValue("portTrunkIndex" , 0, Integer.toString(getPortIfIndex(unit,port,index,data)), valInfo)) {
		try{
			int trunkNumber = ((NWInteger)valInfo.getRawValue()).getInt();

			// A trunk number of 0 or less means no trunk and keeps -1. Example: SystemPorts 52 and
			// trunk 2 give trunk ID 54.
			if( trunkNumber > 0 ) {
				String systemPorts = getPropertyValue(getPropertyFilePath(index), PROP_SECTION_SYSTEM_PORTS, m_nodeInfo.getSysObjectID());
				// If the SystemPorts entry is missing, Integer.parseInt(null) throws
				// NumberFormatException, which is caught below and leaves -1.
				trunkID = Integer.parseInt(systemPorts) + trunkNumber;
			}
		} catch (NumberFormatException e){
			if( s_logger.isEnabledFor(Level.DEBUG) ) {
				s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
			}
		}
		}	
		return trunkID;	
	}


	protected int getPortMedia(int unit,int port, String index, Object data) {
		NWRequest request = (NWRequest)data;  
		int portMedia = 0;	
		String portType = null;	
		// The suffixed index is passed on to the ifIndex and trunk lookups, where getPortTrunkID
		// uses it for the property file path.
		index =  index +"."+ "1";
		NWValueInfo valInfo = new NWValueInfo();

		if( request.getValue("ifMauType" , 0, Integer.toString(getPortOrTrunkIfIndex(unit,port,index,data)), valInfo)) {
			NWMibVar mibvar = valInfo.getRawValue();
			portType = mibvar.toString();

			// MAU type OIDs in this first group map to media 0 and those in the second group to 1;
			// any other OID gives -1, and a missing value keeps 0.
			if(portType.equals("1.3.6.1.2.1.26.4.5") 
			|| portType.equals("1.3.6.1.2.1.26.4.10") 
			|| portType.equals("1.3.6.1.2.1.26.4.11")
			|| portType.equals("1.3.6.1.2.1.26.4.14")
			|| portType.equals("1.3.6.1.2.1.26.4.15")
			|| portType.equals("1.3.6.1.2.1.26.4.16")
			|| portType.equals("1.3.6.1.2.1.26.4.19")
			|| portType.equals("1.3.6.1.2.1.26.4.20")
			|| portType.equals("1.3.6.1.2.1.26.4.21")
			|| portType.equals("1.3.6.1.2.1.26.4.22")
			|| portType.equals("1.3.6.1.2.1.26.4.27")
			|| portType.equals("1.3.6.1.2.1.26.4.28")
			|| portType.equals("1.3.6.1.2.1.26.4.29")
			|| portType.equals("1.3.6.1.2.1.26.4.30")  ) {
				portMedia = 0 ;
			}
			else if(portType.equals("1.3.6.1.2.1.26.4.6")
			|| portType.equals("1.3.6.1.2.1.26.4.7")
			|| portType.equals("1.3.6.1.2.1.26.4.8")
			|| portType.equals("1.3.6.1.2.1.26.4.12")
			|| portType.equals("1.3.6.1.2.1.26.4.13")
			|| portType.equals("1.3.6.1.2.1.26.4.17")
			|| portType.equals("1.3.6.1.2.1.26.4.18")
			|| portType.equals("1.3.6.1.2.1.26.4.23")
			|| portType.equals("1.3.6.1.2.1.26.4.24")
			|| portType.equals("1.3.6.1.2.1.26.4.25")
			|| portType.equals("1.3.6.1.2.1.26.4.26")) {
				portMedia = 1;
			}
			else{
			portMedia = -1;               			// unknown media type
			}
		}	
		return portMedia;
	}

	protected long getPortEgressSpeed(int unit,int port, String index, Object data) {
	NWRequest request = (NWRequest)data;
	// 10,000,000 bit/s is the result when the port has no polled speed value.
	long portSpeed = 10000000L;
		NWValueInfo valInfo = new NWValueInfo();

		if( request.getValue("portSpeedDpxStatus" , 0, Integer.toString(getPortOrTrunkIfIndex(unit,port,index,data)), valInfo)) {
			try{
				int mibValue = ((NWInteger)valInfo.getRawValue()).getInt();

				// Codes pair up by speed: 2 and 3 give 10 Mb/s, 4 and 5 give 100 Mb/s, 6 and 7
				// give 1 Gb/s; within each pair getDuplexMode maps the even code to 0 and the odd
				// code to 1.
				switch(mibValue){	 
				case 2:
				case 3: 	portSpeed = 10000000L;
				break;	
				case 4:
				case 5: 	portSpeed = 100000000L;
				break;	
				case 6:
				case 7: 	portSpeed = 1000000000L;
				break;	
				default:  				portSpeed = -1L;                
				break;
				}
			}catch (NumberFormatException e){
			if( s_logger.isEnabledFor(Level.DEBUG) ) {
				s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
			}
			portSpeed = -1;
			} 
		}	

		// The result, including -1 for an unknown code, is passed with the port's filtered ifType
		// to initialiseSpeedOnLANPortsIfNotGreaterThanZero, whose return is the final speed.
		portSpeed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(portSpeed, getPortIfType(unit, port, index, data));

		return portSpeed;
	}

  
	
	protected int getPortIfType(int unit,int port, String index, Object data) {
		NWRequest request = (NWRequest)data;
		int ifType = 0;
		NWValueInfo valInfo = new NWValueInfo();

		// A missing ifType keeps 0, which differs from the -1 given to other types and unreadable
		// values.
		if( request.getValue("ifType" , 0 , Integer.toString(getPortOrTrunkIfIndex(unit,port,index,data)), valInfo)) {
		try{
			ifType = ((NWInteger)valInfo.getRawValue()).getInt();

			// Ethernet interface types are kept, all others are reported as -1
			switch(ifType){
			case 6: 
			case 62:
			case 69: 	
			case 117:				
				break;	
			default:   				ifType = -1;     
			break;
			}
		}catch (NumberFormatException e){
			if( s_logger.isEnabledFor(Level.DEBUG) ) {
				s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
			}
			ifType = -1;
		} 
		}	
		return ifType;
	}



	protected int getPortIfIndex(int unit,int port, String index, Object data){
     // In this base the interface index equals the port number; the 3870 subclass overrides this
     // with a per-unit offset.
     return port;
   }


	protected int getDuplexMode(int unit,int port_num, String index, Object data) {
		NWRequest request = (NWRequest)data;
		int duplexMode = 0;	
		NWValueInfo valInfo = new NWValueInfo();

		if (request.getValue ("portSpeedDpxStatus" , 0, Integer.toString(getPortOrTrunkIfIndex(unit,port_num,index,data)), valInfo)) {
			try{
			duplexMode = ((NWInteger)valInfo.getRawValue()).getInt();

			// Reads the same column as getPortEgressSpeed: code 1 and unknown codes give 2, even
			// codes 2, 4 and 6 give 0, and odd codes 3, 5 and 7 give 1; a missing value keeps 0.
			switch(duplexMode){	  
			case 1: 	duplexMode = 2;
			break;
			case 2: 
			case 4: 
			case 6: 		duplexMode = 0;
			break;
			case 3: 
			case 5: 
			case 7: 	 	duplexMode = 1;
			break;
			default:	duplexMode = 2;
			break;
			}
		}catch (NumberFormatException e){
			if( s_logger.isEnabledFor(Level.DEBUG) ) {
				s_logger.log(Level.DEBUG, "NumberFormatException in NMSwitch38XXSizing");
			}
			duplexMode = 2;
		}
		}	
		return duplexMode;
	}


	protected int getPortVLANId(int unit,int port, String index, Object data) {
		// A trunk member takes the VLAN ID polled for its trunk's index.
		int ifIndex = getPortOrTrunkIfIndex(unit, port, index, data);
		return Dot1QVLANSizing.getPortVLANId((NWRequest)data, ifIndex);
		
	}
	
	// A port that belongs to a trunk is addressed by the trunk's index
	private int getPortOrTrunkIfIndex(int unit, int port, String index, Object data){
		int ifIndex = getPortIfIndex(unit, port, index, data);
		// Each call recomputes the trunk ID, which reads portTrunkIndex and, for trunk members,
		// the property file. Example: port 5 in trunk 2 with SystemPorts 52 is addressed as 54.
		int trunkID = this.getPortTrunkID(unit, port, index, data);
		if (trunkID != -1){
			ifIndex = trunkID;
		}
		return ifIndex;
	}
}
