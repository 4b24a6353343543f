/*
 * Holds a table read from CLI output as a header list plus a list of row Vectors. Headers are set
 * once, rows are appended in order, and cells are read back by row index and either column index
 * or header name. The header name is turned into a column index through the header list.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.Vector;

/**
 * A class for storing the data of an output table returned from 
 * the EOS CLI
 */
public class EOSCLITable {
    
    private int m_rows;
    private int m_columns;
    private Vector m_headers = new Vector();
    private Vector m_values = new Vector();
    
    EOSCLITable() {
    }

    /**
     * Clears any earlier headers before copying, so calling this again replaces the headers rather
     * than appending to them.
     */
    public void setHeaders(StringVector headers) {
        m_headers.setSize(0);
        for (int i = 0; i < headers.size(); i++) {
            m_headers.addElement(headers.elementAt(i));
        }
    }
    
    /**
     * Copies the given Vector so later changes to the caller's Vector do not alter the stored row;
     * the column count is overwritten by each added row, so it reflects the last row.
     */
    public void addRow(Vector columnData) {
        m_rows++;
        m_columns = columnData.size();
        Vector thisRow = new Vector();
        for (int i = 0; i < columnData.size(); i++) {
            thisRow.addElement(columnData.elementAt(i));
        }
        m_values.addElement(thisRow); 
    }
    
    public int getNumberOfRows() {
        return m_rows;
    }
    
    public int getNumberOfColumns() {
        return m_columns;
    }
    
    public String getTableItem(int row, int column) {
        return (String)((Vector)(m_values.elementAt(row))).elementAt(column);
    }
    
    /**
     * Returns null when the header is unknown; when the name is present, the column is its first
     * position in the header list.
     */
    public String getTableItem(int row, String column) {
        if (m_headers.contains(column)) {
            return (String)((Vector)m_values.elementAt(row)).elementAt(m_headers.indexOf(column));
        } else {
            return null;
        }
    }
    
    public String getColumnHeader(int column) {
        return (String)m_headers.elementAt(column);
    }
}
