package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;

import java.awt.Point;
import java.util.Vector;

/**
 * Moves the active map view down into the selected submap.
 * This command is a specialization of the ClientCommand class.  See
 * the ClientCommand class for descriptions of the main methods' functions.
 *
 */
public class DownCommand extends ClientCommand {
	
	public DownCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}
	
	
	/**
	 * Relies on checkState having allowed exactly one discovered submap to be selected.
	 */
	public void execute(Point atLocation) {
		((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView().down(false);
	}
	
	public boolean checkState() {
		if (m_parentFrame.getActiveViewDirector() == null || !m_parentFrame.getActiveViewDirector().checkCommandState(this)) {
			setEnabled(false);
			return false;
		}
		
		Vector v = getCurrentSelection().getSelection();
		int numberOfSelectedItems = v.size();
		// Enabled only for exactly one selected item, and only if that item is a GSubMap whose
		// discovered flag is set.
		boolean enable = (numberOfSelectedItems == 1);
		if (enable) {
			GNetObject g = (GNetObject) v.get(0);
			enable = (g instanceof GSubMap) && ((GSubMap) g).getDiscovered();
		}
		setEnabled(enable);
		return enable;
	}
	
	
	/**
	 * Returns the state of this command's pull-right menu entry.
	 * @return state of pulldown <ul>
	 * <li> PULL_RIGHT_PARTICIPATE_NO (1) = not in the menu </li>
	 * <li> PULL_RIGHT_PARTICIPATE_ENABLED (2) = an enabled item (on one Submap) </li>
	 * <li> PULL_RIGHT_PARTICIPATE_DISABLED (3) = a disabled item (on multiple Submaps) </li>
	 * </ul>
	 */
	public int participateInPullRight(Vector sel, boolean b) {
		int iRetval = PULL_RIGHT_PARTICIPATE_NO;
		int numberOfSelectedItems = sel.size();
		
		// A command refused by the view director stays out of the menu whatever the selection.
		if (!m_parentFrame.getActiveViewDirector().checkCommandState(this)) return iRetval;

		boolean isSubmapSelected = false;
		boolean isNonSubmapSelected = false;
		boolean isSubmapDiscovered = true;

		if (sel != null) {
			for (int i = 0; i < sel.size(); i++) {
				GNetObject gno = (GNetObject)sel.elementAt(i);
			if (gno instanceof GSubMap) { 
				isSubmapSelected = true;
				isSubmapDiscovered = isSubmapDiscovered && ((GSubMap)gno).getDiscovered(); 
			} else isNonSubmapSelected = true;
		}
		}

		// Any selected item that is not a GSubMap keeps the entry out of the menu, as does an
		// undiscovered submap; two submaps give PULL_RIGHT_PARTICIPATE_DISABLED (3).
		if (isSubmapSelected && !isNonSubmapSelected && isSubmapDiscovered && numberOfSelectedItems == 1)
			iRetval = PULL_RIGHT_PARTICIPATE_ENABLED;
		else if (isSubmapSelected && !isNonSubmapSelected && isSubmapDiscovered && numberOfSelectedItems > 1) 
			iRetval = PULL_RIGHT_PARTICIPATE_DISABLED;
		else 
			iRetval = PULL_RIGHT_PARTICIPATE_NO;
		return iRetval;
	}
}
