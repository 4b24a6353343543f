/*
 * Names the SNMP ifType codes the server handles as int constants, plus -1 for a type that is not
 * known.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

/*
 * DRIfType.java
 *
 * Types of network interfaces (SNMP ifType values).
 */
public interface DRIfType {

    /**
     * Every listed code is positive, so -1 cannot clash with any of them.
     */
    public static final int UNKNOWN = -1;

    /**
     * Values for rfc 1573 interface types.
     */

    public static final int ETHERNET_CSMACD = 6;
    public static final int IEEE_802_3 = 7;
    public static final int SOFTWARE_LOOPBACK = 24;

    public static final int SLIP = 28;
    public static final int RS232 = 33;

    public static final int ATM = 37;

    public static final int AFLANE_802_3 = 59;
    
    public static final int FDDI = 15;
    
    public static final int FAST_ETHER = 62;
    
    public static final int FAST_ETHER_FX = 69;
    
    public static final int GIGABIT_ETHERNET = 117;
}
