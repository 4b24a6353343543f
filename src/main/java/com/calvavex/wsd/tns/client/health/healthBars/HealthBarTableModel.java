package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

/**
 * Each row is one ClientHealthObject; the columns are name, bar and an optional enabled check box.
 */
public class HealthBarTableModel extends AbstractTableModel {

// ------------------------------------------ //
// constants
// ------------------------------------------ //	

    public static final int NAME_COLUMN = 0;
    public static final int BAR_COLUMN = 1;
    /**
     * The enabled column has the last index, so returning NUM_COLUMNS - 1 hides exactly that
     * column.
     */
    public static final int ENABLED_COLUMN = 2;
    public static final int NUM_COLUMNS = 3;
    private static final String RESOURCEFILE = "com/calvavex/wsd/tns/client/health/healthBars/HealthBarResources";

// ------------------------------------------ //
// private instance fields
// ------------------------------------------ //

    private ResourceBundle m_resBundle;
    /**
     * Starts empty and is replaced wholesale by refresh.
     */
    private Vector m_healthObjects = new Vector();
    private boolean m_showEnabledColumn = true;
    private JFrame m_parent;

// ------------------------------------------ //
// static fields
// ------------------------------------------ //

    private static Class stringClass;
    private static Class booleanClass;
    private static Class clientHealthObjectClass;


    /**
     * Returns the number of rows in the model. A <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it is called frequently during rendering.
     *
     * @return the number of rows in the model
     */
    public int getRowCount() {
        return m_healthObjects.size();
    }


    /**
     * Standard constructor.
     *
     * @param theParent         JFrame - a reference to the parent frame.
     * @param showEnabledColumn whether the enabled column is shown
     */
    public HealthBarTableModel(JFrame theParent, boolean showEnabledColumn) {
        m_showEnabledColumn = showEnabledColumn;
        m_parent = theParent;
        m_resBundle = ResUtil.getBundle(RESOURCEFILE, new TaskResult());
    }


    /**
     * Returns the number of columns in the model. A <code>JTable</code> uses this method to determine how many columns
     * it should create and display by default.
     *
     * @return the number of columns in the model
     */
    public int getColumnCount() {
        if (m_showEnabledColumn) {
            return NUM_COLUMNS;
        } else {
            // Only the name and bar columns.
            return NUM_COLUMNS - 1;
        }
    }


    /**
     * Returns true if the cell at <code>row</code> and <code>column</code> is editable. Otherwise, <code>setValueAt</code> on the cell
     * will not change the value of that cell.
     *
     * @param row    the row whose value to be queried
     * @param column the column whose value to be queried
     * @return true if the cell is editable
     */
    public boolean isCellEditable(int row, int column) {
        // Only the enabled column is editable; when it is hidden, no column index reaches it.
        if (column != ENABLED_COLUMN) {
            return false;
        }
        return true;
    }


    /**
     * Returns the value for the cell at <code>row</code> and <code>column</code>.
     *
     * @param row    the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int row, int column) {
        // row must lie within the vector, or elementAt throws ArrayIndexOutOfBoundsException.
        ClientHealthObject ho = (ClientHealthObject) m_healthObjects.elementAt(row);

        if (column == NAME_COLUMN) {
            return ho.getDetails().getName();
        }
        if (column == ENABLED_COLUMN) {
            // A Boolean, as CheckBoxRenderer and CheckCellEditor expect.
            return ho.getServerObject().isEnabled() ? Boolean.TRUE : Boolean.FALSE;
        }
        // The bar column gets the whole object, which HealthBarTableCellRenderer needs.
        return ho;
    }


    /**
     * Sets the value in the cell at <code>column</code> and <code>row</code> to <code>aValue</code>.
     *
     * @param aValue the new value
     * @param row    the row whose value is to be changed
     * @param column the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    public void setValueAt(Object aValue, int row, int column) {
        if (column != ENABLED_COLUMN) {
            return;
        }

        boolean enabled = ((Boolean) aValue).booleanValue();
        ClientHealthObject co = (ClientHealthObject) m_healthObjects.elementAt(row);

        // The names are compared exactly and case-sensitively; for these two nothing changes and
        // no event fires, so the cell shows the old state when redrawn.
        if (co.getServerObject().getName().equals("IP Ping Service") || co.getServerObject().getName().equals("Link Availability")) {
            // we don't allow changing ip ping or link availability monitoring
            String message = ResUtil.get(m_resBundle, "monitorOffInvalid");

            MessageDlg.ShowConfirmDialog(m_parent, MessageDlg.SEVERITY_ERROR, message);
        } else {

            if (enabled) {
                co.getServerObject().enableMonitoring();
            } else {
                co.getServerObject().disableMonitoring();
            }
            // Health is recalculated before the row event, so the redrawn bar shows the new
            // result.
            HealthClientManager.getInstance().recalculateHealth();
            fireTableRowsUpdated(row, row); // refresh the changed row
        }
    }


    /**
     * Returns the java class that is to be used to display the values in the column with index <code>col</code>. This
     * is used to determine the cell renderer that should be used to display values in that column. This column should,
     * of course, be the one returned by the <code>getColumn()</code> method in the <code>JTable</code>'s <code>TableColumnModel</code>
     *
     * @param col the column identifier
     * @return the <code>Class</code> of the column
     */
    public Class getColumnClass(int col) {
        // Each class is looked up once and cached in a static field.
        Class toReturn = null;

        if (col == NAME_COLUMN) {
            toReturn = stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"));
        } else {
            if (col == ENABLED_COLUMN) {
                toReturn = booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"));
            } else {
                toReturn = clientHealthObjectClass != null ? clientHealthObjectClass : (clientHealthObjectClass = classForName("com.calvavex.wsd.tns.client.health.core.ClientHealthObject"));
            }
        }
        return toReturn;
    }


    // Loads a class by name, failing with NoClassDefFoundError if it is missing.

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    public void refresh(Vector newData) {
        // The vector is kept by reference, not copied, and must not be null because getRowCount
        // calls size on it.
        m_healthObjects = newData;
        fireTableDataChanged();
    }


    public ClientHealthObject getHealthObjectAt(int index) {
        // index must be a valid row.
        return (ClientHealthObject) m_healthObjects.elementAt(index);
    }
}
