/*
 * Callback for a VariableTable: a row was chosen, or focus was handed back.
 */
package com.calvavex.wsd.tns.util.alerts;

import javax.swing.JTable;

public interface VariableListener 
{
	public void tableClick( int row, JTable table );
	public void tableReturnFocus();
}
