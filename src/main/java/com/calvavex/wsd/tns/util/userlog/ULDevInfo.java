/*
 * Holds a device's name, type, addresses, unit list and supported versions for the user log. Most
 * constructors store their arguments as given; one derives the fields from a DRNodeInfo, taking
 * its first IP and MAC address. setName is the only setter.
 */
package com.calvavex.wsd.tns.util.userlog;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

/**
 * This class represents a device that is presented in
 * the user log
 *
 */
public class ULDevInfo 
{

    //MEMBER VARIABLES
    private String m_name;
    private String m_type;
    private DRIpAddress m_ipAddr;
    private DRMacAddress m_macAddr;
    private Vector m_unitInfos;
    private Vector m_supportedVersions;

	/**
	 * Constructor
	 */
    public ULDevInfo( String name, DRIpAddress ip, DRMacAddress mac ) 
    {
        // Type, unit list and supported versions are left null.
        this( name, null, ip, mac, null, null );
    }

    public ULDevInfo( DRNodeInfo nodeInfo ) 
    {
        m_name = nodeInfo.getName();
        // An empty node name falls back to the first MAC address's text, and stays empty if there
        // is none; getName must not return null here, as length() would throw.
        if( m_name.length() == 0 && nodeInfo.getNumMacAddrs() > 0 )
        {
            m_name = nodeInfo.getMacAddressAt(0).toString();
        }
        m_ipAddr = null;
        // Each address stays null when the node has none.
        if( nodeInfo.getNumIpAddrs() > 0 )
        {
            m_ipAddr = nodeInfo.getIpAddressAt( 0 );
        }
        m_macAddr = null;
        if( nodeInfo.getNumMacAddrs() > 0 )
        {
            m_macAddr = nodeInfo.getMacAddressAt(0);
        }
        m_type = null;
        m_unitInfos = null;
        m_supportedVersions = null;
    }

    public ULDevInfo( String name, String type, DRIpAddress ip, Vector unitInfos, Vector supportedVersions )
    {
        // Same as the full constructor, with no MAC address.
        this( name, type, ip, null, unitInfos, supportedVersions );
    }

    public ULDevInfo( String name, String type, DRIpAddress ip, DRMacAddress mac, Vector unitInfos, Vector supportedVersions )
    {
        m_name = name;
        m_type = type;
        m_ipAddr = ip;
        m_macAddr = mac;
        m_unitInfos = unitInfos;
        m_supportedVersions = supportedVersions;
    }

    //CLASS METHODS
    /**
     * If True is returned here, then it means the devices reported that are of this
     * type should only be reported once
     */
    public boolean oneInstancePerDevice()
    {
        // With true, the user log's removeDuplicates keeps one entry per IP, else MAC, else name,
        // dropping earlier copies in the list.
        return true;
    }

    //ACCESSORS
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        // The user log uses this to swap an IP-valued name for the name found in discovered node
        // info.
        m_name = name;
    }

    public String getType()
    {
        return m_type;
    }

    public DRIpAddress getIpAddr()
    {
        return m_ipAddr;
    }

    public DRMacAddress getMacAddr()
    {
        return m_macAddr;
    }

    public Vector getUnits()
    {
        // Returns the stored Vector itself, which may be null.
        return m_unitInfos;
    }

    public Vector getSupportedVersions()
    {
        return m_supportedVersions;
    }
}
