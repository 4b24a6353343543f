/*
 * Shows a dialog that switches monitoring on or off for one health monitor. The two options are
 * preselected from the monitor's enabled configuration: the first when it equals 2, the second
 * otherwise. When OK fires, makeChange enables or disables monitoring to match the selection and
 * then asks the refresh listener, if there is one, to update the health list. Cancel closes the
 * dialog without touching the monitor, and the help button opens the help topic.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.client.health.healthBars.HealthListRefreshListener;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WorkingConfigurationDialog extends JDialog implements ButtonPanelListener {
    
    private static final int OPTION_COUNT = 2;
    
    private WizardOptionList            m_configOptionList;
    private WizardOption []             m_configOption;
    private static final int            CONFIG_AUTO       = 1;
    private static final int            CONFIG_ON         = 2;
    
    private ClientHealthObjectIfc       m_monitor;
    
    private HealthListRefreshListener   m_healthListRefresher;
    
    private JPanel                      m_wizardPanel;
    private ButtonPanel                 m_buttons;
    
    private ResourceBundle              m_rb;
    
    /**
     * Constructs a WorkingConfigurationDialog (a subclass of JDialog).
     *
     * @param relativeTo the Frame relative to which the dialog box will be positioned
     * @param monitor the actual client health object for which the working configuration is set
     * @param healthListRefresher notified after a change, may be null
     */
    public WorkingConfigurationDialog(Frame relativeTo, ClientHealthObjectIfc monitor, HealthListRefreshListener healthListRefresher) {
        // Passing the frame makes it the dialog's owner.
        super(relativeTo);
        // Loaded before any label is created, since all the text below comes from this bundle.
        openResourceBundle();
        
        m_healthListRefresher = healthListRefresher;
        
        // Assigns m_monitor, which makeChange relies on later.
        createWizardPanel(monitor);
        m_buttons = new ButtonPanel(this);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(5, 5));
        panel.add(new JLabel(ResUtil.get(m_rb,"workingConfigLeadin")), BorderLayout.NORTH);        
        panel.add(new JLabel("      "), BorderLayout.WEST);
        panel.add(m_wizardPanel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                                                         ResUtil.get(m_rb,"workingConfigFrameTitle")));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(m_buttons, BorderLayout.SOUTH);
        
        pack();
        setTitle(ResUtil.get(m_rb,"workingConfigDialogTitle"));
        DialogPosition.set(this, relativeTo, 10, true, false);
        // The dialog appears as soon as it is constructed.
        setVisible(true);
        
        }
    
    private void makeChange() {
        WizardOption selectedOptions[] = m_configOptionList.getSelectedOptions();
        int config = 2;
        // Only the first selection is checked: the first option enables monitoring, and anything
        // else disables it.
        if (selectedOptions[0].equals(m_configOption[0])) {
            config = 2;
            m_monitor.enableMonitoring();
        } else {
            config = 0;
            m_monitor.disableMonitoring();
        }
        
        // The refresh runs after either change so that the list reflects the new state.
        if (m_healthListRefresher != null) {
            m_healthListRefresher.requestRefresh();
        }
        
        }
    
    private void openResourceBundle() {
        TaskResult result = new TaskResult();
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/threshold/WorkingConfigurationDialogResources", result); 
    }
    
    //----------EVENT HANDLERS----------//
    
    public void buttonFired(int button) {
        // Index 2 opens the working-configuration help topic; other indices are ignored.
        switch (button) {
            // OK applies the change, then falls through to close like Cancel
            case 0: makeChange();
            case 1: setVisible(false); break;
            case 2: HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/threshold", "workingConfigHelp"); break;
            default: break;
            }
    }
    
    //----------GUI BUILDING METHODS----------//

    private void createWizardPanel(ClientHealthObjectIfc monitor) {
        m_monitor = monitor;
        m_configOptionList = new WizardOptionList(1);
        // Fixed at two options; OPTION_COUNT sizes the array and bounds the loop that adds them.
        m_configOption = new WizardOption[OPTION_COUNT];

        // Exactly one of the two options starts selected, because the second option takes the
        // negation of this flag.
        boolean selected = monitor.getEnabledConfig() == 2;
                
        m_configOption[0] = new WizardOption(ResUtil.get(m_rb, "autoOption"), 
                                                        ResUtil.get(m_rb, "autoDescr"),
                                                        CONFIG_AUTO, selected, null);
        
        selected = !selected;
        
        m_configOption[1] = new WizardOption(ResUtil.get(m_rb, "offOption"), 
                                                        ResUtil.get(m_rb, "offDescr"),
                                                        CONFIG_ON, selected, null);

        
        
        // Options are added in array order, matching the indices that makeChange compares against.
        for (int i = 0; i < OPTION_COUNT; ++i) {
            m_configOptionList.addOption(m_configOption[i]);
            }
        
        m_wizardPanel = new WizardOptionListPanel(m_configOptionList);
        
        }
    
    
    }
