package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>TPWizardStep2Panel</code> is an action panel used in the
 * <code>TracePathWizard</code>. It contains a table
 * with rows of node names, types, ips, and macs.
 */
public class TPWizardStep2Panel extends JPanel implements ServerEventHandler {
    public static final int NONE = -1;
    public static final int NAME = 0;
    public static final int TYPE = 1;
    public static final int IP = 2;
    public static final int MAC = 3;

    ResourceBundle m_bundle;
    ResourceBundle m_dialogBundle;
    BVCFrame m_frame;
    NodeTableModel m_dataModel;
    JTable m_table;
    JScrollPane m_scrollpane;

    TPData m_tpd;
    OptionsGeneralHandler m_oh;

	/**
	 * Display the <code>Vector</code> containing all found nodes in the
	 * table model.
	 */
	public void setTableData() {
		// Clears first, so each call replaces the rows instead of appending to them.
		m_dataModel.emptyTable();
		Vector nodes = m_tpd.m_nodesFound;
		Vector types = m_tpd.m_typesFound;
		DRNodeInfo nodeinfo;
		DTDeviceTypeInfo dti;
		// nodes and types are parallel vectors: entry inx of types belongs to entry inx of nodes,
		// and types must be at least as long. A type entry may be null; getType then looks it up.
		for (int inx = 0; inx < nodes.size(); inx++) {
			nodeinfo = (DRNodeInfo) nodes.elementAt(inx);
			dti = (DTDeviceTypeInfo) types.elementAt(inx);
			m_dataModel.addRow(nodeinfo, dti);
		}
		// emptyTable and addRow fire no model events, so the table is refreshed here.
		m_table.updateUI();
	} // end setTableData()

    /**
     * Creates the panel with a data table. Waits until the general options
     * have been received from the server.
     */
    public TPWizardStep2Panel(TPData tpd) {
        m_tpd = tpd;
        m_frame = m_tpd.m_frame;
        // m_oh is set only by handleServerEvent. The loop below returns only after the options
        // reply has arrived; when the request itself threw, it does not wait and m_oh stays null.
        ServerSession ss = m_frame.getServer();
        boolean requested = false;
        try {
            OptionsInterface options = (OptionsInterface) ss.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            options.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
            requested = true;
        }
        catch (Exception exc) {
            ServerSession.processException(this, 2, "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", exc);
        }
        while (m_oh == null && requested) {
            try {
                Thread.sleep(10);
            }
            catch (Exception e){}
        }
        // m_bundle must be loaded before getCenterPanel: building the JTable asks the model for
        // column names, which read m_bundle.
        m_bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");
        m_dialogBundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.Dialog");
        setLayout(new BorderLayout());
        add(getCenterPanel(), BorderLayout.CENTER);

    } // end constructor

	/**
	 * Returns the <code>DRNodeInfo</code> that the user selected.
	 */
	public DRNodeInfo getSelectedItem() {
		// Single selection and no row sorter, so the view row is the index into the model's rows,
		// even after sortByType reorders them. -1 means no selection and yields null.
		int selectedRow = m_table.getSelectedRow();
		if (selectedRow == -1)
			return null;
		DRNodeInfo nodeinfo = m_dataModel.getNode(selectedRow);
		return nodeinfo;
	} // end getSelectedItem()

    /**
     * Invoked when the server returns the requested options.
     * @param event ServerEvent with the handler data.
     */
    public void handleServerEvent(ServerEvent event) {
        // Only the options request in the constructor registers this handler, so the event is an
        // OptionsEvent.
        OptionsEvent oe1 = (OptionsEvent) event;
        m_oh = (OptionsGeneralHandler) oe1.m_oh;
    }

	/**
	 * Creates the default table to show the nodes found.
	 */
	protected JPanel getCenterPanel() {
		// GridLayout ignores the BORDER constraint below; the scroll pane fills the single cell.
		JPanel centerPanel = new JPanel(new GridLayout(1, 1));
		m_dataModel = new NodeTableModel(this);
		m_table = new JTable(m_dataModel);
		m_table.setRowSelectionAllowed(true);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_table.setShowGrid(false);
		// Header clicks drive sorting; see TableHeaderMouseListener.
		TableHeaderMouseListener listener = new TableHeaderMouseListener();
		JTableHeader header = m_table.getTableHeader();
		header.addMouseListener((MouseListener) listener);
		m_scrollpane = new JScrollPane(m_table);
		centerPanel.add(m_scrollpane, BorderLayout.CENTER);
		return centerPanel;
	} // end getCenterPanel()

/**
 * <code>NodeTableModel</code> is the TableModel that will be used to display
 * information in the table.
 */
protected static class NodeTableModel extends AbstractTableModel {
	Vector m_rows;
	protected int m_iCompareType;
	protected boolean m_bAscending;
	final TPWizardStep2Panel m_parent;

	public NodeTableModel(TPWizardStep2Panel parent) {
		m_parent = parent;
		m_rows = new Vector();
		m_iCompareType = NONE;
		m_bAscending = true;
	} // end constructor

    /**
     * Gets the column count.
     */
    public int getColumnCount() {
        return 4;
    }
    
    /**
	 * Gets the <code>DRNodeInfo</code> associated with the given row.
	 */
	public DRNodeInfo getNode(int row) {
		return ((NodeRow) m_rows.elementAt(row)).getNodeinfo();
	} // end getNode()

    /**
     * Gets the column name based on the index provided.
     * @param column index of column.
     */
    public String getColumnName(int column) {
        // Returns null for an index outside 0 to 3.
        String columnName = null;
        switch (column) {
            case NAME:
                columnName = m_parent.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableName");
                break;
            case TYPE:
                columnName = m_parent.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableType");
                break;
            case IP:
                columnName = m_parent.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableIP");
                break;
            case MAC:
                columnName = m_parent.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableMAC");
                break;
        }
        return columnName;
    }

	/**
	 * Returns the row count.
	 */
	public int getRowCount() {
		return m_rows.size();
	} // end getRowCount()

    /**
     * Gets the value at the row/column.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Returns null for a column outside 0 to 3.
        String value = null;
        switch (columnIndex) {
            case NAME:
                value = getName(rowIndex);
                break;
            case TYPE:
                value = getType(rowIndex);
                break;
            case IP:
                value = getIp(rowIndex);
                break;
            case MAC:
                value = getMac(rowIndex);
                break;
        }
        return value;
    }

	/**
	 * Empties out all of the information from the table.
	 */
	public void emptyTable() {
		m_rows.removeAllElements();
	} // end emptyTable()

	/**
	 * Gets the value of the name column.
	 * @param row <code>int</code> representing the index of the row.
	 */
	protected String getName(int row) {
		return ((NodeRow) m_rows.elementAt(row)).getNodeinfo().getName();
	} // end getName()

	/**
	 * Gets the value of the type column.
	 * @param row <code>int</code> representing the index of the row.
	 */
	protected String getType(int row) {
		// A row without device type info is looked up by sysObjectID on every call. The result is
		// not stored back in the row.
		NodeRow nodeRow = (NodeRow) m_rows.elementAt(row);
		DTDeviceTypeInfo dti = nodeRow.getDeviceTypeInfo();
		if (dti == null) {
			DRNodeInfo nodeinfo = nodeRow.getNodeinfo();
			CFComponentFactory componentFactory = CFComponentFactory.getComponentFactory();
			// hardcode device types name
			DTDeviceTypesInterface deviceTypesInterface = (DTDeviceTypesInterface) componentFactory.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
			dti = deviceTypesInterface.getDeviceType(nodeinfo.getSysObjectID());
		}
		return dti.getName();
	} // end getType()

	/**
	 * Gets the value of the IP address column.
	 * @param row <code>int</code> representing the index of the row.
	 */
	protected String getIp(int row) {
		// Only the first IP address is shown; an empty string when the node has none.
		DRDotDecString ip = ((NodeRow) m_rows.elementAt(row)).getNodeinfo().getIpAddressAt(0);
		String sIp = "";
		if (ip != null)
			sIp = ip.toString();
		return sIp;
	} // end getIp()

	/**
	 * Gets the value of the MAC address column.
	 * @param row <code>int</code> representing the index of the row.
	 */
	protected String getMac(int row) {
		// Only the first MAC address is shown; an empty string when the node has none.
		DROctetString mac = ((NodeRow) m_rows.elementAt(row)).getNodeinfo().getMacAddressAt(0);
		String sMac = "";
		if (mac != null)
			sMac = mac.toString();
		return sMac;
	} // end getMac()

	/**
	 * Returns an <code>int</code> representing how the table is currently sorted.
	 */
	public int getSortByType() {
		return m_iCompareType;
	} // end getSortByType()

	/**
	 * Queries if the table is currently sorted in ascending order.
	 */
	public boolean isSortAscending() {
		return m_bAscending;
	} // end isSortAscending()

	/**
	 * Sort the table by the given type and direction.
	 * @param compareType <code>TPWizardStep2Panel</code> attribute representing
	 *   the column to sort by.
	 * @param ascending <code>boolean</code>, <code>true</code> for 'a-z' sort, <code>false</code> for
	 *   'z-a' sort.
	 */
	public void sortByType(int compareType, boolean ascending) {
		// Key and direction must be set before the rows enter the sorted list, because
		// NodeRow.compareTo reads them while the list orders its elements.
		m_iCompareType = compareType;
		m_bAscending = ascending;
		// The rows are copied into the sorted list and back, so m_rows keeps its identity and
		// getNode indices follow the new order.
		DRSortedList list = new DRSortedList();
		for (int inx = 0; inx < m_rows.size(); inx++)
			list.addElement((NodeRow) m_rows.elementAt(inx));
		m_rows.removeAllElements();
		for (int inx = 0; inx < list.size(); inx++) {
			NodeRow nodeRow = (NodeRow) list.elementAt(inx);
			m_rows.addElement(nodeRow);
		}
	} // end sortByType()

	/**
	 * Adds a row with the given data to the table input.
	 * @param nodeInfo <code>DRNodeInfo</code> containing information about 
	 *   the node that found a match.
	 * @param dti <code>DTDeviceTypeInfo</code> containing information about 
	 *   the node.
	 */
	public void addRow(DRNodeInfo nodeInfo, DTDeviceTypeInfo dti) {
		NodeRow newRow = new NodeRow(nodeInfo, dti);
		m_rows.addElement(newRow);
	} // end addRow()

	protected class NodeRow implements DRComparable {
		protected DRNodeInfo m_nodeinfo;
		protected DTDeviceTypeInfo m_dti;

		/**
		 * Creates a row for the given node and device type.
		 */
		public NodeRow(DRNodeInfo nodeinfo, DTDeviceTypeInfo dti) {
			m_nodeinfo = nodeinfo;
			m_dti = dti;
		} // end constructor

		/**
		 * Gets the node information.
		 */
		public DRNodeInfo getNodeinfo() {
			return m_nodeinfo;
		} // end getNodeinfo()

		/**
		 * Gets the device type information.
		 */
		public DTDeviceTypeInfo getDeviceTypeInfo() {
			return m_dti;
		} // end getDeviceTypeInfo()

		/**
		 * DRComparable interface method. Never returns 0, so equal rows
		 * are all kept in the sorted list.
		 * @param object <code>Object</code>.
		 * @return <code>int</code>.
		 */
		public int compareTo(Object object) {
			// With NONE selected no case matches, retVal stays 0 and becomes 1.
			int retVal = 0;
			NodeRow nodeRow = (NodeRow) object;
			String mainStr;
			String otherStr;
			String temp = "";
			switch (m_iCompareType) {
			case NAME:
				temp = m_nodeinfo.getName();
				// Null names compare as empty strings. Upper-casing makes the order
				// case-insensitive: "abc" against "ABC" gives 0.
				mainStr = (temp == null ? "" : temp);
				temp = nodeRow.getNodeinfo().getName();
				otherStr = (temp == null ? "" : temp);
				retVal = mainStr.toUpperCase().compareTo(otherStr.toUpperCase());
				break;
			case TYPE:
				// A row without type info is compared by the name looked up from its sysObjectID,
				// as getType shows it.
				if (m_dti != null) {
					temp = m_dti.getName();
					mainStr = (temp == null ? "" : temp);
				} else {
					CFComponentFactory cff = CFComponentFactory.getComponentFactory();
					// hardcode device types name
					DTDeviceTypesInterface getDti = (DTDeviceTypesInterface) cff.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
					DTDeviceTypeInfo dtinfo = getDti.getDeviceType(m_nodeinfo.getSysObjectID());
					mainStr = dtinfo.getName();
				}
				temp = "";
				DTDeviceTypeInfo dti = nodeRow.getDeviceTypeInfo();
				if (dti != null) {
					temp = dti.getName();
					otherStr = (temp == null ? "" : temp);
				} else {
					CFComponentFactory cff = CFComponentFactory.getComponentFactory();
					// hardcode device types name
					DTDeviceTypesInterface getDti = (DTDeviceTypesInterface) cff.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
					DRNodeInfo nodeinfo = nodeRow.getNodeinfo();
					DTDeviceTypeInfo dtinfo = getDti.getDeviceType(nodeinfo.getSysObjectID());
					otherStr = dtinfo.getName();
				}
				retVal = mainStr.toUpperCase().compareTo(otherStr.toUpperCase());
				break;
			case IP:
				DRDotDecString ip1 = m_nodeinfo.getIpAddressAt(0);
				DRIpAddress ip2 = nodeRow.getNodeinfo().getIpAddressAt(0);
				// A node without an IP sorts before one with an IP; two without compare equal.
				if (ip1 == null && ip2 == null)
					retVal = 0;
				if (ip1 == null && ip2 != null)
					retVal = -1;
				if (ip1 != null && ip2 == null)
					retVal = 1;
				if (ip1 != null && ip2 != null)
					retVal = ip1.compareTo(ip2);
				break;
			case MAC:
				DROctetString mac1 = m_nodeinfo.getMacAddressAt(0);
				// A missing MAC is compared as an empty DRMacAddress.
				if (mac1 == null)
					mac1 = new DRMacAddress();
				DRMacAddress mac2 = nodeRow.getNodeinfo().getMacAddressAt(0);
				if (mac2 == null)
					mac2 = new DRMacAddress();
				retVal = mac1.compareTo(mac2);
				break;
			}
			// The tie is replaced before the direction flip. For example, "abc" against "ABC"
			// gives 1 ascending and -1 descending.
			if (retVal == 0)
				retVal = 1;
			if (!m_bAscending)
				retVal *= -1;
			return retVal;
		} // end compareTo()
	} // end inner NodeRow class
} // end NodeTableModel inner class

	/**
	 * Listens for events on the table headers to support sorting.
	 */
	protected class TableHeaderMouseListener implements MouseListener {

		/**
		 * Default constructor.
		 */
		public TableHeaderMouseListener() {
		} // end constructor

		/**
		 * Listener method called when a mouse button is clicked.
		 * @param event <code>MouseEvent</code> containing the click location.
		 */
		public void mouseClicked(MouseEvent event) {
			// Popup clicks do not sort.
			if (event.isPopupTrigger())
				return;
			Object o = event.getSource();
			String headerName = ((JTableHeader) o).getName();
			TableColumnModel cModel = m_table.getColumnModel();
			// The column is found by its header text, not its position, so this still matches
			// after the user drags columns into another order.
			int index = cModel.getColumnIndexAtX(event.getX());
			TableColumn column = cModel.getColumn(index);
			String headerTitle = (String) column.getHeaderValue();
			String nameName = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableName");
			String typeName = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableType");
			String ipName = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableIP");
			String macName = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableMAC");
			// Clicking the current sort column flips the direction; clicking another column starts
			// ascending. For example: Name gives ascending, Name again gives descending, then IP
			// gives ascending.
			if (headerTitle.equals(nameName)) {
				boolean ascending = true;
				if (m_dataModel.getSortByType() == NAME)
					ascending = !m_dataModel.isSortAscending();
				m_dataModel.sortByType(NAME, ascending);
				m_table.updateUI();
			}
			if (headerTitle.equals(typeName)) {
				boolean ascending = true;
				if (m_dataModel.getSortByType() == TYPE)
					ascending = !m_dataModel.isSortAscending();
				m_dataModel.sortByType(TYPE, ascending);
				m_table.updateUI();
			}
			if (headerTitle.equals(ipName)) {
				boolean ascending = true;
				if (m_dataModel.getSortByType() == IP)
					ascending = !m_dataModel.isSortAscending();
				m_dataModel.sortByType(IP, ascending);
				m_table.updateUI();
			}
			if (headerTitle.equals(macName)) {
				boolean ascending = true;
				if (m_dataModel.getSortByType() == MAC)
					ascending = !m_dataModel.isSortAscending();
				m_dataModel.sortByType(MAC, ascending);
				m_table.updateUI();
			}
		} // end mouseClicked()

        /**
         * Listener method called when a mouse button is pressed.
         * @param event MouseEvent containing the click location.
         */
        public void mousePressed(MouseEvent event) {}

        /**
         * Listener method called when a mouse button is released.
         * @param event MouseEvent containing the click location.
         */
        public void mouseReleased(MouseEvent event) {}

        /**
         * Listener method called when the mouse enters the component.
         * @param event MouseEvent containing the mouse location.
         */
        public void mouseEntered(MouseEvent event) {}

        /**
         * Listener method called when the mouse exits the component.
         * @param event MouseEvent containing the mouse location.
         */
        public void mouseExited(MouseEvent event) {}
	} // end inner TableHeaderMouseListener

} // end TPWizardStep2Panel class
