package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

/**
 * Action that opens the disabled-events view for the parent frame through EventClientToolkit.
 */
public class DisabledEventsAction extends AbstractEventAction
{
	public DisabledEventsAction()
	{
		super( 1 );
	}

	public void actionPerformed( ActionEvent e )
	{
		EventClientToolkit.showDisabledEvents( m_parentFrame );
	}
}
