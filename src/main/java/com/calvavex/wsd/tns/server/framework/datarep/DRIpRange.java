package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * A range of IP addresses, from a start address to an end address, both
 * included. The addresses are copied in, so the caller may change the ones
 * it passed afterwards.
 */
public class DRIpRange implements Serializable {

    static final long serialVersionUID = -2380375906211826470L;

    /* First address of the range */
    private DRIpAddress m_startAddress;

    /* Last address of the range */
    private DRIpAddress m_endAddress;

    /**
     * Creates the range from startAddress to endAddress.
     */
    public DRIpRange(DRIpAddress startAddress, DRIpAddress endAddress) {
        m_startAddress = (DRIpAddress)startAddress.clone();
        m_endAddress = (DRIpAddress)endAddress.clone();
    }

    /**
     * Creates a range holding the one address.
     */
    public DRIpRange(DRIpAddress address) {
        this(address, address);
    }

    /**
     * Creates the range of length addresses that starts at startAddress.
     */
    public DRIpRange(DRIpAddress startAddress, int length) {
        m_startAddress = (DRIpAddress)startAddress.clone();
        m_endAddress = new DRIpAddress();
        m_endAddress.setAsInt(startAddress.getAsInt() + length - 1);
    }

    /**
     * Copy constructor.
     */
    public DRIpRange(DRIpRange old) {
        this(old.m_startAddress, old.m_endAddress);
    }

    public DRIpAddress getStartAddress() {
        return m_startAddress;
    }

    public DRIpAddress getEndAddress() {
        return m_endAddress;
    }

    /**
     * Returns the number of addresses in the range; 0 or less when the end
     * address lies before the start address.
     */
    public int getLength() {
        return (int)(unsigned(m_endAddress) - unsigned(m_startAddress) + 1);
    }

    /**
     * Tells where the address lies relative to the range: 0 inside it, -1 just
     * before the start, 1 just after the end, -2 further before and 2 further
     * after. DRDiscoRange merges ranges that touch by means of the -1 and 1.
     */
    public int isInRange(DRIpAddress ipAddr) {
        long addr = unsigned(ipAddr);
        long start = unsigned(m_startAddress);
        long end = unsigned(m_endAddress);

        if (addr < start - 1) return -2;
        if (addr == start - 1) return -1;
        if (addr <= end) return 0;
        if (addr == end + 1) return 1;
        return 2;
    }

    /**
     * Two ranges are equal when their start and end addresses are.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof DRIpRange))
            return false;
        DRIpRange other = (DRIpRange)obj;
        return m_startAddress.equals(other.m_startAddress) && m_endAddress.equals(other.m_endAddress);
    }

    public int hashCode() {
        return m_startAddress.hashCode() ^ m_endAddress.hashCode();
    }

    /**
     * Returns "start - end", as shown in the tables of destination networks.
     */
    public String toString() {
        return m_startAddress + " - " + m_endAddress;
    }

    /* The address as an unsigned 32 bit number */
    private static long unsigned(DRIpAddress address) {
        return address.getAsInt() & 0xFFFFFFFFL;
    }
}
