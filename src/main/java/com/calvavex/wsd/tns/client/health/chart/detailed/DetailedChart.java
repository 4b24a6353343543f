package com.calvavex.wsd.tns.client.health.chart.detailed;

import com.calvavex.wsd.tns.client.health.chart.HealthChart;
import com.calvavex.wsd.tns.client.health.chart.HealthChartPanel;
import com.calvavex.wsd.tns.client.health.chart.HealthLegend;
import com.calvavex.wsd.tns.client.health.chart.HealthVerticalNumberAxis;
import com.calvavex.wsd.tns.client.health.chart.TimeMonitorSeries;
import com.calvavex.wsd.tns.client.health.chart.XYHealthPlot;
import com.calvavex.wsd.tns.client.health.chart.XYMonitorToolTipGenerator;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.UIManager;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolicTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Detailed chart: selected component series on the primary axis, plus core series on a secondary
 * health axis with zone lines. When only core series are selected, everything goes on the primary
 * axis.
 */
public class DetailedChart extends HealthChart 
{
	private TimeSeriesCollection			m_componentDataSet;
	protected TimeSeriesCollection		m_coreDataSet;
	private HealthVerticalNumberAxis		m_coreRangeAxis;			// The range axis for core data

	private XYPlot m_plot;

	private StandardXYItemRenderer m_componentRenderer;

	private XYMonitorToolTipGenerator m_componentToolTipGenerator;

	/**
	 * Shared by all instances; restores numeric ticks after an axis has shown state labels.
	 */
	private static TickUnitSource s_standardTickUnits = NumberAxis.createStandardTickUnits();
	
	public DetailedChart()
	{
		buildComponents();
	}

	/**
	 * Called by constructor(s).
	 * Builds the child components.
	 */
	private void buildComponents()
	{
        // Configure the health renderers
		m_healthXYRenderer.setShapesFilled(true);
		m_healthStepXYRenderer.setShapesFilled(true);

		m_healthXYToolTipGenerator = new XYMonitorToolTipGenerator();
		m_healthXYRenderer.setToolTipGenerator(m_healthXYToolTipGenerator);
		m_healthStepXYRenderer.setToolTipGenerator(m_healthXYToolTipGenerator);
		
		// The line renderer is the health renderer until something changes it.
		m_currentHealthRenderer = m_healthXYRenderer;

		// Create a drawing supplier using the health chart paint sequence
        DefaultDrawingSupplier drawingSupplier = new DefaultDrawingSupplier(
            HealthChart.s_paintSequence,
            DefaultDrawingSupplier.DEFAULT_OUTLINE_PAINT_SEQUENCE,
            DefaultDrawingSupplier.DEFAULT_STROKE_SEQUENCE,
            DefaultDrawingSupplier.DEFAULT_OUTLINE_STROKE_SEQUENCE,
            DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE
        );

		m_componentToolTipGenerator = new XYMonitorToolTipGenerator();
		
		m_componentRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES);
		m_componentRenderer.setPlotShapes(true);
		m_componentRenderer.setShapesFilled(true);
		m_componentRenderer.setToolTipGenerator(m_componentToolTipGenerator);
		
		// Create the axes
		DateAxis xAxis = new DateAxis((String )null);
		applyDomainAxisSettings(xAxis);
		
		NumberAxis yAxis = new HealthVerticalNumberAxis((String )null);
		applyRangeAxisSettings(yAxis);
		
		// Create a data set
		m_componentDataSet = new TimeSeriesCollection();
		m_coreDataSet = new TimeSeriesCollection();
		
		// Create the core axis
		// There will never be more than one core on a component
		// (state or numeric), so we don't need a list of axes
		m_coreRangeAxis = new HealthVerticalNumberAxis((String )null);
		applyRangeAxisSettings(m_coreRangeAxis);
		
		// Create the plot
		m_plot = new XYHealthPlot(m_componentDataSet, xAxis, yAxis, m_componentRenderer);
		// The renderers take their series paints from the plot's supplier, so series come in the
		// health paint sequence. updateData also sets each component series' paint by component
		// index, so a component keeps its colour whatever else is selected.
		m_plot.setDrawingSupplier(drawingSupplier);

		// Core data sits on the secondary renderer, so XYHealthPlot finds the health renderer
		// there for zone lines.
		// Index 1 is the secondary slot: its dataset is drawn against its own range axis.
		m_plot.setRenderer(1, m_healthXYRenderer);
		m_plot.setRangeAxis(1, m_coreRangeAxis);
		m_plot.setDataset(1, m_coreDataSet);
		m_plot.mapDatasetToRangeAxis(1, 1);

		// Create the chart using the plot
		m_healthChart = new JFreeChart((String )null, null, m_plot, true);

		// Finalise the chart
		m_healthChart.setLegend(new HealthLegend(m_healthChart));
		// The background follows the Swing look and feel.
		m_healthChart.setBackgroundPaint(UIManager.getColor("Panel.background"));
		
		XYPlot plot = m_healthChart.getXYPlot();
		applyPlotSettings(plot);			

		m_stateLabel.setFont(new Font("SansSerif", Font.PLAIN, 24));
		m_stateLabel.setForeground(Color.white);
		
		// Now finally create the chartPanel
		m_healthChartPanel = new HealthChartPanel(m_healthChart, true, true);
		m_healthChartPanel.add(m_stateLabel);
		m_healthChartPanel.setMouseZoomable(true);
		m_healthChartPanel.setHorizontalZoom(true);
		m_healthChartPanel.setHorizontalAxisTrace(false);
		m_healthChartPanel.setVerticalZoom(true);
		m_healthChartPanel.setVerticalAxisTrace(false);
	}
	
	public synchronized void showPlotPoints(boolean show)
	{
		m_componentRenderer.setPlotShapes(show);
		m_healthXYRenderer.setPlotShapes(show);
		m_healthStepXYRenderer.setPlotShapes(show);
		m_healthChartPanel.repaint();
	}

	/**
	 * Rebuilds every series on each call. selectedComponents must be non-null and hold Integer
	 * indices into the entries' values. Core indices are read from the first entry only.
	 */
	public synchronized void updateData(ClientHealthObject healthObject, List dataList, List selectedComponents)
	{
		// Clear out the old data
		clearChart();

		if (healthObject != null)
		{
			// The state is given the sample count, or 0 for a null list.
			this.setState(healthObject.getServerObject(), (dataList == null ? 0 : dataList.size()));
		}
		else
		{
			this.setState(null, 0);
		}
		
		if (dataList == null || dataList.size() <= 0)
		{
			return;
		}

		// Get the data for the core objects
		//
		TimedMonitorDataValueList firstEntry = (TimedMonitorDataValueList )dataList.get(0);
		List coreIndices = firstEntry.getCoreIndices();

		// Count the number of core data sets we're to display
		// and append them to the core data set
		//
    	int coreDataSelected = 0;
		// Counts the selected indices that are core indices. Equality with
		// selectedComponents.size() later means only core data was chosen.
		Iterator selectIter = selectedComponents.iterator();
	    while (selectIter.hasNext())
	    {
	    	Integer index = (Integer )selectIter.next();
	    	
	    	if (coreIndices.size() > 0)
	    	{
	    		Iterator coreIndexIter = coreIndices.iterator();
	    		while (coreIndexIter.hasNext())
	    		{
	    			Integer coreIndex = (Integer )coreIndexIter.next();
	    			
	    			if (index.intValue() == coreIndex.intValue())
	    			{
	    				coreDataSelected++;
	    			}
	    		}
	    	}
	    }
		if (dataList.size() > 0 && coreDataSelected > 0)
	    {
			updateRenderer(healthObject);
			
			int chartIndex = 0;
			
			Iterator coreIndexIter = coreIndices.iterator();
    		while (coreIndexIter.hasNext())
    		{
    			int coreIndex = ((Integer )coreIndexIter.next()).intValue();
    			
				// Incremented before the selection check, so chartIndex is the 1-based position in
				// coreIndices. For example, the third core index gives 3 even if the first two are
				// unselected.
				chartIndex++;

				// Only plot selected core objects
				if (!selectedComponents.contains(new Integer(coreIndex)))
				{
					continue;
				}

				TimeMonitorSeries coreSeries = new TimeMonitorSeries(firstEntry.getValues()[coreIndex].getInfo(), healthObject);
    			coreSeries.add(dataList, coreIndex);
    			m_coreDataSet.addSeries(coreSeries);
    			coreSeries.setChartSeriesIndex(chartIndex);
    		}

	    	// Set the axis label and thresholds
			m_coreRangeAxis.setLabel(getCoreAxisLabel(firstEntry));
	    	updateThresholds(healthObject);
	    }

		// Add the data to the relevant data set(s) and render.

		// If we're only displaying core data
		//
		if (coreDataSelected > 0 && coreDataSelected == selectedComponents.size())
		{
	    	// Set the axis label and tick units
			m_plot.getRangeAxis().setLabel(getCoreAxisLabel(firstEntry));
	    	updateRangeAxisTickUnits(m_plot.getRangeAxis(), healthObject);

	    	m_plot.setRenderer(m_currentHealthRenderer);
	    	m_currentHealthAxis = (HealthVerticalNumberAxis)m_plot.getRangeAxis(); 
	    	m_currentHealthAxis.setAutoRangeToThresholds(m_autoRangeToThresholds);

	    	for (int i = 0; i < m_coreDataSet.getSeriesCount(); i++)
	    	{
	    		m_componentDataSet.addSeries(m_coreDataSet.getSeries(i));
	    	}

		}
		else if (selectedComponents.size() > 0)
		{
			String unitText = "";
			
			// If we're just plotting non-core objects
			// We can simply plot them all on one dataset
			// Otherwise, we don't know what units the data is without looking as the data
			// (the core data may have no units (e.g. %), but the non-core data does).
			//
			if (coreDataSelected > 0)
			{
				// Move through all selected objects
				// and take the units of the non-core data objects
				List componentIndices = new ArrayList(selectedComponents);
				Iterator iter = componentIndices.iterator();
				// With mixed selections, the label takes the units of the last selected non-core
				// component.
				while (iter.hasNext())
				{
					int index = ((Integer )iter.next()).intValue();
					if (!coreIndices.contains(new Integer(index)))
					{
						unitText = firstEntry.getValues()[index].getInfo().getUnits();
					}
				}
			}
			else
			{
				// With no core data, the label comes from the first selected component.
				unitText = firstEntry.getValues()[((Integer )selectedComponents.get(0)).intValue()].getInfo().getUnits();
			}

			m_plot.setRenderer(m_componentRenderer);
	    	
			m_plot.getRangeAxis().setLabel(unitText);
	    	m_plot.getRangeAxis().setStandardTickUnits(s_standardTickUnits);

			// Get the data from the component objects
			//
	    	Iterator indexIter = selectedComponents.iterator();

	    	while (indexIter.hasNext())
	    	{
	    		int index = ((Integer )indexIter.next()).intValue();
				// Only plot selected non-core objects
				if (!coreIndices.contains(new Integer(index)))
				{
	    			TimeMonitorSeries monitorDataSeries = new TimeMonitorSeries(firstEntry.getValues()[index].getInfo(), healthObject);
	    			monitorDataSeries.add(dataList, index);
	    	     
	    			m_componentDataSet.addSeries(monitorDataSeries);
	    			// The paint is indexed by component index, not series position, so the paint
	    			// sequence must be longer than the largest selected index.
	    			m_componentRenderer.setSeriesPaint(m_componentDataSet.getSeriesCount() - 1, HealthChart.s_paintSequence[index]);
				}
	    	}

			// If we have core objects selected
			//
			if (coreDataSelected > 0)
			{
		    	// m_healthChart's plot is m_plot. The health renderer goes on the secondary slot
		    	// so zone lines map onto the core axis.
		    	m_healthChart.getXYPlot().setRenderer(1, m_currentHealthRenderer);
		    	
		    	// Set the axis range
		    	m_currentHealthAxis = m_coreRangeAxis;
		    	m_currentHealthAxis.setAutoRangeToThresholds(m_autoRangeToThresholds);
		  
		  		// Set our data
		    	m_plot.setRangeAxis(1, m_coreRangeAxis);
				m_plot.setDataset(1, m_coreDataSet);
		    	
		    	updateRangeAxisTickUnits(m_plot.getRangeAxis(1), healthObject);
			}
	    } 
	}

	private String getCoreAxisLabel(TimedMonitorDataValueList firstEntry)
	{
		// Example: display string "Load" with units "%" gives "Load : %"; empty units give just
		// "Load".
		return new StringBuffer().
			append(firstEntry.getValues()[firstEntry.getSummaryIndex()].getInfo().getDisplayString()).
			append(firstEntry.getValues()[firstEntry.getSummaryIndex()].getInfo().getUnits().length() > 0 ?
				new StringBuffer().append(" : ").append(firstEntry.getValues()[firstEntry.getSummaryIndex()].getInfo().getUnits()).toString() : "").
			toString();
	}
	
	protected void clearChart()
	{
		// The count is taken once and index 0 removed each time, so the shrinking collection is
		// emptied completely.
		for (int i = m_componentDataSet.getSeriesCount(); i > 0; i--)
		{
			m_componentDataSet.removeSeries(0);
		}
		for (int i = m_coreDataSet.getSeriesCount(); i > 0; i--)
		{
    		m_coreDataSet.removeSeries(0);
		}

    	// Detaching the secondary axis and dataset keeps the next update from drawing a stale core
    	// axis.
    	m_plot.setDataset(1, null);
    	m_plot.setRangeAxis(1, null);
	}

	protected void updateRangeAxisTickUnits(ValueAxis axis, ClientHealthObject healthObject)
	{
    	// healthObject must be non-null. A nonzero data type gives state ticks: one unit per step,
    	// each integer labelled by its state, so 3 states label ticks 0, 1 and 2.
    	if (healthObject.getServerObject().getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)
    	{
    		Vector stateUnits = healthObject.getServerObject().getStateUnits();
    		
    		String[] stateUnitArray = new String[stateUnits.size()];
    		
    		for (int i = 0; i < stateUnits.size(); i++)
    		{
    			stateUnitArray[i] = (String ) stateUnits.elementAt(i);
    		}

    		TickUnit stateTickUnits = new SymbolicTickUnit(1.0, stateUnitArray);

    		TickUnits tickUnits = new TickUnits();
    		tickUnits.add(stateTickUnits);

    		axis.setStandardTickUnits(tickUnits);
    	}
    	else
    	{
    		axis.setStandardTickUnits(s_standardTickUnits);
    	}
	}
}
