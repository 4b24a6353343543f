/*
 * Swing action with a label and an icon that passes each activation event to its tear-off, which
 * opens or raises the selected item's advanced frame.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AdvancedAction extends AbstractAction
{
	final HealthTearOff owner;

   AdvancedAction(HealthTearOff owner, String text, Icon icon)
   {
      super(text, icon);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.advanced_actionPerformed(e);
   }
}
