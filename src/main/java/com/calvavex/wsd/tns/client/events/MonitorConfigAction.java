/*
 * Event action that, when triggered, passes the parent frame and the source of the first selected
 * event to EventClientToolkit.config.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

public class MonitorConfigAction extends AbstractEventAction 
{
	public MonitorConfigAction() 
	{
		// Acts on a single selected event.
		super(2);
	}
    
	public void actionPerformed(ActionEvent ev) 
	{
 		EventClientToolkit.config(m_parentFrame, m_selector.getSelectedEvents()[0].getSource()); 
	}
}
