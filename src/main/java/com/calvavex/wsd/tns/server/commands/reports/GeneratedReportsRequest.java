package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;

/**
 * GeneratedReportsRequest.
 * This is a request that seeks to get, delete or convert
 * generated reports.
 */

public class GeneratedReportsRequest
{
    /** Get the generated associated with this request. */
    public static final int GET = 0;

    /** Delete the generated associated with this request. */
    public static final int DELETE = 1;

    /** Convert the generated report to HTML. */
    public static final int HTML = 2;

    /** Convert the generated report to Text. */
    public static final int TEXT = 3;

    /** Convert the generated report to CSV. */
    public static final int CSV = 4;

    /** The operation. */
    private int m_operation;

    /** The generated report. */
    private GeneratedReport m_generated;

    /** The handler to receive callbacks. */
    private GeneratedReportHandlerIfc m_handler;

    /**
     * GeneratedReportsRequest.
     * Creation of the Generated Report Request with a handler
     * and no report.
     *
     * @param operation The operation to carry out.
     * @param handler The handler to receive callbacks.
     */
    public GeneratedReportsRequest(int operation,
                                   GeneratedReportHandlerIfc handler)
    {
        // No report is held, so getReport returns null; this form suits requests that need only a
        // callback.
        this(operation, null, handler);
    }

    /**
     * GeneratedReportsRequest.
     * Creation of the Generated Report Request.
     * This is used for Getting and deleting a Generated Report.
     * As such, a reference to that report needs to be held
     * for extraction and handling later.
     *
     * @param operation The operation to carry out.
     * @param gr The GeneratedReport.
     */
    public GeneratedReportsRequest(int operation, GeneratedReport gr)
    {
        // No handler is held, so getHandler returns null for requests built this way.
        this(operation, gr, null);
    }

    /**
     * GeneratedReportsRequest.
     * Creation of the Generated Report Request.
     *
     * @param operation The operation to carry out.
     * @param gr The GeneratedReport.
     * @param handler The handler to receive callbacks.
     */
    public GeneratedReportsRequest(int operation,
                                    GeneratedReport gr,
                                    GeneratedReportHandlerIfc handler)
    {
        // Any int is kept; nothing checks the operation against GET, DELETE, HTML, TEXT or CSV.
        m_operation = operation;
        // The report reference is stored as given, and a null report is accepted.
        m_generated = gr;
        m_handler = handler;
    }

    /**
     * getOperation.
     * Get the operation associated with this request.
     *
     * @return int the operation.
     */
    public int getOperation() {return m_operation;}

    /**
     * getHandler.
     * Get the handler associated with this request.
     *
     * @return GeneratedReportHandlerIfc the handler interface.
     */
    public GeneratedReportHandlerIfc getHandler() {return m_handler;}

    /**
     * getReport.
     * Get the report associated with this request.
     *
     * @return GeneratedReport the report.
     */
    public GeneratedReport getReport() {return m_generated;}

    /**
     * toString.
     * Return the string representation of this request.
     *
     * @return String the string value.
     */
    public String toString() {return "GeneratedReportsRequest: " + String.valueOf(m_operation);}
}
