package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Point;
import java.util.Vector;

/**Command for opening the Attach Alerts Dialog class.
 */
public class AlertsAttachCommand extends ClientCommand {
	
	/**If constructed with a vector of DRItemID's then this is the selection set. If using default constructor then this value is NULL. */
	SelectionInfo m_selection = null;
	
	/**--------------------------------------------------------------------------
	 * Description: Constructor
	 */
	public AlertsAttachCommand(BVCFactory factory, BVCFrame receiver) {
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}
	
	/**--------------------------------------------------------------------------
	 * Description: Constructor
	 */
	public AlertsAttachCommand(BVCFactory factory, BVCFrame receiver, Vector selection) {
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
		m_selection = new SelectionInfo(selection);
	}
	
	/** This command works on the expanded selection list.
	 */
	public boolean requiresExpandedSelectionList() {
		// This value is also passed to isSelectionDeviceOrLink in checkState, so the device/link
		// test runs on the expanded list.
		return true;
	}
	
	
	/**--------------------------------------------------------------------------
	 * Description: What to do on execute
	 */
	public void execute(Point atLocation) {
		final HealthClientManager client = HealthClientManager.getInstance();

		// only do something if the client is created
		if (client != null) {
			SelectionInfo selection;
			if ( m_selection==null )
				selection = getCurrentSelection();
			else selection = m_selection;
			// Cloned so that removing routing devices and adding top-level items do not alter the
			// selection's own vector.
			final Vector itemIDs = (Vector)selection.getDatabaseSelection().clone();

			// Remove routing devices, then add back the top-level selection
			if (m_selection == null){
				SDCommandToolkit.removeRoutingDevices(itemIDs);
				Vector topIDs = m_parentFrame.getActiveViewDirector().getSelection(false).getDatabaseSelection();
				for (int i=0;i<topIDs.size();++i) {
					if(! itemIDs.contains(topIDs.get(i))) 
						itemIDs.add(topIDs.get(i));
				}
			}

			// Only the items the server reports as monitorable reach the attach dialog, and the
			// dialog opens from within the callback.
			client.getItemsThatCanBeMonitored((DRItemID[]) itemIDs.toArray(new DRItemID[0]), 
							  new HealthClientManager.ItemsThatCanBeMonitoredCallback() {
				public void itemsThatCanBeMonitored(Vector monitorableIds) {
					client.setIgnoreItemMonitoringFailure(false);
					client.openAlertAttachFromID(monitorableIds, m_parentFrame);
				}
			});
		}
	}
	
	/**--------------------------------------------------------------------------
	 * Description:	Reviews if the selection consists of devices or links that
	 *		can be monitored, and if the command should be enabled
	 */
	public boolean checkState() {
		// Returns true whenever the quick checks pass. The actual enabled state is then set by the
		// monitorability callback.
		SelectionInfo selection;
		if ( m_selection==null )
			selection = getCurrentSelection();
		else selection = m_selection;
		
		final Vector itemIDs = selection.getDatabaseSelection();		
		
		// Requires a health manager (none in -lite or remote), an open atlas, a non-empty
		// selection, and a selection made up only of devices or links.
		HealthClientManager client = HealthClientManager.getInstance();
		boolean bEnabled = client != null &&
		m_parentFrame.isAtlasOpen() &&
		selection.areItemsSelected() &&
		selection.isSelectionDeviceOrLink(requiresExpandedSelectionList());
		
		if (!bEnabled) {
			//quick bailout if the selection does not consist only of links or devices
			setEnabled(bEnabled);
			return bEnabled;
		}
		
		DRItemID[] ids = (DRItemID[]) itemIDs.toArray(new DRItemID[itemIDs.size()]);
		client.canAnyItemsBeMonitored(ids, new HealthClientManager.CanAnyItemsBeMonitoredCallback() {
			public void someItemsCanBeMonitored(boolean monitorable) {
				AlertsAttachCommand.this.setEnabled(monitorable);
			}
		});
		
		return true;
	}
	
}
