/*
 * Represents a port's VLAN tagging as a key and value pair, giving "tagged" or "untagged" from the
 * flag passed in.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.vlanport;

import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionAttribute;

import java.io.Serializable;

public class VlanTagAttribute implements PortSelectionAttribute
{
    protected boolean m_bIsTagged;

    public VlanTagAttribute( boolean isTagged )
    {
        super();
        m_bIsTagged = isTagged;
    }

    public String getKey()
    {
        return "vlan.tag";
    }

    /**
     * The value is a String, which satisfies the Serializable return type.
     */
    public Serializable getValue()
    {
        return m_bIsTagged ? "tagged" : "untagged";
    }


}
