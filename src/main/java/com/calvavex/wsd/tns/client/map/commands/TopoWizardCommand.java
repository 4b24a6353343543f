package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;

import java.awt.Point;
import java.util.Vector;

/**
 * Enabled when a subnet is selected in a view without sample maps; runs a topology-only discovery
 * at the clicked point.
 */
public class TopoWizardCommand extends ClientCommand
			      implements ClientCommandCallbackIf {
   /**
    * position last clicked.
    */
   Point m_loc;
   
   public TopoWizardCommand(BVCFactory fac, BVCFrame fr) {
      	super(fac, fr, OPEN_DOCUMENT_COMMAND);
   }
   /**
    * check the current selections to see if the command is enabled
    * @param cells the current selections
    */
   public boolean checkState() {
      Vector cells = getCurrSelectionList();

      MapView view = m_parentFrame.getActiveView();
      
      // if there is no active view, disable the command
      if (view == null) {
        setEnabled(false);
        return true;
      }
	  
      boolean enabled;
      
      getCurrSelectionList();
      
      // enable only if a subnet is selected
      if (cells.size() == 0)
         enabled = false;
      
      // Starting from false leaves an empty selection disabled. Any one GBTSubnet among the
      // selections is enough.
      enabled = false;
      for (int i=0; i<cells.size(); i++) {
         // Assumes every selected cell is a GNetObject; anything else throws ClassCastException.
         GNetObject netObj = (GNetObject)cells.elementAt(i);
         if (netObj instanceof GBTSubnet)
            enabled = true;
      }
      
      // do NOT allow for sample maps
      if (view.containsSampleMaps())
        enabled = false;
      
      setEnabled(enabled);
      return true;
   }
   /**
    * store the position last clicked at and call back on this
    * command in the client command queue
    * @param loc the position clicked at
    */
   public void execute(java.awt.Point loc) {
      // Saved because the discovery runs later, from threadCallback on the command queue.
      m_loc = loc;
      // call back at the end of the command queue
      callbackInThread(getClientCmdQ(), this);   
   }
   /**
    * Runs a topology-only discovery at the position last clicked.
    */
   public void threadCallback() {
      DiscoTopoCommand discoTopo = new DiscoTopoCommand(
                              m_factory, m_parentFrame);
      discoTopo.setTopoOnly(true);
      discoTopo.execute(m_loc);      
   }
}
