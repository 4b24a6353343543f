package com.calvavex.wsd.tns.client.health.chart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;

/**
 *  Renders health data as lines (and shapes when plot shapes are on), each item in the paint of
 *  the health zone its value falls in. A zone runs from its start value up to the start of the
 *  next zone; a value below every zone, or a chart with no zones, keeps the series paint.
 *  Also draws the zone and time indicator lines that XYHealthPlot lays over the data area.
 */
public class XYHealthItemRenderer extends StandardXYItemRenderer
{
    /**
     *  Dashed line used for indicators when the caller gives no stroke.
     */
    private static Stroke s_indicatorStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER, 1.0f, new float[] {4.0f, 4.0f}, 0.0f);

    /**
     *  Zone start (Double) to zone paint, in rising order of start.
     */
    private SortedMap m_zones = new TreeMap();

    /**
     *  Zone paint of the item being drawn, null when it has none.
     */
    private Paint m_itemZonePaint;

    public XYHealthItemRenderer()
    {
        super(LINES);
    }

    /**
     *  Adds a zone, or repaints the zone with the same start.
     */
    public void addZone(Double zoneStart, Paint zonePaint)
    {
        m_zones.put(zoneStart, zonePaint);
    }

    public void clearZones()
    {
        m_zones.clear();
    }

    /**
     *  Returns the zones: start (Double) to paint, in rising order of start.
     */
    public Map getZones()
    {
        return m_zones;
    }

    /**
     *  Returns the start of the highest zone, or 0 with no zones.
     */
    public double getHighestZone()
    {
        return m_zones.isEmpty() ? 0.0 : ((Double)m_zones.lastKey()).doubleValue();
    }

    /**
     *  Returns the paint of the zone holding the value, or null when the value is null or below
     *  every zone.
     */
    protected Paint getZonePaint(Number value)
    {
        if(value == null)
            return null;
        Double key = new Double(value.doubleValue());
        if(m_zones.containsKey(key))
            return (Paint)m_zones.get(key);
        // Zones starting above the value are cut off; the last one left holds the value.
        SortedMap below = m_zones.headMap(key);
        return below.isEmpty() ? null : (Paint)below.get(below.lastKey());
    }

    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,
                         PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,
                         ValueAxis rangeAxis, XYDataset dataset, int series, int item,
                         CrosshairState crosshairState, int pass)
    {
        m_itemZonePaint = getZonePaint(dataset.getY(series, item));
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series,
            item, crosshairState, pass);
        m_itemZonePaint = null;
    }

    public Paint getItemPaint(int series, int item)
    {
        return (m_itemZonePaint != null) ? m_itemZonePaint : super.getItemPaint(series, item);
    }

    /**
     *  Draws a horizontal line across the data area at the start of a zone.
     *
     *  @param stroke   the line's stroke, or null for a dashed line.
     */
    public void drawZoneIndicator(Graphics2D g2, XYPlot plot, ValueAxis rangeAxis,
                                  Rectangle2D dataArea, Double zoneStart, Paint zonePaint,
                                  Stroke stroke)
    {
        double y = rangeAxis.valueToJava2D(zoneStart.doubleValue(), dataArea, plot.getRangeAxisEdge());
        if(y >= dataArea.getMinY() && y <= dataArea.getMaxY())
            drawIndicator(g2, new Line2D.Double(dataArea.getMinX(), y, dataArea.getMaxX(), y), zonePaint, stroke);
    }

    /**
     *  Draws a vertical line across the data area at a domain value, such as a time.
     *
     *  @param stroke   the line's stroke, or null for a dashed line.
     */
    public void drawDomainIndicator(Graphics2D g2, XYPlot plot, ValueAxis domainAxis,
                                    Rectangle2D dataArea, double value, Paint paint,
                                    Stroke stroke)
    {
        double x = domainAxis.valueToJava2D(value, dataArea, plot.getDomainAxisEdge());
        if(x >= dataArea.getMinX() && x <= dataArea.getMaxX())
            drawIndicator(g2, new Line2D.Double(x, dataArea.getMinY(), x, dataArea.getMaxY()), paint, stroke);
    }

    private void drawIndicator(Graphics2D g2, Line2D line, Paint paint, Stroke stroke)
    {
        g2.setPaint(paint);
        g2.setStroke(stroke != null ? stroke : s_indicatorStroke);
        g2.draw(line);
    }
}
