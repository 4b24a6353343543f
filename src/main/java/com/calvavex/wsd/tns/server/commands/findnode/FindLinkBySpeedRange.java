/*
 * Defines three comparison modes for a link-speed search (exact, at least, at most), each with a
 * localized display name and an integer code.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class FindLinkBySpeedRange implements java.io.Serializable {

    public static final FindLinkBySpeedRange EXACTLY = new FindLinkBySpeedRange("Speed_Exactly", 0);
    
    public static final FindLinkBySpeedRange ATLEAST = new FindLinkBySpeedRange("Speed_AtLeast", 1);
    
    public static final FindLinkBySpeedRange ATMOST = new FindLinkBySpeedRange("Speed_AtMost", 2);
    
    private String m_name;
    private int m_value;
    
    private FindLinkBySpeedRange(String nameResource, int value) {
        // Labels come from the FindNode resource bundle when the class is initialized.
        ResourceHandler handler = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/commands/findnode/FindNode");
        m_name = handler.getString(nameResource);
        m_value = value;
    }
    
    public String toString() {
        return m_name;
    }
    
    /**
     * Two ranges are equal when their codes match, and this is how the speed strategy picks its
     * comparison.
     */
    public boolean equals(Object o) {
        if (o instanceof FindLinkBySpeedRange) {
            return ((FindLinkBySpeedRange) o).m_value == m_value;
        }
        return false;
    }
    
}
