/*
 * Enables and runs the follow-link action for a map selection: checkState turns the command on
 * only when exactly one object is selected and it is a GBTFollowLink, participateInPullRight uses
 * a similar test to decide how the command appears in a pull-right menu, and execute hands the
 * work to the frame's active view, doing nothing when no view is active.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;

import java.awt.Point;
import java.util.Vector;

/*
	class FollowLinkCommand

	This command is used to follow a link within an atlas. It passes the command to
    the active view.
*/
public class FollowLinkCommand extends ClientCommand
{
    public void execute(Point location)
    {
		MapView activeView = m_parentFrame.getActiveView();
		if (activeView != null)
		{
			activeView.followLink();
		}
    }

    public FollowLinkCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
		super(cmdFact, parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    public int participateInPullRight(Vector		selectedObjectsInPane,
						       		  boolean		fromMenu)
    {
		boolean	bHeadMenu = false;
		boolean	bMenuItem = false;
		int		nStatus = PULL_RIGHT_PARTICIPATE_NO;
		// nSelCount counts every selected object, while the loop below records whether any
		// GBTFollowLink and any other object are present.
		int		nSelCount = (selectedObjectsInPane != null) ? selectedObjectsInPane.size() : 0;

		if (selectedObjectsInPane != null)
		{
			for (int i = 0; i < selectedObjectsInPane.size(); i++)
			{
				// Every element is cast to GNetObject, so a list holding another type throws
				// ClassCastException.
				GNetObject	obj = (GNetObject)selectedObjectsInPane.elementAt(i);
				if (obj instanceof GBTFollowLink)
				{
					bHeadMenu = true;
				}
				else
				{
					bMenuItem = true;
				}
			}
		}
		// Example: one GBTFollowLink gives ENABLED, two GBTFollowLink objects give DISABLED, and a
		// null or empty list, or any other object type in the list, gives NO.
		if ( bHeadMenu && bMenuItem == false && nSelCount == 1 )
		{
			nStatus = PULL_RIGHT_PARTICIPATE_ENABLED;
		}
		else if (bHeadMenu && bMenuItem == false && nSelCount > 1)
		{
			nStatus = PULL_RIGHT_PARTICIPATE_DISABLED;
		}
		else
		{
			nStatus = PULL_RIGHT_PARTICIPATE_NO;
		}

		return nStatus;
    }

    public void checkState (Vector		objects)
    {
		int		numSelected = (objects != null) ? objects.size () : 0;
		boolean	hasModule = false;

		if (objects != null)
		{
			for (int i = 0; i < objects.size (); i++)
			{
                GNetObject	obj = (GNetObject)objects.elementAt (i);
				if (obj instanceof GBTFollowLink)
				{
					hasModule = true;
				}
			}
		}
		// The count must be exactly one, so the only enabling case is a list whose single element
		// is a GBTFollowLink.
		if (numSelected == 1 && hasModule)
		{
		    setEnabled (true);
		}
		else
		{
		    setEnabled (false);
		}
    }
}
