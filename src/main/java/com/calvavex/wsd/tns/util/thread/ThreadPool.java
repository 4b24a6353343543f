package com.calvavex.wsd.tns.util.thread;

import java.util.Stack;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A cached 'pool' of worker threads
 *
 */
public class ThreadPool extends Stack 
{

    //LOGGER
    private static Logger s_logger = Logger.getLogger( ThreadPool.class.getName() );

    //LOCAL CONSTANTS
    private static final int DEFAULT_MAX_THREADS = 5;

    //MEMBER FIELDS
    private int m_nThreads;
    private int m_maxThreads;

	/**
	 * Constructor
	 */
    public ThreadPool()
    {
        // With no argument the pool holds five workers.
        this( DEFAULT_MAX_THREADS );
    }

    /**
     * Constructor to allow for starting the pool with a certain number of 
     * possible worker threads to place here
     */
    public ThreadPool( int maxThreads )
    {
        m_maxThreads = maxThreads;

        //fill the threads up and add them to the stack
        m_nThreads = 0;
        if ( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "New thread pool with " + m_maxThreads + " possible threads" );
        }
        // All workers are created and started up front. A maximum of zero or less creates none.
        for( int i = 0; i < m_maxThreads; i++ )
        {
            createNewWorkerThread();
        }
    }

    private void createNewWorkerThread( )
    {
        m_nThreads++;
        WorkerThread thread = new WorkerThread();
        thread.setThreadPool( this );
        thread.start();
        // The thread is started before it is pushed; its run() immediately parks in wait() until a
        // task arrives.
        push( thread );
    }

    //CLASS METHODS
    /**
     * PUSH AN OBJECT ONTO THE POOL
     */
    public synchronized Object push( Object theObject )
    {
        // Wakes any pop() callers that are blocked on an empty pool.
        notifyAll();
        return super.push( theObject );
    }

    /**
     * POP OUR OBJECT OFF THE POOL
     */
    public synchronized Object pop()
    {
        if( empty() && m_nThreads < m_maxThreads )         // out of objects?
        {
            createNewWorkerThread();
        }

        // This is a loop, because another popper may take the pushed thread first. Interrupts are
        // ignored, so pop() returns only with a worker.
        while( empty() )
        {
            try { wait(); }
            catch( InterruptedException ie ) { }
        }

        return super.pop();
    }
}
