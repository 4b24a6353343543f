package com.calvavex.wsd.tns.server.models.dimatranslator;

import com.calvavex.wsd.tns.server.framework.datarep.DRResilienceMode;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.lang.reflect.Method;

/**
 * Combines the resilience main, standby and pair states into one DTPortResState value per index.
 */
public
class DTPortResState implements DRResilienceMode {
    static String RES_MAIN_STATE    = "resMainState";
    static String RES_PAIR_STATE    = "resPairState";
    static String RES_STANDBY_STATE = "resStandbyState";
    static String RES_STANDBY_SLOT  = "resStandbySlot";
    static String RES_STANDBY_PORT  = "resStandbyPort";

    static String RES_STATE_FAILED  = "failed";
    static String RES_STATE_OK      = "ok";
    static String RES_STATE_ACTIVE  = "ok-and-active";

    static String RES_PAIR_INVALID  = "invalid";
    static String RES_PAIR_OK       = "operational";

    static String RE_UnitPort       = "[^.]*\\.[^.]*$";
    static String DOT               = ".";

    static String DIMA_NAME         = "DTPortResState";
    
    public void 
    translateToMIB(NWRequest req, 
		   Method clientMethod, 
		   Object clientData) {

	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}
	
	// get all the possible combinations of 
	// DTPortResState
	// to intialize the search

	int scope = 0;
	String attribute = "";
	String index = "";
	NWAttribInfo attrInfo = new NWAttribInfo();
	NWValueInfo  valInfo  = new NWValueInfo();

	while ( req.nextAttribute(attribute, scope, attrInfo) ) {
	    attribute = attrInfo.getName();
	    scope  = attrInfo.getScope();
	    
	    if ( attribute.equals(DIMA_NAME) ) {
		while ( req.nextValue(attribute, scope, index, valInfo) ) {
		    index = valInfo.getIndex();
		    req.setResult(attribute, scope, -2, index);
		}
	    }
	}
	
	// get all the resilience attributes
	req.addAttribute(RES_MAIN_STATE, -1, "0", null, 0);
	req.addAttribute(RES_STANDBY_SLOT, -1, "0", null, 0);
	req.addAttribute(RES_STANDBY_PORT, -1, "0", null, 0);
	req.addAttribute(RES_STANDBY_STATE, -1, "0", null, 0);
	req.addAttribute(RES_PAIR_STATE, -1, "0", null, 0);
    }

    public void 
    translateFromMIB(NWRequest req, 
		     Method clientMethod, 
		     Object clientData) {

	String sbIndex = "";
	String index = "";
	String unit  = "";
	String port = "";

	String pairValue = "";	// hold state given by pair
	String value = "";
	int result = 0;
	int scope = 0;
	String attribute = "";
	NWAttribInfo attrInfo = new NWAttribInfo();
	NWValueInfo valInfo   = new NWValueInfo();
	boolean bTableReq = false; // whether we need to take values based on request

	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	/* 
	 * reset the requested DTPortResState values and find out
	 * whether a whole table was requested.
	 */

	while ( req.nextAttribute(attribute, scope, attrInfo) ) {
	    attribute = attrInfo.getName();
	    scope  = attrInfo.getScope();
	    
	    if ( attribute.equals(DIMA_NAME) ) {
		while ( req.nextValue(attribute, scope, index, valInfo) ) {
		    index = valInfo.getIndex();
		    value = valInfo.getValue();
		    result = valInfo.getResult();

		    // Result -2 marks entries set in translateToMIB. Unscoped ones are reset to "0", while
		    // scoped ones turn this into a full table request.
		    if ( result == -2 ) {
			if ( scope == 0 ) {
			    req.setValue(attribute, scope, index, 
					 String.valueOf(0), 0);
			} else {

			    // a scoped request asks for the whole table
			    bTableReq = true;
			    req.setValue(attribute, scope, index, value, 0); // discard result
			}
		    }
		}
	    }
	}

	// map the main state of each unit.port to DTPortResState

	index = "";
	while ( req.nextValue(RES_MAIN_STATE, 0, index, valInfo) ) {
	    index = valInfo.getIndex();
	    value = valInfo.getValue();

	    /* 
	     * if we are doing a table request bypass the check on getValue 
	     * for translateToMIB.
	     */
	    if ( bTableReq || req.getValue(DIMA_NAME, 0, index, valInfo) ) {
		// Main states map as ok-and-active to 4, ok to 3, and anything else to 2. A 3 or 4 drops
		// to 1 when the pair state at this index is not operational.
		if ( value.equals(RES_STATE_ACTIVE) ) {
		    value = String.valueOf(4);
		} else if ( value.equals(RES_STATE_OK) ) {
		    value = String.valueOf(3);
		} else {
		    value = String.valueOf(2); // not operational
		}

		if ( !value.equals(String.valueOf(2)) ) {
		    req.getValue(RES_PAIR_STATE, 0, index, valInfo);
		    pairValue = valInfo.getValue();
		    if ( !pairValue.equals(RES_PAIR_OK) ) {
			value = String.valueOf(1); // pair not operational
		    }
		}
		req.addAttribute(DIMA_NAME, 0, index, value, 0);	
	    }
	}

	// go thru RES_STANDBY_STATE for unit.port , index to assign a state

	index = "";
	while ( req.nextValue(RES_STANDBY_STATE, 0, index, valInfo) ) {
	    index = valInfo.getIndex();
	    value = valInfo.getValue();

	    req.getValue(RES_STANDBY_SLOT, 0, index, valInfo);
	    unit = valInfo.getValue();

	    req.getValue(RES_STANDBY_PORT, 0, index, valInfo);
	    port = valInfo.getValue();

	    /* 
	     * replace the unit.port part of the index by the standby unit.port
	     */
	    String unitPort = "";
	    // This is the standby location, e.g. slot "4" and port "5" give "4.5".
	    unitPort = unitPort + unit + DOT + port;

	    sbIndex = index;
	    REStringEx substString = new REStringEx(sbIndex);
	    // Replaces the last two dot-separated parts of the index, e.g. "1.3.2" becomes "1.4.5".
	    sbIndex = substString.substitute(RE_UnitPort, unitPort);

	    // In a table request the rewritten index is used as is. Otherwise, if it was not
	    // requested, the first requested index ending in the same unit.port is taken. If none
	    // matches, the standby state is dropped.
	    if ( !bTableReq && !req.getValue(DIMA_NAME, 0, sbIndex, valInfo) ) {

		// map to any index whose substring is equal to unitPort
		sbIndex = "";
		String tmpIndex = "";
		while ( req.nextValue(DIMA_NAME, 0, tmpIndex, valInfo) ) {
		    tmpIndex = valInfo.getIndex();
		    REStringEx tmpString = new REStringEx(tmpIndex);
		    String tmpStr = tmpString.substring(RE_UnitPort);
		    if ( tmpStr.equals(unitPort) ) {
			sbIndex = tmpIndex;
			break;
		    }
		}
	    }

	    if ( sbIndex.length() != 0 ) {
		// Standby states use the main codes plus 100: 104, 103, 102, and 101 when the pair is not
		// operational.
		if ( value.equals(RES_STATE_ACTIVE) ) {
		    value = String.valueOf(104);
		} else if ( value.equals(RES_STATE_OK) ) {
		    value = String.valueOf(103);
		} else {
		    value = String.valueOf(102); // not operational
		}

		if ( !value.equals(String.valueOf(102)) ) {
		    // The pair state is read at the main index, not at the standby index.
		    req.getValue(RES_PAIR_STATE, 0, index, valInfo);
		    pairValue = valInfo.getValue();
		    if ( !pairValue.equals(RES_PAIR_OK) ) {
			value = String.valueOf(101); // pair not operational
		    }
		}
		    
		// now map
		req.addAttribute(DIMA_NAME, 0, sbIndex, value, 0);
	    }
	}
    }
}
