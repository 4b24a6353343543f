package com.calvavex.wsd.tns.client.health.chart;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.JLabel;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

/**
 *  Base class for individual monitor plots of JFreeCharts in the application.
 *  Contains the dependencies on the JFreeChart chart settings
 *  and methods for updating the charts when Health data is
 *  added or when the meanings of the data change.
 *
 *
 */
public abstract class HealthChart
{
    ///////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    ////// Strings describing the state of a chart (displayed if plot is empty).
    private static final String STATE_TXT_WAITING      = "Waiting...";
    private static final String STATE_TXT_UNAVAILABLE  = "Data unavailable";
    private static final String STATE_TXT_OFF          = "Switched Off";

    ////// Values defining chart ranges and regions depending on the
    ////// data type associated with the Chart.

    // Lower bound of the default health region.
    private Double m_defaultZone    = new Double(0);
    // Lower bound of the boolean-high data region.
    private Double m_booleanHighZone = new Double(1.0);

    // Smallest non-zero zone boundary.
    private static final double MIN_VALUE = 0.0001;

    ////// Auto-range margin fractions that are used if autoRangeToThresholds
    // is set, or if the plot is empty, or if the maximum and minimum data
    // values are equal.

    // Fraction to the chart maximum that the lower bound should appear below
    // zero axis. These values are used typically when the autoRangeToThresholds
    // flag is set.
    protected static final double LOWER_MARGIN = 0.005;      // fraction
    protected static final double UPPER_MARGIN = 0.05;       // fraction
    // These values are used to enforce a gap at the left and right end of the
    // chart. They depend on the time granularity of the time axis, and should be
    // adjusted for that.
    protected static final double RIGHT_MARGIN = 0.01;       // fraction
    protected static final double LEFT_MARGIN  = 0.01;       // fraction

    ////// States of the Chart that can be set with setState().
    public static final int WAITING           = 0;  // Chart data is waiting (this is long-term, not temporary, state)
    public static final int DATA_UNAVAILABLE  = 1;  // No data to display
    public static final int STATE_OFF         = 2;  // Monitor turned off on server
    /**
     * setState compares m_state with HEALTH_ON to tell when live data first arrives, so the chart
     * can be cleared at that point.
     */
    public static final int HEALTH_ON         = 3;  // Monitor turned on and has returned health data

    // Line paints
    protected static Paint[] s_paintSequence = { Color.magenta,
                                                 Color.cyan,
                                                 Color.pink,
                                                 Color.orange,
                                                 ChartColor.VERY_LIGHT_BLUE,
                                                 ChartColor.DARK_CYAN,
                                                 ChartColor.DARK_MAGENTA,
                                                 ChartColor.LIGHT_CYAN,
                                                 ChartColor.LIGHT_MAGENTA,
                                                 ChartColor.VERY_LIGHT_CYAN,
                                                 ChartColor.LIGHT_BLUE,
                                                 ChartColor.VERY_LIGHT_MAGENTA,
                                                 ChartColor.VERY_DARK_MAGENTA,
                                                 ChartColor.VERY_DARK_CYAN,
                                                 Color.blue,
                                                 ChartColor.DARK_BLUE,
                                                 ChartColor.VERY_DARK_BLUE,
                                                 ChartColor.VERY_DARK_GREEN,
                                                 ChartColor.VERY_DARK_YELLOW,
                                                 ChartColor.VERY_LIGHT_GREEN,
                                                 ChartColor.VERY_LIGHT_YELLOW
                                                 };

    ///////////////////////////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    // Dependencies required to set up and maintain charts in the application.
    
    /**
     *  The JFreeChart associated with the Chart.
     *  Contains all the parameters defining the plot.
     */
    protected JFreeChart      m_healthChart;
    
    /**
     *  The Series associated with the chart.
     *  TimeMonitorSeries incorporates data dependencies of a Series.
     */
    protected TimeMonitorSeries m_healthSeries;
    
    /**
     *  The chart panel associated with the chart.
     *  Instantiated in subclasses.
     */
    protected ChartPanel      m_healthChartPanel;

    /**
     *  The state of the Chart, which determines what text (if any) is
     *  overlaid on the chart. One of:
     *  WAITING, DATA_UNAVAILABLE, STATE_OFF, HEALTH_ON.
     */
    protected int   m_state = WAITING;

    /**
     *  Used as a text label to indicate the current state of the Chart when
     *  there is no data to display.
     */
    protected JLabel            m_stateLabel;

    /**
     *  The renderer for drawing & filling region(s).
     */
    protected XYHealthItemRenderer m_healthXYRenderer;

    /**
     *  The renderer for drawing step charts.
     */
    protected XYHealthStepItemRenderer m_healthStepXYRenderer;
    
    /**
     *  The current renderer for drawing or filling the graph. Can be altered
     *  when the chart data characteristics change.
     */
    protected XYHealthItemRenderer m_currentHealthRenderer;

    /**
     *  The axis for painting the vertical numbering on the chart.
     */
    protected HealthVerticalNumberAxis m_currentHealthAxis;

    /**
     *  Tool tip generator for chart.
     */
    protected XYMonitorToolTipGenerator m_healthXYToolTipGenerator;

    /**
     *  If true then displays the lines showing Warning and Critical values, if
     *  they exist.
     */
    protected boolean         m_displayThresholds = true;

    /**
     *  If false then uses the standard autoRange method to size the plot.
     *  This ends up giving a chart with a small data range for both low and high data values.
     *  If true then attempts to set the whole plotting range to the full health
     *  range (min <= 0 <= max where max < critical threshold).
     *  This tends to give a chart which is not very interesting because the range is large,
     *  but it distinguishes plots with different ranges.
     */
    protected boolean         m_autoRangeToThresholds  = false;

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Constructor
     *
     */
    public HealthChart()
    {
        // Both renderers are built up front so that updateRenderer can switch between them without
        // building new ones.
        m_healthXYRenderer     = new XYHealthItemRenderer();
        m_healthStepXYRenderer = new XYHealthStepItemRenderer();
        // The label starts with the Waiting text, which matches the initial m_state.
        m_stateLabel = new JLabel(STATE_TXT_WAITING);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Returns the chart panel component associated with this Chart
     *
     *  @return ChartPanel The component
     */
    public ChartPanel getComponent()
    {
        // This is null until a subclass creates the panel.
        return m_healthChartPanel;
    }

    /**
     *  Sets the current state of the Chart, which is used to determine what text display, if any, should
     *  be shown over the center of the chart plot area.
     *
     *  Checks for the current state of the monitor and sets the label state accordingly.
     *
     *  @see #WAITING
     *  @see #DATA_UNAVAILABLE
     *  @see #STATE_OFF
     *  @param monitor  monitor to check state for
     *  @param dataCount  number of data items - 0 if not known
     */
    public void setState(ClientHealthObjectIfc monitor, int dataCount)
    {
        int state;
        if(monitor != null)
        {
            // Monitor codes 0 and 16 show Waiting, 1 can show data, and 4 shows Switched Off. Any
            // other code shows Data unavailable.
            switch(monitor.getState())
            {
                case HealthSourceStateIfc.STATE_INITIALISING:
                case HealthSourceStateIfc.STATE_GATHERING_DATA:
                    state = WAITING;
                    m_stateLabel.setText(STATE_TXT_WAITING);
                    break;
                case HealthSourceStateIfc.STATE_WORKING:
                    if(monitor.isWorking())
                    {
                        state = HEALTH_ON; // don't show any labels.
                        // Ensure that chart was initialized from server data rather than previous monitor data
                        if(m_state != HEALTH_ON)
                            clearChart();
                        // clearChart has already run when m_state was not HEALTH_ON. With no data
                        // items, m_state is stored as WAITING, so the next call clears the chart
                        // again before its data is shown.
                        if(dataCount < 1)
                        {
                            state = WAITING; // override so we can display a message if required.
                            m_stateLabel.setText(STATE_TXT_WAITING);
                        }
                        else
                            m_stateLabel.setText(null); // do this in case the state changes later
                    }
                    else
                    {
                        state = WAITING;
                        m_stateLabel.setText(STATE_TXT_WAITING);
                    }
                    break;
                case HealthSourceStateIfc.STATE_FORCED_DISABLED:
                    state = STATE_OFF;
                    m_stateLabel.setText(STATE_TXT_OFF);
                    // Data shown before the monitor was switched off is removed, so only the Off
                    // label remains.
                    clearChart();
                    break;
                default:
                    state = DATA_UNAVAILABLE;
                    m_stateLabel.setText(STATE_TXT_UNAVAILABLE);
                    break;
            }
        }
        else
        {
            // A null monitor is shown the same way as an unknown state code.
            state = DATA_UNAVAILABLE;
            m_stateLabel.setText(STATE_TXT_UNAVAILABLE);
        }

        // indicate the set state
        m_state = state;
    }

    /**
     *  Clears all data from the chart
     */
    protected abstract void clearChart();
    
    /**
     *  Updates the graphed thresholds for a data object associated with this
     *  Chart, or hides it if warnings/criticals are not being generated for
     *  this or the data item.
     *
     *  @param healthObject The Data object with updated thresholds
     */
    protected void updateThresholds(ClientHealthObject healthObject)
    {
        // Data types 1 and 3 are boolean.
        if((healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN) ||
            (healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN_REVERSE))
        {
            // Boolean and multi-state types take fixed zones from their data type. They never use
            // the configured thresholds and ignore isGeneratingEvents.
            updateToBooleanThresholds(healthObject);
        }
        // Data types 2 and 4 are multi-state.
        else if((healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE) ||
            (healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE_REVERSE))
        {
            updateToMultiStateThresholds(healthObject);
        }
        else if(healthObject.getServerObject().isGeneratingEvents())
        {
            // The critical value is read first because the warning value is derived from it.
            double criticalThreshold = getCriticalThreshold(healthObject);
            double warningThreshold  = getWarningThreshold(healthObject, criticalThreshold);

            // Both values are boxed here, so both the warning and the critical zone are always
            // added on this path.
            updateThresholds(new Double(warningThreshold), new Double(criticalThreshold));
        }
        else
        {
            clearThresholds();
        }
    }

    /**
     *  Sets whether the chart displays any Warning or Critical lines, if there are such lines.
     *
     *  @param display If true lines are shown, otherwise they are removed
     */
    public void setDisplayThresholds(boolean display)
    {
        // The chart must already exist and its plot must be an XYHealthPlot, because the plot is
        // cast here.
        m_displayThresholds = display;
        ((XYHealthPlot)m_healthChart.getPlot()).setZoneLinesVisible(display);
    }

    /**
     *  Returns the critical threshold of this data item.
     *
     *  @return double  The critical threshold.
     */
    protected double getCriticalThreshold(ClientHealthObject healthObject)
    {
        return healthObject.getServerObject().getThreshold();
    }

    /**
     *  Returns the warning threshold of a data item with a known critical threshold.
     *  The warning threshold is a percentage of the critical threshold.
     *
     *  @param healthObject ClientHealthObject The data whose warning limit is to be read
     */
    protected double getWarningThreshold(ClientHealthObject healthObject, double criticalThreshold)
    {
        // The warning setting is a percentage of the critical value. For example, critical 200 and
        // warning 75 give a warning line at 150.
        return (healthObject.getServerObject().getWarningThreshold()*criticalThreshold)/100;
    }

    /**
     *  Sets whether the plot is auto-ranged to the thresholds.
     */
    public void autoRangeToThresholds(boolean toThresholds)
    {
        m_autoRangeToThresholds = toThresholds;
    }
    /**
     *  Updates the axis scaling to ensure the chart is scaled so that it is fully
     *  in view if it is displaying boolean data.
     *
     *  @param stateRange indicates whether range is all zones (true) or auto (false).
     */
    protected void updateAutoRangeSettings(boolean stateRange)
    {
        // With a maximum of 1 the axis runs from -0.005 to 1.05, so the 0 and 1 levels are fully
        // in view.
        updateAutoRangeSettings(stateRange, 1);
    }

    /**
     *  Updates the axis scaling to ensure the chart is scaled so that it is fully
     *  in view if it is displaying boolean data.
     *
     *  @param stateRange indicates whether range is all zones (true) or auto (false).
     *  @param maxYValue The maximum data value to be displayed
     */
    protected void updateAutoRangeSettings(boolean stateRange, int maxYValue)
    {
        // This does nothing until a subclass has assigned the axis.
        if(m_currentHealthAxis != null)
        {
            // The range is fixed from the maximum value and the margins. For example, a maximum of
            // 3 gives -0.015 to 3.15.
            if(stateRange)
                // Sets the the range to include all zones, taking into account the margins, so
                // axis state is not adjusted while the chart is in this mode.
                m_currentHealthAxis.setRange(0.0-(maxYValue*LOWER_MARGIN), maxYValue+(maxYValue*UPPER_MARGIN));
            else
                m_currentHealthAxis.setAutoRange(true);
        }
    }
    
    /**
     *  Updates the graphed thresholds according to the SystemMonitor this Chart
     *  represents. Displays the Warning line in yellow and the Critical in red.
     *
     *  @param warning Double The position of the Warning line
     *  @param critical Double The position of the Critical line
     */
    public void updateThresholds(Double warning, Double critical)
    {
        ////// Update renderer to show zones appropriate for updated warning & critical thresholds.
        // Remove existing zones & lines, and add default zone.
        m_currentHealthRenderer.clearZones();
        // Green always starts at 0. The warning and critical zones are each added only when they
        // are non-null, so a caller can pass null to leave either out.
        m_currentHealthRenderer.addZone(m_defaultZone, Color.green);
        // Add warning zone if set.
        if (warning != null) {
            m_currentHealthRenderer.addZone(warning, Color.yellow);
        }
        // Add critical zone if set.
        if (critical != null) {
            m_currentHealthRenderer.addZone(critical, Color.red);
        }
          // Set zones showing visible if required.
        ((XYHealthPlot)m_healthChart.getPlot()).setZoneLinesVisible(m_displayThresholds);
          // Update auto-range state.
        updateAutoRangeSettings(false);
    }

    /**
     *  Updates the graphed elements suitable for display of purely boolean health data.
     */
    public void updateToBooleanThresholds(ClientHealthObject healthObject)
    {
        m_currentHealthRenderer.clearZones();
        // Data type 3 is reversed boolean.
        if(healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN_REVERSE)
        {
            // In reversed boolean data, exactly 0 is red and 1 or above is green.
            m_currentHealthRenderer.addZone(m_defaultZone, Color.red);
            m_currentHealthRenderer.addZone(m_booleanHighZone, Color.green);
        }
        else
        {
            m_currentHealthRenderer.addZone(m_defaultZone, Color.green);
            // Red starts at MIN_VALUE rather than 1, so exactly 0 stays green and any value above
            // 0 turns red.
            m_currentHealthRenderer.addZone(new Double(MIN_VALUE), Color.red);
        }
          // Update auto-range state.
        updateAutoRangeSettings(true);
          // Turn off zone lines (to allow expansion of state diagram across whole charting area)
        ((XYHealthPlot)m_healthChart.getPlot()).setZoneLinesVisible(false);
    }

    /**
     *  Removes all graphed thresholds and sets the current
     *  fill region to default.
     */
    public void clearThresholds()
    {
        m_currentHealthRenderer.clearZones();
        m_currentHealthRenderer.addZone(new Double(0), Color.green);
          // Update auto-range state.
        updateAutoRangeSettings(false);
    }

    /**
     *  Updates the graphed elements for multi-state data of this Chart.
     *  The colours of the renderer regions and the axis range are set here.
     */
    public void updateToMultiStateThresholds(ClientHealthObject healthObject)
    {
        // Example: 5 state units give midPoint 2. The zones are then 0, 0.0001 and 2.0001, and the
        // axis is ranged to 4, from -0.02 to 4.2.
        int stateCount = healthObject.getServerObject().getStateUnits().size();

        m_currentHealthRenderer.clearZones();
        Color[] thresholdColors = {Color.green, Color.yellow, Color.red};
        // Data type 4 is reversed multi-state.
        boolean isReversed = (healthObject.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE_REVERSE);

        // Calculate reversed state indexes.
        // For standard: Off=green-level, middle=yellow-level, max=red-level.
        // For reversed: Off=red-level, middle=yellow-level, max=green-level.
        int midPoint = (stateCount-1)/2;
        // Exactly three zones are added below. Each step moves colorIndex by one, up from 0 or
        // down from 2, so it stays inside thresholdColors.
        int colorIndex = ((isReversed) ? 2 : 0);

        m_currentHealthRenderer.addZone(new Double(0), thresholdColors[((isReversed) ? colorIndex-- : colorIndex++)]);
        m_currentHealthRenderer.addZone(new Double(MIN_VALUE), thresholdColors[((isReversed) ? colorIndex-- : colorIndex++)]);
        m_currentHealthRenderer.addZone(new Double(midPoint+MIN_VALUE), thresholdColors[((isReversed) ? colorIndex-- : colorIndex++)]);

        // Update axis range to cover all states.
        updateAutoRangeSettings(true, stateCount-1);

        // turn off zone lines (to allow expansion of state diagram across whole charting area)
        ((XYHealthPlot)m_healthChart.getPlot()).setZoneLinesVisible(false);
    }

    /**
     *  Sets the chart to use the appropriate plotting method for the passed object.
     *
     *  @param healthObject ClientHealthObject The data item to obtain the chart renderer to use for
     */
    protected void updateRenderer(ClientHealthObject healthObject)
    {
        // The threshold and zone methods all act on m_currentHealthRenderer, so this must run
        // before them. Until then that renderer is null.
        if(healthObject.getServerObject().getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)
            // use the step renderer for all other data types
            m_currentHealthRenderer = m_healthStepXYRenderer;
        else
            // use the area renderer for data type 0
            m_currentHealthRenderer = m_healthXYRenderer;
    }

    /**
     *  Sets properties for the chart's DomainAxis.
     *  Can be overridden for subclass-specific behaviour.
     *
     *  @param domainAxis The domainAxis to set the display properties for
     */
    protected void applyDomainAxisSettings(ValueAxis domainAxis)
    {
        // The margins are fractions of the domain length: 1% of blank space is left at each end of
        // the time axis.
        domainAxis.setLowerMargin(LEFT_MARGIN);
        domainAxis.setUpperMargin(RIGHT_MARGIN);
    }

    /**
     *  Sets properties for the chart's RangeAxis.
     *  Can be overridden for subclass-specific behaviour.
     *
     *  @param rangeAxis The rangeAxis to set the display properties for
     */
    protected void applyRangeAxisSettings(NumberAxis rangeAxis)
    {
        // The auto range adds 0.5% below and 5% above the data span.
        rangeAxis.setLowerMargin(LOWER_MARGIN);
        rangeAxis.setUpperMargin(UPPER_MARGIN);

        // Do not force zero into the auto range.
        rangeAxis.setAutoRangeIncludesZero(false);
        // Do not stick the auto range to zero.
        rangeAxis.setAutoRangeStickyZero(false);
    }

    /**
     *  Applies settings to an XYPlot to alter its display.
     *  Can be overridden for subclass-specific behaviour.
     *
     *  @param plot The plot to apply display settings to
     */
    protected void applyPlotSettings(XYPlot plot)
    {
        // The dark plot background is swapped for white by HealthChartPanel while a print job
        // runs.
        plot.setBackgroundPaint(Color.darkGray);
        plot.setRangeGridlinePaint(Color.black);
        plot.setDomainGridlinePaint(Color.black);
    }
}
