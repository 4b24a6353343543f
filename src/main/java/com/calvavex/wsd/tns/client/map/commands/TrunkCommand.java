package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

/**
 * this command toggles the display of the link trunk symbols
 * in the active view.
 *
 *
 */
public class TrunkCommand extends PreferenceCommand {

    public TrunkCommand(BVCFactory fac, BVCFrame fr) {
			super(fac, fr, OPEN_DOCUMENT_COMMAND);
			setToggle(true);
			// Trunk symbols start shown.
			setIsToggleOn(true);
	}
	/**
	 * toggles the state and passes it on to the active view
	 * @param p starting point
	 */
	public void execute(Point p){
	  MapView view = m_parentFrame.getActiveView();

	  // Flip first so the view receives the new state.
	  setIsToggleOn(!getIsToggleOn());
      //now we have toggled the state, call showLinkTrunkSymbols to redraw as necessary

      view.showLinkTrunkSymbols(getIsToggleOn(), m_bRedraw);

      // Set after the call, so this call uses the previous m_bRedraw; every later execute redraws.
      setRedraw(true);
	}
}
