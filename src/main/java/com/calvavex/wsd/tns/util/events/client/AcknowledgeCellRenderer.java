/*
 * Shows the acknowledged column of an event table: single events read "Yes" or "No" from the
 * Boolean cell value, while summary rows (events with children) stay blank. The model given at
 * construction is looked up by row to tell the two apart.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class AcknowledgeCellRenderer extends TextCellRenderer
{
    private EventTableModel m_model;
    
    public Component getTableCellRendererComponent( JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column )
    {
        // The base renderer runs first so its styling is kept and only the text is replaced
        // afterward.
        super.getTableCellRendererComponent( table, value,
                                             isSelected, hasFocus, row, column );
        
        // A non-Boolean value throws ClassCastException here, and a null value fails at
        // booleanValue() for single events only.
        Boolean acknowledged = (Boolean)value;
        
        // check the event stored in the model to tell single events
        // from summaries.
        
        if( m_model.getEventAt( row ).getNumChildren() == 0 )
        {
            // This is an event
            if( acknowledged.booleanValue() )
                setText( "Yes" );
            else
                setText( "No" );
        }
        else
            // clear out the content if this is a summary
            setText( null );
        return this;
    }
    
    /**
     * The model is required, because every render call looks up the row's event in it.
     */
    public AcknowledgeCellRenderer( EventTableModel model )
    {
        m_model = model;
    }
    
}
