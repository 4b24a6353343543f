package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

/**
 * This class determines the device check status for servicing the back end.
 * 
 */
public class AUPoller implements Runnable
{
    // Temporary Poll delay
    protected int m_interval;

    // Status flag for class startup/shutdown
    protected boolean m_isPolling = false;

    // Mix into execution thread
    protected Thread m_thread;

    // Command to be executed
    protected AUCommand m_command;

    /**
     * This constructor creates the polling object.
     * 
     * @param StatusTime
     *            Interval for waiting during polling
     */
    public AUPoller(AUCommand command, int StatusTime)
    {
        m_command = command;
        m_interval = StatusTime;
        m_isPolling = false;
        // The thread is created once in the constructor. A second start() call on the same poller
        // throws IllegalThreadStateException.
        m_thread = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate monitor thread");
    }

    /**
     * This method starts the thread and initiates polling.
     */
    public void start()
    {
        m_isPolling = true;
        m_thread.start();
    }

    /**
     * This method stops the thread polling.
     */
    public void stop()
    {
        m_isPolling = false;
        // The interrupt cuts short the sleep, so the loop sees the cleared flag without waiting a
        // full interval.
        m_thread.interrupt();
    }

    /**
     * This method executes the command once per polling interval.
     */
    public void run()
    {
        while (m_isPolling)
        {
            // The command runs immediately on start, before the first sleep. An exception thrown
            // here ends the polling thread.
            m_command.execute();
            try
            {
                // The interval is in milliseconds. An interrupt is swallowed, and the loop then
                // rechecks the polling flag.
                Thread.sleep(m_interval);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
