/*
 * Builds and shows a dialog offering two replacement threshold settings for one health monitor:
 * its default, and one derived from the monitor's peak raw reading. The constructor loads the
 * resource bundle, records whether the monitor uses fuzzy (low/high band) thresholds, builds the
 * option list from that flag, and then shows itself. When OK fires, makeChange reads the selected
 * option and pushes the result into the slider panel that was passed in, as either a single value
 * or a low/high band. The fuzzy flag and the monitor reference are set during construction and
 * steer every later step.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionLabel;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ThresholdOptionsDialog extends JDialog implements ButtonPanelListener {
    
    /**
     * Number of options built; it also sizes m_valueOption and bounds the loop that adds the
     * options to the list.
     */
    private static final int OPTION_COUNT = 2;
    
    private WizardOptionList            m_valueOptionList;
    /**
     * Index 0 holds the default option and index 1 the peak option; makeChange identifies the
     * user's choice by comparing against these two entries.
     */
    private WizardOption []             m_valueOption;
    private static final int            VALUE_DEFAULT       = 1;
    private static final int            VALUE_TRIGGER       = 2;
    private WizardOptionLabel           m_defaultLabel;
    private WizardOptionLabel           m_triggerLabel;
    
    private ClientHealthObjectIfc       m_monitor;
    
    private JPanel                      m_wizardPanel;
    private ButtonPanel                 m_buttons;
    
    /**
     * Receives the chosen value; its setters move the slider and text field and pass the value on
     * to the threshold dialog.
     */
    private ThresholdValuePanel.SliderPanel  m_parentPanel;
    
    private boolean                     m_isFuzzy;
    
    private ResourceBundle              m_rb;
    
    public ThresholdOptionsDialog(Component relativeTo, int position, ThresholdValuePanel.SliderPanel parentPanel, 
                                      ClientHealthObjectIfc monitor) {
        
        // The bundle has to be loaded first because the lead-in text and every option label below
        // read from it.
        openResourceBundle();
        // Set before createWizardPanel, which branches on this flag to build either band labels or
        // single-value labels.
        m_isFuzzy = monitor.hasFuzzyThresholds();
        m_parentPanel = parentPanel;
        
        createWizardPanel(monitor);
        m_buttons = new ButtonPanel(this);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(5, 5));
        if (m_isFuzzy) {
            panel.add(new JLabel(ResUtil.get(m_rb,"optionsDialogLeadinFZ")), BorderLayout.NORTH);        
        } else {
            panel.add(new JLabel(ResUtil.get(m_rb, "optionsDialogLeadin")), BorderLayout.NORTH);
        }
        
        // A blank label that acts as a left indent for the option list.
        panel.add(new JLabel("      "), BorderLayout.WEST);
        panel.add(m_wizardPanel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                                                         ResUtil.get(m_rb,"optionsDialogFrameTitle")));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(m_buttons, BorderLayout.SOUTH);
        
        pack();
        setTitle(ResUtil.get(m_rb,"optionsDialogTitle"));
        DialogPosition.set(this, relativeTo, position, true, false);
        // The dialog is shown from inside its own constructor, so creating an instance is enough
        // to display it.
        setVisible(true);
        
        }
    
    private void makeChange() {
        // Only the first selected option is read; the list holds just the two options built in
        // createWizardPanel.
        WizardOption selectedOptions[] = m_valueOptionList.getSelectedOptions();
        if (m_isFuzzy) {
            ClientHealthObjectIfc.FuzzyThreshold newThreshold;
            // In fuzzy mode, any choice other than the default yields a peak band computed from
            // the monitor's values at OK time, not from the values that were shown when the dialog
            // opened.
            if (selectedOptions[0].equals(m_valueOption[0])) {
                newThreshold = m_monitor.getDefaultFuzzyThreshold(); 
            } else {
                newThreshold = calculatePeakFuzzy();
            }
            m_parentPanel.setFuzzyThreshold(newThreshold);
        } else {
            // If the selection matches neither option, zero is sent to the panel.
            double newValue = 0f; 
            if (selectedOptions[0].equals(m_valueOption[0])) {
                newValue = m_monitor.getDefaultThreshold(); 
            } else if (selectedOptions[0].equals(m_valueOption[1])) {
                newValue = m_monitor.getPeakRawValue();
            }
            m_parentPanel.setThresholdValue(newValue);            
        }
        
        }
    
    private void openResourceBundle() {
        TaskResult result = new TaskResult();
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources", result); 
    }
    
    /**
     * Keeps the width of the monitor's current custom band and moves the band so that its low edge
     * sits at the peak raw value, clamped to the allowed range. Example: a custom band of 20 to 30
     * has a width of 10, and a peak of 85 gives a high edge of 95. With a maximum of 90, the high
     * edge becomes 90 and the low edge 80. The low edge is clamped at zero afterwards, which
     * narrows the band: a maximum of 5 and a width of 10 give 0 to 5.
     */
    private ClientHealthObjectIfc.FuzzyThreshold calculatePeakFuzzy() {
        ClientHealthObjectIfc.FuzzyThreshold ft = m_monitor.getCustomFuzzyThreshold();
        double width = ft.thresholdHigh - ft.thresholdLow;
        double thresholdHigh = m_monitor.getPeakRawValue() + width;
        double tmp = m_monitor.getMaximumThreshold();
        if (thresholdHigh > tmp) {
            thresholdHigh = tmp;
        }
        double thresholdLow = thresholdHigh - width;
        if (thresholdLow < 0f) {
            thresholdLow = 0f;
        }
        return new ClientHealthObjectIfc.FuzzyThreshold(thresholdLow, thresholdHigh);
    }
    
    //----------EVENT HANDLERS----------//
    
    public void buttonFired(int button) {
        // Button index 2 opens the options help topic; unrecognised indices do nothing.
        switch (button) {
            // OK applies the change, then falls through to close like Cancel
            case 0: makeChange();
            case 1: setVisible(false); break;
            case 2: HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/threshold", "optionsHelp"); break;
            default: break;
            }
    }
    
    //----------GUI BUILDING METHODS----------//

    private void createWizardPanel(ClientHealthObjectIfc monitor) {
        // m_monitor is assigned here, before calculatePeakFuzzy is called below, because that
        // method reads it.
        m_monitor = monitor;
        m_valueOptionList = new WizardOptionList(1);
        m_valueOption = new WizardOption[OPTION_COUNT];

        if (m_isFuzzy) {
            // Each label shows the values its option would apply, formatted at the moment the
            // dialog opens.
            ClientHealthObjectIfc.FuzzyThreshold ft = m_monitor.getDefaultFuzzyThreshold();
            m_defaultLabel = new WizardOptionLabel(ResUtil.get(m_rb,
                                                               "defaultValueFZ",
                                                               Formatter.format(ft.thresholdLow),
                                                               Formatter.format(ft.thresholdHigh)));
            m_valueOption[0] = new WizardOption(ResUtil.get(m_rb, "defaultOptionFZ"), 
                                                ResUtil.get(m_rb, "defaultDescrFZ"),
                                                VALUE_DEFAULT, true, m_defaultLabel);

    
            
            ft = calculatePeakFuzzy();
            m_triggerLabel = new WizardOptionLabel(ResUtil.get(m_rb,
                                                               "triggerValueFZ",
                                                               Formatter.format(ft.thresholdLow),
                                                               Formatter.format(ft.thresholdHigh)));
            m_valueOption[1] = new WizardOption(ResUtil.get(m_rb, "triggerOptionFZ"), 
                                                ResUtil.get(m_rb, "triggerDescrFZ"),
                                                VALUE_TRIGGER, true, m_triggerLabel);

        } else {
            // In single-value mode, each option shows one number: the monitor's default threshold
            // or its peak raw value.
            m_defaultLabel = new WizardOptionLabel(ResUtil.get(m_rb,
                                                               "defaultValue",
                                                               Formatter.format(monitor.getDefaultThreshold())));
            m_valueOption[0] = new WizardOption(ResUtil.get(m_rb, "defaultOption"), 
                                                ResUtil.get(m_rb, "defaultDescr"),
                                                VALUE_DEFAULT, true, m_defaultLabel);

    
            
            m_triggerLabel = new WizardOptionLabel(ResUtil.get(m_rb,
                                                               "triggerValue",
                                                               Formatter.format(monitor.getPeakRawValue())));
            m_valueOption[1] = new WizardOption(ResUtil.get(m_rb, "triggerOption"), 
                                                ResUtil.get(m_rb, "triggerDescr"),
                                                VALUE_TRIGGER, true, m_triggerLabel);

        }
        
        
        
        for (int i = 0; i < OPTION_COUNT; ++i) {
            m_valueOptionList.addOption(m_valueOption[i]);
            }
        
        m_wizardPanel = new WizardOptionListPanel(m_valueOptionList);
        
        }
    
    
    }
