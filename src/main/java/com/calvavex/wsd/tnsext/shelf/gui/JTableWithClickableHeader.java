/*
 * Makes a table whose column header reports clicks and, when the model is a TableSorter, sorts on
 * them. A plain click sorts by the clicked column alone, and a shift-click adds that column as
 * another sort key. setModel keeps at most one sorter listener attached to the header by removing
 * the old one before it installs a new one.
 */
package com.calvavex.wsd.tnsext.shelf.gui;

import com.calvavex.wsd.tns.shelf.gui.table.ClickableTableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class JTableWithClickableHeader extends JTable 
{
	private class MyTableHeaderClickListener implements TableHeaderClickListener
	{
		public void tableHeaderClicked(MouseEvent e, int modelIndex, int colIndex) 
		{
			// A value of -1 means the click did not map to a model column, so it is ignored.
			if (modelIndex != -1)
			{
				int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
				if (shiftPressed != 0)
					m_sorter.addSortColumn(modelIndex);
				else
					m_sorter.sortByColumn(modelIndex);
			}
		}
	}
	
	private TableSorter m_sorter;
	private TableHeaderClickListener m_sorterListener;

	public JTableWithClickableHeader()
	{
		super();
	}
	
	/**
	 * setModel can run inside the superclass constructor before a header exists, so its instanceof
	 * check finds nothing to attach to; the call that follows attaches the listener once the
	 * header is in place.
	 */
	public JTableWithClickableHeader(TableModel m)
	{
		super(m);
		setupSorterListener();
	}
	
	/**
	 * The cast relies on the header made by createDefaultTableHeader; another header type set
	 * later throws ClassCastException here.
	 */
	public void addTableHeaderClickListener(TableHeaderClickListener l)
	{
		((ClickableTableHeader)getTableHeader()).addTableHeaderClickListener(l);
	}
	
	public void removeTableHeaderClickListener(TableHeaderClickListener l)
	{
		((ClickableTableHeader)getTableHeader()).removeTableHeaderClickListener(l);
	}
	
	public void setModel(TableModel m)
	{
		// Dropping the old listener first stops one header click from reaching a stale sorter
		// alongside the new one.
		removeSorterListener();
		super.setModel(m);
		if (m instanceof TableSorter)
		{
			m_sorter = (TableSorter)m;
			setupSorterListener();
		}
	}
	
	protected JTableHeader createDefaultTableHeader() 
	{
		return new ClickableTableHeader(getColumnModel());
	}
	
	private void removeSorterListener()
	{
		if (m_sorterListener != null)
		{
			if(getTableHeader() instanceof ClickableTableHeader)
			{
				removeTableHeaderClickListener(m_sorterListener);
				m_sorterListener = null;
			}
		}
	}
	
	private void setupSorterListener()
	{
		if (m_sorter != null)
		{
			if(getTableHeader() instanceof ClickableTableHeader)
			{
				m_sorterListener = new MyTableHeaderClickListener();
				addTableHeaderClickListener(m_sorterListener);
			}
		}
	}
}
