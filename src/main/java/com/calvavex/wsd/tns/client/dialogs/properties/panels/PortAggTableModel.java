package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the model that the table of properties uses to get values.
 */
public class PortAggTableModel extends AbstractTableModel
{
	private static final Logger s_logger = Logger.getLogger(PortAggTableModel.class);
	private static ResourceHandler s_bundle;
	static
	{
	    try
	    {
	        s_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.properties.panels.PortAggTable");
	    }
	    catch (MissingResourceException e)
	    {
	    	if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to load port agg table resource bundle - ", e);
			
		    s_bundle = new FakeResourceHandler();
	    }
	}
	
	/** Number of columns in the table */
	private static final int NUM_COLUMNS = 6;
	
	/** Points to the column of data that represents the unit */
	private static final int UNIT_COLUMN = 0;
	
	/** Points to the column of data that represents the port */
	private static final int PORT_COLUMN = 1;
	
	/** Points to the column of data that represents the member reason */
	private static final int MEMBER_REASON_COLUMN = 2;
	
	/** Points to the column of data that represents the speed */
	private static final int SPEED_COLUMN = 3;
	
	/** Points to the column of data that represents the duplex mode */
	private static final int DUPLEX_MODE_COLUMN = 4;
	
	/** Points to the column of data that represents the lacp status */
	private static final int LACP_STATUS_COLUMN = 5;

	/** Storage for the ports to be displayed */
	DRPortInfo [] m_ports;
	
	/** 
	 * Storage for the port aggregation being displayed. This is needed to get
	 * sufficient LACP status information.
	 */
	DRPortAggregationInfo m_portAgg;
	
	/**
	 * Is the device on which the parent lines are based a chassis?
	 */
	boolean m_isChassis;
	
	/**
	 * Creates an empty model.
	 */
	public PortAggTableModel()
	{
		super();
		m_ports = new DRPortInfo [0];
		m_portAgg = null;
		m_isChassis = false;
	}
	
	/**
	 * Returns the number of columns of data represented by this model.
	 * @return the number of columns
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() 
	{
		return NUM_COLUMNS;
	}

	/**
	 * Returns the column header for the index provided.
	 * @param index the index of the column for which I want the column header.
	 * @return the String that is the column header
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int index)
	{
		String name = null;
		switch(index)
		{
			case UNIT_COLUMN:
				if (m_isChassis)
					name = s_bundle.getString("IDS_TITLE_PortAggSlot");
				else
					name = s_bundle.getString("IDS_TITLE_PortAggUnit");
				break;
			case PORT_COLUMN:
				name = s_bundle.getString("IDS_TITLE_PortAggPort");
				break;
			case MEMBER_REASON_COLUMN:
				name = s_bundle.getString("IDS_TITLE_PortAggMemberReason");
				break;
			case SPEED_COLUMN:
				name = s_bundle.getString("IDS_TITLE_PortAggSpeed");
				break;
			case DUPLEX_MODE_COLUMN:
				name = s_bundle.getString("IDS_TITLE_PortAggDuplex");
				break;
			case LACP_STATUS_COLUMN:
				name = s_bundle.getString("IDS_TITLE_PortAggLacpStatus");
				break;
			default:
				name = "";
				break;
		}
		return name;
	}

	/**
	 * @param columnIndex the column index whose width we want
	 * 
	 * @return the default width of the column.
	 */
	public static int getDefaultColumnWidth(int columnIndex)
	{
		int width = 0;
		switch(columnIndex)
		{
			case UNIT_COLUMN:
				width = s_bundle.getInteger("IDS_VALUE_PortAggUnitWidth");
				break;
			case PORT_COLUMN:
				width = s_bundle.getInteger("IDS_VALUE_PortAggPortWidth");
				break;
			case MEMBER_REASON_COLUMN:
				width = s_bundle.getInteger("IDS_VALUE_PortAggMemberReasonWidth");
				break;
			case SPEED_COLUMN:
				width = s_bundle.getInteger("IDS_VALUE_PortAggSpeedWidth");
				break;
			case DUPLEX_MODE_COLUMN:
				width = s_bundle.getInteger("IDS_VALUE_PortAggDuplexWidth");
				break;
			case LACP_STATUS_COLUMN:
				width = s_bundle.getInteger("IDS_VALUE_PortAggLacpStatusWidth");
				break;
		}
		return width;
	}

	/**
	 * Indicates how many rows of data exist in the table
	 * @return the number of rows needed to represent the data
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return (m_ports != null)? m_ports.length: 0;
	}

	/**
	 * Returns the value located at the row and column provided.
	 * @param row the row
	 * @param col the column
	 * @return the value to display
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		Object retVal = "";
		DRPortInfo port = m_ports[row];
		
		switch (col)
		{
			case UNIT_COLUMN:
				retVal = DataStringizer.getUnitForPort(port);
				break;
			case PORT_COLUMN:
				retVal = DataStringizer.getPortIndex(port);
				break;
			case MEMBER_REASON_COLUMN:
				retVal = DataStringizer.getMemberReasonForPort(port, m_portAgg);
				break;
			case SPEED_COLUMN:
				retVal = DataStringizer.getEgressSpeedForPort(port, false);
				break;
			case DUPLEX_MODE_COLUMN:
				retVal = DataStringizer.getDuplexModeForPort(port, false);
				break;
			case LACP_STATUS_COLUMN:
				retVal = DataStringizer.getLacpStatusForPort(port, m_portAgg, true);
				break;
		}
		return retVal;
	}

	/**
	 * Stores the ports to be displayed in the table.
	 * @param ports a fully formed array of port objects
	 */
	public void setPorts(DRPortInfo [] ports)
	{
		m_ports = ports;
	}

	/**
	 * Stores the port aggregation whose ports are displayed in the table.
	 * @param portAgg the port aggregation
	 */
	public void setPortAggregation(DRPortAggregationInfo portAgg)
	{
		m_portAgg = portAgg;
	}

	/**
	 * Sets whether or not the parent line is based on a chassis card.
	 * 
	 * @param isChassis is the parent line based on a chassis card?
	 */
	public void setIsChassis(boolean isChassis)
	{
		m_isChassis = isChassis;
		// this will get the unit column header updated properly
		fireTableStructureChanged();
	}
}
