/*
 * Selects everything in the active map view. When no view is active, execute does nothing.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

public class SelectAllCommand extends ClientCommand 
{

  public void execute(Point atLocation) 
  {
    MapView view = m_parentFrame.getActiveView();
    // The null check keeps the command harmless while no map is open.
    if (view != null)  view.selectAll(false);
  }
  
  public SelectAllCommand(BVCFactory parentFactory, BVCFrame parentFrame) 
  {
    super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);
  }
}
