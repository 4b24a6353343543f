/*
 * Fills the PortLinkState attribute of a GET request from ifMauMediaAvailable values.
 * translateToMIB marks every requested PortLinkState value with result -2 and asks for
 * ifMauMediaAvailable at scope -1. translateFromMIB then copies each returned ifMauMediaAvailable
 * value, under the same index, into PortLinkState at scope 0. Other request modes are ignored.
 */
package com.calvavex.wsd.tns.server.models.dimatranslator;

import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.lang.reflect.Method;

public 
class DTIfMauLinkState {
    static String IFMAU_MEDIA = "ifMauMediaAvailable";
    static String LINK_STATE = "PortLinkState";
    static String LINK_AVAILABLE = "available";
    static String LINK_PRESENT = "enabled";
    static String LINK_ABSENT = "disabled";
    static String RE_LASTNUM = "\\.[^.]*$";
    
    public void 
    translateToMIB(NWRequest req, 
		   Method clientMethod, 
		   Object clientData) {

	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	/* get all the possible combinations of 
	   PortLinkState
	   to intialize the search
	*/
	NWAttribInfo attrInfo = new NWAttribInfo();
	NWValueInfo valInfo = new NWValueInfo();
	String attribute = "";
	String index = "";
	int scope = 0;

	while ( req.nextAttribute(attribute, scope, attrInfo) ) {
	    attribute = attrInfo.getName();
	    scope  = attrInfo.getScope();
	    
	    if ( attribute.equals(LINK_STATE) ) {
		// The index is reset for each matching attribute, so each value walk starts from the
		// beginning and not after an earlier scope's last index.
		index = "";
		while ( req.nextValue(attribute, scope, index, valInfo) ) {
		    index = valInfo.getIndex();
		    req.setResult(attribute, scope, -2, index);
		}
	    }
	}
	
	// get all the ifMauMediaAvailable 
	req.addAttribute(IFMAU_MEDIA, -1, "0", null, 0);
    }

    public void 
    translateFromMIB(NWRequest req, 
		     Method clientMethod, 
		     Object clientData) {

	NWAttribInfo attrInfo = new NWAttribInfo();
	NWValueInfo valInfo = new NWValueInfo();
	String attribute = "";
	String unitPort = "";
	String index = "";
	String value = "";
	int scope = 0;
	
	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}



	// copy each ifMauMediaAvailable value into PortLinkState

	while ( req.nextValue(IFMAU_MEDIA, 0, index, valInfo) ) {
	    // Carrying the returned index forward makes the next nextValue call continue after this
	    // entry.
	    index = valInfo.getIndex();
	    value = valInfo.getValue();
	    // Every index is copied unchanged, whether or not that PortLinkState was marked in
	    // translateToMIB.
	    req.addAttribute(LINK_STATE, 0, index, value, 0);
	}
    }
}
