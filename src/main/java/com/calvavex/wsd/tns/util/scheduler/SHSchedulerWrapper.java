/*
 * Passes every call through to the wrapped scheduler by casting m_component to SHScheduler. The
 * component handed to the constructor must therefore be an SHScheduler, or each call throws
 * ClassCastException.
 */
package com.calvavex.wsd.tns.util.scheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

/**
 * The SHScheduler wrapper class.
 * @see SHScheduler
 */
public class SHSchedulerWrapper
  extends CFComponentWrapper
  implements SHSchedulerInterface
{

    /**
     * Package-private, so wrappers are made by SHScheduler.getComponent.
     */
    SHSchedulerWrapper(CFRef ref,CFComponent component)
    {
        super(ref,component);
    }

    public void scheduleCallback(CMCommandPattern cp,int t,boolean repeat)
    {
        ((SHScheduler)m_component).scheduleCallback(cp,t,repeat);
    }

    public CFComponent getComponent()
    {
        // Delegating this way returns a new wrapper on each call, sharing the scheduler's one
        // CFRef.
        return((SHScheduler)m_component).getComponent();
    }

    public void unscheduleCallback(CMCommandPattern cp)
    {
        ((SHScheduler)m_component).unscheduleCallback(cp);
    }

    public void shutdown()
    {
        ((SHScheduler)m_component).shutdown();
    }
}
