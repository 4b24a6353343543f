package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class displays a single item from all the items. It displays the general tab.
 */
public class PortAggregationGeneralPanel extends GeneralPanel implements ServerEventHandler
{
	private static final Logger s_logger = Logger.getLogger(PortAggregationGeneralPanel.class);
	/** Titled border of the information frame */
	TitledBorder m_informationTitledBorder;

	/** Field used to display the media type of the item being displayed */
	JLabel m_mediaTypeField;

	/** Field used to display the speed of the item being displayed */
	JLabel m_speedField;

	/** Field used to display the duplex mode of the item being displayed */
	JLabel m_duplexField;

	/** Table used to display the member ports and their status */
	JTable m_portTable;

	/** Storage for the data to be displayed */
	PortAggTableModel m_tableData;

	/** The object to return a node from a port. */
	DatabaseGetNodeForPortEvent m_event;

	/**
	 * Is the parent line based on a chassis card?
	 */
	boolean m_isChassis;

	/**
	 * Constructor
	 * @param parent the parent dialog
	 * @param cpi custom properties interface for fetching custom properties
	 */
	public PortAggregationGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		super(parent, cpi);
	}

	/**
	 * Create the swing components that show up on the panel.
	 */
	protected void constructGui()
	{
		this.setLayout(new GridBagLayout());
		LayoutUtil.constrain(this, getInformationFrame(),
			0, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
		LayoutUtil.constrain(this, getMemberPortsFrame(),
			0, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller,
			0, 2, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	}
	
	/**
	 * Updates the title of the information frame with the description of the
	 * port Aggregation item whose properties are being updated.
	 * @param portAgg The port Aggregation item whose properties are being updated.
	 */
	private void updateInformationFrameTitle(DRPortAggregationInfo portAgg)
	{
		String frameTitle = getLocalString("IDS_TITLE_PortAggInformation");
		String [] params = { portAgg.getDescription() };
		frameTitle = MessageFormat.format(frameTitle, params);
		m_informationTitledBorder.setTitle(frameTitle);
	}

	/**
	 * Construct the panel that contains all the item information
	 * @return a built panel with all the item information set
	 */
	protected JPanel getInformationFrame()
	{
		JPanel informationPanel = new JPanel(new GridBagLayout());
		m_informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_PortAggInformation"));
		informationPanel.setBorder(BorderFactory.createCompoundBorder(
			 m_informationTitledBorder,
			 BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		/*
		 * Media type
		 */
		JLabel mediaType = new PropertiesLabel(this, getLocalString("IDS_LABEL_MediaType"));
		LayoutUtil.constrain(informationPanel, mediaType, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
		m_mediaTypeField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_mediaTypeField, 1, 0, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);

		/*
		 * Speed
		 */
		JLabel speed = new PropertiesLabel(this, getLocalString("IDS_LABEL_Speed"));
		LayoutUtil.constrain(informationPanel, speed, 0, 1, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_speedField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_speedField, 1, 1, 1, 1, 
			  GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);

		/*
		 * Duplex mode
		 */
		JLabel duplexMode = new PropertiesLabel(this, getLocalString("IDS_LABEL_DuplexMode"));
		LayoutUtil.constrain(informationPanel, duplexMode, 0, 2, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 5);
		m_duplexField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_duplexField, 1, 2, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);

		return informationPanel;
	}
	
	/**
	 * Construct the panel that contains a list of member ports and their status.
	 * @return a built panel with all the member port information set.
	 */
	protected JPanel getMemberPortsFrame()
	{
		JPanel aggLinksPanel = new JPanel(new GridBagLayout());
		aggLinksPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_MemberPorts")),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		m_tableData = new PortAggTableModel();
		TableSorter dataSorter = new TableSorter(m_tableData);
		m_portTable = new JTableWithClickableHeader(dataSorter);
		m_portTable.addKeyListener(m_parentDialog);
		m_portTable.setColumnSelectionAllowed(false);
		m_portTable.setRowSelectionAllowed(true);
		m_portTable.setCellSelectionEnabled(false);
		m_portTable.setPreferredScrollableViewportSize(new Dimension(200,100));
		m_portTable.setShowGrid(false);
		m_portTable.getTableHeader().setReorderingAllowed(false);
		m_portTable.setDefaultRenderer(Object.class, new TextCellRenderer());
		setColumnWidths();
		JScrollPane scrollPane = new JScrollPane(m_portTable);
		scrollPane.addKeyListener(m_parentDialog);

		LayoutUtil.constrain(aggLinksPanel, scrollPane,
				0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
				1.0, 0.0, 5, 0, 5, 0);
		return aggLinksPanel;
	}

	protected void setColumnWidths()
	{
		TableColumnModel columnModel = m_portTable.getColumnModel();
		// set individual column widths
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			TableColumn col = columnModel.getColumn(i);
			if (col != null)
			{
				int size = PortAggTableModel.getDefaultColumnWidth(i);
				// lower the minimum width if the default width is smaller
				if (size < col.getMinWidth())
					col.setMinWidth(size);
				col.setPreferredWidth(size);
			}
		}
	}
	
	protected void updateMemberPortsFrame(DRPortAggregationInfo portAgg)
	{

		// inform the model about whether or not this table is being
		// displayed for a chassis line.
		m_tableData.setIsChassis(m_isChassis);
		setColumnWidths();
		
		// setup the information necessary for the table model.
		m_tableData.setPortAggregation(portAgg);
		m_tableData.setPorts(portAgg.getPorts());
		
		// trigger the table to update
		m_tableData.fireTableDataChanged();
	}
	
	/**
	 * Update the panel with the data from the port Aggregation item.
	 * @param portAgg The port Aggregation item.
	 */
	protected void updateInformationFrame(DRPortAggregationInfo portAgg)
	{
		updateInformationFrameTitle(portAgg);
		DRPortInfo [] ports = portAgg.getPorts();
		m_mediaTypeField.setText(DataStringizer.getMediaTypeForPortAggregation(ports));
		m_speedField.setText(DataStringizer.getSpeedForPortAggregation(ports));
		m_duplexField.setText(DataStringizer.getDuplexModeForPortAggregation(ports));
	}

	/**
	 * Queries the database for the node of the first member port and
	 * determines whether its device type is a chassis.
	 * 
	 * @param portAgg the port aggregation item
	 */
	private void getInfoFromDB(DRPortAggregationInfo portAgg)
	{
		m_isChassis = false;

		ServerSession server = m_parentDialog.getServer();
		DatabaseInterface dsi = (DatabaseInterface)
			server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		
		synchronized(this)
		{
			try
			{
				if (portAgg != null)
				{
					DRPortInfo [] ports = portAgg.getPorts();
					if (ports != null && ports.length > 0)
					{
						// make a call to determine the device's properties
						dsi.getNodeForPort((DRPortID)ports[0].getId(), this);
		
						// wait for the callback to indicate results are ready.
						wait();
						DTDeviceTypeInfo deviceType = m_event.getDeviceType();
						m_isChassis = (deviceType != null && deviceType.getIsChassis() == 0);
					}
				}
			}
			catch (InterruptedException ie)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Interrupted", ie);
			}
			catch (ServerException se)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Can't get the device type for this AL's parent node", se);
			}
		}
	}

	/**
	 * @see PropertiesPanel#updatePanelWithData(DRItemInfo[])
	 */
	public void updatePanelWithData(DRItemInfo[] items)
	{
		if (items != null && items.length == 1
				&& items[0] instanceof DRPortAggregationInfo)
		{
			getInfoFromDB((DRPortAggregationInfo)items[0]);
			updateInformationFrame((DRPortAggregationInfo) items[0]);
			updateMemberPortsFrame((DRPortAggregationInfo) items[0]);
		}
		else
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unexpected items: " + items);
		}
	}

	/**
	 * @see PropertiesPanel#updateCustomInfo(DRItemInfo[])
	 */
	public void updateCustomInfo (DRItemInfo[] items)
	{
	}

	/**
	 * Returns the ID in the help system that represents the specified panel
	 * @return the help ID
	 */
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_GeneralPortAggregation");
	}

	/**
	 * Called to deliver the event to the interested server event handler
	 * @param e the event to deliver
	 * @see com.calvavex.wsd.tns.server.core.ServerEventHandler#handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent)
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		if (e instanceof DatabaseGetNodeForPortEvent)
		{
			m_event = (DatabaseGetNodeForPortEvent)e;
			notify();
		}
	    else
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unexpected event type " + e);
		}
	}
}
