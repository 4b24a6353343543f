package com.calvavex.wsd.tns.util.gui.checkboxList;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the CheckboxListCell entries of a CheckboxListModel: each cell is its own checkbox,
 * given the list's colours and enabled state.
 */
public class CheckboxListRenderer implements ListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		CheckboxListCell cell = (CheckboxListCell)value;
		cell.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		cell.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		cell.setEnabled(list.isEnabled());
		return cell;
	}
}
