package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

/**
 * ConfigurationTaskCompletedEvent
 * 
 * Event representing the completion of the configuration task.
 */
public class ConfigurationTaskCompletedEvent extends ServerEvent
{
    /**
     * Task ID.
     */
    private TSTaskID    m_taskID;
    
    /**
     * Constructor.
     * 
     * @param taskID Task ID.
     */
    public ConfigurationTaskCompletedEvent( TSTaskID taskID )
    {
         // Task completion has no success code of its own, since per-device outcomes travel in
         // ConfigurationDeviceCompletedEvent. This is therefore always 0.
         super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );

         m_taskID = taskID;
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
}
