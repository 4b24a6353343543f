/*
 * Toggles a check-box cell directly in the model when editing starts, rather than showing an
 * editor. An Integer state of unchecked becomes checked, and any other Integer (checked or
 * some-checked) becomes unchecked.
 */
package com.calvavex.wsd.tns.util.gui.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class MultiStateCheckBoxEditor extends AbstractCellEditor implements TableCellEditor {

	private AbstractTableModel m_model = null;
	
   public MultiStateCheckBoxEditor(AbstractTableModel model) {
   		m_model = model;
   }

   public Object getCellEditorValue() {
   		return null;
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	   	if ( value instanceof Integer ) {
	   		int state = ((Integer)value).intValue();
	   		if( MultiStateCheckBoxRenderer.STATE_UNCHECKED == state ) {
	   					state = MultiStateCheckBoxRenderer.STATE_CHECKED; 
	   		} else {
	   			state = MultiStateCheckBoxRenderer.STATE_UNCHECKED;
	   		}
	   		// The value is written and then an update is fired so the table repaints the cell.
	   		// Non-Integer values leave the model untouched, and null is returned in every case.
	   		m_model.setValueAt(new Integer(state),row,column); 
	   		m_model.fireTableCellUpdated(row,column);
   		}
   		return null;
   }
}
