package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

/**
 * ConfigurationTaskStartedEvent
 * 
 * Event representing the start of configuration task.
 */
public class ConfigurationTaskStartedEvent extends ServerEvent
{
    /**
     * Task ID.
     */
    private TSTaskID                    m_taskID;
    
    /**
     * Nodes being configured.
     */
    private DRNodeInfo[]                m_nodes;
    
    /**
     * Template type.
     */
    private ConfigurationTemplateType   m_templateType;
    
    /**
     * Is this a scheduled task event, or was the task point to point?
     */
    private boolean                     m_bIsScheduled;
    
    /**
     * Constructor.
     * 
     * @param   taskID          Task ID.
     * @param   nodes           Nodes being configured.
     * @param   templateType    Template type.
     * @param   isScheduled     Is this a scheduled task event?
     */
    public ConfigurationTaskStartedEvent( TSTaskID                    taskID,
                                          DRNodeInfo[]                nodes,
                                          ConfigurationTemplateType   templateType,
                                          boolean                     isScheduled )
    {
        // A started event has no outcome, so its result code is always 0.
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        
        // None of the arguments is validated. A null task ID, node array or template type is
        // stored as is.
        m_taskID = taskID;
        // The array reference itself is kept, and getNodes returns that same array. Changes to its
        // elements by the caller or any reader are seen by every holder of this event. An empty
        // array is accepted unchanged.
        m_nodes  = nodes;
        m_templateType = templateType;
        m_bIsScheduled = isScheduled;
    }

    /**
     * Get Task ID.
     * 
     * @return Task ID.
     */
    public TSTaskID getTaskID( )
    {
        return m_taskID;
    }
    
    /**
     * Get nodes.
     * 
     * @return Nodes.
     */
    public DRNodeInfo[] getNodes( )
    {
        return m_nodes;
    }
    
    /**
     * Get template type.
     * 
     * @return Template type.
     */
    public ConfigurationTemplateType getTemplateType( )
    {
        return m_templateType;
    }
    
    /**
     * Is this a scheduled task?
     * 
     * @return  true if the task event is scheduled task; otherwise, false.
     */
    public boolean isScheduledTask( )
    {
        return m_bIsScheduled;
    }
}
