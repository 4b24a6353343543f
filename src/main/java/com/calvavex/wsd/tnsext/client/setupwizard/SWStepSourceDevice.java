/*
 * Wizard step for the live-device path that lets the user pick exactly one source device. A combo
 * lists the supported device types, and its listener, attached in the constructor, reloads the
 * device table with the devices of the chosen type. beforeDisplay fills the combo once.
 * checkFields accepts only a selected, fully supported device, stores it in the setup data, and
 * otherwise shows a single warning and blocks advancing.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceType;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
* This step exists only in the live device case. It represents the
* live device set. The step enforces only one selection, so the 
* wizard data must track the one selected device.
*/
public class SWStepSourceDevice extends WCWizardStep
{
  private SWDeviceTableModel m_model;
  private JTable m_table;
  private JComboBox m_combo;
  /**
   * Null until the first beforeDisplay, which marks the combo as not yet filled. A combo index is
   * used directly as an index into this array.
   */
  private WCDeviceType[] m_types;
  /**
   * Cached cast of m_wizardData, so setSourceDevice can be called without casting each time.
   */
  private SWSetupWizardData m_setupData;

  public SWStepSourceDevice(SWSetupWizard wizard, SWSetupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP3A");

    m_setupData = (SWSetupWizardData)m_wizardData;
    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_SOURCE_DEVICE_TITLE"));
    setLeadin(m_wizard.getString("IDS_SOURCE_DEVICE_TEXT"));
    
    JPanel main = new JPanel(new BorderLayout());
    {
      main.add(getNorth(), BorderLayout.NORTH);
      main.add(getSouth(), BorderLayout.SOUTH);

      // Attached before the combo has any items, so the first addItem in beforeDisplay, which
      // makes item 0 the selection, already fills the table with type 0's devices.
      m_combo.addItemListener( new ItemListener()
        {
          public void itemStateChanged(ItemEvent event)
          {
            if( event.getStateChange() == ItemEvent.SELECTED)
            {
              // User has selected new source device type, update the table
              int index = m_combo.getSelectedIndex();
              // Replaces the table rows with the devices of the chosen type, so any earlier row
              // selection no longer applies.
              m_model.setDevices( m_types[index].getDevices());
            }
          }
        });

      setActionPanel(main);
    }
  }
  
  private JPanel getNorth()
  {
    JPanel north = new JPanel(new GridLayout(1, 2));
    north.add(new DisplayOnlyTextArea(m_wizard.getString("IDS_DEVS_OF_TYPE_TEXT")));
    m_combo = new JComboBox();
    north.add(m_combo);
    north.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));

    return north;
  }

  private JPanel getSouth()
  {
    JPanel tablePanel = new JPanel(new GridLayout(1, 1));
    {
      m_table = createTable();

      JScrollPane scrollPane = new JScrollPane();
      {
        scrollPane.getViewport().add(m_table);
        scrollPane.getViewport().setBackground( m_table.getBackground());
      }
      tablePanel.add(scrollPane);
    }
    return tablePanel;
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
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setOpaque(false);
      table.setPreferredScrollableViewportSize(new Dimension(300, 170));
      table.setShowGrid(false);
      table.getTableHeader().setReorderingAllowed(false);
    }
    return table;
  }
  
  public void beforeDisplay()
  {
    // One-time setup of the combo box.
    if( m_types == null)
    {
      // Taken from the base wizard data, so no cast to the setup data is needed here.
      m_types = m_wizardData.getSupportedTypes();
      for( int i = 0; i < m_types.length; i++)
      {
        m_combo.addItem( m_types[i].getDescr());
      }
      // Makes index 0 the selection explicitly, so the first type's devices are shown on first
      // display.
      m_combo.setSelectedIndex(0);
    }
  }
    
  public boolean checkFields()
  {
    boolean bContinue = true;
    
    // Returns -1 when no row is selected.
    int index = m_table.getSelectedRow();
    if( index < 0)
    {
      bContinue = false;
    }
    else
    {
      WCDeviceInfo device = m_model.getDeviceAt(index);
      // A selected but not fully supported device fails in the same way as having no selection.
      if( !device.isFullySupported())
      {
        bContinue = false;
      }
      else
      {
        m_setupData.setSourceDevice( device);
      }
    }
    
    // One message covers both failures, either no row selected or an unsupported device.
    if(!bContinue)
    {
      m_wizard.showWarning( getActionPanel(),
        m_wizard.getString( "IDS_ERROR_MUST_SELECT_SUPPORTED_DEV"));
    }
      
    return bContinue;
  }
    
  /**
   * Finish is never offered here; the Next button stays enabled and the selection is checked in
   * checkFields.
   */
  public boolean finishValid()
  {
    return false;
  }
  
  public boolean nextValid()
  {
    return true;
  }
}
