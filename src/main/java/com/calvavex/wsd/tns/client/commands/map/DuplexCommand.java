package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;

import java.awt.Point;

/**
 * Toggle the display of the link duplex symbols.
 * This command is a specialization of the ClientCommand class.  See
 * the ClientCommand class for descriptions of the main methods' functions.
 *
 */
public class DuplexCommand extends PreferenceCommand {
   public DuplexCommand(BVCFactory factory, BVCFrame receiver) {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
      setToggle(true);
      // Duplex symbols start shown.
      setIsToggleOn(true);
   }

   public void execute(Point atLocation) {
      // Flipped first so the view gets the new state; the first run uses whatever m_bRedraw holds,
      // later runs redraw.
      setIsToggleOn(!getIsToggleOn());
      ((MapViewDirector)m_parentFrame.getActiveViewDirector()).
            showLinkDuplexSymbols(getIsToggleOn(), m_bRedraw);
      setRedraw(true);
   }
}
