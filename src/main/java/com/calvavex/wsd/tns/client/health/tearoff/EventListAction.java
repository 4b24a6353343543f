/*
 * Text-only Swing action that has its tear-off open the event browser for the selected health
 * item; the event is not passed on.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EventListAction extends AbstractAction
{
	final HealthTearOff owner;

   EventListAction(HealthTearOff owner, String text)
   {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.eventList_actionPerformed();
   }
}
