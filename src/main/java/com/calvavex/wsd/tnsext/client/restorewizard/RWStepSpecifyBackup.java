/*
 * Shows the backups of the source device chosen earlier in the restore wizard as a
 * single-selection table, and saves the chosen one back into the shared wizard data. beforeDisplay
 * refills the BackupTableModel from RWRestoreWizardData only when the source device differs from
 * the one last shown, then preselects the first row. checkFields reads the selected row, stores
 * that WCBackupInfo as the source backup and sets the status to ERROR_OK. The model holds the list
 * given to it and maps each WCBackupInfo to date, label and comment columns.
 */
package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class RWStepSpecifyBackup extends WCWizardStep
{
    /**
     * Source device whose backups the table currently holds; it is null until the first
     * beforeDisplay, which compares it with the wizard's source device to decide whether to refill
     * the table.
     */
    protected BaseApi_DRPhysicalIDInterface m_sourceDevice;
    BackupTableModel m_model;
    JTable m_table;
    /**
     * Cached Class object for java.lang.Object; createTable loads it on first use and every later
     * instance reuses it.
     */
    static Class objectClass;

    public RWStepSpecifyBackup(RWRestoreWizard wizard, RWRestoreWizardData wizardData)
    {
        super(wizard, wizardData,
                "IDS_HLP_STEP4");
        setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
        setTitle(m_wizard.getString("IDS_SPECIFY_BACKUP_TITLE"));
        setLeadin(m_wizard.getString("IDS_SPECIFY_BACKUP_TEXT"));
        JPanel panel = new JPanel(new BorderLayout());
        // Placing the table panel in NORTH keeps it at its preferred height, about the 200-pixel
        // viewport plus borders, instead of stretching to fill the action area.
        panel.add(getPanel(), BorderLayout.NORTH);
        setActionPanel(panel);
    }
    /**
     *
     * @return JPanel
     */
    private JPanel getPanel()
    {
        JPanel south = new JPanel(new GridLayout(1, 1));
        // Create an table with the backup data
        m_table = createTable();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(m_table);
        // The table is set non-opaque, so giving the viewport the table's background makes the
        // space below the last row look like part of the table.
        scrollPane.getViewport().setBackground(m_table.getBackground());
        south.add(scrollPane);
        // Empty border of 10 pixels top and bottom, 5 on the left and none on the right.
        south.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 0));
        return south;
    }
    /**
     *
     * @return JTable
     */
    private JTable createTable()
    {
        String[] columns =
        {
            m_wizard.getString("IDS_DATE_HEADER"),
            m_wizard.getString("IDS_LABEL_HEADER"),
            m_wizard.getString("IDS_COMMENTS_HEADER")
        };
        // The model starts with an empty list, so no rows appear until beforeDisplay passes in the
        // device's backups.
        m_model = new BackupTableModel(this, columns);

        JTable table = new JTable(m_model);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);

        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        table.setOpaque(false);
        table.setPreferredScrollableViewportSize(new Dimension(450, 200));
        table.setShowGrid(false);
        table.getTableHeader().setReorderingAllowed(false);

        // TextCellRenderer is registered for the Object class, which covers all three columns
        // because AbstractTableModel reports Object as every column's class by default.
        table.setDefaultRenderer(
            (objectClass == null) ?
            (objectClass = loadClass("java.lang.Object")) :
            objectClass, new TextCellRenderer());

        return table;

    }

    public void beforeDisplay()
    {
        RWRestoreWizardData restoreData = (RWRestoreWizardData)m_wizardData;
        BaseApi_DRPhysicalIDInterface source = restoreData.getSourceDevice();
        // The table is refilled only on first display or when an earlier step picked a different
        // source device, so moving back and forth keeps the row the user chose.
        if(m_sourceDevice == null || m_sourceDevice.equals(source) == false)
        {
            ArrayList backups = restoreData.getSourceDevBackups();
            // We need to update the table.
            m_model.setBackups(backups);
            m_sourceDevice = source;
            // if the list is of size > 0, we select the first row and know that it
            // will get saved in the inf object.
            if(backups.size() > 0)
            {
                // Preselecting row 0 lets checkFields find a selection without user action. With
                // an empty list nothing is selected, and checkFields shows the warning instead.
                m_table.setRowSelectionInterval(0, 0);
            }
        }
    }

    public boolean checkFields()
    {
        boolean bContinue = false;
        RWRestoreWizardData restoreData = (RWRestoreWizardData)m_wizardData;

        // getSelectedRow returns -1 when nothing is selected. No sorter is set on this table, so a
        // selected row number is also the index into the model's list.
        int selIndex = m_table.getSelectedRow();
        if(selIndex >= 0)
        {   // Save the inf object.
            WCBackupInfo backup = m_model.getBackup(selIndex);
            restoreData.setSourceBackup(backup);
            bContinue = true;
        }
        else
        {   // No selection, show an error message
            m_wizard.showWarning(getActionPanel(), m_wizard.getString("IDS_MUST_SELECT_BACKUP"));
        }
        if(bContinue)
        {   // It is now valid to finish the wizard
            // Only a successful selection updates the error status; on the warning path the status
            // is left unchanged and the method returns false.
            restoreData.setErrorStatus(RWRestoreWizardData.ERROR_OK);
        }
        return bContinue;
    }

    /**
     * Returns false unconditionally, so finishing is never valid from this step.
     */
    public boolean finishValid() {
        return false;
    }

	/**
	 * Custom method to load a class and catch ClassNotFoundExceptions on
	 * Class.forName().
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// A missing class is rethrown as the unchecked NoClassDefFoundError carrying the
			// original message, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}



    /**
     * Used to construct the data model for the table.
     */
    static class BackupTableModel extends AbstractTableModel
    {
        /**
         * setBackups stores the given list itself rather than a copy. Each element must be a
         * WCBackupInfo, because getValueAt and getBackup cast to it.
         */
        private ArrayList m_backups;
        private String[] m_columnNames;
        private final RWStepSpecifyBackup m_step;

        public BackupTableModel(RWStepSpecifyBackup step, String[] headers)
        {
            m_step = step;
            m_columnNames = headers;
            m_backups = new ArrayList();
        }
        /**
         * Returns the column name in the table
         */
        public String getColumnName(int column)
        {
            return m_columnNames[column];
        }

        /**
         * Returns the number of columns to display
         */
        public int getColumnCount()
        {
            return m_columnNames.length;
        }

        /**
         * Returns the number of rows to display
         */
        public int getRowCount()
        {
            return m_backups.size();
        }

        /**
         * Returns the value at the specified row and column.
         */
        public Object getValueAt(int row, int column)
        {
            // Each row entry is cast to WCBackupInfo; a column number outside 0 to 2 falls through
            // the switch and yields null.
            WCBackupInfo backupInfo = (WCBackupInfo) m_backups.get(row);

            String ret = null;

            switch (column)
            {
                case 0:
                    ret = backupInfo.getBackupTimeString();
                    break;

                case 1:
                    ret = backupInfo.getBackupLabel();
                    break;

                case 2:
                    ret = backupInfo.getBackupComments();
                    break;
            }
            return ret;
        }

        /**
         * Set the current table data backups.
         */
        public void setBackups(ArrayList backups)
        {
            m_backups = backups;
            // This tells the JTable that all rows changed, so it re-queries getRowCount and
            // getValueAt. A JTable also clears its selection on this event, and beforeDisplay
            // reselects row 0 after calling this.
            fireTableDataChanged();
        }

        /**
         * Get a particular backups for one entry in the table.
         */
        public WCBackupInfo getBackup(int index)
        {
            // The index must lie between 0 and size minus 1; otherwise ArrayList throws
            // IndexOutOfBoundsException.
            return (WCBackupInfo) m_backups.get(index);
        }
    }
}
