/*
 * Lets the user view and edit recurring-detection and suppression settings for a group of events
 * at once. Each event in the supplied table maps either to its own processing options or to null,
 * meaning it follows the general options. The constructor builds the check boxes and fills them
 * from the table, then applies the use-defaults state, which refills them from the table when
 * defaults are off. populateOptions also records whether any event supports each option, and
 * updateUseDefaultsState reads those flags to lock out unsupported options. When button 0 fires,
 * the current box states are captured into a fresh options object and per-option changed flags
 * that the caller reads afterwards.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class AdvancedSettingsPerEventDialog extends BTDialog
                                            implements ButtonPanelListener
{
    private TristateCheckBox    m_useDefaultsCheckBox;
    private TristateCheckBox    m_recurringCheckBox;
    private TristateCheckBox    m_suppressionCheckBox;

    /**
     * Keys are Event objects; a null value means that event uses the general options instead of
     * its own.
     */
    private HashMap             m_optionsTable;
    /**
     * Stays null unless button 0 fires, so the caller must check it before use.
     */
    private EventTypeProcessingOptions   m_options = null;
    private EventProcessingOptions m_generalOptions;

    /**
     * These start true and are only recomputed by updateOptions, so a caller reading them after
     * the dialog closed without button 0 sees true.
     */
    private boolean             m_isRecurringOptionChanged = true;
    private boolean             m_isSuppressionOptionChanged = true;
    private boolean             m_isUseDefaultsOptionChanged = true;

    /**
     * Set by populateOptions when at least one event in the table supports suppression or
     * recurrence; while false, updateUseDefaultsState forces that option off and disabled.
     */
    private boolean             m_foundMonitorBasedEvent = false;
    private boolean             m_foundRecurringEvent = false;

    public AdvancedSettingsPerEventDialog(JFrame parent, HashMap optionsTable, EventProcessingOptions generalOptions)
    {
        super(parent, parent, "com.calvavex.wsd.tns.client.events.AdvancedSettingsPerEventDialog");

        m_optionsTable = optionsTable;
        m_generalOptions = generalOptions;

        // Order matters: populateOptions needs the check boxes built, and updateUseDefaultsState
        // needs the found flags that populateOptions sets.
        buildComponents();
        populateOptions(true);
        updateUseDefaultsState();

        DialogPosition.setPosition(this, parent, 10);
    }

    private void buildComponents()
    {
        // main pane elements
        Container           contentPane = getContentPane();
        GridBagLayout       layout = new GridBagLayout();
        GridBagConstraints  cons = new GridBagConstraints();

        contentPane.setLayout(layout);

        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.right = 5;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0d;
        cons.gridwidth = 2;

        // Toggling use-defaults re-evaluates which option boxes are editable and what they show.
        m_useDefaultsCheckBox = new TristateCheckBox(new AbstractAction(getLocalString("Option_UseDefault"))
        {
            public void actionPerformed(ActionEvent e)
            {
                updateUseDefaultsState();
            }
        });

        layout.setConstraints(m_useDefaultsCheckBox, cons);
        contentPane.add(m_useDefaultsCheckBox);

        // Recurring check box
        cons.gridy++;
        cons.insets.top = 10;
        cons.gridwidth = 1;
        cons.weightx = 0.0d;
        JLabel recurringTitle = new JLabel(getLocalString("Title_Recurring"));
        layout.setConstraints(recurringTitle, cons);
        contentPane.add(recurringTitle);

        cons.gridx++;
        // The larger top inset pushes the separator down relative to the heading label in column 0
        // of the same row.
        cons.insets.top = 22;
        cons.weightx = 1.0d;
        JSeparator recurringSeparator = new JSeparator();
        layout.setConstraints(recurringSeparator, cons);
        contentPane.add(recurringSeparator);

        cons.gridx = 0;
        cons.gridy++;
        cons.gridwidth = 2;
        cons.insets.top = 0;
        m_recurringCheckBox = new TristateCheckBox(getLocalString("Option_Recurring"));
        layout.setConstraints(m_recurringCheckBox, cons);
        contentPane.add(m_recurringCheckBox);

        // Suppression check box
        cons.gridy++;
        cons.insets.top = 10;
        cons.gridwidth = 1;
        cons.weightx = 0.0d;
        JLabel suppressionTitle = new JLabel(getLocalString("Title_Suppression"));
        layout.setConstraints(suppressionTitle, cons);
        contentPane.add(suppressionTitle);

        cons.gridx++;
        cons.insets.top = 22;
        cons.weightx = 1.0d;
        JSeparator suppresionSeparator = new JSeparator();
        layout.setConstraints(suppresionSeparator, cons);
        contentPane.add(suppresionSeparator);

        cons.gridx = 0;
        cons.gridy++;
        cons.insets.top = 0;
        cons.gridwidth = 2;
        m_suppressionCheckBox = new TristateCheckBox(getLocalString("Option_Suppression"));
        layout.setConstraints(m_suppressionCheckBox, cons);
        contentPane.add(m_suppressionCheckBox);

        // Bottom panel
        cons.gridy++;
        cons.insets.top = 0;
        cons.insets.left = 0;
        cons.insets.bottom = 0;
        cons.insets.right = 0;

        // The button panel reports clicks back through buttonFired with an index.
        ButtonPanel buttonPanel = new ButtonPanel(this);

        layout.setConstraints(buttonPanel, cons);
        contentPane.add(buttonPanel);

        setTitle(getLocalString("Title"));
        setResizable(false);
        pack();
    }

    /**
     * A mixed or a checked use-defaults box both count as using defaults: both option boxes are
     * locked and show the general options. Otherwise they become editable and are refilled from
     * the per-event table without touching the use-defaults box. The found-flag checks run last,
     * so they override both branches.
     */
    final void updateUseDefaultsState()
    {
        if(m_useDefaultsCheckBox.isTristate() || m_useDefaultsCheckBox.isSelectedState())
        {
            m_recurringCheckBox.setEnabled(false);
            m_suppressionCheckBox.setEnabled(false);

            m_recurringCheckBox.setSelected(m_generalOptions.isRecurringEventDetectionEnabled()? TristateCheckBoxModel.State.SELECTED
                                                                                                : TristateCheckBoxModel.State.DESELECTED);

            m_suppressionCheckBox.setSelected(m_generalOptions.isSuppressionEnabled()? TristateCheckBoxModel.State.SELECTED
                                                                                    : TristateCheckBoxModel.State.DESELECTED);
        }
        else
        {
            m_recurringCheckBox.setEnabled(true);
            m_suppressionCheckBox.setEnabled(true);
            populateOptions(false);
        }

        // No event in the table supports suppression, so the option stays off and locked whatever
        // the defaults say.
        if(!m_foundMonitorBasedEvent)
        {
            m_suppressionCheckBox.setSelected(false);
            m_suppressionCheckBox.setEnabled(false);
        }
        if(!m_foundRecurringEvent)
        {
            m_recurringCheckBox.setSelected(false);
            m_recurringCheckBox.setEnabled(false);
        }
    }

    /**
     * Counts, per option, how many events have it on or off, using the general options for events
     * mapped to null. It then shows SELECTED when all are on, DESELECTED when all are off and
     * TRISTATE when they are mixed. Each event adds to exactly one counter of each pair, so each
     * pair sums to the table size. Example: three events, two null with general recurrence on and
     * one whose option 1 is off, give recurring 2 and recurringDisabled 1, so the recurring box
     * goes to TRISTATE. With an empty table every count is 0 and equals the size, so every box
     * shows SELECTED.
     */
    private void populateOptions(boolean includeUseDefaultOption)
    {
        m_recurringCheckBox.setSelected(m_generalOptions.isRecurringEventDetectionEnabled()? TristateCheckBoxModel.State.SELECTED
                                                                                            : TristateCheckBoxModel.State.DESELECTED);

        m_suppressionCheckBox.setSelected(m_generalOptions.isSuppressionEnabled()? TristateCheckBoxModel.State.SELECTED
                                                                                : TristateCheckBoxModel.State.DESELECTED);

        int useDefault = 0;
        int useDefaultDisabled = 0;

        int recurring = 0;
        int recurringDisabled = 0;

        int suppression = 0;
        int suppressionDisabled = 0;

        EventTypeProcessingOptions options;
        Event event;

        // Reset so that a refill from updateUseDefaultsState recomputes the flags from scratch.
        m_foundMonitorBasedEvent = false;
        m_foundRecurringEvent = false;

        for(Iterator keyIter = m_optionsTable.keySet().iterator(); keyIter.hasNext();)
        {
            event = (Event)keyIter.next();
            if(!m_foundMonitorBasedEvent && EventClientToolkit.isSuppressionEvent(event))
            {
                m_foundMonitorBasedEvent = true;
            }
            if(!m_foundRecurringEvent && EventClientToolkit.isRecurringEvent(event))
            {
                m_foundRecurringEvent = true;
            }

            options = (EventTypeProcessingOptions)m_optionsTable.get(event);
            // Null entry: the event follows the general options, so its effective values come from
            // them.
            if(options == null)
            {
                useDefault++;

                if(m_generalOptions.isRecurringEventDetectionEnabled())
                {
                    recurring++;
                }
                else
                {
                    recurringDisabled++;
                }

                if(m_generalOptions.isSuppressionEnabled())
                {
                    suppression++;
                }
                else
                {
                    suppressionDisabled++;
                }
            }
            else
            {
                useDefaultDisabled++;

                // option 1: recurring detection
                if(options.isEnabled(1))
                {
                    recurring++;
                }
                else
                {
                    recurringDisabled++;
                }

                // option 2: suppression
                if(options.isEnabled(2))
                {
                    suppression++;
                }
                else
                {
                    suppressionDisabled++;
                }
            }
        }

        // Only the constructor passes true; a refill from updateUseDefaultsState must not
        // overwrite the user's current use-defaults choice.
        if(includeUseDefaultOption)
        {
            // The third state stays ignored unless the counts below turn out mixed.
            m_useDefaultsCheckBox.ignoreThirdState(true);

            if(useDefault == m_optionsTable.size())
            {
                m_useDefaultsCheckBox.setSelected(TristateCheckBoxModel.State.SELECTED);
            }
            else
            if(useDefaultDisabled == m_optionsTable.size())
            {
                m_useDefaultsCheckBox.setSelected(TristateCheckBoxModel.State.DESELECTED);
            }
            else if (useDefault > 0)
            {
                m_useDefaultsCheckBox.ignoreThirdState(false);
                m_useDefaultsCheckBox.setSelected(TristateCheckBoxModel.State.TRISTATE);
            }
        }

        m_recurringCheckBox.ignoreThirdState(true);

        if(recurring == m_optionsTable.size())
        {
            m_recurringCheckBox.setSelected(TristateCheckBoxModel.State.SELECTED);
        }
        else
        if(recurringDisabled == m_optionsTable.size())
        {
            m_recurringCheckBox.setSelected(TristateCheckBoxModel.State.DESELECTED);
        }
		else if (recurring > 0)
		{
            m_recurringCheckBox.ignoreThirdState(false);
            m_recurringCheckBox.setSelected(TristateCheckBoxModel.State.TRISTATE);
        }


        m_suppressionCheckBox.ignoreThirdState(true);
        if(suppression == m_optionsTable.size())
        {
            m_suppressionCheckBox.setSelected(TristateCheckBoxModel.State.SELECTED);
        }
        else
        if(suppressionDisabled == m_optionsTable.size())
        {
            m_suppressionCheckBox.setSelected(TristateCheckBoxModel.State.DESELECTED);
        }
		else if (suppression > 0)
		{
            m_suppressionCheckBox.ignoreThirdState(false);
            m_suppressionCheckBox.setSelected(TristateCheckBoxModel.State.TRISTATE);
        }
    }

    /**
     * Builds a new options object from the current box states rather than editing any table entry.
     * A tristate box yields changed false, so the caller can leave that option as it is for each
     * event.
     */
    private void updateOptions()
    {
        m_options = new EventTypeProcessingOptions();

        m_options.enableOption(1, m_recurringCheckBox.isSelected());
        m_options.enableOption(2, m_suppressionCheckBox.isSelected());

        // option 'changed' means its check box wasn't tristate
        m_isUseDefaultsOptionChanged = !m_useDefaultsCheckBox.isTristate();
        m_isRecurringOptionChanged = !m_recurringCheckBox.isTristate();
        m_isSuppressionOptionChanged = !m_suppressionCheckBox.isTristate();
    }

    /**
     * Reads the box live, not a snapshot taken by updateOptions.
     */
    public boolean isUseDefaultEnabled()
    {
        return m_useDefaultsCheckBox.isSelected();
    }

    public boolean isRecurringChanged()
    {
        return m_isRecurringOptionChanged;
    }

    public boolean isSuppressionChanged()
    {
        return m_isSuppressionOptionChanged;
    }

    public boolean isUseDefaultsChanged()
    {
        return m_isUseDefaultsOptionChanged;
    }

    public EventTypeProcessingOptions getOptions()
    {
        return m_options;
    }

    /**
     * Index 0 captures the settings before closing, 1 closes without capturing so getOptions stays
     * null, and 2 shows help and keeps the dialog open.
     */
    public void buttonFired(int x)
    {
        switch (x)
        {
            case 0:
                updateOptions();
                dispose();
                break;
            case 1:
                dispose();
                break;
            case 2:
                showHelp();
                break;
            default:
        }

    }

}
