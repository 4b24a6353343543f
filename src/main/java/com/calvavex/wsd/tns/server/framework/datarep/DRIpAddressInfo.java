package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds one IP address with its masks, interface and DNS details. clone() and the copy constructor
 * give a copy with its own DRIpAddress objects.
 */
public class DRIpAddressInfo
    implements DRCloneable, Serializable
{
    /**
     * Fixed so serialised instances stay readable after recompiling.
     */
    static final long serialVersionUID = 4840658275066050316L;
    
    // constant to represent an unknown unit number
    public static final String UNKNOWN_UNIT_NUMBER = "-1";

    protected DRIpAddress m_ipAddress;
    protected DRIpAddress m_routerNetMask;
    protected DRIpAddress m_deviceNetMask;
    protected int m_ifIndex;
    protected int m_ifType;
    protected String m_dnsName;
    protected int m_compoundComponentIndex;
    protected String m_unitNumber = DRIpAddressInfo.UNKNOWN_UNIT_NUMBER;
    public String toString()
    {
        StringBuffer ret = new StringBuffer("\tIPAddress = \n");
        ret.append("\tIP Address = ");
        if (m_ipAddress != null)
            ret.append(m_ipAddress.toString()).append('\n');
        ret.append("\tRouter NetMask = ");
        if (m_routerNetMask != null)
            ret.append(m_routerNetMask.toString()).append('\n');
        ret.append("\tDevice NetMask = ");
        if (m_deviceNetMask != null)
            ret.append(m_deviceNetMask.toString()).append('\n');
        ret.append("\tI/F = ").append(m_ifIndex).append('\n');
        ret.append("\tifType = ").append(m_ifType).append('\n');
        ret.append("\tDNS Name = ").append(m_dnsName).append('\n');
        ret.append("\tCompound Component Index = ").
            append(m_compoundComponentIndex).append('\n');
        ret.append("\tUnit number = ").append(m_unitNumber).append('\n');
        return ret.toString();
    }

    public DRIpAddressInfo()
    {
        m_ipAddress = null;
        m_routerNetMask = null;
        m_deviceNetMask = null;
        // The -1 defaults match DRIfIndex.UNKNOWN and DRIfType.UNKNOWN.
        m_ifIndex = -1;
        m_ifType = -1;
        m_dnsName = null;
        m_compoundComponentIndex = -1;
        m_unitNumber = DRIpAddressInfo.UNKNOWN_UNIT_NUMBER;
    }

    public DRIpAddressInfo(DRIpAddressInfo old)
    {
        // Addresses are cloned so the copy can be changed without touching the original; strings
        // are immutable and shared.
        if (old.m_ipAddress != null) {
            m_ipAddress = (DRIpAddress) old.m_ipAddress.clone();
        }
        if (old.m_routerNetMask != null) {
            m_routerNetMask = (DRIpAddress) old.m_routerNetMask.clone();
        }
        if (old.m_deviceNetMask != null) {
            m_deviceNetMask = (DRIpAddress) old.m_deviceNetMask.clone();
        }
        m_ifIndex = old.m_ifIndex;
        m_ifType = old.m_ifType;
        if (old.m_dnsName != null) {
            m_dnsName = old.m_dnsName;
        }
        m_compoundComponentIndex = old.m_compoundComponentIndex;

        // A null unit number becomes UNKNOWN_UNIT_NUMBER, so copies never carry null here.
        if (old.getUnitNumber() == null) {
            m_unitNumber = DRIpAddressInfo.UNKNOWN_UNIT_NUMBER;
        } else {
            m_unitNumber = old.m_unitNumber;
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException 
    {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, 
                                                                                java.lang.ClassNotFoundException
    {
        in.defaultReadObject();
    }
    
    public Object clone()
    {
        return new DRIpAddressInfo(this);
    }
    
    public DRIpAddress getIpAddress()
    {
        return m_ipAddress;
    }
    /**
     * Stores the caller's object, not a copy.
     */
    public void setIpAddress(DRIpAddress obj)
    {
        m_ipAddress = obj;
    }
    
    public DRIpAddress getRouterNetMask()
    {
        return m_routerNetMask;
    }

    public void setRouterNetMask(DRIpAddress obj)
    {
        m_routerNetMask = obj;
    }

    /**
     *  get the l3 network address, the logical AND of the device net mask
     *  and the ip address
     *  
     *  @return null if the address or mask is missing or malformed
     */
    
    public DRIpAddress getNetworkAddress()
    {
       DRIpAddress networkAddress = null;
       // Uses the device mask, whereas normalise() uses the router mask. Returns a new object and
       // leaves the fields unchanged.
       if (m_deviceNetMask != null && m_ipAddress != null) {
            long [] netMask = m_deviceNetMask.getLongArray();
            long [] ipAddress = m_ipAddress.getLongArray();
            long [] lNetworkAddress =  new long[4];
            if (netMask.length == 4 && ipAddress.length == 4 ) {
                for (int i = 0; i < 4; i++) {
                    lNetworkAddress[i] = ipAddress[i] & netMask[i];
                }
                networkAddress = new DRIpAddress();
                // ANDing cannot raise an octet, so values within 0..255 stay within range.
                networkAddress.setValue(lNetworkAddress);
            }
        }
        return networkAddress;
    }

    /**
     *  get the l3 network mask of this ip address/interface
     */
    
    public DRIpAddress getDeviceNetMask()
    {
        return m_deviceNetMask;
    }

    public void setDeviceNetMask(DRIpAddress obj)
    {
        m_deviceNetMask = obj;
    }
    /**
     *  get the l2 (switch port) interface number
     */
    public int getIf()
    {
        return m_ifIndex;
    }
    
    public void setIf(int obj)
    {
        m_ifIndex = obj;
    }
    /**
     *  get the l2 (switch port) interface type
     */
    
    public int getIfType()
    {
        return m_ifType;
    }
    public void setIfType(int ifType)
    {
        m_ifType = ifType;
    }

    /**
     * Get the DNS Name as stored, with the domain name.
     */
    public String getDnsName()
    {
        return getDnsName(true);
    }

    /**
     * Get the DNS Name, with or without the domain name.
     * @param includeFQDN if true, return the FQDN.  if false, returns just the
     *              hostname, if this is available.
     * @return the DNS name, possibly shortened to the host name.
     */
    public String getDnsName(boolean includeFQDN)
    {
        if (includeFQDN) {
            return m_dnsName;
        } else {
            // The test is > 0, not >= 0, so a name starting with a dot comes back whole;
            // "host.example.com" shortens to "host" and a name with no dot is unchanged.
            if (m_dnsName != null && m_dnsName.indexOf(".") > 0)
                return m_dnsName.substring(0, m_dnsName.indexOf("."));
            else
                return m_dnsName;
        }
    }

   /**
    *  set the DNS Name for this ip address, so we can use it for 
    *  display purposes.
    */
    
    public void setDnsName(String obj)
    {
        m_dnsName = obj;
    }
    
    /**
     * Get the compound component index of the I/F to which this ip address is assigned
     * 
     * @return the compound component index for this component
     */
    public int getCompoundComponentIndex()
    {
        return m_compoundComponentIndex;
    }

    public void setCompoundComponentIndex(int index)
    {
        m_compoundComponentIndex = index;
    }

    /**
     * Get the unit number on which this ipaddress appears.
     */
    public String getUnitNumber()
    {
        return m_unitNumber;
    }

    public void setUnitNumber(String unitNum)
    {
        m_unitNumber = unitNum;
    }


    /**
     * Set the m_ipAddress to the normalised value(after applying
     * the mask).
     */
    public void normalise()
    {
        // Clones first so the caller's object, which setIpAddress() stored without copying, is
        // left unchanged. Both the address and the router mask must be set, or this throws
        // NullPointerException.
        m_ipAddress = (DRIpAddress)m_ipAddress.clone();
        m_ipAddress.normalise(m_routerNetMask);
    }

    /**
     * Returns true if the router net mask is all ones (a host address).
     */
    public boolean isHostAddress()
    {
        return m_routerNetMask != null && (~m_routerNetMask.getAsInt()) == 0;
    }

}
