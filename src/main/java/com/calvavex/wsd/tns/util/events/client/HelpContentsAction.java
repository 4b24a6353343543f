/*
 * Opens the help finder through HelpUtil.callHelpFinder whenever the action fires, without using
 * the event or the selection.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.event.ActionEvent;

/**
 * HelpContentsAction
 */
public class HelpContentsAction extends AbstractEventAction {

    /**
     * Constructor for HelpContentsAction.
     */
    public HelpContentsAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

		HelpUtil.callHelpFinder();
    }
}
