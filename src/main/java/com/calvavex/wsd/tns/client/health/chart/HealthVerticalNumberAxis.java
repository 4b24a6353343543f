package com.calvavex.wsd.tns.client.health.chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;

/**
 *  Implements a numerical axis for the vertical mounting.
 *
 *
 */
public class HealthVerticalNumberAxis extends NumberAxis
{
    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  If min == max, the fraction of the value added above and below it
     *  so that the value is rendered at the centre of the plot area.
     */
    private static double CENTER_MARGIN = 0.5;

    /**
     *  Range for zero series.
     */
    private static Range s_zeroSeriesRange = new Range(-0.005, 1.05);

    /**
     *  If false then uses the standard autoRange method to size the plot.
     *  This ends up giving a chart with a small data range for both low and high data values.
     *  If true then attempts to set the whole plotting range to the full health
     *  range (min <= 0 <= max where max < critical threshold).
     *  This tends to give a chart which is not very interesting because the range is large,
     *  but it distinguishes plots with different critical thresholds.
     */
    private boolean    m_autoRangeToThresholds = false;

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////

    /**
    *  Constructor
    */
    public HealthVerticalNumberAxis(String label)
    {
        super(label);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Returns whether the draw range is sized to
     *  include complete range of warning or critical thresholds.
     *
     *  @return         boolean
     */
    public boolean isAutoRangeToThresholds()
    {
        return m_autoRangeToThresholds;
    }

    /**
     *  Indicates whether the the draw range is sized to
     *  include complete range of warning or critical thresholds.
     *
     *  @param autoRangeToThresholds        boolean flag
     */
    public void setAutoRangeToThresholds(boolean autoRangeToThresholds)
    {
        m_autoRangeToThresholds = autoRangeToThresholds;
        // Listeners are notified so that the owning plot works out the range again with the new
        // flag.
        notifyListeners(new AxisChangeEvent(this));
    }

    ///////////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Calculates the axis range.
     */
    protected void autoAdjustRange()
    {
        // ignore any axes that are not attached to a plot
        if(getPlot() == null)
        {
            // An axis with no plot has no data range to measure, so the library's own calculation
            // is used.
            super.autoAdjustRange();
            return;
        }

        XYPlot xyPlot = (XYPlot)getPlot();
        // This is null when there is no data. Every null case ends up in the standard auto range.
        Range range = xyPlot.getDataRange(this);

        // Calculate range based on data.
        if(!m_autoRangeToThresholds)
        {
            // If there is zero data, then use the zero series range.
            if(range != null && range.getUpperBound() == 0.0D && range.getLowerBound() == 0.0D)
            {
                // All-zero data would give a zero-height range. The fixed range -0.005 to 1.05
                // keeps the zero line visible.
                setRange(s_zeroSeriesRange, false, false);
            }
            // If min == max, then set range to size that shows visual
            // frame of a reasonable size on a blank plot.
            else if(range != null && range.getUpperBound() == range.getLowerBound())
            {
                // Example: a constant value of 10 gives a range of 5 to 15, which puts the line in
                // the middle. Zero was handled above.
                double lowerValue = range.getUpperBound() - Math.abs(range.getUpperBound())*CENTER_MARGIN;
                double upperValue = range.getUpperBound() + Math.abs(range.getUpperBound())*CENTER_MARGIN;
                Range centeredRange = new Range(lowerValue,upperValue);

                setRange(centeredRange, false, false);
            }
            else
                // Set to standard range.
                super.autoAdjustRange();
        }
        // Calculate range based on max & min against health regions.
        else
        {
            // A renderer is found only when this axis is the primary or secondary range axis and
            // the matching renderer is an XYHealthItemRenderer.
            XYHealthItemRenderer healthRenderer = null;

            // Get the renderer associated with this axis
            if(this == xyPlot.getRangeAxis() && xyPlot.getRenderer() instanceof XYHealthItemRenderer)
            {
                healthRenderer = (XYHealthItemRenderer)xyPlot.getRenderer();
            }
            else if(this == xyPlot.getRangeAxis(1) && xyPlot.getRenderer(1) instanceof XYHealthItemRenderer)
            {
                healthRenderer = (XYHealthItemRenderer)xyPlot.getRenderer(1);
            }

            // Scale for health region range.
            if(healthRenderer != null && range != null)
            {
                // Set to scale to fit health regions AND any data that falls
                // above these regions.
                double rangeMax = Math.max(range.getUpperBound(), healthRenderer.getHighestZone());
                // Example: data up to 3 with a highest zone of 5 give rangeMax 5, so the axis runs
                // from -0.025 to 5.25. The lower bound is always taken from 0, not from the data
                // minimum.
                if(rangeMax == 0.0D && range.getLowerBound() == 0.0D)
                    setRange(s_zeroSeriesRange, false, false);
                else
                {
                    // These factors equal LOWER_MARGIN and UPPER_MARGIN in HealthChart.
                    setRange(new Range(0.0-(rangeMax*0.005), rangeMax + (rangeMax*0.05)), false, false);
                }
            }
            // Use standard range method.
            else
            {
                // reset to small range if there is zero data.
                if(range != null && range.getUpperBound() == 0.0D && range.getLowerBound() == 0.0D)
                {
                    setRange(s_zeroSeriesRange, false, false);
                }
                // If min == max, centre the value in the plot area.
                else if(range != null && range.getUpperBound() == range.getLowerBound())
                {
                    double lowerValue = range.getUpperBound() - Math.abs(range.getUpperBound())*CENTER_MARGIN;
                    double upperValue = range.getUpperBound() + Math.abs(range.getUpperBound())*CENTER_MARGIN;
                    Range centeredRange = new Range(lowerValue,upperValue);

                    setRange(centeredRange, false, false);
                }
                else
                    super.autoAdjustRange();
            }
        }
    }

    /**
     *  Select a unit that generates nice values for the tick units.
     *
     *  @param  g2          the graphics device.
     *  @param  plotArea    the area defined by the axes.
     *  @param dataArea     the data area.
     *  @param edge         the side of the data area the axis is on.
     */
    protected void selectAutoTickUnit(Graphics2D g2, Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge)
    {
        // A plot must be attached, because of the casts. The data range is read for this axis.
        Range dataRange = ((XYPlot)getPlot()).getDataRange(this);
        // If all data is zero, use the smallest standard unit of at least 1.
        if(!m_autoRangeToThresholds && dataRange != null && dataRange.getUpperBound() == 0.0D && dataRange.getLowerBound() == 0.0D)
        {
            TickUnitSource units = getStandardTickUnits();
            // With the zero-series range from -0.005 to 1.05, a unit of at least 1 puts ticks at 0
            // and 1 only.
            NumberTickUnit nextUnit = (NumberTickUnit)units.getCeilingTickUnit(1.0);
            setTickUnit(nextUnit, false, false);
        }
        else
            super.selectAutoTickUnit(g2, plotArea, dataArea, edge);
    }
}
