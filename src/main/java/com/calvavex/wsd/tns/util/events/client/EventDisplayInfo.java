package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.util.events.middleware.EventFilter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * Interface for an object that provides relevant information in displaying an event table.
 */
public interface EventDisplayInfo
{
    /**
     * Application GUI persisted setting mapping.
     */
    public static final ApplicationGuiStickySettings m_appGuiSet = ApplicationGuiStickySettings.getMapSettings();
    
    /**
     * Sets the context for this EventDisplayInfo.
     * @param selector the event selector.
     * @param model the table model with the events.
     * @param dialog the dialog concerned.
     */
    void setContext(EventSelector selector, EventTableModel model, JFrame dialog);

    /**
     * Returns the popup menu with actions for the event table.
     */
    public JPopupMenu getPopupMenu();

    /**
     * Returns the menu bar associated with the context for the dialog.
     */
    public JMenuBar getMenuBar();

    /**
     * Returns the tool bar associated with the context for the dialog.
     */
    public JToolBar getToolBar();

    /**
     * Returns the filter panel associated with the context for the dialog.
     * @param filter the filter to use initially.
     * @param dialog the parent.
     */
    public EventFilterPanel getEventFilterPanel(EventFilter filter, JDialog dialog);

    /**
     * Set the table column width.
     */
    public void setTableColumnWidths(JTable table);

    /**
     * Save the table column width.
     */
    public void saveTableColumnWidths(JTable table, ApplicationGuiStickySettings guiSet);

}
