package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * DeviceListTableSorter is an extension of the TableSorter class to
 * handle the caching tables of ViewItem objects that associate the ViewItem with
 * the rows of a table
 * 
 * 
 */
public class DeviceListTableSorter
    extends TableSorter
    implements TableModelInterface
{
    /**
     * Keyed by underlying model row, not view row, so entries stay valid when a sort reorders the
     * view.
     */
    Hashtable m_rowToViewItem = new Hashtable(); 

    public DeviceListTableSorter(DeviceListTableModel underlyingModel)
    {
        super(underlyingModel);
    }

    /**
     * Called when retreiving a ViewItem based on the row value in the table view.
     * This translates the tableView row number to the underlying model row
     * before using the mapping hash table.
     *
     * @param row the table view row number
     * @return a ViewItem if one exists or null if it can't find one.
     */
    public ViewItem getViewItemForRow(int row)
    {
        // indexes maps a view row to a model row; after a sort, view row 0 may map to model row 5.
        // A row outside the array's range throws ArrayIndexOutOfBoundsException.
        int baseModelRow = indexes[row];
        return (ViewItem)m_rowToViewItem.get(new Integer(baseModelRow));
    }

    /**
     * Called when adding a ViewItem to the table view
     * This translates the tableView row number to the underlying model row
     * before adding to the mapping hash table.
     *
     * @param viewItem the ViewItem to add to the cache
     * @param row the table view row number
     */
    public void setViewItemForRow(ViewItem viewItem, int row)
    {
        int baseModelRow = indexes[row];
        m_rowToViewItem.put(new Integer(baseModelRow), viewItem);
    }

    /**
     * Every cell is read-only, whatever the underlying model allows.
     */
    public boolean isCellEditable(int row, int column)
    {
        return false;
    } 

    public void addMouseListenerToHeaderInTable(JTable table)
    { 
        final TableSorter sorter = this;
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false); 

        MouseAdapter listMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX()); 
                int column = tableView.convertColumnIndexToModel(viewColumn);

                // Only single clicks on a real column sort. With shift held, the column is added
                // to the existing sort keys.
                if (e.getClickCount() == 1 && column != -1)
                { 
                    int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK; 

                    if (shiftPressed != 0) {
                        // shift pressed, so we are adding to the sort criteria
                        addSortColumn(column);
                    } else {
                        // shift not pressed, so we are replacing sort criteria
                        sorter.sortByColumn(column);
                    }
                }
            }
        };

        // add MouseListener on JTableHeader
        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener); 
    }

    public void clearRowToViewItemMappings()
    {
        // Entries are keyed by model row and are not cleared by setDataVector, so they keep the
        // old items until this is called.
        m_rowToViewItem.clear();
    }

    public void setDataVector(Vector data)
    {
        ((DeviceListTableModel)getModel()).setDataVector(data); 
    }
}
