package com.calvavex.wsd.tns.client.health.chart;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;

/**
 *  Renders health data of state and boolean monitors as steps: each value holds until the next
 *  item, where the line rises or falls to the new value. Each step is painted in the zone paint
 *  of its value, as in XYHealthItemRenderer.
 */
public class XYHealthStepItemRenderer extends XYHealthItemRenderer
{
    public XYHealthStepItemRenderer()
    {
        // The steps are drawn here; the base class draws the shapes and tool tip areas only.
        setPlotLines(false);
    }

    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,
                         PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,
                         ValueAxis rangeAxis, XYDataset dataset, int series, int item,
                         CrosshairState crosshairState, int pass)
    {
        Number y0 = (item > 0) ? dataset.getY(series, item - 1) : null;
        Number y1 = dataset.getY(series, item);
        // Null values are gaps, so no step joins them.
        if(y0 != null && y1 != null)
        {
            double x0 = domainAxis.valueToJava2D(dataset.getXValue(series, item - 1), dataArea, plot.getDomainAxisEdge());
            double x1 = domainAxis.valueToJava2D(dataset.getXValue(series, item), dataArea, plot.getDomainAxisEdge());
            double ty0 = rangeAxis.valueToJava2D(y0.doubleValue(), dataArea, plot.getRangeAxisEdge());
            double ty1 = rangeAxis.valueToJava2D(y1.doubleValue(), dataArea, plot.getRangeAxisEdge());

            g2.setStroke(getItemStroke(series, item));
            g2.setPaint(paintOf(getZonePaint(y0), series, item - 1));
            g2.draw(new Line2D.Double(x0, ty0, x1, ty0));
            g2.setPaint(paintOf(getZonePaint(y1), series, item));
            g2.draw(new Line2D.Double(x1, ty0, x1, ty1));
        }
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series,
            item, crosshairState, pass);
    }

    private Paint paintOf(Paint zonePaint, int series, int item)
    {
        return (zonePaint != null) ? zonePaint : super.getItemPaint(series, item);
    }
}
