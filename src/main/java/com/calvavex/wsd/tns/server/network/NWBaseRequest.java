package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * This is the base class associated with all of the requests that are required for
 * an NWSnmpSession.
 *
 *
 */
public abstract class NWBaseRequest
{
    // Members
    protected int m_reqType;
    protected NWRequest m_nwReq;
	protected NWSnmpSession m_session;
    protected NWSnmpEvent m_snmpEvent;
    protected boolean m_bCancelled;
    protected boolean m_bNotified;
    protected long m_startTime;
    protected long m_endTime;

    // Constructors

    /**
     * This constructor must be passed the type of request that this is, the
     * session and the event that this event should notify the client request.
     */
    public NWBaseRequest(int reqType, NWSnmpSession session, NWSnmpEvent snmpEvent)
    {
        m_snmpEvent = snmpEvent;
        m_reqType = reqType;
        m_nwReq = snmpEvent.getRequest();
		m_session = session;
        m_bCancelled = false;
        m_bNotified = false;
        // -1 marks times not yet recorded. Subclasses set the start time when the request begins.
        m_startTime = -1;
        m_endTime = -1;
    }


    // Methods
    public abstract void doRequest();

    /**
     * This method will retrieve the session object associated with this
     * request.
     */
	public NWSnmpSession getSession()
		{
        return m_session;
		}


    /**
     * This method will retrieve the NWRequest object associated with this
     * request.
     */
	public NWRequest getNWRequest()
		{
        return m_nwReq;
		}


    /**
     * This method will retrieve the node information object associated with this
     * request.
     * @return An DRNodeInfo object corresponding to the node that we are retreiving
     * information from.
     */
	public DRNodeInfo getNodeInfo()
		{
        return m_nwReq.getNodeInfo();
		}


    /**
     * This method cancels this request.
     */
	public void cancel()
        {
        // Cancelling resets both times and sets the flag. It does not notify the client by itself.
        m_startTime = -1;
        m_endTime = -1;
        m_bCancelled = true;
        }


    /**
     * This method indicates if this request has been cancelled.
     */
	public boolean isCancelled()
        {
        return m_bCancelled;
        }


    /**
     * This method cancels this request and notifies
     * the client with the event that the request was cancelled.
     */
	public void cancelAndNotify()
        {
        // Cancel first, so the client sees a cancelled request when its event runs.
        long startTime = m_startTime;
        cancel();
        m_startTime = startTime;
        notifyClient();
        }


    /**
     * This method will notify the client that is requesting this
     * NWBaseRequest that it is complete.  This method will request the
     *  thread process the event and will ignore any subsequent events
     * that happen after this event.  It is assumed that the
     * request has been completed when this method  gets called.
     */
    protected void notifyClient()
        {
        // m_bNotified makes the client event run at most once. Later calls, including after a
        // cancel, are ignored.
        if (m_snmpEvent != null && !m_bNotified)
            {
            m_endTime = System.currentTimeMillis();
            // The elapsed time is stored on the request before the event runs, so the handler can
            // read it.
            m_snmpEvent.getRequest().setTime(m_endTime - m_startTime);
            m_snmpEvent.execute();
            m_bNotified = true;
            }
        }

}
