package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateButtonGroup;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButton;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButtonModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;

/**
 * GUI Panel that allows automatic (based on thresholds and such) device monitoring operations regarding monitoring
 * configuration of devices.
 */
public class DeviceMonitoringAutomaticOptionsPanel extends MonitoringAutomaticModeOptionsPanel
{
  /***************************************************************************
   * Radio button that turns monitoring of the devices off.
   **************************************************************************/
  protected TristateRadioButton m_noMonitoring;
  /**
   * Radio button that turns automatic monitoring of the devices on.
   */
  protected TristateRadioButton m_automaticMonitoring;
  /**
   * Radio button group between no or an automatic monitoring options.
   */
  protected TristateButtonGroup m_monButtonGroup;
  /**
   * Label that displays an message that only MAC information is displayed to the user.
   */
  protected JLabel              m_macOnlyMessage     = new JLabel(
    getLocalString("IDS_MSG_MON_MacOnly"));

  /**
   * Flag whether or not a pane with a message to display is being displayed.
   */
  private boolean m_macOnlyPaneShowing;
  /**
   * Flag whether or not there is no conflict between data selection.
   */
  private boolean m_noConflict;
  /**
   * Flag whether or not automatic monitoring was enabled when the dialog was initially displayed.
   */
  private boolean m_initialValueMonitoringEnabled;

  /***************************************************************************
   * Constructs a new DeviceMonitoringAutomaticOptionsPanel object.
   * 
   * @param pd PropertiesDialog that controls this custom panel.
   **************************************************************************/
  public DeviceMonitoringAutomaticOptionsPanel(PropertiesDialog pd,
    CustomPropertiesInterface cpi)
  {
    super(pd, cpi);

    m_noMonitoring = new TristateRadioButton(
      getLocalString("IDS_LABEL_MON_AutoDev_NoMon"));
    m_automaticMonitoring = new TristateRadioButton(
      getLocalString("IDS_LABEL_MON_AutoDev_AutoMon"));
    m_monButtonGroup = new TristateButtonGroup();
    
    // Must run after both radio buttons are created, because getMonitoringOptionsFrame places them
    // in the layout and would otherwise add null components.
    constructGui();
  }

  /***************************************************************************
   * Get and position GUI components within this GUI object.
   **************************************************************************/
  public void constructGui()
  {
    setLayout(new GridBagLayout());

    // If getItems returns null nothing is laid out and m_macOnlyPaneShowing keeps its default of
    // false, so later updates still act on the radio buttons.
    Vector itemsAL = m_parentDialog.getItems();

    if (itemsAL != null)
    {
      if (!shouldShowMacOnlyPane(itemsAL))
      {
        LayoutUtil.constrain(this, getMonitoringOptionsFrame(), 0, 0, 1, 1,
          GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0,
          5, 0, 2, 0);

        // This flag gates updatePanelWithData, updateCustomInfo and getHelpID, so it must match
        // the pane actually added.
        m_macOnlyPaneShowing = false;
      }
      else
      {
        LayoutUtil.constrain(this, getMacOnlyPane(), 0, 0, 1, 1,
          GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0,
          5, 0, 2, 0);

        m_macOnlyPaneShowing = true;
      }

      // The filler in row 1 takes all extra vertical space (weighty 1), which keeps the options
      // frame at the top.
      JPanel spaceFiller = new JPanel();
      LayoutUtil.constrain(this, spaceFiller, 0, 1, 1, 1,
        GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 1, 0,
        0, 0, 0);
    }
  }

  /***************************************************************************
   * Create the verbage to say that this only will dispaly MAC specific info.
   **************************************************************************/
  private JPanel getMacOnlyPane()
  {
    JPanel centerPanel = new JPanel(new GridBagLayout());

    centerPanel.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(
        getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    LayoutUtil.constrain(centerPanel, m_macOnlyMessage, 0, 0, 3, 1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 0,
      5, 5, 15, 10);

    return centerPanel;
  }

  /***************************************************************************
   * Get the list of options for automatic monitoring of devices.
   * 
   * @return Panel containing automatic monitoring options.
   **************************************************************************/
  protected JPanel getMonitoringOptionsFrame()
  {
    JPanel centerPanel = new JPanel(new GridBagLayout());

    centerPanel.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(
        getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    /* Add radio buttons */

    LayoutUtil.constrain(centerPanel, m_monitoringMode, 0, 0, 1, 1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 0,
      5, 5, 15, 10);

    LayoutUtil.constrain(centerPanel, m_noMonitoring, 0, 1, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 25, 10,
      5);

    LayoutUtil.constrain(centerPanel, m_automaticMonitoring, 0, 2, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 25, 10,
      10);

    LayoutUtil.constrain(centerPanel, m_monitorXdevices, 0, 3, 1, 1,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0,
      5, 5, 10, 10);

    LayoutUtil.constrain(centerPanel, m_specificSettings, 0, 4, 1, 1,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0,
      5, 5, 20, 10);

    return centerPanel;
  }

  /***************************************************************************
   * Updates the GUI with the given data.
   * @param items Devices to be monitored.
   **************************************************************************/
  public void updatePanelWithData(DRItemInfo[] items)
  {

    // With the MAC-only pane shown the buttons are not on screen, so no data is loaded into them.
    if (!m_macOnlyPaneShowing)
    {
      /* If there is 1 item then we display its values */
  
      if (items.length == 1)
      {
        updatePanelNoConflictingInformation(items[0]);
  
        m_noConflict = true;
      }
      else if (isConflictingInformation(items))
      {
        m_noConflict = false;
  
        // Clearing m_noConflict makes updateCustomInfo treat any definite choice the user makes as
        // a change.
        updatePanelConflictingInformation();
      }
      else
      {
        m_noConflict = true;
  
        updatePanelNoConflictingInformation(items[0]);
      }
    }
  }

  /***************************************************************************
   * Set the radio buttons to be in a TRISTATE condition
   **************************************************************************/
  private void updatePanelConflictingInformation()
  {
    ((TristateRadioButtonModel) m_noMonitoring.getModel()).setState(
      TristateCheckBoxModel.State.TRISTATE);

    ((TristateRadioButtonModel) m_automaticMonitoring.getModel()).setState(
      TristateCheckBoxModel.State.TRISTATE);
    
    m_monButtonGroup.add(m_noMonitoring);
    m_monButtonGroup.add(m_automaticMonitoring);
  }

  /***************************************************************************
   * Determine if there is conflicting device monitoring status
   * information.
   * 
   * @param items Devices being monitored.
   **************************************************************************/
  private boolean isConflictingInformation(DRItemInfo[] items)
  {
    // Every item is compared with the first. The loop returns on the first mismatch, so at most
    // one status lookup per item is made.
    boolean initialDevMonEnabled = isMonitoringEnabled(items[0].getId());

    for (int ii = 1; ii < items.length; ii++)
    {
      // check against the first item's information to see if it
      // is different. If it is different, return now with a true
      // value (for isConflictingInformation)
      if (isMonitoringEnabled(items[ii].getId()) != initialDevMonEnabled)
      {
        return true;
      }
    }

    return false;
  }

  /***************************************************************************
   * Updates the panel with no conflicting device monitoring status.
   * 
   * @param item Device being monitored.
   **************************************************************************/
  private void updatePanelNoConflictingInformation(DRItemInfo item)
  {
    m_monButtonGroup.add(m_noMonitoring);
    m_monButtonGroup.add(m_automaticMonitoring);
    
    if (isMonitoringEnabled(item.getId()))
    {
      // The initial state is kept so updateCustomInfo sends a request only when the user picked
      // the other button.
      m_initialValueMonitoringEnabled = true;

      m_noMonitoring.setSelected(false);
      m_automaticMonitoring.setSelected(true);
    }
    else
    {
      m_initialValueMonitoringEnabled = false;

      m_noMonitoring.setSelected(true);
      m_automaticMonitoring.setSelected(false);
    }
  }

  /***************************************************************************
   * Updates all monitoring modes/values.
   * 
   * @param items List of devices that need to be updated.
   **************************************************************************/
  public void updateCustomInfo(DRItemInfo[] items)
  {

    if (!m_macOnlyPaneShowing)
    {
      // If all radio buttons are not tristated then we take the action to only
      // change all of the items to the value found.
      if (!isARadioButtonTristated())
      {
        boolean changed = false;

        // Determine if there has been a change in the monitoring status
        if (m_noConflict)
        {
          // For example, monitoring initially enabled and "no monitoring" now selected counts as a
          // change; reselecting the initial option does not.
          if ((m_noMonitoring.isSelected() && m_initialValueMonitoringEnabled)
            || (m_automaticMonitoring.isSelected() && !m_initialValueMonitoringEnabled))
          {
            changed = true;
          }
        }
        else
        {
          // The items differed, so any definite choice changes at least some of them.
          changed = true;
        }

        if (changed)
        {
          InheritableValuesInterface valuesInterface;
          boolean startMonitoring = false;

          // Any state other than m_noMonitoring selected starts monitoring.
          if (m_noMonitoring.isSelected())
          {
            startMonitoring = false;
          }
          else
          {
            startMonitoring = true;
          }

          // Inform the server of all items -- it handles duplicates. Each item has its own try, so
          // an exception on one item does not skip the remaining items.
          for (int ii = 0; ii < items.length; ii++)
          {
            try
            {
              // NOTE: Likely that getting the INheritableValuesInterface is
              // quick enough and the synch block is small enough that this
              // loop can be pulled up to large scope. The savings does not out
              // weigh potential deadlock issues.
              synchronized (this)
              {
                valuesInterface = (InheritableValuesInterface) m_cpi.getServer().getServerCmdObj(
                  "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");

                // Each item's id is cast to DRNodeID; any other id type throws ClassCastException,
                // which the catch below handles.
                valuesInterface.changeDeviceMonitoringState((DRNodeID) items[ii].getId(), startMonitoring);
              }

            }
            catch (Exception serverException)
            {
              // The failure is logged and the loop goes on with the next item.
              if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
              {
                MonitoringPanel.s_logger.log(
                  Level.ERROR,
                  "DeviceMonitoringAutomatuicOptionsPanel:updateCustomInfo",
                  serverException);
              }
            }
          }
        }
      }
    }
  }
  
  /***************************************************************************
   * CHecks the state of this radio buttons to see if any of them are tristated.
   * 
   * @return true if at least one of the radio buttons is tristated.
   **************************************************************************/
  private boolean isARadioButtonTristated()
  {
    // Either button being tristated is enough to suppress updates.
    if (m_noMonitoring.isTristate())
    {
      return true;
    }
    if (m_automaticMonitoring.isTristate())
    {
      return true;
    }
    
    return false;
  }

  /***************************************************************************
   * Get the topic information.
   * 
   * @return The help text topic to jump to.
   **************************************************************************/
  @Override
  public String getHelpID()
  {
    // The help topic follows whichever pane constructGui added.
    if (m_macOnlyPaneShowing)
    {
      return getLocalString("IDS_HLP_MAC_Only");
    }
    else
    {
      return getLocalString("IDS_HLP_AutomaticDevice");
    }
  }
}
