package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

/**
 * This interface describes the names that are used by Arnie for the
 * MIB elements that we need to represent. As the MIB changes, this 
 * class will need to be changed accordingly.  Note that all elements
 * are numeric values (and not SNMP OIDs). The MIB numbers are used
 * purely for indexing within the decoding machinery because that 
 * approach is a compromise between performance (the decoders need to
 * be as fast as possible) and maintainability (which would argue for
 * an approach based on the OIDs).
 */
public interface AADConsts {

    /**
     * Mib identifier for port information.
     */
    public static final int PORT_INFO = 7;
    
    /**
     * Mib identifier for repeater information.
     */
    public static final int RPTR_INFO = 8;
    
    /**
     * Mib identifier for cascade segment information.
     */
    public static final int CASCADE_SEGMENT = 9;

    /**
     * Mib identifier for extended port information.
     */
    public static final int EXT_PORT_INFO = 19;

    /**
     * Mib identifier for extended repeater information.
     */
    public static final int EXT_RPTR_INFO = 20;

    /**
     * Mib identifier for extended repeater information (number).
     */
    public static final int EXT_RPTR_NUM = 21;

    /**
     * Mib identifier for extended repeater information (status).
     */
    public static final int EXT_RPTR_STATUS = 22;

    /**
     * Mib identifier for extended repeater information (speed).
     */
    public static final int EXT_RPTR_SPEED = 23;

 }
