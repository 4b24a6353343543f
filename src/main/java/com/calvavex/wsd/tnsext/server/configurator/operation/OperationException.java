/*
 * Carries an operation failure's reason as the exception message and keeps its own copy of it,
 * along with optional context strings (address, community, feature, device type, agent version,
 * extended details) that callers attach afterwards through the setters; each context getter
 * returns null until its setter has run.
 */
package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 *
 * <p>Title: OperationException.java</p>
 * <p>Description:</p>
 */
public class OperationException extends Exception
{
    /**
     * Holds the same text passed to the Exception constructor, so getReason and getMessage report
     * the same reason.
     */
    protected String m_reason;
    protected String m_ip;
    protected String m_community;
    protected String m_feature;
    protected String m_deviceType;
    protected String m_agentVersion;
    protected String m_extendedInfo;

    public OperationException(String reason)
    {
        super(reason);
        m_reason = reason;
    }

    /**
     * Also fills the extended info here, which setExtendedInfo may later replace.
     */
    public OperationException(String reason, String extendedInfo)
    {
        super(reason);
        m_reason = reason;
        m_extendedInfo = extendedInfo;
    }

    public void setIP(String ip)
    {
        m_ip = ip;
    }

    public void setCommunity(String community)
    {
        m_community = community;
    }

    public void setFeature(String feature)
    {
        m_feature = feature;
    }

    public void setDeviceType(String deviceType)
    {
        m_deviceType = deviceType;
    }

    public void setAgentVersion(String agentVersion)
    {
        m_agentVersion = agentVersion;
    }

    public void setExtendedInfo(String extendedInfo)
    {
        m_extendedInfo = extendedInfo;
    }

    public String getIP()
    {
        return m_ip;
    }

    public String getReason()
    {
        return m_reason;
    }
    public String getCommunity()
    {
        return m_community;
    }

    public String getFeature()
    {
        return m_feature;
    }

    public String getDeviceType()
    {
        return m_deviceType;
    }

    public String getAgentVersion()
    {
        return m_agentVersion;
    }

    public String getExtendedInfo()
    {
        return m_extendedInfo;
    }
}
