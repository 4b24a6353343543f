package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This class defines the various values for the media type field in the port
 * table.
 */
public interface DRMediaTypes {
    /**
     * Used as a value to indicate an unknown media type.
     */
    public int MEDIA_TYPE_UNKNOWN = -1;


    /**
     * Unshielded twisted pair ethernet.
     */
    public int ETHERNET_TP = 0;

    /**
     * Fiber based ethernet.
     */
    public int ETHERNET_FIBRE = 1;

    /**
     * Coaxial based ethernet.
     */
    public int ETHERNET_COAX = 2;

    /**
     * AUI based ethernet.
     */
    public int ETHERNET_AUI = 3;

    /**
     * Unshielded twisted pair ATM.
     */
    public int ATM_TP = 100;

    /**
     * Fibre based ATM.
     */
    public int ATM_FIBRE = 101;

    /**
     * Coaxial based ATM.
     */
    public int ATM_COAX = 102;

    /**
     * Fibre based FDDI.
     */
    public int FDDI_FIBRE = 201;

    
} // end of DRMediaTypes
