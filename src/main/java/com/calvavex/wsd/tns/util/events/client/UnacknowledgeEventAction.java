package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

public class UnacknowledgeEventAction extends AbstractEventAction {
    
    public UnacknowledgeEventAction() {
        super("Unacknowledge");
    }
    
    public void actionPerformed(ActionEvent ae) {
        m_eventList.unacknowledge(m_selector.getSelectedEvents());
    }
}
