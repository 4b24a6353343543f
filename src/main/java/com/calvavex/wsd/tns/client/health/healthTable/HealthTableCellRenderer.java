/*
 * Draws the bar column of the health table by reusing one SummaryChart component for every cell.
 * Each call loads the chart with the row's health object and the data the HealthFrameHandler has
 * cached for its server object, then sets colors from the table's selection state. Because the
 * component is shared, it has to be fully updated on each call before it is returned.
 */
package com.calvavex.wsd.tns.client.health.healthTable;

import com.calvavex.wsd.tns.client.health.chart.summary.SummaryChart;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthFrameHandler;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class renderer the cell for the table
 */
public class HealthTableCellRenderer implements TableCellRenderer
{
	private SummaryChart m_summaryChart = new SummaryChart();

	private HealthFrameHandler m_handler;

	public HealthTableCellRenderer(HealthFrameHandler handler)
	{
		m_handler = handler;
	}

	public SummaryChart getChart()
	{
		return m_summaryChart;
	}

	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// For null or non-health values the chart is returned unchanged, still showing the last
		// object drawn.
		if(value == null)
			return m_summaryChart.getComponent();
		
		if(!(value instanceof ClientHealthObject))
			return m_summaryChart.getComponent();

		ClientHealthObject cho = (ClientHealthObject)value;
		updateHealthChart(cho);

		if (isSelected)
		{
			m_summaryChart.getComponent().setBackground(
				table.getSelectionBackground());
			m_summaryChart.getComponent().setForeground(
				table.getSelectionForeground());
		}
		else
		{
			m_summaryChart.getComponent().setBackground(table.getBackground());
			m_summaryChart.getComponent().setForeground(table.getForeground());
		}
		
		return m_summaryChart.getComponent();
	}

	private void updateHealthChart(ClientHealthObject cho)
	{
		if(cho != null)
		{
			// Cached data is looked up by server object; when nothing is cached, the chart is
			// given null data.
			List summaryDataList = m_handler.getCachedData(cho.getServerObject());
			if(summaryDataList != null)
				m_summaryChart.updateData(cho, summaryDataList);
			else
				m_summaryChart.updateData(cho, null);
		}
		else
		{
			m_summaryChart.updateData(null, null);
		}
	}

}
