/*
 * Opens the find dialog for the event list, creating it on first use and reusing that same
 * instance afterwards.
 */
package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * FindAction
 */
public class FindAction extends AbstractEventAction {

    private FindDialog m_dlg;

    public FindAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        if (m_dlg == null) {

            m_dlg = new FindDialog(m_parentFrame, m_eventList, m_selector);
        }

        m_dlg.show();
    }
}
