/*
 * Opens a health bar through HealthClientManager. It shows either a selection set with
 * setSelection or, when none is set, the command's target items. The mode comes from the
 * constructor flag. Enablement requires a manager instance, an active view without sample maps,
 * and a selection that passes both SDCommandToolkit flags. Unlike the start and stop monitoring
 * commands, it does not check each item's monitoring state.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;
import java.util.Vector;

public class StressCommand extends ClientCommand
{
  /**
   * While non-null, this replaces getTargetDatabaseItems as the items sent to the health bar.
   */
  Vector m_sel;
  boolean m_bMonitorCore;
  
  public void execute(Point atLocation)
  {
    HealthClientManager hc;
    int hm;
    
    hc = HealthClientManager.getInstance();
    if (hc != null)
    {
      // health bar mode: 1 for core, 2 for non-core monitoring
      hm = 1;
      // Example: a command built with bMonitorCore false passes 2.
      if (!m_bMonitorCore) hm = 2;
      if (m_sel == null)
      {
        hc.openHealthBar(getTargetDatabaseItems(), hm);
      }
      else
      {
        hc.openHealthBar(m_sel, hm);
      }
    }
  }
  
  public StressCommand(BVCFactory parentFactory, BVCFrame parentFrame)
  {
    // The two-argument form chooses core monitoring, so execute passes mode 1.
    this(parentFactory, parentFrame, true);
  }
  
  public StressCommand(BVCFactory parentFactory, BVCFrame parentFrame, boolean bMonitorCore)
  {
    super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);
    m_bMonitorCore = bMonitorCore;
  }
  
  public void checkState(java.util.Vector currentSelection, boolean bIsSelectionMinSingle, boolean bIsSelectionDeviceOrLink)
  {
    // A client without a health manager (-lite, remote) monitors nothing.
    MapView activeView = m_parentFrame.getActiveView();
    setEnabled(HealthClientManager.getInstance() != null
	       && activeView != null
	       && !activeView.containsSampleMaps()
	       && bIsSelectionMinSingle
	       && bIsSelectionDeviceOrLink);
  }
  
  public boolean checkState()
  {
    // The selection is read once, and the same list feeds both flags and the overload.
    Vector currentSelection = getCurrSelectionList();
    checkState(currentSelection, SDCommandToolkit.isSelectionMinSingle(currentSelection),
        SDCommandToolkit.isSelectionDeviceOrLink(currentSelection));
    // Returns true whatever the outcome; enablement is expressed only through setEnabled.
    return true;
  }
  
  /**
   * Passing null restores the default of using the target items.
   */
  public void setSelection(Vector sel)
  {
    m_sel = sel;
  }
  
}
