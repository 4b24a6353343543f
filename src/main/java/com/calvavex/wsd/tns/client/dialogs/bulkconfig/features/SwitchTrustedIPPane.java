package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.NetworkLocalInfoEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrustedIPFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This pane is used to configure the <i>SwitchTrustedIPFTemplate</i> feature 
 * template.
 */
public class SwitchTrustedIPPane 	extends FeatureTemplatePane 
									implements ActionListener, ListSelectionListener, ServerEventHandler
{
	/*
	 * Static members
	 */
	
	// Log4j
	private static Logger s_logger = Logger.getLogger(SwitchTrustedIPPane.class.getName());

	private final String ENABLED;
	private final String DISABLED;
	private final String NO_CHANGE;
	

	/*
	 * Internal state
	 */

	// Template we are managing
	private SwitchTrustedIPFTemplate m_template = new SwitchTrustedIPFTemplate();
	
	// Resource bundle
	private ResourceHandler m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchTrustedIP");

	// Local information
	private DRIpAddress		m_localIp;

	// Main components
	private JCheckBox m_featureChk;
	private JComboBox m_modeCmb;
	/**
	 * Holds the mode chosen while the combo shows NO_CHANGE, so it can be restored when the
	 * feature is checked again.
	 */
	private String m_modeSetting;
	private JTable m_addressesTab;
	private DefaultTableModel m_addressesMdl;
	private ListSelectionModel m_addressesSel;
	/**
	 * Counts the managed entries kept together at the start of the table, where a managed entry
	 * has SNMP enabled and the local IP on its subnet. Both the template rows and the model rows
	 * depend on this prefix, since managed rows are inserted at this index. Every add, edit,
	 * remove or move must keep the count equal to the length of that leading run.
	 */
	private int m_mgmtEnabledEntries;
	private JLabel m_snmpLab;
	private JLabel m_telnetLab;
	private JLabel m_webLab;
	private JLabel m_sshLab;
	private JButton m_addBtn;
	private JButton m_editBtn;
	private JButton m_removeBtn;
	
	
	/**
	 * Create a new pane to configure the feature template.
	 * 
	 * @param	parentDialog		the dialog which owns the pane.
 	 * @param	server				to allow communication with the server.
	 */
	public SwitchTrustedIPPane(ConfigurationEditorDialog parentDialog, ServerSession server)
	{
		super(parentDialog, server);
		
		// These must be loaded before createComponents, because the combo items are built from
		// them. Mode checks compare the selected item against these strings with equals.
		ENABLED = m_resources.getString("IDS_CMB_Enabled");
		DISABLED = m_resources.getString("IDS_CMB_Disabled");
		NO_CHANGE = m_resources.getString("IDS_CMB_NoChange");

		// We assume this until we can fetch the information from the server.
		m_mgmtEnabledEntries = 1;

		// Create our components
		createComponents();
		
		// Add a placeholder for the managment station
		addManagmentStation();
	}
	
	/**
	 * Create all of the components
	 */
	private void createComponents()
	{
		// Create the top panel
		JPanel topPanel = createTopPanel();

		// Create the main panel
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.add(createTablePanel(), BorderLayout.CENTER);
		mainPanel.add(createSettingsPanel(), BorderLayout.EAST);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 5));
		
		// Assemble everything
		this.setLayout(new BorderLayout());
		this.add(topPanel, BorderLayout.NORTH);
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Create the panel at the top of the page which contains the enable
	 * checkbox and enabled/disabled combo box.
	 * 
	 * @return	the top hand panel.
	 */
	private JPanel createTopPanel()
	{
		// Create the checkbox
		m_featureChk = new JCheckBox(m_resources.getString("IDS_CHK_Feature"));
		m_featureChk.addActionListener(this);
		
		// Create the combo box
		Object[] items = {ENABLED, DISABLED, NO_CHANGE};
		m_modeCmb = new JComboBox(items);
		m_modeCmb.setSelectedItem(NO_CHANGE);
		m_modeCmb.setEnabled(false);
		m_modeCmb.addActionListener(this);
		// The first time the box is checked, the mode is ENABLED, because onFeatureChk selects
		// m_modeSetting.
		m_modeSetting = ENABLED;
		
		// Create the label
		JLabel modeLab = new JLabel(m_resources.getString("IDS_LAB_Mode"));
		modeLab.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 5));

		// Stick the combo and label in a grid.  This stops the combo from
		// growing too big.
		JPanel comboGrid = new JPanel(new GridLayout(1, 4, 5, 0));
		comboGrid.add(m_modeCmb);
		comboGrid.add(new JLabel());
		comboGrid.add(new JLabel());
		comboGrid.add(new JLabel());
		
		// Add the combo to the label
		JPanel comboBorder = new JPanel(new BorderLayout());
		comboBorder.add(modeLab, BorderLayout.WEST);
		comboBorder.add(comboGrid, BorderLayout.CENTER);
		
		// Create the panel to return
		JPanel topPanel = new JPanel(new GridLayout(2, 1));
		topPanel.add(m_featureChk);
		topPanel.add(comboBorder);
	
		return topPanel;
	}
	
	/**
	 * Create the left hand side panel containing the table of IP addresses.
	 * 
	 * @return	the left hand panel.
	 */
	private JPanel createTablePanel()
	{
		// Create the table model
		Object[] columnNames = {
								m_resources.getString("IDS_COL_IPAddress"),
								m_resources.getString("IDS_COL_Subnet")
							   };
		m_addressesMdl = new DefaultTableModel(columnNames, 0);

		// Create the table		
		m_addressesTab = new JTable(m_addressesMdl);
		m_addressesTab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With no default editor, cells cannot be edited in the table. Rows change only through
		// the add and edit dialogs, which keeps the template and model in step.
		m_addressesTab.setDefaultEditor(Object.class, null);
		m_addressesTab.setEnabled(false);
		
		// Create the cell renderer to ensure disabled text is grey.
		TextCellRenderer cellRenderer = new TextCellRenderer();
		// When the table is disabled, a selected row is drawn in the disabled colours, so it does
		// not look active.
		cellRenderer.setDisabledSelectionBg(cellRenderer.getDisabledBackground());
		cellRenderer.setDisabledSelectionFg(cellRenderer.getDisabledForeground());
		m_addressesTab.setDefaultRenderer(Object.class, cellRenderer);
	
		// Get hold of the selection 
		m_addressesSel = m_addressesTab.getSelectionModel();
		m_addressesSel.addListSelectionListener(this);
		
		// Create the scroll pane for the table
		JScrollPane tableScroll = new JScrollPane(m_addressesTab);
		tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// Add it to a grid so when we resize we don't get lots of empty space.
		JPanel tableBorder = new JPanel(new GridLayout(1, 1));
		tableBorder.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		tableBorder.add(tableScroll);
	
		// Buttons to go on the bottom of the panel
		m_addBtn = new JButton(m_resources.getString("IDS_BTN_Add"));
		m_addBtn.addActionListener(this);
		m_addBtn.setEnabled(false);
		m_editBtn = new JButton(m_resources.getString("IDS_BTN_Edit"));
		m_editBtn.addActionListener(this);
		m_editBtn.setEnabled(false);
		m_removeBtn = new JButton(m_resources.getString("IDS_BTN_Remove"));
		m_removeBtn.addActionListener(this);
		m_removeBtn.setEnabled(false);
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		buttonPanel.add(m_addBtn);
		buttonPanel.add(m_editBtn);
		buttonPanel.add(m_removeBtn);

		// Finally assemble it all
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(tableBorder, BorderLayout.CENTER);
		tablePanel.add(buttonPanel, BorderLayout.SOUTH);
		
		return tablePanel;
	}


	/**
	 * Create the right hand side panel containing the info labels which tell us
	 * what access methods are allowed for the currently selected table entry.
	 * 
	 * @return	the right hand panel.
	 */
	private JPanel createSettingsPanel()
	{
		// First the labels to show the status of the access methods
		m_snmpLab = new JLabel();
		m_telnetLab = new JLabel();
		m_webLab = new JLabel();
		m_sshLab = new JLabel();

		//  This panel contains a grid of labels and text (2 column)
		JPanel settingsGrid = new JPanel(new GridLayout(4, 2, 5, 5));
		settingsGrid.setPreferredSize(new Dimension(140, 70));
		settingsGrid.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		settingsGrid.add(new JLabel(" " + m_resources.getString("IDS_LAB_SNMP")));
		settingsGrid.add(m_snmpLab);
		settingsGrid.add(new JLabel(" " + m_resources.getString("IDS_LAB_Telnet")));
		settingsGrid.add(m_telnetLab);
		settingsGrid.add(new JLabel(" " + m_resources.getString("IDS_LAB_Web")));
		settingsGrid.add(m_webLab);
		settingsGrid.add(new JLabel(" " + m_resources.getString("IDS_LAB_SSH")));
		settingsGrid.add(m_sshLab);
		
		// Grid gets placed in a named panel (which stretches to the bottom of
		// the screen).  We do this so we get a 'box' around all of our settings.
		JPanel settingsGroup = new JPanel(new BorderLayout());
		String title = m_resources.getString("IDS_GRP_Methods");
		settingsGroup.setBorder(BorderFactory.createTitledBorder(title));
		settingsGroup.add(settingsGrid, BorderLayout.NORTH);
		settingsGroup.add(new JLabel(), BorderLayout.CENTER);
		
		// Add this contents panel to a grid so when we resize we don't get lots 
		// of empty space.
		JPanel settingsPanel = new JPanel(new GridLayout(1, 1));
		settingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0));
		settingsPanel.add(settingsGroup);
		
		return settingsPanel;
	}

	/**
	 * Initialize the state of the pane by showing it's supported features.  We get
	 * this information from the server.
	 * 
	 * @param	templates	the templates supported on the opened unit.
	 */
	public void initPane(FeatureTemplate[] templates)
	{
		// Find our feature template
		for (int i=0; i<templates.length; i++)
		{
			if (templates[i] instanceof SwitchTrustedIPFTemplate)
			{
				// Assign our feature template	
				m_template = (SwitchTrustedIPFTemplate)templates[i];
						
				// Update the state (if we are not enabled we still show the
				// information but change the main icon).
				setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
				
				// Remove the action listener while the combo is being updated
				m_modeCmb.removeActionListener(this);
				
				// Show what we have in the template
				showTemplate();
	
				// Replace the action listener
				m_modeCmb.addActionListener(this);
			}
		}
		
	}

	/**
	 * Return the title of the pane.  This string will be shown in the
	 * treeview of the Configuration Editor.
	 */
	public String getTitle()
	{
		return m_resources.getString("IDS_TITLE_PaneTitle");
	}

	/**
	 * Return the group that the pane belongs to.  This string will be shown in the
	 * treeview of the Configuration Editor.
	 */
	public String getGroup()
	{
		return m_resources.getString("IDS_TITLE_PaneGroup");
	}

	/**
	 * Check to see if the user will get themselves into trouble with this feature template.  
	 * If they enable the template but do not add any entries then they will not be able to 
	 * gain access to the unit.  We give them a warning dialog explaining this so they either 
	 * stop and configure the template, or continue with a full configuration (for later addition).
	 * 
	 * A warning dialog will pop up if we have entries but not for the local machine.
	 * 
	 * @return	<code>true</code> if we are not going to lock the user out, 
	 *			<code>false</code> otherwise.
	 */
	public boolean validatePane()
	{
		boolean result = true;
		
		if (m_featureChk.isSelected())
		{
			String mode = (String)m_modeCmb.getSelectedItem();

			if (ENABLED.equals(mode))
			{
				// Reached only when the feature is applied and the mode is ENABLED, but no leading
				// row lets the local machine in over SNMP.
				if (m_mgmtEnabledEntries == 0)
				{
					setPaneState(WARNING);
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Whenever this pane is displayed, we check to see if it has any configuration errors.  
	 * If we detect any we show a dialog to inform the user of this fact.
	 */
	public void paneDisplayed()
	{
		checkForErrors();
	}

	/**
	 * Check the state of the pane (see if we have any configuration errors).  If we have one,
	 * then show a dialog to the user telling them about it.
	 */
	private void checkForErrors()
	{
		// See if the unit is relatively secure
		if (validatePane())
		{
			// No errors = make sure we clean up the form 
			setPaneState(m_featureChk.isSelected() ? CHANGED : DEFAULT);
		}
		else
		{
			int mgmtIndex = findManagmentEntry();
			String warning;
			
			// If we have a managment station then we ensure access is allowed on SNMP
			if (mgmtIndex != -1)
			{
				// findManagmentEntry matches on subnet only. Because validation failed with no
				// managed rows, the row found here must have SNMP off, and enabling it makes it
				// managed.
				Map mgmtEntry = (m_template.getTrustedHosts()).getRow(mgmtIndex);
				
				// Ensure SNMP is enabled
				BooleanAttribute snmpAccess = (BooleanAttribute)(mgmtEntry.get(SwitchTrustedIPFTemplate.SNMP));
				snmpAccess.setValue(true);
				
				// Move the entry so it becomes the first entry (managed)
				m_template.getTrustedHosts().removeRow(mgmtIndex);
				// Move the row to index 0 so it becomes the managed prefix. The count was 0, so
				// the increment below makes it 1.
				m_template.getTrustedHosts().addRow(0, mgmtEntry);
				
				// Sync the model
				m_addressesMdl.removeRow(mgmtIndex);
				m_addressesMdl.insertRow(0, getRowData(mgmtEntry));

				// Now have 1 managed entry
				m_mgmtEnabledEntries++;

				// Create a warning to tell the user we fixed it
				warning = m_resources.getString("IDS_WARN_EnabledSnmp");
				
				// Ok to continue
				setPaneState(CHANGED);
			}
			else
			{
				// No management entry = add one if we can
				int maxEntries = Integer.parseInt(m_resources.getString("IDS_MAX_TableEntries"));
				
				// The table limit still applies when a row is added automatically. If the table is
				// full, the user only gets the local IP in the message and the pane stays in state
				// 2.
				if (m_addressesMdl.getRowCount() < maxEntries)
				{
					// Add the managment entry then ensure it it is active
					addManagmentStation();
					
					// Now have 1 managed entry
					m_mgmtEnabledEntries++;				

					// Create a warning to tell user we added it.
					warning = m_resources.getString("IDS_WARN_AddedLocalIp");

					// Ok to continue
					setPaneState(CHANGED);
				}
				else
				{
					// Create a warning telling the user to either change the form, 
					// add an entry themselves or abort the form.
					warning = m_resources.getString("IDS_WARN_ShowLocalIp");
					
					// The local IP is substituted into the message so the user can add an entry
					// for it by hand.
					Object args[] = {m_localIp.toString()};
					warning = MessageFormat.format(warning, args);
					
					// No we can't continue
					setPaneState(WARNING);
				}
			}

			// Clear the selection and move the anchor/lead to the first entry
			// (because we might have added a managed entry).
			m_addressesSel.clearSelection();
			// The lead is put on row 0, where any managed row added or moved above now sits, and
			// its access methods are shown below.
			m_addressesSel.setLeadSelectionIndex(0);
			
			// And show that we have switched the management entry to the top of the list.			
			setAccessMethods(0);
			
			// Inform the user of what has just changed (or what the could do).
			OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Return the architecture template.  This returned template will be applied
	 * to a unit using the server.
	 * 
	 * @return	the templates managed by the pane.
	 */
	public FeatureTemplate[] getFeatureTemplates()
	{
		// We only manage one template
		return new FeatureTemplate[]{m_template};
	}

	/**
	 * Called whenever the user selects (clicks) upon an entry within the table of
	 * IP addresses.
	 * 
	 * @param 	e	information about the event (what has been selected).
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		boolean applied = m_template.getTrustedIPMode().isEnabled();
		boolean enabled = m_template.getTrustedIPMode().getValue();
		
		// Buttons and labels follow the selection only while the feature is applied and the mode
		// is ENABLED. Intermediate events are ignored until the selection settles.
		if ((!e.getValueIsAdjusting()) && applied && enabled)
		{
			// Selection model of the table
			ListSelectionModel selModel = m_addressesSel;
						
			// Test if the selection is empty or not
			boolean emptySel = selModel.isSelectionEmpty();

			// Enable the edit and remove buttons accordingly			
			m_editBtn.setEnabled(!emptySel);
			m_removeBtn.setEnabled(!emptySel);
			
			// If we only allow one selection at once then we can make use of the lead
			// selection index (this way we can have an empty selection but still have a 
			// lead index left over for when the user clicks the edit or remove buttons).
			if (!emptySel)
				setAccessMethods(selModel.getLeadSelectionIndex());
			else
				setAccessMethods(-1);
		}
	}
	
	/**
	 * Called whenever an event occurs for this pane.
	 * 
	 * @param 	e	information about the event (what has been clicked).
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_featureChk)
		{
			onFeatureChk();
		}
		else if (e.getSource() == m_modeCmb)
		{
			onModeCmb();
		}
		else if (e.getSource() == m_addBtn)
		{
			onAddBtn();
		}
		else if (e.getSource() == m_editBtn)
		{
			onEditBtn();
		}
		else if (e.getSource() == m_removeBtn)
		{
			onRemoveBtn();
		}
	}

	/**
	 * Handle the user clicking on the checkbox which controls whether the
	 * pane's template gets applied to the client or not.
	 */
	private void onFeatureChk()
	{
		// Read the state of the checkbox
		boolean state = m_featureChk.isSelected();
					
		// State of the template is the same as the checkbox
		m_template.getTrustedIPMode().setEnabled(state);

		// Handle the change of checkbox (enable/disable mode combo)
		if (state)
		{
			// Remove the combo item 'NO CHANGE' because we want to have
			// a fully coherent mode for the template.
			m_modeCmb.setSelectedItem(m_modeSetting);
			
			m_modeCmb.removeItem(NO_CHANGE);
			m_modeCmb.setEnabled(true);
		}
		else
		{
			// Remember the previous setting of the combo.
			m_modeSetting = (String)m_modeCmb.getSelectedItem();
			
			// Put the combo into a 'NO_CHANGE' mode.
			m_modeCmb.addItem(NO_CHANGE);
			// This fires onModeCmb, which treats any item other than ENABLED as disabled. So
			// unchecking the feature also sets the mode value to false and greys out the table and
			// buttons.
			m_modeCmb.setSelectedItem(NO_CHANGE);
			m_modeCmb.setEnabled(false);
		}
	}


	/**
	 * Handle the user changing the combo box which controls whether the pane's 
	 * template is enabled on the client or not.
	 */
	private void onModeCmb()
	{
		String selection = (String)m_modeCmb.getSelectedItem();
		boolean enabled = selection.equals(ENABLED);		

		// Update the internal template
		m_template.getTrustedIPMode().setValue(enabled);
		// The trusted hosts attribute is enabled only together with the mode, so the host list is
		// applied only when the mode is ENABLED.
		m_template.getTrustedHosts().setEnabled(enabled);
		
		// If the user is enabling the feature (via the combo) then we
		// need to enable the table and the 'add' button.
		if (enabled)
		{
			m_addressesTab.setEnabled(true);
			m_addBtn.setEnabled(true);
			
			// Enable/disable the edit/remove buttons
			boolean emptySel = m_addressesSel.isSelectionEmpty();
			m_editBtn.setEnabled(!emptySel);
			m_removeBtn.setEnabled(!emptySel);
			
			// Show the access methods for the anchor selection
			if (!emptySel)
				setAccessMethods(m_addressesSel.getAnchorSelectionIndex());
		}
		else
		{
			m_addressesTab.setEnabled(false);
			m_addBtn.setEnabled(false);

			m_editBtn.setEnabled(false);
			m_removeBtn.setEnabled(false);
			
			// No longer have an access methods which apply
			setAccessMethods(-1);
		}
		
		// Check to see if we now have a configuration error
		checkForErrors();
	}


	/**
	 * Handle the user clicking the 'add' button.  Managed entries are added after the
	 * other managed entries, all others at the end of the table.
	 */
	private void onAddBtn()
	{
		// Get the max number of entries and see if we are allowed to add another.
		int maxEntries = Integer.parseInt(m_resources.getString("IDS_MAX_TableEntries"));
		
		if (m_addressesMdl.getRowCount() >= maxEntries)
		{
			String warning = m_resources.getString("IDS_WARN_TableFull");
			warning = MessageFormat.format(warning, Integer.toString(maxEntries));
			
			// Tell the user they can't add another entry
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
		}
		else
		{
			// Create the dialog and show it.  This way the user can first enter the
			// information required for the entry.
			EditTrustedIPEntryDialog dlg = new EditTrustedIPEntryDialog(
												m_parentDialog, 
												m_template.getTrustedHosts());
			Map tableEntry = dlg.launchAddHost();
			if (tableEntry == null)
				return;

			// Deselect all entries
			m_addressesSel.clearSelection();

			// Is this a managed entry
			if (isMgmtEnabledEntry(tableEntry))
			{
				// Add the entry to the model 
				m_template.getTrustedHosts().addRow(m_mgmtEnabledEntries, tableEntry);
				// The template row and the model row are inserted at the same index so that
				// selection indexes refer to the same entry in both.
				m_addressesMdl.insertRow(m_mgmtEnabledEntries, getRowData(tableEntry));

				// Select the managed entry last added
				m_addressesSel.setLeadSelectionIndex(m_mgmtEnabledEntries);

				// One more managed entry added
				m_mgmtEnabledEntries++;
			}
			else
			{
				// Add the entry to the model 
				m_template.getTrustedHosts().addRow(tableEntry);
				m_addressesMdl.addRow(getRowData(tableEntry));

				// Select the entry last added
				m_addressesSel.setLeadSelectionIndex(m_addressesMdl.getRowCount() - 1);
			}
		}
	}

	
	/**
	 * Handle the user clicking the 'edit' button.  The entry selected in the table
	 * gets edited and put back where it is.  Extra logic exists here so that if the
	 * user changes from managed to unmanaged (or vice-versa), then we move the entry
	 * around in the table accordingly, and set the lead to the moved entry.
	 */
	private void onEditBtn()
	{
		// Who do we want to edit
		int selectedIndex = m_addressesSel.getLeadSelectionIndex();
		
		// Get the item they want to edit
		Map oldEntry = m_template.getTrustedHosts().getRow(selectedIndex);
		boolean oldStatus = isMgmtEnabledEntry(oldEntry);

		// Create the dialog box
		EditTrustedIPEntryDialog dlg = new EditTrustedIPEntryDialog(
											m_parentDialog, 
											m_template.getTrustedHosts());
		Map newEntry = dlg.launchEditHost(oldEntry);
		
		// See if they changed anything
		if (newEntry != null)
		{
			boolean newStatus = isMgmtEnabledEntry(newEntry);
			
			// Did it actually change between managed and un-managed?
			if (newStatus != oldStatus)
			{
				// Out with the old
				m_template.getTrustedHosts().removeRow(selectedIndex);
				m_addressesMdl.removeRow(selectedIndex);
				
				// Update the managed counter
				if (selectedIndex < m_mgmtEnabledEntries)
					m_mgmtEnabledEntries--;
				
				// Have we now gone from un-managed to managed?
				if (newStatus)
				{
					// Add the entry to the model 
					m_template.getTrustedHosts().addRow(m_mgmtEnabledEntries, newEntry);
					m_addressesMdl.insertRow(m_mgmtEnabledEntries, getRowData(newEntry));

					// Select the managed entry last added
					m_addressesSel.setLeadSelectionIndex(m_mgmtEnabledEntries);

					// One more managed entry added
					m_mgmtEnabledEntries++;
				}
				else
				{
					// Add the entry to the model 
					m_template.getTrustedHosts().addRow(newEntry);
					m_addressesMdl.addRow(getRowData(newEntry));

					// Select the entry last added
					m_addressesSel.setLeadSelectionIndex(m_addressesMdl.getRowCount() - 1);
				}
			}
			else
			{
				// Put the new item back in the old item's place
				m_template.getTrustedHosts().setRow(selectedIndex, newEntry);
				Object[] rowData = getRowData(newEntry);
				m_addressesMdl.setValueAt(rowData[0], selectedIndex, 0);
				m_addressesMdl.setValueAt(rowData[1], selectedIndex, 1);
			
				// Show that we have changed access methods
				setAccessMethods(selectedIndex);
			}
		}
	}

	/**
	 * Handle the user clicking the 'remove' button.
	 */
	private void onRemoveBtn()
	{
		// Who do we want to remove
		int index = m_addressesSel.getLeadSelectionIndex();
		
		// Out with the old
		m_addressesMdl.removeRow(index);
		m_template.getTrustedHosts().removeRow(index);

		// Don't have any access methods selected
		setAccessMethods(-1);
		
		// One less managed entry?
		if (index < m_mgmtEnabledEntries)
			m_mgmtEnabledEntries--;
	}

	/**
	 * Use the current internal object (<i>m_template</i>) to update the
	 * GUI.
	 */
	private void showTemplate()
	{
		boolean applied = m_template.getTrustedIPMode().isEnabled();
		boolean enabled = m_template.getTrustedIPMode().getValue();
		m_featureChk.setSelected(applied);
		m_addBtn.setEnabled(applied && enabled);
		m_editBtn.setEnabled(false);
		m_removeBtn.setEnabled(false);
		// m_modeSetting is set even when the feature is not applied, so that checking the box
		// later restores the loaded mode.
		m_modeSetting = enabled ? ENABLED : DISABLED;
		
		if (applied)
		{
			// Set the combo to the correct value
			m_modeCmb.setSelectedItem(m_modeSetting);

			// The combo is enabled exactly when NO_CHANGE has been removed. Using that state as a
			// guard means the item is never removed twice or added twice.
			if (!m_modeCmb.isEnabled())
			{
				// Remove the combo item 'NO CHANGE' because we want to have
				// a fully coherent mode for the template.
				m_modeCmb.removeItem(NO_CHANGE);
				m_modeCmb.setEnabled(true);
			}
			
			// Can we interact with the table
			m_addressesTab.setEnabled(enabled);
		}
		else if (m_modeCmb.isEnabled())
		{
			// Put the combo into a 'NO_CHANGE' mode.
			m_modeCmb.addItem(NO_CHANGE);
			m_modeCmb.setSelectedItem(NO_CHANGE);
			m_modeCmb.setEnabled(false);
		}
		
		// Now the table
		int rowCount = m_addressesMdl.getRowCount();

		// Out with the old		
		for (int i=0; i<rowCount; i++)
			m_addressesMdl.removeRow(0);
		
		// Show what we have read from the server.  We also count the leading
		// hosts which can access SNMP from the local machine.
		m_mgmtEnabledEntries = 0;
		TableAttribute trustedHosts = m_template.getTrustedHosts();
		boolean gotMgmtEntries = false;
		
		// Update the model
		for (int i=0; i<trustedHosts.getRowCount(); i++)
		{
			Map thisRow = trustedHosts.getRow(i);
			m_addressesMdl.addRow(getRowData(thisRow));

			// Dealing with managed entries?
			if (gotMgmtEntries == false)
			{
				// Only the leading run is counted. Scanning stops at the first unmanaged row, so a
				// managed row after it is not counted, and later managed inserts go in front of
				// it.
				if (isMgmtEnabledEntry(thisRow))
				{
					m_mgmtEnabledEntries++;
				}
				else
				{
					gotMgmtEntries = true;
				}
			}
		}
	}


	/**
	 * Show the specified row's access methods in the relevant labels.
	 * 
	 * @param	tableIndex	the index of the row.  If -1 is specified then the 
	 *						labels are reset.
	 */
	private void setAccessMethods(int tableIndex)
	{
		// Make sure we've got an index to handle
		if ((tableIndex != -1) && tableIndex < m_template.getTrustedHosts().getRowCount())
		{
			// Get hold of the row							
			TableAttribute hosts = m_template.getTrustedHosts();
			Map row = hosts.getRow(tableIndex);
			
			// Access rights
			BooleanAttribute bAttribute = (BooleanAttribute)row.get(SwitchTrustedIPFTemplate.SNMP);
			m_snmpLab.setText(bAttribute.getValue() ? ENABLED : DISABLED);
			
			bAttribute = (BooleanAttribute)row.get(SwitchTrustedIPFTemplate.TELNET);
			m_telnetLab.setText(bAttribute.getValue() ? ENABLED : DISABLED);
			
			bAttribute = (BooleanAttribute)row.get(SwitchTrustedIPFTemplate.WEB);
			m_webLab.setText(bAttribute.getValue() ? ENABLED : DISABLED);

			bAttribute = (BooleanAttribute)row.get(SwitchTrustedIPFTemplate.SSH);
			m_sshLab.setText(bAttribute.getValue() ? ENABLED : DISABLED);
		} 
		else
		{
			m_snmpLab.setText("");
			m_telnetLab.setText("");
			m_webLab.setText("");
			m_sshLab.setText("");
		}
	}


	/**
	 * Test whether the table entry passed in has access to snmp for 
	 * the local machine.
	 * 
	 * @param	tableEntry		the row to table to test.
	 * 
	 * @return	<code>true</code> if the entry is for the local host
	 *			<code>false</code> otherwise.
	 */
	private boolean isMgmtEnabledEntry(Map tableEntry)
	{
		boolean retVal = false;
		
		// Make sure they have enabled SNMP
		BooleanAttribute snmpAttribute = (BooleanAttribute)tableEntry.get(SwitchTrustedIPFTemplate.SNMP);
		
		// An entry counts as managed only if SNMP is on and the local IP lies within its address
		// and mask. An exact host match is not required.
		if (snmpAttribute.getValue())
		{
			// And that this entry is for the local subnet (we consider
			// it to be a managment entry even if not the local host itself).
			IPAddressAttribute ipAttribute = (IPAddressAttribute)tableEntry.get(SwitchTrustedIPFTemplate.IP_ADDRESS);
			IPAddressAttribute subnetAttribute = (IPAddressAttribute)tableEntry.get(SwitchTrustedIPFTemplate.SUBNET_MASK);
			
			DRSubnetInfo subnet = new DRSubnetInfo();
			subnet.setIpAddress(ipAttribute.getValue());
			subnet.setSubnetMask(subnetAttribute.getValue());
			
			if (subnet.isOnSubnet(m_localIp))
				retVal=true;
		}
		
		return retVal;
	}


	/**
	 * Get the row date from the map passed in.  The data for the first 2 columns
	 * within the table are extracted.
	 * 
	 * @param	tableEntry		the map to extract the table data from.
	 * 
	 * @return	and array of 2 objects representing the column data (column 1
	 *			contains the IP address, column 2 the subnet mask).
	 */
	private Object[] getRowData(Map tableEntry)
	{
		// Map gets a bit awkward - we first cast, then query
		// value, then we get a string representation of value 
		// by getting the [DR]IpAddress, then getting a string
		// from that.
		IPAddressAttribute ipAttribute = (IPAddressAttribute)tableEntry.get(SwitchTrustedIPFTemplate.IP_ADDRESS);
		IPAddressAttribute subnetAttribute = (IPAddressAttribute)tableEntry.get(SwitchTrustedIPFTemplate.SUBNET_MASK);
		
		// Returns strings, which findManagmentEntry parses back into addresses.
		return new Object[]{ipAttribute.getValue().toString(), subnetAttribute.getValue().toString()};
	}


	/**
	 * Find the entry within the table model which can access the
	 * local machine.  Note that if we find an entry which can simply
	 * access the local subnet, we return that as the 'management
	 * entry'.. if at a later point, an entry specifically for the
	 * local machine is found, we return that instead.
	 * 
	 * @return	the 0-base index of the management entry, or -1 if we did not
	 *			find one.
	 */
	private int findManagmentEntry()
	{
		int index = -1;
		
		// Search until we hit the end or find a match
		for (int i=0; i<m_addressesMdl.getRowCount(); i++)
		{
			DRIpAddress host = new DRIpAddress();
			DRIpAddress mask = new DRIpAddress();
			
			// The model text is parsed back into addresses, so column 0 and column 1 must hold
			// strings that DRIpAddress.setValue accepts, as produced by getRowData.
			host.setValue(m_addressesMdl.getValueAt(i, 0).toString());
			mask.setValue(m_addressesMdl.getValueAt(i, 1).toString());
			
			// Create a subnet from this entry
			DRSubnetInfo subnet = new DRSubnetInfo();
			subnet.setIpAddress(host);
			subnet.setSubnetMask(mask);
			
			// If this is a /32 for the local host then we have the
			// best possible match so break now.
			if (host.equals(m_localIp) && (mask.getAsInt() == 0xFFFFFFFF))
			{
				index = i;
				break;
			}
			else
			{
				// See if this entry is for our subnet.  If it is
				// then it's not an ideal match but it's perfect
				// for a management entry.
				if ((index < 0) && subnet.isOnSubnet(m_localIp))
					index = i;
			}
		}
		
		return index;
	}
	
	
	/**
	 * Add an entry for the management station to the table model using the local
	 * information returned from the server.
	 */
	private void addManagmentStation()
	{
		// Fetch local information (clears our selection)
		// Grab the command object to talk to the server
		NetworkAccessInterface srvCmd = 
			(NetworkAccessInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");

		// Send the event to the server
		try
		{
			// The reply arrives through handleServerEvent. On a ServerException it is only logged,
			// so no local row is added and m_localIp stays unset.
			srvCmd.getLocalInfo(this);
		}
		catch (ServerException e)
		{
			// Log the exception
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "An error occured while contacting the server.", e);
		}
	}

	/**
	 * This method handles NetworkLocalInfoEvent objects only.  It extracts
	 * the local information object (<i>NWLocalInfo</i>) from the event
	 * and uses it to add an entry for the local host to the GUI components.
	 * 
	 * @param	ev				the event which we handle.
	 * 
	 * @exception	ServerException	if the server reports an error condition.
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException
	{
		// Is this a local information event?
		if (ev instanceof NetworkLocalInfoEvent)
		{
			// Extract the local information
			NWLocalInfo localInfo = ((NetworkLocalInfoEvent)ev).getLocalInfo();

			// Local IP address and a host mask of 255.255.255.255
			m_localIp = localInfo.getIpAddress();
			DRIpAddress hostMask = new DRIpAddress();
			hostMask.setValue(new long[]{0xFF, 0xFF, 0xFF, 0xFF});
			
			// Create the new collection for the template
			HashMap localEntry = new HashMap();

			// IP address entry in the entry
			IPAddressAttribute ipAddress = new IPAddressAttribute(m_localIp);
			ipAddress.setEnabled(true);
			localEntry.put(SwitchTrustedIPFTemplate.IP_ADDRESS, ipAddress);

			// Subnet entry in the entry
			IPAddressAttribute subnetMask = new IPAddressAttribute(hostMask);
			subnetMask.setEnabled(true);
			localEntry.put(SwitchTrustedIPFTemplate.SUBNET_MASK, subnetMask);

			// SNMP entry in the entry (set to true)
			BooleanAttribute snmp = new BooleanAttribute(true);
			snmp.setEnabled(true);
			localEntry.put(SwitchTrustedIPFTemplate.SNMP, snmp);
			
			// Telnet entry too
			BooleanAttribute telnet = new BooleanAttribute(true);
			telnet.setEnabled(true);
			localEntry.put(SwitchTrustedIPFTemplate.TELNET, telnet);
			
			// And web
			BooleanAttribute web = new BooleanAttribute(true);
			web.setEnabled(true);
			localEntry.put(SwitchTrustedIPFTemplate.WEB, web);

			// And ssh
			BooleanAttribute ssh = new BooleanAttribute(true);
			ssh.setEnabled(true);
			localEntry.put(SwitchTrustedIPFTemplate.SSH, ssh);

			// Update the template
			m_template.getTrustedHosts().addRow(0, localEntry);

			// Update the GUI 
			Object[] row = {m_localIp.toString(), hostMask.toString()};
			m_addressesMdl.insertRow(0, row);
			
			// Clear selection and show that we have managed access to local entry
			m_addressesSel.clearSelection();
			m_addressesSel.setLeadSelectionIndex(0);
		}
	}

}
