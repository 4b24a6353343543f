package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * RefreshEventAction
 */
public class RefreshEventAction extends AbstractEventAction {

    /**
     * Constructor for RefreshEventAction.
     */
    public RefreshEventAction() {

        super(1);
    }

    /**
     * Selection is cleared before the reload, so no events from the old list stay selected.
     */
    public void actionPerformed(ActionEvent e) {

        // unselect all events, just in case ...
        m_selector.clearEventSelection();

        // update event list
        m_eventList.update();
    }
}
