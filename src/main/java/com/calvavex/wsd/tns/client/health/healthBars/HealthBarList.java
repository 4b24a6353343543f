/*
 * Shows health objects as a single-selection, headerless JTable whose rows pair a name, a health
 * bar and, when enabled, a monitoring checkbox, and gives it a list-like API of selected index,
 * refresh and scroll-to-row. The constructor reads the resource bundle first, because the row
 * height and every column width come from its keys, then builds the HealthBarTableModel and fits
 * renderers, widths and an editor to the model's columns. refreshList swaps the model's data and
 * restores the previous selection, and ensureIndexIsVisible scrolls the enclosing JScrollPane to a
 * row.
 */
package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class HealthBarList extends JTable {
    /**
     * Holds the row height and column width keys; it must be loaded before any ResUtil.getInteger
     * call in the constructor.
     */
    private ResourceBundle m_rb;
    private HealthBarTableModel m_hoTableModel;
    private boolean m_showEnabledColumn = true;
    private int m_visibleRowCount = 0;
    private JFrame m_parent = null;
    /**
     * Filled by ensureIndexIsVisible on first use and then shared by every instance.
     */
    private static Class scrollPaneClass; // cached JScrollPane class


    // the preferred viewport height is always reported as zero
    public Dimension getPreferredScrollableViewportSize() {
        Dimension defaultPreferredSize = super.getPreferredScrollableViewportSize();
        defaultPreferredSize.height = 0;
        return defaultPreferredSize;
    }

    public HealthBarList(JFrame theParent) {
        this(theParent, true);
    }


    public HealthBarList(JFrame theParent, boolean showEnabledColumn) {
        m_parent = theParent;
        m_showEnabledColumn = showEnabledColumn;
        openResourceBundle();

        m_hoTableModel = new HealthBarTableModel(m_parent, m_showEnabledColumn);

        setModel(m_hoTableModel);

        // Columns are fetched by model index, which works because setting the model creates one
        // view column per model column in the same order.
        getColumnModel().getColumn(HealthBarTableModel.BAR_COLUMN).setCellRenderer(new HealthBarTableCellRenderer());
        getColumnModel().getColumn(HealthBarTableModel.NAME_COLUMN).setCellRenderer(new TextCellRenderer());

        setRowHeight(ResUtil.getInteger(m_rb, "listCellHeight"));

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setTableHeader(null);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setCellSelectionEnabled(false);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);

        TableColumn nameColumn = getColumnModel().getColumn(HealthBarTableModel.NAME_COLUMN);
        int nameWidth = ResUtil.getInteger(m_rb, "healthObjectNameWidth");
        nameColumn.setPreferredWidth(nameWidth);
        nameColumn.setMinWidth(nameWidth);

        TableColumn barColumn = getColumnModel().getColumn(HealthBarTableModel.BAR_COLUMN);
        int barWidth = ResUtil.getInteger(m_rb, "healthBarWidth");
        barColumn.setPreferredWidth(barWidth);
        barColumn.setMinWidth(barWidth);

        // The model reports only two columns when the enabled column is hidden, so fetching
        // ENABLED_COLUMN without this check would throw.
        if (m_showEnabledColumn) {
            TableColumn enabledColumn = getColumnModel().getColumn(HealthBarTableModel.ENABLED_COLUMN);
            int enabledWidth = ResUtil.getInteger(m_rb, "healthObjectEnabledWidth");
            enabledColumn.setPreferredWidth(enabledWidth);
            enabledColumn.setMaxWidth(enabledWidth);
            enabledColumn.setMinWidth(enabledWidth);
            // The editor's Boolean goes back through the model's setValueAt, which turns
            // monitoring on or off for that row's object.
            enabledColumn.setCellEditor(new CheckCellEditor());
            enabledColumn.setCellRenderer(new CheckBoxRenderer());
        }
    }

    public void addListSelectionListener(ListSelectionListener lsl) {
        getSelectionModel().addListSelectionListener(lsl);
    }

    public void refreshList(Vector newHODataList) {
        // fireTableDataChanged clears the selection, so the selected row is selected again.
        int selected = getSelectedIndex();
        m_hoTableModel.refresh(newHODataList);
        // If the new data is shorter, the old index may be out of range and nothing is selected;
        // for example, row 4 selected before a refresh to a three-row list leaves the table
        // unselected.
        setSelectedIndex(selected);
    }

    private void openResourceBundle() {
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/healthBars" + "/HealthBarResources", new TaskResult());
    }


    /**
     * Returns the first selected row, or -1 when nothing is selected; single selection mode allows
     * at most one.
     */
    public int getSelectedIndex() {
        int[] selection = getSelectedRows();

        if (selection == null || selection.length == 0) {
            return -1;
        }
        return selection[0];
    }

    public void setSelectedIndex(int index) {
        // Selects exactly one row; as in a list, an index outside 0..rowCount-1 selects nothing.
        if (index >= 0 && index < getRowCount()) {
            setRowSelectionInterval(index, index);
        }
    }

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void setVisibleRowCount(int visibleRowCount) {
        // intentionally empty
    }

    public void ensureIndexIsVisible(int index) {
        Rectangle cellBounds = getCellRect(index, 0, true);

        // Finds the nearest JScrollPane ancestor, looking the class up by name once and caching
        // it.
        Container parent = SwingUtilities.getAncestorOfClass(scrollPaneClass != null ? scrollPaneClass : (scrollPaneClass = classForName("javax.swing.JScrollPane")), this);

        if (parent == null) {
            return;
        }

        JScrollPane pane = (JScrollPane) parent;
        Rectangle vr = pane.getViewport().getViewRect();

        // A row at or above the view top is aligned to the top, and a row whose bottom passes the
        // view bottom is aligned to the bottom. For example, with 20-pixel rows, row 10 spans 200
        // to 220; in a view at y 0 and 150 high, the view moves to y 220 - 150 = 70. A fully
        // visible row leaves the view alone, and either move also sets the horizontal position to
        // the cell's x.
        if (cellBounds.y <= vr.y) {
            pane.getViewport().setViewPosition(new Point(cellBounds.x, cellBounds.y));
        } else {
            if (cellBounds.y + cellBounds.height > vr.y + vr.height) {
                pane.getViewport().setViewPosition(new Point(cellBounds.x, cellBounds.y + cellBounds.height - vr.height));
            }
        }

        pane.revalidate();
        pane.repaint();
    }

    /**
     * Editor for the enabled column: a centred JCheckBox whose colours follow the row's selection
     * state.
     */
    private static class CheckCellEditor extends DefaultCellEditor {

        public CheckCellEditor() {
            super(new JCheckBox());
            ((JCheckBox) getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);

            if (isSelected) {
                comp.setBackground(table.getSelectionBackground());
                comp.setForeground(table.getSelectionForeground());
            } else {
                comp.setBackground(table.getBackground());
                comp.setForeground(table.getForeground());
            }
            return comp;
        }
    }


    /**
     * One checkbox draws every enabled cell, so each call resets the colours and the checked
     * state; a null value draws unchecked, and any other value must be a Boolean, as the model's
     * getValueAt returns for this column.
     */
    private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            if (obj == null) {
                setSelected(false);
            } else {
                setSelected((Boolean) obj);
            }
            return this;
        }
    }
}
