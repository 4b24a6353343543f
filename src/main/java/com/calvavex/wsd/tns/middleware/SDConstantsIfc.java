/*
 * Shared constants: the client and server application names, the SIAppInfo objects looked up by
 * those names, and integer codes for kinds of item.
 */
package com.calvavex.wsd.tns.middleware;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

public interface SDConstantsIfc
{
    public static final String SHEEPDIP_CLIENT = "sheepdipClient";
    public static final String SHEEPDIP_SERVER = "sheepdipServer";

    /**
     * Both lookups run once, when the interface's constants are initialised, and use the two names
     * above.
     */
    public static final SIAppInfo SDClientInfo =
            SIAppInfo.getAppInfo ( SHEEPDIP_CLIENT );
    public static final SIAppInfo SDServerInfo =
            SIAppInfo.getAppInfo ( SHEEPDIP_SERVER );
    
    /**
     * ANY_TYPE is 0, apart from the item codes below, which with DEVICE as 6 fill 1 to 11 with no
     * gaps.
     */
    public static final int ANY_TYPE = 0;
    
    public static final int PORT_MONITOR     = 1;
    public static final int DEVICE_MONITOR   = 2;
    public static final int PORT             = 3;
    public static final int UNIT             = 4;
    public static final int STACK            = 5;
    public static final int ENDSTATION       = 7;
    public static final int LINK             = 8;
    public static final int TRUNK            = 9;
    public static final int INTERFACE_MONITOR= 10;
    public static final int VPN              = 11;

    public static final int DEVICE   = 6;
}
