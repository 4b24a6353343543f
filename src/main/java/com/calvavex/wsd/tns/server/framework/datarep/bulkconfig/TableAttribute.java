package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A two dimensional attribute which is indexed by a column type and a row
 * index.  Each attribute table has a set of column types which describe
 * what type of attributes it holds.
 * The table has a starting row index of zero.
 * <p>
 */
public class TableAttribute
    extends AbstractAttribute
{
    // The rows of the table are stored as these.
    protected List m_rows = new ArrayList();

    // The columns of the table are stored as these.
    protected ColumnType []m_columns;

    /**
     * Construct the table, giving it the type of attribute information which
     * it will contain.
     * @param columns The column types of the attribute information which this
     *        attribute will hold.
     */
    public TableAttribute(ColumnType[] columns)
    {
    	// The array is kept as given, not copied, so changing it afterwards changes this table's
    	// columns.
    	m_columns = columns;
    }

    /**
     * Gets the types of columns in the table.
     */
    public ColumnType []getColumns()
    {
    	return m_columns;
    }

    /**
     * Adds a row of attributes to position in the table specified by rowIndex.
     * @param rowIndex Position to add the row at.  This row index must be
     *        within the current size of the table or less than that size.
     * @param rowData A MAP which represents a single row in the table.
     *        Index is the column and value is the AttributeInterface.
     */
    public void addRow(int rowIndex, Map rowData)
    {
        // rowIndex may run from 0 to getRowCount() inclusive, and equal to the count appends. Rows
        // at or after rowIndex shift down by one.
        m_rows.add(rowIndex, rowData);
    }

    /**
     * Adds a row of attributes to the end of the table.
     * @param rowData A MAP which represents a single row in the table.
     *        Index is the column and value is the AttributeInterface.
     */
    public void addRow(Map rowData)
    {        
        m_rows.add(rowData);
    }

    /**
     * Removes a row given by the specified row index.
     * @param rowIndex The index of the row to be removed.
     * @return True if the row was removed, false if the index was out of range.
     */
    public boolean removeRow(int rowIndex)
    {
    	// A negative index, or one at or past the end, returns false instead of throwing. A
    	// removal shifts later rows up by one, so row indices held by callers change.
    	if (rowIndex < 0 || rowIndex >= getRowCount())
    		return false;
    	else
    	{
        	m_rows.remove(rowIndex);
        
        	return true;
        }
    }

    /**
     * Removes all the rows from the table.
     */
    public void clearRows()
    {
    	m_rows.clear();
    }

    /**
     * Gets the row of data at the specified row index.
     * @param index The index of the row.
     * @return The row data at the specified index.
     * @throws IndexOutOfBoundsException if an invalid index was given.
     */
    public Map getRow(int index)
    throws IndexOutOfBoundsException
    {
    	// Rows must be Maps, or this cast throws ClassCastException.
    	return (Map)m_rows.get(index);
    }

    /**
     * Sets the row at the given index.
     * @param index The index of the row.
     * @param row The new row.
     * @throws IndexOutOfBoundsException if an invalid index was given.
     */
    public void setRow(int index, Map row)
    throws IndexOutOfBoundsException
    {
    	m_rows.set(index, row);
    }

    /**
     * Gets the number of rows in the table.
     */
    public int getRowCount()
    {
    	return m_rows.size();
    }

    /**
     * Gets the number of headings/columns the table has.
     */
    public int getColumnCount()
    {
    	return m_columns.length;
    }

    public void setValueAt(ColumnType column,
                           int rowIndex,
                           AttributeInterface value) throws IndexOutOfBoundsException
    {
        // Validation comes first, so a bad row or column produces a logged
        // IndexOutOfBoundsException before the row is fetched.
        checkIndex(column, rowIndex);

        // Unlike getValueAt, this requires the row to be a HashMap. A row added as another Map
        // type throws ClassCastException here.
        HashMap row = (HashMap)m_rows.get(rowIndex);
        row.put(column, value);
    }
    
    public AttributeInterface getValueAt(ColumnType column, int rowIndex) throws IndexOutOfBoundsException
    {
        checkIndex(column, rowIndex);

        Map rows = (Map)m_rows.get(rowIndex);
        // Returns null when the column is declared but this row holds no entry for it.
        return (AttributeInterface)rows.get(column);
    }

    /**
     * Checks that the given column and row index are valid and throws an
     * exception if they are not.
     * @param column the column type.
     * @param rowIndex the row index.
     * @throws IndexOutOfBoundsException if the row index is invalid or the
     *         column does not exist
     */
    private void checkIndex(ColumnType column, int rowIndex) throws IndexOutOfBoundsException
    {
        // Negative indices are rejected as well as indices at or past the end.
        if ((rowIndex >= m_rows.size()) || (rowIndex < 0))
        {
            String msg = "The specified row (" + rowIndex + ") does not exist.";
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, msg);
            }
            throw(new IndexOutOfBoundsException(msg));
        }

        boolean validColumn = false;
        for (int i = 0; i < m_columns.length; i++)
        {
            // Membership is decided by equals(), so any ColumnType equal to a declared one is
            // accepted. A null column throws NullPointerException here, not
            // IndexOutOfBoundsException.
            if (column.equals(m_columns[i]))
            {
                validColumn = true;
            }
        }

        if (!validColumn)
        {
            String msg = "The specified column ({0}) does not exist.";
            Object[] args = {column};
            msg = MessageFormat.format(msg, args);
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, msg);
            }
            // An unknown column is reported with the same exception type as a bad row, so one
            // catch covers both cases.
            throw(new IndexOutOfBoundsException(msg));
        }
    }

    private static Logger s_logger = 
        Logger.getLogger(TableAttribute.class.getName());

	static final long serialVersionUID = -2556667656887674417L;
}
