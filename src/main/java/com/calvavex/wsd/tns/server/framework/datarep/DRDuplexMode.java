package com.calvavex.wsd.tns.server.framework.datarep;

/** Enumerates the duplex status of a port.
  */
public interface DRDuplexMode {
    /** Possible duplex mode enumeration */
    public static final int DUPLEX_MODE_HALF    = 0;
    public static final int DUPLEX_MODE_FULL    = 1;    
    /**
     * Plain int constants, so nothing restricts a variable to the defined values 0 through 3.
     */
    public static final int DUPLEX_MODE_UNKNOWN = 2;
    public static final int DUPLEX_MODE_MIXED   = 3; //We use this when multiple layer 1 interfaces are returned in a higher level object and they are not the same duplex values
    
}
