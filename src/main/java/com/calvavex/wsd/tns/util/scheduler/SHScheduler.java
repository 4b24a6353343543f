package com.calvavex.wsd.tns.util.scheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.util.data.DoubleLinkedList;

import java.util.Vector;

/**
 * The SHScheduler timer utility class.  The SHScheduler implements a timer
 * utility that allows command objects to be scheduled for execution after a
 * set time. Commands may also be executed repeatedly. The SHScheduler allows
 * the scheduling of the same command object multiple times.
 */
public class SHScheduler extends CMCommand implements SHSchedulerInterface
{
    // Instance Data
    public CFRef m_ref;
    /**
     * Sorted ascending by next fire time. Every reader and writer, and the list cursor, is guarded
     * by locking this list.
     */
    DoubleLinkedList m_commands;

    /** Set by shutdown() to end the polling loop. */
    private volatile boolean m_bShutdown;

    /**
     * Constructor
     */
    public SHScheduler()
    {
        // These are set up before execute() so that the list already exists when run() uses it.
        m_queue = new CMCommandQueue("BT Scheduler Queue");
        m_ref = new CFRef();
        m_commands = new DoubleLinkedList();
        execute();
    }

    /**
     * Runs the polling loop on the calling thread until shutdown() is called or the thread is
     * interrupted.
     */
    public void runCommand()
    {
        // We need a thread... no just run the command in the thread provided!
        run();
    }

    /**
     * Polls every 100 ms, so a callback may fire up to about 100 ms late. Due commands are
     * collected under the lock and run only after it is released.
     */
    public void run()
    {
        Vector v = new Vector();
        while(!m_bShutdown)
        {
            // An interrupt or shutdown() ends the loop.
            try { Thread.sleep(100); }
            catch(InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
            if(m_bShutdown)
                return;

            synchronized(m_commands)
            {
                long lNow = System.currentTimeMillis();

                // Check first element to see whether it is a legal element.
                // If its not the list is empty. If it is a legal element, then
                // find the command with the earliest schedule.
                m_commands.gotoFirst();
                if(!m_commands.isLegalElement())
                    continue;

                boolean finished = false;
                while(!finished)
                {
                    SHSchedulerInfo schedulerInfo =
                      (SHSchedulerInfo)m_commands.getElement();
                    long lNext = schedulerInfo.getNextTime();

                    // If the next time lies further ahead than the full delay
                    // (e.g. the clock went backwards), pull it in again...
                    if(schedulerInfo.m_timeTillFired > 0 &&
                       ((lNext - lNow) > schedulerInfo.m_timeTillFired))
                    {
                        // E.g. a 1000 ms delay whose next time lies 5000 ms ahead becomes now +
                        // 1000.
                        schedulerInfo.m_next = lNow +
                          schedulerInfo.m_timeTillFired;
                    }

                    // Is the next time for this command in the past?  If so,
                    // collect the command & remove it from the list...
                    if(lNow >= lNext)
                    {
                        // Take the command out of the list
                        CMCommandPattern cp = schedulerInfo.getCommand();
                        int lDiff = schedulerInfo.getDiff();
                        boolean bRepeat = schedulerInfo.getRepeat();
                        m_commands.removeElement();

                        // Add the command back with a later start time...
                        if(bRepeat)
                            scheduleCallback(cp,lDiff,true);

                        // We will execute the command after the user code
                        // has been released.
                        v.addElement(cp);

                        if(!m_commands.isLegalElement())
                            finished = true;
                    }
                    else
                    {
                        finished = true;
                    }
                }
            }

            // Runs outside the lock. The vector is cleared before the next pass.
            for(int i = 0; i < v.size(); ++i)
                ((CMCommandPattern)v.elementAt(i)).execute();
            v.removeAllElements();
        }
    }

    /**
     * t is a delay in milliseconds. A new entry goes after any entries with the same fire time, so
     * equal times fire in scheduling order. The cursor is saved and restored because run() calls
     * this in the middle of a scan.
     */
    public void scheduleCallback(CMCommandPattern cp,int t,boolean repeat)
    {
        synchronized(m_commands)
        {
            Object origPlace = null;
            if(m_commands.isLegalElement())
                origPlace = m_commands.getElement();

            // Determine place to insert into the list, the list is sorted in
            // ascending order (i.e. first == earliest command).
            m_commands.gotoFirst();
            long n = 0;
            Object first = null;
            boolean finished = false;
            long currentTime = System.currentTimeMillis();
            long next = currentTime + (long)t;
            SHSchedulerInfo s = new SHSchedulerInfo(cp,t,next,repeat);
            // This always equals t. run() uses it to cap how far ahead the next time may lie.
            s.m_timeTillFired = next - currentTime;
            if(m_commands.isEmpty())
            {
                finished = true;
                m_commands.insertAtStart(s);
            }
            else
            {
                first = m_commands.getElement();
            }

            while(!finished)
            {
                n = ((SHSchedulerInfo)m_commands.getElement()).getNextTime();
                if(next < n)
                {
                    // The first element has no predecessor, so the entry is inserted at the start
                    // instead.
                    if(m_commands.getElement().equals(first))
                    {
                        m_commands.insertAtStart(s);
                    }
                    else
                    {
                        m_commands.gotoPrevious();
                        m_commands.insertAfter(s);
                    }
                    finished = true;
                }
                else
                {
                    m_commands.gotoNext();
                    if(!m_commands.isLegalElement())
                    {
                        m_commands.append(s);
                        finished = true;
                    }
                }
            }
            if(origPlace != null)
                m_commands.find(origPlace);
        }
    }

    public CFComponent getComponent()
    {
        return new SHSchedulerWrapper(m_ref,this);
    }

    /**
     * Releases this component from the factory under the interface NAME.
     */
    public void zeroRef()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent(NAME,this);
    }

    /**
     * Removes every entry for cp, compared by identity. The count is taken first, and the cursor
     * only advances past entries that are kept.
     */
    public void unscheduleCallback(CMCommandPattern cp)
    {
        synchronized(m_commands)
        {
            m_commands.gotoFirst();

            int nCommands = m_commands.getElementCount();
            for(int i = 0; i < nCommands; ++i)
            {
                if(((SHSchedulerInfo)m_commands.getElement()).getCommand()!=cp)
                    m_commands.gotoNext();
                else
                    m_commands.removeElement();
            }
        }
    }

    public void shutdown()
    {
        m_bShutdown = true;
    }
}
