/*
 * Dialog that lets the user switch smart event analysis on or off together with four sub-settings
 * (correlation, recurring detection, suppression, trap filtering), then sends the choices to the
 * event session and to the trap logger. The constructor first blocks until the trap logger answers
 * through handleServerEvent with its filtering options. It then builds the controls, positions the
 * dialog and fills the check boxes from the passed options and the trap options. Check-box actions
 * keep the sub-settings and the trap details button enabled only while their controlling boxes are
 * selected. Button 0 of the button panel writes everything back through updateOptions and then
 * closes the dialog.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.commands.event.TrapLoggerEvent;
import com.calvavex.wsd.tns.server.commands.event.TrapLoggerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.traplogger.TrapFilterOptions;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AdvancedSettingsDialog extends BTDialog implements ButtonPanelListener, ServerEventHandler
{
    /**
     * Indexes into m_enableCheckBox and PROP_KEYS; each PROP_KEYS entry must sit at the index of
     * its constant, and SETTINGS_NUM is the length of both arrays.
     */
    private static final int CORRELATION    = 0;
    private static final int RECURRING      = 1;
    private static final int SUPPRESSION    = 2;
    private static final int TRAP_FILTER    = 3;
    private static final int SETTINGS_NUM   = 4;
    
    /**
     * Stems of the localized resource keys; getSettingsPanel prefixes them with Title_, Option_
     * and Description_, so index 2 yields Title_Suppression, Option_Suppression and
     * Description_Suppression.
     */
    private static final String[] PROP_KEYS =
    {
        "Correlation", "Recurring", "Suppression", "TrapFiltering"
    };
    
    private JCheckBox   m_smartEventAnalysisCheckBox;
    private JCheckBox[] m_enableCheckBox = new JCheckBox[SETTINGS_NUM];
    
    private JButton         m_resetToDefaultsButton;
    private JButton         m_trapFilteringDetailsButton;
    /**
     * Child dialog used to edit m_trapOptions; it is created once in the constructor and reused on
     * every details click.
     */
    private TrapFilterDialog   m_trapFilterDialog;
    
    
    private EventProcessingOptions m_options;
    private MOEventServiceSession m_session;
    /**
     * Trap filter options received from the trap logger; null until handleServerEvent stores them,
     * and read by populateOptions, updateOptions and the details dialog.
     */
    private TrapFilterOptions m_trapOptions;
    
    public AdvancedSettingsDialog(JFrame parent, EventProcessingOptions options, MOEventServiceSession session)
    {
        super(parent, parent, "com.calvavex.wsd.tns.client.events.AdvancedSettingsDialog");
        m_options = options;
        m_session = session;
        
        TrapLoggerInterface trapLogger = (TrapLoggerInterface)HealthClientManager.getInstance().getMapFrame().getServer()
            .getServerCmdObj("com.calvavex.wsd.tns.server.commands.event.TrapLoggerSrvCommand");
        
        // the filtering options arrive asynchronously through handleServerEvent
        synchronized(this)
        {
            // The request is made while this object's lock is held, so handleServerEvent cannot
            // store the answer and call notifyAll until wait releases the lock; the while loop
            // keeps waiting after any wake-up that finds no options yet.
            trapLogger.getFilteringOptions(this);
            try
            {
                while (m_trapOptions == null)
                    wait();
            } catch (InterruptedException e)
            {
                // An interruption ends the wait; the exception is logged and construction goes on.
                if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
                    Logger.getLogger(getClass()).log(Level.ERROR, e);
            }
        }
        // Order matters: buildComponents creates the check boxes and details button that
        // populateOptions and its call to updateSmartEventState use, and populateOptions reads the
        // m_trapOptions obtained above.
        m_trapFilterDialog = new TrapFilterDialog(parent);
        
        buildComponents();
        DialogPosition.setPosition(this, parent, 10);
        populateOptions();
    }
    
    private void populateOptions()
    {
        m_smartEventAnalysisCheckBox.setSelected(m_options.isEventProcessingEnabled());
        m_enableCheckBox[CORRELATION].setSelected(m_options.isEventCorrelationEnabled());
        m_enableCheckBox[RECURRING].setSelected(m_options.isRecurringEventDetectionEnabled());
        m_enableCheckBox[SUPPRESSION].setSelected(m_options.isSuppressionEnabled());
        m_enableCheckBox[TRAP_FILTER].setSelected(m_trapOptions.isEnabled());
        
        // Applies the enabled state for the loaded selections; for example, analysis off disables
        // all four boxes and the details button.
        updateSmartEventState();
    }
    
    private void buildComponents()
    {
        GridBagLayout       layout = new GridBagLayout();
        GridBagConstraints  cons   = new GridBagConstraints();
        Container           contentPane = getContentPane();
        
        contentPane.setLayout(layout);
        
        // Rows of the content pane, top to bottom: master check box, the four settings panels
        // indented by 30 pixels, the reset button at the right, a separator and the button panel;
        // each row reuses cons after changing only the fields that differ.
        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.right = 5;
        
        // Toggling the master box re-evaluates which sub-settings may be edited; their selections
        // are left as they are.
        m_smartEventAnalysisCheckBox = new JCheckBox(new AbstractAction(getLocalString("Option_SmartEventAnalysis"))
        {
            public void actionPerformed(ActionEvent e)
            {
                updateSmartEventState();
            }
        });
        
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        contentPane.add(m_smartEventAnalysisCheckBox, cons);
        
        cons.gridy++;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.insets.left = 30;
        cons.anchor = GridBagConstraints.NORTHWEST;
        contentPane.add(getAllSettingsPanels(), cons);
        
        cons.gridy++;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.EAST;
        
        // Reset only changes the check boxes; nothing is sent until updateOptions runs.
        m_resetToDefaultsButton = new JButton(new AbstractAction(getLocalString("Button_Reset"))
        {
            public void actionPerformed(ActionEvent e)
            {
                resetToDefaults();
            }
        });
        contentPane.add(m_resetToDefaultsButton, cons);
        
        
        cons.gridy++;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = new Insets(10, 5, 0, 5);
        contentPane.add(new JSeparator(), cons);
        
        cons.gridy++;
        cons.insets = new Insets(2, 0, 0, 0);
        ButtonPanel buttonPanel = new ButtonPanel(this);
        contentPane.add(buttonPanel, cons);
        
        setTitle(getLocalString("Title"));
        setResizable(false);
        pack();
    }
    
    private JPanel getAllSettingsPanels()
    {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.bottom = 20;
        
        // One titled panel per setting, stacked in rows 0 to 3 with 20 pixels of space below each.
        for (int i = 0; i < SETTINGS_NUM; i++)
        {
            cons.gridy = i;
            ret.add(getSettingsPanel(i), cons);
        }
        
        return ret;
    }
    private JPanel getSettingsPanel(int settingType)
    {
        String key = PROP_KEYS[settingType];
        JPanel setting = new JPanel(new BorderLayout());
        setting.setBorder(BorderFactory.createTitledBorder
            (BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black), getLocalString("Title_" + key)));
            
        // Only the trap filtering box has an action, because it also governs the details button;
        // the other boxes just hold a value that updateOptions reads.
        if (settingType == TRAP_FILTER)
        {
            m_enableCheckBox[TRAP_FILTER] = new JCheckBox(new AbstractAction(getLocalString("Option_" + key))
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateTrapFilteringState();
                }
            });
             
            m_trapFilteringDetailsButton = new JButton(new AbstractAction(getLocalString("Button_TrapFilteringDetails"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    showTrapFilteringDetails();
                }
            });
            
            setting.add(m_trapFilteringDetailsButton, BorderLayout.EAST);
        }
        else
            m_enableCheckBox[settingType] = new JCheckBox(getLocalString("Option_" + key));
            
        setting.add(m_enableCheckBox[settingType], BorderLayout.NORTH);
        
        JLabel label = new JLabel(getLocalString("Description_" + key));
        setting.add(label, BorderLayout.CENTER);
        
        return setting;
    }
    
    final void showTrapFilteringDetails()
    {
        // The details dialog gets a new TrapFilterOptions built from the current ones, and
        // m_trapOptions is replaced only when doOptionUpdate returns true; the result is read
        // right after setVisible returns.
        m_trapFilterDialog.populateOptions(new TrapFilterOptions(m_trapOptions));
        m_trapFilterDialog.setVisible(true);
        if (m_trapFilterDialog.doOptionUpdate())
            m_trapOptions = m_trapFilterDialog.getOptions();
    }
    
    final void resetToDefaults()
    {
        // Defaults are every box selected; updateSmartEventState then re-enables the sub-settings
        // and the details button.
        m_smartEventAnalysisCheckBox.setSelected(true);
        for (int i = 0; i < SETTINGS_NUM; i++)
            m_enableCheckBox[i].setSelected(true);
        updateSmartEventState();
    }
    
    final void updateSmartEventState()
    {
        // Disabling leaves the sub-setting selections intact, so turning analysis back on restores
        // them.
        boolean enable = m_smartEventAnalysisCheckBox.isSelected();
        for (int i = 0; i < SETTINGS_NUM; i++)
            m_enableCheckBox[i].setEnabled(enable);
        
        updateTrapFilteringState();
    }
    
    final void updateTrapFilteringState()
    {
        // The details button is usable only when both the master box and the trap filtering box
        // are selected.
        if (m_smartEventAnalysisCheckBox.isSelected())
            m_trapFilteringDetailsButton.setEnabled(m_enableCheckBox[TRAP_FILTER].isSelected());
        else
            m_trapFilteringDetailsButton.setEnabled(false);
    }
    
    private void updateOptions()
    {
        // Copies the four boxes into the shared options object before sending it to the event
        // session.
        m_options.setEventProcessingEnabled(m_smartEventAnalysisCheckBox.isSelected());
        m_options.setEventCorrelationEnabled(m_enableCheckBox[CORRELATION].isSelected());
        m_options.setRecurringEventDetectionEnabled(m_enableCheckBox[RECURRING].isSelected());
        m_options.setSuppressionEnabled(m_enableCheckBox[SUPPRESSION].isSelected());
        
        try
        {
            m_session.setEventProcessingOptions(m_options);
        } catch (RemoteException e)
        {
            if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
                Logger.getLogger(getClass()).log(Level.ERROR, e);
        }
        
        // Same server command lookup as in the constructor.
        TrapLoggerInterface trapLogger = (TrapLoggerInterface)HealthClientManager.getInstance().getMapFrame().getServer()
            .getServerCmdObj("com.calvavex.wsd.tns.server.commands.event.TrapLoggerSrvCommand");
        
        // The enabled flag is written into m_trapOptions, which the details dialog may have
        // replaced, so both the flag and any detail edits reach the trap logger together.
        m_trapOptions.setEnabled(m_enableCheckBox[TRAP_FILTER].isSelected());
        trapLogger.setFilteringOptions(m_trapOptions);
    }
    
    public void buttonFired(int button)
    {
        switch (button)
        {
        // Button 0 applies the settings and falls through to case 1, so it also closes the dialog;
        // button 2 shows help and leaves the dialog open; other values are ignored.
        case 0:
            updateOptions();
        case 1:
            dispose();
            break;
        case 2:
            showHelp();
            break;
        default:
            
        }
    }
    
    public void handleServerEvent(ServerEvent ev) throws ServerException
    {
        // Only TrapLoggerEvent answers are used; storing the options and calling notifyAll under
        // the same lock releases the constructor's wait loop.
        if (ev instanceof TrapLoggerEvent)
            synchronized(this)
            {
                m_trapOptions = ((TrapLoggerEvent)ev).getFilteringOptions();
                notifyAll();
            }
    }
    
    
}
