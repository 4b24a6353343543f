package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.about.AboutDlg;

import java.awt.event.ActionEvent;

/**
 * This class defines the "About" action for the event beans.
 */
public class HelpAboutAction extends AbstractEventAction {

    /**
     * Constructor for HelpAboutAction.
     */
    public HelpAboutAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        // A new About dialog is created on each invocation.
        AboutDlg dialog = new AboutDlg(m_parentFrame);

        dialog.show();
    }
}
