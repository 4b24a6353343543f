package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;

import java.awt.Point;
import java.util.Vector;

/**
 * Follow the selected follow link to the other node.
 */
public class FollowLinkCommand extends ClientCommand {

   public FollowLinkCommand(BVCFactory factory, BVCFrame receiver) {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
   }

   public void execute(Point atLocation) {
		((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView().followLink();
   }

   /*
    * Enable if a single follow link is selected.
    */
	public boolean checkState() {

		// The view director's checkCommandState is not consulted here, unlike the other map
		// commands.
		Vector v = getCurrentSelection().getSelection();
		int numberOfSelectedItems = v.size();
		boolean isFollowLinkSelected = false;

		if (numberOfSelectedItems == 1)
		{
			// Enabled only for exactly one selected item that is a GBTFollowLink.
			isFollowLinkSelected = v.get(0) instanceof GBTFollowLink;
		}

		setEnabled(isFollowLinkSelected);
		return isFollowLinkSelected;
	}

   /*
    * Returns the state of this command's pull-right menu entry.
    * @return state of pulldown<ul>
    * <li> PULL_RIGHT_PARTICIPATE_NO (1) = not in the menu (no follow link, or other items selected) </li>
    * <li> PULL_RIGHT_PARTICIPATE_ENABLED (2) = an enabled item (on one follow link) </li>
    * <li> PULL_RIGHT_PARTICIPATE_DISABLED (3) = a disabled item (on multiple follow links) </li>
    * </ul>
    */
   public int participateInPullRight(Vector sel, boolean b) {

    boolean isFollowLinkSelected = false;
    boolean isNodeSelected = false;
    int iRetval = PULL_RIGHT_PARTICIPATE_NO;
    int numberOfSelectedItems = sel.size();

    if (sel != null) 
    {
	    for (int i = 0; i < numberOfSelectedItems; i++)
	    {
			GNetObject gno = (GNetObject)sel.elementAt(i);
			// Any selected item that is not a GBTFollowLink makes the result PULL_RIGHT_PARTICIPATE_NO.
			if (gno instanceof GBTFollowLink) { isFollowLinkSelected = true; } else isNodeSelected = true;
	    }
    }

    if (isFollowLinkSelected && !isNodeSelected && numberOfSelectedItems == 1)
			 iRetval = PULL_RIGHT_PARTICIPATE_ENABLED;
		else if (isFollowLinkSelected && !isNodeSelected && numberOfSelectedItems > 1) 
			iRetval = PULL_RIGHT_PARTICIPATE_DISABLED;
		else 
			iRetval = PULL_RIGHT_PARTICIPATE_NO;
	return iRetval;

   }
}
