package com.calvavex.wsd.tnsext.server.configurator.operation;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>Title: OperationThread.java</p>
 * <p>Description:</p>
 * Threads that wait around to be assigned operations from the ThreadManager
 */
public class OperationThread extends Thread
{
    private static Logger s_logger = Logger.getLogger(OperationThread.class.getName());
    protected String m_group;
    /**
     * Constructor for OperationThread
     * @param group the group this thread belongs to
     */
    public OperationThread(String group)
    {
        m_group = group;
    }

    /**
     * Ctor for empty OperationThread
     */
    public OperationThread()
    {
    }


    /**
     * Only sets the pause flag. An idle thread sees it after its next wake-up, and a busy thread after
     * its current operation.
     */
    public void pauseExecution()
    {
        m_paused = true;
    }

    public void continueExecution()
    {
        synchronized (this)
        {
            m_paused = false;
            notify();
        }
    }

    public void run()
    {
        // Each pass runs exactly one assigned operation.
        while (m_running)
        {
            synchronized (this)
            {
                while ((m_op == null || m_paused) && m_running)
                {
                    try
                    {
                        wait(); // wait for work
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
                if (!m_running)
                {
                    break;
                }
            }
            // Runs outside the lock, so execute(op) calls made meanwhile are ignored because m_op
            // is still set.
            m_op.setOperationThread(this);
    
            try
            {
                m_op.execute();
                Object data = m_op.getData();

                OperationEvent oe = new OperationEvent(data, m_op);
            }
            catch (RuntimeException re)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, re.getMessage(), re);
                }
            }

            synchronized (this)
            {
                // Done under the lock so new work can only be assigned once m_op is cleared.
                m_op.getThreadManager().returnThread(this);
                m_op = null;
            }
        }
    }

    public void stopRunning()
    {
        m_running = false;

        synchronized (this)
        {
            notify();
        }
    }

    /**
     * If the thread is busy, op is dropped without notice.
     */
    public synchronized void execute(Operation op)
    {
        if (m_op != null)
        {
            return;
        }
        m_op = op;

        notify();
    }

    protected Operation m_op = null;
    protected boolean m_running = true;
    private volatile boolean m_paused = false;
}
