/*
 * Opens the health manager's event settings dialog. The dialog gets either a selection set through
 * setSelection or, when none is set, the command's target database items. checkState takes the
 * current selection, runs SDCommandToolkit's two selection tests on it, and passes the results to
 * the three-argument checkState, which sets the enabled state.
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

public class EventSettingsCommand extends ClientCommand 
{
	/**
	 * Supplied by setSelection. While it is null, execute falls back to getTargetDatabaseItems.
	 */
	Vector m_sel;
	
	public void execute(Point p) 
	{
		HealthClientManager hcl = HealthClientManager.getInstance();
		// With no HealthClientManager instance, execute does nothing.
		if (hcl != null)
		{
			if(m_sel==null)
				hcl.displayEventSettingsDialog(getTargetDatabaseItems());
			else
				hcl.displayEventSettingsDialog(m_sel);
		}
	}
	
	public EventSettingsCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super(cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}

	public void checkState(Vector objects, boolean single, boolean devOrLink)
	{
		// disable if empty view, or without a health manager (-lite, remote)
		MapView tv = m_parentFrame.getActiveView();
		// All five conditions must hold: a health manager exists, an active view exists, the view
		// holds no sample maps, and both selection tests are true. The objects argument is not
		// read.
		setEnabled(HealthClientManager.getInstance() != null &&
				   tv != null && 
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
	
	public void setSelection(Vector m_sel) 
	{
		this.m_sel = m_sel;
	}
}
