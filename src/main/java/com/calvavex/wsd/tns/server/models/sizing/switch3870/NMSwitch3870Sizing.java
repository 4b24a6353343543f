/*
 * Models a stack of 3870 units found from entity table rows rather than from one port count. The
 * poll adds entity and unit columns to the parent's request. buildNodeModel walks the port
 * entities, adding each unit once and each port under it. The unit getters read the model number
 * and version back from the same request, and interface indexes step by 56 per unit so the
 * parent's per-port lookups reach the right rows.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch3870;

import com.calvavex.wsd.tns.server.models.sizing.switch38xx.NMSwitch38XXSizing;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;

import java.util.HashMap;

/**
 * The switch nodemodel class. This class spec for the 3870 switch.
 * 
 */

public class NMSwitch3870Sizing extends NMSwitch38XXSizing
		implements NMSwitch3870SizingConsts {

    /**
	 * Extends the parent's request with the entity and unit attributes.
	 * 
	 * @return NWRequest the request packet.
	 */
	protected NWRequest createMainPollReq() {
	NWRequest req = super.createMainPollReq();
	req.addAttribute( ENTITY_CLASS, 		-1, "0", null, 0 );
	req.addAttribute( ENTITY_CONTAINED_IN, 	-1, "0", null, 0 );
	req.addAttribute( ENTITY_POSITION,		-1, "0", null, 0 );
	req.addAttribute( PART_NUMBER, 			-1, "0", null, 0 );
	req.addAttribute( NMSwitch3870SizingConsts.SW_VERSION, 			-1, "0", null, 0 );

	return req;
	}


	
	protected void buildNodeModel( NWRequest req ) {
		NMDeviceBuilder stackNode = addStackToNodeModel();
		// Units already added, keyed by unit number, so a unit is created once however many of its
		// ports appear.
		HashMap units = new HashMap(8);
		String index = "";
		NWValueInfo valueInfo = new NWValueInfo();

		while(req.nextGoodValue(ENTITY_CLASS, 0, index, valueInfo)) {
			// Taken before the lookups below overwrite valueInfo; it is also where the next
			// nextGoodValue call resumes.
			index = valueInfo.getIndex();
			
			if(valueInfo.getValue().equals(ENTITY_CLASS_PORT)) {
				// The unit number is the relative position of the entity containing the port
				req.getValue(ENTITY_CONTAINED_IN, 0, index, valueInfo);
				// valueInfo now holds the container's index, so this reads the container's
				// relative position; a port contained in an entity at position 2 belongs to unit
				// 2.
				req.getValue(ENTITY_POSITION, 0, valueInfo.getValue(), valueInfo);
				
				int unitNo = ((NWInteger)valueInfo.getRawValue()).getInt();
				Integer unitInteger = new Integer(unitNo);
				NMDeviceBuilder stackUnit = (NMDeviceBuilder) units.get(unitInteger);

				if( stackUnit == null ) {
					stackUnit = addUnitToStack(stackNode, createUnitInfo(unitNo, Integer.toString(unitNo), req));
					units.put(unitInteger, stackUnit);
				}
				
				// The port's own relative position within its container gives the port number.
				req.getValue(ENTITY_POSITION, 0, index, valueInfo);				
				int portNo = ((NWInteger)valueInfo.getRawValue()).getInt();

				addPortToUnit(stackUnit, createPortInfo(unitNo,portNo,Integer.toString(portNo), req));
			}
		}
	}
	protected int getPortIfIndex(int unit, int port, String index, Object data){
     // Example: unit 2, port 3 gives 56 + 3 = 59, while unit 1 keeps the plain port number.
     return (unit-1)*56+port;
   }


	protected String getUnitPartNumber(int unit, String index, Object data) {
		String partNumber = null;
		NWRequest req = (NWRequest) data;
		NWValueInfo valInfo = new NWValueInfo();
		if( req.getValue(PART_NUMBER, 0, index, valInfo) ) {
			partNumber = valInfo.getValue();
		}
		return partNumber;
	}
	
	protected String getUnitType(int unit, String index, Object data) {
		// The polled model number, not the sysObjectID the parent uses, selects the entry in the
		// UnitType section.
		String moduleDescr = getPropertyValue(getPropertyFilePath(index), "UnitType", getUnitPartNumber(unit, index, data));
		return (moduleDescr == null ? "" : moduleDescr);
	}
	
	protected String getUnitAgentVersion(int unit, String index, Object data) {
		String agentVersion = null;	
		NWRequest req = (NWRequest) data;
		NWValueInfo valInfo = new NWValueInfo();
		// Null when no version is polled at this index; otherwise it is cut to its first two
		// parts.
		if( req.getValue(NMSwitch3870SizingConsts.SW_VERSION, 0, index, valInfo) ) {
			agentVersion = parseAgentVersion(valInfo.getValue());
		}
		return agentVersion;
	}
	
}
