package com.calvavex.wsd.tns.client.health.chart;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

import org.jfree.chart.LegendItem;

/**
 *  Represents an item in a legend
 */
public class HealthLegendItem  extends LegendItem
{
    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  If true indicates that the legend item is for a series
     *  that is represented using the primary (versus secondary) axis.
     */
    private boolean m_primaryAxisItem = false;

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Constructor
     *
     *  @param label                    the label (<code>null</code> not permitted).
     *  @param description              the description (<code>null</code> permitted).
     *  @param shape                    the shape (<code>null</code> not permitted).
     *  @param paint                    the paint (<code>null</code> permitted).
     *  @param outlinePaint             the outline paint (used by the shape).
     *  @param stroke                   the stroke used to draw the series line.
     *  @param primaryAxis              if true indicates that the legend item is
     *                                  for a series represented using the
     *                                  primary (versus secondary) axis.
     */
    public HealthLegendItem(String label,
                           String description,
                           Shape shape,
                           Paint paint,
                           Paint outlinePaint,
                           Stroke stroke,
                           boolean primaryAxis)
    {
        // The label and shape must not be null, as the parameter notes say. The description and
        // paint may be null.
        super(label, description, shape, paint, outlinePaint, stroke);
        // LegendItem has no axis information, so which axis the series uses is kept here and read
        // through isPrimaryAxisItem.
        m_primaryAxisItem = primaryAxis;
    }

    ///////////////////////////////////////////////////////////////////////////
    // ACCESSOR METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Returns whether the legend item is represented using the primary
     *  (versus secondary) axis.
     *
     *  @return         true, if the legend item is represented using the primary
     *                  axis, false otherwise.
     */
    public boolean isPrimaryAxisItem()
    {
        return m_primaryAxisItem;
    }
}
