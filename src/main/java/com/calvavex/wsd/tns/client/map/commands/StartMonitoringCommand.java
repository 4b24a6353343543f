/*
 * Turns on health monitoring for the command's target items through HealthClientManager, and does
 * nothing when no manager instance exists. The no-argument checkState reads the current selection,
 * works out two selection flags with SDCommandToolkit and passes them to the overload. That
 * overload enables the command only with an active view that holds no sample maps, a selection
 * that meets both flags, and an isSelectionOK check using a test for items not yet monitored.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.awt.Point;
import java.util.Vector;

public class StartMonitoringCommand extends ClientCommand
{

  public void execute(Point atLocation)
  {
    HealthClientManager hc;
    hc = HealthClientManager.getInstance();
    if (hc != null) {
      hc.enableMonitoring(getTargetDatabaseItems());
    }
  }
  
  public StartMonitoringCommand(BVCFactory parentFactory, BVCFrame parentFrame)
  {
    super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);
  }
  
  public void checkState(java.util.Vector currentSelection, boolean bIsSelectionMinSingle, boolean bIsSelectionDeviceOrLink)
  {
    MapView activeView = m_parentFrame.getActiveView();
    setEnabled(activeView != null
	       && !activeView.containsSampleMaps()
	       && bIsSelectionMinSingle
	       && bIsSelectionDeviceOrLink
	       && SDCommandToolkit.isSelectionOK(currentSelection, new SDCommandToolkit.CheckSelection() {
      // The opposite of the test in StopMonitoringCommand: an item passes while it is not being
      // monitored.
      public boolean ok(DRItemID id) {
	return !SDToolkit.getMOM().isMonitoring(id); 
      };
    }));
  }
  
  public boolean checkState()
  {
    Vector currentSelection = getCurrSelectionList();
    checkState(currentSelection, SDCommandToolkit.isSelectionMinSingle(currentSelection),
        SDCommandToolkit.isSelectionDeviceOrLink(currentSelection));
    // Returns true whatever the outcome; enablement is expressed only through setEnabled.
    return true;
  }
}
