/*
 * Action that hands the parent frame and all currently selected events to
 * EventClientToolkit.disableEvents when triggered.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

public class DisableEventAction extends AbstractEventAction
{

	public DisableEventAction()
	{
		super(3);
	}

	public void actionPerformed(ActionEvent e)
	{
		EventClientToolkit.disableEvents(m_parentFrame, m_selector.getSelectedEvents());
	}
}
