/*
 * Integer codes for the physical medium of a port, grouped by hundreds: Ethernet media from 0 to
 * 3, ATM from 100 to 102, FDDI at 201, and -1 for unknown.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRMediaType
{   
    public static final int UNKNOWN             = -1;
    public static final int ETHERNET_TP         = 0;
    public static final int ETHERNET_FIBRE      = 1;
    public static final int ETHERNET_COAX       = 2;
    public static final int ETHERNET_AUI        = 3;
    public static final int ATM_TP              = 100;
    public static final int ATM_FIBRE           = 101;
    public static final int ATM_COAX            = 102;
    public static final int FDDI_FIBRE          = 201;
}
