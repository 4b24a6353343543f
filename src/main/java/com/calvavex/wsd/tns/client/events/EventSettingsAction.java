/*
 * Runs when the action fires, and passes the source of the first selected event, along with the
 * parent frame, to EventClientToolkit.config.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

class EventSettingsAction extends AbstractEventAction {

    public EventSettingsAction (ResourceBundle res) {
        super(2);
        m_selectionDependence = 2;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // Only the first selected event's source is used, even when several events are selected.
        EventSource source = m_selector.getSelectedEvents()[0].getSource();
        EventClientToolkit.config(m_parentFrame, source);
    }
}
