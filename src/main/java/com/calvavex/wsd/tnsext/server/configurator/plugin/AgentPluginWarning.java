package com.calvavex.wsd.tnsext.server.configurator.plugin;

import com.calvavex.wsd.tnsext.server.configurator.operation.OperationWarningInterface;

/**
 * This class encpsulates a warning found on a device during normal operation.
 * This represents a recoverable / nonfatal error that can still result in
 * useable information (although it might not be exactly 'correct').
 *
 * An example of a warning could be an invalid ARP table entry using SNMP MIBs.
 */
public class AgentPluginWarning implements OperationWarningInterface {
    /**
     * args is kept as given, not copied. Later changes to the array show in getArgs() and
     * toString().
     */
    public AgentPluginWarning(AgentPluginWarningType warningType, Object[] args) {
        m_warningType = warningType;
        m_args = args;
    }

    public String getWarningType() {
        return(m_warningType.getID());
    }

    public Object[] getArgs() {
        return(m_args);
    }

    /**
     * args must not be null. For args {"a", 3} the output is "Warning: " plus the type object's
     * text, then "; [a,3]". An empty array gives "[]".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("Warning: ");
        buf.append(m_warningType);
        buf.append("; [");
        for (int i = 0; i < m_args.length; i++) {
            buf.append(m_args[i]);
            if (i != m_args.length - 1) {   // not the last one
                buf.append(",");
            }
        }
        buf.append("]");
        return(buf.toString());
    }

    private AgentPluginWarningType m_warningType;
    private Object[] m_args;
}
