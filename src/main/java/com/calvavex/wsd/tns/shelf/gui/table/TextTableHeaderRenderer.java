package com.calvavex.wsd.tns.shelf.gui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Table header renderer that shows the column name as text in the header's look, greyed out while
 * the table is disabled.
 */
public class TextTableHeaderRenderer extends DefaultTableCellRenderer
{
	public TextTableHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		JTableHeader header = table.getTableHeader();
		setForeground(header.getForeground());
		setBackground(header.getBackground());
		setFont(header.getFont());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setEnabled(table.isEnabled());
		setText((value == null) ? "" : value.toString());
		return this;
	}

	/**
	 * Makes this the renderer of every column header of the table.
	 */
	public void setAsDefaultTableHeaderRendererForTable(JTable table)
	{
		table.getTableHeader().setDefaultRenderer(this);
	}
}
