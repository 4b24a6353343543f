/*
 * Translates the DTAtmPt attribute of a GET request to and from two physical attributes at index
 * PHY_INDEX. translateToMIB replaces the DTAtmPt request with requests for phyServiceType and
 * phyEntityType. translateFromMIB reads those two values back and adds DTAtmPt with index and
 * value "1" only when the entity type equals ATM_DOWNLINK_TYPE and the service type equals
 * switchedEthernet. Both methods do nothing for any other request mode.
 */
package com.calvavex.wsd.tns.server.models.dimatranslator;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.lang.reflect.Method;

public
class DTAtmPt {
    static final String ATM_DOWNLINK = "DTAtmPt";
    static final String ENTITY_TYPE  = "phyEntityType";
    static final String SERVICE_TYPE = "phyServiceType";
    static final String ATM_DOWNLINK_TYPE = "3";
    static final String SWITCHED_ETHERNET = "switchedEthernet";
    static final String PHY_INDEX ="6.1";

    public void 
    translateToMIB(NWRequest req, 
		   Method clientMethod, 
		   Object clientData) {


	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	req.addAttribute(SERVICE_TYPE, 0, PHY_INDEX, null, 0);
	req.addAttribute(ENTITY_TYPE, 0, PHY_INDEX, null, 0);
	req.removeAttribute(ATM_DOWNLINK, 0);
	req.removeAttribute(ATM_DOWNLINK, -1);
    }
    public void 
    translateFromMIB(NWRequest req, 
		     Method clientMethod, 
		     Object clientData) {


	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	NWValueInfo valInfo = new NWValueInfo();
	if ( !req.getValue(ENTITY_TYPE, 0, PHY_INDEX, valInfo) ) {
	    return;
	}

	// The value is kept now because the next getValue call refills the same valInfo.
	String entity = valInfo.getValue();

	if ( !req.getValue(SERVICE_TYPE, 0, PHY_INDEX, valInfo) ) {
	    return;
	}

	String service = valInfo.getValue();

	if ( entity == null || service == null ) {
	    return;
	}
	if ( !entity.equals(ATM_DOWNLINK_TYPE) || !service.equals(SWITCHED_ETHERNET)) {
	    return;
	}

	req.addAttribute(ATM_DOWNLINK, 0, "1", "1", 0);
    }
}
