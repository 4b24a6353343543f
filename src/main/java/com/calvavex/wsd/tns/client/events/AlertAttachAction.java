/*
 * Action that passes the parent frame and all currently selected events to
 * EventClientToolkit.alertAttach when triggered.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

public class AlertAttachAction extends AbstractEventAction
{

	public AlertAttachAction()
	{
		super(3);
	}

	public void actionPerformed(ActionEvent e)
	{
		EventClientToolkit.alertAttach(m_parentFrame, m_selector.getSelectedEvents());
	}
}
