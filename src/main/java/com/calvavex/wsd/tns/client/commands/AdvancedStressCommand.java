package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Point;
import java.util.Vector;

/**
 * Command that shows the stress dialog
 *
 *
 */
public class AdvancedStressCommand extends ClientCommand {

	/**
	 * Null unless built from a pull-right selection. When it is null, the live screen selection is
	 * read on every call.
	 */
	SelectionInfo m_selection;

	/**
	 * Creates the AdvancedStressCommand whose current selection will be fetched
	 * from the screen when the command is executed.
	 */
	public AdvancedStressCommand(BVCFactory factory, BVCFrame receiver) {
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}

	/**
	 * Creates the AdvancedStressCommand with a predetermined selection.  This
	 * allows for the creation of this command by pullright, where the selection
	 * is frozen for the life of the command.
	 */
	public AdvancedStressCommand(BVCFactory factory, BVCFrame receiver, Vector selection) {
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
		m_selection = new SelectionInfo(selection);
	}

	/**
	 * Opens up the stress dialog, for the selection.
	 */
	public void execute(Point atLocation) {
		// Does nothing when no HealthClientManager instance exists.
		HealthClientManager client = HealthClientManager.getInstance();
		if(client != null) {

			SelectionInfo selection;
			if (m_selection == null)
				{
					selection = getCurrentSelection();
				}
			else
				{
					selection = m_selection;
				}

			// Monitoring failures are set to not ignored before the summary frame opens.
			client.setIgnoreItemMonitoringFailure(false);
			client.openSummaryFrame(selection.getDatabaseSelection(), m_parentFrame);
		}
	}

	/**
	 * Determines if this command should be enabled for the selected items.  If multiple links
	 * and or devices are selected, the command is disabled, if one device or link is selected, the
	 * command is enabled (contingent on a device or link being selected).
	 * @return True if the selection is valid.
	 */
	public boolean checkState() {
		// Enabled only when an atlas is open and exactly one selected item that is not type 5 is a
		// device or link. The monitorability callback may still change the enabled state later.
		SelectionInfo selection;
		boolean bIsSelectionMinSingle;
		boolean bIsSelectionDeviceOrLink;
		if (m_selection == null)
			{
				selection = getCurrentSelection();
			}
		else
			{
				selection = m_selection;
			}
		bIsSelectionMinSingle = selection.areItemsSelected();
		bIsSelectionDeviceOrLink = selection.isSelectionDeviceOrLink(false);

		boolean enable = bIsSelectionMinSingle && bIsSelectionDeviceOrLink;
		if (enable) {
			// vIds keeps only the first counted item. For example, a node, a type 5 item and a
			// link give a count of 2, which disables the command.
			Vector vIds = new Vector();
			int nodeAndLinkCount = 0;
			Vector itemIDs = selection.getDatabaseSelection();
			DRItemID itemID = null;
			for (int i = 0; i < itemIDs.size(); i++) {
				itemID = (DRItemID) itemIDs.get(i);
				// type 5 items are not counted as devices or links
				if (itemID.getType() != 5) {
					if (nodeAndLinkCount == 0) {
						vIds.add(itemID);
					}
					++nodeAndLinkCount;
				}
			}

			// A client without a health manager (-lite, remote) monitors nothing.
			HealthClientManager client = HealthClientManager.getInstance();
			enable = client != null && m_parentFrame.isAtlasOpen() && nodeAndLinkCount == 1;

			if (enable) {
				DRItemID[] ids = (DRItemID[]) vIds.toArray(new DRItemID[vIds.size()]);
				client.canAnyItemsBeMonitored(ids, new HealthClientManager.CanAnyItemsBeMonitoredCallback() {
					public void someItemsCanBeMonitored(boolean monitorable) {
						AdvancedStressCommand.this.setEnabled(monitorable);
					}
				});
			}
		}

		// Runs after the monitorability request is made. The callback may set the state again when
		// it fires, so the returned value can differ from the final enabled state.
		setEnabled(enable);
		return enable;
	}

}
