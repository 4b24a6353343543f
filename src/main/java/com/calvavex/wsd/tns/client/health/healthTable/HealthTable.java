/*
 * Shows health objects in a two-column table: a fixed-width name column drawn as text and a bar
 * column drawn by a HealthTableCellRenderer that is given the HealthFrameHandler. The constructor
 * reads the row height and column widths from a resource bundle, so the bundle is opened before
 * any of those lookups. The model is installed before renderers are set, because the two columns
 * only exist once the model reports them. refreshList swaps the model's data and then restores the
 * previous selection by row position. A popup-trigger click on an unselected row makes that row
 * the only selection.
 */
package com.calvavex.wsd.tns.client.health.healthTable;

import com.calvavex.wsd.tns.client.health.core.HealthFrameHandler;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This is the list used to display the health objects
 *
 */

public class HealthTable extends JTable
{
	private ResourceBundle m_rb;

	private HealthTableModel m_hoTableModel;

	private HealthTableCellRenderer m_healthRenderer;

	/**
	 * Defaults to single selection, so only one health object can be selected at a time.
	 */
	public HealthTable(HealthFrameHandler handler)
	{
		this(ListSelectionModel.SINGLE_SELECTION, handler);
	}

	public HealthTable(int selectionMode, HealthFrameHandler handler)
	{
		super();
		addMouseListeners();
		openResourceBundle();
		
		m_hoTableModel = new HealthTableModel();
		// The table was built with no model and so has no columns until this call; getColumn(1)
		// below would fail if it ran first.
		setModel(m_hoTableModel);
		
		m_healthRenderer = new HealthTableCellRenderer(handler);
		getColumnModel().getColumn(1).setCellRenderer(m_healthRenderer);
		getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer());
		setRowHeight(ResourceFormatter.getInteger(m_rb, "listCellHeight"));
		setSelectionMode(selectionMode);
		// Without a header only the rows are visible, with no column titles.
		setTableHeader(null);
		setShowGrid(false);
		setIntercellSpacing( new Dimension(0, 0) );
		setCellSelectionEnabled(false);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		
		// The name column gets equal preferred, minimum and maximum widths, so it never resizes.
		// The bar column below has only a minimum, so it can take any extra width.
		TableColumn col = getColumnModel().getColumn(0);
		int width = ResourceFormatter.getInteger(m_rb, "healthObjectNameWidth");
		col.setPreferredWidth(width);
		col.setMinWidth(width);
		col.setMaxWidth(width);
		
		col = getColumnModel().getColumn(1);
		width = ResourceFormatter.getInteger(m_rb, "healthBarWidth");
		col.setPreferredWidth(width);
		col.setMinWidth(width);
	}
	
	public HealthTableCellRenderer getHealthRenderer()
	{
		return m_healthRenderer;
	}

	/**
	 * The idea here is that when a right click occurs we should select the clicked item
	 * (if it is not currently selected)
	 */
	private void addMouseListeners()
	{
		this.addMouseListener(
			new MouseAdapter()
			{
				public void mouseReleased(MouseEvent e)
				{
					if(!e.isPopupTrigger())
						return;

					int row = rowAtPoint(e.getPoint());
					// A click on an already-selected row leaves the current selection alone.
					// rowAtPoint gives -1 below the last row, and that case is ignored.
					if(	(row != -1)	&&
						!getSelectionModel().isSelectedIndex(row))
					{
						getSelectionModel().clearSelection();
						getSelectionModel().setSelectionInterval(row, row);
					}
				}
			}
		);
	}
	
	public void refreshList(Vector newList)
	{
		// Selection, anchor and lead are saved first because the full data change fired by the
		// model makes the table clear its selection.
		int[] selectedIndices = getSelectedRows();
		ListSelectionModel selModel = getSelectionModel();
		int anchor = selModel.getAnchorSelectionIndex();
		int lead = selModel.getLeadSelectionIndex();
		
		m_hoTableModel.refresh(newList);
		
		// Rows are reselected by index, not by object: if rows 2 and 5 were selected and the new
		// list is reordered, whatever objects now sit at 2 and 5 become selected.
		for(int i = 0; i < selectedIndices.length; i++)
			getSelectionModel().addSelectionInterval(selectedIndices[i], selectedIndices[i]);
			
		// addSelectionInterval moves the anchor and lead to the last row it added, so the saved
		// values are put back afterwards.
		selModel.setAnchorSelectionIndex(anchor);
		selModel.setLeadSelectionIndex(lead);
	}

	private void openResourceBundle()
	{
		TaskResult r = new TaskResult();
		m_rb =	ResourceHandler.getResourceHandler(
					"com/calvavex/wsd/tns/client/health/healthTable/HealthTableResources",
					r);
	}

	public void addListSelectionListener(ListSelectionListener x)
	{
		getSelectionModel().addListSelectionListener(x);
	}

	/**
	 * Returns the lowest selected row, since getSelectedRows lists rows in ascending order, or -1
	 * when nothing is selected.
	 */
	public int getSelectedIndex()
	{
		int[] rows = getSelectedRows();
		if( (rows == null) ||
			(rows.length == 0) )
		{
			return -1;
		}
		else
		{
			return rows[0];
		}
	}

	public void setSelectedIndex(int row)
	{
		// Out-of-range rows, including -1, are ignored and leave the selection as it was.
		if(	(getRowCount() > row) &&
			(row >= 0) )
		{
			setRowSelectionInterval(row, row);
		}
	}

	public void ensureIndexIsVisible(int index)
	{
		Rectangle rect = getCellRect(index , 0, true);

		Container c = SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
		// Does nothing when the table is not inside a scroll pane.
		if( c == null )
			return;

		JScrollPane scrollPane = (JScrollPane)c;
		Rectangle viewRect = scrollPane.getViewport().getViewRect();

		// A row that starts at or above the top of the view is aligned to the top, and one that
		// runs past the bottom is aligned to the bottom. For example, a view at y=0 with height
		// 100 and a row at y=120 with height 20 give a new view y of 40. A row that is already
		// fully visible leaves the view unchanged.
		if(	rect.y <= viewRect.y )
		{
			scrollPane.getViewport().setViewPosition(new Point(rect.x, rect.y));
		}
		else if( (rect.y + rect.height) > (viewRect.y + viewRect.height) )
		{
			scrollPane.getViewport().setViewPosition(
					new Point(
						rect.x,
						rect.y + rect.height - viewRect.height));
		}

		scrollPane.revalidate();
		scrollPane.repaint();
	}

	/*
	 * Reports a zero viewport height so the rows do not reserve space of their own.
	 */
	 public Dimension getPreferredScrollableViewportSize() 
	 {
		Dimension d = super.getPreferredScrollableViewportSize();
		 d.height = 0;
		 return d;
	}

}
