package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;

import java.awt.Point;
import java.util.Vector;

/**
* Project	: TNS
* Description: Command to show alerts dialogs.
*
*/

public class AlertsAttachCommand 
		extends ClientCommand 
{
public AlertsAttachCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
	}

/**
 * Always uses the current selection, and does nothing when no HealthClientManager instance exists.
 */
public void execute(Point atPosition)
	{
	HealthClientManager healthMan = HealthClientManager.getInstance();
	if ( healthMan != null )
		healthMan.openAlertAttachFromID(getTargetDatabaseItems(), m_parentFrame);
	}
	
/**
 * A lone follow link counts 0 and disables the command. The null check on topoView comes before
 * containsSampleMaps, so a missing view disables rather than throws.
 */
public void checkState(Vector selectedList, boolean bMinSingle, boolean bDeviceOrLink)
	//Enable only when exactly one object other than clouds and follow links is selected.
	{
		MapView topoView = m_parentFrame.getActiveView();

		// Do not count clouds or follow links.
		int numDevices = 0;
		for (int i = 0; i < selectedList.size(); i++)
		{
			GNetObject current = (GNetObject)selectedList.elementAt(i);
			
			if ((current instanceof GBTCloud) || (current instanceof GBTFollowLink))
			{
				continue;
			}
			
			numDevices++;
		}

		// Disable if sample maps are selected.
		setEnabled(
			(topoView != null) && 
			(numDevices == 1) &&
			(!topoView.containsSampleMaps()) &&
			bMinSingle && 
			bDeviceOrLink);
	}

public boolean checkState()
	//  Determine if this command should be enabled or disabled.
	{
		Vector selectedList = getCurrSelectionList();
		checkState(selectedList, SDCommandToolkit.isSelectionMinSingle(selectedList), 
						SDCommandToolkit.isSelectionDeviceOrLink(selectedList));
		return true;
	}

}
