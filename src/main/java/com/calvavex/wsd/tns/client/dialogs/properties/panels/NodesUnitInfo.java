/*
 * Property panel that lists the hardware units of a single selected node. The constructor filters
 * the selection down to node items and builds the table. setPanelData then requests the full node
 * from the database command and blocks on this object's monitor until handleServerEvent stores the
 * unit vector and calls notify. Each unit becomes a UnitInfo row in UnitInfoTableModel, with null
 * and empty fields replaced by localized placeholder text. With zero or several nodes selected the
 * table stays empty, and OK and Cancel are forwarded to the owning PropertiesDlg.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class NodesUnitInfo extends BTPanel
	implements ServerEventHandler
{
	/**
	 * These column indexes are shared by setColumnWidths and the table model; NUM_COLUMNS bounds
	 * the width loop and sets the column count.
	 */
	static final int COLUMN_UNIT = 0;
	static final int COLUMN_TYPE = 1;
	static final int COLUMN_HW_VER = 2;
	static final int COLUMN_SW_VER = 3;
	static final int NUM_COLUMNS = 4;

	private JTable m_table;
	private UnitInfoTableModel m_data;
	/**
	 * Written by handleServerEvent and read by setPanelData, under this object's monitor.
	 */
	private Vector m_units;
	private BVCFrame m_frame;
	private PropertiesDlg m_parent;
	/**
	 * The selection; pruneSelection replaces it with a new vector that holds only node-type items.
	 */
	private Vector m_items;

	protected class UnitInfo
	{
		private String m_unit;
		private String m_type;
		private String m_hwVersion;
		private String m_swVersion;

		public String getType()
		{
			return m_type;
		}

		public UnitInfo(String unit, String type, String hwVersion, String swVersion)
		{
			m_unit = getDisplayText(unit);
			m_type = getDisplayText(type);
			m_hwVersion = getDisplayText(hwVersion);
			m_swVersion = getDisplayText(swVersion);
		}

		public String getHwVersion()
		{
			return m_hwVersion;
		}

		public String getSwVersion()
		{
			return m_swVersion;
		}

		public String getUnit()
		{
			return m_unit;
		}

		/**
		 * Null becomes the not-applicable label, an empty string becomes the unknown label, and
		 * any other text is shown as it is.
		 */
		private String getDisplayText(String text)
		{
			String dispText = null;

			if (text == null)
				dispText = getLocalString("IDS_LABEL_NOT_APPLICABLE");
			else if (text.length() == 0)
				dispText = getLocalString("IDS_LABEL_UNKNOWN");
			else
				dispText = text;

			return dispText;
		}
	}

	public NodesUnitInfo(BVCFrame frame, PropertiesDlg parent, Vector items, Vector units)
	{
		super("com.calvavex.wsd.tns.client.dialogs.properties.panels.NodeUnitInfo");
		m_frame = frame;
		m_parent = parent;
		m_items = items;
		// Pruning must come before setPanelData, which casts the single element to DRNodeInfo.
		// getPanel must also run first, because it creates m_data.
		pruneSelection();

		setLayout(new GridLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(getPanel());
		setPanelData();
	}

	public void handleOK(BTDialog dlg)
	{
		PropertiesDlg parent = (PropertiesDlg)dlg;
		parent.doneOK();
	}

	protected void pruneSelection()
	{
		// A null selection is left as it is, and setPanelData then does nothing.
		if (m_items == null)
			return;
		int items = m_items.size();
		Vector selectedVector = new Vector(items);
		for (int i=0;i<items;i++)
		{
			DRItemInfo itemDR = (DRItemInfo)m_items.elementAt(i);
			// Null entries and entries without an ID are dropped.
			if (itemDR == null)
				continue;
			DRItemID itemID = itemDR.getId();
			if (itemID == null)
				continue;

			// keep node items only
			if (itemID.getType() == 1)
				selectedVector.addElement(itemDR);
		}
		m_items = selectedVector;
	}

	protected void setPanelData()
	{
		if (m_items != null)
		{
			// Unit details are fetched only when exactly one node remains after pruning.
			if (m_items.size()==1)
			{
				DRNodeInfo nodeDR = (DRNodeInfo)m_items.elementAt(0);
				DRNodeID nodeID = (DRNodeID)nodeDR.getId();

				ServerSession server = m_frame.getServer();
				try {
					// Cleared before the request so that the check below can tell whether the
					// reply has arrived.
					m_units = null;
					DatabaseInterface doi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					doi.getFullNode(nodeID, this);

					synchronized (this)
					{
						// Waits only if the reply has not already arrived: if handleServerEvent
						// ran during getFullNode, m_units is set and the wait is skipped.
						// Otherwise the calling thread blocks until notify.
						if (m_units == null)
							wait();
					}

					for (int i = 0; i < m_units.size(); i++)
					{
						DRUnitInfo unitInfo = (DRUnitInfo)m_units.elementAt(i);
						// The agent version fills the software-version column.
						m_data.addRow(new UnitInfo(unitInfo.getIndex(), unitInfo.getType(), unitInfo.getHwVersion(), unitInfo.getAgentVersion()));
					}
				} catch (Exception ex) {
					// An interrupted wait and server errors both land here; rows added before the
					// failure remain.
					ServerSession.processException(this, 2, "Unable to get unit information from server.", ex);
				}
			}
		}
	}

	public void handleCancel(BTDialog dlg)
	{
		PropertiesDlg parent = (PropertiesDlg)dlg;
		parent.doneCancel();
	}

	protected JPanel getPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10,10));

		m_data = new UnitInfoTableModel(this);
		m_table = new JTable(m_data);
		// Key events on the table go to the parent dialog.
		m_table.addKeyListener(m_parent);
		m_table.setColumnSelectionAllowed(false);
		m_table.setRowSelectionAllowed(true);
		m_table.setCellSelectionEnabled(false);
		m_table.setPreferredScrollableViewportSize(new Dimension(200,100));
		m_table.setShowGrid(false);
		// This must run after m_table is assigned.
		setColumnWidths();

		Component sp = new JScrollPane(m_table);
		sp.addKeyListener(m_parent);
		panel.add(sp,BorderLayout.CENTER);

		//
		// Some detailed info..
		//
		JTextArea l1 = new JTextArea(getLocalString("IDS_LABEL_NOTE"));
		l1.setOpaque(false);
		l1.setEditable(false);
		l1.setLineWrap(true);
		l1.setWrapStyleWord(true);
		l1.setFont(new JLabel().getFont());
		panel.add(l1,BorderLayout.SOUTH);

		return panel;
	}

	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC");
	}

	private void setColumnWidths()
	{
		TableColumnModel tcm = m_table.getColumnModel();
		for (int i = 0; i < NUM_COLUMNS; i++)
		{
			TableColumn column = tcm.getColumn(i);
			if (column != null)
			{
				String width = null;
				switch (i)
				{
				case COLUMN_UNIT:
					width = getLocalString("IDS_COLUMN_WIDTH_UNIT");
					break;

				case COLUMN_TYPE:
					width = getLocalString("IDS_COLUMN_WIDTH_TYPE");
					break;

				case COLUMN_HW_VER:
					width = getLocalString("IDS_COLUMN_WIDTH_HW_VERSION");
					break;

				case COLUMN_SW_VER:
					width = getLocalString("IDS_COLUMN_WIDTH_SW_VERSION");
					break;
				}

				// A null width keeps the default width; any non-null text must parse as an
				// integer, or Integer.valueOf throws NumberFormatException.
				if (width != null)
					column.setPreferredWidth(Integer.valueOf(width).intValue());
			}
		}
	}

	public void handleServerEvent(ServerEvent e)
	{
		DRNodeInfo nodeInfo = ((DatabaseGetFullNodeEvent)e).getInfo();
		synchronized (this)
		{
			if (nodeInfo != null)
				m_units = nodeInfo.getUnits();
			// A null node info, or a node without units, still yields an empty vector, so the
			// waiter wakes with a non-null value and its loop runs zero times.
			if (m_units == null)
				m_units = new Vector();
			// Wakes setPanelData if it is blocked in wait.
			notify();
		}
	}

	protected static class UnitInfoTableModel extends AbstractTableModel
	{
		Vector m_items;
		final NodesUnitInfo m_panel;

		public void removeRow(int rowNum)
		{
			m_items.removeElementAt(rowNum);
		}

		public int getRowCount()
		{
			return m_items.size();
		}

		public int getColumnCount()
		{
			return NUM_COLUMNS;
		}

		public UnitInfoTableModel(NodesUnitInfo o)
		{
			m_panel = o;
			m_items = new Vector();
		}

		public String getColumnName(int column)
		{
			String str = null;
			switch (column)
			{
			case COLUMN_UNIT:
				str = m_panel.getLocalString("IDS_TITLE_UNIT");
				break;
			case COLUMN_TYPE:
				str = m_panel.getLocalString("IDS_TITLE_TYPE");
				break;
			case COLUMN_HW_VER:
				str = m_panel.getLocalString("IDS_TITLE_HW_VERSION");
				break;
			case COLUMN_SW_VER:
				str = m_panel.getLocalString("IDS_TITLE_SW_VERSION");
				break;
			}
			return str;
		}

		public void addRow(UnitInfo r)
		{
			m_items.addElement(r);
		}

		public Object getValueAt(int row, int column)
		{
			String value = null;

			// Rows past the end, unknown columns and null values all display the unknown label.
			if (row < m_items.size())
			{
				switch (column)
				{
				case COLUMN_UNIT:
					value = ((UnitInfo)m_items.elementAt(row)).getUnit();
					break;
				case COLUMN_TYPE:
					value = ((UnitInfo)m_items.elementAt(row)).getType();
					break;
				case COLUMN_HW_VER:
					value = ((UnitInfo)m_items.elementAt(row)).getHwVersion();
					break;
				case COLUMN_SW_VER:
					value = ((UnitInfo)m_items.elementAt(row)).getSwVersion();
					break;
				}
			}
			if (value == null)
			{
				value = m_panel.getLocalString("IDS_LABEL_UNKNOWN");
			}

			return value;
		}
	}
}
