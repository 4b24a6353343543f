/*
 * Translates the DTGigPt attribute of a GET request to and from two physical attributes at index
 * PHY_INDEX. translateToMIB replaces the DTGigPt request with requests for phyServiceType and
 * phyPlugInType. translateFromMIB reads those two values back and adds DTGigPt with index and
 * value "1" only when the plug-in type equals "rfe" and the service type equals switchedEthernet.
 * Both methods do nothing for any other request mode.
 */
package com.calvavex.wsd.tns.server.models.dimatranslator;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.lang.reflect.Method;

public
class DTGigPt {
    static final String GIG_DOWNLINK = "DTGigPt";
    static final String PLUGIN_TYPE  = "phyPlugInType";
    static final String SERVICE_TYPE = "phyServiceType";
    static final String GIG_DOWNLINK_TYPE = "rfe";
    static final String SWITCHED_ETHERNET = "switchedEthernet";
    static final String PHY_INDEX ="5.1";

    public void 
    translateToMIB(NWRequest req, 
		   Method clientMethod, 
		   Object clientData) {


	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	req.addAttribute(SERVICE_TYPE, 0, PHY_INDEX, null, 0);
	req.addAttribute(PLUGIN_TYPE, 0, PHY_INDEX, null, 0);
	req.removeAttribute(GIG_DOWNLINK, 0);
	req.removeAttribute(GIG_DOWNLINK, -1);
    }
    public void 
    translateFromMIB(NWRequest req, 
		     Method clientMethod, 
		     Object clientData) {


	if ( req.getMode() != NWRequest.GET_REQUEST ) {
	    return;
	}

	NWValueInfo valInfo = new NWValueInfo();
	if ( !req.getValue(PLUGIN_TYPE, 0, PHY_INDEX, valInfo) ) {
	    return;
	}

	// The value is kept now because the next getValue call refills the same valInfo.
	String plugIn = valInfo.getValue();

	if ( !req.getValue(SERVICE_TYPE, 0, PHY_INDEX, valInfo) ) {
	    return;
	}

	String service = valInfo.getValue();

	if ( plugIn == null || service == null ) {
	    return;
	}
	if ( !plugIn.equals(GIG_DOWNLINK_TYPE) || !service.equals(SWITCHED_ETHERNET)) {
	    return;
	}

	req.addAttribute(GIG_DOWNLINK, 0, "1", "1", 0);
    }
}
