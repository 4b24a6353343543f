package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;

import java.awt.Point;
import java.util.Vector;

/**
 * Provide a command to display the monitored state of the selected devices or links
 */
public class MonitoredStateCommand extends ClientCommand
{
	
	/**
	 * Constructor
	 * @param factory Factory which created this command
	 * @param receiver Main window which will receive this command
	 */
	public MonitoredStateCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}
	
	/**
	 * Handle the ShowMonitoredState command
	 * @param handle Point on the map where the mouse was pressed
	 */
	public void execute(Point handle)
	{
		// When there is no HealthClientManager instance the command does nothing.
		HealthClientManager client = HealthClientManager.getInstance();
		
		// The dialog receives a clone of the selection vector, so later selection changes do not
		// alter the list it was given.
		if (client != null)
		{
		    // Show the Monitored State dialog
		    client.displayMonitoredStateDialog((Vector)getCurrentSelection().getDatabaseSelection().clone());
		}
	}
	
	/**
	 * Check the state to see if the command should be enabled or
	 * disabled
	 *
	 * @return True if enabled, False if disabled
	 */
	public boolean checkState()
	{
	    SelectionInfo selection = getCurrentSelection();

		// bEnabled is true if
		//		- There is a health manager (none in -lite or remote) &&
		//		- Atlas is open &&
		//		- Items are selected && 
		//		- The selection is devices or links &&
		//		- There is at least one database item selected.
		boolean bEnabled =	HealthClientManager.getInstance() != null &&
							m_parentFrame.isAtlasOpen() && 
							selection.areItemsSelected() &&
							selection.isSelectionDeviceOrLink(false) &&
							selection.getDatabaseSelection().size() > 0;
							
		// checkState both updates the command's enabled state and returns it.
		setEnabled(bEnabled);
		return( bEnabled );
	}

}
