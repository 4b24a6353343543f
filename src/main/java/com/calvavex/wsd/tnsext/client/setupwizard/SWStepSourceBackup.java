/*
 * Wizard step that lets the user pick one existing backup as the settings source. A combo box
 * lists backup type descriptions from the shared setup data, and choosing one reloads a
 * single-selection table through the nested model, which wraps each backup in a comparable and
 * keeps the rows sorted. beforeDisplay fills the combo only on first display. checkFields writes
 * the chosen row's backup back into the setup data, or warns and blocks advancing when no row is
 * selected.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceBackupComparable;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class SWStepSourceBackup extends WCWizardStep
{
  private BackupTableModel m_model;
  private JTable m_table;
  /**
   * Backup type descriptions from the setup data; it stays null until the first beforeDisplay, and
   * that null check is what stops the combo from being filled twice.
   */
  private String[] m_types;
  /**
   * A combo position is used directly as the type index passed to getTypeBackups, so combo order
   * must match the m_types order.
   */
  private JComboBox m_combo;

  public SWStepSourceBackup(SWSetupWizard wizard, SWSetupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP3B");

    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_SOURCE_BACKUP_TITLE"));
    setLeadin(m_wizard.getString("IDS_SOURCE_BACKUP_TEXT"));

    JPanel main = new JPanel(new BorderLayout());
    {
      main.add(getNorth(), BorderLayout.NORTH);
      main.add(getSouth(), BorderLayout.SOUTH);
      setActionPanel(main);
    }
  }

  /**
   * Creates m_combo, so the constructor must call it before beforeDisplay can add items to the
   * combo.
   */
  private JPanel getNorth()
  {
    JPanel north = new JPanel(new GridLayout(1, 2));
    north.add(new DisplayOnlyTextArea(m_wizard.getString("IDS_BAKS_OF_TYPE_TEXT")));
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

  /**
   * No row sorter is installed, so a selected view row is also the index into the model's sorted
   * list.
   */
  private JTable createTable()
  {
    m_model = new BackupTableModel(this);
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
    // Runs once; on later redisplays the combo and its listener are left as they are.
    if( m_types == null)
    {
      m_types = ((SWSetupWizardData)m_wizardData).getTypeBackupDescrs();
      for( int i = 0; i < m_types.length; i++)
      {
        m_combo.addItem( m_types[i]);
        // The combo selects the first item added on its own, but the listener is attached only
        // after this loop, so type 0's backups are loaded explicitly here. With no types, nothing
        // is loaded and the table keeps its empty list.
        if( i == 0)
        {
          m_model.setBackups( ((SWSetupWizardData)m_wizardData).getTypeBackups(0));
        }
      }
      // since this combo is for selecting types of backup, we can keep
      // it here, after its been set up. No need to re-do this for each
      // step redisplay.
      m_combo.addItemListener( new ItemListener()
        {
          public void itemStateChanged(ItemEvent event)
          {
            // Each change also fires a DESELECTED event for the old item; filtering on SELECTED
            // rebuilds the table once per change.
            if( event.getStateChange() == ItemEvent.SELECTED)
            {
              // User has selected new src backup type, update the table
              int index = m_combo.getSelectedIndex();
              ArrayList backups = ((SWSetupWizardData)m_wizardData).getTypeBackups(index);
              m_model.setBackups(backups);
            }
          }
        });
    }
  }
    
  public boolean checkFields()
  {
    boolean bContinue = true;
    
    // Returns -1 when nothing is selected, and also after a type change, because the model's full
    // data-changed event clears the table selection.
    int index = m_table.getSelectedRow();
    if( index < 0)
    {
      m_wizard.showWarning( getActionPanel(),
        m_wizard.getString("IDS_ERROR_MUST_SELECT_BACKUP"));
        
      bContinue = false;
    }
    else
    {
      // The row index maps into the model's sorted list, not into the order the setup data
      // returned.
      WCBackupInfo backup = m_model.getBackupAt(index);
      ((SWSetupWizardData)m_wizardData).setSourceBackup( backup);
    }
    
    return bContinue;
  }
    
  /**
   * Finish is never offered from this step; the Next button stays enabled and the selection is
   * checked in checkFields instead.
   */
  public boolean finishValid()
  {
    return false;
  }
  
  public boolean nextValid()
  {
    return true;
  }
  
  /**
   * Table model over a sorted list of WCDeviceBackupComparable wrappers, each holding one
   * WCBackupInfo.
   */
  static class BackupTableModel extends AbstractTableModel
  {
    private String[] m_columnNames;
    private ArrayList m_backups;
    private final SWStepSourceBackup step;
    
    public BackupTableModel(SWStepSourceBackup step)
    {
      this.step = step;
      // Three fixed columns: name, label and date, in the same order as the switch in getValueAt.
      m_columnNames = new String[3];
      m_columnNames[0] = step.m_wizard.getString("IDS_NAME_COLUMN");
      m_columnNames[1] = step.m_wizard.getString("IDS_LABEL_COLUMN");
      m_columnNames[2] = step.m_wizard.getString("IDS_DATE_COLUMN");
        
      // Starts empty so the table shows zero rows until setBackups is called.
      m_backups = new ArrayList();
    }
    
    public String getColumnName(int column)
    {
      return m_columnNames[column];
    }
    
    public int getColumnCount()
    {
      return m_columnNames.length;
    }
    
    public int getRowCount()
    {
      return m_backups.size();
    }
    
    public Object getValueAt(int row, int column)
    {
      String value = null;
      
      // Unwraps the comparable stored at this row to reach the backup it holds.
      WCBackupInfo backupInfo = (WCBackupInfo)
        ((WCDeviceBackupComparable)m_backups.get(row)).getData();
      
        // A column outside 0 to 2 leaves the value null.
        switch (column)
      {
        case 0: value = backupInfo.getDeviceName();
          break;
        case 1: value = backupInfo.getBackupLabel();
          break;
        case 2: value = backupInfo.getBackupTimeString();
          break;
      }
      
      return value;
    }
    
    /**
    * Replaces the sorted list of comparable backups with a new list.
    */
    public void setBackups( ArrayList backups)
    {
      // A fresh list is built, so the caller's list is only read; every element must be a
      // WCBackupInfo or the cast throws ClassCastException.
      m_backups = new ArrayList( backups.size());
      
      for( int i = 0; i < backups.size(); i++)
      {
        WCBackupInfo backupInfo = (WCBackupInfo)backups.get(i);
        WCDeviceBackupComparable comparable =
          new WCDeviceBackupComparable(backupInfo, 1);
        m_backups.add( comparable);
      }
      // Sorted by the comparable's own ordering, so row order can differ from the input order.
      Collections.sort( m_backups);
        
      // Announces a full data change, so the table recounts its rows and drops the old selection.
      fireTableDataChanged();
    }
    
    /**
     * The index is a row in the sorted list; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public WCBackupInfo getBackupAt( int index)
    {
      return (WCBackupInfo)((WCDeviceBackupComparable)m_backups.get(index)).getData();
    }
  }
}
