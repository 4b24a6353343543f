/*
 * Text-only Swing action that has its tear-off show the event settings dialog for the selected
 * item's external ID; the event is not passed on.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EventSettingsAction extends AbstractAction
{
	final HealthTearOff owner;

   EventSettingsAction(HealthTearOff owner, String text)
   {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.eventSettings_actionPerformed();
   }
}
