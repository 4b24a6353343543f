package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 * <p>Title: OperationThread.java</p>
 * <p>Description:</p>
 * Threads that wait around to be assigned operations from the ThreadManager
 */
public class OperationThread extends Thread
{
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
     * Only clears the flag. An idle thread sees it after its next wake-up, and a busy thread after
     * its current operation.
     */
    public void pauseExecution()
    {
        m_running = false;
    }

    public void continueExecution()
    {
        m_running = true;
    }

    public void run()
    {
        // Each pass runs exactly one assigned operation.
        while (m_running)
        {
            synchronized (this)
            {
                while (m_op == null && m_running)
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
    
            m_op.execute();
            Object data = m_op.getData();

            OperationEvent oe = new OperationEvent(data, m_op);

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
}
