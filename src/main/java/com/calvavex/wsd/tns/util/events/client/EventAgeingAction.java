package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * Action which causes the ageing of alarms to take place.
 */
public class EventAgeingAction extends AbstractEventAction {
    /**
     * creates and initialises a re-age event action.
     */
    public EventAgeingAction() {
        super(1);
    }

    /**
     * Shows the event ageing dialog. If it is closed with OK, the events are
     * aged; otherwise nothing happens.
     */
    public void actionPerformed(ActionEvent e) {
        // A new dialog is created on every invocation; nothing from an earlier one is reused.
        EventAgeingDialog dlg = new EventAgeingDialog(m_parentFrame, 
                m_eventList);
        dlg.show();
        if (dlg.okPressed()) {
            m_eventList.ageEvents();
        }
    }
}
