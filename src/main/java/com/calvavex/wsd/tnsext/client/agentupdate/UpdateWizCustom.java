package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * This class shows a wizard page and allows
 * the user to add and remove devices
 * to be updated, and to specify
 * new agent versions for each device.
 */
public class UpdateWizCustom extends WizardStep implements ListSelectionListener {
    private AUWizardEnvironment m_env;
    UpdateDeviceTableModel m_model;
    private TableSorter m_sorter;
    private JTableWithClickableHeader m_table;

    private JButton m_addButton;
    private JButton m_delButton;
    private JButton m_agentButton;
    private boolean m_finding = false;

    /**
     * Constructor.
     * @param	env the wizard environment
     */
    public UpdateWizCustom(AUWizardEnvironment env) {
        super(0);
        m_env = env;
        setLeadin(m_env.getString("IDS_CustomLEADIN"));
        setImage(m_env.getImage("IDS_WizImage"));
        setTitle(m_env.getString("IDS_Specify_Devices_and_Agent_Versions"));
        // getPanel() creates m_table and the three buttons, so it must run before doActions(), the
        // selection listener and checkDialog(), which all use them.
        setActionPanel(getPanel());
        doActions();

        m_table.getSelectionModel().addListSelectionListener(this);
        checkDialog();
    }

    /**
     * @see WizardStep#showHelp
     */
    public void showHelp() {
        m_env.showHelp("IDS_HLP_CUSTOMPAGE");
    }

    /**
     * @see WizardStep#beforeDisplay
     */
    public void beforeDisplay() {
        // The model is reloaded from the environment every time the page is shown. Edits made here
        // reach the environment only through setDevices() in checkFields().
        m_model.setContents(m_env.getDevices());
        if (m_table.getRowCount() > 0)
            m_table.setRowSelectionInterval(0, 0);
        checkDialog();
    }

    /**
     * @see WizardStep#checkFields
     */
    public boolean checkFields() {
        // Returns true only when at least one device has agents and no device with agents is a
        // downgrade the client will not allow. If some agentless devices are supported, the user
        // must also confirm with OK.
        boolean ret = false;

        // verify that we have at least one device in our devices list.
        ArrayList devices = m_model.getContents();
        if (devices.size() != 0) {
            boolean noAgents = false, haveSupported = false;
            // We have devices in our list.
            // Make sure they all have agent software associated
            // with them.
            // Allow the list to contain downgrades
            // as long as the device is downgradeable.
            List downgradeIssueDevices = new ArrayList();
            
            for (int i = 0; i < devices.size(); ++i) {
                AUUpdateDeviceInfo udi = (AUUpdateDeviceInfo) devices.get(i);
                if (udi.getAgents().length > 0) {
                    haveSupported = true;
                    ret = true;
                    if (udi.isDowngrade() && !m_env.getClient().isDeviceDowngradeable(udi.getDevice())) {
                    	// Build this issue list so we can
                    	// make as few modal dialogs as possible.
                    	downgradeIssueDevices.add(udi.getDevice().getCustomName());
                    }
                }
                else if (!noAgents) {
                    // Once noAgents is true, later agentless devices are not queried again. A
                    // database error is reported and then counted as true.
                    try {
                        noAgents = m_env.getClient().isDeviceSupported(udi.getDevice());
                    }
                    catch (DBException e) {
                        m_env.handleDBException(m_table, e);
                        noAgents = true;
                    }
                }
            }
            
            // Downgrade problems take precedence over the agentless-device warning. All offending
            // names go into one dialog instead of one dialog per device.
            if (downgradeIssueDevices.size() > 0) {
            	// Now build an error message listing the issue devices.
            	String warningMessage = buildDowngradeWarningMessage(downgradeIssueDevices);
            	
                OptionPane.showMessageDialog(m_env.getParent(),
                                             warningMessage, JOptionPane.WARNING_MESSAGE);
                ret = false;
            }
            else if (noAgents) {
                if (haveSupported) {
                    // User has added some devices which we don't
                    // have agents for
                    String warningMessage = m_env.getString("IDS_NoAgentsWARNOpt");
                    // OK moves on with the agentless devices still in the list. Cancel keeps the
                    // user on this page.
                    int opt = OptionPane.showConfirmDialog(m_env.getParent(),
                                                           warningMessage,
                                                           JOptionPane.OK_CANCEL_OPTION,
                                                           JOptionPane.QUESTION_MESSAGE);
                    ret = (opt == JOptionPane.OK_OPTION);
                }
                else {
                    // User has added a list of devices which we do not have
                    // agents for at all.
                    OptionPane.showMessageDialog(m_env.getParent(),
                                                 m_env.getString("IDS_NoAgentsCustomWARN"),
                                                 JOptionPane.WARNING_MESSAGE);
                }
            }
            else if (!haveSupported) { // doesn't have any supported devices
                OptionPane.showMessageDialog(m_env.getParent(),
                                             m_env.getString("IDS_NoSupportedWARN"),
                                             JOptionPane.WARNING_MESSAGE);
            }
            // The environment's list changes only when the page validates, so a rejected page
            // leaves it as it was.
            if (ret) {
                m_env.setDevices(devices);
            }
        }
        else {
            OptionPane.showMessageDialog(m_env.getParent(),
                                         m_env.getString("IDS_NoDevicesWARN"),
                                         JOptionPane.WARNING_MESSAGE);
        }
        return ret;
    }

    /**
     * Handle changes in the table selection
     */
    public void valueChanged(ListSelectionEvent event) {
        checkDialog();
    }

    /**
     * This is not the last page in the wizard
     * @return	false
     */
    public boolean finishValid() {
        return false;
    }

    /**
     * Get the current list of devices
     * @return	a current list of devices
     */
    public ArrayList getDevices() {
        return m_model.getContents();
    }

    /**
     * Verify that the dialog controls are
     * enabled correctly
     */
    private void checkDialog() {
        // Change Version needs exactly one selected row because doAgent() works on
        // getSelectedRow(). Remove accepts any non-empty selection.
        int rows = m_table.getSelectedRowCount();
        m_delButton.setEnabled(rows > 0);
        m_agentButton.setEnabled(rows == 1);
    }

    /**
     * Create the dialog shell
     * @returns a new panel
     */
    private JPanel getPanel() {
        JPanel ret = new JPanel(new GridBagLayout());
        JScrollPane pane = new JScrollPane();
        m_table = getTable();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(4, 4, 4, 4);
        pane.getViewport().add(m_table);
        // The table is not opaque, so the viewport background is matched to keep the empty area
        // below the rows the same colour.
        pane.getViewport().setBackground(m_table.getBackground());
        ret.add(pane, gc);
        m_addButton = new JButton(m_env.getString("IDS_Add..."));
        m_delButton = new JButton(m_env.getString("IDS_Remove"));
        m_agentButton = new JButton(m_env.getString("IDS_Change_Version..."));
        JPanel bp = new JPanel();
        bp.add(m_addButton);
        bp.add(m_delButton);
        bp.add(m_agentButton);
        gc.gridy++;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        ret.add(bp, gc);
        return ret;
    }

    /**
     * Add any actions
     */
    private void doActions() {
        m_addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAdd();
            }
        });
        m_delButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDelete();
            }
        });
        m_agentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAgent();
            }
        });
    }

    /**
     * Create the device table
     */
    private JTableWithClickableHeader getTable() {
        // Create the table and its model
        m_model = new UpdateDeviceTableModel();
        // set up the sorting stuff
        m_sorter = new TableSorter(m_model) {
            // Rows arrive as model indexes. Every cell value must be Comparable and non-null, or
            // sorting throws.
            public int compareRowsByColumn(int row1, int row2, int column) {
                return ((Comparable) m_model.getValueAt(row1, column)).compareTo(
                    m_model.getValueAt(row2, column));
            }
        };
        JTableWithClickableHeader table = new JTableWithClickableHeader(m_sorter);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setOpaque(false);
        table.setPreferredScrollableViewportSize(new Dimension(450, 300));

        // The renderer loop below runs after initColumns() so that it covers every column that
        // call set up.
        m_model.initColumns(table.getColumnModel());

        // Provide a basic text renderer for every column.
        TextCellRenderer textRenderer = new TextCellRenderer();
        TableColumnModel colModel = table.getColumnModel();
        int colCount = colModel.getColumnCount();
        for (int colIndex = 0; colIndex < colCount; ++colIndex) {
        	colModel.getColumn(colIndex).setCellRenderer(textRenderer);
        }
        
        return table;
    }

    /**
     * Handle a request to change the agent(s) for a device
     */
    private void doAgent() {
        try {
            // Find out which device, in model
            // indexes, we will be working on.
            int row = m_sorter.translateRow(m_table.getSelectedRow());
            AUUpdateDeviceInfo ui = m_model.getUpdateDevice(row);
            BaseApi_DBDeviceInterface dev = ui.getDevice();

            // Allow the "changing" of agents
            // if they currently have no agent, as long as the device is supported.
            if (ui.getAgents().length <= 0 && !m_env.getClient().isDeviceSupported(dev)) {
                OptionPane.showMessageDialog(
                    m_env.getParent(),
                    m_env.getString("IDS_InvalidDeviceWARN"),
                    JOptionPane.WARNING_MESSAGE);
            }
            else {
                // prompt user for new version
                AgentSoftwareDialog dlg = new AgentSoftwareDialog(m_env, m_env.getParent());
                dlg.setDevice(ui);
                dlg.setVisible(true);
                AUAgentData[] sel = dlg.getSelectedAgents();
                // An empty selection means nothing was chosen in the dialog.
                if (sel.length > 0) {
                    // Build a list of all of the rows (devices)
                    // other than the current one that the
                    // new agent can be applied to.
                    HashMap indices = new HashMap();
                    // The keys are model row indexes. changeAgents() is not given a row to remove,
                    // so these indexes are taken to stay valid until they are applied.
                    for (int i = 0; i < m_model.getRowCount(); ++i) {
                        if (i != row) {
                            AUUpdateDeviceInfo udi = m_model.getUpdateDevice(i);
                            AUAgentData[] agents = m_env.getClient().getApplyingAgents(udi, ui, sel);
                            if (agents.length > 0) {
                                indices.put(new Integer(i), agents);
                            }
                        }
                    }
                    
                    boolean applyToAll;
                    // The user is asked only when at least one other row can take the chosen
                    // agents.
                    if (indices.size() > 0) {
                	    // ask if we should do them all.	
                		int ret = OptionPane.showConfirmDialog(m_env.getParent(),
                        									   m_env.getString("IDS_ApplyAgentTEXT"),
                        									   JOptionPane.YES_NO_OPTION,
                        									   JOptionPane.QUESTION_MESSAGE);
                		applyToAll = (ret == JOptionPane.YES_OPTION);
            		}
                	else {
                		applyToAll = false;
                	}
                	
                	if (applyToAll) {
                        // Loop through all of the devices to apply these agents to
	                    for (Iterator i = indices.entrySet().iterator(); i.hasNext();) {
	                        Map.Entry entry = (Map.Entry) i.next();
	                        m_model.changeAgents(((Integer) entry.getKey()).intValue(),
	                                             (AUAgentData[]) entry.getValue());
	                    }
                	}
                	
                    // The edited row always gets its selection, whether or not it was applied to
                    // the other rows.
                    m_model.changeAgents(row, sel);
                }
                else if (dlg.agentWasImported()) {
                    for (int i = 0; i < m_model.getRowCount(); ++i) {
                        AUUpdateDeviceInfo udi = m_model.getUpdateDevice(i);
                        // Only work with devices that don't have versions listed.
                        if (udi.getNewVersion() == null) {
                            AUAgentData[] agents = m_env.getClient().getLatestAgents(udi.getDevice());
                            if (agents.length > 0) {
                                m_model.changeAgents(i, agents);
                            }
                        }
                    }
                }
            }
        }
        catch (DBException e) {
            m_env.handleDBException(m_table, e);
        }
    }

    /**
     * Handle a request to add one or more devices to the list
     */
    private void doAdd() {
        // While a find dialog is open, further Add clicks are ignored.
        if (startFind()) {
            List items = m_env.showFind(getActionPanel());
            m_model.add(items);
            checkDialog();
            stopFind();
        }
    }

    /**
     * Marks the start of a find cycle
     * @return true if the find dialog may be shown,
     * false if it may not be shown
     */
    private boolean startFind() {
        // The check and the set happen under one lock, so two callers cannot both get true.
        synchronized (this) {
            if (m_finding)
                return false;
            m_finding = true;
            return true;
        }
    }

    /**
     * Notifies of the end of a find cycle.
     */
    private void stopFind() {
        synchronized (this) {
            m_finding = false;
        }
    }

    /**
     * Deletes currently selected devices
     */
    private void doDelete() {
        // Selected view rows are translated to model indexes before anything is removed.
        ArrayList list = new ArrayList(m_table.getSelectedRowCount());
        int[] rows = m_sorter.translateRows(m_table.getSelectedRows());
        for (int i = 0; i < rows.length; ++i) {
            list.add(new Integer(rows[i]));
        }
        // Rows are removed from the highest index down, so each removal leaves the lower indexes
        // unchanged. For example, with rows 2 and 5 selected, removing 2 first would move the
        // device at 5 to 4.
        Collections.sort(list, Collections.reverseOrder());
        for (int i = 0; i < list.size(); ++i) {
            m_model.remove(((Integer) list.get(i)).intValue());
        }
        // The old selection no longer refers to the same devices after removal.
        m_table.clearSelection();
        checkDialog();
    }
    
    /**
     * Given a list of device names, generate an
     * error message to be displayed to users.
     */
    private String buildDowngradeWarningMessage(List deviceNames) {
		// The resource text is a MessageFormat pattern whose {0} receives the names. Each name
		// goes on its own line, indented two spaces: for "A" and "B" the argument is "\n  A\n  B".
		String message = m_env.getString("IDS_DowngradeIssueWARN");
		StringBuffer deviceNameList = new StringBuffer();
		Object[] messageParams = new Object[1];
		Iterator iter = deviceNames.iterator();
		while (iter.hasNext()) {
			String deviceName = (String) iter.next();
			deviceNameList.append("\n  ");
			deviceNameList.append(deviceName);
		}
		messageParams[0] = deviceNameList.toString();
		message = MessageFormat.format(message, messageParams);
		
		return message;
    }
}
