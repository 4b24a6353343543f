/*
 * Opens the health manager's event browser for the command's target database items. The
 * no-argument checkState gathers the current selection and SDCommandToolkit's two tests on it,
 * then hands them to the three-argument checkState, which sets the enabled state.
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

public class EventsDeviceCommand extends ClientCommand 
{
	public void execute(Point p) 
	{
		HealthClientManager hcl = HealthClientManager.getInstance();
		// With no manager instance nothing opens, and the command stays enabled, because
		// checkState does not test for a manager.
		if (hcl != null)
			hcl.openEventBrowser(getTargetDatabaseItems());
	}
	
	public EventsDeviceCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super(cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}

	/**
	 * objects is not read. Only the two precomputed flags and the active view decide the result.
	 */
	public void checkState(Vector objects, boolean single, boolean devOrLink)
	{
		// disable if empty view
		MapView tv = m_parentFrame.getActiveView();
		// Requires an active view without sample maps and both selection tests true. For example,
		// an empty view disables the command whatever is selected.
		setEnabled(tv != null && 
				   !tv.containsSampleMaps() && 
				   single && 
				   devOrLink);
	}

	public boolean checkState()
	{
		Vector v = getCurrSelectionList();
		checkState(v, 
				   SDCommandToolkit.isSelectionMinSingle(v), 
				   SDCommandToolkit.isSelectionDeviceOrLink(v));
		return true;
	}
}
