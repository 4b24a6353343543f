/*
 * Defines a fixed set of three spanning-tree states, used as a search parameter, each with a
 * localized display name and an integer code.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class FindLinkBySpanningTreeModeMode implements java.io.Serializable {
    
    public static final FindLinkBySpanningTreeModeMode FORWARDING = new FindLinkBySpanningTreeModeMode("STP_Forwarding", 0);
    public static final FindLinkBySpanningTreeModeMode BLOCKED = new FindLinkBySpanningTreeModeMode("STP_Blocked", 1);
    public static final FindLinkBySpanningTreeModeMode DISABLED = new FindLinkBySpanningTreeModeMode("STP_Disabled", 2);
    
    private String m_name;
    private int m_value;
    
    private FindLinkBySpanningTreeModeMode(String nameResource, int value) {
        // Each constant loads its label from the FindNode resource bundle when the class is
        // initialized, so toString returns the localized text.
        ResourceHandler handler = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/commands/findnode/FindNode");
        m_name = handler.getString(nameResource);
        m_value = value;
    }
    
    public String toString() {
        return m_name;
    }
    
    /**
     * Equality compares only the integer code, not identity or the display name.
     */
    public boolean equals(Object o) {
        if (o instanceof FindLinkBySpanningTreeModeMode) {
            return ((FindLinkBySpanningTreeModeMode) o).m_value == m_value;
        }
        return false;
    }
}
