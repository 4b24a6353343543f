package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

/**
 * ConfigurationDeviceSizingEvent
 * 
 * Event representing that the server is sizing up the task.
 */
public class ConfigurationDeviceSizingEvent extends ServerEvent
{
    /**
     * Task ID.
     */
    private TSTaskID m_taskID;
    
    /**
     * Node ID.
     */
    private DRNodeID m_nodeID;

    
    /**
     * Constructor.
     * 
     * @param taskID Task ID.
     * @param nodeID Node ID.
     */
    public ConfigurationDeviceSizingEvent( TSTaskID taskID,
                                           DRNodeID nodeID )
    {
        // Sizing has no outcome of its own, so the result code is always 0.
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        
        // The fields are set only here and have no setters, so an event's IDs are fixed once it is
        // built.
        m_taskID = taskID;
        m_nodeID = nodeID;
    }

    /**
     * Get task id.
     * 
     * @return Task ID.
     */
    public TSTaskID getTaskID( )
    {
        return m_taskID;
    }

    /**
     * Get node ID.
     * 
     * @return Node ID.
     */
    public DRNodeID getNodeID( )
    {
        return m_nodeID;
    }
}
