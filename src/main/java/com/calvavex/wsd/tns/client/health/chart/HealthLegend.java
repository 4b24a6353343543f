package com.calvavex.wsd.tns.client.health.chart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardLegend;

/**
 *  Legend of the detailed health chart: one item per series of every dataset of the chart's plot.
 */
public class HealthLegend extends StandardLegend
{
    public HealthLegend(JFreeChart chart)
    {
        super(chart);
    }
}
