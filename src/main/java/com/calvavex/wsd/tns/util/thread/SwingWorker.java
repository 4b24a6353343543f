package com.calvavex.wsd.tns.util.thread;

import javax.swing.SwingUtilities;

/**
 * <p>This class spawns another thread and executes the <code>construct</code>
 * method.  Afterwards, the current thread will execute the <code>finished</code>
 * method in the event dispatch thread.  So the <code>construct</code> method refers
 * to the portion of the routine that is to be done asynchronously with regards
 * to the rest of the application's GUI. Most of the time, this means the run
 * or refresh process, and the <code>finished</code> method should be the code that
 * must be done in the event dispatch thread (showing the progress, enabling buttons when
 * the task is complete, etc).
 */
public abstract class SwingWorker
{

    private Object m_value;
    private Thread m_thread;

    /**
     * Constructor
     */
    public SwingWorker() 
    {
        // The thread is created here but not started. startWorking may be called only once,
        // because starting a Thread twice throws IllegalThreadStateException.
        m_thread = new Thread( new DoConstructRunnable() );    
    }

     /**
     * Compute the value to be returned by the <code>get</code> method.  This will
     * get called in a thread other than the event dispatch thread.
     */
    public abstract Object construct();
    
    /**
     * Called on the event dispatching thread (not on the worker thread)
     * after the <code>construct</code> method has returned.  This is what is executed
     * on the AWT event dispatch thread.
     */
    public void finished() 
    { //no op
    }

    /**
     * Start a thread that will call the <code>construct</code> method
     * and then exit.
     */
    public void startWorking() 
    {
        m_thread.start();
    }

    /**
     * Interrupts the worker thread and forgets it, so that <code>get</code>
     * no longer waits for it.
     */
    public void interrupt() 
    {
        Thread t = m_thread;
        if (t != null) 
        {
            t.interrupt();
        }
        // After this, get() returns m_value at once, even if construct has not finished and the
        // value is still null.
        m_thread = null;
    }

    /**
     * Return the value created by the <code>construct</code> method.  
     * Returns null if either the constructing thread or the current
     * thread was interrupted before a value was produced.
     * 
     * @return the value returned by the <code>construct</code> returns null if the
     *      thread was stopped early
     */
    public Object get() 
    {
        while( true ) 
        {
            Thread t;
            // The worker sets the value and clears m_thread under this same lock. A null thread
            // seen here therefore always means the value is already stored.
            synchronized(this) 
            {
                t = m_thread;
                if (t == null) 
                {
                    return m_value;
                }
            }
            // The join happens outside the lock. The worker needs that lock to store its result,
            // so joining while holding it would deadlock. If the caller is interrupted, the
            // interruption is swallowed and the loop waits again.
            try 
            {
                t.join();
            }
            catch (InterruptedException e) { } //keep waiting for the worker
        }
    }

    //IMPLEMENTATION
    /**
     * This is our thread's run command - here it calls the construct method
     * and then spawns the finished method on the event dispatch thread
     */
    private class DoConstructRunnable implements Runnable 
    {
        public void run() 
        {
            // The value and the cleared thread are published together, so get() never sees one
            // without the other.
            synchronized( SwingWorker.this ) 
            {
                try
                {
                    m_value = construct();
                }
                finally
                {
                    m_thread = null;
                }
            }
            // finished is posted only after the lock is released, and runs later on the event
            // dispatch thread.
            SwingUtilities.invokeLater(new DoFinishedRunnable());
        }
    }

    /**
     * This is the finished method that runs in the event dispatch thread.
     * It shouldn't do any major processing - just clean-up or show progress
     */
    private class DoFinishedRunnable implements Runnable 
    {
        public void run() 
        { 
            finished(); 
        }
    }
}
