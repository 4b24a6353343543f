/*
 * Opens the help topic "index" under this package's help path through HelpUtil.callHelp, the same
 * path that FindDialog uses for its own topic.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.event.ActionEvent;

/**
 * HelpThisWindowAction
 */
public class HelpThisWindowAction extends AbstractEventAction {

    /**
     * Constructor for HelpThisWindowAction.
     */
    public HelpThisWindowAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        HelpUtil.callHelp("com/calvavex/wsd/tns/util/events/client", "index");
    }
}
