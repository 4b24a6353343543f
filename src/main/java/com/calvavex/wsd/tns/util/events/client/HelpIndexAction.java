/*
 * Opens the help index through HelpUtil.callHelpIndex whenever the action fires, without using the
 * event or the selection.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.event.ActionEvent;

/**
 * HelpIndexAction
 */
public class HelpIndexAction extends AbstractEventAction {

    /**
     * Constructor for HelpIndexAction.
     */
    public HelpIndexAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        HelpUtil.callHelpIndex();
    }
}
