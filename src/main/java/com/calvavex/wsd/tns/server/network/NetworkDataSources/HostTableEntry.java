package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

/**
 * Entry in a table of hosts on Ethernet segments.
 */
public interface HostTableEntry {

    /**
     * Number of good packets transmitted to this address.
     */
    public final static MIBColumnDesc InPkts = new MIBColumnDesc("hostInPkts");

    /**
     * Number of good packets transmitted by this address.
     */
    public final static MIBColumnDesc OutPkts = new MIBColumnDesc("hostOutPkts");

    /**
     * Number of good octets transmitted to this address.
     */
    public final static MIBColumnDesc InOctets = new MIBColumnDesc("hostInOctets");

    /**
     * Number of good octets transmitted by this address.
     */
    public final static MIBColumnDesc OutOctets = new MIBColumnDesc("hostOutOctets");

    /**
     * Number of bad packets transmitted by this address.
     */
    public final static MIBColumnDesc OutErrors = new MIBColumnDesc("hostOutErrors");

    /**
     * Number of good broadcast packets transmitted by this address.
     */
    public final static MIBColumnDesc OutBroadcastPkts = new MIBColumnDesc("hostOutBroadcastPkts");

    /**
     * Number of good multicast packets transmitted by this address.
     */
    public final static MIBColumnDesc OutMulticastPkts = new MIBColumnDesc("hostOutMulticastPkts");

    /**
     * host utilization, computed from the number of packets in/out and the number of octets in/out
     */
    public final static MIBColumnDesc Utilization = new MIBColumnDesc("hostUtilization", 
        new String[] { "hostInPkts", "hostOutPkts", "hostInOctets", "hostOutOctets"} );

    /**
     * @return counter of good incoming packets
     */
    Counter getInPkts();
    
    /**
     * @return counter of good outgoing packets
     */
    Counter getOutPkts();

    /**
     * @return counter of good incoming octets
     */
    Counter getInOctets();

    /**
     * @return counter of good outgoing octets
     */
    Counter getOutOctets();
    
    /**
     * @return outgoing error counter
     */
    Counter getOutErrors();

    /**
     * @return broadcast outgoing counter
     */
    Counter getOutBroadcastPkts();

    /**
     * @return multicast outgoing counter
     */
    Counter getOutMulticastPkts();

    /**
     * @return MAC address that this entry refers to
     */
    DRMacAddress getAddress();

    /**
     * Compute host utilization
     * @return PortUtilization per host
     */
    PortUtilization getUtilization();

}
