/*
 * Menu action that, when performed, opens the advanced event-processing settings dialog for the
 * frame held by the base action.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

public class AdvancedSettingsAction extends AbstractEventAction
{
    public AdvancedSettingsAction()
    {
        super(1);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        EventClientToolkit.showAdvancedSettings(m_parentFrame);
    }
}
