/*
 * Closes the current atlas through the inherited closeAtlas and records whether the user
 * cancelled, for callers to check through closeCancelled afterwards.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

import java.awt.Point;

/**
* Project     : TNS
* Description : Closes the current atlas.
*
*/

public class CloseAtlasCommand
		extends AtlasCommand
{
protected boolean m_closeCancelled = false;

public CloseAtlasCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, 4);
	}

public void execute(Point atPosition)
	{
		m_closeCancelled = false;
		if ( atPosition == null )
			{
			// With no position given, the anchor is the frame's location moved 100 pixels right
			// and down, e.g. a frame at (50, 20) gives (150, 120).
			atPosition = theFrame.getLocation();
			atPosition.x += 100;
			atPosition.y += 100;
			}
		if ( !closeAtlas(atPosition) )
			m_closeCancelled = true;
	}

public void executeExit(Point atPosition)
	{
		// Ask that the eval dialog not be displayed.
		m_bSkipEvalDlg = true;
		execute(atPosition);
	}
	
public boolean closeCancelled()
	{
		return m_closeCancelled;
	}
}
