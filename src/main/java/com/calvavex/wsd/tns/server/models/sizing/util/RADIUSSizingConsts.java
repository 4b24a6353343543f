package com.calvavex.wsd.tns.server.models.sizing.util;

/**
    This interface contains SNMP variables used to size RADIUS server information.
*/
public interface RADIUSSizingConsts {
    /**
     * Table attributes walked by RADIUSSizing. The index they are requested with is "0".
     */
    String AUTH_SERVER_ADDRESS = "radiusAuthServerAddress";
    String ACC_SERVER_ADDRESS = "radiusAccServerAddress";            
}
