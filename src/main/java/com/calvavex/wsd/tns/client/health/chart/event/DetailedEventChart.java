package com.calvavex.wsd.tns.client.health.chart.event;

import com.calvavex.wsd.tns.client.health.chart.XYHealthPlot;
import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChart;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * DetailedEventChart extends DetailedChart with functionality for displaying
 * event data.  It uses data from a HealthExplainer to display everything from
 * the event date up to the current date.  It also provides a time marker
 * corresponding to the time of the event.
 */

public class DetailedEventChart extends DetailedChart
{

  //the explainer from which to draw the data
  private HealthExplainer m_explainer;

  public DetailedEventChart(HealthExplainer explainer)
  {
    super();
    m_explainer = explainer;
  }
  
  /**
   * changes the time marker displayed on the XYPlot.  Logs an error if the
   * array index of the event data is out of bounds
   *
   * @param  explainer  the HealthExplainer to use to get the event time
   */
  private void setTimeMarker(HealthExplainer explainer)
  {
    // Both checks keep getSeries(0) and getDataItem(index) from running on an empty data set; with
    // no series or no items, no marker is set and nothing is logged.
    if(m_coreDataSet.getSeriesCount() > 0 && 
       m_coreDataSet.getSeries(0).getItemCount() > 0)
    {
      int index = explainer.getHistoricalEventDataIndex();
      // The index is checked only against the item count of series 0 and is then used for every
      // series. Any negative index counts as out of range and is logged.
      if(index > -1 && index < m_coreDataSet.getSeries(0).getItemCount())
      {
        // setTimeMarker is called once per series, each time with that series' period at the same
        // index.
        for(int i = 0; i < m_coreDataSet.getSeriesCount(); i++)
        {
          ((XYHealthPlot)m_healthChart.getXYPlot()).setTimeMarker(
            m_coreDataSet.getSeries(i).getDataItem(index).getPeriod()
            .getFirstMillisecond());
        }
      }
      else 
      {
        // The check skips building the message string when ERROR logging is off.
        if(Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
        {
          Logger.getLogger(getClass()).log(Level.ERROR, 
            "Time marker outwith data range: index= " + 
            explainer.getHistoricalEventDataIndex() + ", list size= " +
            explainer.getHistoricalEventData().size());
        }
      }
    }
  }

  public void setEventHealthExplainer(HealthExplainer explainer)
  {
    m_explainer = explainer;
  }

  /**
   * Gets the critical threshold for the data.  When the data panel type is 3,
   * the critical threshold value is a percentage of the server warning
   * threshold
   *
   * @param  healthObject  a ClientHealthObject for which to get the threshold
   *
   * @return  the critical threshold used to draw the critical threshold plot.
   */
  protected double getCriticalThreshold(ClientHealthObject healthObject)
  {
    double threshold = 0.0;
    // For panel type 3, the panel threshold becomes a percentage of the server warning threshold.
    // For example, 40 over a warning threshold of 80 gives 50.0. A zero warning threshold gives
    // Infinity or NaN here, not an exception.
    if(m_explainer.getDataPanel().getPanelType() == ClientDataExplainerPanelIfc.PANELTYPE_WARNING)
    {
      threshold = 100.0*m_explainer.getDataPanel().getThreshold()/
                    healthObject.getServerObject().getWarningThreshold();
    }
  
    else threshold = m_explainer.getDataPanel().getThreshold();

    return threshold;
  }

  public synchronized void updateData(ClientHealthObject healthObject, 
                                        List dataList, 
                                        List selectedComponents)
  {
    super.updateData(healthObject, dataList, selectedComponents);
    // The marker is set after the base update so it reads the data set as that update left it.
    setTimeMarker(m_explainer);
  }

  /**
   * Both arguments are ignored; the chart and the state label are simply cleared.
   */
  public void setState(ClientHealthObjectIfc monitor, int dataCount)
  {
    clearChart();
    m_stateLabel.setText(null);
  }

  protected void updateThresholds(ClientHealthObject healthObject)
  {
    //data types 1 and 3 use boolean thresholds, 2 and 4 multi-state ones
    if(healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN || 
       healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN_REVERSE)
    {
      updateToBooleanThresholds(healthObject);
    }

    else if(healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE || 
            healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE_REVERSE)
    {
      updateToMultiStateThresholds(healthObject);
    }

    else
    {
      // Any other data type, 0 included, gets numeric lines, and the warning line is derived from
      // the critical value.
      double critThresh = getCriticalThreshold(healthObject);
      double warningThresh = getWarningThreshold(healthObject, critThresh);
      updateThresholds(new Double(warningThresh), new Double(critThresh));
    }
  }
}
