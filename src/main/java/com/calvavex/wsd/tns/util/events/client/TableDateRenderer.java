package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.y2k.Y2kTools;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JTable;

/**
 * Renders table cells that contain a java.util.Date object as
 * human readable date/time.   This cell renderer handles localization
 * and is Y2K savvy.  It also checks to see if the event date is set to
 * the special value "Event.NOTRESOLVEDYET" and will translate this value
 * into localized text indicating that the table cell contains an unresolved
 * event.
 *
 */
public class TableDateRenderer extends TextCellRenderer {
    /**
     * Shared by every renderer instance and by the static formatDate; set up once when the class
     * loads.
     */
    private static DateFormat s_dateFormatter;
    private static ResourceBundle s_bundle;
    private static String s_noString;
    private static String s_naString;
    
    static {
        // Create date/time formatter for Y2K issues
        s_dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                         DateFormat.SHORT);
        s_dateFormatter.setTimeZone(TimeZone.getDefault());
        Y2kTools.dateFormatAdjust(s_dateFormatter);
        
        // Extract resources
        s_bundle = EventBrowser.getResBundle();
        // The event browser's resource bundle must be available when this class loads, or the
        // static setup fails.
        s_noString = ResourceFormatter.get(s_bundle, "EventNotResolved");
        s_naString = ResourceFormatter.get(s_bundle, "EventResolvedNA");
    }

    /** Determines the cell contents based on the Date of the cell. */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // The cell value must be a Date or null; any other type throws ClassCastException here.
        return super.getTableCellRendererComponent(table, formatDate((Date)value), isSelected, hasFocus, row, column);
    }
    
    public static String formatDate(Date date) {
        String tmp;
        // A null date means resolution doesn't apply. Checking null first keeps the equals call
        // below from running on null.
        if (date == null) {
            tmp = s_naString;
        } else if (date.equals(Event.NOTRESOLVEDYET)) {
                tmp = s_noString;
        } else {
            tmp = s_dateFormatter.format(date);
        }
        return tmp;
    }
}
