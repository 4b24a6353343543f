package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

// ==========================================================================
// !!T SubnetsGeneral
// The General panel of the subnet properties dialog box.
// ==========================================================================
public class SubnetsGeneral extends BTPanel implements ServerEventHandler {
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F SubnetsGeneral
	// This constructor just copies data and sets values
	public SubnetsGeneral(BVCFrame frame, PropertiesDlg parent, Vector items, Vector types) {
		super("com.calvavex.wsd.tns.client.dialogs.properties.panels.SubnetGeneral");
		m_frame = frame;
		m_parent = parent;
		m_items = items;
		m_types = types;
		// Must run before setInfoPanelData, because the item count after pruning decides which
		// branch is taken. Only type-3 items survive the pruning.
		pruneSelection();

		// add the panels
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Both panels must exist before setInfoPanelData runs, because it uses m_name, m_table and
		// m_model.
		JPanel infoPanel = getInformationPanel();
		JPanel ipPanel = getIPPanel();
		add(infoPanel);
		add(ipPanel);

		// set the data based on what the user selected
		setInfoPanelData();
	}
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F setInfoPanelData
	// This routine sets text in the boxes according to the first
	// subnet in the m_items list.
	// This assumes that the items vector contains only
	// subnets and that those subnets are properly initialized.
	// If there are no items in the items list,
	// then all of the elements available to the user will be disabled.
	protected void setInfoPanelData() {
		// if no items, then set all parameters to "N/A" and return
		if (m_items.size() == 0) {
			// set the name
			m_name.setText(getLocalString("IDS_LABEL_NA"));
			m_name.setEnabled(false);
		} else if (m_items.size() == 1) {
			// After pruning, exactly one item is left, and it is assumed to be a DRSubmapInfo.
			DRSubmapInfo submap = (DRSubmapInfo) m_items.elementAt(0);
			// set the name
			String name = submap.getName();
			m_name.setText(name);
			// set the ip address list
			DRMultinetID multinet = submap.getMultinet();
			// Without a multinet, the subnet table stays empty and the range table shows nothing.
			if (multinet != null) {
				// need to get our multinet and find out what subnets
				// are in it
				ServerSession server = m_frame.getServer();
				try {
					DatabaseInterface dbCmd = (DatabaseInterface) server
							.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					// The reply arrives through handleServerEvent on this panel, not as a return
					// value.
					dbCmd.getMultinet(multinet, this);
				} catch (Exception err) {
					ServerSession.processException(this, 2,
							"OptionsGeneral.init (Remote Exception): Unable to get subnet properties from server.", err);
					m_gotMultinetinfo = true;
				}
				// wait for the multinet informtion
				while (!m_gotMultinetinfo) {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}// end while
					// use the information to fill in the list of subnets
				Vector subnets = (m_multinetinfo != null) ? m_multinetinfo.getSubnets() : null;
				if (subnets != null) {
					for (int i = 0; i < subnets.size(); i++) {
						DRSubnetInfo subnetInfo = (DRSubnetInfo) subnets.elementAt(i);
						m_model.addRow(subnetInfo);
					}// end for
				}
			}
			// Selects the first subnet so that its ranges show without a click. If there are no
			// subnets, the size check in updateIpRangeTable leaves the range table empty.
			m_table.getSelectionModel().setSelectionInterval(0, 0);
			updateIpRangeTable();
		} else {
			// more than one selected, disable the name field
			m_name.setText(getLocalString("IDS_LABEL_MULTIPLE"));
			m_name.setEnabled(false);
		}

	} // ------------------------------------------------- end setInfoPanelData
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F handleOK
	// This routine is called when the user hits the "OK" button in the dialog
	// box
	// without hitting the CANCEL button first.
	// Basically, this means that the settings in the dialog box are to be
	// saved.
	// Note that actually closing the dialog is handled by the PropertiesDlg
	// class.
	public void handleOK(BTDialog h) {

		// set the name of the item that is selected
		// (If it is only one item)
		if (m_items.size() == 1) {
			// The name is only written back to the server when exactly one subnet is selected.
			// With zero or several, the field holds a label, not a name.
			DRMapItemInfo item = (DRSubmapInfo) m_items.elementAt(0);
			item.setName(m_name.getText());
			ServerSession server = m_frame.getServer();
			try {
				DatabaseInterface dbCmd = (DatabaseInterface) server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				dbCmd.setMapItem(item);
			} catch (Exception err) {
				ServerSession.processException(this, 2,
						"OptionsGeneral.init (Remote Exception): Unable to set map item properties to server.", err);
			}
		}

		// modify the graphic item appropriately
		GNetObject selectedItem;
		// The graphic rename uses the view's currently selected object, not m_items.
		selectedItem = m_frame.getActiveView().getSelectedObject();
		if (selectedItem instanceof GSubMap) {
			((GSubMap) selectedItem).setName(m_name.getText());

		}

		// redraw
		m_frame.getActiveView().redraw();

		// finish it
		((PropertiesDlg) h).doneOK();

	} // ------------------------------------------------- end handleOK
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F getIPPanel
	// This builds and returns the ip panel. This is made up of a list of
	// the subnets that apply to this map, and an expandible list of ip ranges
	// that apply to the selected subnet.
	protected JPanel getIPPanel() {
		// create the panel surrounding the subpanel information
		JPanel panel;
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_IP")),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		// create table for subnet info
		m_model = new AddressMaskTableModel(this);
		m_table = new JTable(m_model);
		m_table.addKeyListener(m_parent);
		m_table.setColumnSelectionAllowed(false);
		m_table.setRowSelectionAllowed(true);
		m_table.setCellSelectionEnabled(false);
		// Single selection keeps updateIpRangeTable's check of exactly one selected row
		// meaningful.
		m_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 2 is the Range column, which only shows the short All or Partial label.
		m_table.getColumnModel().getColumn(2).setPreferredWidth(37);
		m_table.setPreferredScrollableViewportSize(new Dimension(200, 100));
		m_table.setShowGrid(false);
		m_table.addMouseListener(new TableMouseListener());
		JScrollPane scrollPane = new JScrollPane(m_table);
		scrollPane.addKeyListener(m_parent);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(scrollPane);

		// create a non editable text area to describe the range section
		JTextArea rangeLabel = new JTextArea(getLocalString("IDS_LABEL_RangeInfo"));
		rangeLabel.setOpaque(false);
		rangeLabel.setEditable(false);
		rangeLabel.setLineWrap(true);
		rangeLabel.setWrapStyleWord(true);
		rangeLabel.setFont((new JLabel()).getFont());
		rangeLabel.setMaximumSize(new Dimension(500, 50));
		rangeLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		panel.add(rangeLabel);

		// create table for range info
		m_rangeModel = new RangeTableModel(this);
		m_rangeTable = new JTable(m_rangeModel);
		m_rangeTable.addKeyListener(m_parent);
		m_rangeTable.setColumnSelectionAllowed(false);
		// Range rows cannot be selected, so this table is display only.
		m_rangeTable.setRowSelectionAllowed(false);
		m_rangeTable.setCellSelectionEnabled(false);
		m_rangeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_rangeTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
		m_rangeTable.setShowGrid(false);
		JScrollPane rScrollPane = new JScrollPane(m_rangeTable);
		rScrollPane.addKeyListener(m_parent);
		rScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(rScrollPane);

		return panel;
	}
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F updateIpRangeTable
	// This routine updates the ip range table with values from the current
	// subnet. The values included in the table will be taken from the
	// subnet which is currently selected in the top table.
	void updateIpRangeTable() {
		// removeAll fires no table events, so the range table only repaints through the updateUI
		// call below.
		m_rangeModel.removeAll();
		if (m_table.getSelectedRowCount() == 1) {
			int subnet = m_table.getSelectedRow();
			// Guards elementAt against an empty subnet list when the selection model still reports
			// a row.
			if (m_model.m_items.size() > 0) {
				Object subnetObjTemp = m_model.m_items.elementAt(subnet);
				if (subnetObjTemp != null && subnetObjTemp instanceof DRSubnetInfo) {
					// this should be the case most of the time so lets go for
					// it
					DRSubnetInfo curSubnet = (DRSubnetInfo) subnetObjTemp;
					// With no disco range, a single range is synthesized from the subnet's start
					// address and mask instead.
					DRDiscoRange rangeObj = curSubnet.getDiscoRange();
					if (rangeObj != null) {
						// create an entry for each range in the list
						Enumeration rangeList = rangeObj.ranges();
						while (rangeList.hasMoreElements()) {
							DRIpRange rangeNextObj = (DRIpRange) rangeList.nextElement();
							m_rangeModel.addRow(rangeNextObj);
						}
					} else {
						// no range specified, we create one for them. Using
						// the starting
						// address and mask
						DRIpAddress start = curSubnet.startDiscoAddress();
						DRIpAddress end = new DRIpAddress();
						int endTemporary = start.getAsInt() | ~curSubnet.getSubnetMask().getAsInt();
						end.setAsInt(endTemporary);
						end.decrement(); // this takes them back one to
											// exclude the broadcast ip address
						DRIpRange range = new DRIpRange(start, end);
						m_rangeModel.addRow(range);
					}
				}
			}
			m_rangeTable.updateUI();
		}

	} // ------------------------------------------------- end updateIpRangeTabel
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F getInformationPanel
	// Called to get the panel used to display "Name:" stuff.
	// This is made up of the name:
	protected JPanel getInformationPanel() {
		// create the panel surrounding the subpanel information
		JPanel panel;
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information")),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		// create the name text box
		m_name = new JTextField(15);
		// Passes CUSTOM_NAME_LENGTH, which is 32, to the key listener along with the parent
		// dialog.
		m_name.addKeyListener(new PanelKeyListener(m_parent, CUSTOM_NAME_LENGTH));
		m_name.setMargin(new Insets(2, 2, 2, 2));
		m_name.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		// now add the label and text fiels to the panel
		Container namePanel = new JPanel(new GridLayout(1, 1));
		namePanel.add(new JLabel(getLocalString("IDS_LABEL_Name")));
		Container nameTextPanel = new JPanel();
		nameTextPanel.add(m_name);

		panel.add(namePanel, BorderLayout.WEST);
		panel.add(nameTextPanel, BorderLayout.CENTER);
		panel.setMaximumSize(new Dimension(500, 70));

		return panel;
	}
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F pruneSelection
	// Called to prune the selection to just those items whose id type is 3;
	// their types are removed along with them.
	protected void pruneSelection() {
		// Walks backwards so that removing an element does not shift the indexes still to be
		// visited. m_items and m_types are parallel, so both lose the same index. The caller's
		// vectors are shrunk in place, because they are stored by reference.
		for (int i = m_items.size() - 1; i >= 0; i--) {
			if (((DRItemInfo) m_items.elementAt(i)).getId().getType() != 3) {
				m_items.removeElementAt(i);
				m_types.removeElementAt(i);
			} // end if
		} // end for
	} // end pruneSelection
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F getHelpID
	// Called to get the id of the help to show if the user selects the "help"
	// button.
	public String getHelpID() {
		return getLocalString("IDS_HLP_TOPIC");
	} // ------------------------------------------------- end getHelpID
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F handleServerEvent
	// Called by the server when an event has been completed.
	// we handle response to the database events only
	public void handleServerEvent(ServerEvent e) {
		// Every event delivered here is cast to DatabaseGetMultinetEvent, so any other event type
		// throws ClassCastException. The info is stored before the flag is set, so the waiting
		// loop in setInfoPanelData never sees the flag without the info.
		m_multinetinfo = ((DatabaseGetMultinetEvent) e).getInfo();
		m_gotMultinetinfo = true;
	} // ------------------------------------------------- end
		// handleServerEvent
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	// !!F handleCancel
	// Called when the user has hit the cancel button
	public void handleCancel(BTDialog h) {
		// finish it
		((PropertiesDlg) h).doneCancel();
	} // ------------------------------------------------- end handleCancel

	// ------------------------------------------------------------------------
	// Our private and protected instance variables
	// ------------------------------------------------------------------------

	private static final int CUSTOM_NAME_LENGTH = 32;

	// This is the field which displays and accepts input for the name of
	// the multinet
	JTextField m_name;

	// this is a reference to the frame which we work off of
	BVCFrame m_frame;

	// this is a reference to our parent dialog
	PropertiesDlg m_parent;

	// the list of items that the user has selected when the dialog box
	// was invoked.
	Vector m_items;
	// and their respective types
	Vector m_types;

	// this is the response we got from the server about the multinet we wanted
	// this wil be null if we do not have an answer yet
	DRMultinetInfo m_multinetinfo;

	// this is a flag set by handleServerEvent when the multinet event we are
	// looking for occurs.
	volatile boolean m_gotMultinetinfo = false;

	// The top table of subnets applicable to this map
	JTable m_table;

	// the bottom table of ip ranges applicable to this subnet
	JTable m_rangeTable;

	// the model handler for our subnet table
	AddressMaskTableModel m_model;

	// the model handler for our range table
	RangeTableModel m_rangeModel;

	/**
	 * Table model for the subnet table, with columns 0 Address, 1 Mask and 2 Range. Rows are
	 * DRSubnetInfo objects in m_items.
	 */
	protected static class AddressMaskTableModel extends AbstractTableModel {
		Vector m_items;
		final SubnetsGeneral owner;
		// holds DRSubnetInfo objects

		public AddressMaskTableModel(SubnetsGeneral owner) {
			this.owner = owner;
			m_items = new Vector();
		} // ------------------------------------------------------
			// constructor

		public int getColumnCount() {
			return 3;
		} // -------------------------------------------------------
			// getColumnCount

		public int getRowCount() {
			return m_items.size();
		} // -------------------------------------------------------
			// getRowCount

		public void addRow(DRSubnetInfo subnet) {
			// Fires no change event. Rows are added while the panel is being built, before the
			// table is shown.
			m_items.addElement(subnet);
		} // -------------------------------------------------------
			// addRow

		public void removeRow(int row) {
			m_items.removeElementAt(row);
		} // -------------------------------------------------------
			// removeRow

		public String getColumnName(int column) {
			String result = null;

			switch (column) {
			case 0: {
				result = owner.getLocalString("IDS_TITLE_Address");
				break;
			}
			case 1: {
				result = owner.getLocalString("IDS_TITLE_Mask");
				break;
			}
			case 2: {
				result = owner.getLocalString("IDS_TITLE_Range");
				break;
			}
			}
			return result;
		} // -------------------------------------------------------
			// getColumnName

		public Object getValueAt(int row, int column) {
			// Address
			// 255.255.255.255
			// Mask
			// 255.255.255.255
			// Range
			// All | Partial

			Object result = "";

			switch (column) {
			case 0: {
				// row indexes m_items directly, so it must stay below getRowCount.
				result = ((DRSubnetInfo) m_items.elementAt(row)).getIpAddress().toString();
				break;
			}
			case 1: {
				result = ((DRSubnetInfo) m_items.elementAt(row)).getSubnetMask().toString();
				break;
			}
			case 2: {
				String text = owner.getLocalString("IDS_LABEL_TableRangeAll");
				// check their range and see if they specified one
				// and if it is not the total number of addresses
				// for their mask, then display a partition
				DRDiscoRange range = ((DRSubnetInfo) m_items.elementAt(row)).getDiscoRange();
				// Shows Partial only when the first range is shorter than the subnet's maximum
				// address count. Any later ranges are not examined, and a null range always shows
				// All.
				if ((range != null)
						&& (((DRIpRange) range.ranges().nextElement()).getLength() < ((DRSubnetInfo) m_items
								.elementAt(row)).getMaxAddresses())) {
					text = owner.getLocalString("IDS_LABEL_TableRangePartial");
				}
				result = text;
				break;
			}
			}
			return result;

		} // -------------------------------------------------------
			// getValueAt

	} // ------------------------------------------------------
		// AddressMaskTableModel
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	protected static class RangeTableModel extends AbstractTableModel {
		/**
		 * Table model for the range table, with columns 0 Start and 1 End. A null entry, as added
		 * by addEmptyRow, displays as N/A in both columns.
		 */
		Vector m_items;
		final SubnetsGeneral owner;
		// holds DRIpRange objects. A null entry is shown as "N/A".

		public RangeTableModel(SubnetsGeneral owner) {
			this.owner = owner;
			m_items = new Vector();
		} // ------------------------------------------------------
			// constructor

		public int getColumnCount() {
			return 2;
		} // -------------------------------------------------------
			// getColumnCount

		public int getRowCount() {
			return m_items.size();
		} // -------------------------------------------------------
			// getRowCount

		public void addRow(DRIpRange range) {
			// add the range to the list
			m_items.addElement(range);
		} // -------------------------------------------------------
			// addRow

		public void removeRow(int row) {
			m_items.removeElementAt(row);
		} // -------------------------------------------------------
			// removeRow

		public void removeAll() {
			// this method removes every item in the table, it is
			// also only called if we know we are about to be
			// repopulated. this way we do not have to worry about
			// what calls to the model will notify the table
			m_items = new Vector();

		} // -------------------------------------------------------
			// removeAll

		public String getColumnName(int column) {
			String result = null;

			switch (column) {
			case 0: {
				result = owner.getLocalString("IDS_TITLE_RangeStart");
				break;
			}
			case 1: {
				result = owner.getLocalString("IDS_TITLE_RangeEnd");
				break;
			}
			}
			return result;
		} // -------------------------------------------------------
			// getColumnName

		public Object getValueAt(int row, int column) {
			// A null row falls through with the localized N/A text.
			Object rangeData = m_items.elementAt(row);
			String output = owner.getLocalString("IDS_LABEL_NA");
			if (rangeData != null) {
				DRIpRange range = (DRIpRange) rangeData;

				switch (column) {
				case 0: {
					output = range.getStartAddress().toString();
					break;
				}
				case 1: {
					output = range.getEndAddress().toString();
					break;
				}
				}
			}
			return output;

		} // -------------------------------------------------------
			// getValueAt

		public void addEmptyRow() {
			// The cast only fixes which addElement type is used; the row stored is null.
			m_items.addElement((DRIpRange) null);
		} // ---------------------------------------------------- addEmptyRow

	} // ------------------------------------------------------
		// RangeTableModel
	/*
	 * - - - - - - - - - - - - - - - - - - - - - - - - * * - - - - - - - - - - - -
	 */
	protected class TableMouseListener implements MouseListener {
		// Empty
		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		/**
		 * A release ends a click on a subnet row, so the range table is rebuilt for the newly
		 * selected row.
		 */
		public void mouseReleased(MouseEvent e) {
			// this happens when the user selects a subnet, so need to update
			// the contents of the ip range table
			updateIpRangeTable();
		} // -------------------------------------------------------
			// mouseReleased
	} // -------------------------------------------------------
		// TableMouseListener
	// an internal class to handle mouse events for the tables

} // ==========================================================================
	// SubnetsGeneral
