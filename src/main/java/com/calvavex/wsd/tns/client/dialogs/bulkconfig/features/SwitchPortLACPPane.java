package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortLACPFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pane for the switch port LACP state in the bulk configuration editor. It edits a single field
 * with an apply flag.
 */
public class SwitchPortLACPPane extends FeatureTemplatePane implements
        ChangeListener {

    private final String m_disabled;

    private final String m_enabled;

    private CheckedComboBox m_LACPStateCMB;

    private ResourceHandler m_resources;

    private SwitchPortLACPFTemplate m_template = new SwitchPortLACPFTemplate();

    /**
     * Constructor
     * 
     * @param parentDialog
     *            The parentDialog reference
     * @param server
     *            The server session reference
     */
    public SwitchPortLACPPane(ConfigurationEditorDialog parentDialog,
            ServerSession server) {
        super(parentDialog, server);

        m_resources =
            ResourceHandler
                .getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchPortLACPPane");

        // Get the combo box item strings.
        m_disabled = m_resources.getString("IDS_CMB_LACPStateDisabled");
        m_enabled = m_resources.getString("IDS_CMB_LACPStateEnabled");

        createComponents();
    }

    private void createComponents() {
        // Get the label strings
        String LACPStateLabel = m_resources.getString("IDS_LAB_LACPState");

        // Get the combo box items strings
        Object[] LACPStateComboBoxItems =
            new Object[] {m_enabled, m_disabled};

        // Define combo box default item(default selection)
        int defItem = 1;

        m_LACPStateCMB =
            new CheckedComboBox(LACPStateLabel,
                LACPStateComboBoxItems, defItem);

        m_LACPStateCMB.addChangeListener(this);

        //
        // Layout the pane's components
        //
        // Layout the main pane
        setLayout(new BorderLayout());

        // Layout the panel with the LACP state combo box
        JPanel componentGrid = new JPanel(new GridLayout(1, 2, 5, 5));

        componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));

        componentGrid.add(m_LACPStateCMB);

        // Add the panels to the main pane
        add(componentGrid, BorderLayout.NORTH);
    }

    public void stateChanged(ChangeEvent e) {
        // Determine if all apply buttons are in off state, if so set pane state
        // to DISABLED else set it to ENABLED
        setPaneState(m_LACPStateCMB.isSelected() ? CHANGED : DEFAULT);
    }

    public void initPane(FeatureTemplate[] templates) {
        // If several templates match, the last one wins. Fields are not reset, so with no matching
        // template the previous values remain.
        for (int i = 0; i < templates.length; i++) {
            if (templates[i] instanceof SwitchPortLACPFTemplate) {
                m_template = (SwitchPortLACPFTemplate) templates[i];

                // Set the pane state to ENABLED or DISABLED depending if there
                // are any enabled template attributes
                setPaneState(m_template.hasEnabledAttributes() ? CHANGED
                        : DEFAULT);

                // ApplyButton set
                m_LACPStateCMB.setApply(m_template.getLACPState().isEnabled());

                // Selected item set
                String lacpValue =
                    (m_template.getLACPState().getValue() == SwitchPortLACPFTemplate.LACP_ENABLED) ? m_enabled
                            : m_disabled;
                m_LACPStateCMB.setSelectedItem(lacpValue);
            }
        }
    }

    public String getTitle() {
        return m_resources.getString("IDS_TITLE_PaneTitle");
    }

    public String getGroup() {
        return m_resources.getString("IDS_TITLE_PaneGroup");
    }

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
        // The attribute is enabled exactly while the apply flag is on. The value below is written
        // either way.
        m_template.getLACPState().setEnabled(m_LACPStateCMB.isApplied());
        // This is the inverse of the mapping in initPane: enabled is written as 0 and anything
        // else as 1.
        int lacpState = m_enabled.equals(m_LACPStateCMB.getSelectedItem()) ? 0
                : 1;
        m_template.getLACPState().setValue(lacpState);

        FeatureTemplate[] data = new FeatureTemplate[] {m_template};

        return data;
    }
}
