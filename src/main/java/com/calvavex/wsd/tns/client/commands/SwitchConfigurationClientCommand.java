/*
 * Lets the user edit a switch configuration for selected nodes and then run it now or schedule it
 * on the server. execute hands threadCallback to the client command queue; threadCallback builds a
 * node selection, shows the editor dialog and stores its template, filename, selection and
 * schedule in fields. An immediate run goes through the package coordinator, which calls runTask
 * to start the configuration from those fields. A later run is scheduled on the server directly.
 * Both server requests name this command as the event handler.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_CoordinationClientInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.SwitchConfigurationEditorDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.util.gui.dialogs.ScheduleSelection;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SwitchConfigurationClientCommand extends ClientCommand
 implements ServerEventHandler, BaseApi_CoordinationClientInterface, ClientCommandCallbackIf
{
	protected static Logger s_logger = Logger.getLogger(SwitchConfigurationClientCommand.class.getName());
	/**
	 * First holds the nodes picked from the current selection, then the selection returned by the
	 * dialog; runTask reads the latter.
	 */
	NodePortSelection m_selection;
	ConfigurationTemplate m_template = null;
	ScheduleSelection m_schedule;
	String m_filename = null;

	public SwitchConfigurationClientCommand(BVCFactory cmdFactory, BVCFrame cmdReceiver)
	{
		super(cmdFactory, cmdReceiver, OPEN_DOCUMENT_COMMAND);
		m_schedule = null;
	}

	public void execute(Point atLocation)
	{
		// threadCallback must run off the event dispatch thread, since it calls
		// SwingUtilities.invokeAndWait, which cannot be called from that thread.
		callbackInThread( getClientCmdQ(), this );
	}
	
	public boolean checkState()
	{
		// Enabled when nothing is selected, or when at least one selected item has type 1; for
		// example, a selection with no type 1 item disables the command.
		boolean retVal = true;
		
		if( getCurrentSelection().areItemsSelected() )
		{
			retVal = false;
			
			//now check to see if any of the selected items is a node
			Vector items = getCurrentSelection().getDatabaseSelection();
			Iterator it = items.iterator();
			while( it.hasNext() )
			{
				DRItemID itemID = (DRItemID)it.next();
				if( itemID != null && itemID.getType() == 1 )
				{
					retVal = true;
					break;
				}
			}
		}
		
		setEnabled( retVal );
		return retVal;
	}
	
	public boolean requiresExpandedSelectionList()
	{
		return true;
	}
	
	private NodePortSelection createSelection()
	{
		Vector selection = getCurrentSelection().getDatabaseSelection();
				
		NodePortSelection npSelection = new NodePortSelection();
		
		Iterator it = selection.iterator();
		
		while( it.hasNext() )
		{
			DRItemID itemId = (DRItemID)it.next();
			// Only non-null items of type 1 are kept and cast to DRNodeID; all other items are
			// dropped.
			if( itemId != null && itemId.getType() == 1 )
				npSelection.addNode( (DRNodeID)itemId );
		}
		
		return npSelection;
	}
	
	public void threadCallback()
	{
		// create a selection out of the selection
		m_selection = createSelection();
				
		// bring up the editor dialog
		final SwitchConfigurationEditorDialog editorDlg = new SwitchConfigurationEditorDialog(m_parentFrame, m_selection);
		// The dialog is initialised on this thread, and only show moves to the event dispatch
		// thread; invokeAndWait holds this thread until show returns.
		editorDlg.initDialog();
		try
		{
			SwingUtilities.invokeAndWait( new Runnable()
			{
				public void run()
				{
					editorDlg.show();
				}
			});
		}
		catch (InterruptedException e)
		{
			// Failures while showing the dialog are only logged, and the method goes on to read
			// the dialog's cancelled state.
			if( s_logger.isEnabledFor( Level.ERROR ) )
			{
				s_logger.log( Level.ERROR, "A problem occured waiting for the ConfigEditor Dialog.", e );
			}
		}
		catch (InvocationTargetException e)
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
			{
				s_logger.log( Level.ERROR, "A problem occured launching the ConfigEditor Dialog.", e );
			}
		}

		// if the dialog was cancelled, don't screw with it
		if(!editorDlg.isCancelled())
		{
			// otherwise, retrieve the data from it and get ready to schedule the task
			m_template = editorDlg.getConfiguration();
			// These fields outlive this call: runTask later reads m_selection, m_template and
			// m_filename, so they must be set before the coordinator starts the task.
			m_filename = editorDlg.getConfigFilename();
			m_selection = editorDlg.getSelection();
			m_schedule = editorDlg.getSchedule();
			// if now, start the task
			if(m_schedule.isNow())
			{
				BaseApi_PackageCoordinationInterface packageCoordination = null;

				// Get the coordinator of the package coordination to allow to enter a new command/task
				// The coordinator is locally accessible through the packageCoordinationFactory
				packageCoordination = BaseApi_PackageCoordinationFactory.getPackageCoordinator(m_parentFrame);

				// Get the help information through the resourceHandler
				ResourceHandler resource = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");
				// The operation name, task title and help locations shown for the running task are
				// read from the Commands resource bundle.
				String opName = resource.getString("IDS_BCSWITCH_OperationName");
				String taskTitle = resource.getString("IDS_BC_TITLE_TaskInProgress");
				String helpSection = resource.getString("IDS_BCSWITCH_HLP_Section");
				String helpTopic = resource.getString("IDS_BCSWITCH_HLP_Topic");
				String absHelpFilename = resource.getString("IDS_BC_HLP_HelpFile");
				String absTopicFilename = resource.getString("IDS_BC_HLP_TopicFile");

				HelpUtility helpUtil = new HelpUtility(absHelpFilename, absTopicFilename);
				// The coordinator receives this command as its client, so the configuration
				// actually starts in this class's runTask, not here.
				packageCoordination.runTask(this, opName, taskTitle, helpUtil, helpSection, helpTopic);
			}
			// otherwise, just schedule the task
			else
			{
				try
				{
					ServerSession server = m_parentFrame.getServer();
					ConfigurationInterface ci = (ConfigurationInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
					// A scheduled run passes the dialog's date to the server and bypasses the
					// package coordinator, so runTask is not used for it.
					ci.scheduleConfiguration(m_schedule.getDate(), m_selection.getSelection(), m_template, ConfigurationTemplateType.SWITCH, m_filename, this);
				}
				catch(ServerException e)
				{
					// Only a message is logged, without the exception, and nothing is scheduled.
					if( s_logger.isEnabledFor( Level.ERROR ) )
						s_logger.log( Level.ERROR, "Could not obtain a configuration server command" );
				}
			}
		}
		//else it was cancelled, do nothing
	}
	
	/**
	 * implements the interface BaseApi_CoordinationClientInterface
	 *
	 * The scheduled task starts running with this callback
	 */
	public void runTask()
	{
		try
		{
			ServerSession server = m_parentFrame.getServer();
			ConfigurationInterface ci = (ConfigurationInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
			// Needs the fields stored by threadCallback, so it must run only after a dialog that
			// was not cancelled.
			ci.startConfiguration(m_selection.getSelection(), m_template, ConfigurationTemplateType.SWITCH, m_filename, this);
		}
		catch(ServerException e)
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Could not obtain a configuration server command" );
		}
	}

	/**
	 * implements the interface BaseApi_CoordinationClientInterface
	 */
	public void taskCancelled()
	{
		// do nothing
	}
	
	/**
	 * Events from the configuration requests, for which this command is the handler, are ignored.
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException
	{
		//do nothing
	}
}
