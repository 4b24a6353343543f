package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocols;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used for maping a VLAN protocol id to a VLAN protocol name.
 */
public class VLANProtocolInfo implements DRVLANProtocols {
    /** The log4j logger */
    private static Logger s_logger = 
        Logger.getLogger(VLANProtocolInfo.class.getName());

    /** The prefix for protocol keys for the resource bundle */
    private static final String KEY_PREFIX = "IDS_VLAN_PROTOCOL_";

    /** The resource handler for the properties */
    private static ResourceHandler s_rb;

    // Initialize properties
    static {
        // If the bundle is missing, the failure is only logged at DEBUG and s_rb stays null.
        // getProtocolName then throws NullPointerException on every call.
        try {
            s_rb = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/server/tools/vlan/VLANProtoInfo");
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, 
                "SwitchVLANReportClient: Missing resources!", e);
        }
    }

    /**
     * Return the name of the protocol corresponding to the protocol id
     * passed in.
     * @param protocol the id for which the protocol name is required
     * @return the protocol name
     */
    public static String getProtocolName(int protocol) {
        // The key is the prefix plus the decimal id. For example, protocol 5 gives
        // "IDS_VLAN_PROTOCOL_5" and -1 gives "IDS_VLAN_PROTOCOL_-1".
        return s_rb.getString(KEY_PREFIX + Integer.toString(protocol));
    }
}
