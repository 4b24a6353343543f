/*
 * A chart panel built with the library's own properties, save, print and zoom menu entries
 * switched off, and optionally given its own two-item popup menu. Printing briefly repaints the
 * panel, chart and plot white and the time marker black, then puts back the previous paints.
 * Setting the panel background also sets the chart background to match.
 */
package com.calvavex.wsd.tns.client.health.chart;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class HealthChartPanel extends ChartPanel
{
    ///////////////////////////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////
    private static ResourceHandler s_resource = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.health.chart.HealthChartPanel");

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////
    public HealthChartPanel(JFreeChart chart, boolean includePopup, boolean tooltips)
    {
        // The four false flags drop the default popup entries, so the menu built by
        // createPopupMenu, when requested, is the only popup.
        super(chart, false, false, false, false, tooltips);
        if(includePopup)
            createPopupMenu();
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////
    public void createChartPrintJob()
    {
        // The current paints are saved before any change so they can be restored after printing;
        // the time-marker cast needs the plot to be an XYHealthPlot.
        Paint oldChartPaint = getChart().getBackgroundPaint();
        Paint oldChartPlotPaint = getChart().getXYPlot().getBackgroundPaint();
        Paint oldChartPlotTimePaint = ((XYHealthPlot)getChart().getXYPlot()).getTimeMarkerPaint();
        Color oldBackground = getBackground();
        // This calls the override below, so the chart background turns white as well.
        setBackground(Color.white);
        getChart().setBackgroundPaint(Color.white);
        getChart().getXYPlot().setBackgroundPaint(Color.white);
        ((XYHealthPlot)getChart().getXYPlot()).setTimeMarkerPaint(Color.black);

        super.createChartPrintJob();

        // Only the panel is reset here; the chart paint is restored on the next line to its own
        // saved value, which may differ from the panel colour.
        super.setBackground(oldBackground);

        getChart().setBackgroundPaint(oldChartPaint);
        getChart().getXYPlot().setBackgroundPaint(oldChartPlotPaint);
        ((XYHealthPlot)getChart().getXYPlot()).setTimeMarkerPaint(oldChartPlotTimePaint);
    }

    public void setBackground(Color bg)
    {
        super.setBackground(bg);

        // The check skips the chart when the panel has none attached.
        if(getChart() != null)
            getChart().setBackgroundPaint(bg);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////
    private void createPopupMenu()
    {
        JPopupMenu popupMenu = new JPopupMenu(s_resource.getString("PopupMenuName"));

        JMenuItem saveItem = new JMenuItem(s_resource.getString("SaveAsMenuItem"));
        // The panel itself listens, so ChartPanel's action handling acts on these command strings,
        // which are the library's save and auto-range-both commands.
        saveItem.setActionCommand("SAVE");
        saveItem.addActionListener(this);
        popupMenu.add(saveItem);

        JMenuItem autoRangeBothMenuItem = new JMenuItem(s_resource.getString("AutoRangeMenuItem"));
        autoRangeBothMenuItem.setActionCommand("AUTO_RANGE_BOTH");
        autoRangeBothMenuItem.addActionListener(this);
        popupMenu.add(autoRangeBothMenuItem);

        setPopupMenu(popupMenu);
    }
}
