/*
 * Fits the net to the page by calling home() on the active map view, reached through the frame's
 * active view director.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

/**
 * Scale the net to optimally fit on the current page.
 */
public class FitToPageCommand extends ClientCommand {
   public FitToPageCommand(BVCFactory factory, BVCFrame receiver) {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
   }

   /**
    * Requires the active view director to be a MapViewDirector; any other kind throws
    * ClassCastException, and none at all throws NullPointerException.
    */
   public void execute(Point atLocation) {
      ((MapViewDirector)m_parentFrame.getActiveViewDirector()).
                                    getActiveMapView().home();
   }
}
