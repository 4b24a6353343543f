/*
 * Opens the health manager's monitored-state dialog, either for a selection handed in through
 * setSelection or else for the command's target database items. Enabling is decided from the
 * current selection list: the command is enabled only when there is an active view, that view
 * holds no sample maps, and the toolkit's isSelectionMinSingle and isSelectionDeviceOrLink tests
 * both pass.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;
import java.util.Vector;

public class MonitoredStateCommand extends ClientCommand {
	
	/**
	 * Selection supplied by setSelection; when null, execute falls back to getTargetDatabaseItems.
	 * No method here clears it, so a supplied selection is reused on every later execute.
	 */
	Vector m_sel;

	public MonitoredStateCommand(BVCFactory factory, BVCFrame parentFrame) {
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
	}

	public void execute(Point mousePos) {
		HealthClientManager	hcm = HealthClientManager.getInstance();
		// When no HealthClientManager instance is available, execute shows nothing.
		if (hcm != null)
			// First check for the case of having the selection already available to us
			if (m_sel == null)
				hcm.displayMonitoredStateDialog(getTargetDatabaseItems());
			else
				hcm.displayMonitoredStateDialog(m_sel);
	}

	public void checkState(Vector currSel, boolean isSelectionMinSingle, boolean isSelectionDeviceOrLink) {
		MapView tv = m_parentFrame.getActiveView();
		setEnabled(tv != null && !tv.containsSampleMaps() && isSelectionMinSingle && isSelectionDeviceOrLink);
	}

	/**
	 * Runs both selection tests on the current selection list and passes their results to the
	 * three-argument checkState; returns true whatever the enabled state becomes.
	 */
	public boolean checkState() {
		Vector currSel = getCurrSelectionList();
		checkState(	currSel,
				SDCommandToolkit.isSelectionMinSingle(currSel),
				SDCommandToolkit.isSelectionDeviceOrLink(currSel));
		return true;
	}
	
	/**
	 * Supplies the command with a selection to use instead of the current
	 * selection list.
	 * @param sel
	 */
	public void setSelection(Vector sel) {
		m_sel = sel;
	}
}
