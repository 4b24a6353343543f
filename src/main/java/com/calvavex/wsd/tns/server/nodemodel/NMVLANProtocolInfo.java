package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocols;

/**
 * This class implements a NL3 protocol for a VLAN
 */
public class NMVLANProtocolInfo implements DRVLANProtocols
{

    // Reference to the type of the protocol. This can be either IP, IPX etc.
    // Default is set to unspecified.
    private int m_type = 101;

    private DRIpAddressInfo m_ipAddressInfo = null;

    /**
     * Default constructor
     */
    public NMVLANProtocolInfo()
    {
    }

    /**
     * Inizialise VLAN Protocol with the given IP described
     * @param ipAddressInfo - the IPv4 of the protocol
     */
    public NMVLANProtocolInfo(DRIpAddressInfo ipAddressInfo)
    {
        // This goes through the setter, so the type also becomes 1, which toString prints as "IP".
        setIpAddressInfo(ipAddressInfo);
    }

    /**
     * Returns the 'protocol' type of this VLAN Protocol
     * @return returns the integer value representing the protocol. See
     *         DRVLANProtocols for different potential types
     */
    public int getType()
    {
        return m_type;
    }

    /**
     * Sets the type of the protocol
     * @param type - the integer value representing the protocol. See
     *        DRVLANProtocols for different potential types
     */
    public void setType(int type)
    {
        this.m_type = type;
    }

    /**
     * Returns the IPv4 information for this protocol
     * @return returns a DRIpAddressInfo object containing the IPv4
     *         information for this protocol. Can be null if the
     *         protocol is not an IP protocol
     */
    public DRIpAddressInfo getIPAddressInfo()
    {
        return m_ipAddressInfo;
    }

    /**
     * Sets an IPv4 address information to this VLAN protocol
     * @param ipAddressInfo - the IP information containing the
     *        IP address, mask and optional virtual IP
     */
    public void setIpAddressInfo(DRIpAddressInfo ipAddressInfo)
    {
        // Setting IP info always forces type 1, even when ipAddressInfo is null. Any setType call
        // must come after this to take effect.
        this.m_type = 1;
        m_ipAddressInfo = ipAddressInfo;        
    }
    
    /**
     * Generic method to display the protocol info
     */
    public String toString()
    {
    	String ret = ""; //$NON-NLS-1$
    	
    	// When IP info is present, its text is printed instead of the type name. A type code
    	// outside the four cases, with no IP info, prints "".
    	if(m_ipAddressInfo != null)
    	{
    		ret = m_ipAddressInfo.toString();
    	}
    	else
    	{
    	    switch ( m_type )
    	    {

    	    case 1 :
    	    	ret = "IP";
    	    	break;

    	    case 2 :
    	    	ret = "IPX";
        		break;
    	    	
    	    case 3 :
    	    	ret = "APPLETALK";
        		break;
    	    	
    	    case 101 :
    	    	ret = "Unspecified L3 Protocol";
    			break;
    		    }
    	}
    	return ret;
        }
}
