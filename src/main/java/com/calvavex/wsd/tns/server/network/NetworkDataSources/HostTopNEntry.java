/*
 * Describes one row of a top-N host report, an address and a rate read through two column
 * descriptors. It also names integer codes for packet, octet, error, broadcast and multicast
 * counters.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface HostTopNEntry extends NetworkDataRow {

    public static final int IN_PKTS        = 1;
    public static final int OUT_PKTS       = 2;
    public static final int IN_OCTETS      = 3;
    public static final int OUT_OCTETS     = 4;
    public static final int OUT_ERRORS     = 5;
    public static final int OUT_BROADCASTS = 6;
    public static final int OUT_MULTICAST  = 7;


    /**
     * The columns descriptors.
     */

    MIBColumnDesc Address =
       new MIBColumnDesc("hostTopNAddress");
    MIBColumnDesc Rate =
       new MIBColumnDesc("hostTopNRate");


    long      getRate ();
    String    getAddress ();

}
