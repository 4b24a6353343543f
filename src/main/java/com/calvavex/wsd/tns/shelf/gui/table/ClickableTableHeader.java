/*
 * A table header that turns a left-button press and release on the same column into a click
 * notification for registered TableHeaderClickListener objects, drawing the held column as a
 * depressed toggle button meanwhile. Presses and releases reach columnHeaderPressed through
 * TableHeaderMouseListener, deferred with invokeLater. While a column is held, the same listener
 * also receives drags and tracks whether the pointer is still over that column. The renderer asks
 * the header which column to draw depressed. The header installs that renderer on columns without
 * a custom one whenever columns or the column model change. Column reordering is turned off.
 */
package com.calvavex.wsd.tns.shelf.gui.table;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Extends JTableHeader to create one that supports granular notification
 * that a particular column header was clicked.
 */
public class ClickableTableHeader 
  extends NoFocusTableHeader 
{

    /**
     * Listeners are notified in insertion order; a listener added twice is called twice.
     */
    private Vector m_columnClickListeners = new Vector();
    /**
     * View index of the column held down, or -1 when no press is in progress.
     */
    private int m_depressedHeaderColumnIndex = -1;
    /**
     * True while the pointer is over the held column; only then is that column drawn depressed.
     */
    private boolean m_mouseOverDepressedHeader = false;
    /**
     * One listener instance is the mouse listener for the header's lifetime and the motion
     * listener only between press and release.
     */
    private TableHeaderMouseListener m_headerMouseListener = new TableHeaderMouseListener(this);
    /**
     * A single renderer instance is shared by every column it is installed on.
     */
    private PressableHeaderCellRenderer m_customHeaderRenderer = new PressableHeaderCellRenderer();

    public ClickableTableHeader() 
    {
        setReorderingAllowed(false);
        addMouseListener(m_headerMouseListener);
        setupColumnHeaderRenderers();
    }
    public ClickableTableHeader(TableColumnModel model) 
    {
        super(model);
        setReorderingAllowed(false);
        addMouseListener(m_headerMouseListener);
        setupColumnHeaderRenderers();
    }
    public void setColumnModel(TableColumnModel columnModel) 
    {
        super.setColumnModel(columnModel);
        setupColumnHeaderRenderers();
    }
    public void addTableHeaderClickListener(TableHeaderClickListener l) 
    {
        m_columnClickListeners.add(l);
    }
    public void removeTableHeaderClickListener(TableHeaderClickListener l) 
    {
        m_columnClickListeners.remove(l);
    }
    private void fireTableColumnClicked(MouseEvent e, TableColumn column, int columnIndex) 
    {
        // Listeners get the model index of the column as well as the view index passed in.
        int modelIndex = column.getModelIndex();
        for(int i = 0; i < m_columnClickListeners.size(); i++) 
        {
            TableHeaderClickListener listener = (TableHeaderClickListener)m_columnClickListeners.elementAt(i);
            listener.tableHeaderClicked(e, modelIndex, columnIndex);
        }
    }

    final void columnHeaderPressed(MouseEvent e, Point p, boolean pressed) 
    {
        int column = getColumnFromHeaderPoint(p);
        if(pressed) 
        {
            // A press counts only on a real column, when no column border is being dragged for
            // resizing and at least one listener is registered; otherwise nothing is drawn or
            // reported.
            if(column != -1 && getResizingColumn() == null && m_columnClickListeners.size() > 0) 
            {
                m_depressedHeaderColumnIndex = column;
                m_mouseOverDepressedHeader = true;
                // Motion events matter only while a column is held, so the listener is added here
                // and removed on release.
                addMouseMotionListener(m_headerMouseListener);
                repaintColumnHeader(column);
            }
        } 
        else 
        {
            if(m_depressedHeaderColumnIndex != -1) 
            {
                removeMouseMotionListener(m_headerMouseListener);
                // A click fires only when the release lands on the column that was pressed.
                // Example: press on column 2, drag to column 3, release: no notification is sent,
                // and column 2 stops being drawn depressed.
                if(column == m_depressedHeaderColumnIndex) 
                {
                    fireTableColumnClicked
                      (e, getColumnModel().getColumn(column), column);
                }
                // Reset before the repaint so the renderer no longer reports this column as
                // depressed.
                m_depressedHeaderColumnIndex = -1;
                if(m_mouseOverDepressedHeader) 
                {
                    repaintColumnHeader(column);
                }
            }
        }
    }
    private void columnHeaderDragged(Point p)
    {
        if(m_depressedHeaderColumnIndex != -1) 
        {
            boolean overDepressed = (getColumnFromHeaderPoint(p) == m_depressedHeaderColumnIndex);
            // Repaints only when the pointer crosses into or out of the held column, not on every
            // drag event.
            if(overDepressed != m_mouseOverDepressedHeader) 
            {
                repaintColumnHeader(m_depressedHeaderColumnIndex);
            }
            m_mouseOverDepressedHeader = overDepressed;
        }
    }
    private int getColumnFromHeaderPoint(Point p) 
    {
        // getComponentAt returns null for points outside the header's bounds, such as a release
        // after dragging off the header, giving -1. columnAtPoint can also return -1, for points
        // past the last column.
        Component c = getComponentAt(p);
        if (c != null) 
        {
            return columnAtPoint(p);
        }
        return -1;
    }
    public int getColumnIndexWhichShouldBeRenderedDepressed() 
    {
        // Read by PressableHeaderCellRenderer for each header cell; -1 means every column is drawn
        // raised.
        return (m_mouseOverDepressedHeader ? m_depressedHeaderColumnIndex : -1);
    }
    private void repaintColumnHeader(int column) 
    {
        // Only the rectangle of that one column is redrawn.
        Rectangle repaintRect = getHeaderRect(column);
        repaint(repaintRect.x, repaintRect.y, repaintRect.width, repaintRect.height);
    }

    /**
     * Causes renderers to be replaced with pressable equivalents
     * 
     */
    public void columnAdded(TableColumnModelEvent e) 
    {
        super.columnAdded(e);
        // Columns added later get the pressable renderer too.
        setupColumnHeaderRenderers();
    }

    private void setupColumnHeaderRenderers() 
    {
        TableColumnModel model = getColumnModel();
        for(int i = 0; i < model.getColumnCount(); i++) 
        {
            TableColumn c = model.getColumn(i);
            TableCellRenderer r = c.getHeaderRenderer();
            // Columns with a null or DefaultTableCellRenderer header renderer are switched; any
            // other custom renderer is kept.
            if((r instanceof DefaultTableCellRenderer) || (r == null)) 
            {
                c.setHeaderRenderer(m_customHeaderRenderer);
            }
        }
    }
    /**
     * Handles presses and releases of the left mouse button, and drags
     * while a header is held down
     * 
     */
    static class TableHeaderMouseListener 
      extends MouseAdapter 
      implements MouseMotionListener 
    {
        final ClickableTableHeader header;

        private TableHeaderMouseListener(ClickableTableHeader header) 
        {
            super();
            this.header = header;
        }
        public void mousePressed(final MouseEvent e) 
        {
            // Only presses involving the left button count.
            if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) 
            {
                // Deferred so the other listeners of this press run first, such as the look and
                // feel's resize handling; getResizingColumn then shows whether the press began a
                // resize.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        header.columnHeaderPressed(e, e.getPoint(), true);
                    }
                });
            }
        }
        public void mouseReleased(final MouseEvent e) 
        {
            if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
            {
                // Also deferred, so the release is handled after the press queued before it.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        header.columnHeaderPressed(e, e.getPoint(), false);
                    }
                });
            }
        }
        public void mouseDragged(MouseEvent e) 
        {
            header.columnHeaderDragged(e.getPoint());
        }
        public void mouseMoved(MouseEvent e) 
        {
        }
    }
    /**
     * Uses a JToggleButton to display the pressed state
     * 
     */
    public static class PressableHeaderCellRenderer 
      implements TableCellRenderer 
    {
        /**
         * Pressed insets shift the text one pixel right and down while keeping the same total
         * margin: left and top grow from 1 to 2, right and bottom shrink from 1 to 0.
         */
        private static Insets s_pressedInsets = new Insets(2, 2, 0, 0);
        private static Insets s_releasedInsets = new Insets(1, 1, 1, 1);
        private JToggleButton m_button = new JToggleButton();

        PressableHeaderCellRenderer() 
        {
            m_button.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            boolean pressed = false;
            // When the table's header is some other JTableHeader, every cell is drawn raised.
            if(table.getTableHeader() instanceof ClickableTableHeader)
            {
                ClickableTableHeader hdr = (ClickableTableHeader)table.getTableHeader();
                if(column == hdr.getColumnIndexWhichShouldBeRenderedDepressed()) 
                {
                    pressed = true;
                }
            }
            m_button.setSelected(pressed);
            m_button.setMargin(pressed ? s_pressedInsets : s_releasedInsets);
            // Header values that are not strings show no text.
            m_button.setText((value != null && (value instanceof String)) ? ((String)value) : "");
            // The same button is returned for every cell, so selection, margin and text are all
            // set on each call.
            return m_button;
        }
    }
}
