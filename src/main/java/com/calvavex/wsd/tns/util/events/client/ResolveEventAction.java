package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.awt.event.ActionEvent;

/**
 * ResolveEventAction
 */
public class ResolveEventAction extends AbstractEventAction {

    public void actionPerformed(ActionEvent e) {

        // Does nothing when no events are selected.
        if (m_selector.getSelectedEvents().length > 0) {

            m_eventList.resolve(m_selector.getSelectedEvents());
        }
    }

    /**
     * Enabled only when the list is not updating and at least one selected event is resolvable and
     * not yet resolved. A null or empty selection disables it.
     */
    protected void setEnabledStateDependingOnEventSelection() {

        Event[] sel = m_selector.getSelectedEvents();

        if (sel == null || sel.length == 0)
            setEnabled(false);

        // maybe there are no events selected, but the table is updating
        // in which case some resolve actions may still be enabled, which 
        // is bad because the selected events could be the same objects
        // but with a different severity
        else if (m_eventListUpdating) 
            setEnabled(false);
        
        else {

            boolean enable = false;

            // find events that are not resolved
            for (int i = 0; i < sel.length; i ++) {

                // One match is enough, so the loop stops at the first such event.
                if (sel[i].doesResolutionApply() && !sel[i].isResolved()) {

                    enable = true;
                    break;
                }
            }

            setEnabled(enable);
        }
    }
}
