package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.tools.reporter.DiscoveryReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportListener;
import com.calvavex.wsd.tns.server.tools.reporter.GenerationData;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportListenerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.TemporaryReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnTools;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Provides access to the functionality of the ReportGenerator object
 * through queued server command requests.
 */
public class ReporterSrvCommand
extends    ServerCommand
implements ServerCmdInterface, ReportGeneratorIfc
{
    /** the log4j logger instance for this class. */
    private static Logger s_logger =
        Logger.getLogger(ReporterSrvCommand.class.getName());

    /** The list of requests to be processed by this command. */
    private FifoList m_requests = new FifoList();

    /** The report generator object. */
    private ReportGenerator m_generator;

    /** The column tools instance. */
    private ColumnTools m_columns = new ColumnTools();

    /**
     * Adds a listener for report descriptor events.
     *
     * @param listener  The listener to add.
     */
    public void addListener(ReportListenerIfc listener)
    {
        m_requests.push(new ListenerRequest(ListenerRequest.ADD, listener));

        // Each public request method pushes exactly one request and then calls execute().
        // runCommand pops one entry per run, so the push must come first and the two calls must
        // stay paired.
        execute();
    }

    /**
     * Removes the specified listener from this instance.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(ReportListenerIfc listener)
    {
        m_requests.push(new ListenerRequest(ListenerRequest.REMOVE, listener));

        execute();
    }

    /**
     * Adds a listener for generated report events.
     *
     * @param listener  The listener to add.
     */
    public void addGenerateListener(GeneratedReportListener listener)
    {
        // This reuses add code 1 from the descriptor-listener path. handleListenerRequest treats a
        // request with no descriptor listener as carrying a generated-report listener.
        m_requests.push(new ListenerRequest(ListenerRequest.ADD, listener));

        execute();
    }

    /**
     * Removes the specified listener from this instance.
     *
     * @param listener The listener to remove.
     */
    public void removeGenerateListener(GeneratedReportListener listener)
    {
        // Code 2 means remove. handleListenerRequest treats any code other than 1 as a remove.
        m_requests.push(new ListenerRequest(ListenerRequest.REMOVE, listener));

        execute();
    }

    /**
     * Adds the passed ReportDescriptor to the list of reports.
     *
     * @param rd  Descriptor to add.
     */
    public void addReport(ReportDescriptor rd)
    {
        m_requests.push(new ReportsRequest(ReportsRequest.ADD, rd));

        execute();
    }

    /**
     * Deletes the specified ReportDescriptor.
     *
     * @param rd  The descriptor to delete.
     */
    public void deleteReport(ReportDescriptor rd)
    {
        m_requests.push(new ReportsRequest(ReportsRequest.DELETE, rd));

        execute();
    }

    /**
     * deletes the specified generated report.
     *
     * @param gr  The generated report to delete.
     */
    public void deleteGeneratedReport(GeneratedReport gr)
    {
        m_requests.push(new GeneratedReportsRequest(GeneratedReportsRequest.DELETE, gr));

        // Generated-report codes must match the switch in handleGeneratedRequest: 0 get all, 1
        // delete, 2 HTML, 3 text, 4 CSV.
        execute();
    }

    /**
     * Deletes the specified discovery report.
     *
     * @param filename The discovery report to delete.
     */
    public void deleteDiscoveryReport(String filename)
    {
        m_requests.push(new DiscoveryReportsRequest(DiscoveryReportsRequest.DELETE, filename));

        execute();
    }

    /**
     * Modifies the specified ReportDescriptor.
     *
     * @param rd  The report descriptor to modify.
     */
    public void modifyReport(ReportDescriptor rd)
    {
        m_requests.push(new ReportsRequest(ReportsRequest.MODIFY, rd));

        execute();
    }

    /**
     * Gets the report descriptors for the available reports.
     *
     * This method will asynchronously return the report decriptors for
     * the available reports to the handler's reportsRetrieved method.
     *
     * @param handler  This will have the available reports returned
     *                 to it.
     */
    public void getReports(ReportHandlerIfc handler)
    {
        // The handler-only constructor stores an empty id. The GET branch reads that as a request
        // for every report.
        m_requests.push(new ReportsRequest(ReportsRequest.GET, handler));

        execute();
    }

    public void getReport(String id, ReportHandlerIfc handler)
    {
        // A non-empty id asks for that one report through reportRetrieved. An empty id here would
        // return the full list through reportsRetrieved instead.
        m_requests.push(new ReportsRequest(ReportsRequest.GET, id, handler));

        execute();
    }

    /**
     * This method will gather up the generated reports and return them to
     * the passed handler.
     *
     * @param handler The handler to receive the generated reports.
     */
    public void getGeneratedReports(GeneratedReportHandlerIfc handler)
    {
        m_requests.push(new GeneratedReportsRequest(GeneratedReportsRequest.GET, handler));

        execute();
    }

    /**
     * This method will gather up the discovery reports and return them to
     * the passed handler.
     *
     * @param handler The discovery report handler.
     */
    public void getDiscoveryReports(DiscoveryReportHandlerIfc handler)
    {
        m_requests.push(new DiscoveryReportsRequest(DiscoveryReportsRequest.GET, handler));

        execute();
    }

    /**
     * Gets the available columns.
     *
     * @param handler The handler to receive the columns.
     */
    public void getAvailableColumns(ReportHandlerIfc handler)
    {
        m_requests.push(new ReportsRequest(ReportsRequest.COLUMNS, handler));

        // Columns are answered while the command runs, not on a separate thread as GET and
        // GENERATE are.
        execute();
    }

    /**
     * Checks to see if the report represented by the parameter exists.
     */
    public boolean doesReportExist(String name)
    {
        // This calls the generator directly on the caller's thread, bypassing the request queue.
        // It therefore creates the generator itself if no queued request has run yet.
        if (m_generator == null)
        {
            m_generator = new ReportGenerator();
        }

        return m_generator.doesReportExist(name);
    }

    /**
     * Provides access to the enabled status of a report.
     *
     * @param reportId The report id in question.
     */
    public boolean isReportEnabled(String reportId)
    {
        // This runs on the caller's thread, outside runCommand. It therefore creates the generator
        // itself if no queued request has run yet.
        if (m_generator == null)
        {
            m_generator = new ReportGenerator();
        }

        return m_generator.isReportEnabled(reportId);
    }

    /**
     * Sets the enabled status of a report.
     *
     * @param reportId The report's id.
     * @param enable Whether to enable the report.
     */
    public void setReportEnabled(String reportId, boolean enable)
    {
        // Same lazy creation as isReportEnabled. The change is applied at once rather than queued.
        if (m_generator == null)
        {
            m_generator = new ReportGenerator();
        }

        m_generator.setReportEnabled(reportId, enable);
    }

	/**
	 * Delegates to other generateReport, passing a null date.
	 */
    public void generateReport(String reportId, Vector[] data,
                               int reqFields, boolean preserve,
	                           ReportHandlerIfc   handler)
    {
        // A null time makes the generated filename use the system default time format.
        generateReport(reportId, data, reqFields, preserve, null, handler);
    }
    
    /**
     * Queues the generation of the report with the given id.
     *
     * @param reportId   The id of the report to generate.
     * @param data       The matrices of data to apply to the report.
     * @param reqFields  The number of fields required for report generation.
     * @param preserve   If true, attempt to preserve an alias that has already
     *                   been chosen.
	 * @param time		 Time value to append to generated report filename.
	 *					 If this parameter is null, system default time format
	 *					 is used.
     * @param handler    A handler to retrieve the generated report.
     */
    public void generateReport(String reportId, Vector[] data,
                               int reqFields, boolean preserve, Date time,
	                           ReportHandlerIfc   handler)
    {
        // The guard avoids building the message string when DEBUG is off.
        if (s_logger.isEnabledFor(Level.DEBUG))
        {
            s_logger.log(Level.DEBUG,
                         "generateReport(" + reportId +
						 ") called for time " + time);
        }

        // Only the report id is stored. The descriptor is looked up when the generation thread
        // runs, after earlier queued ADD or MODIFY requests have been applied.
        ReportsRequest rr = new ReportsRequest(ReportsRequest.GENERATE,
                                               reportId, data, reqFields,
                                               preserve, time, handler);

        m_requests.push(rr);
        
        execute();
    }

    /**
     * Asynchronously delivers the plain text report to the client.
     */
    public void getTextReport(GeneratedReport        gr,
                              GeneratedReportHandlerIfc handler)
    {
        m_requests.push(new GeneratedReportsRequest(GeneratedReportsRequest.TEXT, gr, handler));

        execute();
    }

    /**
     * Asynchronously delivers the comma separated values report to the
     * client.
     */
    public void getCSVReport(GeneratedReport        gr,
                             GeneratedReportHandlerIfc handler)
    {
        m_requests.push(new GeneratedReportsRequest(GeneratedReportsRequest.CSV, gr, handler));

        execute();
    }

    /**
     * Asynchronously delivers the HTML report to the client.
     */
    public void getHTMLReport(GeneratedReport        gr,
                              GeneratedReportHandlerIfc handler)
    {
        m_requests.push(new GeneratedReportsRequest(GeneratedReportsRequest.HTML, gr, handler));

        execute();
    }

    /** Prepares the generator instance and dispatches the next queued request. */
    public void runCommand()
    {
        // Created on first use. isReportEnabled or setReportEnabled may already have created it.
        if (m_generator == null)
        {
            m_generator = new ReportGenerator();
        }

        // Remove the first entry.
        Object o = m_requests.pop();

        // An exception from one request is logged and that request is dropped; it never leaves
        // runCommand. Failures inside the threads started for GET and GENERATE are not caught
        // here.
        try
        {
            // Queue entries of any other type are popped and ignored.
            if (o instanceof ReportsRequest)
            {
                handleReportsRequest((ReportsRequest)o);
            }
            else if (o instanceof ListenerRequest)
            {
                handleListenerRequest((ListenerRequest)o);
            }
            else if (o instanceof GeneratedReportsRequest)
            {
                handleGeneratedRequest((GeneratedReportsRequest)o);
            }
            else if (o instanceof DiscoveryReportsRequest)
            {
                handleDiscoveryRequest((DiscoveryReportsRequest)o);
            }
        }
        catch(Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,
                             "Exception dispatching response to client");
                s_logger.log(Level.ERROR, "Request == " + o);
                s_logger.log(Level.ERROR, "Exception", e);
            }
        }
    }

    /**
     * handles the generated report requests for this commmand.
     *
     * @param request The request to process.
     */
    private void handleGeneratedRequest(GeneratedReportsRequest request)
    {
        // Any code other than 0 to 4 does nothing and sends no reply.
        switch(request.getOperation())
        {
            case GeneratedReportsRequest.HTML:
                // The HTML report is wrapped in a TemporaryReportURL before delivery. Text and CSV
                // are delivered as strings.
                request.getHandler().
                    htmlGenerated(request.getReport(),
                                  new TemporaryReportURL(
                                      m_generator.
                                          getHTMLReport(request.getReport())));
                break;
            case GeneratedReportsRequest.TEXT:
                request.getHandler().
                    textGenerated(request.getReport(),
                                  m_generator.
                                      getTextReport(request.getReport()).
                                          toString());
                break;
            case GeneratedReportsRequest.CSV:
                request.getHandler().
                    csvGenerated(request.getReport(),
                                 m_generator.
                                     getCSVReport(request.getReport()).
                                         toString());
                break;
            case GeneratedReportsRequest.DELETE:
                // Delete uses no handler, so the caller gets no reply.
                m_generator.deleteGeneratedReport(request.getReport());
                break;
            case GeneratedReportsRequest.GET:
                request.getHandler().generatedReportsRetrieved(m_generator.
                                              getGeneratedReports());
                break;
        }
    }

    /**
     * This method will handle all ReportsRequest requests..
     *
     * @param request  The request to service.
     */
    private void handleReportsRequest(ReportsRequest request)
    {
        // ADD, DELETE, MODIFY and COLUMNS finish before runCommand returns. GET and GENERATE run
        // on their own threads, so their replies may arrive after later queued requests have run.
        switch(request.getOperation())
        {
            case ReportsRequest.ADD:
                m_generator.addReport(request.getReportDescriptor());
                break;
            case ReportsRequest.DELETE:
                m_generator.deleteReport(request.getReportDescriptor());
                break;
            case ReportsRequest.MODIFY:
                m_generator.modifyReport(request.getReportDescriptor());
                break;

            case ReportsRequest.GET:
                // The anonymous Runnable captures request, so the parameter must not be reassigned
                // in this method.
                new Thread(new Runnable()
                {
                    public void run()
                    {
						// getReports stores an empty id, which selects the full list. Any other id
						// selects one report.
						if (request.getId().length() > 0)
						{
							request.
								getHandler().reportRetrieved(
									m_generator.getReport(request.getId()),
									request.getId());
						}
						else
						{
							request.
								getHandler().reportsRetrieved(
									m_generator.getReports());
						}
                    }
                }).start();
                break;
            case ReportsRequest.GENERATE:
                Thread t = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // The descriptor is looked up by id at generation time, so earlier queued
                        // ADD or MODIFY requests are already applied.
                        ReportDescriptor rd = 
							m_generator.getReport(request.getId());
                        // A request without table data (held as one null table, with the map
                        // selection used, if any, after it), as a remote client sends (it has
                        // neither the discovery log nor the database), gets it here from the
                        // report's own client on that selection, in the server, or else takes
                        // the selection as its table.
                        Vector[] data = request.getData();
                        if (data.length > 0 && data.length <= 2 && data[0] == null && rd != null)
                        {
                            Vector selection = (data.length == 2) ? data[1] : null;
                            data = (rd.getClientIfc() == null) ? new Vector[] { selection }
                                : rd.getClientIfc().getTableData(rd.getId(), rd.getTables(), selection);
                        }
                        
						GenerationData gd = 
							m_generator.generateReport(rd,
                                                       data,
                                                       request.getReqFields(),
                                                       request.shouldPreserve(),
													   request.getTime());

                        // A null handler still generates the report; the result is simply not
                        // delivered.
                        if (request.getHandler() != null)
                        {
                            // Text and CSV parts may be absent. They are passed on as null rather
                            // than converted.
                            request.getHandler().
                                reportGenerated(gd.m_gr,
								    gd.getURL(),
                                    (gd.m_text == null) ? null :
									    gd.m_text.toString(),
                                    (gd.m_csv == null) ? null :
									    gd.m_csv.toString());
                        }
                    }
                });

                t.start();
                break;
            case ReportsRequest.COLUMNS:
                // This is answered from m_columns without consulting the generator.
                request.getHandler().columnsRetrieved(m_columns.getColumns());
                break;
        }
    }

    /**
     * Handle the listener requests from the client.
     *
     * @param request The request.
     */
    private void handleListenerRequest(ListenerRequest request)
    {
        // 1 = add, anything else = remove
        if (request.getOperation() == ListenerRequest.ADD)
        {
            // A request without a descriptor listener is taken to carry a generated-report
            // listener.
            if (request.getRDListener() == null)
            {
                m_generator.addGeneratedReportListener(request.getGRListener());
            }
            else
            {
                m_generator.addReportListener(request.getRDListener());
            }
        }
        else
        {
            if (request.getRDListener() == null)
            {
                m_generator.removeGeneratedReportListener(
                    request.getGRListener());
            }
            else
            {
                m_generator.removeReportListener(request.getRDListener());
            }
        }

    }

    /**
     * Handles the discovery reports request.
     *
     * @param request the request to handle.
     */
    private void handleDiscoveryRequest(DiscoveryReportsRequest request)
    {
        // 0 lists and 1 deletes; any other code is ignored.
        if (request.getOperation() == DiscoveryReportsRequest.GET)
        {
            request.getHandler().
                discoveryReportsRetrieved(m_generator.getDiscoveryReports());
        }
        else if (request.getOperation() == DiscoveryReportsRequest.DELETE)
        {
            // Deletion sends no reply to the caller.
            m_generator.deleteDiscoveryReport(request.getFileName());
        }
    }
}
