package com.calvavex.wsd.tns.server.device.config;

/**
 * Defines constants used in configuration compilation and management.
 * Implementing classes do not actually implement any functionality.
 *
 */
public interface ConfigConstants {

    /**
     * Command types returned by getType().
     */
    public final static int STRUCTURAL = 0;
    public final static int PROPERTY = 1;

    public final static String PARAM_DELIM = ":";

    /**
     * Object types. PORT shares the value 1 with PROPERTY, so the two sets must not be mixed.
     */
    public final static int PORT = 1;
    public final static int MONITOR = 2;

    public final static int DEVICE = 3;

    public final static int LINK = 4;
    public final static int END_STATION = 5;
    public final static int TRUNK = 6;
    public final static int INTERFACE = 7;
    public final static int VPN = 8;

    /**
     * Resource path looked up by getTypeName.
     */
    public final static String PROPFILE_IFTYPES = "com/calvavex/wsd/tns/ifTypes.properties";

}
