/*
 * Plain mutable holder pairing a node record with the IP address, type and display name reported
 * for it, each settable through the constructor or an individual setter.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

public class UnlicensedInfo
{
    /**
     * The fields are protected, so subclasses can read them directly. No accessor here validates
     * or copies values, and none is synchronized.
     */
    protected ExtendedPrioritisationNodeInfo m_node;
    protected String m_ipAddress;
    protected String m_type;
    protected String m_displayName;

    public UnlicensedInfo()
    {
    }


    public UnlicensedInfo( ExtendedPrioritisationNodeInfo node,
                           String ipAddress,
                           String type,
                           String displayName )
    {
        m_node = node;
        m_ipAddress = ipAddress;
        m_type = type;
        m_displayName = displayName;
    }


    public void setNodeInfo( ExtendedPrioritisationNodeInfo node )
    {
        m_node = node;
    }


    public ExtendedPrioritisationNodeInfo getNodeInfo()
    {
        return m_node;
    }


    public void setIPAddress( String ipAddress )
    {
        m_ipAddress = ipAddress;
    }


    public String getIPAddress()
    {
        return m_ipAddress;
    }


    public void setType( String type )
    {
        m_type = type;
    }


    public String getType()
    {
        return m_type;
    }


    public void setDisplayName( String displayName )
    {
        m_displayName = displayName;
    }


    public String getDisplayName()
    {
        return m_displayName;
    }
}
