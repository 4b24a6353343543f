package com.calvavex.wsd.tns.server.models.dimatranslator;

import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.lang.reflect.Method;

/**
 * Builds the IfIndexToUnitPort and UnitPortToIfIndex tables by parsing the text of each ifDescr.
 */
public 
class DTIfDescr {
    static String IF_INDEX_TO_UNIT_PORT = "IfIndexToUnitPort";
    static String UNIT_PORT_TO_IF_INDEX = "UnitPortToIfIndex";
    static String IF_DESCR = "ifDescr";
    static String RE_PORT = "port [0-9]*";
    static String RE_UNIT = "unit [0-9]*";
    static String RE_INDEX= "[0-9]*$";

    public void 
    translateToMIB(NWRequest req, 
		   Method clientMethod, 
		   Object clientData) {

	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}
	/* get all the possible combinations of 
	   IfIndexToUnitPort
	   UnitPortToIfIndex
	   to intialize the search
	*/

	int scope = 0;
	String attribute = "";
	NWAttribInfo attrInfo = new NWAttribInfo();

	while ( req.nextAttribute(attribute, scope, attrInfo) ) {
	    String index = "";
	    NWValueInfo valInfo = new NWValueInfo();
	    attribute = attrInfo.getName();
	    scope  = attrInfo.getScope();
	    
	    if ( attribute.equals(IF_INDEX_TO_UNIT_PORT) ||
		 attribute.equals(UNIT_PORT_TO_IF_INDEX)) {
		// Each requested entry is marked with result -2. An empty start index begins the walk at
		// the first value.
		while ( req.nextValue(attribute, scope, index, valInfo) ) {
		    index = valInfo.getIndex();
		    req.setResult(attribute, scope, -2, index);
		}
	    }
	}
	
	// get all the ifDescr
	req.addAttribute(IF_DESCR, -1, "0", null, 0);
    }

    public void 
    translateFromMIB(NWRequest req, 
		     Method clientMethod, 
		     Object clientData) {

	boolean bIfIndexToUnitPort = false;
	boolean bUnitPortToIfIndex = false;

	NWValueInfo valInfo = new NWValueInfo();
	NWAttribInfo attrInfo = new NWAttribInfo();

	String index = "0";		// global index for IfIndexToUnitPort


	String value = "";

	int portCapacity = 0;

	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	/* 
	 * find out what the requirements are. if either IfIndexToUnitPort or
	 * UnitPortToIfIndex is not requested then it is not returned
	 */

	if ( req.getValue(IF_INDEX_TO_UNIT_PORT, -1, index, valInfo) ) {
	    bIfIndexToUnitPort = true;
	}
	index = "0";
	if ( req.getValue(UNIT_PORT_TO_IF_INDEX, -1, index, valInfo) ) {
	    bUnitPortToIfIndex = true;
	}


	// go thru ifDescr

	index = "";
	while ( req.nextValue(IF_DESCR, 0, index, valInfo) ) {
	    value = valInfo.getValue();
	    index = valInfo.getIndex();
	    // The unit and port patterns are lowercase, so "Unit 2 Port 14" must become "unit 2 port
	    // 14" to match.
	    value = value.toLowerCase(); // convert to lower case
	    REStringEx substIfDescr = new REStringEx(value);
	    String port  = substIfDescr.substring(RE_PORT);
	    String unit  = substIfDescr.substring(RE_UNIT);

	    String unitPort = "";
	    
	    // get the port number
	    if ( port != null ) {
		REStringEx substPort = new REStringEx(port);
		// Only the trailing digits are kept, e.g. "port 14" gives "14".
		port = substPort.substring(RE_INDEX);
	    } else {
		// A description with no port number has no unit-port entry.
		continue;
	    }

	    // get the unit number
	    if ( unit != null ) {
		REStringEx substUnit = new REStringEx(unit);
		unit = substUnit.substring(RE_INDEX);
	    } else {
		// A description with no unit number is treated as unit 1, e.g. "port 7" gives "1.7".
		unit = "1";
	    }

	    // For example "unit 2 port 14" gives "2.14". This is the index of UnitPortToIfIndex and
	    // the value of IfIndexToUnitPort.
	    unitPort = unit + "." + port;
	    
	    /* 
	     * if the attribute was requested with a wildcard then an entry is
	     * added for every interface, otherwise only the requested entries
	     * are filled in.
	     */

	    if ( bIfIndexToUnitPort ) {
		req.addAttribute(IF_INDEX_TO_UNIT_PORT, 0, index, unitPort, 0);
	    } else if ( req.getValue(IF_INDEX_TO_UNIT_PORT, 0, index, valInfo) ){
		req.setValue(IF_INDEX_TO_UNIT_PORT, 0, index, unitPort, 0);
	    }
	    
	    if ( bUnitPortToIfIndex ) {
		req.addAttribute(UNIT_PORT_TO_IF_INDEX, 0, unitPort, index, 0);
	    } else if ( req.getValue(UNIT_PORT_TO_IF_INDEX, 0, unitPort, valInfo) ){
		req.setValue(UNIT_PORT_TO_IF_INDEX, 0, unitPort, index, 0);
	    }
	}
    }
}
