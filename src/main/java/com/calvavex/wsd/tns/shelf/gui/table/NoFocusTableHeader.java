package com.calvavex.wsd.tns.shelf.gui.table;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * a table header which does not take part in focus traversal
 * 
 */
public class NoFocusTableHeader
  extends JTableHeader
{
    public NoFocusTableHeader()
    {
        super();
    }

    public NoFocusTableHeader(TableColumnModel model)
    {
        super(model);
    }

    /**
     * @return false, so the header is never focus traversable
     */
    public boolean isFocusTraversable()
    {
        // Keyboard focus skips the header and moves straight to the table.
        return false;
    }
}
