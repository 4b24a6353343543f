package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;

import java.util.Vector;

/**
 * This is the Reports event for notifying of
 * a request results.
 *
 * The combination of the type and the result will determine
 * how to properly handle this event.
 */
public class ReporterClientEvent extends BaseReportsEvent
{
    /** The generated report in Vector table form. */
    private Vector[] m_reportTableData = null;

    /**
     * The report descriptor - back reference to get
     * the columns and other details for this Report.
     */
    private ReportDescriptor m_reportDescriptor = null;

    /**
     * ReporterClientEvent.
     * Create a Reports Event object.
     *
     */
    public ReporterClientEvent(ServerCmdResult result,
                               ReportDescriptor reportDescriptor,
                               Vector[] reportTableData)
    {
        // This event's type is always CLIENTIFC_GET_REPORT_DATA.
        super(result, CLIENTIFC_GET_REPORT_DATA);
        m_reportDescriptor = reportDescriptor;
        // Both values are stored as given; either may be null.
        m_reportTableData = reportTableData;
    }

    /**
     * getReportTableData
     * Get the Report Data as a sized array of Vectors.
     *
     * @return Vector[] the report data.
     */
    public Vector[] getReportTableData()
    {
        // Returns the stored array itself, so changes made by the receiver show in this event.
        return m_reportTableData;
    }

    /**
     * getReportDescriptor
     * Get the ReportDescriptor.
     *
     * @return ReportDescriptor the descriptor.
     */
    public ReportDescriptor getReportDescriptor()
    {
        return m_reportDescriptor;
    }

} /* end class ReporterClientEvent */
