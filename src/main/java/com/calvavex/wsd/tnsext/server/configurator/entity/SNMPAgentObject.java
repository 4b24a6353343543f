/*
 * Adds a MIB name to an agent object. initialize runs the parent setup, then reads the node's MIB
 * attribute, passing DEFAULT_MIB as the default, and setMIBName can replace it later.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import org.w3c.dom.Node;

public class SNMPAgentObject extends AgentObject implements SNMPEntity
{

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.entity.ConfigurableEntity#initialize(ConfigurableEntity, org.w3c.dom.Node)
     */
    public void initialize(ConfigurableEntity parent, Node n)
    {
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

    public void setMIBName(String mib)
    {
        m_mib = mib;
    }
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Renders as [name:value]; the MIB name is not part of the text.
        return "["+getName()+":"+getValue()+"]";
    }

    /**
     * Stays null until initialize or setMIBName assigns it.
     */
    protected String m_mib;
}
