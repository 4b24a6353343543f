/*
 * Action that, when fired, passes the events currently chosen in the inherited selector to the
 * inherited event list's undelete.
 */
package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

public class UnacknowledgeEventAction extends AbstractEventAction {
    
    public UnacknowledgeEventAction() {
        super();
    }
    
    public void actionPerformed(ActionEvent ae) {
        m_eventList.undelete(m_selector.getSelectedEvents());
    }
}
