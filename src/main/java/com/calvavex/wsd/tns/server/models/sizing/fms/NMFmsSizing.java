package com.calvavex.wsd.tns.server.models.sizing.fms;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

import java.util.Vector;

/**
 * SNMP sizing class for FMS.
 */

public class NMFmsSizing extends NMSizingElement implements NMFmsSizingConsts
{
	/**
	 * Create a change poll request for this element.
	 * Get the Last Config Change time.
	 */
	protected NWRequest createChangePollReq()
	{
		NWRequest req = createRequest();
		req.addAttribute(SYS_CHANGED, 0,"0",null,0);
		return req;
	}

	/**
	 * Create a main poll request for this element.
	 * 
	 * @return 		A request requesting sizing data 
	 *
	 */
	protected NWRequest createMainPollReq()
	{
		NWRequest req = createRequest();
		req.addAttribute(SW_VERSION, -1,"0",null,0);
		req.addAttribute(HW_VERSION, -1,"0",null,0);
		
		req.addAttribute(GROUP_ID, -1,"0",null,0);
		req.addAttribute(GROUP_CAPACITY, -1,"0",null,0);
		req.addAttribute(PORT_ADMIN_STATUS, -1,"0",null,0);
		req.addAttribute(PORT_LEARNING_STATE, -1,"0",null,0);
		req.addAttribute(PORT_LINK_STATE, -1,"0",null,0);
		req.addAttribute(PORT_PARTITION_STATE, -1,"0",null,0);
		req.addAttribute(PORT_RES_STATE, -1,"0",null,0);

		req.addAttribute(SET_IP_IF_ADDR, -1,"0",null,0);
		req.addAttribute(IF_PHYS_ADDR, -1,"0",null,0);

		// Interface type and modular status of the transceiver-capable ports of every module
		for(int i = 1; i <= MAX_MODULES; i++)
		{
			// The four port indices asked for here (13, 26, 7 and 11) are exactly the ports whose
			// media getTransceiverMedia reads. A transceiver port added to getPortName or
			// getPortMedia needs its interface type and modular status requested here too. Before
			// decrementIndex the OID has the form 1.<module>.<port>, like the port indices built
			// later.
			long oid[] = new long[3];
			oid[0] = 1;
			oid[1] = i;
			oid[2] = FMS12_AUI_PORT_INDEX;
			NWObjectID aui = new NWObjectID(decrementIndex(oid));
			req.addAttribute(PORT_INTERFACE_TYPE, 1, aui, null,0);
			req.addAttribute(PORT_MODULAR_STATUS, 1, aui, null,0);
			oid[2] = FMS24_TRANSCIEVER_PORT_INDEX;
			NWObjectID aui24 = new NWObjectID(decrementIndex(oid));
			req.addAttribute(PORT_INTERFACE_TYPE, 1, aui24, null,0);
			req.addAttribute(PORT_MODULAR_STATUS, 1, aui24, null,0);
			oid[2] = FMS_TRANSCIEVER_FIBER_PORT_INDEX;
			NWObjectID auifiber = new NWObjectID(decrementIndex(oid));
			req.addAttribute(PORT_INTERFACE_TYPE, 1, auifiber, null,0);
			req.addAttribute(PORT_MODULAR_STATUS, 1, auifiber, null,0);
			oid[2] = FMS_TRANSCIEVER_COAX_PORT_INDEX;
			NWObjectID auicoax = new NWObjectID(decrementIndex(oid));
			req.addAttribute(PORT_INTERFACE_TYPE, 1, auicoax, null,0);
			req.addAttribute(PORT_MODULAR_STATUS, 1, auicoax, null,0);
		}
		req.setMode(NWRequest.GET_REQUEST);
		DTPortResState state = new DTPortResState();
		state.translateToMIB(req,null,null);
		return req;
	}

	protected void mainPollResponse(NWRequest req, ResizeCBData info)
	{
		//Flush off the Cache
		CacheFlush();
		// The resilience state is translated back from MIB form before the superclass handles the
		// response; getPortResilienceMode reads it under PORT_RES_STATE, the name of this
		// translator.
		DTPortResState state = new DTPortResState();
		state.translateFromMIB(req,null,null);
		super.mainPollResponse(req,info);
	}	

	protected void buildNodeModel(NWRequest req) {
		
		/*
		   lastUnit is the highest module number whose GROUP_ID entry could be read.
		   If no module at all is found, lastUnit remains 0 (initialization value).
		 */
		int lastUnit = 0;
		// Stack and unit nodes are set to NULL initially. 
		DRUnitInfo          	unitInfo;
		NMDeviceBuilder		module=null, unit=null;
	
		// check which units are valid
		for ( int i = 1; i <= MAX_MODULES; i++ ) 
		{
			String groupIndex = String.valueOf(i);
			if ( getValueFromCache(req, GROUP_ID, groupIndex, new NWValueInfo()) )  
				lastUnit = i;
		}
		
		if (lastUnit > 0) module = addStackToNodeModel();
		
		// Every index up to lastUnit gets a unit node, even one whose GROUP_ID was not read.
		// getDeviceName then returns UNKNOWN_MODULE_ID and that unit gets no ports. With lastUnit
		// 0 this loop does not run, so module is never null inside it.
		for (int i = 1; i <= lastUnit; i++)
		{
			String groupIndex = String.valueOf(i);
			String deviceName = getDeviceName(req, groupIndex);
			unitInfo = createUnitInfo(i, groupIndex, req);

			unitInfo.setBaseMacAddress(getUnitBaseMacAddress(req, groupIndex));
		
			// Only the first unit gets the MAC address
			if ( i == 1) setUnitMacAddress(req, unitInfo, null);
			unit = addUnitToStack(module, unitInfo);
		
			// handle ports
			if (!deviceName.equals(UNKNOWN_MODULE_ID)) 
			{
				DRPortInfo 		portInfo=null;
			
				NWValueInfo valInfo = new NWValueInfo();
				String rptrGroupCapacity;
				getValueFromRequest(req, GROUP_CAPACITY, groupIndex, valInfo);

				rptrGroupCapacity = valInfo.getValue();
				int portCapacity = 0;
				// A missing capacity leaves 0 ports; a non-numeric one makes Integer.valueOf throw
				// NumberFormatException.
				if(rptrGroupCapacity != null)
					portCapacity =	Integer.valueOf(rptrGroupCapacity).intValue();

				// The coax module always has 13 ports, whatever the agent reports
				if (deviceName.equals(FMS_MODULE_ID_MOD10coax))
					portCapacity = FMS_TRANSCIEVER_COAX_PORT_INDEX + 2;
                        
				// For the coax module this runs over ports 1 to 13. getPortName names 1 to 10 and
				// the AUI at 13, names 11 only when a transceiver is reported, and never names 12,
				// so at most 12 ports are added.
				for (int j = 1; j <= portCapacity; j++)
				{
					String port = getPortName(req, i, j, deviceName);
					if (!port.equals(UNKNOWN_PORT_ID))
					{
						// The index has the form "1.<module>.<port>", e.g. "1.3.5" for port 5 of
						// module 3, the same form as portIndex in getPortName.
						String attIndex = "1" + "." + groupIndex + "." + j;
						portInfo = createPortInfo(i, j, attIndex, req);
						addPortToUnit(unit, portInfo);
					}
				}
			}
		}
	}

        /**
         * Returns a DRMacAddress of the element that is currently being sized
         * @param req is a NWRequest object that contains the current requested
         *            data
         * @param unitIndex the unit index that is currently being sized 
         * @return   a card's Base MAC Address
         */
        protected DRMacAddress getUnitBaseMacAddress(
        NWRequest req,
        String unitIndex)
        {

            String unitIpAddress = "";
            
            // Find the unit's IP address in the IP Interface Address table;
            // the matching index gives its MAC Address
            Vector nodeIpAddresses = m_nodeInfo.getIpAddresses();
            
            if (nodeIpAddresses != null) 
            {
                // Units count from 1 and the node's IP list from 0, so unit "3" uses element 2. A
                // null or shorter list leaves unitIpAddress as initialized.
                int unitIndexInt =Integer.parseInt(unitIndex) - 1;
                if (nodeIpAddresses.size() > unitIndexInt) 
                {
                    DRIpAddressInfo unitAddressInfo = (DRIpAddressInfo) nodeIpAddresses.elementAt(unitIndexInt);
                    DRIpAddress ipAddr = unitAddressInfo.getIpAddress();
                    unitIpAddress = ipAddr.toString();
                }               
            }

            NWValueInfo valInfo = new NWValueInfo();
            String baseMacAddressString="";
            DRMacAddress baseMacAddress = new DRMacAddress();
            boolean foundIndex = false;
   
            String ipAddressFound="";
            String index="";
            // Each call is given the index of the previous row, and foundIndex is tested only
            // after the call. So one more row is read into valInfo after the match, and the
            // matching row survives only in index, which the IF_PHYS_ADDR lookup below relies on.
            while((req.nextGoodValue(SET_IP_IF_ADDR,0,index,valInfo)) && (!foundIndex))
            {
                index=valInfo.getIndex();
                ipAddressFound = valInfo.getValue();
                if(ipAddressFound.equals(unitIpAddress))
                    foundIndex=true;
            }
                    
            // Without a match the MAC string stays as initialized. IF_PHYS_ADDR is read at the
            // same index as the matching setIpIfAddr row.
            if(foundIndex)
            {
                if(req.getValue(IF_PHYS_ADDR, 0, index, valInfo))
                    baseMacAddressString = valInfo.getValue();
            }

            baseMacAddress.setValue(baseMacAddressString);

            return baseMacAddress;
        }

	protected DRMacAddress getUnitMacAddress(int unit)
	{
		return null;
	}
        
	protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo)
	{
		NWValueInfo valInfo = new NWValueInfo();
		// IF_PHYS_ADDR at index "1" is used whatever the unit; if it is not in the cache, the
		// node's first MAC address is used instead.
		if ( getValueFromCache(req, IF_PHYS_ADDR, "1", valInfo) )
		{
			DRMacAddress macAddress = new DRMacAddress();
			macAddress.setValue(valInfo.getValue());
			unitInfo.setMacAddress(macAddress);
		}
		else
			unitInfo.setMacAddress(m_nodeInfo.getMacAddressAt(0));
	}

	private String getDeviceName(NWRequest req, String groupIndex)
	{
		String deviceName = UNKNOWN_MODULE_ID;
		NWValueInfo valInfo = new NWValueInfo();
		// The GROUP_ID value becomes the device name only if the group's property file has a
		// UnitType entry for it.
		if( getValueFromCache(req, GROUP_ID, groupIndex, valInfo) )
		{
			
			String tmpModule = valInfo.getValue();
			/*
			   The group id may be null; then the module stays unknown.
			   It is also unknown if its OID is not in the UnitType property file.
			*/
			if( tmpModule != null) {
				String propFilePath = getPropertyFilePath(groupIndex);
				String unitType = getPropertyValue(propFilePath, "UnitType", tmpModule);
				if(unitType != null) deviceName = tmpModule; 
			}
		}
		return deviceName;
	}

	private String getPortName(NWRequest req, int groupIndex, int port, String deviceName)
	{
		// Module ids that match none of the cases below, such as the 12fiber and 10coax-bnc ids,
		// leave every port UNKNOWN_PORT_ID, so their units get no ports.
		String portName = UNKNOWN_PORT_ID;
                String portIndex = "1" + "." + (groupIndex)+ "." + port;
		/*-
		CASE 1: linkBuilderFMS-cards-fiber
		Port 7: Fiber or Transceiver
		Ports 1-6: Fiber
		Port 8: AUI
		*/
		if ( deviceName.equals(FMS_MODULE_ID_MOD6fiber) || deviceName.equals(FMSII_MODULE_ID_MOD6fiber)
			|| deviceName.equals(FMS_HUB10_MODULE_ID_MOD6fiber) )
		{
		        // The literal 7 here and FMS_TRANSCIEVER_FIBER_PORT_INDEX in getPortMedia must
		        // stay equal, or the fiber port ranges of the two methods drift apart.
		        if (port < 7 || port == FMS_AUI_FIBER_PORT_INDEX)
				portName = "Port";
			// A transceiver port is named only when getTransceiverMedia returns non-null.
			// Otherwise it keeps UNKNOWN_PORT_ID, because the range test above excludes it, and
			// buildNodeModel adds no port for it. The same holds for ports 11, 13 and 26 in the
			// cases below.
			if (port == FMS_TRANSCIEVER_FIBER_PORT_INDEX)
				portName = (getTransceiverMedia(req, portIndex) != null) ? TRANSCEIVER_ID : portName;
		}
		/*-
		CASE 2: linkBuilderFMS-cards-coax
		In case there is a transceiver,  it can be either BridgeModule or BabelFish
		Port 11: Coax or Transceiver
		Ports 1-10: Coax
		Port 13  : AUI
		*/
		else if ( deviceName.equals(FMS_MODULE_ID_MOD10coax) ) 
		{
			if ( (port < FMS_TRANSCIEVER_COAX_PORT_INDEX) || (port == FMS_AUI_COAX_PORT_INDEX) )
				portName = "Port";
			if (port == FMS_TRANSCIEVER_COAX_PORT_INDEX)
				portName = (getTransceiverMedia(req, portIndex) != null) ? TRANSCEIVER_ID : portName;
		}
		/*-
		CASE 3: linkBuilderFMS-cards-utp
		linkBuilderFMS-cards-12utp
		linkBuilderFMSII-cards-12tp-rj45
		superStackHub10-cards-12tp-rj45
		Port 13: RJ45 or Transceiver
		Ports 1-12: RJ45
		*/
		else if ( deviceName.equals(FMS_MODULE_ID_MOD12utp) || deviceName.equals(FMS_MODULE_ID_8tp8i)
			||deviceName.equals(FMSII_MODULE_ID_MOD12utp) || deviceName.equals(FMS_HUB10_MODULE_ID_MOD12utp))
		{
			if (port < FMS12_AUI_PORT_INDEX)
				portName = "Port";

			if (port == FMS12_AUI_PORT_INDEX)
				portName = (getTransceiverMedia(req, portIndex) != null) ? TRANSCEIVER_ID : portName;
		}
		/*-
		CASE 4: linkBuilder10BT-cards-utp
		Although there is no RJ45 and Transceiver interface type, agent return this fabrication
		juste the same...
		Ports 1-12: RJ45
		Port 13: AUI
		*/
		else if (deviceName.equals(FMS_MODULE_ID_MOD12utp10bt))
		{
			// All ports up to 13, the AUI included, are named; this module has no transceiver
			// port.
			if (port <= FMS10BT_AUI_PORT_INDEX)
				portName = "Port";
		}
		/*-
		CASE 5: linkBuilderFMS-cards-24utp
		linkBuilderFMSII-cards-24tp-rj45
		linkBuilderFMSII-cards-24tp-telco
		superStackHub10-cards-24tp-rj45
		superStackHub10-cards-24tp-telco
		Port 26: RJ45 or Transceiver
		Ports 1-24: RJ45
		Port 25: AUI
		*/
		else if ( (deviceName.equals(FMS_MODULE_ID_MOD24utp)) || (deviceName.equals(FMSII_MODULE_ID_MOD24utp)) ||
			(deviceName.equals(FMSII_MODULE_ID_MOD24telco)) || (deviceName.equals(FMS_HUB10_MODULE_ID_MOD24utp)) ||
			(deviceName.equals(FMS_HUB10_MODULE_ID_MOD24telco)) )
		{
			// Ports 1 to 25 are named unconditionally; only 26 depends on a transceiver.
			if (port <= FMS24_AUI_PORT_INDEX-1)
				portName = "Port";

			else if (port == FMS24_AUI_PORT_INDEX)
				portName = "Port";
			
			else if (port == FMS24_TRANSCIEVER_PORT_INDEX)
				portName = (getTransceiverMedia(req, portIndex) != null) ? TRANSCEIVER_ID : portName;
		}
		return portName;
	}


	private String getTransceiverMedia(NWRequest req, String portIndex)
	{
		NWValueInfo valInfo = new NWValueInfo();
		String tmpModule = null;                 

		// Returns the raw interface type, or null when it is missing or "unknown". A maleSCSI
		// transceiver whose modular status is notModularPort is reported as twistedPair. If the
		// modular status cannot be read, modular stays "" and the raw value is kept.
		if (getValueFromRequest(req, PORT_INTERFACE_TYPE, portIndex, valInfo) )
		{
			tmpModule = valInfo.getValue();
			if (tmpModule.equals("unknown"))
			{
				tmpModule = null;
			}
			else if (tmpModule.equals(BABELFISH_TRANSCEIVER))
			{           
				String modular = "";
				if (getValueFromRequest(req, PORT_MODULAR_STATUS, portIndex, valInfo) )
					modular = valInfo.getValue();  
				if (modular.equals(NOT_MODULAR_TRANSCIEVER))    
					tmpModule = "twistedPair";  
			}
		}
		return tmpModule;
	}

	protected String getUnitType(int unit, String index, Object data)
        {
            String unitType = null;
            
            NWRequest req = (NWRequest) data;
            NWValueInfo valInfo = new NWValueInfo();
            if( getValueFromCache(req, GROUP_ID, index, valInfo) ) {
                String tmpModule = valInfo.getValue();
                if( tmpModule != null)
                    unitType = getPropertyValue(getPropertyFilePath(index), "UnitType", tmpModule);
            }
            // A missing group id, property file entry or value all give "", never null.
            unitType = (unitType == null)?"":unitType;
            return unitType;
        }

	protected String getUnitPartNumber(int unit, String index, Object data)
        {           
            String unitPartNumber = null;
            
            NWRequest req = (NWRequest) data;
            NWValueInfo valInfo = new NWValueInfo();
            if( getValueFromCache(req, GROUP_ID, index, valInfo) ) {
                String tmpModule = valInfo.getValue();
                if( tmpModule != null)
                    unitPartNumber = getPropertyValue(getPropertyFilePath(index), "PartNumber", tmpModule);
            }
            unitPartNumber = (unitPartNumber == null)?"":unitPartNumber;
            return unitPartNumber;
        }

	protected String getUnitAgentVersion(int unit, String index, Object data)
        {
            NWRequest req = (NWRequest) data;
            String swVersion = null;
            
            NWValueInfo valInfo = new NWValueInfo();
            // SW_VERSION is read at index "" whatever the unit or index, so every unit gets the
            // same agent version.
            if(req.nextGoodValue(SW_VERSION, 0,"", valInfo)) 
                swVersion = valInfo.getValue();
            
            swVersion = (swVersion == null)?"":swVersion;
            return swVersion;
        }

	protected String getUnitHwVersion(int unit, String index, Object data)
        {
            NWRequest req = (NWRequest) data;
            String hwVersion = null;
            NWValueInfo valInfo = new NWValueInfo();
            // As with the software version, one value serves every unit.
            if(req.nextGoodValue(HW_VERSION, 0,"", valInfo))
                hwVersion = valInfo.getValue();
            
            hwVersion = (hwVersion == null)?"":hwVersion;
            return hwVersion;
        }	

	protected int getPortIfIndex(int unit, int port, String index, Object data)
	{
		return 1;
	}

	protected int getPortLearningState(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		// Learning counts as enabled (1) unless the value is exactly forwardNone, also when it
		// cannot be read.
		int state = 1;
		NWValueInfo valInfo = new NWValueInfo();
		if (getValueFromRequest(req, PORT_LEARNING_STATE, index, valInfo))
		{
			if (LEARNING_DISABLED.equals(valInfo.getValue()))
				state = 0;
		}
		return state;
	}

	protected int getPortResilienceMode(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		int mode = 0;
		NWValueInfo valInfo = new NWValueInfo();

		// A missing state gives mode 0; a non-numeric value throws NumberFormatException.
		if ( getValueFromRequest(req, PORT_RES_STATE, index, valInfo) )
		{
			String strMode = valInfo.getValue();
			if ( strMode != null )
				mode = Integer.valueOf(strMode);
		}
		return mode;
	}

	protected int getPortMedia(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		// Modules matching no case, and ports outside the ranges below, are reported as
		// twistedPair. For a transceiver port strMedia is the getTransceiverMedia result and may
		// be null.
		String strMedia = "twistedPair";
        String deviceName="";
		String groupIndex = String.valueOf(unit);
        // The device name is looked up again from the cache for every port.
        deviceName = getDeviceName(req, groupIndex);


		/*-
		CASE 1: linkBuilderFMS-cards-fiber
		Port 7: Fiber or Transceiver
		Ports 1-6: Fiber
		Port 8: AUI
		*/
		if ( deviceName.equals(FMS_MODULE_ID_MOD6fiber) || deviceName.equals(FMSII_MODULE_ID_MOD6fiber)
			|| deviceName.equals(FMS_HUB10_MODULE_ID_MOD6fiber) )
		{
			if (port < FMS_TRANSCIEVER_FIBER_PORT_INDEX)
				strMedia = "fiber";
			if (port == FMS_AUI_FIBER_PORT_INDEX)
				strMedia = "femaleAUI";
			if (port == FMS_TRANSCIEVER_FIBER_PORT_INDEX)
				strMedia = getTransceiverMedia(req, index);
		}
		/*-
		CASE 2: linkBuilderFMS-cards-coax
		In case there is a transceiver,  it can be either BridgeModule or BabelFish
		Port 11: Coax or Transceiver
		Ports 1-10: Coax
		Port 13  : AUI
		*/
		else if ( deviceName.equals(FMS_MODULE_ID_MOD10coax) ) 
		{
			if (port < FMS_TRANSCIEVER_COAX_PORT_INDEX)
				strMedia = "thinCoax";
			if (port == FMS_AUI_COAX_PORT_INDEX)
				strMedia = "femaleAUI";
			if (port == FMS_TRANSCIEVER_COAX_PORT_INDEX)
				strMedia = getTransceiverMedia(req, index);
		}
		/*-
		CASE 3: linkBuilderFMS-cards-utp
		linkBuilderFMS-cards-12utp
		linkBuilderFMSII-cards-12tp-rj45
		superStackHub10-cards-12tp-rj45
		Port 13: RJ45 or Transceiver
		Ports 1-12: RJ45
		*/
		else if ( deviceName.equals(FMS_MODULE_ID_MOD12utp) || deviceName.equals(FMS_MODULE_ID_8tp8i)
			||deviceName.equals(FMSII_MODULE_ID_MOD12utp) || deviceName.equals(FMS_HUB10_MODULE_ID_MOD12utp))
		{
			if (port < FMS12_AUI_PORT_INDEX)
				strMedia = "twistedPair";

			if (port == FMS12_AUI_PORT_INDEX)
				strMedia = getTransceiverMedia(req, index);
		}
		/*-
		CASE 4: linkBuilder10BT-cards-utp
		Although there is no RJ45 and Transceiver interface type, agent return this fabrication
		juste the same...
		Ports 1-12: RJ45
		Port 13: AUI
		*/
		else if (deviceName.equals(FMS_MODULE_ID_MOD12utp10bt))
		{
			if (port < FMS10BT_AUI_PORT_INDEX)
				strMedia = "twistedPair";
			if (port == FMS10BT_AUI_PORT_INDEX)
				strMedia = "femaleAUI";
		}
		/*-
		CASE 5: linkBuilderFMS-cards-24utp
		linkBuilderFMSII-cards-24tp-rj45
		linkBuilderFMSII-cards-24tp-telco
		superStackHub10-cards-24tp-rj45
		superStackHub10-cards-24tp-telco
		Port 26: RJ45 or Transceiver
		Ports 1-24: RJ45
		Port 25: AUI
		*/
		else if ( (deviceName.equals(FMS_MODULE_ID_MOD24utp)) || (deviceName.equals(FMSII_MODULE_ID_MOD24utp)) ||
			(deviceName.equals(FMSII_MODULE_ID_MOD24telco)) || (deviceName.equals(FMS_HUB10_MODULE_ID_MOD24utp)) ||
			(deviceName.equals(FMS_HUB10_MODULE_ID_MOD24telco)) )
		{
			if (port < FMS24_AUI_PORT_INDEX)
				strMedia = "twistedPair";

			if (port == FMS24_AUI_PORT_INDEX)
				strMedia = "femaleAUI";
			
			if (port == FMS24_TRANSCIEVER_PORT_INDEX)
				strMedia = getTransceiverMedia(req, index);
		}
		DEMediaTypes mediaType = new DEMediaTypes();
		return mediaType.getDRPortMedia(1, 1, strMedia);
	}


	protected boolean isPortEnabled(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		String state="";
		NWValueInfo valInfo = new NWValueInfo();
				
		if ( getValueFromRequest(req, PORT_ADMIN_STATUS, index, valInfo) )
			state = valInfo.getValue();

		// A missing admin status counts as disabled.
		return state.equals(ENABLED_HARDCODE);
	}


	protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		String state="";
		NWValueInfo valInfo = new NWValueInfo();
		if ( getValueFromRequest(req, PORT_LINK_STATE, index, valInfo) )
			state = valInfo.getValue();

		// Unlike the admin and partition checks, a missing link state counts as link present; only
		// "absent" means no link.
		return !state.equals(ABSENT_HARDCODE);
	}

	protected boolean isPortPartitioned(int unit, int port, String index, Object data)
	{
		NWRequest req = (NWRequest) data;
		String state="";
		NWValueInfo valInfo = new NWValueInfo();
		if ( getValueFromRequest(req, PORT_PARTITION_STATE, index, valInfo) )
			state = valInfo.getValue();

		return state.equals(PARTITIONED_HARDCODE);
	}


	/**
		Returning the nodeFile property key. 
		To locate the right file, the Sys ObjectID and FMS hardware version are used. 
		uses the following equivalencies: 
		1.3.6.1.4.1.43.1.8.10 -> BRG
		hardware version 1 -> FMS
		hardware version 2 -> FMA
		hardware version 3 -> FMR
	
		@param unit The unit being sized
		@return    The file property key.
	*/
	protected String getAgentVersionPropertyKey(int unit) {
		String agentProperty = null;

		if(BRIDGE_MANAGEMENT_MODULE.equals(m_nodeInfo.getSysObjectID())) 
			agentProperty = BRG_AGENT;
		else {
			NWValueInfo valInfo = new NWValueInfo();
			// A read with a non-zero result leaves the key null; a non-numeric hardware version
			// throws NumberFormatException at the switch.
			if (getNextValueFromCache(HW_VERSION, "0", valInfo) && (valInfo.getResult() == 0) ) {
				agentProperty = valInfo.getValue();
				switch(Integer.valueOf(agentProperty).intValue())  // Determine node model based on hardware version
				{
					case 1:
						agentProperty = FMS_AGENT;
						break;
					case 2:
						agentProperty = FMA_AGENT;
						break;
					case 3:
						agentProperty = FMR_AGENT;
						break;
					default:
						agentProperty = null; 
				}
			}
		}
		return agentProperty;
	}

}
