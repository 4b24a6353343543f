/*
 * Re-lays out the current map of the frame's active view through a SwingWorker subclass. execute
 * reads the status message from the command's bundle, signals the start of an operation and
 * creates a RelayoutWorker for the active view. The worker's construct step calls
 * beginRelayoutCurrMap and returns null, and its finished step calls endRelayoutCurrMap and then
 * signals the end of the operation begun in execute.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Point;
import java.util.ResourceBundle;

public class RelayoutCommand extends ClientCommand
{
	
  /**
   * Loaded once, in the constructor, and read on each execute for the status message.
   */
  protected ResourceBundle m_cmdResources;
  
  public RelayoutCommand(BVCFactory factory,BVCFrame parentFrame) {
    super(factory,parentFrame, OPEN_DOCUMENT_COMMAND);
    
    m_cmdResources = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/RelayoutCmd");
  }
	
  public void execute(Point mousePos)
  {
    MapView currView = m_parentFrame.getActiveView();
      
    String wsMessage = Command.getResourceString(this, m_cmdResources, 
                                                 "IDS_LABEL_RELAYOUT_CURRMAP_STATUSMSG", true);
		m_parentFrame.signalOpStart(wsMessage);
      
    // the relayout itself is done by a SwingWorker
    new RelayoutWorker(currView, m_parentFrame);
  }
    
  /**
   * Static, so it holds only the view and frame it is given, not the command.
   */
  private static class RelayoutWorker extends SwingWorker{
    private MapView m_tv = null;
    private BVCFrame m_frame = null;
    
     public RelayoutWorker(MapView tv, BVCFrame frame) {
       m_tv = tv;
       m_frame = frame;
     }
    
     public Object construct() {
      m_tv.beginRelayoutCurrMap();
      return null;
    } 
    
    /**
     * Ends the relayout begun in construct, then closes the operation signalled in execute.
     */
    public void finished() {
      m_tv.endRelayoutCurrMap();
      m_frame.signalOpEnd();
    } 
  }

}
