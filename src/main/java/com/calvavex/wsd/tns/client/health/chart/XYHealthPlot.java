package com.calvavex.wsd.tns.client.health.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * XYPlot that, after normal drawing, paints zone lines and a vertical time marker on top, using
 * whichever renderer is an XYHealthItemRenderer.
 */
public class XYHealthPlot extends XYPlot
{
	private boolean m_isZoneLinesVisible = true;
	/**
	 * NaN means no time marker; passing Double.NaN to setTimeMarker hides it again.
	 */
	private double m_timeMarker = Double.NaN;
	private Paint m_timeMarkerPaint = Color.white;

    /**
     * Creates a new <code>XYHealthPlot</code> instance.  
     * 
     * @param dataset  the dataset.
     * @param domainAxis  the domain (x) axis.
     * @param rangeAxis  the range (y) axis.
     */
    public XYHealthPlot(XYDataset dataset,
 	          ValueAxis domainAxis, 
	          ValueAxis rangeAxis) 
    {
    	super(dataset, domainAxis, rangeAxis, new StandardXYItemRenderer());
    }
    
    /**
     * Constructor.
     * 
     * @param dataset  the dataset (<code>null</code> permitted).
     * @param domainAxis  the domain axis (<code>null</code> permitted).
     * @param rangeAxis  the range axis (<code>null</code> permitted).
     * @param renderer  the renderer for the dataset (<code>null</code> permitted).
     */
    public XYHealthPlot(XYDataset dataset, 
 	          ValueAxis domainAxis, 
	          ValueAxis rangeAxis,
	          XYItemRenderer renderer) 
    {
    	super(dataset, domainAxis, rangeAxis, renderer);
    }
    
    public boolean isZoneLinesVisible()	{return m_isZoneLinesVisible;}
    
    public void setZoneLinesVisible(boolean zoneLinesVisible)
    {
    	m_isZoneLinesVisible = zoneLinesVisible;
    }
     
    public void setTimeMarker(double time)
    {
    	m_timeMarker = time;
    }
     
    public void setTimeMarkerPaint(Paint timePaint)
    {
    	m_timeMarkerPaint = timePaint;
    }
     
    public Paint getTimeMarkerPaint()
    {
    	return m_timeMarkerPaint;
    }
     
    public void draw(Graphics2D g2,
                     Rectangle2D plotArea,
                     Point2D anchor,
                     PlotState parentState,
                     PlotRenderingInfo info) 
    {
    	// Indicators are drawn after the base plot so they stay on top of the series. The base
    	// plot takes its insets off plotArea.
    	super.draw(g2, plotArea, anchor, parentState, info);
        
        // Add the health bar indicators if we need to
        if (isZoneLinesVisible() || !Double.isNaN(m_timeMarker))
        {
	    	XYHealthItemRenderer healthRenderer = null;
	    	ValueAxis rangeAxis = null;
	    	
	    	// The primary renderer is tried first. The range axis is paired with the renderer
	    	// found, so zone values are mapped on the axis that renderer's data uses.
	    	if (getRenderer() instanceof XYHealthItemRenderer)
	    	{
	    		healthRenderer = (XYHealthItemRenderer )getRenderer();
		        rangeAxis = getRangeAxis();
	    	}
	    	else if (getRenderer(1) instanceof XYHealthItemRenderer)
	    	{
	    		healthRenderer = (XYHealthItemRenderer )getRenderer(1);
		        rangeAxis = getRangeAxis(1);
	    	}

	    	// Indicators are placed within the area left after all axes have reserved their space.
	    	Rectangle2D dataArea = getDataArea(g2, plotArea);

	    	if (healthRenderer != null && rangeAxis != null)
	    	{
		        Map zoneMap = healthRenderer.getZones();

		        if (isZoneLinesVisible() && zoneMap != null && zoneMap.size() > 0)
		        {
		        	Iterator iter = zoneMap.keySet().iterator();
		        	
		        	while (iter.hasNext())
		        	{
		        		// Zone keys must be Double; any other key type throws ClassCastException
		        		// here.
		        		Double zoneStart = (Double )iter.next();
		        		
		        		// A zone that starts at 0.0 and is painted green gets no indicator line.
		        		// Every zone value must be non-null, or this equals call throws.
		        		if (zoneStart.doubleValue() == 0.0 && zoneMap.get(zoneStart).equals(Color.green))
		        		{
		        			continue;
		        		}
		        		
		        		Paint zonePaint = (Paint )zoneMap.get(zoneStart);

		        		healthRenderer.drawZoneIndicator(
		        				g2, this, rangeAxis, dataArea, zoneStart, zonePaint, null);
		        	}
		        }
	    	}

	        // The time marker needs only a health renderer, and uses the domain axis. It is drawn
	        // even when zone lines are hidden or no range axis was found.
	        if (healthRenderer != null && !Double.isNaN(m_timeMarker))
	        {
	    		healthRenderer.drawDomainIndicator(
	    				g2, this, getDomainAxis(), dataArea, m_timeMarker, m_timeMarkerPaint, null);
	        }
        }
    }

    /**
     * Calculates the data area left after reserving space for the axes.
     * 
     * @param g2  the graphics device.
     * @param plotArea  the plot area.
     * 
     * @return The data area.
     */
    protected Rectangle2D getDataArea(Graphics2D g2, Rectangle2D plotArea) 
    {
        // The axes reserve their space as XYPlot.draw lays them out, and the axis offset is
        // taken off what is left.
        Rectangle2D dataArea = calculateAxisSpace(g2, plotArea).shrink(plotArea, null);
        getAxisOffset().trim(dataArea);
        return dataArea;
    }
}
