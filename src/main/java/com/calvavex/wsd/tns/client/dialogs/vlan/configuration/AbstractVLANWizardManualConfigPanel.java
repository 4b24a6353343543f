package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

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

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This abstract class presents a panel for getting user input for the manual configuration of VLANs
 */
public abstract class AbstractVLANWizardManualConfigPanel extends AbstractVLANConfigurationPanel {

    private VLANConfigurationModel m_model;

    private JList m_manualConfigSwitchList;

    private ManualConfigSwitchListModel m_manualConfigSwitchListModel;

    private JComboBox m_deviceManagementComboBox;

    private DeviceManagementComboBoxModel m_deviceManagementComboBoxModel;

    private JTable m_manualConfigPortsTable;

    private PortsTableModel m_manualConfigPortsTableModel;

    private JButton m_launchButton;

    /**
     * Create the panel
     * 
     * @param model
     *            The controlling model
     */
    public AbstractVLANWizardManualConfigPanel(VLANConfigurationModel model, ResourceBundle resources) {
        // The layout must be built before any model data arrives. The switch list, combo and table
        // receive their models in initialiseFromModel.
        super(resources);
        m_model = model;
        layoutComponents();
    }

    /**
     * This method must be implemented by concrete impls of this class to create the port table model
     * 
     * @return The port table model to use
     */
    protected abstract PortsTableModel createTableModel();

    /**
     * This method must be implemented by concrete impls of this class to set the port table column widths
     */
    protected abstract void setTableColumnWidths();

    /**
     * @return The underlying model
     */
    protected VLANConfigurationModel getModel() {
        return m_model;
    }

    /**
     * @return The manual config ports table
     */
    protected JTable getManualConfigPortsTable() {
        return m_manualConfigPortsTable;
    }

    /**
     * Lays out the components on the screen
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        /*
         * Create and attach the switch list
         */
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(10, 0, 5, 0);
        add(new JLabel(getResourceString("IDS_MANUAL_CONFIG_SWITCH_COMBO_LABEL")), constraints);
        constraints.gridy++;
        constraints.weighty = 0.1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 10, 0);

        m_manualConfigSwitchList = new JList();
        m_manualConfigSwitchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_manualConfigSwitchList.setVisibleRowCount(Integer.parseInt(getResourceString("ID_SWITCH_LIST_ROW_COUNT")));
        m_manualConfigSwitchList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                switchListSelectionChanged();
            }
        });

        JScrollPane switchListScrollPane = new JScrollPane(m_manualConfigSwitchList);
        Dimension size = new Dimension(Integer.parseInt(getResourceString("ID_SWITCH_LIST_WIDTH")), Integer
                .parseInt(getResourceString("ID_SWITCH_LIST_HEIGHT")));
        switchListScrollPane.setMinimumSize(size);
        add(switchListScrollPane, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        add(new JLabel(), constraints);

        /*
         * Create and attach the manual config ports table
         */
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        // gridheight 4 pairs with the gridy += 4 below, which puts the device management panel
        // directly under the table.
        constraints.gridheight = 4;
        constraints.anchor = GridBagConstraints.CENTER;
        add(createPortsTable(), constraints);

        /*
         * Create and attach the Device Management panel
         */
        constraints.gridy += 4;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 10, 0);
        add(createDeviceManagementPanel(), constraints);
    }

    /**
     * Create the Device Management panel and attach listeners
     * 
     * @return The device management panel
     */
    private JPanel createDeviceManagementPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        m_launchButton = new JButton(getResourceString("IDS_MANUAL_CONFIG_LAUNCH_LABEL"));
        m_launchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                launchButtonPressed();
            }
        });
        panel.add(m_launchButton, constraints);

        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 5, 0, 5);

        panel.add(new JLabel(getResourceString("IDS_MANUAL_CONFIG_MANAGEMENT_APP_LABEL")), constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 0, 0, 0);

        m_deviceManagementComboBox = new JComboBox();
        panel.add(m_deviceManagementComboBox, constraints);

        return panel;
    }

    /**
     * Creates the manual config Ports table and attaches it to a JScrollPane
     * 
     * @return The created JScrollPane
     */
    private Component createPortsTable() {
        m_manualConfigPortsTable = new JTable();
        m_manualConfigPortsTable.setDefaultRenderer(objectClass == null ? objectClass = loadClass("java.lang.Object")
                : objectClass, new TextCellRenderer());
        m_manualConfigPortsTable.setCellSelectionEnabled(false);
        // Unlike the fill-in-gaps table, rows here cannot be selected, because this table is for
        // display only.
        m_manualConfigPortsTable.setRowSelectionAllowed(false);
        m_manualConfigPortsTable.setShowGrid(false);
        m_manualConfigPortsTable.setOpaque(false);
        m_manualConfigPortsTable.setPreferredScrollableViewportSize(new Dimension(200, 200));
        m_manualConfigPortsTable.getTableHeader().setReorderingAllowed(false);
        return new JScrollPane(m_manualConfigPortsTable);
    }

    /**
     * User has selected a new switch in the switch list, so reset the management app and port table contents
     */
    private void switchListSelectionChanged() {
        // When nothing is selected, the combo and table keep showing the previously selected
        // switch.
        int selected = m_manualConfigSwitchList.getSelectedIndex();
        if (selected != -1) {
            DRNodeID switchID = m_manualConfigSwitchListModel.getSwitchID(selected);
            // The management combo and the ports table are always switched to the same device
            // together.
            m_deviceManagementComboBoxModel.setDevice(switchID);
            m_manualConfigPortsTableModel.setDevice(switchID);
        }
    }

    /**
     * User has hit the Device Management launch button
     */
    private void launchButtonPressed() {

        /*
         * Set the model's parent component to us and launch it
         */
        m_deviceManagementComboBoxModel.getSelectedDeviceManagement().setParentComponent(this);
        // The parent component is set before execute so the launched action is tied to this panel.
        // The button is enabled only while the combo has entries.
        m_deviceManagementComboBoxModel.getSelectedDeviceManagement().execute(null);
    }

    /**
     * Initialise the panel fields from the model
     */
    @Override
    public void initialiseFromModel() {

        /*
         * Update the list of switches that need manual configuration
         */
        m_manualConfigSwitchListModel = new ManualConfigSwitchListModel(getModel());
        m_manualConfigSwitchList.setModel(m_manualConfigSwitchListModel);

        /*
         * Create the device management combo box model
         */
        m_deviceManagementComboBoxModel = new DeviceManagementComboBoxModel(getParentFrame());
        // Both the combo model and the table model must exist before the first switch is selected
        // below, because the selection listener calls setDevice on each.
        m_deviceManagementComboBox.setModel(m_deviceManagementComboBoxModel);

        /*
         * Add a listener to the combo box model to check whether it is empty and disable the combo box & launch
         * button as appropriate
         */
        m_deviceManagementComboBoxModel.addListDataListener(new ListDataListener() {

            public void intervalAdded(ListDataEvent e) {
                deviceManagementComboContentsChanged();
            }

            public void intervalRemoved(ListDataEvent e) {
                deviceManagementComboContentsChanged();
            }

            public void contentsChanged(ListDataEvent e) {
                deviceManagementComboContentsChanged();
            }
        });

        /*
         * Create the table model
         */
        m_manualConfigPortsTableModel = createTableModel();
        m_manualConfigPortsTable.setModel(m_manualConfigPortsTableModel);
        setTableColumnWidths();

        // An empty switch list skips this block, so the combo box and launch button keep their
        // current enabled state.
        if (m_manualConfigSwitchListModel.getSize() > 0) {
            m_manualConfigSwitchList.setSelectedIndex(0);
            // Called directly as well, in case setDevice changed the combo contents without firing
            // a list data event.
            deviceManagementComboContentsChanged();
        }
    }

    /**
     * Check that data in the fields is OK and apply it to the model
     * 
     * @return Always true
     */
    @Override
    public boolean checkAndApplyFields() {
        // There is nothing to check or apply
        return true;
    }

    /**
     * Observes when the device management combo box changes contents
     */
    private void deviceManagementComboContentsChanged() {
        // An empty combo means no management application exists for the device, so both the combo
        // and the launch button are disabled.
        if (m_deviceManagementComboBoxModel.getSize() == 0) {
            m_deviceManagementComboBox.setEnabled(false);
            m_launchButton.setEnabled(false);
        } else {
            m_deviceManagementComboBox.setEnabled(true);
            m_launchButton.setEnabled(true);
        }
    }

    /**
     * The model for the switch list on the manual config panel
     */
    private static class ManualConfigSwitchListModel extends DefaultListModel {

        ManualConfigSwitchListModel(VLANConfigurationModel model) {
            DRNodeInfo[] devicesNeedingManualConfiguration = model.getDevicesThatNeedToBeManuallyConfigured();
            // A null array from the model is treated as an empty list.
            int len = devicesNeedingManualConfiguration != null ? devicesNeedingManualConfiguration.length : 0;
            for (int i = 0; i < len; i++) {
                addElement(new ManualConfigSwitchListModelEntry(devicesNeedingManualConfiguration[i]));
            }
        }

        DRNodeInfo getSwitch(int index) {
            return ((ManualConfigSwitchListModelEntry) getElementAt(index)).getSwitchInfo();
        }

        DRNodeID getSwitchID(int index) {
            // This assumes every device needing manual configuration has a DRNodeID id; any other
            // id type throws ClassCastException.
            return (DRNodeID) getSwitch(index).getId();
        }
    }

    /**
     * The entry in the ManualConfigSwitchListModel
     */
    private static class ManualConfigSwitchListModelEntry {

        private DRNodeInfo m_nodeInfo;

        ManualConfigSwitchListModelEntry(DRNodeInfo nodeInfo) {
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

    // Automatically generated code

    static Class objectClass;

    /**
     * Resolves a class by name, rethrowing a missing class as NoClassDefFoundError. Callers cache
     * the result in a static field.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
