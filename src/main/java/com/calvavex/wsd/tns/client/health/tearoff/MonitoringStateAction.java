/*
 * Text-only Swing action that has its tear-off show the monitored state dialog for the selected
 * item's external ID; the event is not passed on.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MonitoringStateAction extends AbstractAction
{
	final HealthTearOff owner;

   MonitoringStateAction(HealthTearOff owner, String text)
   {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.monitoringState_actionPerformed();
   }
}
