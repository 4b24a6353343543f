/*
 * Wizard step that lists the devices available as targets for the current source in a
 * multi-selection table. beforeDisplay reloads the table whenever the setup data hands back a
 * different target array. checkFields stores the selected devices as targets only when at least
 * one row is selected and every selected device is fully supported. Otherwise it shows a warning
 * and blocks the step.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
* This step must have its actual data set right before it is displayed,
* so that the devices that are checked are only those which are valid
* to check for the current source.
*/
public class SWStepTargetDevices extends WCWizardStep
{
  private SWDeviceTableModel m_model;
  private JTable m_table;
  /**
   * The last array loaded into the model; it is compared by identity to decide whether to reload.
   */
  private WCDeviceInfo[] m_targets;
  
  public SWStepTargetDevices(SWSetupWizard wizard, SWSetupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP4");

    setImage( m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle( m_wizard.getString("IDS_TARGETS_TITLE"));
    setLeadin( m_wizard.getString("IDS_TARGETS_TEXT"));
    
    JPanel tablePanel = new JPanel(new GridLayout(1, 1));
    {
      m_table = createTable();

      JScrollPane scrollPane = new JScrollPane();
      {
        scrollPane.getViewport().add(m_table);
        scrollPane.getViewport().setBackground( m_table.getBackground());
      }
      tablePanel.add(scrollPane);

      setActionPanel( tablePanel);
    }
  }
  
  private JTable createTable()
  {
    m_model = new SWDeviceTableModel(m_wizard, this, 2);
    JTable table = new JTable(m_model);
    {
      table.setCellSelectionEnabled(false);
      table.setRowSelectionAllowed(true);
      table.setAutoCreateColumnsFromModel(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // Any number of rows can be chosen, including rows that are not next to each other.
      table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table.setOpaque(false);
      table.setShowGrid(false);
      table.getTableHeader().setReorderingAllowed(false);
    }
    return table;
  }
  
  public void beforeDisplay()
  {
    // Device set may have changed if the user has stepped backward in
    // the wizard and changed their source selection.
    WCDeviceInfo[] targets =
      ((SWSetupWizardData)m_wizardData).getCurrentAvailableTargets();
    // This is an identity check: a new array with the same devices still reloads the table and
    // clears the selection, while the same array object keeps the rows and any selection made
    // earlier.
    if( targets != m_targets)
    {
      m_targets = targets;
      m_model.setDevices( m_targets);
    }
  }
    
  public boolean checkFields()
  {
    boolean bContinue = true;

    // No row sorter is installed, so these view indices are also model indices.
    int[] indices = m_table.getSelectedRows();
    if( indices.length == 0)
    {
      m_wizard.showWarning( getActionPanel(),
        m_wizard.getString("IDS_ERROR_SELECT_ONE_OR_MORE_DEVS"));
      bContinue = false;
    }
    else
    {
      WCDeviceInfo[] targets = new WCDeviceInfo[indices.length];
      for( int i = 0; i < indices.length; i++)
      {
        WCDeviceInfo device = m_model.getDeviceAt(indices[i]);
        targets[i] = device;
        // Stops at the first unsupported device. The partly filled array is then discarded, and
        // the targets already stored in the setup data are left unchanged.
        if( !device.isFullySupported())
        {
          m_wizard.showWarning( getActionPanel(),
            m_wizard.getString("IDS_ERROR_SELECT_ALL_SUPPORTED_DEVS"));
      
          bContinue = false;
          break;
        }
      }
      // Targets are replaced only when every selected device passed the check.
      if( bContinue)
      {
        ((SWSetupWizardData)m_wizardData).setTargets( targets);
      }
    }
      
    return bContinue;
  }
   
  public boolean finishValid()
  {
    return false;
  }
  
  public boolean nextValid()
  {
    return true;
  }
}
