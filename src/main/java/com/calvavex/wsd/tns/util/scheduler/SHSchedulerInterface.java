/*
 * Declares the scheduling operations and the component name that callers reach through the
 * component factory.
 */
package com.calvavex.wsd.tns.util.scheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

/**
 * Scheduler interface.
 * @see SHScheduler
 */
public interface SHSchedulerInterface extends CFComponent
{
    /**
     * SHScheduler.zeroRef uses this name to dereference itself from the factory.
     */
    static final String NAME = "com.calvavex.wsd.tns.util.scheduler.SHScheduler";

    void scheduleCallback(CMCommandPattern cp,int t,boolean repeat);
    void unscheduleCallback(CMCommandPattern cp);
}
