/*
 * A wizard step in which the user ticks which unregistered devices to register. The nested panel
 * reads the not-yet-registered devices from the wizard's shared DRData. It turns each one into a
 * row holding a register flag, the name, the type and the RegistrationData object itself as a
 * hidden fourth value. The rows are shown in a table backed by a sorter, and only the first column
 * is editable. checkFields reads the ticks back, rejects an empty choice, and stores the resulting
 * registration list in DRData for later steps.
 */
package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationData;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxEditor;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxRenderer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DRDevicesSelectionStep extends WizardStep
{

    /**
     * Provides the titles, lead-in text, image, warning and help keys for this step.
     */
    ResourceHandler m_bundle;
    DeviceRegistrationListPanel m_panel;
    DeviceRegistrationWizardDlg m_wizard;
    /**
     * These are set by the panel's populate method from the vector copies that DRData returns; the
     * elements are the same RegistrationData objects.
     */
    Vector m_devicesThatHaveBeenRegistered = null;
    Vector m_devicesThatHaveNotBeenRegistered = null;
    boolean m_registrationDataReceived = false;

    public DRDevicesSelectionStep(DeviceRegistrationWizardDlg wizard)
    {
        super(1);
        m_wizard = wizard;
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
        String appName = SISystemInfo.getSystemInfo().getFullAppName();
        m_panel = new DeviceRegistrationListPanel(this);
        m_panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        setActionPanel(m_panel);
        // The lead-in joins two messages with a blank line, and each message is formatted with the
        // full application name.
        setTitle(m_bundle.getString("IDS_TITLE_DEVICESSELECTIONSTEP_Step"));
        setLeadin(m_bundle.get("IDS_LABEL_DEVICESSELECTIONSTEP_Leadin", appName) + "\n\n" + m_bundle.get("IDS_LABEL_DEVICESSELECTIONSTEP_Leadin2", appName));
        setImage(m_bundle.getImage("IDS_IMG_DEVICESSELECTIONSTEP_West"));
    }

    /**
     * Always returns false, so the wizard cannot finish from this step.
     */
    public boolean finishValid()
    {
        return false;
    }

    /**
     * Reads rows through the table's model, which stores four values per row: column 0 holds the
     * tick as an Integer and column 3 holds the hidden RegistrationData. A value of 1 counts as
     * chosen; any other value counts as not chosen.
     */
    public boolean checkFields()
    {
        Vector devicesChosenForRegistration = new Vector();
        Vector devicesNotChosenForRegistration = new Vector();
        TableModel tableModel = m_panel.m_table.getModel();
        RegistrationData regData = null;
        boolean valid = true;
        for (int i = 0; i < tableModel.getRowCount(); i++)
        {
            regData = (RegistrationData)tableModel.getValueAt(i, 3);
            if (((Integer)tableModel.getValueAt(i, 0)).intValue() == 1)
                devicesChosenForRegistration.addElement(regData);
            else
                devicesNotChosenForRegistration.addElement(regData);
        }

        // With nothing chosen, the method shows the IDS_WARN_NODEVICESCHOSEN message and returns
        // false without changing DRData.
        if (devicesChosenForRegistration.size() == 0)
        {
            OptionPane.showMessageDialog(m_wizard.getDeviceRegistrationData().getFrame(), m_bundle.getString("IDS_WARN_NODEVICESCHOSEN"), 2);
            valid = false;
        }
        // The new list holds every chosen device with registerNow set, followed by the unchosen
        // devices whose flag was set and is now cleared. For example, A ticked (flag false), B
        // unticked (flag true) and C unticked (flag false) give [A with true, B with false], and C
        // is left out.
        if (valid)
        {
            Vector newDeviceRegistrationList = new Vector();
            for (int i = 0; i < devicesChosenForRegistration.size(); i++)
            {
                regData = (RegistrationData)devicesChosenForRegistration.elementAt(i);
                // This changes the shared RegistrationData objects themselves, not copies, so the
                // new flag is visible wherever these objects are held.
                if (!regData.registerNow())
                    regData.setRegisterNow(true);
                newDeviceRegistrationList.addElement(regData);
            }

            for (int i = 0; i < devicesNotChosenForRegistration.size(); i++)
            {
                regData = (RegistrationData)devicesNotChosenForRegistration.elementAt(i);
                if (regData.registerNow())
                {
                    regData.setRegisterNow(false);
                    newDeviceRegistrationList.addElement(regData);
                }
            }

            // DRData stores its own copy of this vector, so later edits to the local vector do not
            // reach it.
            m_wizard.getDeviceRegistrationData().setNewDeviceRegistrationList(newDeviceRegistrationList);
            return valid;
        }
        else
        {
            return valid;
        }
    }

    /**
     * Looks up the help topic and section from the bundle and passes them to HelpUtil.
     */
    public void showHelp()
    {
        String helpTopic = m_bundle.getString("IDS_HLP_DevicesSelectionStep");
        String helpSection = m_bundle.getString("IDS_HLP_Section");
        HelpUtil.callHelp(helpSection, helpTopic);
    }

    /**
     * A panel holding the tick label and the device table; it fills the table from DRData when it
     * is built.
     */
    private static class DeviceRegistrationListPanel extends JPanel
        implements LayoutConstantsIfc
    {

        ResourceHandler m_bundle;
        ResourceHandler m_dialogBundle;
        JTableWithClickableHeader m_table;
        DeviceRegistrationTableModel m_tableModel;
        Vector m_registrationDataVector;
        private final DRDevicesSelectionStep step;

        public DeviceRegistrationListPanel(DRDevicesSelectionStep step)
        {
            super();
            this.step = step;
            m_registrationDataVector = null;
            m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
            m_dialogBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.Dialog");
            setLayout(new BorderLayout());
            JPanel center = getCenterPanel();
            add(center, "Center");
        }

        protected JPanel getCenterPanel()
        {
            JPanel center = new JPanel(new GridBagLayout());
            JLabel tickText = new JLabel(m_bundle.getString("IDS_LABEL_DEVICESSELECTIONSTEP_RegTick"));
            LayoutUtil.constrain(center, tickText, 0, 0, 1, 1, 2, 18, 1.0D, 1.0D, 10, 0, 0, 0);
            // The model is wrapped in a TableSorter, and the table displays the sorter, so a view
            // row can differ from the model row.
            m_tableModel = new DeviceRegistrationTableModel(step);
            String columnTitles[] = {
                m_bundle.getString("IDS_LABEL_DEVICESSELECTIONSTEP_RegisteredColumnTitle"), m_bundle.getString("IDS_LABEL_DEVICESSELECTIONSTEP_DeviceNameColumnTitle"), m_bundle.getString("IDS_LABEL_DEVICESSELECTIONSTEP_DeviceTypeColumnTitle")
            };
            m_tableModel.setColumnNames(columnTitles);
            TableSorter tableSorter = new TableSorter(m_tableModel);
            m_table = new JTableWithClickableHeader(tableSorter);
            m_table.setRowSelectionAllowed(false);
            m_table.setCellSelectionEnabled(false);
            m_table.setSelectionMode(0);
            m_table.setShowGrid(false);
            m_table.setPreferredScrollableViewportSize(new Dimension(200, 100));
            // Only three columns exist in the view because the model reports three; the fourth
            // stored value is never displayed.
            TableColumn registerNowColumn = m_table.getColumnModel().getColumn(0);
            TableColumn deviceNameColumn = m_table.getColumnModel().getColumn(1);
            TableColumn deviceTypeColumn = m_table.getColumnModel().getColumn(2);
            registerNowColumn.setCellRenderer(new MultiStateCheckBoxRenderer());
            // The tick column uses a multi-state checkbox editor, which is given the sorter rather
            // than the raw model.
            registerNowColumn.setCellEditor(new MultiStateCheckBoxEditor(tableSorter));
            CustomTableCellRenderer customTableCellRenderer = new CustomTableCellRenderer(step);
            deviceNameColumn.setCellRenderer(customTableCellRenderer);
            deviceTypeColumn.setCellRenderer(customTableCellRenderer);
            registerNowColumn.setPreferredWidth(30);
            deviceNameColumn.setPreferredWidth(50);
            deviceTypeColumn.setPreferredWidth(120);
            JScrollPane m_scrollPane = new JScrollPane(m_table);
            LayoutUtil.constrain(center, m_scrollPane, 0, 1, 1, 1, 2, 18, 1.0D, 1.0D, 0, 0, 0, 0);
            // The table is filled before sorting, so the first display is ordered by device name
            // (column 1).
            populateDeviceRegistrationTable();
            tableSorter.sortByColumn(1);
            return center;
        }

        /**
         * Only devices that have not been registered become rows. Each row's tick starts as 1 or 0
         * from registerNow, so choices made on an earlier visit to this step are shown again.
         */
        private void populateDeviceRegistrationTable()
        {
            RegistrationData regData = null;
            Vector tableData = new Vector();
            step.m_devicesThatHaveNotBeenRegistered = step.m_wizard.getDeviceRegistrationData().getDevicesThatHaveNotBeenRegistered();
            step.m_devicesThatHaveBeenRegistered = step.m_wizard.getDeviceRegistrationData().getDevicesThatHaveBeenRegistered();
            for (int i = 0; i < step.m_devicesThatHaveNotBeenRegistered.size(); i++)
            {
                regData = (RegistrationData)step.m_devicesThatHaveNotBeenRegistered.elementAt(i);
                Vector currentRow = new Vector();
                if (regData.registerNow())
                    currentRow.addElement(new Integer(1));
                else
                    currentRow.addElement(new Integer(0));
                currentRow.addElement(regData.getDeviceName());
                currentRow.addElement(regData.getDeviceType());
                // This hidden fourth value is what checkFields later reads from column 3.
                currentRow.addElement(regData);
                tableData.addElement(currentRow);
            }

            m_tableModel.setData(tableData);
        }
    }

    /**
     * Renders the name and type cells like the default renderer but always passes hasFocus as
     * false, so a focused cell draws no focus border.
     */
    static class CustomTableCellRenderer extends DefaultTableCellRenderer
    {

        private final DRDevicesSelectionStep step;

        CustomTableCellRenderer(DRDevicesSelectionStep step)
        {
            super();
            this.step = step;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    }

    /**
     * Stores four values per row in data while getColumnCount reports three; the fourth value is
     * reachable only through getValueAt and getData.
     */
    static class DeviceRegistrationTableModel extends AbstractTableModel
    {

        public static final int NUMBER_OF_COLUMNS = 3;
        public static final int NUMBER_OF_HIDDEN_COLUMNS = 1;
        String columnNames[];
        Object data[][];
        private final DRDevicesSelectionStep step;

        DeviceRegistrationTableModel(DRDevicesSelectionStep step)
        {
            super();
            this.step = step;
            columnNames = new String[3];
            data = new Object[0][];
        }

        public void setData(Vector tableData)
        {
            // Each row vector must hold at least four elements, since exactly four are copied into
            // every row.
            data = new Object[tableData.size()][4];
            for (int i = 0; i < tableData.size(); i++)
            {
                Vector currentRow = (Vector)tableData.elementAt(i);
                for (int j = 0; j < 4; j++)
                    setValueAt(currentRow.elementAt(j), i, j);

            }

            // Fired once after all rows are copied, so views and the sorter refresh a single time.
            fireTableDataChanged();
        }

        /**
         * Rebuilds row vectors with all four values, including the hidden RegistrationData.
         */
        public Vector getData()
        {
            Vector retVector = new Vector();
            for (int i = 0; i < data.length; i++)
            {
                Vector currentRow = new Vector();
                for (int j = 0; j < 4; j++)
                    currentRow.addElement(getValueAt(i, j));

                retVector.addElement(currentRow);
            }

            return retVector;
        }

        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            return data.length;
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        /**
         * Copies the names by position into the fixed three-slot array created in the constructor.
         */
        public void setColumnNames(String names[])
        {
            for (int i = 0; i < names.length; i++)
                columnNames[i] = names[i];

        }

        public Object getValueAt(int row, int col)
        {
            return data[row][col];
        }

        /**
         * Takes each column's class from the value in row 0, so column 0 reports Integer.
         */
        public Class getColumnClass(int col)
        {
            return getValueAt(0, col).getClass();
        }

        public void setValueAt(Object value, int row, int col)
        {
            data[row][col] = value;
        }

        /**
         * Copies every row except the removed one into an array one row shorter. For example,
         * removing row 1 from rows 0 to 3 makes the old rows 0, 2 and 3 the new rows 0, 1 and 2.
         */
        public void removeRow(int row)
        {
            Object dataCopy[][] = new Object[data.length - 1][4];
            int rowCount = 0;
            for (int i = 0; i < data.length; i++)
                if (i != row)
                {
                    for (int j = 0; j < 4; j++)
                        dataCopy[rowCount][j] = data[i][j];

                    rowCount++;
                }

            data = dataCopy;
            fireTableRowsDeleted(row, row);
        }

        /**
         * Only the register tick column can be edited; the name and type columns are read-only.
         */
        public boolean isCellEditable(int row, int col)
        {
            return col == 0;
        }
    }
}
