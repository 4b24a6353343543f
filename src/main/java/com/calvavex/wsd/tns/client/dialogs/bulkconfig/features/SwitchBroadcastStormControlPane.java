/*
 * Edits one broadcast storm control template through a checked combo and a packet rate spinner.
 * The constructor loads localized strings and builds the widgets. initPane copies a matching
 * template into them, and getFeatureTemplates (also run by validatePane) writes the widget state
 * back into that same template object. Both widgets report to stateChanged, which ties the
 * spinner's enabled state to the combo showing m_enabled and then recomputes the pane state.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBroadcastStormControlFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwitchBroadcastStormControlPane extends FeatureTemplatePane
    implements ChangeListener
{
    /**
     * Replaced by the template passed to initPane, so later getFeatureTemplates calls write into
     * the caller's object rather than this default one.
     */
    private SwitchBroadcastStormControlFTemplate m_template;
    
    private CheckedComboBox m_broadcastStormControlCMB;
    private JSpinner m_packetRateLimitSpinner;
    
    private SpinnerNumberModel m_packetRateLimitSpinnerModel;
    
    /**
     * Read once in the constructor; stateChanged, initPane and getFeatureTemplates compare combo
     * values against these exact strings.
     */
    private final String m_enabled;
    private final String m_disabled;
    
    private ResourceHandler m_resources;
    
    public SwitchBroadcastStormControlPane(ConfigurationEditorDialog parentDialog, ServerSession server)
    {
        super(parentDialog, server);
        m_template = new SwitchBroadcastStormControlFTemplate();
        
        // Resources must load before createComponents, which reads labels, combo strings and
        // spinner bounds from them.
        m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchBroadcastStormControlPane");
        m_enabled = m_resources.getString("IDS_CMB_Enabled");
        m_disabled = m_resources.getString("IDS_CMB_Disabled");
        
        createComponents();
    }
    
    private void createComponents()
    {
        String broadcastStormControlLabel = m_resources.getString("IDS_LAB_BroadcastStormControl");
        String packetRateLimitLabel = "       " + m_resources.getString("IDS_LAB_PacketRateLimit"); // let's create a hierarchy visual effect
        Object[] comboBoxItems = { m_enabled, m_disabled }; // this order is VERY important!
        
        int value;
        int min;
        int max;
        int step;
        
        // Each bound comes from the resource bundle; a non-numeric entry throws
        // NumberFormatException here, and SpinnerNumberModel throws IllegalArgumentException
        // unless min <= value <= max.
        value = Integer.parseInt(m_resources.getString("IDS_SPN_Default"));
        min = Integer.parseInt(m_resources.getString("IDS_SPN_Minimum"));
        max = Integer.parseInt(m_resources.getString("IDS_SPN_Maximum"));
        step = Integer.parseInt(m_resources.getString("IDS_SPN_Step"));
        
        m_packetRateLimitSpinnerModel = new SpinnerNumberModel(value, min, max, step);
        
        m_broadcastStormControlCMB = new CheckedComboBox(broadcastStormControlLabel, comboBoxItems, 0);
        // Combo events are the only ones that toggle the spinner in stateChanged; spinner events
        // only refresh the pane state.
        m_broadcastStormControlCMB.addChangeListener(this);
        
        m_packetRateLimitSpinner = new JSpinner(m_packetRateLimitSpinnerModel);
        m_packetRateLimitSpinner.addChangeListener(this);
        m_packetRateLimitSpinner.setAlignmentX(JSpinner.LEFT_ALIGNMENT);
        // Starts disabled; stateChanged enables it only when the combo is enabled and its value
        // equals m_enabled.
        m_packetRateLimitSpinner.setEnabled(false);
        // Overrides the resource default with 3000. The spinner listener is already attached, so
        // if 3000 differs from that default this fires stateChanged during construction; the combo
        // already exists by then, so the handler's reads succeed.
        Integer limit = new Integer(3000);
        m_packetRateLimitSpinner.setValue(limit);
        
        
        // we want to align it under the check box to create a visual hierarchy representation --the "[label]    [spinner]" effect
        JPanel spinnerPanel = new JPanel(new GridLayout(1,2));
        // Splitting the right half again puts the spinner in one quarter of the row width, with a
        // blank label filling the last quarter.
        JPanel spinnerPanelEast = new JPanel(new GridLayout(1,2));
        spinnerPanel.add(new JLabel(packetRateLimitLabel));
        spinnerPanelEast.add(m_packetRateLimitSpinner);
        spinnerPanelEast.add(new JLabel(" "));
        spinnerPanel.add(spinnerPanelEast);
        
        
        // now set up the layout
        this.setLayout(new BorderLayout());
        JPanel componentGrid = new JPanel(new GridLayout(2, 1, 5, 5));
        componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        componentGrid.add(m_broadcastStormControlCMB);
        componentGrid.add(spinnerPanel);
        add(componentGrid, BorderLayout.NORTH);
    }
    
    public void stateChanged(ChangeEvent e)
    {
        if(e.getSource() == m_broadcastStormControlCMB)
        {
            if(m_broadcastStormControlCMB.isEnabled() == true &&
                m_broadcastStormControlCMB.getValue().equals(m_enabled) == true)
            {
                // enabled
                m_packetRateLimitSpinner.setEnabled(true);
            }
            else
            {
                // disabled
                m_packetRateLimitSpinner.setEnabled(false);
            }
        }
        
        // The pane returns to DEFAULT only when the combo is not selected and the spinner is
        // disabled; for example, with the combo selected but showing m_disabled the spinner is
        // off, yet the pane stays CHANGED.
        boolean bStormCtrl = m_broadcastStormControlCMB.isSelected();
        boolean bPacketRate = m_packetRateLimitSpinner.isEnabled();
        
        setPaneState( (!bStormCtrl && !bPacketRate) ? DEFAULT : CHANGED );
    }
    
    public void initPane(FeatureTemplate templates[])
    {
        // Every matching template is loaded in turn, so the last one in the array wins; with no
        // match the widgets and m_template keep their current state.
        for(int i = 0; i < templates.length; i++)
        {
            if(templates[i] instanceof SwitchBroadcastStormControlFTemplate)
            {
                m_template = (SwitchBroadcastStormControlFTemplate)templates[i];
                
                setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
                
                m_broadcastStormControlCMB.setEnabled(true);
                
                // The state attribute's enabled flag decides whether the combo is applied; its
                // boolean value then picks the shown item and whether the stored rate limit is
                // loaded into the spinner.
                if(m_template.getState().isEnabled() == true)
                {
                    m_broadcastStormControlCMB.setApply(true);
                    if(m_template.getState().getValue() == true)
                    {
                        m_broadcastStormControlCMB.setSelectedItem(m_enabled);
                        m_packetRateLimitSpinner.setEnabled(true);
                        
                        int rateLimitValue = m_template.getRateLimit().getValue();
                        m_packetRateLimitSpinner.setValue(new Integer(rateLimitValue));
                    }
                    else
                    {
                        m_broadcastStormControlCMB.setSelectedItem(m_disabled);
                        m_packetRateLimitSpinner.setEnabled(false);
                    }
                }
                else
                {
                    // An unapplied state resets the widgets to their construction defaults:
                    // m_enabled shown, spinner off and at 3000.
                    m_broadcastStormControlCMB.setApply(false);
                    m_broadcastStormControlCMB.setSelectedItem(m_enabled);
                    m_packetRateLimitSpinner.setEnabled(false);
                    Integer limit = new Integer(3000);
                    m_packetRateLimitSpinner.setValue(limit);
                }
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
     * Runs getFeatureTemplates only for its side effect of copying widget values into m_template,
     * and always accepts.
     */
    public boolean validatePane()
    {
        getFeatureTemplates();
        return true;
    }
    
    public FeatureTemplate[] getFeatureTemplates()
    {
        // Three outcomes: enabled writes state true plus the spinner's rate limit; disabled writes
        // state false and turns the rate limit off without changing its stored number; not
        // selected turns both attributes off and leaves their values as they were. A combo value
        // matching neither string changes nothing.
        if(m_broadcastStormControlCMB.isSelected())
        {
            if(m_broadcastStormControlCMB.getValue().equals(m_enabled))
            {
                m_template.getState().setEnabled(true);
                m_template.getRateLimit().setEnabled(true);
                m_template.getState().setValue(true);
                int rateLimitValue = ((Integer)m_packetRateLimitSpinner.getValue()).intValue();
                m_template.getRateLimit().setValue(rateLimitValue);
            }
            else if(m_broadcastStormControlCMB.getValue().equals(m_disabled))
            {
                m_template.getState().setEnabled(true);
                m_template.getRateLimit().setEnabled(false);
                m_template.getState().setValue(false);
            }
        }
        else
        {
            m_template.getState().setEnabled(false);
            m_template.getRateLimit().setEnabled(false);
        }
        
        // The array wraps the field itself, so callers get the same object initPane received.
        FeatureTemplate data[] = new FeatureTemplate[1];
        data[0] = m_template;
        
        return data;
    }
}
