package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

////////////////////////////////////////////////////////////////////////////////
public class TaskSchedulerSuspendedEvent
    extends ServerEvent
{
    ////////////////////////////////////////////////////////////////////////////
    public TaskSchedulerSuspendedEvent()
    {
        /////////////////////////////////////////////////////////////////////////
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
}
