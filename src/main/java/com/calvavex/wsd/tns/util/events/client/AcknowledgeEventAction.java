package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * <p>Marks all the selected events as acknowledged</p>
 */
public class AcknowledgeEventAction extends AbstractEventAction
{
    public AcknowledgeEventAction()
    {
        super( "Acknowledge" );
    }
    
    public void actionPerformed( ActionEvent event )
    {
        // Uses the default ENABLED_FOR_ANY_EVENTS_SELECTED, so it runs only with at least one
        // event selected.
        m_eventList.acknowledge( m_selector.getSelectedEvents() );
    }
}
