package com.calvavex.wsd.tns.util.thread;

/**
 * This class will be used as a worker thread to allow a pool of pre-existing
 * threads to be executed as they become available.  When one of these is popped into the
 * thread pool, if it's never been run before, it will obtain it's lock - and
 * remain at the wait point awaiting to do it's execution - and will be triggered
 * when the command 'runs' it in the pool queue.  
 *
 * Once it has done its action, it will push itself (cleared) back into the thread pool to
 * await the next call.
 *
 */
public class WorkerThread extends Thread 
{

    //MEMBER FIELDS
    private boolean m_started = false;          //true if it's been started yet...
    private ThreadPool m_threadPool = null;     //the pool it will be added back to when it's done
    private Runnable m_task = null;             //the task that we eventually execute

	/**
	 * Constructor
	 */
    public WorkerThread()
    {
    }

    //CLASS METHODS
    /**
     * We over-ride the start method here so that we don't actually start
     * more than once.
     */
    public void start()
    {
        // The first call starts the real thread; every later call only wakes it. This lets a
        // pooled worker be "started" once per task.
        if( !m_started )
        {
            super.start();
            m_started = true;
        }
        else
        {
            // run() holds this monitor except while it is waiting, so this notify can only get in
            // while the worker is parked.
            synchronized( this )
            {
                notify();
            }
        }
    }

    /**
     * This is our run method
     */
    public synchronized void run()
    {
        while( true )
        {
            // Every pass begins by waiting, so the initial start() only parks the thread until the
            // first task wakes it.
            try { wait(); }
            catch( InterruptedException ie) { }

            if( m_task != null )
            {
                m_task.run();
                // The task is cleared before the worker returns to the pool, so a reused worker
                // never runs it again.
                m_task = null;
            }

            // The worker puts itself back after every wake, whether or not a task was set.
            m_threadPool.push( this );
        }
    }

    /**
     * Accessors
     */
    public void setThreadPool( ThreadPool pool )
    {
        m_threadPool = pool;
    }

    public void setTask( Runnable task )
    {
        m_task = task;
    }
}
