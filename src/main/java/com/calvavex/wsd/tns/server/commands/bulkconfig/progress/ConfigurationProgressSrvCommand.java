package com.calvavex.wsd.tns.server.commands.bulkconfig.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerRequestHandler;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTaskProgressSink;
import com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTaskProgressSinkMux;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * ConfigurationProgressSrvCommand
 * <p>
 * Command acting as a mediator for the reporting of progress for all configuration
 * tasks in the system to the client side.
 *
 */
public class ConfigurationProgressSrvCommand    extends ServerCommand
                                                implements ConfigurationTaskProgressSink,
                                                           ConfigurationProgressSinkHandlerInterface,
                                                           AcknowledgeEventInterface
{
    /**
     * Log4j instance used for this class.
     */
    private static Logger   s_logger =
        Logger.getLogger( ConfigurationProgressSrvCommand.class.getName( ) );
     
    
	/**
	 * Defined list of actions to be performed.
	 */
    private static final int REGISTER_SINK       = 0;
    /**
     * runCommand dispatches on these codes. Any other value falls through and does nothing.
     */
    private static final int ACKNOWLEDGE_EVENT   = 1;

    /**
     * Member variables:
     */
    private int                                 m_request;
    /**
     * This stays null until registerSink is called. A notification arriving before then throws
     * inside the try block and is only logged, like any other send failure.
     */
    private ServerRequestHandler                m_sink;
    /**
     * Each notification overwrites this with the mux that sent it, so acknowledgeEvent reports
     * back to whichever mux delivered the latest event.
     */
    private ConfigurationTaskProgressSinkMux    m_mux;
    
    /**
     * Register the client command handler as a sink for async events.
     * 
     * @param   sink    Client (or otherwise) handler for async events.
     */
    public void registerSink( ServerRequestHandler  sink )
    {
        // The request code must be set before execute() so that runCommand takes the register
        // branch. The sink is stored here because the notification methods read it later.
        m_request = REGISTER_SINK;
        m_sink = sink;
        
        execute( );        
    }
    
    /**
     * Perform the actual registering of the sink.
     */
    private void doRegisterSink( )
    {
        // This command itself, not the client handler, is registered under
        // "ConfigurationTaskSink". The client is reached only through m_sink.
        CFComponentFactory      cf =
            CFComponentFactory.getComponentFactory( );
    
        cf.registerSink( this,
                         "ConfigurationTaskSink" );
    }

	/**
	 * Acknowledge an event has been processed in the client.
	 */
    public void acknowledgeEvent( ) 
    {
        // As in registerSink, the code is set first so that runCommand picks the acknowledge
        // branch.
        m_request = ACKNOWLEDGE_EVENT;
        
        execute( );
    }

    
    /**
     * Acknowledge an event.
     */
    private void doAcknowledgeEvent( )
    {
        // Simply notify back to server that the event has been processed.
        m_mux.finishedRequest( );
    }

    /**
     * runCommand()
     * 
     * Main implementation of this command.
     * 
     */
    public void runCommand( )
    {
    	// An int field starts at 0, which is REGISTER_SINK, so a command run before either public
    	// method would take the register branch.
    	switch( m_request )
    	{
    	case REGISTER_SINK:
    	    doRegisterSink( );
    	    break;
    	    
    	case ACKNOWLEDGE_EVENT:
    	    doAcknowledgeEvent( );
    	    break;
    	    
    	default:
    	    break;
    	}
    }
    
    /**
     * Notification for given task started.
     * 
     * @param   mux             Event mux.
     * @param   taskID          Task ID that has started.
     * @param   nodes           Nodes being configured.
     * @param   templateType    Type of template to use.
     * @param   isScheduled     Is this a scheduled tasK?
     */
    public void taskStarted( ConfigurationTaskProgressSinkMux    mux,
                             TSTaskID                            taskID,
                             DRNodeInfo[]                        nodes,
                             ConfigurationTemplateType           templateType,
                             boolean                             isScheduled )
    {
        // The mux is stored before sending so that an acknowledgement for this event goes back to
        // the mux that raised it.
        m_mux = mux;
        
        ConfigurationTaskStartedEvent   event =
            new ConfigurationTaskStartedEvent( taskID,
                                               nodes,
                                               templateType,
                                               isScheduled );
        try
        {
            // A send failure is caught and logged, and the event is dropped. No exception reaches
            // the mux, so the caller is never interrupted by a failing client.
            m_sink.handleServerRequest( event, this );
        }
        catch( Exception    e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR,
                              "Failed to send task started event to client. - ",
                              e );
            }
        }
    }
    
    /**
     * The server is taking a moment to size up the configuration task.
     * 
     * @param   mux     Event mux.
     * @param   taskID  Task ID.
     * @param   nodeID  nodeID.
     */
    public void sizingDevice( ConfigurationTaskProgressSinkMux  mux,
                              TSTaskID                          taskID,
                              DRNodeID                          nodeID )
    {
        m_mux = mux;
        
        ConfigurationDeviceSizingEvent  event =
            new ConfigurationDeviceSizingEvent( taskID,
                                                nodeID );
        
        try
        {
            m_sink.handleServerRequest( event, this );
        }
        catch( Exception    e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR,
                              "Failed to send sizing device event to client. - ",
                              e );
            }
        }
    }
    
    /**
     * Notification for given task making progress on actual devices.
     * 
     * @param   mux                 Event mux that this object is hosted by.
     * @param   taskID              Task ID that has started.
     * @param   nodeID              Node ID.
     * @param   percentageComplete  Percentage of completeness.
     */
    public void deviceProgress( ConfigurationTaskProgressSinkMux    mux,
                                TSTaskID                            taskID,
                                DRNodeID                            nodeID,
                                int                                 percentageComplete )
    {
        m_mux = mux;
        
        ConfigurationDeviceProgressEvent    event =
            new ConfigurationDeviceProgressEvent( taskID,
                                                  nodeID,
                                                  percentageComplete );
        
        try
        {
            m_sink.handleServerRequest( event, this );
        }
        catch( Exception    e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR,
                              "Failed to send device progress event to client. - ",
                              e );
            }
        }
    }
    
    /**
     * Notify task completed for given device.
     * 
     * @param   mux                 Event mux that this object is hosted by.
     * @param   taskID              Task ID that has started.
     * @param   nodeID              Node ID.
     * @param   success             true if success; otherwise, false.
     */
    public void completedDevice( ConfigurationTaskProgressSinkMux   mux,
                                 TSTaskID                           taskID,
                                 DRNodeID                           nodeID,
                                 boolean                            success )
    {
        m_mux = mux;
        
        ServerCmdResult cmdResult;
        
        // The completed event carries the device outcome only in this code: 0 for success, 1 for
        // failure.
        if( success )
        {
            cmdResult = new ServerCmdResult( ServerCmdResult.SUCCESS );
        }
        else
        {
            cmdResult = new ServerCmdResult( ServerCmdResult.FAIL );
        }
    
        ConfigurationDeviceCompletedEvent   event =
            new ConfigurationDeviceCompletedEvent( cmdResult,
                                                   taskID,
                                                   nodeID );
        try
        {
            m_sink.handleServerRequest( event, this );
        }
        catch( Exception    e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR,
                              "Failed to send device completed event to client. - ",
                              e );
            }
        }
    }
    
    /**
     * Notification for given task completed
     * 
     * @param   mux             Event mux.
     * @param   taskID          Task ID that has started.
     */
    public void taskCompleted( ConfigurationTaskProgressSinkMux mux,
                               TSTaskID                         taskID )
    {
        m_mux = mux;
        
        ConfigurationTaskCompletedEvent event =
            new ConfigurationTaskCompletedEvent( taskID );
        
        try
        {
            m_sink.handleServerRequest( event, this );
        }
        catch( Exception    e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR,
                              "Failed to send task completed event to client. - ",
                              e );
            }
        }
    }
    
    /**
     * Notification that the report is available for task.
     * 
     * @param   mux             Event mux.
     * @param   taskID          Task ID that has started.
     * @param   report          Generated report.
     */
    public void reportAvailable( ConfigurationTaskProgressSinkMux   mux,
                                 TSTaskID                           taskID,
                                 GeneratedReport                    report )
    {
        m_mux = mux;
        
        ConfigurationTaskReportEvent    event =
            new ConfigurationTaskReportEvent( taskID,
                                              report );
        
        try
        {
            m_sink.handleServerRequest( event, this );
        }
        catch( Exception    e )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR,
                              "Failed to send report event to client. - ",
                              e );
            }
        }
    }

    /**
     * Equals comparison check.  Checks client handler
     * being equal.
     * 
     * @param   obj     Object to check equality for.
     * 
     * @return true if equal; otherwise, false.
     */
    public boolean equals( Object obj )
    {
        // instanceof is false for null, so equals(null) returns false without touching m_sink.
        if( ! (obj instanceof ConfigurationProgressSrvCommand))
        {
            /*
             * Not equal if the object is not of the same type.
             */
            return( false );
        }
        
        ConfigurationProgressSrvCommand     cpSrvCmd =
            (ConfigurationProgressSrvCommand) obj;
        
        // Two commands are equal when they forward to equal client handlers. The request code and
        // mux play no part.
        return( m_sink.equals( cpSrvCmd.m_sink ) );
    }
}
