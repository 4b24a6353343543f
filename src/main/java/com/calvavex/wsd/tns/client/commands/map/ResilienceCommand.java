/*
 * Toggles the link resilience symbols in the active map view. The toggle starts on, and each
 * execute flips it and passes the new state to the view director.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;

import java.awt.Point;

public class ResilienceCommand extends PreferenceCommand
{
	public ResilienceCommand(
		BVCFactory f, BVCFrame receiver)
	{
		super(f, receiver,
			4);
		setToggle(true);
		setIsToggleOn(true);
	}
	
	public void execute(Point atLocation)
	{
		// The flip comes first so the director gets the new state. The current redraw flag goes
		// with it, and the flag is then set back to true.
		setIsToggleOn(!getIsToggleOn());
		
		MapViewDirector director =
			(MapViewDirector)
				m_parentFrame.getActiveViewDirector();

		director.showLinkResilienceSymbols(
			getIsToggleOn(), m_bRedraw);

		setRedraw(true);
	}
}
