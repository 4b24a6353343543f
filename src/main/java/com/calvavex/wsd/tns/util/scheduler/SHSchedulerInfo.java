/*
 * Holds one entry of the scheduler's time-sorted list: the command, its delay in milliseconds, the
 * absolute time it next fires and whether it repeats. The fields are package-private so that
 * SHScheduler can adjust m_next in place.
 */
package com.calvavex.wsd.tns.util.scheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;

/**
 * Internal class used by the Scheduler.
 * @see SHScheduler
 */
public class SHSchedulerInfo
{
    long            m_next;
    CMCommandPattern    m_cp;
    int             m_diff;
    boolean         m_repeat;
    /**
     * The scheduler sets this after construction to the full delay, and uses it to cap how far
     * ahead m_next may lie.
     */
    long            m_timeTillFired;

    private SHSchedulerInfo(){}

    public SHSchedulerInfo(CMCommandPattern cp,int diff,long next,
                           boolean repeat)
    {
        // Constructor
        m_cp = cp;
        m_diff = diff;
        m_next = next;
        m_repeat = repeat;
    }

    public CMCommandPattern getCommand()
    {
        return m_cp;
    }

    public long getNextTime()
    {
        return m_next;
    }

    public int getDiff()
    {
        return m_diff;
    }

    public boolean getRepeat()
    {
        return m_repeat;
    }
}
