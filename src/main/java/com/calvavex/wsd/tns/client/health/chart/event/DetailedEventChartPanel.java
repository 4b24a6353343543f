package com.calvavex.wsd.tns.client.health.chart.event;

import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChart;
import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartPanel;
import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartPanelClient;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;

import java.awt.Component;

/**
 * DetailedEventChartPanel extends DetailedChartPanel to display data of an
 * event.  It allows a scale to threshold vs scale to data value comparison.
 */

public class DetailedEventChartPanel extends DetailedChartPanel
{
  //the HealthExplainer which holds the HealthPanel and data
  private HealthExplainer m_explainer;

  public DetailedEventChartPanel(DetailedChartPanelClient client,
                              ClientHealthObject monitor, 
                              ClientHealthObject parentMonitoredItem,
                              Component parent,
                              HealthExplainer explainer)
  {
    super();
    
    // m_explainer and m_client are set before constructPanel, so createChart sees the explainer
    // rather than null if it runs during construction.
    m_explainer = explainer;

    m_client = client;

    constructPanel(monitor, parentMonitoredItem, parent);
  }

  /**
   * @see DetailedChartPanel#createChart
   */
  protected DetailedChart createChart()
  {
    return new DetailedEventChart(m_explainer);
  }

  /**
   * Sets the HealthExplainer to be used by this panel in the relevant chart
   * panel
   *
   * @param  explainer    the HealthExplainer to use
   */
  void setEventHealthExplainer(HealthExplainer explainer)
  {
    ((DetailedEventChart)m_chart).setEventHealthExplainer(explainer);
  }

  /**
   * @see DetailedChartPanel#isMonitorGeneratingEvents
   */
  protected boolean isMonitorGeneratingEvents()
  {
    // Event panels always report that the monitor generates events.
    return true;
  }

  /**
   * enables the scaleToThresholdToggle only for data type 0 when the core is
   * selected, otherwise disables it
   */
  protected void updateScaleToThresholdToggle()
  {
    // Data type 0 is one that DetailedEventChart draws with numeric thresholds, so only it can
    // scale to them, and only while the core is selected.
    if(m_monitor.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)
    {
      m_scaleToThresholdToggle.setEnabled(isCoreSelected());
    }
    else m_scaleToThresholdToggle.setEnabled(false);
  }
}
