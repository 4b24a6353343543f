/*
 * Passes false to its frame's enable/disable handler when fired; call setFrame first.
 */
package com.calvavex.wsd.tns.client.health.summaryFrame;

import java.awt.event.ActionEvent;

public class DisableAction extends MonitorSummaryFrameAction
{
    public void actionPerformed(ActionEvent e)
    {
        getFrame().disableEnableToggled(false);
    }
}
