/*
 * Event action that, when triggered, passes the parent frame and the source of the first selected
 * event to EventClientToolkit.zoomTo.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

public class GotoAction extends AbstractEventAction 
{
	public GotoAction() 
	{
    	// Acts on a single selected event.
    	super(2);
	}

	public void actionPerformed(ActionEvent e) 
	{
    	EventClientToolkit.zoomTo(m_parentFrame, m_selector.getSelectedEvents()[0].getSource());
     }
}
