/*
 * Opens the health manager's event browser for the command's target database items, with the same
 * code as the device variant. checkState passes the current selection and SDCommandToolkit's two
 * tests to the three-argument checkState, which sets the enabled state.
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

public class EventsLinkCommand extends ClientCommand 
{

	public void execute(Point p) 
	{
		HealthClientManager hcl = HealthClientManager.getInstance();
		// The open is skipped when no manager exists. The enabled state does not depend on the
		// manager.
		if (hcl != null)
			hcl.openEventBrowser(getTargetDatabaseItems());
	}

	public EventsLinkCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super(cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}

	/**
	 * objects is ignored. The decision rests on the active view and the two flags computed by the
	 * no-argument checkState.
	 */
	public void checkState(Vector objects, boolean single, boolean devOrLink)
	{
		// disable if empty view
		MapView tv = m_parentFrame.getActiveView();
		// Enabled only if an active view exists, it holds no sample maps, and both selection tests
		// passed.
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
