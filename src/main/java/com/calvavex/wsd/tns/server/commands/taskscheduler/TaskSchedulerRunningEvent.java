/*
 * Event with no data whose result is always SUCCESS, so its type alone is the message.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class TaskSchedulerRunningEvent extends ServerEvent
{

    public TaskSchedulerRunningEvent()
    {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
}
