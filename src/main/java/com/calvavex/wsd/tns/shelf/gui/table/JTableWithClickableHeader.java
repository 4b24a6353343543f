package com.calvavex.wsd.tns.shelf.gui.table;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * extends JTable to use a JTableHeader which can handle ClickListeners for the column header
 * this implementation allows to use a corresponding table model for sorting tables
 * and assigns the table model to the listener
 * 
 */
public class JTableWithClickableHeader 
  extends JTable
{
    /** a table model which can sort his data*/
    protected TableSorter m_sorter;
    /** use this reference to handle ClickListeners for the column header*/
    protected TableHeaderClickListener m_sorterListener;

    /** creates a JTable with a ClickableTableHeader */
    public JTableWithClickableHeader()
    {
        super();
    }
    /**
     * sets up a new JTable and a new Listener which handles sorting of the table depend on a TableSorter model
     * @param m the table model
     */
    public JTableWithClickableHeader(TableModel m)
    {
        super(m);
        // setModel runs inside super(m) before this table has created its header, so the sorter
        // listener is registered here once the header exists.
        setupSorterListener();
    }

    /**
     * adds the parameter as a new listener to this ClickableTableHeader, the table header must be a ClickableTableHeader
     * @param l 
     */
    public void addTableHeaderClickListener(TableHeaderClickListener l)
    {
        ((ClickableTableHeader)getTableHeader()).addTableHeaderClickListener(l);
    }
    /**
     * removes the parameter from the ClickableTableHeader, the table header must be a ClickableTableHeader
     * @param l
     */
    public void removeTableHeaderClickListener(TableHeaderClickListener l)
    {
        ((ClickableTableHeader)getTableHeader()).removeTableHeaderClickListener(l);
    }

    public void setModel(TableModel m)
    {
        /* remove an old sorter without updating the sorter*/
        removeSorterListener();
        super.setModel(m);
        // Sorting on header clicks only happens when the model itself is a TableSorter.
        if(m instanceof TableSorter)
        {
            m_sorter = (TableSorter)m;
            setupSorterListener();
        }
    }
    /**
     * @return a new ClickableTableHeader for the new header renderer 
     */
    protected JTableHeader createDefaultTableHeader()
    {
        // Makes the casts in addTableHeaderClickListener and removeTableHeaderClickListener hold,
        // as long as no other header is set later.
        return new ClickableTableHeader(getColumnModel());
    }
    protected void removeSorterListener()
    {
        if(m_sorterListener != null && getTableHeader() instanceof ClickableTableHeader)
        {
            removeTableHeaderClickListener(m_sorterListener);
            m_sorterListener = null;
        }
    }
    protected void setupSorterListener()
    {
        if(m_sorter != null && getTableHeader() instanceof ClickableTableHeader)
        {
            m_sorterListener = new MyTableHeaderClickListener();
            addTableHeaderClickListener(m_sorterListener);
        }
    }
    private class MyTableHeaderClickListener 
      implements TableHeaderClickListener
    {
        public void tableHeaderClicked(MouseEvent e, int modelIndex, int colIndex)
        {
            // A model index of -1 means no model column, so nothing is sorted.
            if(modelIndex != -1)
            {
                // if shift key also pressed, sort also by this additional column
                int shiftPressed = e.getModifiers() & ActionEvent.SHIFT_MASK;
                // Shift-click adds this column as a further sort key; a plain click sorts by this
                // column alone.
                if(shiftPressed != 0)
                {
                    m_sorter.addSortColumn(modelIndex);
                }
                else 
                {
                    m_sorter.sortByColumn(modelIndex);
                }
            }
        } 
    }
}
