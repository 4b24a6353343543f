/*
 * Swing table model that keeps alert rows as Object arrays in a vector, with headers taken from a
 * name array set separately; only the third column can be edited.
 */
package com.calvavex.wsd.tns.util.alerts;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AlertDataModel extends AbstractTableModel {

    protected Vector data;
    /**
     * getColumnCount and getColumnName read this array, so setColumnNames must be called before a
     * table uses the model.
     */
    protected String[] columnNames;

    public AlertDataModel(){
       data = new Vector();
    }

    /**
     * Sets the column names.
     * @param columnNames The column names.
     */
    public void setColumnNames(String[]columnNames){
       this.columnNames = columnNames;
    }

    public void removeRow(int which){
      data.removeElementAt(which);
    }

    public int getRowCount(){
        return data.size();
    }

    public int getColumnCount(){
        return columnNames.length;
    }

    public String getColumnName(int column){
        return columnNames[column];
    }

    public boolean isCellEditable(int row, int column){
        return (column != 2 ? false : true);
    }

    /**
     * Adding or removing rows fires no table event; callers invoke fireTableDataChanged
     * afterwards.
     */
    public void addRow(Object[] anObject){
        data.addElement(anObject);
    }

    public Object getValueAt(int row, int column){
        return ((Object[])data.elementAt(row))[column];
    }

    public void setValueAt(Object aValue, int row, int column){
        ((Object[])data.elementAt(row))[column] = aValue;
    }

    public Class getColumnClass(int column){
        // The column type comes from row 0, so with no rows elementAt throws
        // ArrayIndexOutOfBoundsException.
        Object temp=getValueAt(0, column);
        return temp.getClass();
    }

    public void fireTableDataChanged(){
       super.fireTableDataChanged();
    }

}
