/*
 * Edits one switch port administration template with two checked combos, admin state and link
 * state trap, each listing its enabled string before its disabled string. initPane loads a
 * matching template, comparing integer attribute values with the template's enabled constants.
 * getFeatureTemplates, also run by validatePane, stores each selected combo's item position as
 * that attribute's integer value. stateChanged marks the pane CHANGED once either combo is
 * selected.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAdministrationFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwitchPortAdministrationPane extends FeatureTemplatePane
    implements ChangeListener
{
    private SwitchPortAdministrationFTemplate m_template;
    
    private CheckedComboBox m_adminStateCMB;
    private CheckedComboBox m_linkStateTrapCMB;
    
    /**
     * Four separate strings let each combo show its own wording, and initPane picks items by
     * comparing against these.
     */
    private final String m_adminStateDisabled;
    private final String m_adminStateEnabled;
    private final String m_linkStateTrapDisabled;
    private final String m_linkStateTrapEnabled;
    
    private ResourceHandler m_resources;
    
    public SwitchPortAdministrationPane(ConfigurationEditorDialog parentDialog, ServerSession server)
    {
        super(parentDialog, server);
        m_template = new SwitchPortAdministrationFTemplate();
        
        m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchPortAdministrationPane");
        m_adminStateDisabled = m_resources.getString("IDS_CMB_AdminStateDisabled");
        m_adminStateEnabled = m_resources.getString("IDS_CMB_AdminStateEnabled");
        m_linkStateTrapDisabled = m_resources.getString("IDS_CMB_LinkStateTrapDisabled");
        m_linkStateTrapEnabled = m_resources.getString("IDS_CMB_LinkStateTrapEnabled");
        
        createComponents();
    }
    
    private void createComponents()
    {
        String adminStateLabel = m_resources.getString("IDS_LAB_AdminState");
        String linkStateTrapLabel = m_resources.getString("IDS_LAB_LinkStateTrap");
        
        // The order sets the stored numbers: getFeatureTemplates writes getSelectedIndex as the
        // value, so the enabled item gives 0 and the disabled item gives 1.
        Object[] adminStateComboBoxItems = { m_adminStateEnabled, m_adminStateDisabled };
        Object[] linkStateTrapComboBoxItems = { m_linkStateTrapEnabled, m_linkStateTrapDisabled };
        
        int defItem = 0;
        m_adminStateCMB = new CheckedComboBox(adminStateLabel, adminStateComboBoxItems, defItem);
        m_adminStateCMB.addChangeListener(this);
        
        defItem = 0;
        m_linkStateTrapCMB = new CheckedComboBox(linkStateTrapLabel, linkStateTrapComboBoxItems, defItem);
        m_linkStateTrapCMB.addChangeListener(this);
        
        // now set up the layout
        this.setLayout(new BorderLayout());
        // GridLayout ignores the column count when rows is nonzero: with two components and two
        // rows it uses (2 + 2 - 1) / 2 = 1 column, so the combos stack vertically.
        JPanel componentGrid = new JPanel(new GridLayout(2, 2, 5, 5));
        componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        componentGrid.add(m_adminStateCMB);
        componentGrid.add(m_linkStateTrapCMB);
        add(componentGrid, BorderLayout.NORTH);
    }
    
    public void stateChanged(ChangeEvent e)
    {
        // The pane is DEFAULT only when neither combo is selected.
        boolean bAdmin = m_adminStateCMB.isSelected();
        boolean bTrap = m_linkStateTrapCMB.isSelected();
        
        setPaneState( (!bAdmin && !bTrap) ? DEFAULT : CHANGED );
    }
    
    public void initPane(FeatureTemplate templates[])
    {
        // The last matching template wins; with no match the combos and m_template stay as they
        // were.
        for(int i = 0; i < templates.length; i++)
        {
            if(templates[i] instanceof SwitchPortAdministrationFTemplate)
            {
                m_template = (SwitchPortAdministrationFTemplate)templates[i];
                
                setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
                
                IntegerAttribute adminState = m_template.getAdminState();
                m_adminStateCMB.setApply(adminState.isEnabled());
                // Any value other than ADMIN_ENABLED shows the disabled item, so an unexpected
                // number still selects something.
                String selItem = (adminState.getValue() == SwitchPortAdministrationFTemplate.ADMIN_ENABLED) ? m_adminStateEnabled : m_adminStateDisabled;
                m_adminStateCMB.setSelectedItem(selItem);
                
                IntegerAttribute linkStateTrap = m_template.getLinkStateTrap();
                m_linkStateTrapCMB.setApply(linkStateTrap.isEnabled());
                // The same rule applies to the trap: only LINK_STATE_TRAP_ENABLED shows the
                // enabled item.
                selItem = (linkStateTrap.getValue() == SwitchPortAdministrationFTemplate.LINK_STATE_TRAP_ENABLED) ? m_linkStateTrapEnabled : m_linkStateTrapDisabled;
                m_linkStateTrapCMB.setSelectedItem(selItem);
            }
        }
    }
    
    public String getTitle()
    {
        return m_resources.getString("IDS_TITLE_PaneTitle");
    }
    
    public String getGroup()
    {
        return m_resources.getString("IDS_TITLE_PaneGroup");
    }
    
    /**
     * Writes the combos into m_template as a side effect and always accepts.
     */
    public boolean validatePane()
    {
        getFeatureTemplates();
        return true;
    }
    
    public FeatureTemplate[] getFeatureTemplates()
    {
        int adminStateValue;
        
        // A selected combo writes both the enabled flag and its index; an unselected one only
        // clears the flag, leaving the value stored by initPane or an earlier call.
        if(m_adminStateCMB.isSelected() == true)
        {
            adminStateValue = m_adminStateCMB.getSelectedIndex();
            m_template.getAdminState().setEnabled(true);
            m_template.getAdminState().setValue(adminStateValue);
        }
        else
        {
            m_template.getAdminState().setEnabled(false);
        }
        
        int linkStateTrapValue;
        
        if(m_linkStateTrapCMB.isSelected() == true)
        {
            // This follows the admin state's index rule: 0 for the enabled item, 1 for the
            // disabled one.
            linkStateTrapValue = m_linkStateTrapCMB.getSelectedIndex();
            m_template.getLinkStateTrap().setEnabled(true);
            m_template.getLinkStateTrap().setValue(linkStateTrapValue);
        }
        else
        {
            m_template.getLinkStateTrap().setEnabled(false);
        }
        
        // The field itself goes back to the caller, the same object initPane received when a
        // template matched.
        FeatureTemplate data[] = new FeatureTemplate[1];
        data[0] = m_template;
        
        return data;
    }
}
