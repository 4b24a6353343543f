/*
 * Supplies table rows from a Vector of ClientHealthObject: column 0 yields the object's name, and
 * every other column yields the object itself for the bar renderer. refresh swaps in the caller's
 * vector and tells listeners that all data changed.
 */
package com.calvavex.wsd.tns.client.health.healthTable;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class provides the list model for health objects
 *
 */
 
public class HealthTableModel extends AbstractTableModel
{
	public static final int NAME_COLUMN = 0;
	public static final int BAR_COLUMN = 1;
	public static final int NUM_COLUMNS = 2;
	
	private Vector m_healthObjects;
	
	public HealthTableModel()
	{
		super();
		m_healthObjects = new Vector();
	}
	
	public int getColumnCount()
	{
		return NUM_COLUMNS;
	}
	
	public int getRowCount()
	{
		return m_healthObjects.size();
	}
	
	public Object getValueAt(int row, int col)
	{
		// A row outside the vector makes elementAt throw.
		ClientHealthObject cho = (ClientHealthObject)m_healthObjects.elementAt(row);
		if(col == NAME_COLUMN)
			return cho.getDetails().getName();
			
		return cho;
	}
	
	public Class getColumnClass(int c)
	{
		Class theClass = null;
		if(c == NAME_COLUMN)
			theClass = String.class;
		else
			theClass = ClientHealthObject.class;
		
		return theClass;
	}

	public void refresh(Vector newList)
	{
		// The caller's vector is kept by reference, not copied, and must not be null, because
		// getRowCount calls size on it.
		m_healthObjects = newList;
		fireTableDataChanged();
	}
	
	public ClientHealthObject getHealthObjectAt(int row)
	{
		return (ClientHealthObject)m_healthObjects.elementAt(row);
	}
}
