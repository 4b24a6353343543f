package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

/**
 * ConfigurationDeviceCompletedEvent
 * 
 * Event representing device completion.
 */
public class ConfigurationDeviceCompletedEvent extends ServerEvent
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
     * @param result Result.
     * @param taskID Task ID.
     * @param nodeID Node ID.
     */    
    public ConfigurationDeviceCompletedEvent( ServerCmdResult   result,
                                              TSTaskID          taskID,
                                              DRNodeID          nodeID )
    {
        // The result is passed in rather than fixed at 0 because it carries the device outcome.
        // ConfigurationProgressSrvCommand sends 0 for success and 1 for failure.
        super( result );
        
        // Both IDs are stored as given, null included. Nothing here checks them.
        m_taskID = taskID;
        m_nodeID = nodeID;
    }
    
    /**
     * Get task ID.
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
