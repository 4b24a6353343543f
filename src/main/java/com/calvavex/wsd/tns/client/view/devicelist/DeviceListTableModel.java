package com.calvavex.wsd.tns.client.view.devicelist;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model behind the device list table. Each row is a Vector of column values built by the
 * DeviceListView (name, IP address, type, unit count, ...); the column headings come from the
 * device list preferences. The DeviceListTableSorter sits on top of it.
 */
public class DeviceListTableModel extends DefaultTableModel
{
    public DeviceListTableModel()
    {
        super();
    }

    /**
     * Swaps in the rows as they are and refreshes the table, keeping the column headings.
     *
     * @param newDataVector a Vector of row Vectors
     */
    public void setDataVector(Vector newDataVector)
    {
        dataVector = newDataVector;
        fireTableDataChanged();
    }

    /**
     * The class of a column is the class of its first non-null value, so that numbers (such as the
     * unit count) get the Number renderer; an empty column is an Object column.
     */
    public Class getColumnClass(int column)
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            Vector rowVector = dataVector.elementAt(row);
            Object value = column < rowVector.size() ? rowVector.elementAt(column) : null;
            if (value != null)
            {
                return value.getClass();
            }
        }
        return Object.class;
    }
}
