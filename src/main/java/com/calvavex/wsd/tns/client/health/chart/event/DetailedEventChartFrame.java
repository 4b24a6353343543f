package com.calvavex.wsd.tns.client.health.chart.event;

import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartFrame;
import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartPanel;
import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartPanelClient;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.awt.Component;

/**
 * DetailedEventChartFrame extends DetailedChartFrame to show information 
 * related to an event.  It draws all information up to the current day and 
 * puts a marker on the event date.
 */

public class DetailedEventChartFrame extends DetailedChartFrame
{
  //the HealthExplainer which holds the event HealthPanel and data
  private HealthExplainer m_explainer;

  //the event being shown
  private Event m_event;

  public DetailedEventChartFrame(Component parent, 
                                   ClientHealthObject parentMonitoredItem,
                                   ClientHealthObject monitor,
                                   HealthExplainer explainer,
                                   Event event)
  {
    // m_event and m_explainer are set before constructFrame, so createChartPanel sees them rather
    // than null if it runs during construction.
    super();
    
    m_event = event;
    m_explainer = explainer;

    constructFrame(monitor, parentMonitoredItem, parent);
  }

  public Event getEvent()
  {
    return m_event;
  }

  public HealthExplainer getEventHealthExplainer()
  {
    return m_explainer;
  }

  public void setEventHealthExplainer(HealthExplainer explainer)
  {
    // The frame and its chart are updated together so getEventHealthExplainer and the chart stay
    // in step. The cast relies on m_chartPanel having come from createChartPanel below.
    m_explainer = explainer;
    ((DetailedEventChartPanel)m_chartPanel).setEventHealthExplainer(explainer);
  }

  protected DetailedChartPanel createChartPanel(DetailedChartPanelClient client,
                                            ClientHealthObject monitor, 
                                            ClientHealthObject parentMonitoredItem,
                                            Component parent)
  {
    // The panel receives the explainer held when it is created.
    return new DetailedEventChartPanel(client, monitor, parentMonitoredItem, 
                                       parent, m_explainer);
  }

  public DetailedChartPanel getChartPanel()
  {
    return m_chartPanel;
  }
}
