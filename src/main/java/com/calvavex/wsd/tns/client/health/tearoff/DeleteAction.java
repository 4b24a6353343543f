/*
 * Text-only Swing action that passes its event to the tear-off, which removes the selected health
 * bar; the tear-off creates this action disabled.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction
{
	final HealthTearOff owner;

   DeleteAction(HealthTearOff owner, String text)
   {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.delete_actionPerformed(e);
   }
}
