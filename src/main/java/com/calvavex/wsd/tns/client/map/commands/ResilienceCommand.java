/*
 * Toggles the link resilience symbols in the active map view. Each execute flips the toggle, which
 * starts on, and passes the new state to the view.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

public class ResilienceCommand extends PreferenceCommand 
{
  public void execute(Point atLocation)
  {
    MapView view = m_parentFrame.getActiveView();
    setIsToggleOn(!getIsToggleOn());
    view.showLinkResilienceSymbols(getIsToggleOn(), m_bRedraw);
    // Only this call's m_bRedraw reaches the view; setRedraw(true) runs afterwards, so it can
    // affect later toggles only.
    setRedraw(true);
  }
  
  public ResilienceCommand(BVCFactory parentFactory, BVCFrame parentFrame) 
  {
    super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);
    setToggle(true); 
    setIsToggleOn(true);
  }
}
