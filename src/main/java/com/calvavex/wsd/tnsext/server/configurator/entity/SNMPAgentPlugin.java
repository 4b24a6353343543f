package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import org.w3c.dom.Node;

/**
 * SNMP Agent Plugin.
 *
 * This plugin enhances the XMLAgentFeature by mixing in SNMP requirements.
 *
 */
public class SNMPAgentPlugin extends AgentPlugin implements SNMPEntity
{
    /**
     * Ctor
     */
    public SNMPAgentPlugin()
    {
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.entity.ConfigurableEntity#initialize(ConfigurableEntity, org.w3c.dom.Node)
     */
    public void initialize(ConfigurableEntity parent, Node n)
    {
        // The parent reads the node first; the MIB name then comes from the MIB attribute, with
        // DEFAULT_MIB as the fallback value.
        super.initialize(parent, n);

        // Get interesting members of the pdu as specified in the type
        m_mib = XMLUtils.getAttribute("MIB", n, DEFAULT_MIB);
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.entity.SNMPEntity#getMIBName()
     */
    public String getMIBName()
    {
        return m_mib;
    }

    /**
     * Returns the MIB used.
     * @return MIB name used
     */
    public Object getProtocolData()
    {
        // The protocol data is the same MIB name string that getMIBName returns.
        return m_mib;
    }

    public void setMIBName(String name)
    {
        m_mib = name;
    }

    /**
     * Stays null until initialize or setMIBName sets it.
     */
    protected String m_mib=null; // the MIB name
}
