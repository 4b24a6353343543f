package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.event.ActionEvent;

/**
 * An action which is responsible for deleting the selected alerts.
 */
public class DeleteEventAction extends AbstractEventAction {
    /**
     * Creates and initialises a delete event action.
     */
    public DeleteEventAction() {
        super();
    }

    /**
     * Asks the user to confirm, moves the selection next to the selected
     * events and deletes the selected events.
     */
    public void actionPerformed(ActionEvent e) {
        // The selection is captured before the dialog and before it is moved, so the deletion
        // covers exactly the events selected when the action started.
        Event[] selectedEvents = 
            m_selector.getSelectedEvents();
        int option = 
            OptionPane.showConfirmDialog(m_parentFrame, ResourceFormatter.get(
                    EventBrowser.getResBundle(), "ConfirmDeleteEvents", 
                    new Integer(selectedEvents.length)), OptionPane.YES_NO_OPTION);
        // "no" or a closed dialog leaves the events untouched
        if (option != OptionPane.YES_OPTION) {
            return;
        }
        int lastSelectedEvent = m_selector.getLastSelectedIndex();
        // With rows 3 to 5 selected out of 10, row 6 is selected next. If the last selected row is
        // the final one, the row before the first selected row is chosen instead, which is -1 when
        // the selection starts at row 0.
        int eventToSelectAfterDeletion = lastSelectedEvent + 1;
        if (eventToSelectAfterDeletion == m_eventList.getRowCount()) {
            eventToSelectAfterDeletion = m_selector.getFirstSelectedIndex() - 1;
        }
        // Done before the delete, while row indices still refer to the current list.
        m_selector.selectIndex(eventToSelectAfterDeletion);
        m_eventList.delete(selectedEvents);
    }

    /**
     * Enables the action only when the event list is not updating and at least
     * one selected event has visibility 0, i.e. is not deleted yet.
     */
    protected void setEnabledStateDependingOnEventSelection() {
        Event[] sel = 
            m_selector.getSelectedEvents();
        if ((sel == null) || (sel.length == 0)) {
            this.setEnabled(false);
            return;
        }
        // Only enable while the event list is not being updated.
        if (!m_eventListUpdating) {
            boolean enable = false;
            for (int i = 0; i < sel.length; ++i) {
                int vis = sel[i].getVisibility();
                if (vis == 0) {
                    enable = true;
                    break;
                }
            }
            this.setEnabled(enable);
        } else {
            this.setEnabled(false);
        }
    }
}
