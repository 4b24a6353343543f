package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * This class defines the quit action for the application.
 */
public class QuitAction extends AbstractEventAction {

    /**
     * Constructor for QuitAction.
     */
    public QuitAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        // hide and close the browser
        m_parentFrame.setVisible(false);
		((EventBrowser)m_parentFrame).closeBrowser();
    }

    /**
     * Quit stays enabled on every list change, including while the list is updating.
     */
    public void eventListChanged(EventListEvent event) {

        setEnabled(true);
    }
}
