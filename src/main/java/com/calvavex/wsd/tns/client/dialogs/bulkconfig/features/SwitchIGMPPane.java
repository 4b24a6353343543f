/*
 * Edits one IGMP switch template through three checked combos, for snooping, querying and router
 * auto-discovery, each offering m_enabled then m_disabled. initPane loads a matching template into
 * the combos, and getFeatureTemplates (also called by validatePane) writes every combo back into
 * that same template. stateChanged recomputes the pane state on any combo change.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchIGMPFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwitchIGMPPane extends FeatureTemplatePane
    implements ChangeListener
{
    /**
     * Replaced by the template given to initPane, so getFeatureTemplates writes into the caller's
     * object.
     */
    private SwitchIGMPFTemplate m_template;
    
    private CheckedComboBox m_snoopingCMB;
    private CheckedComboBox m_queryingCMB;
    private CheckedComboBox m_routerAutoDiscoveryCMB;
    
    private final String m_enabled;
    private final String m_disabled;
    
    private ResourceHandler m_resources;
    
    public SwitchIGMPPane(ConfigurationEditorDialog parentDialog, ServerSession server)
    {
        super(parentDialog, server);
        m_template = new SwitchIGMPFTemplate();
        
        // Loaded before createComponents, which needs the labels and both item strings.
        m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchIGMPPane");
        m_enabled = m_resources.getString("IDS_CMB_Enabled");
        m_disabled = m_resources.getString("IDS_CMB_Disabled");
        
        createComponents();
    }
    
    private void createComponents()
    {
        String snoopingLabel = m_resources.getString("IDS_LAB_Snooping");
        String queryingLabel = m_resources.getString("IDS_LAB_Querying");
        String routerAutoDiscoveryLabel = m_resources.getString("IDS_LAB_RouterAutoDiscovery");
        
        Object[] comboBoxItems = { m_enabled, m_disabled }; // this order is VERY important!
        
        // Each combo gets its own starting value: snooping and auto-discovery get 0, querying gets
        // 1, against the same comboBoxItems array.
        int defValue = 0;
        m_snoopingCMB = new CheckedComboBox(snoopingLabel, comboBoxItems, defValue);
        m_snoopingCMB.addChangeListener(this);
        
        defValue = 1;
        m_queryingCMB = new CheckedComboBox(queryingLabel, comboBoxItems, defValue);
        m_queryingCMB.addChangeListener(this);
        
        defValue = 0;
        m_routerAutoDiscoveryCMB = new CheckedComboBox(routerAutoDiscoveryLabel, comboBoxItems, defValue);
        m_routerAutoDiscoveryCMB.addChangeListener(this);
        
        this.setLayout(new BorderLayout());
        JPanel componentGrid = new JPanel(new GridLayout(3, 1, 5, 5));
        componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        componentGrid.add(m_snoopingCMB);
        componentGrid.add(m_queryingCMB);
        componentGrid.add(m_routerAutoDiscoveryCMB);
        add(componentGrid, BorderLayout.NORTH);
    }
    
    public void stateChanged(ChangeEvent e)
    {
        // Any combo event lands here; the pane is DEFAULT only when none of the three combos is
        // selected, so selecting just querying already marks it CHANGED.
        boolean bSnooping = m_snoopingCMB.isSelected();
        boolean bQuerying = m_queryingCMB.isSelected();
        boolean bAutoDisc = m_routerAutoDiscoveryCMB.isSelected();
        
        setPaneState( (!bSnooping && !bQuerying && !bAutoDisc) ? DEFAULT : CHANGED );
    }
    
    public void initPane(FeatureTemplate templates[])
    {
        // Each matching template overwrites the previous one, so the last match wins; with none,
        // nothing changes.
        for(int i = 0; i < templates.length; i++)
        {
            if(templates[i] instanceof SwitchIGMPFTemplate)
            {
                m_template = (SwitchIGMPFTemplate)templates[i];
                
                setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
                
                // Each attribute maps the same way: its enabled flag sets whether the combo is
                // applied, and its boolean picks m_enabled for true and m_disabled for false.
                m_snoopingCMB.setApply(m_template.getSnooping().isEnabled());
                m_snoopingCMB.setSelectedItem(m_template.getSnooping().getValue() ? m_enabled : m_disabled);
                
                m_queryingCMB.setApply(m_template.getQuerying().isEnabled());
                m_queryingCMB.setSelectedItem(m_template.getQuerying().getValue() ? m_enabled : m_disabled);
                
                m_routerAutoDiscoveryCMB.setApply(m_template.getRouterAutoDisc().isEnabled());
                m_routerAutoDiscoveryCMB.setSelectedItem(m_template.getRouterAutoDisc().getValue() ? m_enabled : m_disabled);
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
     * Copies the combos into m_template as a side effect and always accepts.
     */
    public boolean validatePane()
    {
        getFeatureTemplates();
        return true;
    }
    
    public FeatureTemplate[] getFeatureTemplates()
    {
        // Every attribute gets both its enabled flag and its value on each call, even when the
        // combo is not applied; the value is true only when the shown item equals m_enabled.
        m_template.getSnooping().setEnabled(m_snoopingCMB.isApplied());
        m_template.getSnooping().setValue(m_snoopingCMB.getSelectedItem().equals(m_enabled));
        
        m_template.getQuerying().setEnabled(m_queryingCMB.isApplied());
        m_template.getQuerying().setValue(m_queryingCMB.getSelectedItem().equals(m_enabled));
        
        m_template.getRouterAutoDisc().setEnabled(m_routerAutoDiscoveryCMB.isApplied());
        m_template.getRouterAutoDisc().setValue(m_routerAutoDiscoveryCMB.getSelectedItem().equals(m_enabled));
        
        // Returns the field itself in a one-element array, not a copy.
        FeatureTemplate data[] = new FeatureTemplate[1];
        data[0] = m_template;
        
        return data;
    }
}
