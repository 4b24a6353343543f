package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * SelectAllAction
 */
public class SelectAllAction extends AbstractEventAction {

    /**
     * Constructor for SelectAllAction.
     */
    public SelectAllAction() {

        super(1);
    }

    /**
     * An empty table leaves the current selection untouched.
     */
    public void actionPerformed(ActionEvent e) {
        // nothing to select in an empty table
        if (m_eventList.getRowCount() == 0)
            return;
            
        m_selector.selectAll();
    }
}
