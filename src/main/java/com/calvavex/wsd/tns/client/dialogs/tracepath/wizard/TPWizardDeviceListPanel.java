/*
 * Shows the start- or end-device search results held in the shared wizard data as a
 * single-selection, sortable table and hands back the node the user picked. The constructor asks
 * the server for the general options, passing itself as the handler, and blocks in wait() until
 * handleServerEvent stores the handler and calls notifyAll. It then builds the table. Callers fill
 * the table with setTableData once the search type and find events are in the shared data, and
 * read the choice back with getSelectedItem.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableModel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TPWizardDeviceListPanel
	extends JPanel
	implements ServerEventHandler
	{
	/** Logger for this class */
    private static Logger s_logger = Logger.getLogger(TPWizardDeviceListPanel.class.getName());

    ResourceHandler m_bundle, m_dialogBundle;
	BVCFrame m_frame;

	NodeTableModel m_dataModel;
	JTableWithClickableHeader m_table;
	JScrollPane m_scrollpane;

	/**
	 * Shared with the other wizard steps; this panel reads the frame, the search type and the list
	 * of find events from it.
	 */
	TPData m_tpd; //the TracePath Wizard data (data that spans wizard steps)

	/**
	 * Filled in by handleServerEvent while the constructor is waiting.
	 */
	OptionsGeneralHandler m_oh; //the handler for option general prefs

	/**
	 * Constructor.
	 */
	public TPWizardDeviceListPanel(TPData tpd)
		{
		m_tpd = tpd;
		m_frame = m_tpd.m_frame;

		//Get the general options handler
		ServerSession server = m_frame.getServer();
		try
			{
			// The request and the wait() share one monitor, so a reply on another thread can only
			// reach notifyAll in handleServerEvent after wait() has released the monitor.
			synchronized(this)
				{
				OptionsInterface oi = (OptionsInterface)server
					.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");

				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler"
					, this);

				wait();
				}
			}
		catch(Exception e)
			{
			// If the request fails, the constructor still builds the table, and m_oh stays null.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e);
			}

		//get the wizard's bundle
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");

		//get the common dialog bundle
		m_dialogBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.Dialog");

		//create dialog contents
		setLayout(new BorderLayout());
		// getCenterPanel creates m_dataModel and m_table, which setTableData, getSelectedItem and
		// the header listener all use.
		JPanel center = getCenterPanel(); add(center, BorderLayout.CENTER);
		}

	public void setTableData()
		{
		// Clearing first means each call shows only the current find events, not rows from an
		// earlier search.
		m_dataModel.emptyTable();

		//Get the columns applicable for this object type
		m_dataModel.setColumns(m_tpd.m_searchType.getColumns()
			, m_tpd.m_searchType.getSearchResultsColumn());

		//Display matching objects
		List findEvents = m_tpd.m_findEvents;

		Iterator iter = findEvents.iterator();
		while (iter.hasNext())
			{
			// Every element is cast to FindNodeEvent, so any other type in the list throws
			// ClassCastException.
			FindNodeEvent findEvent = (FindNodeEvent)iter.next();
			DRNodeInfo ni = findEvent.getNodeinfo();
			DTDeviceTypeInfo dti = findEvent.getDeviceTypeInfo();
			m_dataModel.addRow(ni, dti, findEvent.getUnitInfo() 
				, findEvent.getMatchingText());
			}

		m_table.updateUI();
		}

	public DRNodeInfo getSelectedItem()
		{
		int selectedRow = m_table.getSelectedRow();
		// JTable returns -1 when no row is selected; the null result makes the device-list step
		// warn and refuse to move on.
		if (selectedRow == -1) return null;

		NodeTableModel.Row row = m_dataModel.getRowAt(selectedRow);
		// Rows of any other kind also give null, so only node rows count as a selection.
		if (row instanceof NodeTableModel.NodeRow)
			{
			NodeTableModel.NodeRow nodeRow = (NodeTableModel.NodeRow)row;
			return nodeRow.getNodeInfo();
			}

		return null;
		}
	/**
	 * Builds the center panel and contents.
	 * @return the center Panel.
	 */
	protected JPanel getCenterPanel()
		{
		JPanel center = new JPanel(new GridLayout(1, 1));

		m_dataModel = new NodeTableModel();
		m_table = new JTableWithClickableHeader(m_dataModel);
		m_table.setRowSelectionAllowed(true);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_table.setShowGrid(false);
		m_table.addTableHeaderClickListener(new TableHeaderMouseListener());

		// Min column width for the fourth column.
		m_table.getColumnModel().getColumn(3).setMinWidth(90);
		//Set default renderer
		m_table.setDefaultRenderer(Object.class, new TextCellRenderer());

		m_scrollpane = new JScrollPane(m_table);

		center.add(m_scrollpane,BorderLayout.CENTER);

		return center;
		}
	/**
	 * Handle server events
	 *
	 * @param e The server event
	 */
	public void handleServerEvent(ServerEvent e)
		{
		//Get the event
		OptionsEvent oe = (OptionsEvent)e;

		synchronized(this)
			{
			// Stores the handler before notifyAll, so the waiting constructor sees it as soon as
			// it wakes.
			m_oh = (OptionsGeneralHandler)oe.m_oh;
			notifyAll();
			}
		}
	protected class TableHeaderMouseListener implements TableHeaderClickListener
		{
		public void tableHeaderClicked(MouseEvent e, int modelIndex, int iCol)
			{
			boolean sortAscending = true;

			// Clicking the column that is already sorted reverses its order, so sorted ascending
			// becomes descending. Clicking any other column always starts ascending.
			if (iCol == m_dataModel.getSortColumn())
				sortAscending = !m_dataModel.isSortAscending();

			m_dataModel.sortByType(iCol, sortAscending);
			m_table.updateUI();
			}
		}

    }
