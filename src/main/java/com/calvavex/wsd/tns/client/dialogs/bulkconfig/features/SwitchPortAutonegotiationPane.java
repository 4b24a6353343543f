/*
 * Edits switch-port autonegotiation settings in the bulk configuration editor: a mode, a
 * multi-select list of advertised capabilities, and half-duplex and default full-duplex flow
 * control. initPane resets every control, then copies any SwitchPortAutonegotiationFTemplate
 * passed in into the controls; getFeatureTemplates copies the controls back into that same held
 * template. Values travel as positions in the item arrays, so each array's order fixes what the
 * stored integers mean. The pane listens to its own combo boxes and list, and the renderer reads
 * the m_flowCtrlEnabled flag that valueChanged sets, to gray the flow control row.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAutonegotiationFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SwitchPortAutonegotiationPane extends FeatureTemplatePane
        implements ChangeListener, ListSelectionListener {

    /**
     * Localized text of the first mode item. resetComponents selects it by text, and stateChanged
     * compares the mode combo's value with it to decide whether the capability controls are
     * usable.
     */
    private final String m_modeAuto;

    private final String m_modeHD10Mbps;

    private final String m_modeFD10Mbps;

    private final String m_modeHD100Mbps;

    private final String m_modeFD100Mbps;

    private final String m_modeFD1Gbps;

    /**
     * The six capability strings feed both the capability combo and the list, so a row's index in
     * the list is its string's position in the array built in createComponents.
     */
    private final String m_capsHD10Mbps;

    private final String m_capsFD10Mbps;

    private final String m_capsHD100Mbps;

    private final String m_capsFD100Mbps;

    private final String m_capsFD1Gbps;

    /**
     * valueChanged and the renderer find this row by string equality rather than by index, so this
     * text must differ from the other capability texts.
     */
    private final String m_capsFlowControl;

    /**
     * Listed second in the half-duplex items, so it maps to stored value 1; the enabled text is
     * index 0 and is also the reset default.
     */
    private final String m_HDFlowControlDisabled;

    private final String m_HDFlowControlEnabled;

    private final String m_defaultFDFlowControlDisabled;

    private final String m_defaultFDFlowControlEnabled;

    private CheckedComboBox m_autonegModeCMB;

    private CheckedComboBox m_advertisedCapabilitiesCMB;

    /**
     * getFeatureTemplates writes this list's selected indices, not its texts, into the template's
     * capability list.
     */
    private JList m_advertisedCapabilitiesTable;

    private CheckedComboBox m_halfDuplexFlowControlCMB;

    private CheckedComboBox m_defaultFullDuplexFlowControlCMB;

    private ResourceHandler m_resources;

    /**
     * Starts as a fresh template and is replaced by the one found in initPane; getFeatureTemplates
     * writes the controls into whichever object is held here.
     */
    private SwitchPortAutonegotiationFTemplate m_template = new SwitchPortAutonegotiationFTemplate();

    /**
     * True while at least one full-duplex capability is selected, as computed by valueChanged; the
     * renderer draws the flow control row grayed out when it is false.
     */
    private boolean m_flowCtrlEnabled;

    /**
     * Constructor
     * 
     * @param parentDialog
     *            The parentDialog reference
     * @param server
     *            The server session reference
     */
    public SwitchPortAutonegotiationPane(ConfigurationEditorDialog parentDialog,
            ServerSession server) {
        super(parentDialog, server);

        // All the pane's label, item and title strings come from this one resource handler.
        m_resources =
            ResourceHandler
                .getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchPortAutonegotiationPane");

        // Get the combo box item strings.
        m_modeAuto = m_resources.getString("IDS_CMB_Mode_Auto");
        m_modeHD10Mbps = m_resources.getString("IDS_CMB_Mode_HD10Mbps");
        m_modeFD10Mbps = m_resources.getString("IDS_CMB_Mode_FD10Mbps");
        m_modeHD100Mbps = m_resources.getString("IDS_CMB_Mode_HD100Mbps");
        m_modeFD100Mbps = m_resources.getString("IDS_CMB_Mode_FD100Mbps");
        m_modeFD1Gbps = m_resources.getString("IDS_CMB_Mode_FD1Gbps");
        m_capsHD10Mbps = m_resources.getString("IDS_CMB_CAPS_HD10Mbps");
        m_capsFD10Mbps = m_resources.getString("IDS_CMB_CAPS_FD10Mbps");
        m_capsHD100Mbps = m_resources.getString("IDS_CMB_CAPS_HD100Mbps");
        m_capsFD100Mbps = m_resources.getString("IDS_CMB_CAPS_FD100Mbps");
        m_capsFD1Gbps = m_resources.getString("IDS_CMB_CAPS_FD1Gbps");
        m_capsFlowControl = m_resources.getString("IDS_CMB_CAPS_FlowControl");
        m_HDFlowControlDisabled =
            m_resources.getString("IDS_CMB_HDFlowControlDisabled");
        m_HDFlowControlEnabled =
            m_resources.getString("IDS_CMB_HDFlowControlEnabled");
        m_defaultFDFlowControlDisabled =
            m_resources.getString("IDS_CMB_DefaultFDFlowControlDisabled");
        m_defaultFDFlowControlEnabled =
            m_resources.getString("IDS_CMB_DefaultFDFlowControlEnabled");

        // Must run after the string fields are set, because the item arrays built there are filled
        // from them.
        createComponents();
    }

    private void createComponents() {
        // Get the label strings
        String autonegModeLabel = m_resources.getString("IDS_LAB_AutonegMode");

        String advertisedCapabilitiesLabel =
            m_resources.getString("IDS_LAB_AdvertisedCapabilities");

        String halfDuplexFlowControlLabel =
            m_resources.getString("IDS_LAB_HalfDuplexFlowControl");

        String defaultFullDuplexFlowControlLabel =
            m_resources.getString("IDS_LAB_DefaultFullDuplexFlowControl");

        // Get the combo box items strings
        Object[] autonegModeComboBoxItems =
            new Object[] {m_modeAuto, m_modeHD10Mbps, m_modeFD10Mbps,
                m_modeHD100Mbps, m_modeFD100Mbps, m_modeFD1Gbps};

        // The same array feeds the capability list. Flow control is last, at index 5, and
        // valueChanged relies on that position.
        String[] advertisedCapabilitiesComboBoxItems = new String[] {
            m_capsHD10Mbps, m_capsFD10Mbps, m_capsHD100Mbps, m_capsFD100Mbps,
            m_capsFD1Gbps, m_capsFlowControl};

        Object[] halfDuplexFlowControlComboBoxItems =
            new Object[] {m_HDFlowControlEnabled, m_HDFlowControlDisabled};

        Object[] defaultFullDuplexFlowControlComboBoxItems =
            new Object[] {m_defaultFDFlowControlEnabled,
                m_defaultFDFlowControlDisabled};

        // Define and initialize the combo boxes
        m_autonegModeCMB =
            new CheckedComboBox(autonegModeLabel,
                autonegModeComboBoxItems, 0);

        // Each combo box reports to stateChanged, which recomputes the pane state from all four.
        m_autonegModeCMB.addChangeListener(this);

        m_advertisedCapabilitiesCMB =
            new CheckedComboBox(advertisedCapabilitiesLabel,
                advertisedCapabilitiesComboBoxItems, 0);

        m_advertisedCapabilitiesCMB.addChangeListener(this);

        // Starts true because the default selection below includes all three full-duplex
        // capabilities.
        m_flowCtrlEnabled = true;

        // Define and initialize the list box
        m_advertisedCapabilitiesTable =
            new JList(advertisedCapabilitiesComboBoxItems);

        // Six rows show every capability without scrolling. getFeatureTemplates also uses this
        // count as the number of rows to copy, so it must match the item count.
        m_advertisedCapabilitiesTable.setVisibleRowCount(6);

        JScrollPane tableScroll =
            new JScrollPane(m_advertisedCapabilitiesTable);

        // Stays disabled until stateChanged or initPane sees the mode applied.
        m_advertisedCapabilitiesTable.setEnabled(false);

        m_advertisedCapabilitiesTable
            .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Selects every capability, the same default that resetComponents restores.
        int[] defaultListValues = new int[] {0, 1, 2, 3, 4, 5};

        m_advertisedCapabilitiesTable.setSelectedIndices(defaultListValues);

        m_advertisedCapabilitiesTable
            .setCellRenderer(new AdCapabilitiesRenderer(this));

        // Registered after the default selection, so that initial selection does not run
        // valueChanged.
        m_advertisedCapabilitiesTable.addListSelectionListener(this);

        m_halfDuplexFlowControlCMB =
            new CheckedComboBox(halfDuplexFlowControlLabel,
                halfDuplexFlowControlComboBoxItems, 0);

        m_halfDuplexFlowControlCMB.addChangeListener(this);

        m_defaultFullDuplexFlowControlCMB =
            new CheckedComboBox(defaultFullDuplexFlowControlLabel,
                defaultFullDuplexFlowControlComboBoxItems, 0);

        m_defaultFullDuplexFlowControlCMB.addChangeListener(this);

        //
        // Layout the pane's components
        //
        // Layout the main pane
        setLayout(new BorderLayout());

        // Layout the first panel with the autoneg mode combo box
        JPanel CMBPanel2 = new JPanel(new GridLayout(1, 2, 5, 5));

        // GridLayout places children in the order they are added and ignores the BorderLayout
        // constraint, so the mode combo fills the first of the two cells.
        CMBPanel2.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));

        CMBPanel2.add(m_autonegModeCMB, BorderLayout.CENTER);

        // Layout the second panel with the half/full duplex flow control combo
        // boxes
        JPanel CMBPanel1 = new JPanel(new GridLayout(2, 2, 5, 5));
        CMBPanel1.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));
        // The half-duplex combo takes the first row of the 2 by 2 grid, and the full-duplex combo
        // follows it.
        CMBPanel1.add(m_halfDuplexFlowControlCMB, BorderLayout.NORTH);
        CMBPanel1.add(m_defaultFullDuplexFlowControlCMB, BorderLayout.SOUTH);

        // Layout the third panel with the advertised capabilities list
        JPanel CMBPanel3 = new JPanel(new GridLayout(1, 2, 5, 5));
        CMBPanel3.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));
        JPanel CMBPanel4 = new JPanel(new BorderLayout());
        // The leading spaces indent the label text beside the list.
        CMBPanel4.add(new JLabel("       " + advertisedCapabilitiesLabel),
            BorderLayout.NORTH);
        CMBPanel3.add(CMBPanel4);
        CMBPanel3.add(tableScroll);

        // Add the panels to the main pane
        add(CMBPanel2, BorderLayout.NORTH);
        add(CMBPanel1, BorderLayout.SOUTH);
        // The mode sits at the top, the flow control combos at the bottom, and the capability list
        // takes the remaining centre space.
        add(CMBPanel3, BorderLayout.CENTER);
    }

    /**
     * Walks the rows in order and sets fdSelected once it sees a selected full-duplex row. When
     * the loop reaches the flow control row, it stores that result in m_flowCtrlEnabled. Flow
     * control is the last row, so all three full-duplex rows are checked first. Example: with only
     * rows 0 and 5 selected (10 Mbps half duplex and flow control), fdSelected stays false and row
     * 5 is dropped from the selection; with rows 1 and 5 selected, both stay.
     */
    public void valueChanged(ListSelectionEvent e) {
        ListModel model = m_advertisedCapabilitiesTable.getModel();
        ListSelectionModel selModel =
            m_advertisedCapabilitiesTable.getSelectionModel();

        boolean fdSelected = false;

        // Flow control is only available while a full duplex capability is
        // selected
        for (int i = 0; i < model.getSize(); i++) {
            Object item = model.getElementAt(i);

            if ((item.equals(m_capsFD10Mbps) || item.equals(m_capsFD100Mbps) || item
                .equals(m_capsFD1Gbps))
                    && selModel.isSelectedIndex(i)) {
                fdSelected = true;
            }

            if (item.equals(m_capsFlowControl)) {
                m_flowCtrlEnabled = fdSelected;

                if (!m_flowCtrlEnabled) {
                    if (selModel.isSelectedIndex(i)) {
                        // Removes the flow control index from the selection; since it is the last
                        // row, no higher index is shifted.
                        selModel.removeIndexInterval(i, i);
                    }
                } else {
                    // With a full-duplex row selected, the flow control row keeps whatever
                    // selection state the user gave it.
                    if (selModel.isSelectedIndex(i)) {
                        selModel.addSelectionInterval(i, i);
                    } else {
                        selModel.removeSelectionInterval(i, i);
                    }
                }
            }
        }
    }

    /**
     * Runs for any of the four combo boxes. The pane is CHANGED when at least one of them reports
     * isSelected, and DEFAULT only when none do; for example, the half-duplex combo alone still
     * gives CHANGED.
     */
    public void stateChanged(ChangeEvent e) {
        // Determine if all apply buttons are in off state, if so set pane state
        // to DISABLED else set it to ENABLED
        boolean bAutoNeg = m_autonegModeCMB.isSelected();
        boolean bAdCaps = m_advertisedCapabilitiesCMB.isSelected();
        boolean bHDFlowCtrl = m_halfDuplexFlowControlCMB.isSelected();
        boolean bFDFlowCtrl = m_defaultFullDuplexFlowControlCMB.isSelected();

        setPaneState((bAutoNeg || bAdCaps || bHDFlowCtrl || bFDFlowCtrl) ? CHANGED
                : DEFAULT);

        // Only a change to the mode combo updates the capability controls. Both become usable only
        // when the mode is selected and its value is the auto text; a fixed speed, or an
        // unselected mode, disables them.
        if (e.getSource() == m_autonegModeCMB) {
            if (m_autonegModeCMB.isSelected()
                    && m_autonegModeCMB.getValue().equals(m_modeAuto)) {
                m_advertisedCapabilitiesCMB.setEnabled(true);
                m_advertisedCapabilitiesTable.setEnabled(true);
            } else {
                m_advertisedCapabilitiesCMB.setEnabled(false);
                m_advertisedCapabilitiesTable.setEnabled(false);
            }
        }
    }

    /**
     * Loads the pane's fields from the given templates
     * 
     * @param templates
     *            array of feature templates
     */
    public void initPane(FeatureTemplate[] templates) {
        // Resetting first means that fields not restored below end with their defaults, including
        // when no SwitchPortAutonegotiationFTemplate is passed at all; in that case m_template
        // keeps the object from an earlier call.
        resetComponents();

        for (int i = 0; i < templates.length; i++) {
            if (templates[i] instanceof SwitchPortAutonegotiationFTemplate) {
                // The passed object itself is stored, so later calls to getFeatureTemplates write
                // into it. If several templates match, the last one's values are left in the
                // controls.
                m_template = (SwitchPortAutonegotiationFTemplate) templates[i];

                // Set the pane state to ENABLED or DISABLED depending if there
                // are any enabled template attributes
                setPaneState(m_template.hasEnabledAttributes() ? CHANGED
                        : DEFAULT);

                // Set all apply buttons to true
                m_autonegModeCMB.setApply(true);
                m_advertisedCapabilitiesCMB.setApply(true);
                m_halfDuplexFlowControlCMB.setApply(true);
                m_defaultFullDuplexFlowControlCMB.setApply(true);
                // Clearing first makes the list show exactly the saved selection rather than its
                // union with the reset defaults.
                m_advertisedCapabilitiesTable.clearSelection();

                // Restore the previous saved state of each field
                if (m_template.getAutonegotiationMode().isEnabled()) {
                    m_autonegModeCMB.setApply(true);
                    // Here the list's enabled state follows whether the mode was applied, not
                    // whether the saved mode is auto.
                    m_advertisedCapabilitiesTable.setEnabled(true);

                    int autonegModeValue =
                        m_template.getAutonegotiationMode().getValue();
                    // The stored value is used directly as the item index, so 0 means auto and 1
                    // to 5 follow the order of the mode array.
                    m_autonegModeCMB.setSelectedIndex(autonegModeValue);
                } else {
                    m_autonegModeCMB.setApply(false);
                    m_advertisedCapabilitiesTable.setEnabled(false);
                }

                // Both branches restore the saved selection; they differ only in the apply state.
                // Restoring the indices runs valueChanged, so a saved flow control entry with no
                // full-duplex entry is dropped.
                if (m_template.getAdvertisedCapabilitiesList().isEnabled()) {
                    int[] advertisedCapabilitiesValues =
                        m_template.getAdvertisedCapabilitiesList()
                            .getSelection();
                    m_advertisedCapabilitiesTable
                        .setSelectedIndices(advertisedCapabilitiesValues);
                } else {
                    int[] advertisedCapabilitiesValues =
                        m_template.getAdvertisedCapabilitiesList()
                            .getSelection();
                    m_advertisedCapabilitiesTable
                        .setSelectedIndices(advertisedCapabilitiesValues);

                    m_advertisedCapabilitiesCMB.setApply(false);
                }

                if (m_template.getHalfDuplexFlowControl().isEnabled()) {
                    m_halfDuplexFlowControlCMB.setApply(true);

                    int halfDuplexFlowControlValue =
                        m_template.getHalfDuplexFlowControl().getValue();
                    // A stored value of 0 selects the enabled text and 1 selects the disabled
                    // text, matching the item array order.
                    m_halfDuplexFlowControlCMB
                        .setSelectedIndex(halfDuplexFlowControlValue);
                } else {
                    m_halfDuplexFlowControlCMB.setApply(false);
                }

                if (m_template.getDefaultFullDuplexFlowControl().isEnabled()) {
                    m_defaultFullDuplexFlowControlCMB.setApply(true);

                    int defaultFullDuplexFlowControlValue =
                        m_template.getDefaultFullDuplexFlowControl().getValue();
                    m_defaultFullDuplexFlowControlCMB
                        .setSelectedIndex(defaultFullDuplexFlowControlValue);
                } else {
                    m_defaultFullDuplexFlowControlCMB.setApply(false);
                }
            }
        }
    }

    /**
     * Returns every control to the defaults built in createComponents: apply flags off, auto mode,
     * all six capabilities selected with the list disabled, and both flow control combos on their
     * enabled text.
     */
    private void resetComponents() {

        m_autonegModeCMB.setApply(false);
        m_autonegModeCMB.setSelectedItem(m_modeAuto);

        m_advertisedCapabilitiesCMB.setApply(false);

        int[] defaultListValues = new int[] {0, 1, 2, 3, 4, 5};

        // This selection change runs valueChanged, which sets m_flowCtrlEnabled back to true
        // because full-duplex rows are selected.
        m_advertisedCapabilitiesTable.setSelectedIndices(defaultListValues);

        m_advertisedCapabilitiesTable.setEnabled(false);

        m_halfDuplexFlowControlCMB.setApply(false);
        m_halfDuplexFlowControlCMB.setSelectedItem(m_HDFlowControlEnabled);

        m_defaultFullDuplexFlowControlCMB.setApply(false);
        m_defaultFullDuplexFlowControlCMB
            .setSelectedItem(m_defaultFDFlowControlEnabled);
    }

    public String getTitle() {
        return m_resources.getString("IDS_TITLE_PaneTitle");
    }

    public String getGroup() {
        return m_resources.getString("IDS_TITLE_PaneGroup");
    }

    /**
     * Calls getFeatureTemplates only to write the controls into m_template, and always reports the
     * pane as valid.
     */
    public boolean validatePane() {
        // Currently validate pane is included as part of get data
        getFeatureTemplates();

        // All tabs are valid in this editor currently
        return true;
    }

    /**
     * Return template with data entered in pane GUI fields
     * 
     * @return returns array of configured templates
     */
    public FeatureTemplate[] getFeatureTemplates() {
        // Each combo's isSelected sets the matching template field's enabled flag. The value is
        // written only when the field is enabled, so a disabled field keeps its earlier value.
        if (m_autonegModeCMB.isSelected()) {
            int autonegModeValue = m_autonegModeCMB.getSelectedIndex();
            m_template.getAutonegotiationMode().setEnabled(true);
            m_template.getAutonegotiationMode().setValue(autonegModeValue);
        } else {
            m_template.getAutonegotiationMode().setEnabled(false);
        }

        // The template's capability-list enabled flag follows the JList's enabled state, which
        // stateChanged ties to auto mode, rather than the capability combo box. Both branches copy
        // the selection the same way.
        if (m_advertisedCapabilitiesTable.isEnabled()) {
            int[] advertisedCapabilitiesValues =
                m_advertisedCapabilitiesTable.getSelectedIndices();

            // Each row index below the visible row count (6) is first deselected, then selected if
            // it appears among the selected indices. With rows 1 and 3 selected, those two end up
            // selected and rows 0, 2, 4 and 5 end up deselected.
            for (int i = 0; i < m_advertisedCapabilitiesTable
                .getVisibleRowCount(); i++) {
                m_template.getAdvertisedCapabilitiesList().deselectItem(i);
                for (int j = 0; j < advertisedCapabilitiesValues.length; j++) {
                    if (i == advertisedCapabilitiesValues[j]) {
                        m_template.getAdvertisedCapabilitiesList().selectItem(
                            advertisedCapabilitiesValues[j]);
                        break;
                    } else {
                        m_template.getAdvertisedCapabilitiesList()
                            .deselectItem(i);
                    }
                }
            }

            m_template.getAdvertisedCapabilitiesList().setEnabled(true);
        } else {
            int[] advertisedCapabilitiesValues =
                m_advertisedCapabilitiesTable.getSelectedIndices();

            for (int i = 0; i < m_advertisedCapabilitiesTable
                .getVisibleRowCount(); i++) {
                m_template.getAdvertisedCapabilitiesList().deselectItem(i);
                for (int j = 0; j < advertisedCapabilitiesValues.length; j++) {
                    if (i == advertisedCapabilitiesValues[j]) {
                        m_template.getAdvertisedCapabilitiesList().selectItem(
                            advertisedCapabilitiesValues[j]);
                        break;
                    } else {
                        m_template.getAdvertisedCapabilitiesList()
                            .deselectItem(i);
                    }
                }
            }

            m_template.getAdvertisedCapabilitiesList().setEnabled(false);
        }

        // Index 0 is the enabled text and index 1 the disabled text; those indexes are the stored
        // values.
        if (m_halfDuplexFlowControlCMB.isSelected()) {
            int halfDuplexFlowControlValue =
                m_halfDuplexFlowControlCMB.getSelectedIndex();
            m_template.getHalfDuplexFlowControl().setEnabled(true);
            m_template.getHalfDuplexFlowControl().setValue(
                halfDuplexFlowControlValue);
        } else {
            m_template.getHalfDuplexFlowControl().setEnabled(false);
        }

        if (m_defaultFullDuplexFlowControlCMB.isSelected()) {
            int defaultFullDuplexFlowControlValue =
                m_defaultFullDuplexFlowControlCMB.getSelectedIndex();
            m_template.getDefaultFullDuplexFlowControl().setEnabled(true);
            m_template.getDefaultFullDuplexFlowControl().setValue(
                defaultFullDuplexFlowControlValue);
        } else {
            m_template.getDefaultFullDuplexFlowControl().setEnabled(false);
        }

        // Always returns the single held template, so the array shares the object that initPane
        // stored.
        FeatureTemplate[] data = new FeatureTemplate[] {m_template};
        return data;
    }

    /**
     * As a static nested class, it reads the pane's private flow control flag and text through the
     * pane reference. One label is reused for every row, and setOpaque(true) is needed for its
     * background colour to be painted.
     */
    private static class AdCapabilitiesRenderer extends JLabel implements
            ListCellRenderer {

        private final SwitchPortAutonegotiationPane pane;

        public AdCapabilitiesRenderer(SwitchPortAutonegotiationPane pane) {
            this.pane = pane;
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {

            // On an enabled list, selected rows use the list's selection colours. An unselected
            // flow control row is drawn light gray while no full-duplex capability is selected.
            if (list.isEnabled()) {
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    if (!pane.m_flowCtrlEnabled
                            && value.equals(pane.m_capsFlowControl)) {
                        setBackground(Color.WHITE);
                        setForeground(Color.LIGHT_GRAY);
                    } else {
                        setBackground(list.getBackground());
                        setForeground(list.getForeground());
                    }
                }
            } else // The JList is disabled
            {
                // On a disabled list, selected rows are shown with a light gray background and
                // gray text, so the saved selection stays visible.
                if (isSelected) {
                    setBackground(Color.LIGHT_GRAY);
                    setForeground(Color.GRAY);
                } else {
                    setBackground(Color.WHITE);
                    if (!pane.m_flowCtrlEnabled
                            && value.equals(pane.m_capsFlowControl)) {
                        setForeground(Color.LIGHT_GRAY);
                    } else {
                        setForeground(Color.GRAY);
                    }
                }
            }

            // A null value renders as an empty row instead of failing on toString.
            if (value != null) {
                setText(value.toString());
            } else {
                setText("");
            }

            return this;
        }
    }

}
