/*
 * Copies a JTable's selection to the system clipboard as text when Ctrl+C is pressed over the
 * table. With row copying enabled, every selected row becomes one line of cell values joined by
 * the separator character, and null cells are written as a single space. Otherwise only the cell
 * at the first selected row and first selected column is copied. The clipboard is fetched once at
 * construction, while the row-copy flag can be switched at any time through enableRowCopy.
 */
package com.calvavex.wsd.tns.shelf.gui.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTable;

public class TableClipboardKeyListener extends KeyAdapter
{
    private JTable m_table;
    private Clipboard m_clipboard;
    /**
     * Placed between the cells of a row but never after the last one, so a row of "a", null and
     * "c" copies as a, tab, space, tab, c.
     */
    private char m_separatorChar = '\t';
    private boolean m_rowCopy = false;

    public TableClipboardKeyListener( JTable table )
    {
        m_table = table;
        m_clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public TableClipboardKeyListener( JTable table, boolean rowCopy)
    {
        m_table = table;
        m_clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        m_rowCopy = rowCopy;
    }

    public void enableRowCopy(boolean rowCopy)
    {
        m_rowCopy = rowCopy;
    }

    public void copySelectionToClipboard()
    {
        String copyString = null;
        Object cellValue = null;

        if(m_rowCopy)
        {
            int columnCount = m_table.getColumnCount();

            //-- Get selected rows
            ArrayList selectedRows = new ArrayList();
            // Rows are collected in ascending index order, so they are copied top to bottom
            // whatever order they were selected in.
            for(int row=0; row<m_table.getRowCount(); row++)
            {
                if( m_table.isRowSelected(row) )
                    selectedRows.add(new Integer(row));
            }


            //-- Populate clipboard string
            StringBuffer rowDescription = new StringBuffer();

            int selectedRow = 0;
            Iterator rowIter = selectedRows.iterator();
            while( rowIter.hasNext() )
            {
                selectedRow = ((Integer)rowIter.next()).intValue();
                for(int col=0; col<columnCount; col++)
                {
                    cellValue = m_table.getValueAt(selectedRow, col);

                    if(cellValue != null)
                        rowDescription.append(cellValue.toString());
                    else
                        rowDescription.append(" ");

                    if(col+1 != columnCount)
                        rowDescription.append(m_separatorChar);
                }
                // Newlines go only between rows, so there is no trailing line break after the last
                // row.
                if(rowIter.hasNext())
                    rowDescription.append("\n");
            }

            // With no selected rows the buffer stays empty and copyString stays null, so the
            // clipboard is left untouched.
            if(rowDescription.length() > 0)
                copyString = rowDescription.toString();

        }
        else
        {
            int selectedRow = m_table.getSelectedRow();
            int selectedColumn = m_table.getSelectedColumn();
            // Nothing to copy when no cell is selected
            if(selectedRow != -1 && selectedColumn != -1)
            {
                cellValue = m_table.getValueAt(selectedRow, selectedColumn);
                if(cellValue != null)
                    copyString = cellValue.toString();
            }
        }


        if(copyString != null)
        {
            StringSelection cellTransferValue = new StringSelection(copyString);
            m_clipboard.setContents(cellTransferValue, cellTransferValue);
        }
    }

    public void keyPressed( KeyEvent e )
    {
        if( e.getKeyCode() == KeyEvent.VK_C && e.isControlDown() )
            copySelectionToClipboard();
    }
}
