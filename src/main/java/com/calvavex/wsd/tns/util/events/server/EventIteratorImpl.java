package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventIterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Hands out events that a task produces into a TaskInfo, blocking until enough are available.
 */
public class EventIteratorImpl implements EventIterator
{
    private static Logger s_logger = Logger.getLogger( EventIteratorImpl.class.getName() );



    /* member fields */
    TaskInfo m_taskInfo;

    /* constructor           */
    public EventIteratorImpl(TaskInfo data)
    {
	m_taskInfo = data;
    }

    /************************************************************************
     * Returns the next n events in the iterator
     *
     * Waits until num results are available or the task has finished.
     * Slots that could not be filled are left null.
     ************************************************************************/
    public boolean next_n(int num,Event[] data) throws RemoteException
    {
	/* null the memory just to be safe */
	for(int i=0;i<num;i++) data[i] = null;

	try
	{
	    synchronized(m_taskInfo)
	    {
		// The producer must notify on the TaskInfo. isFinished is rechecked after each wake-up, so
		// a task that ends with fewer than num results stops the wait.
		while(m_taskInfo.getResultsSize()<num && !m_taskInfo.isFinished())
		{
		    m_taskInfo.wait();
		}
		if(m_taskInfo.getException() != null)
		{
		    // A failed task reaches the remote caller as its message only.
		    throw new RemoteException(m_taskInfo.getException().getMessage());
		}
		// Takes at most num results; the rest stay queued for the next call.
		for(int i=0;i<num && m_taskInfo.hasResultData();i++) data[i] = (Event)m_taskInfo.popResultData();
	    }
	}
	catch(InterruptedException ie)
	{
	    if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,ie.toString(),ie);
	    Thread.currentThread().interrupt();
	    throw new RemoteException(ie.toString());
	}

	// The result depends only on the array's length, not on how many slots were filled.
	return data.length!=0;
    }
}
