/*
 * Wraps another TableModel and hands queries, edits and change events on to it, so a subclass can
 * override single methods to remap rows. setModel registers this object as a listener on the
 * wrapped model, and tableChanged passes each event on to this object's own listeners.
 */
package com.calvavex.wsd.tns.shelf.gui.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Provides a TableModel base implementation which can be extended to provide a mapping
 * between the table and a model.
 *
 */
public class TableMap extends AbstractTableModel implements TableModelListener {
    protected TableModel model;

    public int getRowCount() {
        // The counts report 0 before any model is set; the other accessors dereference model
        // directly and need setModel called first.
        return (model == null) ? 0 : model.getRowCount();
    }

    public void tableChanged(TableModelEvent e) {
        // Provide default behavior: pass the event through.
        fireTableChanged(e);
    }

    public int getColumnCount() {
        return (model == null) ? 0 : model.getColumnCount();
    }

    public String getColumnName(int aColumn) {
        return model.getColumnName(aColumn);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        model.setValueAt(aValue, row, column);
    }

    public Class getColumnClass(int columnIndex) {
        return model.getColumnClass(columnIndex);
    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        // Detaching from the old model first stops its events from reaching this wrapper after the
        // switch.
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        // A null argument throws here, as the listener is added to it directly.
        model.addTableModelListener(this);
    }
}
