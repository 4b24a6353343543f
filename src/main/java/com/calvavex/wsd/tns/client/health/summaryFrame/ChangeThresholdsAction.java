package com.calvavex.wsd.tns.client.health.summaryFrame;

import java.awt.event.ActionEvent;

/**
 * Top level menu action for changing performance monitor thresholds on
 * a given performance monitor.
 */
public class ChangeThresholdsAction extends MonitorSummaryFrameAction
{
    /**
     * Forwards to the frame given to setFrame, which must have been called first.
     */
    public void actionPerformed(ActionEvent e)
    {
        getFrame().changeThresholdsButtonPressed();
    }
}
