package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * <p>Marks all the selected events as acknowledged</p>
 */
public class AcknowledgeEventAction extends AbstractEventAction
{
    public AcknowledgeEventAction()
    {
        super();
    }
    
    public void actionPerformed( ActionEvent event )
    {
        // Uses the default ENABLED_FOR_ANY_EVENTS_SELECTED, so it runs only with at least one
        // event selected. The acknowledged flag is the deleted visibility (Event.DELETED).
        m_eventList.delete( m_selector.getSelectedEvents() );
    }
}
