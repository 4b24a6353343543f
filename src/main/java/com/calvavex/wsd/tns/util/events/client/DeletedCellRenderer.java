package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders the Boolean columns of the event table (such as the deleted flag) as "Yes" or "No".
 */
public class DeletedCellRenderer extends TextCellRenderer
{
    public Component getTableCellRendererComponent( JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column )
    {
        super.getTableCellRendererComponent( table, value,
                                             isSelected, hasFocus, row, column );
        setText( value instanceof Boolean ? booleanToString( (Boolean)value ) : null );
        return this;
    }

    /**
     * The text shown for a flag; also used when the table is copied.
     * @param value the flag
     * @return "Yes" for true, "No" for false
     */
    public static String booleanToString( Boolean value )
    {
        return value.booleanValue() ? "Yes" : "No";
    }
}
