package com.calvavex.wsd.tns.util.thread;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * This creates a daemon queue - a queue for which tasks can be posted into by any thread, be added
 * to a pool and then ran whenever the daemon deems it so.
 *
 */
public class ThreadPoolDaemon extends CMCommandQueue
{

    //MEMBER FIELDS
    private ThreadPool m_pool;

    /**
     * Constructor.  This creates the pool that will house the worker threads.
     */
    public ThreadPoolDaemon( String poolName )
    {
        // Uses a default pool of five workers.
        this( new ThreadPool(), poolName );
    }

    /**
     * Alternate constructor that allows you to create a thread pool with
     * a certain number of worker threads.
     */
    public ThreadPoolDaemon( String poolName, int nThreads )
    {
        // The argument order here is name first, then count, the reverse of the three-way
        // constructor below.
        this( new ThreadPool( nThreads ), poolName );
    }

    public ThreadPoolDaemon( ThreadPool pool, String poolName )
    {
        super( "ThreadPoolDaemon: " + poolName );
        m_pool = pool;
    }

    /**
     * This is the method which actually adds a task into the command queue
     */
    public void addTask( Runnable task )
    {
        // The task is only queued here. When the queue runs it, it is handed to a pool worker
        // rather than run on the queue's own thread.
        addCommandToQueue( new ThreadPoolDaemonTask( task ) );
    }

    /**
     * Accessor to get the access to our thread pool
     */
    public ThreadPool getPool()
    {
        return m_pool;
    }

    //COMMAND OBJECT FOR OUR POOLED DAEMON
    /**
     * When the command queue runs this task, it obtains a pooled worker thread
     * and then executes our task on it, waiting for the next available worker
     * if none is free.
     */
    private class ThreadPoolDaemonTask extends CMCommand
    {
        private Runnable m_task;
        public ThreadPoolDaemonTask( Runnable task )
        {
            m_task = task;
        }
        public void runCommand()
        {
            //NOTE: this is actually popping a thread off the thread pool and
            //      launching it with our task...
            WorkerThread worker = (WorkerThread)getPool().pop();
            // The task must be set before start(). Calling start() on an already running worker
            // only wakes it to run m_task.
            worker.setTask( m_task );
            worker.start();
        }
    }
}
