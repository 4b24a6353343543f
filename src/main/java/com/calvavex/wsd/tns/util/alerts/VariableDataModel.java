package com.calvavex.wsd.tns.util.alerts;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model of the variables an alert text may hold. It is built from a variable
 * provider's list: row 0 is the header, and a header that starts with '@' marks a column that is
 * not shown but gives the row's tooltip (for example {"Variable", "Description", "@Long
 * description"}).
 */
public class VariableDataModel extends AbstractTableModel {

    /** the rows after the header, each a Vector */
    protected Vector m_rows = new Vector();

    /** indexes, in the provider's rows, of the columns shown */
    protected Vector m_columns = new Vector();

    /** names of the columns shown */
    protected Vector m_columnNames = new Vector();

    /** the tooltip of each row, null where there is none */
    protected Vector m_toolTipData = new Vector();

    /**
     * @param variableList the provider's variable list, header row first
     */
    public VariableDataModel(Vector variableList) {
        if (variableList == null || variableList.isEmpty())
            return;
        Vector header = (Vector)variableList.elementAt(0);
        int toolTipColumn = -1;
        for (int i = 0; i < header.size(); i++) {
            String name = (String)header.elementAt(i);
            if (name.startsWith("@")) {
                toolTipColumn = i;
            } else {
                m_columns.addElement(new Integer(i));
                m_columnNames.addElement(name);
            }
        }
        for (int row = 1; row < variableList.size(); row++) {
            Vector line = (Vector)variableList.elementAt(row);
            m_rows.addElement(line);
            m_toolTipData.addElement(toolTipColumn != -1 ? line.elementAt(toolTipColumn) : null);
        }
    }

    /**
     * @return the tooltip of each row, in row order
     */
    public Vector getToolTipData() {
        return m_toolTipData;
    }

    public int getRowCount() {
        return m_rows.size();
    }

    public int getColumnCount() {
        return m_columns.size();
    }

    public String getColumnName(int column) {
        return (String)m_columnNames.elementAt(column);
    }

    public Object getValueAt(int row, int column) {
        int index = ((Integer)m_columns.elementAt(column)).intValue();
        return ((Vector)m_rows.elementAt(row)).elementAt(index);
    }
}
