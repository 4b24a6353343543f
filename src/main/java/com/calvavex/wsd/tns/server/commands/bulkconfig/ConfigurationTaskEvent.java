package com.calvavex.wsd.tns.server.commands.bulkconfig;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

/**
 * The task event is returned when a configuration task has been scheduled
 * containing an identifier for the specific task that was created.
 */
public class ConfigurationTaskEvent extends ServerEvent
{
    TSTaskID m_taskID;

    public ConfigurationTaskEvent(TSTaskID taskID)
    {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        m_taskID = taskID;
    }

    /**
     * The ID the task scheduler returned when the task was queued.
     */
    public TSTaskID getTaskID()
    {
        return m_taskID;
    }
}
