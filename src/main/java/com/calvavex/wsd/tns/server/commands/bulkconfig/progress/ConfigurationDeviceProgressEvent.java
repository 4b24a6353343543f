package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

/**
 * ConfigurationDeviceProgressEvent
 * 
 * Event representing the progress of device configuration.
 */
public class ConfigurationDeviceProgressEvent extends ServerEvent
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
     * Percent complete.
     */
    private int      m_percentComplete;
    
    /**
     * ConfigurationDeviceProgressEvent constructor.
     * 
     * @param taskID Task ID.
     * @param nodeID Node ID.
     * @param percentComplete Percent complete.
     */
    public ConfigurationDeviceProgressEvent( TSTaskID   taskID,
                                             DRNodeID   nodeID,
                                             int        percentComplete )
    {
        // Progress events always carry result code 0. A device's success or failure travels only
        // in ConfigurationDeviceCompletedEvent.
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        
        m_taskID = taskID;
        m_nodeID = nodeID;
        // The percentage is stored as given, with no clamping or range check, so a value outside 0
        // to 100 is passed on unchanged.
        m_percentComplete = percentComplete;
    }

    /**
     * Get Task ID.
     * 
     * @return   Task ID.
     */
    public TSTaskID getTaskID( )
    {
        return m_taskID;
    }
    
    /**
     * Get Node ID.
     * 
     * @return Node ID.
     */
    public DRNodeID getNodeID( )
    {
        return m_nodeID;
    }
    
    /**
     * Get percent complete.
     * 
     * @return Percent complete.
     */
    public int getPercentComplete( )
    {
        return m_percentComplete;
    }
}
