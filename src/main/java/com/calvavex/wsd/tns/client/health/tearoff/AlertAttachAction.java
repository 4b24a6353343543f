/*
 * Text-only Swing action that asks its tear-off to open alert attachment for the selected item;
 * the triggering event is not passed on.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlertAttachAction extends AbstractAction
{
	final HealthTearOff owner;

   AlertAttachAction(HealthTearOff owner, String text)
   {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.alertAttach_actionPerformed();
   }
}
