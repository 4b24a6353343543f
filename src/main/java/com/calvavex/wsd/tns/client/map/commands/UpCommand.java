/*
 * Moves the frame's active map view up through view.up(), doing nothing when no view is active.
 * checkState always returns true, whatever is selected.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.awt.Point;
import java.util.Vector;

public class UpCommand extends Command {
   private BVCFrame cmdReceiver;
   
   public UpCommand(BVCFactory fac, BVCFrame fr) {
      super(11);
      cmdReceiver = fr;
   }
   public void execute(Point p) {
      MapView view = cmdReceiver.getActiveView();
      // Guards against a frame that currently has no active view.
      if (view != null)
         view.up();
   }
   public boolean checkState() {
      return true;
   }
}
