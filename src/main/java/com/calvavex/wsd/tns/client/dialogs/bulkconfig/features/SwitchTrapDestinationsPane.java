package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.NetworkLocalInfoEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrapDestinationsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements the Switch Trap Destinations feature configuration
 * panel for the ConfigurationEditor.
 *
 */
public class SwitchTrapDestinationsPane extends FeatureTemplatePane 
										implements ActionListener, 
												   ListSelectionListener,
												   ServerEventHandler {

	static Logger s_logger = Logger.getLogger(SwitchTrapDestinationsPane.class.getName());

	/**
	 * The data model backing this panel.
	 */
	private SwitchTrapDestinationsFTemplate m_template = 
		new SwitchTrapDestinationsFTemplate();

	/**
	 * A class for access to the resource.
	 */
	private ResourceHandler m_resource = 
		ResourceHandler.getResourceHandler(
			"com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchTrapDestinations");

	/**
	 * The "Apply" checkbox.
	 */
	private JCheckBox m_applyChk;

	/**
	 * The trap destinations table.
	 */
	private JTable m_trapTable;

	/**
	 * The "Add" button.
	 */
	private JButton m_addBtn;

	/**
	 * The "Edit" button.
	 */
	private JButton m_editBtn;

	/**
	 * The "Remove" button.
	 */
	private JButton m_removeBtn;

	/**
	 * The trap destinations table model.
	 */
	private TrapDestinationsTableModel m_tableModel =
		new TrapDestinationsTableModel();

	/**
	 * The table's selection model.
	 */
	private ListSelectionModel m_selectionModel;

	/**
	 * Whether or not the current combination of switch attributes within
	 * the pane are in a valid state.
	 */
	private boolean m_valid = true;

	/**
	 * Whether or not the warning associated with removing 
	 * or unchecking &quot;Apply&quot; has been seen.
	 */
	private boolean m_seenWarning = false;

	/**
	 * The local network information of the client machine, as reported
	 * by the server.
	 */
	private NWLocalInfo m_localInfo;

	/**
	 * The constructor for the switch trap destinations feature 
	 * configuration panel.  Sets up the panel and
	 * appropriately initializes the data model.<p>
	 * 
	 * @see FeatureTemplatePane#FeatureTemplatePane(ConfigurationEditorDialog, ServerSession)
	 */
	public SwitchTrapDestinationsPane(ConfigurationEditorDialog parent, ServerSession server) {
		// createComponents replaces m_tableModel and builds the JTable around the new model, so it
		// must run before addLocalEntry or the local row would go into a model the table does not
		// show.
		super(parent, server);
		createComponents();
		addLocalEntry();
	}

	/**
	 * Initializes and organizes all of the dialog's components.
	 */
	private void createComponents() {

		// create the apply checkbox
		m_applyChk = new JCheckBox(m_resource.getString("IDS_CHK_Apply"));
		// m_template is still the default template here; initPane later replaces it and resets
		// these states.
		m_applyChk.setSelected(m_template.getTrapDestTable().isEnabled());
		m_applyChk.addActionListener(this);
		JPanel applyPanel = new JPanel(new GridLayout(2, 1));
		applyPanel.add(new JLabel());
		applyPanel.add(m_applyChk);

		// create the table component
		m_tableModel = new TrapDestinationsTableModel();
		m_trapTable = new JTable(m_tableModel);
		TextCellRenderer renderer = new TextCellRenderer();
		renderer.setDisabledSelectionBg(Color.WHITE);
		// Selected rows keep a white background while the table is disabled because the Apply box
		// is unchecked.
		m_trapTable.setDefaultRenderer(Object.class, renderer);
		m_trapTable.setEnabled(m_template.getTrapDestTable().isEnabled());

		// configure the table's selection
		m_selectionModel = m_trapTable.getSelectionModel();
		m_selectionModel.addListSelectionListener(this);

		// tweak column widths
		String address = m_resource.getString("TableAttributeColumn_Address");
		String community = m_resource.getString("TableAttributeColumn_Community");
		String owner = m_resource.getString("TableAttributeColumn_Owner");
		TableColumnModel tcm = m_trapTable.getColumnModel();
		// JTable takes each header from the model's column names and getIdentifier falls back to
		// the header, so the columns are matched by their resource titles. Together the widths
		// come to 95 + 125 + 265 = 485.
		for(int i = 0; i < tcm.getColumnCount(); i++) {
			TableColumn column = tcm.getColumn(i);
			if(column.getIdentifier().equals(address)) {
				column.setPreferredWidth(95);
			} else if(column.getIdentifier().equals(community)) {
				column.setPreferredWidth(125);
			} else if(column.getIdentifier().equals(owner)) {
				column.setPreferredWidth(265);
			}
		}

		// create the table's scrollpane
		JScrollPane tableScroll = new JScrollPane(m_trapTable);
		// A width of 0 leaves the width to the BorderLayout centre; only the 160 height is a real
		// preference.
		tableScroll.setPreferredSize(new Dimension(0, 160));

		// create the table's accompanying buttons
		m_addBtn = new JButton(m_resource.getString("IDS_BTN_Add"));
		m_editBtn = new JButton(m_resource.getString("IDS_BTN_Edit"));
		m_removeBtn = new JButton(m_resource.getString("IDS_BTN_Remove"));
		m_addBtn.addActionListener(this);
		m_editBtn.addActionListener(this);
		m_removeBtn.addActionListener(this);
		// All three buttons start disabled; initPane and onApplyChk enable them to match the Apply
		// box and the selection.
		m_addBtn.setEnabled(false);
		m_editBtn.setEnabled(false);
		m_removeBtn.setEnabled(false);
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
		buttonPanel.add(m_addBtn);
		buttonPanel.add(m_editBtn);
		buttonPanel.add(m_removeBtn);
		JPanel flow1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow1.add(buttonPanel);

		// add the table and its buttons to the panel
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		tablePanel.add(tableScroll, BorderLayout.CENTER);
		tablePanel.add(flow1, BorderLayout.SOUTH);

		// add sub-panels to this panel
		setLayout(new BorderLayout());
		add(applyPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);

	}

	/**
	 * Initializes the pane's controls with the specified data.<p>
	 *
	 * @param templates  an array containing template feature descriptions for 
	 * 					 this pane
	 */
	public void initPane(FeatureTemplate[] templates) {

		// so that user won't receive this warning more than
		// just once per dialog invocation
		m_seenWarning = false;
		m_valid = true;

		// Every matching template resets the pane, so the last match in the array wins.
		for(int i = 0; i < templates.length; i++) {
			if(templates[i] instanceof SwitchTrapDestinationsFTemplate) {
				m_template = (SwitchTrapDestinationsFTemplate)templates[i];
				setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
				TableAttribute userTable = m_template.getTrapDestTable();
				m_tableModel.initTable(userTable);
				m_applyChk.setSelected(userTable.isEnabled());
				m_trapTable.setEnabled(userTable.isEnabled());
				m_addBtn.setEnabled(m_applyChk.isSelected());
				m_editBtn.setEnabled(isSingleSelection());
				m_removeBtn.setEnabled(!m_selectionModel.isSelectionEmpty());

				// an enabled template without the local entry at the top
				// leaves this pane invalid until the warning has been shown
				if(m_template.hasEnabledAttributes() && !isLocalEntryPresent()) {
					m_valid = false;
					// State 2 is set only here, where m_valid is false; paneDisplayed sets state 1
					// once the warning has been answered.
					setPaneState(WARNING);
				}
			}
		}
	}

	/**
	 * Validates the contents of the pane's fields.
	 * @return  <code>true</code> if all the fields in the pane contain valid
	 * 			information; <code>false</code> if not.
	 */
	public boolean validatePane() {
		return m_valid;
	}

	/**
	 * This method is called when the pane was just exhibited and is ready to
	 * respond to user input events.  It is here that (application error) 
	 * dialogs can be presented to prevent the user from leaving the pane 
	 * before fixing an error.
	 */
	public void paneDisplayed() {
		if(!m_valid) {
			String warning = m_resource.getString("IDS_WARN_NoLocalIP");
			// Either answer makes the pane valid and marks the warning seen; only "yes" puts the
			// local row back at the top.
			int result = WrappingOptionPane.showConfirmDialog(
							m_parentDialog, warning, 
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			m_valid = true;
			m_seenWarning = true;
			setPaneState(CHANGED);

			// if the user wanted to, add the local IP
			if(result == JOptionPane.YES_OPTION) {
				addLocalEntry();
			}
		}
	}

	/**
	 * @see FeatureTemplatePane#getFeatureTemplates()
	 */
	public FeatureTemplate[] getFeatureTemplates() {
		FeatureTemplate[] data = new FeatureTemplate[1];
		data[0] = m_template;
		return data;
	}

	/**
	 * @see FeatureTemplatePane#getTitle()
	 */
	public String getTitle() {
		return m_resource.getString("IDS_TITLE_PaneTitle");
	}

	/**
	 * @see FeatureTemplatePane#getGroup()
	 */
	public String getGroup() {
		return m_resource.getString("IDS_TITLE_PaneGroup");
	}

	/**
     * Determines if there is only a single selection within the table.<p>
     *
     * @return if the table has a single selection
	 */
	private boolean isSingleSelection() {
		int selCount = 0;
		// Counting stops at two, since only "exactly one" matters for enabling Edit.
		for(int i = 0; i < m_trapTable.getRowCount(); i++) {
			selCount += m_selectionModel.isSelectedIndex(i) ? 1 : 0;
			if(selCount > 1) {
				break;
			}
		}
		return selCount == 1;
	}

	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		m_removeBtn.setEnabled(!m_selectionModel.isSelectionEmpty());
		m_editBtn.setEnabled(isSingleSelection());
	}

	/**
	 * Processes button clicks by visually updating the display according to what
	 * transpired within the event.
	 *
	 * @param e  the click event
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The sources are distinct components, so at most one branch runs.
		if(source == m_addBtn) {
			onAdd();
		}
		if(source == m_editBtn) {
			onEdit();
		}
		if(source == m_removeBtn) {
			onRemove();
		}
		if(source == m_applyChk) {
			onApplyChk();
		}
	}

	/**
	 * Receives the local network information from the server and wakes
	 * up the thread waiting for it.
	 *
	 * @param ev  the ServerEvent to be processed
	 * @exception ServerException if something goes wrong
	 */
	public synchronized void handleServerEvent(ServerEvent ev) throws ServerException {
		// Runs while getLocalInfo is inside wait(), which releases this object's monitor so this
		// synchronized method can store the result and wake it.
		if(ev instanceof NetworkLocalInfoEvent) {
			m_localInfo = ((NetworkLocalInfoEvent)ev).getLocalInfo();
			notifyAll();
		}
	}

	/**
	 * Handles the event when the user presses the "Add" button.
	 */
	private void onAdd() {

		// refuse to add beyond the maximum number of entries
		int maxEntries = Integer.parseInt(
							m_resource.getString("IDS_MAX_TrapEntries"));
		// The local row counts toward the limit. With a limit of 10 and 10 rows, the dialog shows
		// the message with 10 filled in and nothing is added.
		if(m_tableModel.getRowCount() >= maxEntries) {
			String message = m_resource.getString("IDS_WARN_TableFull");
			Object[] args = { new Integer(maxEntries) };
			message = MessageFormat.format(message, args);
			WrappingOptionPane.showMessageDialog(
				m_parentDialog, message, 
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// create the new trap destinations entry
		EditTrapDestinationsEntryDialog addDlg = 
			new EditTrapDestinationsEntryDialog(m_parentDialog);
		addDlg.initDialog(m_tableModel);
		addDlg.show();
		if(!addDlg.isCanceled()) {
			Map tableEntry = addDlg.getTrapTableEntry();
			// The table model and the template's table must receive the same change at the same
			// index, because onEdit and onRemove read the template by the table's row index.
			m_tableModel.addRow(tableEntry);
			m_template.getTrapDestTable().addRow(tableEntry);
			// The new row was appended, so it is the last one. With 4 rows after adding, row 3 is
			// selected.
			int index = m_trapTable.getRowCount() - 1;
			m_selectionModel.clearSelection();
			m_selectionModel.setSelectionInterval(index, index);
		}
	}

	/**
	 * Handles the event when the user presses the "Edit" button.
	 */
	private void onEdit() {

		// obtain the entry's current values
		int index = m_selectionModel.getLeadSelectionIndex();
		Map tableEntry = m_template.getTrapDestTable().getRow(index);

		// mark the row as being edited while the dialog is shown
		EditTrapDestinationsEntryDialog editDlg = 
			new EditTrapDestinationsEntryDialog(m_parentDialog);
		editDlg.initDialog(m_tableModel, tableEntry);
		// editingEntry and finishedEditing bracket the dialog's display, so the mark is cleared
		// whether the dialog is cancelled or not.
		m_tableModel.editingEntry(index);
		editDlg.show();
		m_tableModel.finishedEditing();
		if(!editDlg.isCanceled()) {
			// Replacing the row by removing it and inserting it again at the same index keeps its
			// position in both the model and the template.
			m_tableModel.removeRow(index);
			m_template.getTrapDestTable().removeRow(index);
			m_tableModel.addRow(index, editDlg.getTrapTableEntry());
			m_template.getTrapDestTable().addRow(index, editDlg.getTrapTableEntry());
			m_selectionModel.clearSelection();
			m_selectionModel.setSelectionInterval(index, index);
		}
	}

	/**
	 * Handles the event when the user presses the "Remove" button.
	 */
	private void onRemove() {
		for(int i = 0; i < m_tableModel.getRowCount(); i++) {
			if(m_selectionModel.isSelectedIndex(i)) {

				// first double check with the user to ensure that they want
				// to be able to remove the local IP address entry
				boolean removeEntry = true;
				// Only row 0 can be the local entry. m_seenWarning is set before asking, so within
				// one initPane the question is put at most once, whatever the answer.
				if(!m_seenWarning && i == 0 && isLocalEntryPresent()) {
					m_seenWarning = true;
					String warning = m_resource.getString("IDS_WARN_RemovedLocalIP");
					int result = WrappingOptionPane.showConfirmDialog(
							m_parentDialog, warning, 
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

					// if the user just wanted to remove the local IP address entry, 
					// then remove it and move on...otherwise skip the removal of
					// this row and move on to the next one
					removeEntry = (result == JOptionPane.YES_OPTION);
				}

				// remove the entry, if so desired
				if(removeEntry) {
					m_tableModel.removeRow(i);
					m_template.getTrapDestTable().removeRow(i);
					// Removing shifts the later rows up by one, so index i is examined again; it
					// now holds the row that followed.
					i--;
				}
			}
		}
	}

	/**
	 * Handles the event when the user checks/unchecks the checkbox labeled &quot;Apply&quot;.
	 */
	private void onApplyChk() {

		// check or uncheck the template's trap destinations table
		boolean enabled = m_applyChk.isSelected();
		int pageState = enabled ? CHANGED : DEFAULT;
		// This uses the same state values as initPane: 1 when Apply is checked, 0 when it is not.
		setPaneState(pageState);
		m_trapTable.setEnabled(enabled);
		m_addBtn.setEnabled(enabled);

		// set up the row-specific buttons
		if(enabled) {
			m_removeBtn.setEnabled(!m_selectionModel.isSelectionEmpty());
			m_editBtn.setEnabled(isSingleSelection());

			// if the local IP has been removed, then notify user
			if(!m_seenWarning && !isLocalEntryPresent()) {
				// Setting m_valid to false lets paneDisplayed show its prompt and then mark the
				// pane valid and the warning seen.
				m_valid = false;
				paneDisplayed();
			}

		} else {
			m_removeBtn.setEnabled(false);
			m_editBtn.setEnabled(false);
		}

		// update the template's editable state
		m_template.getTrapDestTable().setEnabled(enabled);
	}

	/**
	 * Simple method to check to see if the local IP address is present
	 * in the first row of the table.  It functions by determining the
	 * IP address of the local machine and then performing the necessary 
	 * validation.
	 *
	 * @return <code>true</code> if the local IP address is present as the
	 * 		   first entry in the trap destinations table; <code>false</code>
	 * 		   if not (or the first entry is <code>null</code>).
	 */
	private boolean isLocalEntryPresent() {
		boolean result = false;

		// first get the local IP address
		NWLocalInfo localInfo = getLocalInfo();

		// now compare those values with the current top entry...
		if(m_tableModel.getRowCount() > 0) {

			// ensure that there is actually an entry
			IPAddressAttribute topEntry = (IPAddressAttribute)m_tableModel.getValueAt(0, 0);
			if(topEntry != null && localInfo != null) {

				// now determine if the top entry is
				// actually the local entry
				IPAddressAttribute localIp = 
					new IPAddressAttribute(localInfo.getIpAddress());
				result = topEntry.equals(localIp);
			}
		}

		return result;
	}

	/**
	 * The convenience method to add the local address to the table.
	 */
	private void addLocalEntry() {
		NWLocalInfo localInfo = getLocalInfo();
		if(localInfo == null) {
			return;
		}
		HashMap localEntry = new HashMap();
		IPAddressAttribute address = new IPAddressAttribute(localInfo.getIpAddress());
		localEntry.put(SwitchTrapDestinationsFTemplate.ADDRESS, address);
		StringAttribute community = new StringAttribute(m_resource.getString("IDS_TXT_DefaultCommunity"));
		localEntry.put(SwitchTrapDestinationsFTemplate.COMMUNITY, community);
		StringAttribute owner = new StringAttribute("");
		localEntry.put(SwitchTrapDestinationsFTemplate.OWNER, owner);
		// The local entry always goes in at row 0 of both the model and the template, since
		// isLocalEntryPresent checks only the top row.
		m_tableModel.addRow(0, localEntry);
		m_template.getTrapDestTable().addRow(0, localEntry);
	}

	/**
	 * The convenience routine for fetching local IP address information.
	 */
	private synchronized NWLocalInfo getLocalInfo() {
		NetworkAccessInterface srvCmd = 
			(NetworkAccessInterface)m_server.getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
		try {
			srvCmd.getLocalInfo(this);
		} catch(ServerException e) {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "An error occured while contacting the server.", e);
			}
			return m_localInfo;
		}

		// wait until the server responds with an address
		try {
			// Returns once handleServerEvent calls notifyAll or the wait is interrupted; after an
			// interrupt, whatever value m_localInfo already holds is returned.
			wait();
		} catch(InterruptedException e) {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Interrupted waiting for a server command to retrieve the local IP address.", e);
			}
		}

		// return whatever we've got...
		return m_localInfo;
	}
}
