/*
 * Base class for client reports: a subclass supplies the report ID and the data Vectors, and
 * displayReport hands them to the platform report generator for the helper's parent frame. A
 * helper must be set through setHelperInterface before displayReport, because the default validity
 * check fails without one and the report is then skipped. The generator's result code is only
 * logged at debug level, so displayReport returns normally whatever the outcome.
 */
package com.calvavex.wsd.tnsext.client.reports;

import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorFactory;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class Report 
{
    private static Logger s_logger = Logger.getLogger( Report.class.getName() );
    protected BaseApi_ClientCommandHelperInterface m_helper = null;

    public Report()
    {
    }
    
    public void setHelperInterface( BaseApi_ClientCommandHelperInterface helperInterface )
    {
        m_helper = helperInterface;
    }
    
    /** Indicate if the instance data members are syntactically valid.
     * May be overridden by an extension of this class.
     */
    public boolean dataIsValid()
    {
        boolean ret = true;
        if( m_helper == null )
        {
            ret = false;
        }
        return ret;
    }
    
    /** Generates this report from its handles and report name and
     *  displays it to the user.
     */
    public void displayReport()
    {
        // Debug state is read once and reused for every log call below.
        boolean debug = s_logger.isEnabledFor( Level.DEBUG );
        String msg;
        
        // A subclass overriding dataIsValid should keep the helper check, since m_helper is
        // dereferenced below to find the parent frame.
        if( false == dataIsValid() )
        {
            if( debug )
            {
                msg = "report data is not valid - skipping";
                s_logger.log( Level.DEBUG, msg );
            }
            return;
        }
        
        // Both subclass hooks run only after validation, data first, then the report ID.
        Vector[] vdevices = this.createHandles();
        String reportId = this.getReportName();
        BaseApi_ReportGeneratorInterface reportgen =
                            BaseApi_ReportGeneratorFactory.getReportGenerator(m_helper.getParentFrame());

        int retVal = reportgen.generateReport(reportId,vdevices);
        
        // Codes 1 to 3 are logged as OK, bad report ID and browser launch failure; any other code
        // logs a default message.
        switch (retVal)
        {
            case 1:
                if (debug)
                    s_logger.log( Level.DEBUG, "REPORT_OK");
                break;
            case 2:
                if (debug)
                    s_logger.log( Level.DEBUG, "BAD_REPORT_ID");
                break;
            case 3:
                if (debug)
                    s_logger.log( Level.DEBUG, "LAUNCH_BROWSER_FAILED");
                break;
            default:
                if (debug)
                    s_logger.log( Level.DEBUG, "default?!?");
                break;
        }
        
    }

    /**
     * Data Vectors passed unchanged to generateReport together with the report ID.
     */
    protected abstract Vector[] createHandles();

    /**
     * Report ID passed to generateReport; a generator result of 2 is logged as BAD_REPORT_ID.
     */
    protected abstract String getReportName();

}
