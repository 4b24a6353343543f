package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;

import java.util.Date;
import java.util.Vector;

/**
 * These objects are queued for processing on behalf of the
 * ReporterSrvCommand class.  All operations on the list of
 * report descriptors are done through these request objects.
 *
 * When the reports are generated, the ReportHandlerIfc object will be
 * notified when the reports are generated.  The GeneratedReport object
 * will be passed with the generated report.
 */
public class ReportsRequest
{
    /** Default value. */
    public static final int NONE = 0;

    /** Indicates the ADD operation. */
    public static final int ADD = 1;

    /** Indicates the MODIFY operation. */
    public static final int MODIFY = 2;

    /** Indicates the DELETE operation. */
    public static final int DELETE = 3;

    /** Indicates the GET operation. */
    public static final int GET = 4;

    /** Indicates the GENERATE operation. */
    public static final int GENERATE = 5;

    /** Indicates the COLUMNS operation. */
    public static final int COLUMNS = 6;

    /** The operation represented by this request. */
    private int m_operation;

    /** The report descriptor to perform operations on. */
    private ReportDescriptor m_descriptor;

	/** Report ID to run a specific report. */
	private String m_id;

    /** The specified data to use in the report. */
    private Vector[] m_data;

    /** The specified number of tables to evaluate during generation. */
    private int m_reqFields;

    /** The handler for this request. */
    private ReportHandlerIfc m_handler;

    /** Whether to preserve the alias chosen in an early iteration. */
    private boolean m_preserve;
    
    /** Time value to append to generated report filename. */
    private Date m_time;

    /**
     * Creates a new ReportsRequest instance supporting the ADD, MODIFY, and
     * DELETE operations.
     *
     * @param operation Can be ADD, MODIFY, or DELETE.
     * @param rd The ReportDescriptor to use.
     */
    public ReportsRequest(int operation, ReportDescriptor rd)
    {
        // Descriptor-only requests carry an empty id, no data, no handler, reqFields NONE (0) and
        // preserve set to true.
        this(operation, rd, "", null, NONE, true, null, null);
    }

    /**
     * Creates a new ReportsRequest instance supporting the COLUMNS and
     * GET operations.
     *
     * @param operation Can be GET or COLUMNS.
     * @param handler   The handler for this request.
     */
    public ReportsRequest(int operation, ReportHandlerIfc handler)
    {
        // Delegates with reqFields set to NONE (0). The id becomes empty, which GET reads as a
        // request for all reports.
        this(operation, NONE, handler);
    }

    /**
     * Creates a new ReportsRequest instance supporting the GET operation.
     *
     * @param operation Only GET.
     * @param reqFields The number of fields required for report generation.
     * @param handler   The handler for this request.
     */
    public ReportsRequest(int operation, int reqFields, ReportHandlerIfc handler)
    {
        this(operation, (ReportDescriptor)null, "", null, reqFields, true, null, handler);
    }

    /**
     * Creates a new ReportsRequest instance supporting the GET operation.
     *
     * @param operation Only GET.
	 * @param id Identifies the report to operate on.
     * @param handler   The handler for this request.
     */
    public ReportsRequest(int operation, String id, ReportHandlerIfc handler)
    {
        // A non-empty id selects one report for GET. An empty one selects the whole list.
        this(operation, (ReportDescriptor)null, id, null, NONE, true, null, handler);
    }

    /**
     * Creates a new ReportsRequest instance supporting the GENERATE operation.
     *
     * @param operation Only GENERATE.
     * @param id The id of the report to generate.
     * @param data The data to use for this generation.
     * @param reqFields The number of fields required for report generation.
     * @param preserve Whether to preserve the aliases assigned in an
     *                 earlier iteration
     * @param time Time value to append to the generated report filename.
     * @param handler   The handler for this request.
     */
    public ReportsRequest(int operation, String id, Vector[] data,
                          int reqFields, boolean preserve, Date time,
	                      ReportHandlerIfc handler)
    {
        // No descriptor is stored for GENERATE. The report is found through id when the request
        // runs.
        this(operation, (ReportDescriptor)null, id, data, reqFields, preserve,
             time, handler);
    }

    /**
     * ReportsRequest.
     *
     * @param operation The operation for this request.
     * @param data  The current data to be used for the report.
     * @param reqFields The number of fields required for report generation.
     * @param preserve Whether to preserve the aliases assigned in an
     *                 earlier iteration
     * @param rd The report descriptor to use.
     * @param handler The handler for this request.
     */
    private ReportsRequest(int operation,
                           ReportDescriptor rd,
                           String reportId,
                           Vector[] data,
                           int reqFields,
                           boolean preserve,
						   Date time,
                           ReportHandlerIfc handler)
    {
        m_operation  = operation;
        m_descriptor = rd;
		m_id = reportId;
        // getData never returns null. A null argument becomes a one-element array holding null, so
        // data[0] exists but is null. A non-null array is stored by reference, as given.
        m_data = (data == null) ? new Vector[] { null } : data;

        m_reqFields = reqFields;
        m_preserve  = preserve;
        m_time		= time;
        m_handler    = handler;
    }

    /**
     * returns the operation represented by this request.
     *
     * @return one of the operation constants of this class.
     */
    public int getOperation()
    {
        // The value is not checked against the constants here. ReporterSrvCommand ignores codes it
        // has no case for.
        return m_operation;
    }

    /**
     * Returns the report descriptor for this request.
     *
     * @return The ReportDescriptor for the report.
     */
    public ReportDescriptor getReportDescriptor()
    {
        return m_descriptor;
    }

    /**
     * This method returns the handler for this request, or null if one isn't
     * registered.
     *
     * @return The handler for this request or null.
     */
    public ReportHandlerIfc getHandler()
    {
        return m_handler;
    }

    /**
     * Returns the data associated with this request.
     *
     * @return The data.
     */
    public Vector[] getData()
    {
        return m_data;
    }
    
    /**
     * Returns the time to use for generated filename.
     *
     * @return Time value to append to generated filename; null defaults to
	 *         system default.
     */
    public Date getTime()
    {
        return m_time;
    }
    
    /**
     * Returns the number of fields required for report generation.
     *
     * @return The number of fields required for report generation.
     */
    public int getReqFields()
    {
        return m_reqFields;
    }

	public String getId()
	{
		// Empty for requests built without an id. ReporterSrvCommand reads an empty id on GET as a
		// request for every report.
		return m_id;
	}

    /**
     * Whether to preserve the alias chosen in an earlier iteration.
     *
     * @return True if the alias should be preserved.
     */
    public boolean shouldPreserve()
    {
        return m_preserve;
    }

    /** @return String conversion. */
    public String toString()
    {
        // Shows only the numeric code, for example "ReportsRequest: 5" for GENERATE. This is the
        // text ReporterSrvCommand logs when a request fails.
        return "ReportsRequest: " + String.valueOf(m_operation);
    }
}
