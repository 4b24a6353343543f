/*
 * Prints the browser's displayed event list. The parent frame must be an EventBrowser, since the
 * cast fails for any other frame.
 */
package com.calvavex.wsd.tns.util.events.client;

import java.awt.event.ActionEvent;

/**
 * PrintAction
 */
public class PrintAction extends AbstractEventAction {

    /**
     * Constructor for PrintAction.
     */
    public PrintAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        EventBrowser eb = (EventBrowser) m_parentFrame;

        eb.printDisplayedEventList();
    }
}
