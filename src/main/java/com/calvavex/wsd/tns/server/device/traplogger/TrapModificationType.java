/*
 * A fixed set of two trap modification kinds, each with an int value and a resource key. The key
 * looks up explanation text and a severity in one property bundle. Each instance registers itself
 * in s_types at its value, so fromInt maps back.
 */
package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class
TrapModificationType
{
    public static final TrapModificationType TRUNK_LINK_DOWN;
    public static final TrapModificationType UNMONITORED_LINK_DOWN;
    
    private static final String PROPS =
        "com.calvavex.wsd.tns.server.device.traplogger.TrapModificationType";
    
    /**
     * Sized for the two constants. It is declared before the static block, so it is set before the
     * constructors store into it.
     */
    private static TrapModificationType[]
    s_types = new TrapModificationType[2];

    private int m_value;
    private String m_key;

    static
    {
        TRUNK_LINK_DOWN = new TrapModificationType(0, "TrunkLinkDown");
        UNMONITORED_LINK_DOWN = new TrapModificationType(1, "UnmonitoredLinkDown");
    }

    private
    TrapModificationType(int enumValue, String key)
    {
        m_value = enumValue;
        m_key = key;
        s_types[m_value] = this;
    }

    public static TrapModificationType
    fromInt(int enumValue)
    {
        // Negative values give null, and a value of 2 or more throws
        // ArrayIndexOutOfBoundsException.
        if (enumValue < 0)
            return null;
        return s_types[enumValue];
    }

    public int
    getInt()
    {
        return m_value;
    }

    public String
    getAdditionalExplanation()
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler(PROPS);

        try
        {
            return rb.getString(m_key);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public Severity
    getSeverity()
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler(PROPS);

        try
        {
            // The severity key is the item key plus SEV, for example TrunkLinkDownSEV. Any failure
            // yields null, where the explanation lookup yields an empty string instead.
            return Severity.fromValue(rb.getString(m_key + "SEV"));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
