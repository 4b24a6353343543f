package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.device.traplogger.TrapFilterOptions;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSeparator;

/**
 * A dialog which allows the administrator to modify the filtering
 * required on incoming traps
 */
public class TrapFilterDialog extends BTDialog implements ButtonPanelListener
{
  private JCheckBox m_undiscoveredPortsCheckBox;
  private JCheckBox m_linkUpDownCheckBox;
  private JCheckBox m_undiscoveredDevicesCheckBox;

  private TrapFilterOptions m_filterOptions;
  private boolean           m_optionsUpdated = false;

  public TrapFilterDialog(JFrame parent)
  {
    super(parent, parent, "com.calvavex.wsd.tns.client.events.TrapFilterDialog");
    buildComponents();
    DialogPosition.setPosition(this, parent, 10);
  }

  /**
   * Resets the updated flag so a reused dialog reports only the outcome of this session. The same
   * options object is changed in place on OK and returned by getOptions(), so this must be called
   * before OK is pressed.
   */
  public void populateOptions(TrapFilterOptions filterOptions)
  {
    m_optionsUpdated = false;
    m_filterOptions = filterOptions;
    // Each checkbox is checked when the matching traps are not permitted.
    m_linkUpDownCheckBox.setSelected(!m_filterOptions.isUnknownLinkTrapPermitted(1));
    m_undiscoveredDevicesCheckBox.setSelected(!m_filterOptions.areUnknownDevicesPermitted());
    m_undiscoveredPortsCheckBox.setSelected(!m_filterOptions.areUnknownPortsPermitted());
    // Brings the link up/down checkbox's enabled state in line with the ports checkbox just set.
    updateUndiscoveredPortsState();
  }

  /**
   * This method builds the GUI components
   */
  private void buildComponents()
  {
    // obtain container and set layout
    Container contentPane = getContentPane();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();
    contentPane.setLayout(layout);

    // build the undiscovered ports checkbox
    cons.anchor = GridBagConstraints.EAST;
    cons.fill = GridBagConstraints.BOTH;
    cons.insets.top = 5;
    cons.insets.left = 5;
    cons.insets.right = 5;
    cons.gridx = 0;
    cons.gridy = 0;
    cons.gridwidth = 2;
    cons.weightx = 1.0;

    m_undiscoveredPortsCheckBox =
       new JCheckBox(new AbstractAction(getLocalString("Option_UndiscoveredPorts"))
       {
         public void actionPerformed(ActionEvent e)
         {
           updateUndiscoveredPortsState();
         }
       });
    // setConstraints and add copy the constraints, so cons can be changed for each later row
    // without affecting earlier components.
    layout.setConstraints(m_undiscoveredPortsCheckBox, cons);
    contentPane.add(m_undiscoveredPortsCheckBox);

    // link up/down trap filter
    cons.gridy++;
    // Indents the link up/down checkbox under the undiscovered ports checkbox it depends on.
    cons.insets.left = 50;
    m_linkUpDownCheckBox = new JCheckBox(getLocalString("Option_LinkUpDown"));
    layout.setConstraints(m_linkUpDownCheckBox, cons);
    contentPane.add(m_linkUpDownCheckBox);

    // select/de-select undiscovered devices
    cons.gridy++;
    cons.insets.left = 5;
    m_undiscoveredDevicesCheckBox =
       new JCheckBox(getLocalString("Option_UndiscoveredDevices"));
    layout.setConstraints(m_undiscoveredDevicesCheckBox, cons);
    contentPane.add(m_undiscoveredDevicesCheckBox);

    // reset to defaults button
    cons.gridy++;
    cons.gridwidth = 1;
    // The filler takes the spare width in column 0. Together with weightx 0 on the button, this
    // keeps the defaults button at the right.
    Box filler = Box.createHorizontalBox();
    layout.setConstraints(filler, cons);
    contentPane.add(filler);
    cons.gridx++;
    cons.weightx = 0.0;
    cons.insets.top = 30;
    JButton resetToDefaultsButton = new JButton(new AbstractAction(
          getLocalString("Button_Defaults"))
    {
      public void actionPerformed(ActionEvent e)
      {
        resetToDefaults();
      }
    });
    contentPane.add(resetToDefaultsButton, cons);

    // add separator followed by OK & Cancel button panel
    cons.gridx = 0;
    cons.gridy++;
    cons.insets = new Insets(8, 5, 0, 5);
    cons.gridwidth = 2;
    cons.weightx = 1.0;
    contentPane.add(new JSeparator(), cons);
    cons.gridy++;
    cons.insets = new Insets(2, 0, 0, 0);
    ButtonPanel buttonPanel = new ButtonPanel(this);
    contentPane.add(buttonPanel, cons);

    // basic dialog settings
    setTitle(getLocalString("Title"));
    setResizable(false);
    pack();
  }

  /**
   * Resets the options to their defaults
   */
  final void resetToDefaults()
  {
    // The defaults have all three checkboxes checked. Nothing is written to the options until OK.
    m_undiscoveredPortsCheckBox.setSelected(true);
    // setSelected does not fire the checkbox's action, so the dependent state is updated by hand.
    updateUndiscoveredPortsState();

    m_undiscoveredDevicesCheckBox.setSelected(true);
  }

  /**
   * Called when the "undiscovered ports" checkbox is clicked
   */
  final void updateUndiscoveredPortsState()
  {
    // While undiscovered ports are filtered, link up/down traps are forced to be filtered too, and
    // the user cannot change that. Unchecking ports re-enables the box but leaves it checked.
    m_linkUpDownCheckBox.setEnabled(!m_undiscoveredPortsCheckBox.isSelected());
    if (m_undiscoveredPortsCheckBox.isSelected())
    {
      m_linkUpDownCheckBox.setSelected(true);
    }
  }

  /**
   * Updates the options based on the current state of the UI
   */
  private void updateOptions()
  {
    // the checkboxes operate in reverse, i.e. checked means false
    m_filterOptions.setUnknownDevicesState(!m_undiscoveredDevicesCheckBox.isSelected());
    m_filterOptions.setUnknownPortsPermitted(!m_undiscoveredPortsCheckBox.isSelected());
    m_filterOptions.setLinkTrapPermitted(1, !m_linkUpDownCheckBox.isSelected());
    m_optionsUpdated = true;
  }

  /**
   * Returns the updated filter options
   */
  public TrapFilterOptions getOptions()
  {
    return m_filterOptions;
  }

  /**
   * Call this method to determine whether the options needed to be
   * updated or not
   */
  public boolean doOptionUpdate()
  {
    return m_optionsUpdated;
  }

  /**
   * Called when the OK, CANCEL or HELP buttons have been pressed
   */
  public void buttonFired(int button)
  {
    // Cancel and Help leave the options and the updated flag untouched. Help also keeps the dialog
    // open.
    switch (button)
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

    }
  }
}
