package com.calvavex.wsd.tnsext.server.configurator.operation;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract Operation
 *
 * This class provides core implementation and default behavior for some of the Operation interfaces.
 *
 */
public abstract class AbstractOperation implements Operation
{
    /**
     * Ctor.
     *
     * @param opType The type of operation
     */
    public AbstractOperation(int opType)
    {
        // The thread manager stays null until setThreadManager is called.
        m_opType = opType;
        m_tm = null;
    }

    protected void addOperationListenersTo( Operation o )
    {
        // Copies every listener of this operation onto o, so child operations report to the same
        // listeners.
        synchronized(m_listeners)
        {
            for ( int x=0;x<m_listeners.size();x++ )
            {
                OperationListener ol = (OperationListener)m_listeners.get(x);
                o.addOperationListener(ol);
            }
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#isCancelled()
     */
    public boolean isCancelled()
    {
        return m_cancelled;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#cancel()
     */
    public void cancel()
    {
        // Only sets the flag; execute implementations check it and decide when to stop.
        m_cancelled = true;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#addOperationListener(com.calvavex.wsd.tnsext.server.configurator.operation.OperationListener)
     */
    public void addOperationListener(OperationListener l)
    {
        m_listeners.add(l);
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#removeOperationListener(OperationListener)
     */
    public void removeOperationListener(OperationListener l)
    {
        m_listeners.remove(l);
    }

    /**
     * Fire operation started event.
     */
    public void fireOperationStarted()
    {
        synchronized(m_listeners)
        {
            for (int x=0;x<m_listeners.size();x++)
            {
                OperationListener l = (OperationListener)m_listeners.get(x);
                // A new event is built for each listener. Listeners run on the firing thread while
                // the list lock is held.
                l.operationStarted(new OperationEvent(null,this));
            }
        }
    }
    /**
     * Fire operation complete event.
     */
    public void fireOperationCompleted()
    {
        synchronized(m_listeners)
        {
            for (int x=0;x<m_listeners.size();x++)
            {
                OperationListener l = (OperationListener)m_listeners.get(x);
                l.operationCompleted(new OperationEvent(null,this));
            }
        }
    }
    /**
     * Fire operation progress event.
     * @param progress The progress event.
     */
    public void fireOperationProgress(ProgressEvent progress)
    {
        synchronized(m_listeners)
        {
            for (int x=0;x<m_listeners.size();x++)
            {
                OperationListener l = (OperationListener)m_listeners.get(x);
                l.operationProgress(new OperationEvent(progress, this));
            }
        }
    }
    /**
     * Fire operation cancelled event.
     *
     */
    public void fireOperationCancelled()
    {
        synchronized(m_listeners)
        {
            for (int x=0;x<m_listeners.size();x++)
            {
                OperationListener l = (OperationListener)m_listeners.get(x);
                l.operationCancelled(new OperationEvent(null, this));
            }
        }
    }
    /**
     * Get the type of operation.
     *
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#getType
     */
    public int getType()
    {
        return m_opType;
    }

    public void setType(int type) {
		this.m_opType = type;
	}

	/**
     * Set the operation thread to run in.
     *
     * @param ot The operation thread to perform operations in
     */
    public void setOperationThread(OperationThread ot)
    {
        m_ot = ot;
    }

    public OperationThread getOperationThread() {
		return m_ot;
	}

	/**
     * Set the ThreadManager to use for executing options
     *
     * @param tm Thread manager to send thread request
     */
    public void setThreadManager(ThreadManager tm)
    {
        m_tm = tm;
    }

    /**
     * Get the thread manager used to process this operation
     * @return The manager used or null if one was not set.
     */
    public ThreadManager getThreadManager()
    {
        return m_tm;
    }

    /**
     * Returns error state of the last operation.
     * @return True, if error occurred, False otherwise
     */
    public boolean hasErrors()
    {
        return m_error;
    }

	public int getErrorCode() { return m_errorCode; }
	public String getErrorDescr() {	return m_errorDescr; }
	/**
	 * When true, AgentOperation's final wait keeps going after a child error instead of returning
	 * at once.
	 */
	public boolean doSkipErrors() { return m_skipErrors; }
	public void setSkipErrors(boolean skip) { this.m_skipErrors = skip; }

    public List getWarningList() { return m_warningList; }
    /**
     * Warnings accumulate in the list; hasWarnings is true as soon as one is added.
     */
    public boolean hasWarnings() { return m_warningList.size() > 0; }

    /**
     * Subclasses fill in the error state. Until then the code is 1 and the description is empty.
     */
    protected boolean m_error = false;
    /**
     * set the error flag. The errors should be skipped.
     */
    protected boolean m_skipErrors = false;
    /**
     * Stores the error code for the last occurred error
     */
    protected int m_errorCode = 1;
    /**
     * Stores the error description for the last occurred error
     */
    protected String m_errorDescr = "";

    /**
     * Stores all occurred warnings
     */
    protected List m_warningList =new LinkedList();

    /** The operation thread that this operation is running in. */
    protected OperationThread m_ot = null;

    /** The threadmanager to use for threading operations */
    protected ThreadManager m_tm;

    /** Operation cancelled? */
    protected boolean m_cancelled = false;

    /** Operation type */
    protected int m_opType;

    /** Listener list for events */
    protected LinkedList m_listeners = new LinkedList();
}
