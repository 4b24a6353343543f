package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportListener;
import com.calvavex.wsd.tns.server.tools.reporter.ReportListenerIfc;

/**
 * ListerRequest type object for listeners to handle Events
 */

public class ListenerRequest
{
    /** Add the listener. */
    public static final int ADD = 1;

    /** Remove the listener. */
    public static final int REMOVE = 2;

    /** The operation. */
    private int m_operation;

    /**
     * The two-argument constructors set only one of the two listeners and leave the other null.
     */
    private ReportListenerIfc m_rdListener;

    private GeneratedReportListener m_grListener;

/**
     * ListenerRequest.
     * Create a listener request operation with the specified
     * report listener interface reference.
     *
     * @param operation the operation we wish to carry out.
     * @param listener the listener reference.
     */
    public ListenerRequest(int operation, ReportListenerIfc listener)
    {
        // Leaves the generated report listener null.
        this(operation, listener, null);
    }

    /**
     * ListenerRequest.
     * Create a listener request operation with the specified
     * generated report listener interface reference.
     *
     * @param operation the operation we wish to carry out.
     * @param listener the listener reference.
     */
    public ListenerRequest(int operation, GeneratedReportListener listener)
    {
        // Leaves the report listener null.
        this(operation, null, listener);
    }

    /**
     * ListenerRequest.
     * Create a listener request operation with the specified
     * report and generated report listener references.
     *
     * @param operation the operation we wish to carry out.
     * @param rl the report listener reference.
     * @param gl the generated report listener reference.
     */
    public ListenerRequest(int operation, ReportListenerIfc rl, GeneratedReportListener gl)
    {
        // store data
        m_operation = operation;
        // With the three-argument form both listeners, either one, or neither may be set.
        m_rdListener = rl;
        m_grListener = gl;
    }

    /**
     * getOperation.
     * Get the operation specified.
     */
    public int getOperation()
    {
        return m_operation;
    }

    /**
     * getRDListener.
     * Get the ReportListenerIfc.
     *
     * @return ReportListenerIfc the listener interface.
     */
    public ReportListenerIfc getRDListener()
    {
        return m_rdListener;
    }

    /**
     * Null when the request was made with only a ReportListenerIfc.
     */
    public GeneratedReportListener getGRListener()
    {
        return m_grListener;
    }
}
