package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * An IP network given by an address and a subnet mask, such as a destination
 * network of a VPN tunnel. The addresses are copied in.
 */
public class DRIpSubnet implements Serializable {

    static final long serialVersionUID = 6217150736931164018L;

    /* Address of the network */
    private DRIpAddress m_address;

    /* Subnet mask of the network */
    private DRIpAddress m_mask;

    /**
     * Creates the network of the given address and subnet mask.
     */
    public DRIpSubnet(DRIpAddress address, DRIpAddress mask) {
        m_address = (DRIpAddress)address.clone();
        m_mask = (DRIpAddress)mask.clone();
    }

    /**
     * Returns true if the address lies on this network, i.e. it has the
     * network's address under the mask.
     */
    public boolean isInSubnet(DRIpAddress ipAddr) {
        int mask = m_mask.getAsInt();
        return (ipAddr.getAsInt() & mask) == (m_address.getAsInt() & mask);
    }

    /**
     * Two networks are equal when their addresses and masks are.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof DRIpSubnet))
            return false;
        DRIpSubnet other = (DRIpSubnet)obj;
        return m_address.equals(other.m_address) && m_mask.equals(other.m_mask);
    }

    public int hashCode() {
        return m_address.hashCode() ^ m_mask.hashCode();
    }

    /**
     * Returns "address/mask", as shown in the tables of destination networks.
     */
    public String toString() {
        return m_address + "/" + m_mask;
    }
}
