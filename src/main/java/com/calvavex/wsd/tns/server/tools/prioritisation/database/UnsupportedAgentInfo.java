/*
 * Mutable holder for a node whose agent is described by an agent version alongside a minimum
 * version, together with the node record, IP address, type and display name. Both versions are
 * kept as strings and no comparison between them happens here; values are stored exactly as given
 * to the constructor or setters.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

public class UnsupportedAgentInfo
{
    protected ExtendedPrioritisationNodeInfo m_node;
    protected String m_ipAddress;
    protected String m_type;
    protected String m_displayName;
    /**
     * Held as raw text; nothing in this class parses it or compares it with m_minimumVersion.
     */
    protected String m_agentVersion;
    protected String m_minimumVersion;

    /**
     * Leaves all six fields null until the setters are called.
     */
    public UnsupportedAgentInfo()
    {
    }


    public UnsupportedAgentInfo( ExtendedPrioritisationNodeInfo node,
                                 String ipAddress,
                                 String type,
                                 String displayName,
                                 String agentVersion,
                                 String minimumVersion )
    {
        m_node = node;
        m_ipAddress = ipAddress;
        m_type = type;
        m_displayName = displayName;
        m_agentVersion = agentVersion;
        m_minimumVersion = minimumVersion;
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


    public void setAgentVersion( String agentVersion )
    {
        m_agentVersion = agentVersion;
    }


    public String getAgentVersion()
    {
        return m_agentVersion;
    }


    public void setMinimumVersion( String minimumVersion )
    {
        m_minimumVersion = minimumVersion;
    }


    public String getMinimumVersion()
    {
        return m_minimumVersion;
    }
}
