package com.calvavex.wsd.tns.shelf.gui.table;

import java.awt.event.MouseEvent;

/**
 * notified when a column header was clicked
 * 
 */
public interface TableHeaderClickListener
{
    /**
     * @param e the mouse event of the click
     * @param modelIndex index of the column in the table model
     * @param colIndex index in the column model
     */
    public void tableHeaderClicked(MouseEvent e, int modelIndex, int colIndex);
}
