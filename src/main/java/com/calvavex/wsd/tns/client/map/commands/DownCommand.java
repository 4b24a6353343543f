/*
 * Moves the map view one level down into a selected submap. execute asks the frame for its active
 * view and calls down on it. participateInPullRight decides whether the command appears in the
 * pull-right menu for a given selection. checkState enables the command from the active view
 * director's selection list.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;

import java.awt.Point;
import java.util.Vector;

public class DownCommand extends Command
{
	/**
	 * The frame that supplies the active view and the selection list. The factory passed to the
	 * constructor is not kept.
	 */
	private BVCFrame cmdReceiver;

	//** Command
	public void execute (Point atLocation)
	{
		MapView view;

		view = cmdReceiver.getActiveView ();

		// With no active view there is nothing to descend into, so the call is skipped.
		if (view != null)
			view.down (false);
	}
	
	public DownCommand (BVCFactory factory, BVCFrame cmdReceiver)
	{
		super (4);
		this.cmdReceiver = cmdReceiver;
	}
	//**-----------------------------------------------------------------------
	//**	public int participateInPullRight (Vector selectedObjects, boolean canEnableState)
	public int participateInPullRight (Vector selectedObjects, boolean canEnableState)
	{
		int containsUnknown, containsSubmap, containsOthers, numObjs, result = PULL_RIGHT_PARTICIPATE_NO;

		containsSubmap = containsOthers = containsUnknown = 0;
		numObjs = selectedObjects != null ? selectedObjects.size () : 0;

		if (selectedObjects != null)
		{
			// Each element is cast to GNetObject, so the selection must hold only GNetObject
			// instances.
			for (int i=0; i<selectedObjects.size(); ++i)
			{
				if (((GNetObject) selectedObjects.elementAt (i)) instanceof GSubMap)
					containsSubmap = 1;
				else 
					containsOthers = 1;
			}
		}
		
		// A selection of submaps only gives ENABLED for exactly one and DISABLED for several. Any
		// non-submap, or an empty or null list, gives NO. For example, two submaps give DISABLED,
		// while one submap plus one device gives NO.
		if ((containsSubmap != 0) && (containsOthers == 0) && (numObjs == 1))
			result = PULL_RIGHT_PARTICIPATE_ENABLED;	//	PRESENT;
		else if ((containsSubmap != 0) && (containsOthers == 0) && (numObjs > 1))
			result = PULL_RIGHT_PARTICIPATE_DISABLED;	//	DISABLED;
		else
			result = PULL_RIGHT_PARTICIPATE_NO;	//	ABSENT;
	
		return result;
	}
	
	//**-----------------------------------------------------------------------
	//**	public boolean checkState ()
	public boolean checkState ()
	{
		// Unlike participateInPullRight, the scan ignores non-submap items. The size test below
		// still demands exactly one selected object, so the rule comes out the same.
		Vector selectedObjects = cmdReceiver.getActiveViewDirector ().getSelectionList ();
		int numObjs, containsUnknown, containsSubmap, containsOthers;

		numObjs = selectedObjects != null ? selectedObjects.size () : 0;
		containsUnknown = containsSubmap = containsOthers = 0;
		
		if (selectedObjects != null)
		{
			for (int i=0; i<selectedObjects.size(); ++i)
			{
				if (((GNetObject)selectedObjects.elementAt(i)) instanceof GSubMap)
					containsSubmap = 1;
			}
		}
			
		if ((numObjs == 1) && (containsSubmap != 0))
			setEnabled (true);
		else
			setEnabled (false);
		// Always returns true. The outcome is reported only through setEnabled.
		return true;
	}

	//**-----------------------------------------------------------------------
}
