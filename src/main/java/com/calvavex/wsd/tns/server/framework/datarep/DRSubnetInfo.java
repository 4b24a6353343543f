package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Equality uses address and mask only; the hash uses the address alone.
 */
public class DRSubnetInfo extends DRItemInfo
{
    static final long serialVersionUID = 863515342789751288L;

    protected DRIpAddress m_ipAddress;
    protected DRIpAddress m_netMask;
    protected Vector m_nodes;

    protected DRDiscoRange m_discoRange;
    protected boolean m_discovered;

    protected boolean m_httpDefault = true;
    protected String m_httpUsername;
    protected String m_httpPassword;

    protected boolean m_snmpDefault = true;
    protected String[] m_snmpRead;
    protected String[] m_snmpWrite;

    protected boolean m_doStressMonitoring = true;
    protected boolean m_doNbx;

    protected Vector m_ncpInfos;

    protected boolean m_useGlobalDefaultDiscoveryType = true;
    protected DiscoveryType m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
    protected InheritedMonitoringValue m_monitoringOptions;
    protected InheritedRetryTimeoutValue m_retryTimeoutValues;


    public DRSubnetInfo()
    {
        super(new DRSubnetID( -1));

        m_ipAddress = null;
        m_netMask = null;
        m_nodes = new Vector();

        m_discoRange = null;
        m_discovered = false;

        m_ncpInfos = null;
        m_useGlobalDefaultDiscoveryType = true;

        m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
        m_monitoringOptions = new InheritedMonitoringValueForSubnets();
        m_retryTimeoutValues = new InheritedRetryTimeoutValueForSubnets();
    }


    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.defaultWriteObject();
    }


    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Values set before defaultReadObject stay only for fields absent from the stream. A
        // stream without m_discovered therefore reads as discovered, unlike the false set by the
        // no-arg constructor.
        m_discovered = true;
        m_doNbx = true;

        m_useGlobalDefaultDiscoveryType = true;
        m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
        m_monitoringOptions = new InheritedMonitoringValueForSubnets();
        m_retryTimeoutValues = new InheritedRetryTimeoutValueForSubnets();

        in.defaultReadObject();
    }


    public DRSubnetInfo(DRSubnetInfo old)
    {
        this(old, true);
    }


    /**
     * The old address and mask must be non-null. Null SNMP arrays become empty arrays. Nodes and
     * NCP infos are cloned one by one. With bCopyNodes false, m_nodes stays null.
     */
    public DRSubnetInfo(DRSubnetInfo old, boolean bCopyNodes)
    {
        super(old);

        m_ipAddress = (DRIpAddress)(old.m_ipAddress.clone());
        m_netMask = (DRIpAddress)(old.m_netMask.clone());
        m_discovered = old.m_discovered;
        m_httpDefault = old.isHttpDefault();
        m_httpUsername = old.getHttpUsername();
        m_httpPassword = old.getHttpPassword();
        m_snmpDefault = old.isSnmpDefault();

        m_doNbx = old.doNbx();
        m_doStressMonitoring = old.doStressMonitoring();

        if (old.getSnmpRead() == null)
        {
            m_snmpRead = new String[0];
        }
        else
        {
            m_snmpRead = new String[old.getSnmpRead().length];
            System.arraycopy(old.getSnmpRead(), 0, m_snmpRead, 0, old.getSnmpRead().length);
        }

        if (old.getSnmpWrite() == null)
        {
            m_snmpWrite = new String[0];
        }
        else
        {
            m_snmpWrite = new String[old.getSnmpWrite().length];
            System.arraycopy(old.getSnmpWrite(), 0, m_snmpWrite, 0, old.getSnmpWrite().length);
        }

        if (bCopyNodes)
        {
            Vector oldNodes = old.m_nodes;
            if (oldNodes != null)
            {
                m_nodes = new Vector();
                for (int i = 0; i < oldNodes.size(); i++)
                {
                    m_nodes.addElement(((DRNodeInfo)oldNodes.elementAt(i)).clone());
                }
            }
        }

        if (old.m_discoRange != null)
        {
            m_discoRange = new DRDiscoRange(old.m_discoRange);
        }

        if (old.getNcpInfos() != null)
        {
            Vector oldNcps = old.getNcpInfos();
            m_ncpInfos = new Vector();
            for (int i = 0; i < oldNcps.size(); i++)
            {
                m_ncpInfos.addElement(((DRNcpInfo)oldNcps.elementAt(i)).clone());
            }
        }

        m_useGlobalDefaultDiscoveryType = old.isUsingGlobalDefaultDiscoveryType();
        m_discoveryType = old.getDiscoveryType();

        if (old.m_monitoringOptions != null)
            m_monitoringOptions = old.m_monitoringOptions;
        else
            m_monitoringOptions = new InheritedMonitoringValueForSubnets();

        if (old.m_retryTimeoutValues != null)
            m_retryTimeoutValues = old.m_retryTimeoutValues;
        else
            m_retryTimeoutValues = new InheritedRetryTimeoutValueForSubnets();
    }


    public Object clone()
    {
        return new DRSubnetInfo(this);
    }


    /**
     * Method to calculate if the subnet represented by the IP Address and subnet
     * mask combination is a valid subnet.
     *
     * @return boolean - true if valid (contiguous mask with at least two host addresses),
     * false otherwise
     */
    public boolean isValidSubnetAddress()
    {
        if (m_ipAddress == null || m_netMask == null)
        {
            return false;
        }

        int ip = m_ipAddress.getAsInt();
        int mask = m_netMask.getAsInt();

        // An all-zero or all-one address or mask is rejected.
        if (ip == 0 || mask == 0 || ip == -1 || mask == -1)
        {
            return false;
        }

        boolean bValid = true;

        // Shifting left until the mask is zero finds any 0 bit sitting above a 1 bit. 0xFFFFFF00
        // passes; 0xFF00FF00 fails.
        while (mask != 0 && bValid)
        {
            if ((mask & (1 << 31)) == 0)
            {
                bValid = false;
            }

            mask <<= 1;
        }

        if (bValid)
        {
            // The host part must exceed 1, so a /31 (host part 1) fails and a /30 (host part 3)
            // passes.
            bValid = ((~m_netMask.getAsInt()) > 1);
        }

        return bValid;
    }


    /**
     * Return the broadcast IP address for this subnet - that is, return
     * the IP with all host bits on.
     */
    public DRIpAddress getBroadcastIpAddress()
    {
        // Only four-part addresses are handled; any other length returns null.
        long[] ip = m_ipAddress.getLongArray();
        long[] mask = m_netMask.getLongArray();
        long[] broadcast = new long[4];

        if ((ip.length == 4) && (mask.length == 4))
        {
            for (int i = 0; i <= 3; i++)
            {
                broadcast[i] = ip[i] & mask[i];
                broadcast[i] = broadcast[i] | (~mask[i] & 0x000000FF);
            }

            DRIpAddress broadcatsIp = new DRIpAddress();
            broadcatsIp.setValue(broadcast);
            return broadcatsIp;
        }

        return null;
    }


    /**
     * @return DRIpAddress - the IP Address of the subnet.
     */
    public DRIpAddress getIpAddress()
    {
        return m_ipAddress;
    }


    /**
     * @return DRIpAddress - the net mask of the subnet.
     */
    public DRIpAddress getSubnetMask()
    {
        return m_netMask;
    }


    /**
     * Method to set the IP address for the subnet.
     *
     * @param ipAddr DRIpAddress : the new value to set (a copy is stored)
     */
    public void setIpAddress(DRIpAddress ipAddr)
    {
        // The caller's object is copied, so later changes to it do not reach this subnet.
        m_ipAddress = (DRIpAddress)ipAddr.clone();
    }


    /**
     * Method to set the subnet mask (or net mask) for the subnet.
     *
     * @param netMask DRIpAddress : the new value to set (a copy is stored)
     */
    public void setSubnetMask(DRIpAddress netMask)
    {
        m_netMask = (DRIpAddress)netMask.clone();
    }


    public Vector getNodes()
    {
        return m_nodes;
    }


    public void setNodes(Vector obj)
    {
        m_nodes = obj;
    }


    public DRDiscoRange getDiscoRange()
    {
        return m_discoRange;
    }


    public void setDiscoRange(DRDiscoRange discoRange)
    {
        m_discoRange = discoRange;
    }


    public boolean doStressMonitoring()
    {
        return m_doStressMonitoring;
    }


    public boolean doNbx()
    {
        return m_doNbx;
    }


    public void setDoStressMonitoring(boolean doStressMonitoring)
    {
        m_doStressMonitoring = doStressMonitoring;
    }


    public void setDoNbx(boolean doNbx)
    {
        m_doNbx = doNbx;
    }


    /**
     * Normalises the subnet IP address to the netmask, that is,
     * clears all host bits.
     */
    public void normalise()
    {
        // Work on a copy so a DRIpAddress shared with other objects is not altered.
        m_ipAddress = (DRIpAddress)(m_ipAddress.clone());

        m_ipAddress.normalise(m_netMask);
    }


    /**
     * Checks if ipAddr is on this subnet by comparing the network bits
     * of both addresses.
     */
    public boolean isOnSubnet(DRIpAddress ipAddr)
    {
        return ((m_ipAddress.getAsInt() & m_netMask.getAsInt()) == (ipAddr.getAsInt() & m_netMask.getAsInt()));
    }


    /**
     * Method to get the first permitted IP Address on this subnet, that is,
     * the subnet base address plus one.
     *
     * @return DRIpAddress : the first usable address
     */
    public DRIpAddress getFirstValidIPAddressOnSubnet()
    {
        DRIpAddress firstAddress = (DRIpAddress)m_ipAddress.clone();
        firstAddress.normalise(m_netMask);
        firstAddress.increment();

        return firstAddress;
    }


    /**
     * Method to get the last permitted IP Address on this subnet, that is,
     * the address with all host bits on, minus one.
     *
     * @return DRIpAddress : the last usable address
     */
    public DRIpAddress getLastValidIPAddressOnSubnet()
    {
        DRIpAddress lastAddress = new DRIpAddress();
        lastAddress.setAsInt(m_ipAddress.getAsInt() | ~m_netMask.getAsInt());
        lastAddress.decrement();

        return lastAddress;
    }


    /**
     * Method to calculate if the IP Address provided is the broadcast address for
     * the subnet, or the subnet address itself. It assumes the subnet is already normalised.
     *
     * @param ipAddress DRIpAddress : the IP address to check
     */
    public boolean isSubnetBroadcastAddress(DRIpAddress ipAddress)
    {
        int bitwiseComplementOfSubnetMaskAsInt = ~m_netMask.getAsInt();

        // A mask of all ones has no host bits, so nothing counts as base or broadcast.
        if (bitwiseComplementOfSubnetMaskAsInt == 0) return false;

        return (ipAddress.equals(m_ipAddress) || ((m_ipAddress.getAsInt() | bitwiseComplementOfSubnetMaskAsInt) == ipAddress.getAsInt()));
    }


    /**
     * Checks if ipAddr is on the subnet but is neither the base address
     * nor the last address of the subnet. Normalises this subnet as a side effect.
     */
    public boolean isValidNode(DRIpAddress ipAddr)
    {
        // Membership is tested before normalise, which swaps m_ipAddress for a normalised copy.
        boolean bRetVal = isOnSubnet(ipAddr);

        if (bRetVal)
        {
            // Make sure the current address is normalised
            normalise();

            // Can't be the base of the subnet.
            if (ipAddr.equals(m_ipAddress))
            {
                bRetVal = false;
            }

            // Can't be the last address of the subnet either.
            DRIpAddress maxIP = new DRIpAddress();
            maxIP.setAsInt(m_ipAddress.getAsInt() | ~m_netMask.getAsInt());

            if (ipAddr.equals(maxIP))
            {
                bRetVal = false;
            }
        }

        return bRetVal;
    }


    /**
     * From the subnet mask, determines the number of addresses
     * it could contain
     */
    public long getMaxAddresses()
    {
        long max = ~m_netMask.getAsInt();
        max = (max & 0xFFFFFFFFL) + 1;
        return max;
    }


    public void addDiscoRange(DRIpRange range)
    {
        if (m_discoRange == null)
        {
            m_discoRange = new DRDiscoRange();
        }

        m_discoRange.addRange(range);
    }


    public boolean isInDiscoRange(DRIpAddress ipAddr)
    {
        // Without a range, the whole subnet counts, including the base and broadcast addresses.
        return m_discoRange == null ? isOnSubnet(ipAddr) : m_discoRange.isInRange(ipAddr);
    }

    public boolean isDiscovered()
    {
        return m_discovered;
    }

    public void setDiscovered(boolean discovered)
    {
        m_discovered = discovered;
    }

    public long getMaxDiscoAddresses()
    {
        // Without a range, the base and broadcast are excluded: a /24 gives 254.
        return m_discoRange == null ? getMaxAddresses() - 2 : m_discoRange.getMaxAddresses();
    }


    public DRIpAddress startDiscoAddress()
    {
        DRIpAddress startAddress = null;

        if (m_discoRange == null)
        {
            // m_ipAddress is not normalised here, so the start is one past whatever address is
            // stored.
            startAddress = (DRIpAddress)m_ipAddress.clone();
            startAddress.increment();   // SKIP THE BASE ADDRESS!!
        }
        else
        {
            startAddress = m_discoRange.startAddress();
        }

        if (startAddress != null)
        {
            DRIpAddress nextAddr = (DRIpAddress)startAddress.clone();
            nextAddr.increment();

            // Returns null when the address after the start is off the subnet, so the broadcast is
            // never a start. A /31 gives null.
            if (!(isOnSubnet(nextAddr)))
            {
                startAddress = null;
            }
        }

        return startAddress;
    }


    /**
     * ipAddr is advanced in place, even when false is returned. The result is false once the range
     * is exhausted, or when the following address leaves the subnet, so the broadcast is never
     * handed out.
     */
    public boolean nextDiscoAddress(DRIpAddress ipAddr)
    {
        boolean bFound = false;

        if (m_discoRange == null)
        {
            // Move on to the next address.
            ipAddr.increment();
            bFound = true;
        }
        else
        {
            bFound = m_discoRange.nextAddress(ipAddr);
        }

        if (bFound)
        {
            DRIpAddress nextAddr = (DRIpAddress)ipAddr.clone();
            nextAddr.increment();

            bFound = isOnSubnet(nextAddr);
        }

        return bFound;
    }


    public String getHttpPassword()
    {
        return m_httpPassword;
    }


    public void setHttpPassword(String httpPassword)
    {
        m_httpPassword = httpPassword;
    }


    public String getHttpUsername()
    {
        return m_httpUsername;
    }


    public void setHttpUsername(String httpUsername)
    {
        m_httpUsername = httpUsername;
    }


    public Vector getNcpInfos()
    {
        return m_ncpInfos;
    }


    public void setNcpInfos(Vector ncpInfos)
    {
        m_ncpInfos = ncpInfos;
    }

    /**
     * Null is stored as an empty array; otherwise the caller's array is copied.
     */
    public void setSnmpWrite(String[] writeStrings)
    {
        if (writeStrings == null)
        {
            m_snmpWrite = new String[0];
        }
        else
        {
            m_snmpWrite = new String[writeStrings.length];
            System.arraycopy(writeStrings, 0, m_snmpWrite, 0, writeStrings.length);
        }
    }


    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getSnmpWrite()
    {
        return m_snmpWrite;
    }


    public void setSnmpRead(String[] readStrings)
    {
        if (readStrings == null)
        {
            m_snmpRead = new String[0];
        }
        else
        {
            m_snmpRead = new String[readStrings.length];
            System.arraycopy(readStrings, 0, m_snmpRead, 0, readStrings.length);
        }
    }


    public String[] getSnmpRead()
    {
        return m_snmpRead;
    }


    public void setHttpDefault(boolean httpDefault)
    {
        m_httpDefault = httpDefault;
    }


    public boolean isHttpDefault()
    {
        return m_httpDefault;
    }


    public void setSnmpDefault(boolean snmpDefault)
    {
        m_snmpDefault = snmpDefault;
    }


    public boolean isSnmpDefault()
    {
        return m_snmpDefault;
    }


    public DiscoveryType getDiscoveryType()
    {
        return m_discoveryType;
    }


    public boolean isUsingGlobalDefaultDiscoveryType()
    {
        return m_useGlobalDefaultDiscoveryType;
    }


    public void setDiscoveryType(DiscoveryType discoType)
    {
        m_discoveryType = discoType;
    }


    public void setUseGlobalDefaultDiscoveryType(boolean useGlobalDefaults)
    {
        m_useGlobalDefaultDiscoveryType = useGlobalDefaults;
    }


    public void setMonitoringOptions(InheritedMonitoringValue monitoringOptions)
    {
        m_monitoringOptions = monitoringOptions;
    }


    public InheritedMonitoringValue getMonitoringOptions()
    {
        return m_monitoringOptions;
    }


    public void setRetryTimeoutValues(InheritedRetryTimeoutValue retryTimeoutValues)
    {
        m_retryTimeoutValues = retryTimeoutValues;
    }


    public InheritedRetryTimeoutValue getRetryTimeoutValues()
    {
        return m_retryTimeoutValues;
    }


    /**
     * Consistent with equals, since equal subnets have equal addresses. A null address throws.
     */
    public int hashCode()
    {
        return m_ipAddress.hashCode();
    }


    public boolean equals(Object obj)
    {
        if (obj instanceof DRSubnetInfo)
        {
            DRSubnetInfo subnet2 = (DRSubnetInfo)obj;
            return (m_ipAddress.equals(subnet2.m_ipAddress)) && (m_netMask.equals(subnet2.m_netMask));
        }

        return false;
    }


    /**
     * Return a string representation in standard form x.x.x.x/x.x.x.x
     * ie. not the /24 subnet mask form.
     */
    public String toString()
    {
        return new StringBuffer().append(m_ipAddress).append("/").append(m_netMask).toString();
    }
}
