package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 * ConfigurationTaskReportEvent
 * 
 * Event representing that the report was created.
 */
public class ConfigurationTaskReportEvent extends ServerEvent
{
    /**
     * Task ID.
     */
    private TSTaskID        m_taskID;
    
    /**
     * Generated report.
     */
    private GeneratedReport m_report;
    
    /**
     * Constructor.
     *
     * @param   taskID      Task ID.
     * @param   report      Generated report.
     */
    public ConfigurationTaskReportEvent( TSTaskID        taskID,
                                         GeneratedReport report )
    {
        // This event has no failure form, so its result code is always 0.
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        
        m_taskID = taskID;
        // The report reference is stored, not copied, so any later change to the report object is
        // visible through getReport.
        m_report = report;
    }
    
    /**
     * Get task ID.
     * 
     * @return Task ID.
     */
    public TSTaskID getTaskID( )
    {
        return( m_taskID );
    }
    
    /**
     * Get the generated report.
     * 
     * @return  Generated report.
     */
    public GeneratedReport getReport( )
    {
        return m_report;
    }
}
