package com.calvavex.wsd.tns.client.health.summaryFrame;

import javax.swing.AbstractAction;

abstract class MonitorSummaryFrameAction extends AbstractAction
{
    private MonitorSummaryFrame m_frame = null;

    /**
     * Required method for the actions used in the MonitorSummaryFrame
     * to be 'primed' so that their methods may be called.
     * Only the first frame set is kept.
     *
     * @param frame the frame to set.
     */
    public void setFrame(MonitorSummaryFrame frame)
    {
        // Later calls are ignored, so the action stays bound to its first frame. getFrame returns
        // null until this has run.
        if (m_frame == null)
        {
            m_frame = frame;
        }
    }

    /**
     * Access for the frame this action acts on.
     *
     * @return the frame.
     */
    protected MonitorSummaryFrame getFrame()
    {
        return m_frame;
    }
}
