/*
 * Action that asks its frame to close; setFrame must be called first.
 */
package com.calvavex.wsd.tns.client.health.summaryFrame;

import java.awt.event.ActionEvent;

public class CloseAction extends MonitorSummaryFrameAction
{
    public void actionPerformed(ActionEvent e)
    {
        getFrame().closeFrame();
    }
}
