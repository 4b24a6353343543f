package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * Action that stops the incremental updating of a Dynamic
 * EventList from the server. Enables or disables itself depending
 * on the update notifications of the event list.
 *
 */
public class StopAction extends AbstractEventAction {

    public StopAction() {
        super(1);
    }

    public void actionPerformed(ActionEvent e) {
        m_eventList.stopUpdate();
    }

    public void eventListChanged(EventListEvent evt) {
        // Notification types other than 2 and 3 leave the enabled state as it is.
        switch (evt.getType()) {
        case EventListEvent.UPDATE_START :
            setEnabled(true);
            break;
        case EventListEvent.UPDATE_END :
            setEnabled(false);
            break;
        }
    }
}
