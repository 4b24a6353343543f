/*
 * Action that opens the detailed event chart frame for the first selected event, enabled only when
 * that event has historical data to chart.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;
import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;

import java.awt.event.ActionEvent;

public class DetailedChartAction extends AbstractEventAction
{

	public DetailedChartAction()
	{
		super(2);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the first selected event is charted.
		Event selectedEvent = m_selector.getSelectedEvents()[0];
		HealthClientManager.getInstance().getFrameHandler().showDetailedEventChartFrame(selectedEvent);
	}

	/**
	 * Narrows what the base class decided. The action stays enabled only when the first selected
	 * event's source is a MonitoredObjectEventSource whose explainer is a HealthExplainer with a
	 * non-empty historical data list; every other case disables it.
	 */
	protected void setEnabledStateDependingOnEventSelection()
	{
		super.setEnabledStateDependingOnEventSelection();
		if(isEnabled())
		{
			EventSource source = m_selector.getSelectedEvents()[0].getSource();

			if(source instanceof MonitoredObjectEventSource)
			{
				ClientHealthExplainerIfc explainer = source.getClientHealthExplainer();
				if(explainer instanceof HealthExplainer)
				{
					HealthExplainer healthExplainer = (HealthExplainer)explainer;
					if (healthExplainer.getHistoricalEventData() != null && healthExplainer.getHistoricalEventData().size() > 0)
					{
						setEnabled(true);
					}
					else
					{
						setEnabled(false);
					}
				}
				else
				{
					setEnabled(false);
				}
			}
			else
			{
				setEnabled(false);
			}
		}
	}
}
