/*
 * Starts health monitoring for either the live view selection or a fixed selection, and keeps the
 * command's enabled state current. execute collects item IDs through getSelecteditemsToMonitor and
 * passes them to the health client manager. checkState filters locally, then asks the manager
 * asynchronously whether anything can be monitored, and the callback sets the enabled state. With
 * the two-argument constructor the command also listens for monitoring changes and rechecks or
 * re-enables itself when an item in its selection changes state.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.core.MonitoringStateChangeListener;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class StartMonitoringCommand extends ClientCommand implements MonitoringStateChangeListener
{
	/**
	 * Null means the live view selection is read on each use; a non-null value fixes the selection
	 * for the command's lifetime.
	 */
	protected SelectionInfo m_selection = null;

	public StartMonitoringCommand( BVCFactory cmdFactory, BVCFrame cmdReceiver )
	{
		super( cmdFactory, cmdReceiver, OPEN_DOCUMENT_COMMAND );
 		HealthClientManager client = HealthClientManager.getInstance();
 		// Only this constructor registers a listener, so a command built from a fixed selection
 		// receives no monitoring notifications.
 		if( client != null )
 			client.addMonitoringStateChangeListener( this );
	}	
	
	public StartMonitoringCommand( BVCFactory cmdFactory, BVCFrame cmdReceiver, Vector selection )
	{
		super( cmdFactory, cmdReceiver, OPEN_DOCUMENT_COMMAND );
		m_selection = new SelectionInfo( selection );
	}
	
	public void execute( Point atLocation )
	{
		HealthClientManager client = HealthClientManager.getInstance();
		if( client != null )
		{
			// The flag is set to false here and to true by StopMonitoringCommand, so each command
			// sets it before its own request.
			client.setIgnoreItemMonitoringFailure( false );
			client.enableMonitoring( getSelecteditemsToMonitor() );
		}
	}
	
	protected Vector getSelecteditemsToMonitor()
	{
		SelectionInfo selection;
		if( m_selection == null )
			selection = m_parentFrame.getActiveViewDirector().getExpandedSelection( includeLinksToRouters() );
		else
			selection = m_selection;		
			
		// The vector is cloned because the filters below change their argument in place.
		Vector itemIDs = (Vector)selection.getDatabaseSelection().clone();

		if( m_selection == null )
		{
			SDCommandToolkit.removeRoutingDevices( itemIDs );
			SDCommandToolkit.restrictToCoreNodes( itemIDs );
			SDCommandToolkit.restrictToCoreLinks( itemIDs );
			
			// We also want to include the top level selection object in the itemIDs to monitor
			// That is, if our top level selection is a segment, then we still want to monitor the segment
			Vector topIDs = m_parentFrame.getActiveViewDirector().getSelection( false ).getDatabaseSelection();
			// Top-level IDs are added after the core filters, so they skip those filters but still
			// pass restrictToDevicesAndLinks. For example, expanded [A, B] filtered to [A], with
			// top level [S, A], gives [A, S], and A is not added twice.
			for( int i = 0; i < topIDs.size(); i++ )
			{
				if( !itemIDs.contains( topIDs.get( i ) ) )
					itemIDs.add( topIDs.get( i ) );
			}			
		}
		
		SDCommandToolkit.restrictToDevicesAndLinks( itemIDs );
		return itemIDs;
	}
	
	private SelectionInfo getSelection()
	{
		SelectionInfo selection;
		if( m_selection == null )
			selection = (m_parentFrame.getActiveViewDirector() == null) ? getCurrentSelection() : m_parentFrame.getActiveViewDirector().getExpandedSelection( includeLinksToRouters() );
		else
			selection = m_selection;
			
		return selection;

	}
	
	public boolean checkState()
	{
		return doCheckState( getSelection() );	
	}
	
	private boolean doCheckState( SelectionInfo selection )
	{
		Vector itemIDs = (Vector)selection.getDatabaseSelection().clone();
		// A client without a health manager (-lite, remote) monitors nothing.
		HealthClientManager client = HealthClientManager.getInstance();
		// The checks short-circuit left to right, so the per-item monitoring query runs only when
		// every earlier check passes.
		boolean bEnabled = client != null															&&
							m_parentFrame.isAtlasOpen() 											&& 
							selection.areItemsSelected()  										&& 
							selection.isSelectionDeviceOrLink( true ) 							&&
							areAnyItemsNotMonitored( itemIDs );
							
		if( !bEnabled )
		{
			setEnabled( false );
			return false;
		}
		
		// The server's answer arrives later through this callback, which sets setEnabled and the
		// isEnabled field to the same value.
		HealthClientManager.CanAnyItemsBeMonitoredCallback callback = new HealthClientManager.CanAnyItemsBeMonitoredCallback()
		{
			public void someItemsCanBeMonitored( final boolean monitorable )
			{
				setEnabled( monitorable );
				isEnabled = monitorable;
			}
		}; 
		
		DRItemID[] ids = (DRItemID[])itemIDs.toArray( new DRItemID[itemIDs.size()] );
		client.canAnyItemsBeMonitored( ids, callback );
		// Returns true while the query is pending; the final enabled state is whatever the
		// callback sets.
		return true;
	}
	
	public boolean includeLinksToRouters()
	{
		return true;
	}
	
	public boolean requiresExpandedSelectionList()
	{
		return true;
	}
	
	private boolean areAnyItemsNotMonitored( Vector itemIDs )
	{
		boolean areAnyItemsNotMonitored = false;
		// Stops at the first unmonitored item; an empty vector yields false.
		for(int i=0; i<itemIDs.size(); i++)
		{
			DRItemID itemID = (DRItemID)itemIDs.get( i );
			if( !SDToolkit.getMOM().isMonitoringEnabled( itemID ) )
			{
				areAnyItemsNotMonitored = true;
				break;
			}
		}
		return areAnyItemsNotMonitored;
	}	
	
	public void monitoringStarted( final DRItemID itemID )
	{
		// The selection is captured once in a final local, so the queued command checks the same
		// selection that was tested here.
		final SelectionInfo selection = getSelection();
		
		if( getSelection().getDatabaseSelectionCollection().contains( itemID ) )
		{
			// The recheck is queued only when the notification arrives on the event dispatch
			// thread; on other threads the enabled state is left as it is.
			if( SwingUtilities.isEventDispatchThread() ) 
			{
				CMCommand cmd = new CMCommand( getClientCmdQ() )
				{
					public void runCommand()
					{
						doCheckState( selection );
					}
				};
				cmd.execute();				
			}
		}		
	}
		
	public void monitoringStopped( DRItemID itemID )
	{
		if( getSelection().getDatabaseSelectionCollection().contains( itemID ) )
		{
			// A stopped item in the selection makes starting possible again, so the command is
			// enabled without asking the server.
			setEnabled( true );
			isEnabled = true;
		}		
	}
}
