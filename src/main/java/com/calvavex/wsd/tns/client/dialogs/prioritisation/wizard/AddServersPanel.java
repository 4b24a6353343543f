package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class AddServersPanel extends JPanel implements LayoutConstantsIfc, ListSelectionListener, 
		ActionListener {
	private static Logger s_logger = Logger.getLogger(AddServersPanel.class.getName());

	protected JButton m_add;
	protected JButton m_delete;
	protected JScrollPane m_scrollPane;
	protected JTableWithClickableHeader m_deviceTable;
	protected PrioritisationWizard m_wizard;
	protected ServersTableModel m_tableModel;
	protected AddServersContainer m_container;
	protected AddServerDlg m_addDlg = null; 
	protected TableSorter m_sorter;
	
	public AddServersPanel(PrioritisationWizard wizard, AddServersContainer container,
							int top, int left, int bottom, int right) {
		super(new GridBagLayout());
		m_wizard = wizard;
		m_container = container;
		
		createTableModel();
		setupPanel(top, left, bottom, right);
	}
	
	public ServersTableModel getTableModel() {
		return m_tableModel;
	}
	
	public void prepareForDisplay() {
		checkButtons();
		
		if (m_tableModel.getRowCount() > 0) {
			// Selecting the first row fires valueChanged, which runs checkDelete again.
			m_deviceTable.setRowSelectionInterval(0,0);
			m_delete.setEnabled(true);
		} else {
			m_delete.setEnabled(false);
		}			
	}
	
	public AddServersContainer getAddServersContainer() {
		return m_container;
	}
	
	/**
	 * This must run before setupPanel, which wraps m_tableModel in the sorter. The three headers
	 * match the three columns that get custom renderers.
	 */
	protected void createTableModel() {
		String column1 = m_container.getResourceString("NameColumn"); // nls++ $NON-NLS-0$
		String column2 = m_container.getResourceString("DNSColumn"); // nls++ $NON-NLS-0$
		String column3 = m_container.getResourceString("IPAddressColumn"); // nls++ $NON-NLS-0$
		
		String headers[] = new String[3];
		headers[0] = column1;
		headers[1] = column2;
		headers[2] = column3;
		
		m_tableModel = new ServersTableModel(headers);

		m_container.fillTableModel(m_tableModel);
	}
	
	protected void setupPanel(int top, int left, int bottom, int right) {
		
		m_add = new JButton(m_container.getResourceString("Add")); // nls++ $NON-NLS-0$
		m_delete = new JButton(m_container.getResourceString("Delete")); // nls++ $NON-NLS-0$
		
		m_add.addActionListener(this);
		m_delete.addActionListener(this);
		
		m_sorter = new TableSorter(m_tableModel);
		m_deviceTable = new JTableWithClickableHeader(m_sorter);
		// The table starts sorted by the name column.
		m_sorter.sortByColumn(0);
		m_deviceTable.setCellSelectionEnabled(false);
		m_deviceTable.setRowSelectionAllowed(true);
		m_deviceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_deviceTable.getSelectionModel().addListSelectionListener(this);
		
		// The preferred width is the sum of the column widths, and the preferred height is 200
		// pixels.
		m_deviceTable.setPreferredScrollableViewportSize(new Dimension(m_deviceTable.getColumnModel().getTotalColumnWidth(), 200));
		
		// TAB's default binding is removed first, so that only the ENTER action registered below
		// answers TAB while the table has focus.
		m_deviceTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		
		// Make TAB behave like ENTER inside the table
		m_deviceTable.registerKeyboardAction(
			m_deviceTable.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)),
			KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
			JComponent.WHEN_FOCUSED
		);
		
		// Set a cell renderer that never draws the focus border
		// on the selected cell.
		CustomTableCellRenderer customTableCellRenderer = new CustomTableCellRenderer(this);
		
		m_deviceTable.getColumnModel().getColumn(0).setCellRenderer(customTableCellRenderer);
		m_deviceTable.getColumnModel().getColumn(1).setCellRenderer(customTableCellRenderer);
		m_deviceTable.getColumnModel().getColumn(2).setCellRenderer(customTableCellRenderer);
		
		// Create the Panel for the Add and Delete Buttons
		JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		buttonPanel.add(m_add);
		buttonPanel.add(m_delete);
		
		// Add the button panel to the the AddServersPanel
		LayoutUtil.constrain(
			this, 
			buttonPanel,
			1, 0,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			0.0, 0.0,
			top, 5, 0, right			);
		
		JPanel whitePanel = new JPanel();
		whitePanel.setLayout(new BorderLayout());
		whitePanel.setBackground(m_deviceTable.getBackground());
		m_scrollPane = new JScrollPane(m_deviceTable);
		// With horizontal scrolling off, the columns shrink to fit the viewport width.
		m_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		m_scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		// The area below the last row is painted in the table's background colour instead of the
		// default panel colour.
		m_scrollPane.getViewport().setBackground(m_deviceTable.getBackground());
		whitePanel.add(m_scrollPane, BorderLayout.CENTER);
		
		// Add the Table to the AddServers Panel
		LayoutUtil.constrain(
			this, 
			whitePanel,
			0, 0,
			1, 2,
			GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,
			1.0, 1.0,
			top, left, bottom, 0		);
	}
	
	protected void checkButtons() {
		checkDelete();
	}
	
	protected void checkDelete() {
		if (m_deviceTable.getRowCount() > 0) {
			if (m_deviceTable.getSelectedRowCount() == 0) {
				m_delete.setEnabled(false);
			} else {
				m_delete.setEnabled(true);
			}
		} else {
			m_delete.setEnabled(false);
		}
	}
	
	public void valueChanged(ListSelectionEvent ev) {
		checkDelete();
	}
	
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == m_add) {
			doAdd();
		} else if (ev.getSource() == m_delete) {
			doDelete();
		}
	}
	
	protected void doAdd() {
		// The dialog is created once and reused on every later Add.
		if (m_addDlg == null) {
			m_addDlg = new AddServerDlg(
				m_wizard, 
				this, 
				"com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties" // nls++ $NON-NLS-0$
			);
		}
		
		m_addDlg.show(null, null);
	}
	
	protected void doDelete() {
		
		// Get the selected row on the table
		int selectedRow = m_deviceTable.getSelectedRow();
		// The table shows rows through the sorter, so the selected view row is mapped to its model
		// row before any model lookup or removal. The Delete button is only enabled while a row is
		// selected.
		int origRow = m_sorter.translateRow(selectedRow);

		// Deleting this PC's own IP address from the table is not
		// allowed while SNMP is blocked
		if (((ServersStep) m_wizard.getStep(8)).isThisPCsIpAddress(m_tableModel.getIpAddress(origRow)) &&
			((ApplicationsStep) m_wizard.getStep(7)).isSNMPBlocked()) {
			
			// Deleting of own IP not allowed
			Object[] replacements = new Object[2];
			replacements[0] = SISystemInfo.getSystemInfo().getAppName(0);
			replacements[1] = m_tableModel.getName(origRow);
			
			OptionPane.showMessageDialog(
				this,
				MessageFormat.format(
					m_container.getResourceString("DeleteDisallowedText"), // nls++ $NON-NLS-0$	
					replacements
				),
				m_container.getResourceString("DeleteDisallowedTitle"), // nls++ $NON-NLS-0$
				JOptionPane.WARNING_MESSAGE
			);
			return;
		}
		
		Object[] replacements = new Object[1];
		replacements[0] = m_tableModel.getName(origRow);

		int ret = OptionPane.showConfirmDialog(
			this,
			MessageFormat.format(
				m_container.getResourceString("ConfirmDelete"), // nls++ $NON-NLS-0$
				replacements
			),
			JOptionPane.YES_NO_OPTION
		);
		
		if (ret == JOptionPane.YES_OPTION) {
			// The removal uses the model row, but the reselection below uses the old view row. The
			// neighbour that slides into the same visible position becomes selected, or the new
			// last row if the deleted one was at the bottom.
			m_tableModel.removeRow(origRow);
			
			int numberOfRowsLeft = m_deviceTable.getRowCount();

			if (numberOfRowsLeft > 0) {
				if (selectedRow < numberOfRowsLeft) {
					m_deviceTable.setRowSelectionInterval(selectedRow, selectedRow);
				} else {
					m_deviceTable.setRowSelectionInterval(
						numberOfRowsLeft - 1, 
						numberOfRowsLeft - 1
					);
				}
			} else {
				// With no rows left there is nothing to select, so no selection event would
				// disable Delete. It is disabled here directly.
				m_delete.setEnabled(false);
			}
		}
	}
	
	public boolean nameAlreadyExists(String name) {
		boolean ret = false;
		boolean isDebugEnabled = s_logger.isEnabledFor(Level.DEBUG);
		
		if (isDebugEnabled) s_logger.log(Level.DEBUG, "AddServersStep:nameAlreadyExists"); // $NON-NLS-0$
		if (isDebugEnabled) s_logger.log(Level.DEBUG, "nameToCheck = " + name); // $NON-NLS-0$
		if (isDebugEnabled) s_logger.log(Level.DEBUG, "num of rows = " + m_tableModel.getRowCount()); // $NON-NLS-0$
		
		for (int i = 0; i < m_tableModel.getRowCount(); i++) {
			if (isDebugEnabled) s_logger.log(Level.DEBUG, "name at row " + i + " = " + m_tableModel.getName(i)); // $NON-NLS-0$
			// The comparison is exact and case-sensitive.
			if (m_tableModel.getName(i).equals(name)) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	public boolean addressAlreadyExists(String stringToCheck) {
		boolean ret = false;
	    
	    // Now check if this address exists.  This can be a DNS name
	    // or an IP address
	    for (int i = 0; i < m_tableModel.getRowCount(); i++) {
	    	String ip = m_tableModel.getIpAddress(i);
	    	
	    	// Check if we have and exact match with an IP address is the table
	    	if (ip.equals(stringToCheck)) {
	    		ret = true;
	    		break;
	    	}
	    	
	    	// If we didn't get an exact match with an IP address, check if we
	    	// have a match with an IP address in the Table and the
	    	// stringToCheck is an IP Address
	    	StringTokenizer tableTokens = new StringTokenizer(ip, "."); // nls++ $NON-NLS-0$
	    	StringTokenizer checkTokens = new StringTokenizer(stringToCheck, "."); // nls++ $NON-NLS-0$
	    	
	    	// If the tableIp and stringToCheck have the same number of 
	    	// tokens, then we can compare them numerically token by token
	    	if (tableTokens.countTokens() == checkTokens.countTokens()) {
	    		ret = true;
	    		try {
		    		while (tableTokens.hasMoreTokens()) {
		    			int tableVal = Integer.parseInt(tableTokens.nextToken().trim());
		    			int checkVal = Integer.parseInt(checkTokens.nextToken().trim());
		    			
		    			if (tableVal != checkVal) {
		    				ret = false;
		    			}
		    		}
		    	} catch (NumberFormatException e) {
		    		// If there was an exception, it was most likely because 
		    		// stringToCheck was not a proper IP address.  Some or
		    		// all of the tokens are NOT vaild intergers.
		    		// For example "10.lhsmhlfmsn.376"
		    		ret = false;
		    	}
		    }
		    		    		    	
	    	// A row whose numeric compare failed leaves ret false here, so the next row starts
	    	// clean.
	    	if (ret) {
	    		break;
	    	}
	    	
	    	// If we didn't get a match with an IP address, try and match
	    	// against a DNS name.
	    	String dns = m_tableModel.getDnsName(i);
	    	
	    	if (dns.equals(stringToCheck)) {
	    		ret = true;
	    		break;
			}
			
			// Take care of edge conditions where there might
			// be a trailing . at either the end of the dns
			// address or the string to check
			if (dns.endsWith(".") && stringToCheck.startsWith(dns)) { // nls++ $NON-NLS-0$
	    		ret = true;
	    		break;
			}
			
			if (!dns.endsWith(".") && stringToCheck.startsWith(dns + ".")) { // nls++ $NON-NLS-0$
	    		ret = true;
	    		break;
			}

			// This is the same check as above with the roles swapped. The text "srv" matches a
			// stored DNS name "srv.corp".
			if (stringToCheck.endsWith(".") && dns.startsWith(stringToCheck)) { // nls++ $NON-NLS-0$
	    		ret = true;
	    		break;
			}

			if (!stringToCheck.endsWith(".") && dns.startsWith(stringToCheck + ".")) { // nls++ $NON-NLS-0$
	    		ret = true;
	    		break;
			}
	    }		
		
		return ret;
	}
	
	public void addNewServer(ServerInfo newServer) {
		Vector row = new Vector();
		row.addElement(newServer.getName());
		row.addElement(newServer.getDnsName());
		row.addElement(newServer.getIpAddress());
		// The new row is assumed to be the last model row. Its priority level is reset to 0 after
		// it is added.
		m_tableModel.addRow(row, m_wizard.getBusinessCriticalQueue());
		
		// Get the row index of the newly added row
		int lastRowIndex = m_tableModel.getRowCount() - 1;
		
		// Select the new the row just added in the table
		m_deviceTable.setRowSelectionInterval(
			lastRowIndex,
			lastRowIndex
		);

		// Set the priority level of the newly added row to 0
		m_tableModel.getServerInfo(lastRowIndex).setPriorityLevel(PriorityLevelIfc.NOT_PRIORITISED);
		
		// Scroll to the bottom of the viewport
		JScrollBar sb = m_scrollPane.getVerticalScrollBar();
		// Setting the scroll bar to its maximum brings the bottom of the table into view.
		sb.setValue(sb.getMaximum());
		
		m_delete.setEnabled(true);
	}
	
	public void updateServerDisplay() {
	}
	
	static class CustomTableCellRenderer extends DefaultTableCellRenderer {
		private final AddServersPanel panel;
		
		CustomTableCellRenderer(AddServersPanel panel) {
			this.panel = panel;
		}
		
		/**
		 * Passing false for hasFocus stops the focused cell from drawing its focus border.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			
			return super.getTableCellRendererComponent(
				table, value, isSelected, false, row, column
			);
		}
	}
}
