/*
 * Draws a compact time-series health chart with hidden axis ticks and a large white state label,
 * and refills its single series on each update. The constructor wires one TimeMonitorSeries into a
 * dataset, a date x-axis and a threshold-aware y-axis inside an XYHealthPlot, then wraps the chart
 * in a HealthChartPanel that also holds the label. updateData clears the series, sets the state
 * from the health object and the list size, and either leaves the chart empty with thresholds
 * cleared or picks a renderer and loads the whole list as summary data. Both methods lock the same
 * monitor, so a clear cannot interleave with a refill.
 */
package com.calvavex.wsd.tns.client.health.chart.summary;

import com.calvavex.wsd.tns.client.health.chart.HealthChart;
import com.calvavex.wsd.tns.client.health.chart.HealthChartPanel;
import com.calvavex.wsd.tns.client.health.chart.HealthVerticalNumberAxis;
import com.calvavex.wsd.tns.client.health.chart.TimeMonitorSeries;
import com.calvavex.wsd.tns.client.health.chart.XYHealthPlot;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeriesCollection;

public class SummaryChart extends HealthChart 
{
    private TimeSeriesCollection     m_healthDataset;

    public SummaryChart() {
	buildComponents();
    }
  
    private void buildComponents() {
	m_healthSeries = new TimeMonitorSeries();
	m_healthDataset = new TimeSeriesCollection(m_healthSeries);
     
	// need to set the series stroke here
	BasicStroke stroke = new BasicStroke(2.0f);
	// The same 2-pixel stroke goes on both the line and step renderers, so whichever one
	// updateRenderer picks later draws the series at the same width; the line renderer is used
	// until then.
	m_healthXYRenderer.setSeriesStroke(0,stroke);
	m_healthStepXYRenderer.setSeriesStroke(0,stroke);
	m_currentHealthRenderer = m_healthXYRenderer;

	// create axes
	ValueAxis xAxis = new DateAxis(null);
	applyDomainAxisSettings(xAxis);
	HealthVerticalNumberAxis yAxis = new HealthVerticalNumberAxis(null);
	// The y-axis scales to the data and also stretches to take in the thresholds.
	yAxis.setAutoRange(true);
	yAxis.setAutoRangeToThresholds(true);

	applyRangeAxisSettings(yAxis);
	m_currentHealthAxis = yAxis;
	m_healthChart = new JFreeChart(new XYHealthPlot(m_healthDataset,
                                                        xAxis,
                                                        yAxis,
                                                        m_currentHealthRenderer));

        XYPlot plot = m_healthChart.getXYPlot();
       
        plot.getDomainAxis().setTickLabelsVisible(false);
        plot.getDomainAxis().setTickMarksVisible(false);
        // The x-axis follows the time span of whatever data is loaded, since the chart has no
        // fixed window.
        plot.getDomainAxis().setAutoRange(true); // set x axis range to auto range

        plot.getRangeAxis().setTickLabelsVisible(false);
        plot.getRangeAxis().setTickMarksVisible(false);

	applyPlotSettings(plot);

	m_stateLabel.setFont(new Font("SansSerif", Font.PLAIN, 24));
	m_stateLabel.setForeground(Color.white);
  
	// The label is added to the panel after the panel is built, so it sits over the chart rather
	// than inside the plot.
	m_healthChartPanel = new HealthChartPanel(m_healthChart,false,false);
	m_healthChartPanel.add(m_stateLabel);
    }

    protected synchronized void clearChart() {
	m_healthSeries.clear();
    }

    public synchronized void updateData(ClientHealthObject healthObject,
                                        List dataList)
    {
	clearChart();
	if (healthObject != null) {
	    // A null list counts as zero entries, so setState still gets a valid count.
	    setState(healthObject.getServerObject(),dataList == null ? 0 : dataList.size());
	} else {
	    setState(null,0);
	}

	// When setState leaves m_state at 2, both inputs are nulled so the else branch runs, leaving
	// an empty series and no thresholds.
	if (m_state == 2) {
	    healthObject = null;
	    dataList = null;
	}

	if ((healthObject != null) &&
	    (dataList != null) &&
            (dataList.size() > 0))
	{
	    updateRenderer(healthObject);
	    // The renderer chosen for this object is pushed into the plot on every update, because
	    // updateRenderer can switch between the line and step renderers.
	    m_healthChart.getXYPlot().setRenderer(m_currentHealthRenderer);

	    // Each list element must be a TimedMonitorDataValueList; the series info comes from the
	    // first value of the first entry, so that entry needs at least one value.
	    TimedMonitorDataValueList firstTimedData = (TimedMonitorDataValueList)dataList.get(0);
	    m_healthSeries.clear();
	    m_healthSeries.setInfo(firstTimedData.getValues()[0].getInfo(),
				   healthObject);
            updateThresholds(healthObject);
	    m_currentHealthAxis.setAutoRangeToThresholds(m_autoRangeToThresholds && healthObject.getServerObject().isGeneratingEvents());
	    m_currentHealthAxis.setAutoRangeToThresholds(m_autoRangeToThresholds);
	    m_healthSeries.addSummary(dataList);
	} else {
	    m_healthSeries.clear();
            updateThresholds(null,null);
	}
    }
}
