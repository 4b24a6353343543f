/*
 * Saves the open atlas from the command queue thread, placing the dialog at the point given to
 * execute or offset from the frame. The save goes ahead only if checkMapChangeStatus approves it.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;
import java.util.Vector;

public class SaveAtlasCommand extends AtlasCommand implements ClientCommandCallbackIf 
{


  protected Point m_atLocation = null;
  
  public void threadCallback() 
  {
    // without a given location, open next to the frame
    if (m_atLocation == null) {
      m_atLocation = theFrame.getLocation();
      // Example: a frame at (50, 40) gives (150, 140).
      m_atLocation.x += 100;
      m_atLocation.y += 100;
    }
    boolean doSave = checkMapChangeStatus();
    // When checkMapChangeStatus returns false, nothing is saved.
    if (doSave) saveAtlas(m_atLocation);
  }
  
  public void execute(Point atLocation) 
  {
    m_atLocation = atLocation;
    callbackInThread(getClientCmdQ(), this);
  }
  
  public SaveAtlasCommand(BVCFactory parentFactory, BVCFrame parentFrame)
  {
    super(parentFactory, parentFrame, 4);
  }
  
  /**
   * Disabled when no view is active or when the active view contains sample maps.
   */
  public void checkState(Vector currentSelection)
  {
    MapView activeView = m_parentFrame.getActiveView();
    if (activeView == null) {
      setEnabled(false);
    } else {
      setEnabled(!activeView.containsSampleMaps());
    }    
  }
}
