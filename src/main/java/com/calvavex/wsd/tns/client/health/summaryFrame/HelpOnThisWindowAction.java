/*
 * Asks its frame to show its help when fired; call setFrame first.
 */
package com.calvavex.wsd.tns.client.health.summaryFrame;

import java.awt.event.ActionEvent;

public class HelpOnThisWindowAction extends MonitorSummaryFrameAction
{
    public void actionPerformed(ActionEvent e)
    {
        getFrame().showHelp();
    }
}
