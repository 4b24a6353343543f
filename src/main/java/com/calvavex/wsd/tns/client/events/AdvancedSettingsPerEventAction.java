/*
 * Action that opens per-event advanced settings for the selected events, and enables itself only
 * when that selection holds a suppression or recurring event.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.awt.event.ActionEvent;

public class AdvancedSettingsPerEventAction extends AbstractEventAction
{
    public AdvancedSettingsPerEventAction()
    {
        super(3);
    }
  
    public void actionPerformed(ActionEvent e)
    {
        EventClientToolkit.showAdvancedPerEventSettings(m_parentFrame, m_selector.getSelectedEvents());
    }
    
    protected void setEnabledStateDependingOnEventSelection()
    {
        Event[] sel = m_selector.getSelectedEvents();
        // A null or empty selection disables the action.
        if (sel == null || sel.length == 0)
            setEnabled(false);
        else
        {
            boolean foundOverride = false;
            // Stops at the first suppression or recurring event; for example, a plain event plus a
            // recurring one enables the action, while only plain events disable it.
            for (int i = 0; i < sel.length; i++)
            {
                if (EventClientToolkit.isSuppressionEvent(sel[i]))
                {
                    foundOverride = true;
                    break;
                }
                
                if (EventClientToolkit.isRecurringEvent(sel[i]))
                {
                    foundOverride = true;
                    break;
                }
            }
            
            setEnabled(foundOverride);
        }
    }
}
