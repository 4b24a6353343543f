package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.util.events.middleware.GroupBy;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * class GroupedEventCellRenderer
 *
 * This class provides an icon for rendering in a cell of the event viewer. The icon will be the grouped
 * icon image if the event has children, or ungrouped otherwise.
 */
public class GroupedEventCellRenderer extends DefaultTableCellRenderer {

    /******************************************************************************************************************
     * Data model for the table.
     *****************************************************************************************************************/
    private EventTableModel m_model;

    /** The icon to display as grouped */
    private Icon m_groupedIcon;
    
    /** The icon to display as ungrouped */
    private Icon m_ungroupedIcon;
    

    /**
     * Overrides super impl. Calling this method returns the correct cell renderer for the object,
     * table cell.
     *
     * @param table
     * 				The table to be queried for the data
     * @param value
     * 				The generic object that holds the data
     * @param isSelected
     * 				Flag set when the cell has been selected by the user
     * @param hasFocus
     * 				Flag set when the cell has focus
     * @param row
     * 				The row value
     * @param column
     * 				The column value
     * @return 
     * 				The appropriate renderer for the cell
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
     * boolean, boolean, int, int)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {

        // super sets the text and colours for this cell; only the icon is decided here.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        GroupBy policy = m_model.getGroupByPolicy();

        // One renderer instance paints every cell, so the icon must be cleared explicitly whenever
        // grouping is off.
        if (policy == null || policy.size() == 0) {
        	//Need to clear the icon as the model may have changed even if the value of x and y are the same
            setIcon(null);
        } else {
            // An event with children gets the grouped icon; every other event gets the ungrouped
            // icon. The row index is passed to the model unchanged.
            setIcon(m_model.getEventAt(row).getNumChildren() == 0 ? m_ungroupedIcon : m_groupedIcon);
        }
        //Returns the component used for drawing the cell.
        return this;
    }

    /**
     * Constructor.
     *
     * @param model
     *            the data model for the table
     */
    public GroupedEventCellRenderer(EventTableModel model) {
        m_model = model;
        // The icons are loaded once per renderer, not each time a cell is painted.
        m_groupedIcon = FileFind.getImageIcon("/com/calvavex/wsd/tns/util/events/client/gifs/grouped.gif");
        m_ungroupedIcon = FileFind.getImageIcon("/com/calvavex/wsd/tns/util/events/client/gifs/ungrouped.gif");
    }
}
