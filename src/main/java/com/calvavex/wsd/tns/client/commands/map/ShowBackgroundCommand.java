/*
 * Toggles the background image of the active map. execute flips the toggle only when the
 * background feature is enabled and a map view director exists. When the feature is disabled, it
 * shows a message, but only if the redraw flag is set. checkState requires the feature, a director
 * and the director's approval.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;

import java.awt.Point;

/**
 * <p>This command toggles the display of the background image of the
 * currently active map.
 */
public class ShowBackgroundCommand
	extends PreferenceCommand
{
	public ShowBackgroundCommand(BVCFactory f, BVCFrame receiver)
	{
		super(f, receiver,
			11);
		
		setToggle(true);
		setIsToggleOn(true);
	}
	
	public void execute(Point atLocation)
	{
		if (BackgroundImageCommand.isFeatureEnabled())
		{
			MapViewDirector mvd =
				(MapViewDirector)m_parentFrame.getActiveViewDirector();
	
			if (mvd != null)
			{
				setIsToggleOn(!getIsToggleOn());
				mvd.showBackgroundImage(getIsToggleOn(), m_bRedraw);
			}
		}
		else if (m_bRedraw)
			BackgroundImageCommand.showFeatureDisabledMessage(m_parentFrame);
		// The flag is reset after every execute, so a false flag affects only one call.
		setRedraw(true);
	}

	public boolean checkState()
	{
		MapViewDirector mvd =
			(MapViewDirector)m_parentFrame.getActiveViewDirector();

		enabled = BackgroundImageCommand.isFeatureEnabled() && 
			  mvd != null && mvd.checkCommandState(this);

		setEnabled(enabled);

		return enabled;
	}
}
