package com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative;

import Snmp.SnmpString;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.sizing.layer4.NMLayer4RedirectionSizing;
import com.calvavex.wsd.tns.server.models.sizing.licensedfeatures.NMLicensedFeatureSizing;
import com.calvavex.wsd.tns.server.models.sizing.networklogin.NMNetworkLoginSizing;
import com.calvavex.wsd.tns.server.models.sizing.powerOverEthernet.NMPowerOverEthernetSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.AutoNegotiationSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.IpAddressToUnitNumSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.RADIUSSizing;
import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBitmap;
import com.calvavex.wsd.tns.server.models.util.accdec.layer1.Layer1AccelDecoder;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANProtocolInfo;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class extends NMSizingElement so as to provide a basis for the sizing of a
 * Switch4400Derivative device.
 */

public class NMSwitch4400DerivativeSizing extends NMSizingElement implements NMSwitch4400DerivativeSizingConsts {
	private static Logger s_logger = Logger.getLogger(NMSwitch4400DerivativeSizing.class);
	protected Vector m_accelInfoList;
	protected NMLayer4RedirectionSizing m_L4Element;

	protected NWRequest m_extAccelReq = null;
	protected NWRequest m_mainPollReq = null;
	protected boolean m_reReadSummaryTable = false;
	protected boolean m_readSummaryTableProblem = false;

	private Vector m_vlans = new Vector();
	private HashMap m_lacpModes = new HashMap();
	private HashMap m_lacpStates = new HashMap();

	protected boolean m_supportsLicensedFeatures = false;//indicates whether the device supports licensed features.
	protected NMLicensedFeatureSizing m_licensedFeatureSizing = null;
	protected boolean m_networkLoginSupported = false;//Is network login supported by the device
	protected boolean m_powerOverEthernetSupported = false;//indicates whether the device supports Power over Ethernet.
	protected NMPowerOverEthernetSizing m_powerOverEthernetSizing = null;
	protected boolean m_readStackUnitTypeFromMib = false;

	private AutoNegotiationSizing  m_autoNegSizing= new AutoNegotiationSizing(false);

	private IpAddressToUnitNumSizing m_ipAddrToUnitSizing = new IpAddressToUnitNumSizing();
	
	/**
	 * Constructor
	 * @param networkLoginSupported indicates whether the device/agent supports 
	 * network login
	 * @param licensedFeaturesSupported if this device supports licensed features
	 * @param readStackUnitTypeFromMib If this class get the unit type from
	 * stackUnitType mib object or not 
	 * @param powerOverEthernetSupported if this device supports power over ethernet
	 */
	public NMSwitch4400DerivativeSizing(boolean networkLoginSupported,
														boolean licensedFeaturesSupported,
														boolean readStackUnitTypeFromMib,
														boolean powerOverEthernetSupported) {
		m_networkLoginSupported = networkLoginSupported;
		m_supportsLicensedFeatures = licensedFeaturesSupported;
		m_readStackUnitTypeFromMib = readStackUnitTypeFromMib;
		m_powerOverEthernetSupported = powerOverEthernetSupported;
		m_L4Element = new NMLayer4RedirectionSizing();

		m_accelInfoList = new Vector();
		// The licensed feature and PoE helpers exist only when their flags are set, and every use
		// of them is guarded by the same flag.
		if (m_supportsLicensedFeatures)
			m_licensedFeatureSizing = new NMLicensedFeatureSizing();
		if (m_powerOverEthernetSupported)
			m_powerOverEthernetSizing = new NMPowerOverEthernetSizing ();
	}
	protected NWRequest createMainPollReq() {
		NWRequest request = this.createRequest();
		request.setMode(NWRequest.GET_REQUEST);
		// This reset makes the next mainPollResponse start the extension summary poll before
		// writing the cache.
		m_extAccelReq = null;//only create as required
		m_L4Element.createMainPollReq(request);
		if (m_supportsLicensedFeatures) {
			m_licensedFeatureSizing.createMainPollRequest(request);
		}
		if (m_powerOverEthernetSupported) {
			m_powerOverEthernetSizing.createMainPollRequest(request);
		}
		request.addAttribute("dot1dTpAgingTime", 0, "0", null, 0);

		request.addAttribute("summaryUnitSummary", -1, "0", null, 0);

		request.addAttribute("stackUnitSWVersion", -1, "0", null, 0);
		request.addAttribute("stackUnitHWVersion", -1, "0", null, 0);
		request.addAttribute("stackUnitAddress", -1, "0", null, 0);
		request.addAttribute("stackUnitType", -1, "0", null, 0);
		request.addAttribute("stackUnitSerialNumber", -1, "0", null, 0);
		request.addAttribute("DTPortResState", -1, "0", null, 0);
		request.addAttribute("stackUnitProductNumber", -1, "0", null, 0);
		request.addAttribute("prConPortStpFastStart", -1, "0", null, 0);
		request.addAttribute("prConPortStpAutoFastStart", -1, "0", null, 0);
				
		if (m_networkLoginSupported) {
			NMNetworkLoginSizing.addNetworkLoginAttributes(request);
		}

		RADIUSSizing.addRADIUSAttributesToRequest(request);

		m_autoNegSizing.createMainPollReq(request);
		m_ipAddrToUnitSizing.createMainPollReq(request);
		// The stored reference is the same object that the VLAN and LACP attributes are added to
		// below, so those attributes are part of m_mainPollReq too.
		m_mainPollReq = request;

		// This reads the routing bit from m_nodeInfo capabilities, so the node info must already
		// hold the capabilities when this request is built.
		addVLANAttributesToSizingRequest(request);// retrieve VLAN-related attributes
		addLACPAttributesToSizingRequest(request);// retrieve LACP-related attributes
		
		DTPortResState resState = new DTPortResState();
		resState.translateToMIB(request, null,null);
		// Empty here. It runs on every main poll request and is undone by restoreTimeoutValue
		// after the response.
		this.multiplyTimeoutValue();
		return request;
	}
	
	/**
	 * The request argument is ignored. This returns a snapshot of the VLAN list filled by
	 * extractVLANInfoFromResponse.
	 */
	protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req) {
		return (NMVLANInfo[]) m_vlans.toArray(new NMVLANInfo[0]); 
	}

	/**
	 * Creates the extension poll request
	 * @return the request
	 */
	protected NWRequest createExtnAccelReq() {
		NWRequest request;

		request = createRequest();
		request.addAttribute("extSummaryUnitSummary", -1, "0", null, 0);
		request.addAttribute("extSummaryHistoryId", -1, "0", null, 0);

		return request;
	}

	/**
	 * This method puts all the relavent data into the database( which was obtained from reading the
	 * device agent).
	 *
	 * @param req The request to build the Node model from
	 *
	 */
	protected void buildNodeModel(NWRequest req) {
		NWValueInfo valInfo;
		String index = "";
		NWRequest stackInfo;

		valInfo = new NWValueInfo();
		index = "";

		stackInfo = createRequest();
		// These attributes are re-read through the cache, so the tables used below are the ones
		// written by mainPollResponse.
		stackInfo.addAttribute("summaryUnitSummary", -1, "0", null, 0);
		stackInfo.addAttribute("extSummaryHistoryId", -1, "0", null, 0);
		stackInfo.addAttribute("extSummaryUnitSummary", -1, "0", null, 0);
		stackInfo.addAttribute("DTPortResState", -1, "0", null, 0);//make sure portResState is read
		stackInfo.addAttribute("prConPortStpFastStart", -1, "0", null, 0);
		stackInfo.addAttribute("prConPortStpAutoFastStart", -1, "0", null, 0); 
		CacheRead(stackInfo);//Make sure contents are read

		if (!stackInfo.getRequestIsInError()) {
			// Use the extended summary table when the device returned it
			if (m_extAccelReq.nextValue("extSummaryUnitSummary", 0, index, valInfo)) {
				refreshExtnAccelDecoders(m_extAccelReq);
			}
			else
				refreshAccelDecoders(req);

			NMDeviceBuilder tree;

			tree = addStackToNodeModel();

			// addUnit looks up VLANs in m_vlans, so the VLAN list must be built before the unit
			// loop below.
			extractVLANInfoFromResponse(req);//Must be called before VLANs extracted from accelerator data
			extractLACPInfoFromResponse(req);// Extract Link Aggregation Data
			extractAutoNegotiationInfoFromResponse(req);
			extractIPAddrToUnitInfoFromResponse(req);

			m_nodeInfo.setConfigurableTrunks(getConfigurableTrunks(req));
			
			if (m_networkLoginSupported) {
				NMNetworkLoginSizing.setCapabilities(m_nodeInfo, m_mainPollReq);
			}

			if (m_supportsLicensedFeatures) {
				m_licensedFeatureSizing.setLicensedFeatures(m_nodeInfo, m_mainPollReq);
			}

			// Units are added in the order their summaries appear in m_accelInfoList.
			int limit = m_accelInfoList.size();
			for (int i = 0; i < limit; i++) {
				addUnit((AccelInfo) m_accelInfoList.elementAt(i), tree, ((AccelInfo) m_accelInfoList.elementAt(i)).m_unitIndex, req);
			}
			// Layer 4 redirection data is extracted last, after every unit and port has been
			// added.
			extractLayer4RedirectionInfoFromResponse(req);
		}
	}

	protected DRRADIUSInfo extractRADIUSInformation(NWRequest req) {
		return RADIUSSizing.extractRADIUSInformation(req);
	}

	/**
	 * This function is called by NMSizingElement once we have discovered the device with the aid
	 * of the main poll request(which has returned a valid response).
	 * The extended accelerator discovery process is commenced from within this function.
	 *
	 * @param request The request used to initiate the main poll
	 * @param info The arguments passed to resize by the scheduler
	 */
	protected void mainPollResponse(NWRequest request, NMSizingElement.ResizeCBData info) {
		NWRequest req;
		ExtnAccelPollCBHandler cbHandler;

		// On the first response of a cycle, the extension summary poll has not run yet
		// (createMainPollReq resets m_extAccelReq). The extension poll is issued first, and its
		// handler calls this method again.
		if (m_extAccelReq == null) {
			req = createExtnAccelReq(); // Determine if it's supported
			cbHandler = new ExtnAccelPollCBHandler();
			getDataAsync(req, cbHandler, info);
		}
		else {
			DTPortResState resState = new DTPortResState();
			// Port resilience state is translated from the stored main poll request before the
			// cache is flushed and rewritten.
			resState.translateFromMIB(m_mainPollReq,null,null);

			// The flush must come before the write so that values from an earlier poll do not
			// survive next to the new ones.
			CacheFlush(); // Flush the cached data prior to writing the new stuff
			CacheWrite(request, true, true); // We will write all the request data generated by poll
			m_reReadSummaryTable = false;
			// This hands over m_mainPollReq rather than the request argument.
			super.mainPollResponse(m_mainPollReq, info);
			// restoreTimeoutValue pairs with multiplyTimeoutValue in createMainPollReq. Both are
			// empty in this class.
			this.restoreTimeoutValue();
		}
	}

	/**
	 * Reload all the accelerator tables from the main poll request
	 *
	 * @param req The main request
	 */
	protected void refreshAccelDecoders(NWRequest req) {
		String unitIndex = "";
		String index = "";
		String lastIndex = "";
		NWValueInfo valInfo;
		String unitSummary = "";
		long summaryType = 0; // 1 = stack, 2 = layer1, 3 = layer2
		String summaryLayer1 = "";
		String summaryLayer2 = "";
		String summaryStack = "";

		// The list is rebuilt from scratch on every call, so stale units from an earlier poll are
		// dropped.
		m_accelInfoList.removeAllElements();

		valInfo = new NWValueInfo();
		while (req.nextValue("summaryUnitSummary", 0, index, valInfo)) {

			NWObjectID rawIndex = valInfo.getRawIndex();
			long[] rawIndexArray = rawIndex.getLongArray();

			index = valInfo.getIndex(); // Current index
			// Main table rows end in unit.type. For example, a raw index ending in 3.2 is the
			// layer 1 summary of unit "3".
			unitIndex = String.valueOf(rawIndexArray[rawIndexArray.length - 2]);
			// Unit summary changed
			if (!unitIndex.equals(lastIndex) && lastIndex.length() > 0)
				// We are certain that the last unit summary is already set
				if (summaryLayer1 != null && summaryLayer2 != null && summaryStack != null)
					m_accelInfoList.addElement(new AccelInfo(lastIndex, summaryLayer1, summaryLayer2, summaryStack));

			summaryType = rawIndexArray[rawIndexArray.length - 1];
			unitSummary = valInfo.getValue();

			if (summaryType == 2L)
				summaryLayer1 = ADAccelDecoder.convertStringHexToOctet(unitSummary);
			else if (summaryType == 3L)
				summaryLayer2 = ADAccelDecoder.convertStringHexToOctet(unitSummary);
			else if (summaryType == 1L)
				summaryStack = ADAccelDecoder.convertStringHexToOctet(unitSummary);

			lastIndex = unitIndex;
		}
		if (unitIndex.length() > 0 && summaryLayer1 != null && summaryLayer2 != null && summaryStack != null)
			m_accelInfoList.addElement(new AccelInfo(unitIndex, summaryLayer1, summaryLayer2, summaryStack));
	}
	/**
	 * Reload all the accelerator tables from the extension poll request
	 *
	 * @param req The extension request
	 */
	protected void refreshExtnAccelDecoders(NWRequest req) {
		String unitIndex = "";
		String index = "";
		String lastIndex = "";
		NWValueInfo valInfo;
		String unitSummary = "";
		long summaryType = 0; // 1 = stack, 2 = layer1, 3 = layer2
		String summaryLayer1 = "", tempSummaryLayer1 = "";
		String summaryLayer2 = "", tempSummaryLayer2 = "";
		String summaryStack = "", tempSummaryStack = "";

		// The list is rebuilt from scratch on every call.
		m_accelInfoList.removeAllElements();

		valInfo = new NWValueInfo();

		while (req.nextValue("extSummaryUnitSummary", 0, index, valInfo)) {

			NWObjectID rawIndex = valInfo.getRawIndex();
			long[] rawIndexArray = rawIndex.getLongArray();

			index = valInfo.getIndex();
			// Extension table rows end in unit.type.segment. For example, a raw index ending in
			// 2.3.1 is segment 1 of the layer 2 summary of unit "2".
			unitIndex = String.valueOf(rawIndexArray[rawIndexArray.length - 3]);
			// Unit summary changed
			if (!unitIndex.equals(lastIndex) && lastIndex.length() > 0)
			{
				// The summaries are reset only when a unit is actually added. A unit missing one
				// of the three summaries therefore carries its values into the next unit.
				if (!summaryLayer1.equals("") && !summaryLayer2.equals("") && !summaryStack.equals("")) { // All must be set before it can be added

					m_accelInfoList.addElement(new AccelInfo(lastIndex, summaryLayer1, summaryLayer2, summaryStack));
					summaryLayer1 = "";
					tempSummaryLayer1 = "";
					summaryLayer2 = "";
					tempSummaryLayer2 = "";
					summaryStack = "";
					tempSummaryStack = "";
				}
			}

			summaryType = rawIndexArray[rawIndexArray.length - 2];
			unitSummary = valInfo.getValue();

			// Further segments of the same summary are appended unless the history IDs were inconsistent
			if (summaryType == 2L) {
				if (summaryLayer1.equals(""))
					summaryLayer1 = ADAccelDecoder.convertStringHexToOctet(unitSummary);
				else if (!m_readSummaryTableProblem) {
					tempSummaryLayer1 = ADAccelDecoder.convertStringHexToOctet(unitSummary);
					summaryLayer1 = summaryLayer1 + tempSummaryLayer1;
					summaryLayer1.length();

				}
			}
			else if (summaryType == 3L) {
				if (summaryLayer2.equals(""))
					summaryLayer2 = ADAccelDecoder.convertStringHexToOctet(unitSummary);
				else if (!m_readSummaryTableProblem) {
					tempSummaryLayer2 = ADAccelDecoder.convertStringHexToOctet(unitSummary);
					summaryLayer2 = summaryLayer2 + tempSummaryLayer2;
				}
			}
			else if (summaryType == 1L) {
				if (summaryStack.equals(""))
					summaryStack = ADAccelDecoder.convertStringHexToOctet(unitSummary);
				else if (!m_readSummaryTableProblem) {
					tempSummaryStack = ADAccelDecoder.convertStringHexToOctet(unitSummary);
					summaryStack = summaryStack + tempSummaryStack;
				}
			}
			lastIndex = unitIndex;
		}
		if (!summaryLayer1.equals("") && !summaryLayer2.equals("") && !summaryStack.equals(""))
			m_accelInfoList.addElement(new AccelInfo(unitIndex, summaryLayer1, summaryLayer2, summaryStack));
	}

	/**
	 * Add unit with associated object info.
	 *
	 * @param accelInfo AccelInfo - The accelerator info for this unit
	 * @param stackTree NMDeviceBuilder
	 * @param unitIndex String - the index associated with the unit info
	 * @param req rhe main poll request
	 *
	 * @return DRUnitInfo - The resulting unit info
	 */
	protected DRUnitInfo addUnit(AccelInfo accelInfo, NMDeviceBuilder stackTree, String unitIndex, NWRequest req) {
		DRUnitInfo unitInfo;
		int index;
		NMDeviceBuilder unitTree;

		// The unit index comes from the OID of a summary row and must be numeric. parseInt throws
		// NumberFormatException otherwise.
		index = Integer.parseInt(unitIndex);
		unitInfo = createUnitInfo(index, unitIndex, req);
		unitInfo.setStackUnitSerialNumber(getUnitSerialNumber(index, unitIndex, req));
		
		//Set the unit type before adding the unit to stack
		if(this.m_readStackUnitTypeFromMib)
			unitInfo.setStackUnitType(getUnitStackUnitType(index,unitIndex,req));

		unitInfo.setPartNumber(getUnit3CNumber(index,unitIndex, req)); 
		unitTree = addUnitToStack(stackTree, unitInfo);
		// Ports must be added before the VLAN step, because getPortsInfo reads the ports now
		// attached to unitInfo.
		addPorts(accelInfo, unitTree, unitIndex, req);
		extractVLANInfoFromAccelerator(accelInfo, getPortsInfo(unitInfo));

		return unitInfo;
	}
	/**
	 * Returns the stack unit type
	 * @param unit the unit number to query
	 * @param index no used in this implementation
	 * @param data no used in this implementation
	 * @return the unit type
	 */
	protected int getUnitStackUnitType(int unit,String index, Object data) {
		// This returns 0 when the unit has no cached stackUnitType or the value is not an integer.
		int stackUnitType = 0;
		
		NWValueInfo valInfo = new NWValueInfo();  
		if(getValueFromCache(null,"stackUnitType",String.valueOf(unit),valInfo)){
			String strValue = valInfo.getValue();
			if(strValue!=null){
				try{
					stackUnitType = Integer.parseInt(strValue);
				}catch(NumberFormatException ignore){
					
				}
			}
		}
		return stackUnitType;
	}
	/**
	 * Overriden to return the unit product number
	 * @param unit the unit number to query
	 * @param index no used in this implementation
	 * @param data instance of NWRequest. Caller must set since NWRequest is passed as data
	 * @throws ClassCastException if data is not instance of NWRequest
	 * @return the unit product number as String
	 */
	protected String getUnit3CNumber(int unit,String index, Object data) {
		NWRequest req = (NWRequest)data;
		String partNumber = null;

		NWValueInfo valInfo = new NWValueInfo();
		if(req.getValue("stackUnitProductNumber",0,String.valueOf(unit),valInfo)) {
			partNumber = valInfo.getValue();
		}
		// This never returns null. An absent product number becomes an empty string.
		if(partNumber == null)
			partNumber = "";

		return partNumber;
	}
	/**
	 * Returns the hardware version of the unit
	 * @param unit the unit number to query
	 * @param index not used
	 * @param data Instance of NWRequest with the sizing result. Caller
	 * must set because NWRequest is passed as data
	 * @return the unit HW version
	 * @throws ClassCastException if data is not instance of NWRequest
	 */
	protected String getUnitHwVersion(int unit, String index, Object data) {
		NWRequest req = (NWRequest) data;
		String version = null;

		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue("stackUnitHWVersion", 0, String.valueOf(unit), valInfo)) {
			version = valInfo.getValue();
		}
		return (version != null ? version : "");
	}
	/**
	 * Returns the SW version of the agent
	 * @param unit the unit number to query
	 * @param index not used
	 * @param data Instance of NWRequest with the sizing result. Caller
	 * must set because NWRequest is passed as data
	 * @return the unit SW version
	 * @throws ClassCastException if data is not instance of NWRequest
	 */
	protected String getUnitAgentVersion(int unit, String index, Object data) {
		NWRequest req = (NWRequest) data;
		String version = null;

		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue("stackUnitSWVersion", 0, String.valueOf(unit), valInfo)) {
			version = valInfo.getValue();
		}
		return (version != null ? version : "");
	}
	/**
	 * Gets the serial number of the unit
	 * @param unit The unit number to query
	 * @param index not used
	 * @param data Instance of NWRequest with the sizing result. Caller
	 * must set because NWRequest is passed as data
	 * @return the serial number as String
	 * @throws ClassCastException if data is not instance of NWRequest
	 */
	protected String getUnitSerialNumber(int unit, String index, Object data) {
		NWRequest req = (NWRequest) data;
		String serialNumber = null;

		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue("stackUnitSerialNumber", 0, String.valueOf(unit), valInfo)) {
			serialNumber = valInfo.getValue();
		}
		return (serialNumber != null ? serialNumber : "");
	}
	/**
	 * Gets the Address aging time from the response
	 * @param req Instance of NWRequest with the sizing result
	 */

	protected void setAddressAgingTimeout(NWRequest req) {

		NWValueInfo valInfo = new NWValueInfo();
		if (req.getValue("dot1dTpAgingTime", 0, "0", valInfo)) {
			try {
				m_addressAgingTimeout = Integer.valueOf(valInfo.getValue());
			}
			catch (Exception e) {
				// -1 is used both when the aging time is missing and when it is not an integer.
				m_addressAgingTimeout = -1;
			}
		}
		else
			m_addressAgingTimeout = -1;
	}
	/**
	 * Gets the stackUnitAddress for the unit
	 * @param unit The unit number whose stackUnitAddress is queried
	 */
	protected DRMacAddress getUnitMacAddress(int unit) {
		DRMacAddress macAddress = null;
		NWValueInfo valInfo = new NWValueInfo();
		// Returns null when the cache holds no stackUnitAddress for the unit.
		if (getValueFromCache(null, "stackUnitAddress", String.valueOf(unit), valInfo)) {
			macAddress = new DRMacAddress();
			macAddress.setValue(valInfo.getValue());
		}
		return macAddress;
	}
	/**
	 * Gets a port status, whether or not it has failed it's power-up self-test
	 *
	 * @param unit Parent unit number
	 * @param port Port to check for self-test
	 * @param index unused
	 * @param data instance of Layer1AccelDecoder
	 *
	 * @return boolean - Whether or not the port has failed
	 */
	protected boolean hasPortFailedSelfTest(int unit, int port, String index, Object data) {
		boolean failedSelfTest = false;
		int operStatus;
		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		operStatus = summaryInfo.getOperStatus(port);
		// Only an oper status of 4 counts as a failed self-test.
		if (operStatus != -2 && operStatus == 4)
			failedSelfTest = true;

		return failedSelfTest;
	}
	/**
	 * Gets a port status, link present or not
	 *
	 * @param unit Parent unit number
	 * @param port Port to check for link
	 * @param index unused
	 * @param data instance of Layer1AccelDecoder
	 *
	 * @return boolean - Whether or not if the port has link
	 */
	protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
		boolean linkPresent = false;
		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;
		int supported = summaryInfo.supportsPhy(port);
		// Link is reported only when the port has a PHY (supportsPhy is 1) and that PHY is active
		// (activePhy is 1).
		if (supported == 1) {
			int active = summaryInfo.activePhy(port);
			if (active == 1)
				linkPresent = true;
		}
		return linkPresent;
	}

	/**
	 * Check if a port is enabled or disabled.
	 *
	 * @param unit parent unit number
	 * @param port port to check for enabled
	 * @param index need by DM
	 * @param data instance of Layer1AccelDecoder
	 *
	 * @return True if enabled, false if not.
	 */
	protected boolean isPortEnabled(int unit, int port, String index, Object data) {
		boolean enabled = false;
		int adminStatus;

		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		adminStatus = summaryInfo.getAdminStatus(port);
		if (adminStatus == 1)
			enabled = true;

		return enabled;
	}
	/**
	 * Get the port media type on this port.
	 *
	 * @param unit parent unit number
	 * @param port port to check
	 * @param index not used by this implementation
	 * @param data instance of Layer1AccelDecoder
	 *
	 * @return the media connector type on this port defined in DRPortInfo
	 */
	protected int getPortMedia(int unit, int port, String index, Object data) {
		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		int connectorType = summaryInfo.getJackType(port);
		DEMediaTypes mediaType = new DEMediaTypes();
		return mediaType.getDRPortMedia(1, 3, connectorType);
	}
	/**
	 * Gets the STP port state( fast start mode)
	 * @param unit parent unit number
	 * @param port port to check
	 * @param index not used by this implementation
	 * @param data not used by this implementation
	 *
	 * @return The stp port state( fast start mode)
	 */
	protected int getPortFastStartMode(int unit, int port, String index, Object data) {
		int mode = 0;
		NWValueInfo valInfo = new NWValueInfo();
		// The fast start tables are indexed by port number plus 100. For example, port 5 is looked
		// up as "105".
		int indexAsInt = port + 100;

		String indexAsString = String.valueOf(indexAsInt);
		if (getValueFromCache(null, "prConPortStpFastStart", indexAsString, valInfo)) {
			String modeString = valInfo.getValue();
			if (modeString != null) {
				if (modeString.equals("on")) {
					mode = 1; // Faststart on
				}
				else if (modeString.equals("off")) {
					mode = 2; // Faststart off
				}
			}
		}

		// Auto fast start can only turn a reported "off" into "on". An unknown mode (0) stays 0.
		if (getValueFromCache(null, "prConPortStpAutoFastStart", indexAsString, valInfo)) {
			String modeString = valInfo.getValue();
			if (modeString != null) {
				if (modeString.equals("true")) {
					if (mode == 2)

						// auto fast start is on, so report fast start as on
						mode = 1;
				}
			}
		}
		return mode;
	}

	protected int getPortResilienceMode(int unit, int port, String index, Object data) {
		int mode = 0;
		NWValueInfo valInfo = new NWValueInfo();
		// The resilience state index is the given index prefixed with "1.". For example, "2.5"
		// becomes "1.2.5".
		index = "1." + index;
		if (getValueFromCache(null, "DTPortResState", index, valInfo)) {
			String s_mode = valInfo.getValue();
			if (s_mode != null) {
				mode = (Integer.valueOf(s_mode)).intValue();
			}
		}
		return mode;
	}

	protected int getDuplexMode(int unit, int port, String index, Object data) {
		int duplexMode;
		int retMode;
		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		duplexMode = summaryInfo.getDuplex(port);
		// Any duplex code other than 0 is reported as 1.
		retMode = (duplexMode == 0) ? 0 : 1;
		return retMode;
	}

	protected long getPortEgressSpeed(int unit, int port, String index, Object data) {
		int portSpeed;
		long realSpeed = 10000000;

		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		portSpeed = summaryInfo.getSpeed(port);
		// Speed codes 1, 2 and 3 mean 10 Mb/s, 100 Mb/s and 1 Gb/s. Any other code is treated as
		// 10 Mb/s.
		switch (portSpeed) {
		case 1:
			realSpeed = 10000000L;
			break;
		case 2:
			realSpeed = 100000000L;
			break;
		case 3:
			realSpeed = 1000000000L;
			break;
		default:
			realSpeed = 10000000L; // Default to 10MB if cannot determine it
			break;
		}
		return DEPortSpeed.getDRPortSpeed(realSpeed);
	}
	//STP code needs if index
	/**
	 * @param unit parent unit number
	 * @param port port to check
	 * @param index not used
	 * @param data instance of Layer1AccelDecoder
	 * @return the ifIndex of the port, 0 if unknown
	 */
	protected int getPortIfIndex(int unit, int port, String index, Object data) {
		int ifIndex;

		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		ifIndex = summaryInfo.getIfIndex(port);
		// The decoder reports -1 when it has no ifIndex. Callers get 0 instead.
		if (ifIndex == -1)
			ifIndex = 0;
		return ifIndex;
	}
	/**
	 * Gets the stackUnitType
	 * @param unit the unit number to query the stackUnitType for.
	 * @param index not used
	 * @param data not used
	 */
	protected String getUnitType(int unit, String index, Object data) {
		String unitType = null;
		NWValueInfo valInfo = new NWValueInfo();

		if (getValueFromCache(null, "stackUnitType", String.valueOf(unit), valInfo)) {
			unitType = valInfo.getValue();
		}
		// Returns null when stackUnitType is not cached, and an empty string when the property
		// file has no UnitType entry for the raw value.
		if (unitType != null) {
			unitType = getPropertyValue(getPropertyFilePath(index), "UnitType", unitType);
			if (unitType == null)
				unitType = "";
		}
		return unitType;
	}
	/**
	 * Adds ports on the unit
	 * @param accelInfo Instance of AccelInfo which contaions the Layer1 and Layer2 Accelerator Decoders
	 * @param unitTree The NMDeviceBuilder which will associate the ports
	 * @param unitIndex the String UnitIndex for the Sizing table
	 * @param req The instance of NWRequest containing the sizing results (not used)
	 */
	protected void addPorts(AccelInfo accelInfo, NMDeviceBuilder unitTree, String unitIndex, NWRequest req) {
		DRPortInfo portInfo;
		int portID;
		String portIndex;
		Enumeration e;
		Vector ports = new Vector();

		e = accelInfo.m_layer1Decoder.getPortIndices();
		while (e.hasMoreElements()) {
			portID = ((Integer) e.nextElement()).intValue();
			// Each port is appended if it is not smaller than the current last element, and
			// inserted at the front otherwise. For example, the order 2, 3, 1 becomes [1, 2, 3].
			if (!ports.isEmpty()) {
				int lastPort = (((Integer) ports.lastElement()).intValue());
				if (lastPort <= portID)
					ports.insertElementAt(new Integer(portID), ports.size());
				else
					ports.insertElementAt(new Integer(portID), 0);
			}

			else {
				ports.addElement(new Integer(portID));
			}
		}

		for (int i = 0; (i < ports.size()); i++) {
			portID = ((Integer) ports.elementAt(i)).intValue();

			// The port index is unit.port. For example, unit "2" port 7 gives "2.7".
			portIndex = unitIndex + "." + portID;

			//Port is not an aggregator: if port is not a trunk and does not support stacking.
			// - Ignore aggregator
			if (accelInfo.m_layer1Decoder.supportsIsATrunk(portID) == 0 &&
			accelInfo.m_layer1Decoder.activeCasade(portID) == 0) {
				portInfo = createPortInfo(Integer.parseInt(unitIndex), portID, portIndex, accelInfo.m_layer1Decoder);
				if (m_networkLoginSupported) {
					// Network login data comes from the stored main poll request, not from the req
					// argument.
					NMNetworkLoginSizing.setNetworkLoginInfo(m_mainPollReq, portInfo);
				}
				addPortToUnit(unitTree, portInfo);
			}
		}
	}
	/**
	 * Reads and returns the stackUnitType/unit attribute   
	 * @param unit the unit for which the unit type is queried
	 * @param index not used in this implementation
	 * @param data not used in this implementation
	 * @return the stackUnitType attribute value
	 * 
	 */
	protected String getUnitRawType(int unit, String index, Object data){
		
		String unitType = null;
		NWValueInfo valInfo = new NWValueInfo();

		if (getValueFromCache(null, "stackUnitType", String.valueOf(unit), valInfo))
			unitType = valInfo.getValue();
		return unitType;
	}
	
	/**
	 * Returns the unit type for unit
	 * @param unit the unit number to get agent version for
	 * @return unit type used as key into the agent version property file
	 */
	protected String getAgentVersionPropertyKey(int unit){
		return getUnitRawType(unit,null,null);
	}
	/**
	 * Returns the unit type
	 * @param unit the unit number to get the part number key for
	 * @return unit type used as key into the unit part number property file
	 */
	protected String getUnitPartNumberPropertyKey(int unit) {
	
		return getUnitRawType(unit,null,null);
	}
	

	/**
	 * @param unit int
	 * @param port int
	 * @param index String
	 * @param data Object - Should be a Layer1AccelDecoder
	 * @return int
	 */
	protected int getPortVLANId(int unit, int port, String index, Object data) {
		int pvid;

		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;
		pvid = summaryInfo.getPortVlanId(port);

		// This value is the ifIndex of the trunk, not the trunk number, and is -1 when the port is
		// in no trunk.
		int trunkIfIndex = getPortTrunkID(unit,port,index,data);
		if (trunkIfIndex > 0){
			int trunkPortNum=getTrunkPortNumber(summaryInfo,trunkIfIndex);
			// A port in a trunk reports the PVID of the trunk's own port instead of its own.
			pvid = summaryInfo.getPortVlanId(trunkPortNum);
		}
		return pvid;
	}
	
	/**
	 * Method getPortTrunkID.
	 * @param unit
	 * @param port
	 * @param idx
	 * @param conDec
	 * @return int
	 */
	protected int getPortTrunkID(int unit, int port, String idx, Object conDec) {
		return getTrunkIDIfIndex(unit, getPortTrunkNumberInt(unit, port, idx, conDec));
	}

	protected String getPortTrunkNumber(int unit, int port, String index, Object data){
		int trunkNum = getPortTrunkNumberInt(unit,port,index,data);
		return trunkNum != -1 ? Integer.toString(trunkNum) : "Unknown";
	}

	/**
	 * getPortTrunkNumber
	 *
	 * @param unit int
	 * @param port int
	 * @param index String
	 * @param data Object
	 * @return int
	 */
	protected int getPortTrunkNumberInt(int unit, int port, String index, Object data) {
		int trunkNumber = -1;
		Layer1AccelDecoder summaryInfo = (Layer1AccelDecoder) data;

		// Only ports that can join a trunk are checked. The first trunk whose member bitmap
		// contains the port wins, and -1 means no trunk.
		int supportsCanJoin = summaryInfo.supportsCanJoinATrunk(port);
		if (supportsCanJoin == 1) { //good a canJoinTrunk port
			int i = 0;
			int tPort = 0;
			Vector trunkPorts = summaryInfo.getTrunkPortIndices();
			ADBitmap trunkBitmap = null;
			for (i = 0; i < trunkPorts.size(); i++) {
				tPort = ((Integer) (trunkPorts.elementAt(i))).intValue();
				trunkBitmap = summaryInfo.getTrunkMembers(tPort);

				if (trunkBitmap.isBitSet(port)) { // this is a trunk port, get its number
					trunkNumber = summaryInfo.getTrunkIndex(tPort);
					return trunkNumber;
				}
			} // for loop
		} // if supports can join a trunk
		return trunkNumber;
	} // getPortTrunkNumberInt

	/**
	 * Method getTrunkIDIfIndex.
	 * @param unitIndex
	 * @param trunkID
	 * @return int
	 */
	protected int getTrunkIDIfIndex(int unitIndex, int trunkID) {
		int trunkIfIndex = -1;
		AccelInfo accelInfo = null;
		int i, j;
		String currentUnitIndex = String.valueOf(unitIndex);

		// Every unit with this index is scanned and the last matching trunk port wins. -1 means no
		// trunk with this number was found.
		for (i = 0; i < m_accelInfoList.size(); i++) {
			accelInfo = (AccelInfo) m_accelInfoList.elementAt(i);

			if (accelInfo.m_unitIndex.equals(currentUnitIndex)) {
				Layer1AccelDecoder accelDecoder = accelInfo.m_layer1Decoder;
				Vector trunkPorts = accelDecoder.getTrunkPortIndices();
				for (j = 0; j < trunkPorts.size(); j++) {
					int port = ((Integer) (trunkPorts.elementAt(j))).intValue();
					int aTrunkID = accelDecoder.getTrunkIndex(port);
					if (aTrunkID == trunkID)
						trunkIfIndex = accelDecoder.getIfIndex(port);
				}
			}
		}
		return trunkIfIndex;
	}

	/**
	 * Returns the trunk index of the trunk port with the given ifIndex
	 * @param accelInfo the accelerator data for one unit
	 * @param trunkIfIndex the ifIndex of the trunk
	 * @return the trunk index
	 */
	protected int getTrunkIndex(AccelInfo accelInfo, int trunkIfIndex) {
		int trunkIndex = -1;
		Layer1AccelDecoder accelDecoder = accelInfo.m_layer1Decoder;
		Vector trunkPorts = accelDecoder.getTrunkPortIndices();
		for (int j = 0; j < trunkPorts.size(); j++) {
			int port = ((Integer) (trunkPorts.elementAt(j))).intValue();
			trunkIndex = accelDecoder.getTrunkIndex(port);
			// The search stops at the first trunk port whose ifIndex matches.
			if (accelDecoder.getIfIndex(port) == trunkIfIndex)
				break;
		}
		return trunkIndex;
	}

	/**
	 * Returns the port number of the trunk port with the given ifIndex
	 * @param accelDecoder the layer 1 accelerator decoder
	 * @param trunkIfIndex the ifIndex of the trunk
	 * @return the port number, -1 if not found
	 */
	protected int getTrunkPortNumber(Layer1AccelDecoder accelDecoder, int trunkIfIndex) {
		int trunkPortNum = -1;
		Vector trunkPorts = accelDecoder.getTrunkPortIndices();
		for (int j = 0; j < trunkPorts.size(); j++) {
			int port = ((Integer) (trunkPorts.elementAt(j))).intValue();
			// Returns -1 when no trunk port has this ifIndex.
			if (accelDecoder.getIfIndex(port) == trunkIfIndex) {
				trunkPortNum = port;
				break;
			}
		}
		return trunkPortNum;
	}

	/**
	 * getPortLACPMode
	 *
	 * @param  unit     int
	 * @param  port     int
	 * @param  index    String
	 * @param  data     Layer1AccelDecoder
	 * @return int
	 */
	protected int getPortLACPMode(int unit, int port, String index, Object data) {
		int result = -1; // Missing in MIB
		Layer1AccelDecoder summaryInfo;
		String ifIndex;

		summaryInfo = (Layer1AccelDecoder) data;

		// LACP modes are keyed by the port's ifIndex as a string, as read from the prConPortLacp
		// index.
		ifIndex = Integer.toString(summaryInfo.getIfIndex(port));
		Object mode = m_lacpModes.get(ifIndex);
		mode = (mode != null) ? mode : new String();

		// "enable" maps to 1 and "disable" maps to 0. Ports with no entry or any other value
		// report -1.
		if (mode.equals("enable"))
			result = 1;
		else if (mode.equals("disable"))
			result = 0;

		return result;
	}
	protected byte getPortLACPState(int unit, int port, String idx, Object conDec) {
		Layer1AccelDecoder summaryInfo;
		String ifIndex;
		Byte state;

		summaryInfo = (Layer1AccelDecoder) conDec;
		ifIndex = Integer.toString(summaryInfo.getIfIndex(port));
		state = (Byte) m_lacpStates.get(ifIndex);

		// Ports with no recorded state, including all non-aggregate ports, report 0.
		if (state == null)
			return 0;
		return state.byteValue();
	}

	protected void addVLANAttributesToSizingRequest(NWRequest request) {
		//VLAN Membership for each VLAN
		request.addAttribute("dot1qVlanStaticName", -1, "0", null, 0);

		//This attribute is used to determine the VLANs on which STP
		//infor is transmitted
		request.addAttribute("a3ComQVlanIgnoreSTPMode", -1, "0", null, 0);

		// Routing capability
		if ((m_nodeInfo.getCapabilities() & 8) != 0) {
			request.addAttribute("a3ComSysIpInterfaceIndex", -1, "0", null, 0);
			request.addAttribute("a3ComSysIpInterfaceIpIfIndex", -1, "0", null, 0);
		}

		request.addAttribute("extNetConfigVlan", -1, "0", null, 0);
	}
	/**
	 * Extracts the VLAN information from the response and creates a list get VLANs for all VLANs received
	 * @param req the response from readEntryInformation
	 */
	protected void extractVLANInfoFromResponse(NWRequest req) {
		m_vlans.clear();//reset list of VLANs
		HashSet managementVlans = new HashSet();
		// A VLAN counts as a management VLAN when its extNetConfigVlan row's ifIndex has an IP
		// address in the node info.
		int managementVlanID = -1;

		//Find out the management VLANs
		NWValueInfo managementVlanInfo = new NWValueInfo();
		String index = "";
		while (req.nextGoodValue("extNetConfigVlan", 0, index, managementVlanInfo)) {
			index = managementVlanInfo.getIndex();
			int ifIndex = Integer.parseInt(index);
			DRIpAddress ip = null;

			ip = m_nodeInfo.getIpAddressForIfIndex(ifIndex);
			if (ip != null) {
				managementVlanID = ((NWInteger) managementVlanInfo.getRawValue()).getInt();
				managementVlans.add(new Integer(managementVlanID));
			}
		}

		//Create NMVLANInfo objects for all VLANs discovered in the device
		NWValueInfo name = new NWValueInfo();
		String vlanIndex = "";
		while (req.nextGoodValue("dot1qVlanStaticName", 0, vlanIndex, name)) {
			vlanIndex = name.getIndex();
			int vid = Integer.parseInt(vlanIndex);
			NMVLANInfo vlan = new NMVLANInfo(vid);
			if (managementVlans.contains(new Integer(vid)))
				vlan.setManagementVlan(true);
			NWOctetString nameValue = (NWOctetString) name.getRawValue();
			// The name is cloned before it is converted, so the conversion does not work on the
			// value held by the response.
			nameValue = (NWOctetString) nameValue.clone();
			vlan.setName(nameValue.toDisplayString());

			//set the ignore STP mode; stays at the default when not reported
			int setValue = 0;
			NWValueInfo ignoreStpMode = new NWValueInfo();
			if (req.getValue("a3ComQVlanIgnoreSTPMode", 0, vlanIndex, ignoreStpMode)) {
				String mode = ignoreStpMode.getValue();
				if (mode != null) {
					// "enabled" (any case) maps to 1 and any other reported value maps to 2.
					if (mode.equalsIgnoreCase("enabled")) {
						setValue = 1;
					}
					else {
						setValue = 2;
					}
				}
			}
			vlan.setIgnoreSTPMode(setValue);

			m_vlans.add(vlan);
		}

		//Add IP Networks for VLAN-enabled routers
		if ((m_nodeInfo.getCapabilities() & 8) != 0) {
			// Without this reset the walk would start after the last extNetConfigVlan index
			// instead of at the beginning of the table.
			index = ""; // just in case
			NWValueInfo ipInterfaceIndex = new NWValueInfo();
			NWValueInfo ipInterfaceIfIndex = new NWValueInfo();
			while (req.nextGoodValue("a3ComSysIpInterfaceIndex", 0, index, ipInterfaceIndex)) {
				index = ipInterfaceIndex.getIndex();
				// The value of a3ComSysIpInterfaceIndex is taken as the VLAN id. Interfaces on
				// VLANs that are not in m_vlans are skipped.
				int vlanId = ((NWInteger) ipInterfaceIndex.getRawValue()).getInt();
				NMVLANInfo vlan = null;
				Iterator vlanIterator = m_vlans.iterator();
				while (vlanIterator.hasNext()) {
					NMVLANInfo v = (NMVLANInfo) vlanIterator.next();
					if (v.getId() == vlanId) {
						vlan = v;
						break;
					}
				}
				if (vlan == null)
					continue;//don't know the vlan id

				if (req.getValue("a3ComSysIpInterfaceIpIfIndex", 0, index, ipInterfaceIfIndex) &&
				ipInterfaceIfIndex.getRawValue() != null) {
					int ifIndex = ((NWInteger) ipInterfaceIfIndex.getRawValue()).getInt();
					Iterator iter = m_nodeInfo.getIpAddresses().iterator();
					while (iter.hasNext()) {
						DRIpAddressInfo ipAddr = (DRIpAddressInfo) iter.next();
						if (ipAddr.getIf() == ifIndex) {
							// Every node IP address on the interface's ifIndex is attached, so one
							// VLAN can carry several addresses.
							vlan.addProtocolInfo(new NMVLANProtocolInfo(ipAddr));
						}
					}
				}
			}
		}
	}

	/**
	 * Extracts VLAN port membership and tagging information from the accelerator
	 * data
	 * @param accelInfo the accelerator data for one unit
	 * @param portsOnUnit the ports on the unit
	 */
	protected void extractVLANInfoFromAccelerator(AccelInfo accelInfo, DRPortInfo[] portsOnUnit) {
		if (portsOnUnit == null)
			return;//nothing to do
		int numVLANs = accelInfo.m_layer2Decoder.getNumVlans();
		for (int i = 0; i < numVLANs; i++) {
			int vlanId = accelInfo.m_layer2Decoder.getVlanId(i);
			int vlanType = accelInfo.m_layer2Decoder.getVlanType(i);
			int vlanIfIndex = accelInfo.m_layer2Decoder.getVlanIfIndex(i);
			// VLAN types 1 and 2 keep their value as the origin. Any other type gets origin 3.
			int origin = 3;//default
			if (vlanType == 1)
				origin = 1;
			else if (vlanType == 2)
				origin = 2;
			
			NMVLANInfo vlan = null;
			Iterator iter = m_vlans.iterator();
			while (iter.hasNext()) {
				NMVLANInfo v = (NMVLANInfo) iter.next();
				if (v.getId() == vlanId) {
					v.setOrigin(origin);
					v.setIfIndex(vlanIfIndex);
					vlan = v;
					break;//found it
				}
			}

			ADBitmap members = accelInfo.m_layer2Decoder.getVlanMembers(i);
			ADBitmap untaggedMembers = accelInfo.m_layer2Decoder.getUntaggedVlanMembers(i);
			ADBitmap trunkMembers = accelInfo.m_layer2Decoder.getTrunkVLANMembers(i);
			ADBitmap untaggedTrunkMembers = accelInfo.m_layer2Decoder.getUntaggedTrunkVLANMembers(i);

			for (int port = 0; port < portsOnUnit.length; port++) {
				DRPortInfo p = portsOnUnit[port];

				// Membership is recorded only for VLANs already known from dot1qVlanStaticName.
				// Unknown VLANs still get scanned but change nothing.
				if (members.isBitSet(p.getPortNum()) && vlan != null)
					vlan.addMemberPort(p);
				if (untaggedMembers.isBitSet(p.getPortNum()) && vlan != null)
					vlan.addUntaggedMemberPort(p);

				if (p.getTrunkID() > 0) {
					// The port's trunk ID is the trunk's ifIndex. It is converted to the trunk
					// index because the trunk bitmaps are keyed by that index.
					int trunkIndex = getTrunkIndex(accelInfo, p.getTrunkID());
					if (trunkIndex > 0) {
						if (trunkMembers.isBitSet(trunkIndex) && vlan != null)
							vlan.addMemberPort(p);
						if (untaggedTrunkMembers.isBitSet(trunkIndex) && vlan != null)
							vlan.addUntaggedMemberPort(p);
					}
				}
			}
		}
	}
	protected void addLACPAttributesToSizingRequest(NWRequest request) {
		request.addAttribute("prConPortLacp", -1, "0", null, 0); // For each port
		request.addAttribute("dot3adAggPortActorOperState", -1, "0", null, 0); // For each aggregator
		request.addAttribute("dot3adAggActorSystemID", -1, "0", null, 0); // For each system
	}

	protected void extractAutoNegotiationInfoFromResponse(NWRequest response) {

		m_autoNegSizing.extractInfoFromMainPollResponse(response);

	}

	protected void extractIPAddrToUnitInfoFromResponse(NWRequest response) {
		m_ipAddrToUnitSizing.extractInfoFromMainPollResponse(response);
	}
	  
	/**
	 * Extracts the Layer 4 Redirection information from the response and creates 
	 * the Layer 4 Redirection object
	 * @param response the main poll response
	 */
	protected void extractLayer4RedirectionInfoFromResponse(NWRequest response) {
		m_L4Element.extractInfoFromMainPollResponse(response, m_db, m_nodeInfo, m_parentContainer);
	}
	/**
	 * Process the read lacp data.  Note:  The state bits are only read for
	 * aggregate ports.
	 */
	protected void extractLACPInfoFromResponse(NWRequest request) {
		m_lacpModes.clear();
		m_lacpStates.clear();

		NWValueInfo value = new NWValueInfo();
		String index = "";

		while (request.nextGoodValue("prConPortLacp", 0, index, value)) {
			index = value.getIndex();
			// Ports reporting "notApplicable" are left out, so they read as missing (-1) in
			// getPortLACPMode.
			if ((index != null) && (value != null) && (value.getValue() != null) && !value.getValue().equals("notApplicable"))
				m_lacpModes.put(value.getIndex(), value.getValue());
		}

		value = new NWValueInfo();
		index = "";

		while (request.nextGoodValue("dot3adAggPortActorOperState", 0, index, value)) {
			index = value.getIndex();

			NWMibVar mibVar = value.getRawValue();
			SnmpString snmpStr = (mibVar != null) ? (SnmpString) mibVar.getRawValue() : new SnmpString("");

			byte[] bytes = snmpStr.toBytes();
			// Only a single-byte state is kept as reported. A missing or multi-byte value is
			// stored as -128.
			Byte state = (bytes.length == 1) ? new Byte(bytes[0]) : new Byte((byte) -128);
			m_lacpStates.put(value.getIndex(), state);
		}
	}
	
	/**
	 * getConfigurableTrunks
	 * @param request NWRequest
	 * @return int
	 */
	protected int getConfigurableTrunks( NWRequest request) {
		NWValueInfo value = new NWValueInfo();
		String index = "";
		int configurableTrunks = 0;

		// Each row of dot3adAggActorSystemID counts as one configurable trunk. The row values are
		// not used.
		while (request.nextGoodValue("dot3adAggActorSystemID", 0, index, value)) {
			index = value.getIndex();
			++configurableTrunks;
		}
	return configurableTrunks;
	}

	/**
	 * Callback for the extension summary poll. It checks that the history ID stays the same across
	 * all rows of each unit, re-reads the table at most once if it changes, then hands control
	 * back to mainPollResponse with the stored request.
	 */
	protected class ExtnAccelPollCBHandler implements NWSnmpEventInterface {

		public void handleSnmpEvent(NWSnmpEvent event) {
			String index = "";
			String unitIndex;
			String lastUnitIndex;
			String historyId = "";
			String lastHistoryId = "";
			NWValueInfo valInfo = new NWValueInfo();
			NWRequest request;
			m_readSummaryTableProblem = false;
			unitIndex = "";
			lastUnitIndex = "";
			request = event.getRequest();

			boolean loggingDebug = NMSwitch4400DerivativeSizing.s_logger.isEnabledFor(Level.DEBUG);
			while (request.nextValue("extSummaryHistoryId", 0, index, valInfo)) {

				NWObjectID rawIndex = valInfo.getRawIndex();
				long[] rawIndexArray = rawIndex.getLongArray();
				// The unit number is the third-from-last component of the raw row index. For
				// example, a raw index ending in 2.3.1 belongs to unit "2".
				unitIndex = String.valueOf(rawIndexArray[rawIndexArray.length - 3]);
				index = valInfo.getIndex();
				// History IDs are compared only within one unit, so the remembered ID is dropped
				// whenever the unit number changes.
				if (!lastUnitIndex.equals("") && !unitIndex.equals(lastUnitIndex))
					lastHistoryId = "";

				historyId = valInfo.getValue();

				// The history ID changed while reading the table, so re-read it once
				if (!lastHistoryId.equals("") && !historyId.equals(lastHistoryId)) {
					// Only one re-read is allowed per sizing cycle. m_reReadSummaryTable is
					// cleared after this walk and in mainPollResponse, so the next cycle may
					// re-read again.
					if (!m_reReadSummaryTable) {
						m_reReadSummaryTable = true;
						getDataAsync(request, this, event.getData());
						// The re-issued request comes back to this same handler, so this call must
						// stop here and not touch the cache or m_extAccelReq.
						return;
					}
					else {

						if (loggingDebug)
							NMSwitch4400DerivativeSizing.s_logger.log(Level.DEBUG, "NMSwitch4400DerivativeSizing.ExtnAccelPollCBHandler :" +
							"handleSnmpEvent(..): UNIT_SUMMARY_HISTORY_ID inconsistency error!! Device problems?");
						// A second inconsistency is accepted rather than re-read again. With this
						// flag set, refreshExtnAccelDecoders keeps only the first segment of each
						// summary.
						m_readSummaryTableProblem = true;
					}
				}
				else
					lastHistoryId = historyId;
				lastUnitIndex = unitIndex;
			}
			m_reReadSummaryTable = false;

			if (!m_bSizingCancelled) {
				// Once m_extAccelReq is set, the call to mainPollResponse below takes its else
				// branch and writes the poll data into the cache instead of starting another
				// extension poll.
				m_extAccelReq = request;
			}
			CacheWrite(request, true, true);
			// This passes m_mainPollReq, not the extension request, so the main poll data is what
			// the else branch writes and hands to the superclass.
			mainPollResponse(m_mainPollReq,(ResizeCBData) event.getData());
		}
	}
	/**
	 * Returns the unit which has got the ipAddressInfo
	 * @param ipAddressInfo the ip address of the unit to check for
	 * @return the unit number
	 */
	protected String getUnitNumberForIpAddress(DRIpAddressInfo ipAddressInfo){
		return m_ipAddrToUnitSizing.getUnitNumberForIpAddress(ipAddressInfo);		
	}

	/**
	 * Returns the auto-negotiation state of a port
	 * @param portIfIndex the port to check
	 * @return the auto-negotiation state of the port
	 */

	protected int getAutoNegState(int portIfIndex){
		return m_autoNegSizing.getAutoNegState(portIfIndex);
	}
	/**
	 * Returns the maximum duplex capability of a port
	 * @param portIfIndex the port to check
	 * @return the maximum duplex mode supported by the port
	 */
	protected int getMaxDuplexCapability(int portIfIndex){
		return m_autoNegSizing.getMaxDuplexCapability(portIfIndex);
	}
	/**
	 * Returns the maximum speed capability of a port
	 * @param portIfIndex the port to check
	 * @return the speed in bits per second supported by the port
	 */

	protected long getMaxSpeedCapability(int portIfIndex){
		return m_autoNegSizing.getMaxSpeedCapability(portIfIndex);
	}
	/**
	 * Obtains the DRPoEUnitInfo object for the specified unit
	 * @param unit the unit to query
	 * @param index ignored. Used by DM
	 * @param data ignored. Used by DM
	 * @return the poe unit info object for the given unit if the device supports PoE
	 */
	protected DRPoEUnitInfo getUnitPoEInfo(int unit, String index, Object data) {
		DRPoEUnitInfo unitPoEInfo = null;
		if (m_powerOverEthernetSupported) {
			unitPoEInfo = m_powerOverEthernetSizing.getUnitPoEInfo(unit, index, m_mainPollReq);
		}
		return unitPoEInfo;
	}

	/**
	 * Obtains the DRPoEPortInfo object for the specified port on the unit
	 * @param unit the unit of the port
	 * @param port the port to check
	 * @param index 
	 * @param data ignored
	 * @return the DRPoEPortInfo object for the specific port, null if the device does not support
	 * PoE.
	 */
	protected DRPoEPortInfo getPortPoEInfo(int unit, int port, String index, Object data) {
		DRPoEPortInfo portPoEInfo = null;
		if (m_powerOverEthernetSupported) {
			portPoEInfo = m_powerOverEthernetSizing.getPortPoEInfo(unit, port, index, m_mainPollReq);
		}
		return portPoEInfo;
	}

	protected void multiplyTimeoutValue() {
	}

	protected void restoreTimeoutValue() {
	}
}
