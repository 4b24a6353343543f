/*
 * Text-only Swing action that passes its event to the tear-off, which disables this action while
 * it opens the refresh rate dialog.
 */
package com.calvavex.wsd.tns.client.health.tearoff;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
	final HealthTearOff owner;

   RefreshAction(HealthTearOff owner, String text)
   {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.refresh_actionPerformed(e);
   }
}
