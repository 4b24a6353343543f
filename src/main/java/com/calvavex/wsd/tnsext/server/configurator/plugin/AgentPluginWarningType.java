package com.calvavex.wsd.tnsext.server.configurator.plugin;

/**
 * This class represents the different types of possible
 * warnings that can be encountered on an agent during
 * normal operation
 */
public class AgentPluginWarningType {
    /**
     * Only these constants can exist because the constructor is private. Compare types by
     * identity, and use getID() for the name.
     */
    public static final AgentPluginWarningType UNKNOWN = new AgentPluginWarningType("UNKNOWN");
    public static final AgentPluginWarningType SW4007_MODULE_DOWN = new AgentPluginWarningType("SW4007_MODULE_DOWN");
    public static final AgentPluginWarningType BACKUP_TABLE_ERROR = new AgentPluginWarningType("BACKUP_TABLE_ERROR");
    public static final AgentPluginWarningType SW4300_AGING_NOT_SET = new AgentPluginWarningType("SW4300_AGING_NOT_SET");
    public static final AgentPluginWarningType SW4300_AGING_NOT_DISABLED = new AgentPluginWarningType("SW4300_AGING_NOT_DISABLED");
    
    public String getID() { return(m_id); }

    /**
     * A new type needs a new constant here. Callers cannot create one.
     */
    private AgentPluginWarningType(String id) {
        m_id = id;
    }

    private String m_id;
}
