package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.commands.map.GotoMapitemCommand;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class AbstractVLANWizardFillInGapsPanel extends AbstractVLANConfigurationPanel {

    protected static final String USE_GAP_FILLING_PORTS = "UseGapFillingPorts";

    protected static final boolean USE_GAP_FILLING_PORTS_DEFAULT = true;

    protected VLANConfigurationModel m_model;

    protected JList m_switchList;

    protected SwitchListModel m_switchListModel;

    protected JTable m_portsTable;

    protected PortsTableModel m_portsTableModel;

    protected JRadioButton m_useAdditionalPortsRadioButton;

    protected JRadioButton m_dontUseAdditionalPortsRadioButton;

    protected JButton m_gotoButton;

    /**
     * A GUI panel to control fill in gaps functionality.
     * 
     * @param model
     *            The controlling model
     */
    public AbstractVLANWizardFillInGapsPanel(VLANConfigurationModel model, ResourceBundle resources) {
        // The layout must be built before any model data arrives, because initialiseFromModel
        // replaces the models of the components created here.
        super(resources);
        m_model = model;
        layoutComponents();
    }

    /**
     * Initialises the fields held by the panel
     */
    @Override
    public void initialiseFromModel() {

        /*
         * Update the list of switches that need ports to fill in the gaps
         */
        m_switchListModel = new SwitchListModel(getModel());
        // Each call builds fresh list and table models, so a repeat call starts from the model's
        // current gap-filling devices. A null device array gives an empty list.
        m_switchList.setModel(m_switchListModel);

        /*
         * Wire up the ports table
         */
        m_portsTableModel = createTableModel();
        // The table model has to exist before the first switch is selected below, because the
        // list's selection listener calls setDevice on it.
        m_portsTable.setModel(m_portsTableModel);
        setTableColumnWidths();

        // On an empty switch list nothing is selected, and the table keeps whatever the new model
        // starts with.
        if (m_switchListModel.getSize() > 0) {
            m_switchList.setSelectedIndex(0);
        }

        // This listener is attached only after the first switch has loaded, so that first load
        // never removes the switch. Later, when a change leaves the table empty, the selected
        // switch is dropped from the list, since it no longer needs gap-filling ports.
        m_portsTableModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                // Check if this table model is now empty, in which case remove
                // the related
                // switch from the switch list model
                if (m_portsTableModel.getRowCount() == 0) {
                    int selected = m_switchList.getSelectedIndex();
                    if (selected != -1) {
                        m_switchListModel.removeSwitch(selected);
                    }
                }
            }
        });

    }

    /**
     * Check that data in the fields is OK and apply it to the model
     * 
     * @return false if the data is not OK
     */
    @Override
    public boolean checkAndApplyFields() {
        // Choosing not to use extra ports always passes. Choosing to use them fails only when the
        // error dialog for devices at their maximum number of VLANs is shown.
        boolean ok = true;
        if (m_dontUseAdditionalPortsRadioButton.isSelected()) {
            m_model.ignorePortsRequiredToFillInGaps();
        } else {
            m_model.configurePortsRequiredToFillInGaps();
            ok = !displayErrorDialogForDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit(getModel());

        }
        /*
         * Remember the selection for the next time we run
         */
        ApplicationGuiStickySettings.getSystemSettings().setBooleanValue(
                abstractVLANWizardFillInGapsPanelClass == null ? abstractVLANWizardFillInGapsPanelClass = loadClass("com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardFillInGapsPanel")
                        : abstractVLANWizardFillInGapsPanelClass, USE_GAP_FILLING_PORTS, m_useAdditionalPortsRadioButton.isSelected());
        // The sticky setting is saved before returning, even when the check failed, so the user's
        // last choice is reloaded next time.
        return ok;
    }

    /**
     * Subclasses must implement this to return a device-specific table model for the ports table
     * 
     * @return The new table model
     */
    protected abstract PortsTableModel createTableModel();

    /**
     * Subclasses must implement this to configure the widths of the port table
     */
    protected abstract void setTableColumnWidths();

    /**
     * @return The underlying model
     */
    protected VLANConfigurationModel getModel() {
        return m_model;
    }

    /**
     * @return The ports table
     */
    protected JTable getPortsTable() {
        return m_portsTable;
    }

    /**
     * @return The ports table model
     */
    protected PortsTableModel getPortsTableModel() {
        return m_portsTableModel;
    }

    /**
     * Lays out the contents of the panel
     */
    private void layoutComponents() {
        // Column 0 holds the controls and column 1 is a filler. The table and goto button span
        // both columns.
        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        /*
         * Create and attach the radio button panel
         */
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 0, 0);
        add(createRadioButtonPanel(), constraints);

        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JLabel(getResourceString("IDS_FILL_IN_GAPS_SWITCH_COMBO_LABEL")), constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weighty = 0.1;
        constraints.fill = GridBagConstraints.BOTH;

        constraints.insets = new Insets(0, 0, 10, 0);

        m_switchList = new JList();
        m_switchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // These resource values must parse as integers, or NumberFormatException escapes from the
        // constructor.
        m_switchList.setVisibleRowCount(Integer.parseInt(getResourceString("ID_SWITCH_LIST_ROW_COUNT")));
        m_switchList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                switchListSelectionChanged();
            }
        });

        JScrollPane switchListScrollPane = new JScrollPane(m_switchList);
        Dimension size = new Dimension(Integer.parseInt(getResourceString("ID_SWITCH_LIST_WIDTH")), Integer
                .parseInt(getResourceString("ID_SWITCH_LIST_HEIGHT")));
        switchListScrollPane.setMinimumSize(size);
        add(switchListScrollPane, constraints);

        // The empty label takes all extra width (weightx 1.0), which keeps the switch list at its
        // own width on the left.
        constraints.gridx++;
        constraints.weightx = 1.0;
        add(new JLabel(), constraints);

        /*
         * Create and attach the ports table
         */
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        constraints.gridheight = 4;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 0, 10, 0);
        add(createPortsTable(), constraints);

        /*
         * Create and attach the goto button
         */
        constraints.gridx = 0;
        // The table takes 4 rows (gridheight 4), so the button goes 4 rows below the table's first
        // row.
        constraints.gridy += 4;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 0, 5, 0);
        m_gotoButton = new JButton(getResourceString("IDS_FILL_IN_GAPS_GOTO_BUTTON_LABEL"));
        m_gotoButton.setEnabled(false);
        m_gotoButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                gotoButtonPressed();
            }
        });
        add(m_gotoButton, constraints);
        // The goto button follows the table's row selection from here on. Its first state is set
        // by the radio-button call below.
        getPortsTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                setEnabledStateOfGotoButton();
            }
        });

        /*
         * Set the initial state of the radio buttons
         */
        setInitialStateOfRadioButtons();
    }

    /**
     * Sets the radio buttons based on previously selected data
     */
    private void setInitialStateOfRadioButtons() {

        // If no value was saved yet, USE_GAP_FILLING_PORTS_DEFAULT (true) selects "use additional
        // ports".
        boolean useGapFillingPorts = ApplicationGuiStickySettings.getSystemSettings().getBooleanValue(
                abstractVLANWizardFillInGapsPanelClass == null ? abstractVLANWizardFillInGapsPanelClass = loadClass("com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardFillInGapsPanel")
                        : abstractVLANWizardFillInGapsPanelClass, USE_GAP_FILLING_PORTS, USE_GAP_FILLING_PORTS_DEFAULT);
        if (useGapFillingPorts) {
            m_useAdditionalPortsRadioButton.setSelected(true);
        } else {
            m_dontUseAdditionalPortsRadioButton.setSelected(true);
        }

        /*
         * Fool the code into reflecting the radio button position
         */
        radioButtonPressed();
    }

    /**
     * Sets the enabled state of the go to button based on the selection state of the Ports table. This allows the user to
     * go to a switch or port device in the map by selecting it in the Ports table.
     */
    private void setEnabledStateOfGotoButton() {
        // Goto works on a single item, so it is enabled only when exactly one row is selected.
        m_gotoButton.setEnabled(getPortsTable().getSelectedRowCount() == 1);
    }

    /**
     * Creates the radio button panel
     * 
     * @return The JPanel holding the radio buttons
     */
    private JPanel createRadioButtonPanel() {

        /*
         * Create the radio buttons
         */
        m_useAdditionalPortsRadioButton = new JRadioButton(getResourceString("IDS_YES"));
        m_useAdditionalPortsRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                radioButtonPressed();
            }
        });
        m_dontUseAdditionalPortsRadioButton = new JRadioButton(getResourceString("IDS_NO"));
        m_dontUseAdditionalPortsRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                radioButtonPressed();
            }
        });

        /*
         * Create the button group to tie them together
         */
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_useAdditionalPortsRadioButton);
        buttonGroup.add(m_dontUseAdditionalPortsRadioButton);

        /*
         * Create a panel to hold them
         */
        JPanel radioPanel = new JPanel();
        radioPanel.add(m_useAdditionalPortsRadioButton);
        radioPanel.add(m_dontUseAdditionalPortsRadioButton);

        return radioPanel;
    }

    /**
     * Deals with a radio button press
     */
    private void radioButtonPressed() {
        boolean enableComponents = m_useAdditionalPortsRadioButton.isSelected();
        m_portsTable.setEnabled(enableComponents);
        m_switchList.setEnabled(enableComponents);
        // With gap-filling turned off, goto stays disabled whatever rows are selected.
        if (!enableComponents) {
            m_gotoButton.setEnabled(false);
        } else {
            setEnabledStateOfGotoButton();
        }
    }

    /**
     * User has selected a new switch in the switch list, so configure the model with a new switch
     */
    private void switchListSelectionChanged() {
        int selected = m_switchList.getSelectedIndex();
        // An index of -1 means nothing is selected, for example after the selected switch was
        // removed, so the table is cleared.
        if (selected != -1) {
            DRNodeID switchID = m_switchListModel.getSwitchID(selected);
            m_portsTableModel.setDevice(switchID);
        } else {
            m_portsTableModel.clear();
        }
    }

    /**
     * Creates the Ports table and attaches it to a JScrollPane
     * 
     * @return The created JScrollPane
     */
    private Component createPortsTable() {
        m_portsTable = new JTable();
        m_portsTable.setDefaultRenderer(objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass,
                new TextCellRenderer());
        // Only whole rows can be selected, which lets goto resolve to one port.
        m_portsTable.setCellSelectionEnabled(false);
        m_portsTable.setRowSelectionAllowed(true);
        m_portsTable.setShowGrid(false);
        m_portsTable.setOpaque(false);
        m_portsTable.setPreferredScrollableViewportSize(new Dimension(200, 200));
        m_portsTable.getTableHeader().setReorderingAllowed(false);
        return new JScrollPane(m_portsTable);
    }

    /**
     * The goto_button has been pressed, so go to the item currently selected in the ports table
     */
    private void gotoButtonPressed() {
        int selectedRow = getPortsTable().getSelectedRow();
        if (selectedRow != -1) {
            DRItemID gotoItemID = getPortsTableModel().getLinkForPortAt(selectedRow);
            // When the port has no link to go to, the selected switch itself is used. If neither
            // exists, nothing happens.
            if (gotoItemID == null) {
                int selected = m_switchList.getSelectedIndex();
                if (selected != -1) {
                    gotoItemID = m_switchListModel.getSwitchID(selected);
                }
            }
            if (gotoItemID != null) {
                GotoMapitemCommand cmd = new GotoMapitemCommand(getParentFrame().getFactory(), getParentFrame());
                cmd.setItemID(gotoItemID);
                cmd.execute(null);
            }
        }
    }

    /**
     * The model for the switch list on the fill in gaps panel
     */
    private static class SwitchListModel extends DefaultListModel {

        /**
         * A null array from the model is treated as an empty list.
         */
        SwitchListModel(VLANConfigurationModel model) {
            DRNodeInfo[] devicesToBeConfigured = model.getDevicesThatNeedToBeConfiguredToFillInGaps();
            int len = devicesToBeConfigured != null ? devicesToBeConfigured.length : 0;
            for (int i = 0; i < len; i++) {
                addElement(new SwitchListModelEntry(devicesToBeConfigured[i]));
            }
        }

        DRNodeInfo getSwitch(int index) {
            return ((SwitchListModelEntry) getElementAt(index)).getSwitchInfo();
        }

        DRNodeID getSwitchID(int index) {
            // This assumes every gap-filling device's id is a DRNodeID; any other id type throws
            // ClassCastException.
            return (DRNodeID) getSwitch(index).getId();
        }

        /**
         * Removing the selected entry changes the list selection, which runs
         * switchListSelectionChanged again.
         */
        void removeSwitch(int index) {
            remove(index);
        }
    }

    /**
     * The entry in the SwitchListModel
     */
    private static class SwitchListModelEntry {

        private DRNodeInfo m_nodeInfo;

        SwitchListModelEntry(DRNodeInfo nodeInfo) {
            m_nodeInfo = nodeInfo;
        }

        /**
         * JList shows entries through toString, so the list displays device names.
         */
        public String toString() {
            return m_nodeInfo.getDisplayName();
        }

        DRNodeInfo getSwitchInfo() {
            return m_nodeInfo;
        }
    }

    /**
     * A table model for the fill in gaps ports table
     */
    public interface FillInGapsPortTableModel extends PortsTableModel {

        /**
         * Removes the ports requested by the user so that they are not now considered in any calculations
         * 
         * @param deletedIndxes
         *            The indexes in the table of the ports to remove
         */
        public void removePorts(int[] deletedIndxes);
    }

    // Automatically generated code

    static Class abstractVLANWizardFillInGapsPanelClass;

    /**
     * Resolved on first use and cached here. A missing class is rethrown as NoClassDefFoundError.
     */
    static Class objectClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so callers can use it
     * inside expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
