package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.view.ViewItem;

import java.awt.Point;
import java.util.Vector;

/**
* Project     : TNS
* Description : Command to show advanced dialog.
*
*/

public class AdvancedStressCommand 
		extends ClientCommand 
{
/**
 * A selection given through setSelection overrides the view's current selection. Null means the
 * current selection is used.
 */
Vector m_sel;

public AdvancedStressCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
	}

public void execute(Point atPosition)
	{
	HealthClientManager healthMan = HealthClientManager.getInstance();
	// When no HealthClientManager instance exists, this does nothing.
	if ( healthMan != null )
		{
		if ( m_sel == null )	
			healthMan.openAdvancedDialog(getTargetDatabaseItems(), m_parentFrame);
		else
			healthMan.openAdvancedDialog(m_sel, m_parentFrame);
		}
	}

/**
 * Clouds and follow links are not counted. For example, a device plus a cloud counts 1 and can be
 * enabled, while two devices count 2 and are disabled.
 */
public void checkState(Vector selectedList, boolean bMinSingle, boolean bDeviceOrLink)
	//  Enable only when exactly one object other than clouds and follow links is selected.
	{
		MapView topoView = m_parentFrame.getActiveView();

		// Do not count clouds or follow links.
		int numDevices = 0;
		for (int i = 0; i < selectedList.size(); i++)
		{
			ViewItem current = (ViewItem)selectedList.elementAt(i);
			
			if ((current instanceof GBTCloud) || (current instanceof GBTFollowLink))
			{
				continue;
			}
			
			numDevices++;
		}

		// Disable if sample maps are selected; a variant without a map view (3NA) shows none. A
		// client without a health manager (-lite, remote) monitors nothing.
		setEnabled(
			HealthClientManager.getInstance() != null &&
			(numDevices == 1) &&
			(topoView == null || !topoView.containsSampleMaps()) &&
			bMinSingle && 
			bDeviceOrLink);
	}

/**
 * Both flags are computed from the same list by SDCommandToolkit.
 */
public boolean checkState()
	//  Determine if this command should be enabled or disabled.
	{
		Vector selectedList = getCurrSelectionList();
		checkState(selectedList, SDCommandToolkit.isSelectionMinSingle(selectedList), 
						SDCommandToolkit.isSelectionDeviceOrLink(selectedList));
		return true;
	}

   public void setSelection(Vector sel)
	{
	  m_sel = sel;
	}
}
