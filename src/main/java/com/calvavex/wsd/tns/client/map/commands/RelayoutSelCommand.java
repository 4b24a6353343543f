/*
 * Re-lays out the active map view around the first of the command's target database items, and
 * does nothing when there is no active view or the target list is null or empty.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;
import java.util.Vector;

public class RelayoutSelCommand extends ClientCommand {

	public RelayoutSelCommand(BVCFactory factory,BVCFrame parentFrame) {
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
	}
	
	public void execute(Point mousePos) {
		// no multi-selection relayout yet, just use the first
		MapView tv = m_parentFrame.getActiveView();
		Vector sl = getTargetDatabaseItems();

		// Only element 0 is used; for example, with three target items the view is re-laid out
		// around the first item alone.
		if (tv != null && sl != null && sl.size() > 0)
			tv.relayoutAroundItem(sl.elementAt(0));
	}

}
