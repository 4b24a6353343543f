/*
 * Keeps one shared scale-to-thresholds flag and mirrors it onto every registered toggle button, so
 * they all show the same selection. When any button fires, its new selection becomes the flag, all
 * buttons are resynced, and then the frame is told the new state.
 */
package com.calvavex.wsd.tns.client.health.summaryFrame;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;

public class ScaleToThresholdsAction extends MonitorSummaryFrameAction
{
    private Vector m_buttons = new Vector();
    private boolean m_isScaleToThresholdsEnabled = false;

    //
    // Registers a toggle button whose selection follows the
    // scale-to-thresholds status.
    //
    void addScaleToThresholdsButton (AbstractButton button)
    {
        m_buttons.add(button);
        // A newly added button starts in the current state, which is false until the first toggle.
        button.setSelected(m_isScaleToThresholdsEnabled);
    }

    //
    // Current scale-to-thresholds status (enabled or disabled).
    //
    boolean isScaleToThresholdsEnabled()
    {
        return m_isScaleToThresholdsEnabled;
    }
    
    void setScaleToThresholdsEnabled(boolean scaleToThresholdsEnabled)
    {
        m_isScaleToThresholdsEnabled = scaleToThresholdsEnabled;
        fireToggleStateChange();
    }

    // PRIVATE
    private void fireToggleStateChange()
    {
        Iterator iterator = m_buttons.iterator();
        while (iterator.hasNext())
        {
            AbstractButton button = (AbstractButton)iterator.next();
            button.setSelected(isScaleToThresholdsEnabled());
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // The event source must be an AbstractButton, since its selection is read as the new
        // state.
        AbstractButton button = (AbstractButton)e.getSource();
        setScaleToThresholdsEnabled(button.isSelected());
        // The frame is notified only after the flag and all buttons are updated, so it sees a
        // consistent state.
        getFrame().scaleToThresholdsButtonToggled(isScaleToThresholdsEnabled());
    }
}
