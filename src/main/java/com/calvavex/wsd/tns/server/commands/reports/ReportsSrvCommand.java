package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.middleware.events.MisconfigurationsHandler;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.tools.reporter.MisconfigurationsReporter;
import com.calvavex.wsd.tns.server.tools.reporter.RPGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.RPReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.RPReporterInterface;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.generators.GeneratorDescriptor;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class allows to access the various reporting
 * functions (e.g., for generating reports.)
 *
 */
public class ReportsSrvCommand
extends    ServerCommand
implements ReportsInterface
{
    /** the log4j logger instance for this class. */
    private static Logger s_logger =
        Logger.getLogger(ReportsSrvCommand.class.getName());

    /** Callback object for the server event. */
    ServerEventHandler m_cbObj;
    
    /** The report queue. */
    protected static final CMCommandQueue m_reportsQueue =
        new CMCommandQueue("BT - Reports Queue");

    /** Event type: 0 = launch, 1 = descriptors, 2 = reporter table data. */
    protected int m_etype;

    /** current device selection. */
    protected Vector m_sel;

    /** use the selection? */
    protected boolean m_useSel;

    /** The type of report to generate. */
    protected String m_type;

    /** The map name. */
    protected String m_mapName;
	
	/** The current reporter client. */
	private ReporterClientIfc m_reporterClient = null;
	
	/** The report descriptor for the current request. */
	private ReportDescriptor m_reportDescriptor = null;
	
	/** The selection from the client map. */
	private List m_mapSelection = null;

    /**
     * Sets the queue for this command.
     */
    public ReportsSrvCommand()
    {
        // Every instance uses the same static queue, so all report commands are submitted to that
        // one queue.
        m_queue = m_reportsQueue;
    }

    /**
     * Implementation of abstract runCommand:
     * execute the report action and pass server event to client callback obj.
     */
    public void runCommand()
    {
        // Generate report
        if (m_etype == 0)
        {
	        // The reporter is fetched by class name. A null result is the failure handled below.
	        CFComponentFactory   cf = CFComponentFactory.getComponentFactory();
	        RPReporterInterface   ri = (RPReporterInterface)
	            cf.getComponent("com.calvavex.wsd.tns.server.tools.reporter.RPReporter", false);
            RPReportDescriptor repDesc = null;
            ReportsEvent event = null;

            // Some error
            if (ri == null)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                                 "Failed to get reporter interface.");
                }
                
                // This returns without sending any event, so the client callback is never notified
                // in this case.
                return;
            }

            // Generate report documents
            repDesc = ri.generateReport(m_sel, m_useSel, m_type, m_mapName);

            // Create response server event
            ServerCmdResult res;
            // Result code 1 when no descriptor came back or its error text is non-empty; 0
            // otherwise.
            if (repDesc == null || repDesc.getError().length() > 0)
            {
                res = new ServerCmdResult(ServerCmdResult.FAIL);
            }
            else
            {
                res = new ServerCmdResult(ServerCmdResult.SUCCESS);
            }

            if (repDesc == null)
            {
                // With no descriptor the event is still sent, with null filenames and error.
                event = new ReportsEvent(res, null, null, null);
            }
            else
            {
                event = new ReportsEvent(res, repDesc.getHtmlFilename(),
                                              repDesc.getTextFilename(),
                                              repDesc.getError());
            }

            // Return report to client
            try
            {
                // Delivery failures are only logged; nothing is retried.
                m_cbObj.handleServerEvent(event);
            }
            catch (Exception e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                "ReportsSrvCommand.runCommand - LAUNCH - " +
                        "(Remote Exception): Failed to send server event to client. - ", e);
                }
            }
        }

        // Get report descriptors (e.g., list of report templates)
        else if (m_etype == 1)
        {
            ReportsEvent event = null;
            ResourceHandler rb = ResourceHandler.
                getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.Reporter");
            // "reports" holds whitespace-separated keys, and each key is looked up again for a
            // generator class name. For example, a value of "a b" yields the keys a and b, each
            // resolved through rb.getString.
            String reports = rb.getString("reports");

            // Tokenize the names of reports
            StringTokenizer st = new StringTokenizer(reports);
            Vector reportNames = new Vector();
            while ( st.hasMoreTokens() ) {
                reportNames.addElement(st.nextToken());
            }

            // Get report generator desc for each report and build list
            Vector descs = new Vector();
            for (int i=0; i<reportNames.size(); i++) {
                String classname = (String) reportNames.elementAt(i);
                // The key is replaced by its resource value, so the descriptor records the class
                // name, not the key.
                classname = rb.getString(classname);

                // Create instance of generator (must have default constr.)
                Class genClass = null;
                RPGenerator gen = null;
                try
                {
                    // The class needs a public no-argument constructor and must implement
                    // RPGenerator. A failed cast is caught below as well.
                    genClass = Class.forName(classname);
                    gen = (RPGenerator) genClass.newInstance();
                } 
                catch(Exception e)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR,
                                     "Failed to load class for report generator - ",
                                     e);
                    }

                    // A load failure skips only this key. The remaining keys are still processed.
                    continue;
                }

                GeneratorDescriptor desc =
                    new GeneratorDescriptor(gen.getDlgTitle(),
                                            gen.getDlgDesc(),
                                            classname);
                descs.addElement(desc);
            }

            // Always reported as success, even when a generator failed to load.
            event = new ReportsEvent(new ServerCmdResult(ServerCmdResult.SUCCESS), descs);
            try 
            {
                m_cbObj.handleServerEvent(event);
            }
            catch (Exception e)
            {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                                 "ReportsSrvCommand.runCommand - DESC - "+
                                 "(Remote Exception): Failed to send server" +
                                 " event to client. - ", e);
                }
            }
        }
		else if (m_etype == 2)
		{
			// Starts as success and is replaced with code 1 and a message if fetching the table
			// data throws.
			ServerCmdResult cmdResult = 
				new ServerCmdResult(ServerCmdResult.SUCCESS);
			
			Vector[] reportTableData = null;
			try 
			{
				reportTableData = m_reporterClient.getTableData(
					m_reportDescriptor.getId(),
					m_reportDescriptor.getTables(),
					m_mapSelection
				);
			}
			catch (Exception e)
			{
				String failureMessage = "ReportsSrvCommand - " +
					"Exception occurred during ReporterClientIfc.getTableData";
				cmdResult = 
					new ServerCmdResult(ServerCmdResult.FAIL, failureMessage);
                if (s_logger.isEnabledFor(Level.ERROR))
				{
                    s_logger.log(Level.ERROR, failureMessage, e);
                }
			}

			// Sent even on failure, in which case the table data is null.
			ReporterClientEvent event = new ReporterClientEvent(
				cmdResult,m_reportDescriptor,reportTableData);
			
			try
			{
				m_cbObj.handleServerEvent(event);
			}
            catch (Exception e)
			{
                if (s_logger.isEnabledFor(Level.ERROR)) 
				{
                    s_logger.log(
						Level.ERROR,
                        "ReportsSrvCommand.runCommand - DESC - "+
                        "(Remote Exception): Failed to send server" +
                        " event to client. - ", e
					);
                }
            }
		}
    }

    /**
     * Do the generate report operation.
     *
     * @param  sel current device selection.
     * @param  useSel use the selection?
     * @param  type A string representing the format of the generated report.
     */
    public ServerCmdResult generateReport(Vector sel, boolean useSel,
                                      String type, ServerEventHandler cbObj,
                                      String mapName)
        throws ServerException
    {
        // runCommand reads these fields, so all of them must be set before execute(). m_etype
        // selects the branch.
        m_sel   = sel;
        m_useSel   = useSel;
        m_type  = type;
        m_mapName = mapName;
        m_etype = 0;
        m_cbObj = cbObj;

        execute();

        // Returns before the report exists. The real outcome arrives at cbObj as a ReportsEvent,
        // or not at all if the reporter lookup fails.
        return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
    }

    /**
     * Get a list of report descriptors. This list contains a description
     * of the reports that are available through the generateReport method.
     */
    public ServerCmdResult getDescriptors(ServerEventHandler cbObj)
        throws ServerException
    {
        // The list is built from the resource bundle when the command runs, not here.
        m_etype = 1;
        m_cbObj = cbObj;

        execute();

        return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
    }
	
	/**
     * Requests the table data for the given report from the reporter client
     * and returns it to the callback object.
     */
    public ServerCmdResult getReporterTableData(
		ServerEventHandler cbObj, ReporterClientIfc reporterClient,
		ReportDescriptor reportDescriptor, List mapSelection) 
		throws ServerException
    {
        m_reporterClient    = reporterClient;
		m_reportDescriptor  = reportDescriptor;
        m_mapSelection		= mapSelection;
		m_cbObj             = cbObj;
        // Type 2 selects the reporter table data branch of runCommand.
        m_etype             = 2;
        execute();
        // Acknowledgement only. The data arrives later at cbObj as a ReporterClientEvent.
        return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
    }

    /**
     * Runs on the caller's thread: the counts are those of the last report already filled.
     */
    public int[] updateMisconfigurations()
    {
        MisconfigurationsReporter mr = new MisconfigurationsReporter();
        MisconfigurationsHandler.updateMisconfigurations(mr.getNumberOfMisconfigurations());
        return new int[] { mr.getNumberOfMisconfigurations(), mr.getNumberOfOptimisations() };
    }
}
