/*
 * Sizes a switch module in three polls: a change poll, an index poll that reads the module's group
 * object ID, and a main poll for versions, duplex, status, speed, resilience, ATM and connector
 * values. indexPollResponse fills the device name and port layout fields, which createMainPollReq,
 * buildNodeModel and the per-port getters all read, so that response must come before the main
 * request is built. buildNodeModel adds a stack, one unit and a port for each port number whose
 * type is not unknown. The unit and port getters cast their data argument to NWRequest and read
 * the polled values from it.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch3000;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTAtmPt;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.indextranslator.ITService;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEDuplexMode;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
	NMSwitch3000Sizing is a subclass of NMSizingElement that sizes
	Switch 3000 modules (fiber, 8 port TP and 12 port TP cards) and
	builds their unit and port node model.
*/
public class NMSwitch3000Sizing extends NMSizingElement implements NMSwitch3000SizingConsts {

  /**
   * Module identifier from the index poll, or MODULE_UNKNOWN_ID when none was cached; compared
   * with the device name constants to choose the port layout.
   */
  private String	m_deviceName;
  /**
   * Highest port number built and the number of ifSpeed rows requested; it stays 0 for an
   * unrecognised name, so no ports are built.
   */
  private int			m_maxNumPorts;
  /**
   * Ports numbered 1 up to this value are always typed as plain ports.
   */
  private int			m_numFixedPorts; 
  /**
   * A 0 in this or the downlink and fixed TP fields means none; port numbers start at 1, so 0
   * never matches a port.
   */
  private int			m_transceiverPort;
  private int 		m_downlinkPort;
  private int			m_fixedTpPort; 



  /**
	*	Initialises requests.
	*/
  protected NWRequest createChangePollReq() {
	NWRequest req = createRequest();
	req.addAttribute(SYS_CHANGED,0,TABLE_INDEX,null,0);
	return req;
  }

  /**
	*	Initialises requests.
	*/
  protected NWRequest createIndexPollReq(){
	NWRequest req = createRequest();
	req.addAttribute(PORT_SERVICE_ID,-1,TABLE_INDEX,null,0);
	// setDeviceName later reads this GROUP_ID value from the cache.
	req.addAttribute(GROUP_ID,0,DEVICE_INDEX,null,0);
	return req;
  }

  /**
	* 	Process device Index packet.
	*/
  protected void indexPollResponse(NWRequest req,NMBaseElement.DM_STRUCT_Poll_callback info){
	// setPortIndexes compares m_deviceName with the device name constants, so the name must be set
	// first.
	setDeviceName(req);
	setPortIndexes();
	super.indexPollResponse(req,info);
  } 

  /**
	*	Initialises requests.
	*/
  protected NWRequest createMainPollReq() {
	  // ifSpeed rows are indexed by PORT_IFINDEX_OFFSET plus the port number, so the speed fetch
	  // is anchored at "100" and asks for m_maxNumPorts values, e.g. 8 for a fiber card.
	  String firstPort = "" + PORT_IFINDEX_OFFSET;
	  // The downlink connector type is read at "1.<downlink port>", e.g. "1.7" for a fiber card or
	  // "1.13" for a 12 port card.
	  String downlinkIndex = DEVICE_INDEX + "." + m_downlinkPort ;
	  NWRequest req = createRequest();
	  req.addAttribute(SW_VERSION,-1,TABLE_INDEX,null,0);
	  req.addAttribute(HW_VERSION,-1,TABLE_INDEX,null,0); 
	  req.addAttribute(DEFAULT_DUPLEX_MODE,0,DEVICE_INDEX,null,0);
	  req.addAttribute(PORT_DUPLEX_MODE,-1,TABLE_INDEX,null,0);  	
	  req.addAttribute(PORT_ADMIN_STATUS,-1,TABLE_INDEX,null,0);
	  req.addAttribute(PORT_LINK_STATE,-1,TABLE_INDEX,null,0);
	  req.addAttribute(PORT_IFSPEED,m_maxNumPorts,firstPort,null,0);
	  req.addAttribute(PORT_RES_STATE,-1,TABLE_INDEX,null,0);
	  req.addAttribute(PORT_ATM_DOWNLINK,0,DEVICE_INDEX,null,0);
	  req.addAttribute(PORT_CONNECTOR_TYPE,0,downlinkIndex,null,0);
	  req.addAttribute(VLAN_STATUS,-1,TABLE_INDEX,null,0);
	  req.addAttribute(IF_STACK_STATUS,-1,TABLE_INDEX,null,0);
	  req.addAttribute(AGING_TIMEOUT,0,DEVICE_INDEX,null,0);
	  req.addAttribute(DOT1D_BASE_BRIDGE_ADDR,0,DEVICE_INDEX,null,0);
	  // Only the fiber layout sets a transceiver port (6), so its connector type is requested at
	  // "1.6" only for fiber cards.
	  if(m_transceiverPort != 0){
		String transceiverIndex = DEVICE_INDEX + "." + m_transceiverPort;
		req.addAttribute(PORT_CONNECTOR_TYPE,0,transceiverIndex,null,0);
	  }

	  // Translate all required values.
	  ITService service = new ITService();
	  // mainPollResponse translates these same four attributes back.
	  service.translateToMIB(this,req,PORT_ADMIN_STATUS);		
	  service.translateToMIB(this,req,PORT_LINK_STATE);		
	  service.translateToMIB(this,req,PORT_RES_STATE);		
	  service.translateToMIB(this,req,PORT_CONNECTOR_TYPE);		
 
	  req.setMode(NWRequest.GET_REQUEST);
	  DTPortResState resilience = new DTPortResState(); 
	  resilience.translateToMIB(req,null,null);
	  DTAtmPt atmPt = new DTAtmPt();
	  atmPt.translateToMIB(req,null,null);
	
	  // Return request.
	  return req;
  }

  /**
	*	Process device packet.
	*/
  protected void mainPollResponse(NWRequest req,NMSizingElement.ResizeCBData info) {

	// Clear the cache
	CacheFlush();

	// TranslateFromMIB switch specific values.
	DTPortResState resilience = new DTPortResState();
	// Translation back runs in reverse order to createMainPollReq: the DT translators first, then
	// ITService.
	resilience.translateFromMIB(req,null,null); 
	DTAtmPt atmPt = new DTAtmPt();
	atmPt.translateFromMIB(req,null,null); 

	// Translate all required values.
	ITService service = new ITService();
	service.translateFromMIB(this,req,PORT_ADMIN_STATUS);		
	service.translateFromMIB(this,req,PORT_LINK_STATE);		
	service.translateFromMIB(this,req,PORT_RES_STATE);		
	service.translateFromMIB(this,req,PORT_CONNECTOR_TYPE);		

	// Complete processing.
	super.mainPollResponse(req,info);
  }

  /**
	* 	Build the NodeModel.
	*/
  protected void buildNodeModel(NWRequest req){
	
	// Create Stack, add unit and ports.
	NMDeviceBuilder physicalTree = addStackToNodeModel();	   
	// An empty cached name is replaced here so that buildPhysicalTree treats it as unknown and
	// adds the unit but no ports.
	if (m_deviceName.equals("")){
	  m_deviceName = MODULE_UNKNOWN_ID;
	}
	buildPhysicalTree(req,physicalTree);
  }

  /**
	*	Sets the device name.
	*/
  private void setDeviceName(NWRequest req) {
	// The default is set before the lookup, so a cache miss leaves the module unknown.
	m_deviceName = MODULE_UNKNOWN_ID;
	NWValueInfo valInfo = new NWValueInfo();
	if(getValueFromCache(req,GROUP_ID,DEVICE_INDEX,valInfo)) {
	  m_deviceName = valInfo.getValue();
	}
  }
  
  /**
	*	Sets the port indexes.
	*/
  private void setPortIndexes() {
	// Reset so that an unrecognised name gives an empty port loop; the other fields are assigned
	// only for recognised names, and with 0 ports the loop never reads them.
	m_maxNumPorts = 0;
	// Determine the number of backplane ports.
	if ((m_deviceName.equals(SS_FX))
		  || (m_deviceName.equals(SSII_FX))) {
	  // Fiber layout: 8 ports, 1 to 5 fixed, 6 transceiver, 7 downlink, 8 fixed TP.
	  m_maxNumPorts = MAX_FIBER_PORTS;
	  m_numFixedPorts = FIBER_FIXED_PORTS;
	  m_transceiverPort = FIBER_TRANSCEIVER_INDEX;
	  m_downlinkPort = FIBER_DOWNLINK_INDEX;
	  m_fixedTpPort = FIBER_FIXED_TP_INDEX;
	}else if ((m_deviceName.equals(SS_TP))
		  || (m_deviceName.equals(SSII_TP))) {
	  // 8 port TP layout: 9 ports, 1 to 8 fixed, 9 downlink.
	  m_maxNumPorts = MAX_TP_PORTS;
	  m_numFixedPorts = TP_FIXED_PORTS;
	  m_transceiverPort = 0; // None
	  m_downlinkPort = TP_DOWNLINK_INDEX;
	  m_fixedTpPort = 0; // None
	}else if ((m_deviceName.equals(OLIVER))
		  || (m_deviceName.equals(OLIVERII))
		  || (m_deviceName.equals(SS_12TP))) {
	  // 12 port layout: 13 ports, 1 to 12 fixed, 13 downlink.
	  m_maxNumPorts = MAX_OLIVER_PORTS;
	  m_numFixedPorts = OLIVER_FIXED_PORTS;
	  m_transceiverPort = 0; // None
	  m_downlinkPort = OLIVER_DOWNLINK_INDEX;
	  m_fixedTpPort = 0; // None			
	}
  }

  /**
     *	Build Port Lists.
     */
  void buildPhysicalTree(NWRequest req,NMDeviceBuilder physicalTree){
	// Build unit.

	DRUnitInfo unitInfo = createUnitInfo(DEVICE_UNIT,"1",req);
	// The builder returned here, not the stack builder passed in, receives the ports.
	physicalTree = addUnitToStack(physicalTree,unitInfo); 
	unitInfo.setBaseMacAddress(getBaseMacAddress(req));

	// Create ports (if port type exists).
	if(!(m_deviceName.equals(MODULE_UNKNOWN_ID))) {
	  // Each port whose type resolves gets the index "1.<port>", e.g. "1.6" for the fiber
	  // transceiver.
	  for(int port=1;port<=m_maxNumPorts;port++) {
		String portType = getPortType(req,port);
		if(!(portType.equals(PORT_UNKNOWN_ID))) {
 		  String portIndex = DEVICE_INDEX + "." + port;
		  DRPortInfo portInfo = createPortInfo(DEVICE_UNIT,port,portIndex,req);
		  addPortToUnit(physicalTree,portInfo);
		}
	  }
	}
}
  protected DRMacAddress getBaseMacAddress(NWRequest req){
      DRMacAddress tempMa = new DRMacAddress();
	  String baseMacAddressString = "";
	  NWValueInfo valInfo = new NWValueInfo();
	  String index = "";
 	  // A missed lookup leaves the empty string, so the MAC address is set from "".
 	  if (req.nextGoodValue(this.DOT1D_BASE_BRIDGE_ADDR,0,index,valInfo) ){
          	  baseMacAddressString = valInfo.getValue();
      }
      tempMa.setValue(baseMacAddressString);
      return tempMa;
  }
  
  /**
   * Gives "Port" for fixed ports and the fixed TP port. The transceiver and downlink ports get
   * their own type only when a connector type is cached at their index; any other port is unknown.
   * For example, fiber port 6 is not at most 5 and equals the transceiver port, so it becomes
   * TRANSCEIVER_ID only if "1.6" has a cached connector type; otherwise it is skipped.
   */
  private String getPortType(NWRequest req,int port) {
	String portType = PORT_UNKNOWN_ID;
	if(port <= m_numFixedPorts) {
	  portType = "Port";
	}
	else{
	  NWValueInfo valInfo = new NWValueInfo();
	  if(port == m_transceiverPort) {
		String portIndex = DEVICE_INDEX + "." + port;
		if(getValueFromCache(req,PORT_CONNECTOR_TYPE,portIndex,valInfo)) { 
		  portType = TRANSCEIVER_ID;
		}
	  }
	  else if (port == m_downlinkPort) {
		String portIndex = DEVICE_INDEX + "." + port;
		if(getValueFromCache(req,PORT_CONNECTOR_TYPE,portIndex,valInfo)) { 
		  portType = DOWNLINK_ID;
		}
	  }
 	  else if (port == m_fixedTpPort) {
		portType = "Port";
	  }
	}
	return portType;
  }




	 
  protected String getUnitAgentVersion(int unit,String index,Object data) {
	NWRequest req = (NWRequest)data;	
 	String version = null;
	NWValueInfo valInfo = new NWValueInfo();
	// The first good SW_VERSION value is used, and a missing one gives "".
	if (req.nextGoodValue(SW_VERSION,0,"",valInfo)){
	  version = valInfo.getValue(); 
	}	
	return (version==null?"":version);
  }

  protected String getUnitHwVersion(int unit,String index,Object data) {
	NWRequest req = (NWRequest)data;	
 	String version = null;
	NWValueInfo valInfo = new NWValueInfo();
	if (req.nextGoodValue(HW_VERSION,0,"",valInfo)){
	  version = valInfo.getValue(); 
	}	
	return (version==null?"":version);
  }

  protected int getPortIfIndex(int unit,int port,String index,Object data) {
	// For example, port 3 has ifIndex 103, the same index its ifSpeed row uses.
	return (PORT_IFINDEX_OFFSET+port);
  }

  protected int getPortIfType(int unit,int port,String index,Object data) {
    NWRequest req = (NWRequest)data;	
	int ifType = 6; // ethernetCsmacd
	if(port == m_downlinkPort) {
 	  NWValueInfo valInfo = new NWValueInfo();
	  // Any ATM value on the device marks the downlink as ATM; its content is not checked.
	  if(getValueFromRequest(req,this.PORT_ATM_DOWNLINK,DEVICE_INDEX,valInfo)) {
		ifType = 37; // atm
	  }
	}
	return ifType;
  }
  
  protected long getPortEgressSpeed(int unit,int port,String index,Object data) {
	// 10,000,000 is used when no ifSpeed row is found.
	long speed = 10000000; // Initialise to default.

	// For example, port 7 reads ifSpeed at "107".
	String portIfIndex = "" + (PORT_IFINDEX_OFFSET + port);
 	NWRequest req = (NWRequest)data;	

	// Look up the speed for the port's ifIndex.
	NWValueInfo valInfo = new NWValueInfo();
	if(getValueFromRequest(req,this.PORT_IFSPEED,portIfIndex,valInfo)) {
	  // A value that does not parse as a long throws NumberFormatException out of this method.
	  speed =  Long.valueOf(valInfo.getValue()).longValue();
	}

	// Fall back to a default LAN speed if no positive speed was reported.
	speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed,getPortIfType(unit,port,index,data)); 

	DEPortSpeed portSpeed = new DEPortSpeed();
	// Converts the speed in bits per second to the port speed value through the static DEPortSpeed
	// method.
	return (DEPortSpeed.getDRPortSpeed(speed));
  }

  protected int getDuplexMode(int unit,int port,String index,Object data) {
	String mode = "";		
 	NWRequest req = (NWRequest)data;
	NWValueInfo valInfo = new NWValueInfo();
	// When the port reports "useDefault", the unit's default mode read at the unit number, e.g.
	// "1", replaces it. When the port has no value, "" is passed on.
	if(getValueFromRequest(req,this.PORT_DUPLEX_MODE,index,valInfo)) {
	  mode = valInfo.getValue(); 
	  if(mode.equals(USE_DEFAULT_DUPLEX)) {
		if (getValueFromRequest(req,this.DEFAULT_DUPLEX_MODE,String.valueOf(unit),valInfo)){
		  mode = valInfo.getValue(); 
		}
	  }	
	}
	DEDuplexMode duplexMode = new DEDuplexMode();
	return duplexMode.getDuplexMode(3,mode);
  }

  protected int getPortResilienceMode(int unit,int port,String index,Object data) {
 	NWRequest req = (NWRequest)data;
	int mode = 0;
 	NWValueInfo valInfo = new NWValueInfo();
	// A missing value gives mode 0. A value that is not numeric throws NumberFormatException from
	// Integer.valueOf.
	if(getValueFromRequest(req,this.PORT_RES_STATE,index,valInfo)) { 
	  String modeString = valInfo.getValue(); 
	  if(modeString != null) {
		mode = Integer.valueOf(modeString);
	  }
	}
	return mode;
  }

  protected int getPortMedia(int unit,int port,String index,Object data) {
 	NWRequest req = (NWRequest)data;	
 	int transportLayer = 1;
 	String mediaType = "twistedPair";
	// On fiber cards every port is fiber except fixed TP port 8; all ports on other cards default
	// to twisted pair.
	if((m_deviceName.equals(SS_FX)) || (m_deviceName.equals(SSII_FX))){
	  //only fiber devices are not fixed for every port
	  if(port != m_fixedTpPort) {
		mediaType = "fiber";
	  } 
	}
	// Transceiver and downlink ports use the reported connector type instead. A downlink with any
	// ATM value uses transport layer 2, e.g. fiber port 7 on an ATM downlink.
	if((port == m_transceiverPort) || (port == m_downlinkPort)) {
         NWValueInfo valInfo = new NWValueInfo();
	  if(getValueFromRequest(req,this.PORT_CONNECTOR_TYPE,index,valInfo)) { 
		mediaType = valInfo.getValue(); 
	    if(port == m_downlinkPort) {
             valInfo = new NWValueInfo();
		if(getValueFromRequest(req,this.PORT_ATM_DOWNLINK,DEVICE_INDEX,valInfo)) {
		  transportLayer = 2;
		} 
	  }
	}
	}
	DEMediaTypes mediaTypeInstance = new DEMediaTypes();
	return mediaTypeInstance.getDRPortMedia(transportLayer,1,mediaType); 
  }

  protected boolean isPortEnabled(int unit,int port,String index,Object data) {     
 	NWRequest req = (NWRequest)data;
	String status = "";
	NWValueInfo valInfo = new NWValueInfo();
	if(getValueFromRequest(req,this.PORT_ADMIN_STATUS,index,valInfo)) {
	  status = valInfo.getValue(); 
	}	
	// Only the exact string "enabled" counts, so a missing value means disabled.
	return (status.equals(ENABLED_HARDCODE));
  }

  protected boolean isPortLinkPresent(int unit,int port,String index,Object data) {
	NWRequest req = (NWRequest)data;
	String status = "";
	NWValueInfo valInfo = new NWValueInfo();
	if(getValueFromRequest(req,this.PORT_LINK_STATE,index,valInfo)) {
	  status = valInfo.getValue(); 
	}
	// Only "absent" means no link, so a missing value counts as link present.
	return !(status.equals(ABSENT_HARDCODE));
  }
  
  // override the addressAgingTimeout.
  protected void setAddressAgingTimeout(NWRequest req) {
	NWValueInfo valInfo = new NWValueInfo();
	// -1 marks the timeout as unknown when the value is missing or does not parse as an integer.
	if(req.getValue(this.AGING_TIMEOUT,0,DEVICE_INDEX,valInfo)) {
	  try {
		m_addressAgingTimeout = Integer.valueOf(valInfo.getValue()).intValue();
	  }
	  catch(Exception e) {
		m_addressAgingTimeout = -1;
	  }
	}
	else {
	  m_addressAgingTimeout = -1;
	}
  }

  protected String getUnitTypePropertyKey(int unit){
	// The module name, possibly MODULE_UNKNOWN_ID, is the property key for both the unit type and
	// the part number.
	return(m_deviceName);
  }
  
  protected String getUnitPartNumberPropertyKey(int unit){
	return(m_deviceName);
  }
}
