/*
 * Stops health monitoring for either the live view selection or a fixed selection, and keeps the
 * command's enabled state current. execute collects item IDs, adds the top-level selection and
 * hands the IDs to the health client manager. checkState decides synchronously from local
 * monitoring state. With the two-argument constructor the command listens for monitoring changes,
 * enabling itself when a selected item starts and rechecking when one stops.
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

public class StopMonitoringCommand extends ClientCommand implements MonitoringStateChangeListener
{
	protected SelectionInfo m_selection = null;

	public StopMonitoringCommand( BVCFactory cmdFactory, BVCFrame cmdReceiver )
	{
		super( cmdFactory, cmdReceiver, OPEN_DOCUMENT_COMMAND );
 		HealthClientManager client = HealthClientManager.getInstance();
 		// Only this constructor registers a listener, so a fixed-selection command receives no
 		// monitoring notifications.
 		if( client != null )
 			client.addMonitoringStateChangeListener( this );
	}	
	
	public StopMonitoringCommand( BVCFactory cmdFactory, BVCFrame cmdReceiver, Vector selection )
	{
		super( cmdFactory, cmdReceiver, OPEN_DOCUMENT_COMMAND );
		m_selection = new SelectionInfo( selection );
	}
	
	public void execute( Point atLocation )
	{
		HealthClientManager client = HealthClientManager.getInstance();
		if( client != null )
		{
			SelectionInfo selection;
			if( m_selection == null )
				selection = m_parentFrame.getActiveViewDirector().getExpandedSelection( includeLinksToRouters() );
			else
				selection = m_selection;		
			
			// Cloned before removeRoutingDevices and the additions below change it. Unlike
			// StartMonitoringCommand, no core-node, core-link or device-and-link filter is
			// applied, so every non-routing item of the expanded selection is kept.
			Vector ids = (Vector)selection.getDatabaseSelection().clone();
			
			if( m_selection == null )
			{
				SDCommandToolkit.removeRoutingDevices( ids );
				
				// We also want to include the top level selection object in the ids to stop monitoring
				// That is, if our top level selection is a segment, then monitoring of the segment is stopped as well
				Vector topIDs = m_parentFrame.getActiveViewDirector().getSelection( false ).getDatabaseSelection();
				// Each top-level ID not already present is appended; for example, ids [A, B] with
				// top level [S, A] become [A, B, S].
				for( int i = 0; i < topIDs.size(); i++ )
				{
					if( !ids.contains( topIDs.get( i ) ) )
						ids.add( topIDs.get( i ) );
				}			
			}
			
			// The flag is set to true here and to false by StartMonitoringCommand before each
			// request.
			client.setIgnoreItemMonitoringFailure( true );
			client.disableMonitoring( ids );
		}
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
		// The check runs synchronously and sets isEnabled directly, with no server callback. A
		// client without a health manager (-lite, remote) monitors nothing, and asks no monitored
		// object manager, which in a remote client would start one in its own process.
		isEnabled = HealthClientManager.getInstance() != null							&&
					m_parentFrame.isAtlasOpen() 										&& 
					selection.areItemsSelected()  										&& 
					selection.isSelectionDeviceOrLink( requiresExpandedSelectionList() ) &&
					areAnyItemsMonitored( selection.getDatabaseSelection() );
			   		    
		// isEnabled is assigned first and then passed to setEnabled, so both hold the same result,
		// which is false as soon as any check fails.
		setEnabled( isEnabled );
		return isEnabled;
	}
	
	public boolean includeLinksToRouters()
	{
		return true;
	}
	
	public boolean requiresExpandedSelectionList()
	{
		return true;
	}
	
	private boolean areAnyItemsMonitored( Vector itemIDs )
	{
		boolean areAnyItemsMonitored = false;
		// Stops at the first monitored item; an empty vector yields false.
		for(int i=0; i<itemIDs.size(); i++)
		{
			DRItemID itemID = (DRItemID)itemIDs.get( i );
			if( SDToolkit.getMOM().isMonitoringEnabled( itemID ) )
			{
				areAnyItemsMonitored = true;
				break;
			}
		}
		return areAnyItemsMonitored;
	}
	
	public void monitoringStarted( DRItemID itemID )
	{
		// One selected item starting is enough to allow stopping, so no recheck is needed.
		if( getSelection().getDatabaseSelectionCollection().contains( itemID ) )
		{
			setEnabled( true );
			isEnabled = true;
		}
	}
	
	public void monitoringStopped( DRItemID itemID )
	{		
		// A full recheck is needed because stopping one item may leave others in the selection
		// still monitored; the selection is captured once for the queued command.
		final SelectionInfo selection = getSelection();
		
		if( getSelection().getDatabaseSelectionCollection().contains( itemID ) )
		{
			// The recheck runs only when the notification comes on the event dispatch thread;
			// otherwise the enabled state stays unchanged.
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
}
