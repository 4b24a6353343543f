package com.calvavex.wsd.tns.client.health.summaryFrame;

import java.awt.event.ActionEvent;

/**
 * An action for bringing up more detail on the currently selected
 * monitor.
 */
public class MoreDetailAction extends MonitorSummaryFrameAction
{
    public void actionPerformed(ActionEvent e)
    {
        // Forwards to the frame; setFrame must have been called first.
        getFrame().moreDetailButtonPressed();
    }
}
