/*
 * Integer codes naming network interface types, gathered as constants on an interface so other
 * code can refer to them by name. UNKNOWN is -1, below every other code here, which are all
 * positive and unevenly spaced.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRIfType
{
    public static final int UNKNOWN             = -1;
    public static final int ETHERNET_CSMACD     = 6;
    public static final int IEEE_802_3          = 7;
    public static final int FDDI                = 15;
    public static final int SOFTWARE_LOOPBACK   = 24;
    public static final int SLIP                = 28;
    public static final int RS232               = 33;    
    public static final int ATM                 = 37;
    public static final int AFLANE_802_3        = 59;
    public static final int FAST_ETHER          = 62;
    public static final int FAST_ETHER_FX       = 69;
    public static final int GIGABIT_ETHERNET    = 117;
    public static final int TUNNEL              = 131;
}
