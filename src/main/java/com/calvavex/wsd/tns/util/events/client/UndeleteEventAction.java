package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.awt.event.ActionEvent;

/**
 * Undeletes the selected events.  This makes the events visible
 * to normal event queries.
 * This action renders itself disabled while the event list is updating
 * or when none of the selected events can be undeleted.
 *
 */
public class UndeleteEventAction extends AbstractEventAction {
    /**
     * Sets the visibility attribute of the selected events to "visible".
     */
    public void actionPerformed(ActionEvent e) {
        m_eventList.undelete(m_selector.getSelectedEvents());
    }

    protected void setEnabledStateDependingOnEventSelection() {
        // We can do this one if there's events selected
        // and if any of them can be undeleted.
        Event sel[] = m_selector.getSelectedEvents();

        // Enabled only when the selection is non-empty, the list isn't updating, and at least one
        // selected event has visibility 1.
        if (sel != null && sel.length != 0) {
            if (!m_eventListUpdating) {
                boolean invisible = false;

                for (int i = 0; i < sel.length; ++i) {
                    // One match is enough to enable the action, so the scan stops at the first
                    // hit.
                    if (sel[i].getVisibility() == Event.VS_DELETED) {
                        invisible = true;
                        break;
                    }
                }
                setEnabled(invisible);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }
}
