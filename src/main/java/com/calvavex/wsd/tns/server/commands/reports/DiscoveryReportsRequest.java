package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.tools.reporter.DiscoveryReportHandlerIfc;

/**
 * DiscoveryReportsRequest.
 * This is a request that seeks to get Discovery Reports
 * or deleting them.
 */

public class DiscoveryReportsRequest
{
    /** Get the discovery report associated with this request. */
    public static final int GET = 0;

    /** Delete the discovery report associated with this request. */
    public static final int DELETE = 1;

    /** The operation. */
    private int m_operation;

    /** The handler to receive callbacks. */
    private DiscoveryReportHandlerIfc m_handler;

    /**
     * Empty string when built with only a handler; null only if null is passed in.
     */
    private String m_filename;

    /**
     * DiscoveryReportsRequest.
     * Creation of the Discovery Reports Request for
     * the named discovery report, without a handler.
     *
     * @param operation The operation to carry out.
     * @param filename The discovery report's name.
     */
    public DiscoveryReportsRequest(int operation, String filename)
    {
        // The handler stays null with this form, so getHandler returns null.
        this(operation, filename, null);
    }

    /**
     * DiscoveryReportsRequest.
     * Creation of the Discovery Reports Request with
     * a handler and an empty file name.
     *
     * @param operation The operation to carry out.
     * @param handler The handler to receive callbacks.
     */
    public DiscoveryReportsRequest(int operation,
                                   DiscoveryReportHandlerIfc handler)
    {
        // Passes an empty name rather than null, so getFileName returns "" for handler-only
        // requests.
        this(operation, "", handler);
    }

    /**
     * DiscoveryReportsRequest.
     * Creation of the Discovery Reports Request.
     *
     * @param operation The operation to carry out.
     * @param filename The discovery report's name.
     * @param handler The handler to receive callbacks.
     */
    public DiscoveryReportsRequest(int operation,
                                   String filename,
                                   DiscoveryReportHandlerIfc handler)
    {
        // store data
        m_operation = operation;
        // The operation is stored as given and is not checked against GET or DELETE.
        m_handler = handler;
        // The file name is stored as given, including null.
        m_filename = filename;
    }

    /**
     * getOperation.
     * Get the operation associated with this request.
     *
     * @return int the operation.
     */
    public int getOperation() {return m_operation;}

    /**
     * getFileName.
     * Get the discovery report's name associated with this request.
     * @return String.
     */
    public String getFileName() {return m_filename;}

    /**
     * getHandler.
     * Get the handler associated with this request.
     *
     * @return DiscoveryReportHandlerIfc the handler interface.
     */
    public DiscoveryReportHandlerIfc getHandler() {return m_handler;}

    /**
     * toString.
     * Return the string representation of this request.
     *
     * @return String the string value.
     */
    public String toString() {return "DiscoveryReportsRequest: " + String.valueOf(m_operation);}
}
