/*
 * JTable for picking variables that notifies registered VariableListeners: a single click on a
 * column, or Enter, reports the selected row through tableClick, and a double click calls
 * tableReturnFocus. Each cell gets a new TextCellRenderer whose tooltip is that row's entry in the
 * tooltip Vector.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VariableTable extends JTable
{
	Vector m_toolTipData;
	/**
	 * Listeners are called in the order they were added; one added twice is called twice.
	 */
	Vector m_listeners = new Vector();

	public VariableTable( TableModel dm, Vector ttd )
	{
		super( dm );
		setAutoResizeMode( AUTO_RESIZE_ALL_COLUMNS );
		setCellSelectionEnabled( false );
		setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
		setToolTipData( ttd );
		addMouseListener( new MouseAdapter()
				{
					public void mouseClicked( MouseEvent evt )
					{
						TableColumnModel columnModel = getColumnModel();
						// getColumnIndexAtX gives -1 for a click to the right of the last column,
						// and the conversion keeps -1, so such single clicks report nothing.
						int viewColumn = columnModel.getColumnIndexAtX( evt.getX() );
						int column = convertColumnIndexToModel( viewColumn );

						// The row comes from getSelectedRow, so listeners can receive -1 when
						// nothing is selected.
						if( evt.getClickCount() == 1 && column != -1 )
							fireTableClicked( getSelectedRow() );
						else if( evt.getClickCount() > 1 )
							fireReturnFocus();
					}
				});
		registerKeyboardAction( new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					fireTableClicked( getSelectedRow() );
				}
			}, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), WHEN_FOCUSED );
	}

	public TableCellRenderer getCellRenderer( int row, int column )
	{
		// A new renderer on each call lets every row carry its own tooltip text.
		TextCellRenderer cellRenderer = new TextCellRenderer();
		
		if( m_toolTipData != null )
			cellRenderer.setToolTipText( (String) m_toolTipData.get( row ) );

		return cellRenderer;
	}

	private void setToolTipData( Vector ttd )
	{
		m_toolTipData = ttd;
	}

	public void addVariableListener( VariableListener l )
	{
		m_listeners.add( l );
	}

	final void fireTableClicked( int row )
	{
		for( int i = 0; i < m_listeners.size(); i++ )
		{
			VariableListener l = (VariableListener) m_listeners.get( i );

			l.tableClick( row, this );
		}
	}

	final void fireReturnFocus()
	{
		Iterator iter = m_listeners.iterator();

		while( iter.hasNext() )
		{
			VariableListener listener = (VariableListener) iter.next();
			listener.tableReturnFocus();
		}
	}
}
