package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.shelf.gui.menu.ActionProcessor;
import com.calvavex.wsd.tns.shelf.gui.menu.JMenuBuilder;
import com.calvavex.wsd.tns.util.events.middleware.EventFilter;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * See the documentation on EventDisplayInfo. This class builds the menu bar,
 * popup menu and tool bar for event browsing from a resource bundle, and
 * supplies the event actions with the current selection, table model and
 * parent frame.
 */
public class DefaultEventDisplayInfo implements EventDisplayInfo, ActionProcessor {
    /**
     * Logger
     */
    private static Logger s_logger = Logger.getLogger(DefaultEventDisplayInfo.class.getName());

    private static ResourceBundle s_bundle = EventBrowser.getResBundle();

    /**
     * Suffix added to a column resource name to form the key of its default width.
     */
    private static final String SIZE = "Size";

    /**
     * Suffix added to an action resource prefix to form the key of its optional short label.
     */
    private static final String SHORTLABEL = "LabelShort";

    private JMenuBuilder m_menuBuilder;

    /**
     * The selector, table model and frame are null until setContext runs. processAction copies
     * them into each action, so setContext must come before the menus are built. Later calls do
     * not reach actions already processed, because the menus are cached.
     */
    private com.calvavex.wsd.tns.util.events.client.EventSelector m_eventSelector;

    private EventTableModel m_eventList;

    private JFrame m_parentFrame;

    private JMenuBar m_menuBar;

    private JPopupMenu m_popupMenu;

    private JToolBar m_toolBar;

    private ResourceBundle m_bundle;

    /**
     * The resource name of the description column
     */
    private static final String EVENT_COL_DESC = "EventDescription";

    /**
     * The resource name of the time occurred column
     */
    private static final String EVENT_COL_TIME = "EventTime";

    /**
     * The resource name of the time resolved column
     */
    private static final String EVENT_COL_RES = "EventResolvedTime";

    /**
     * The resource name of the severity column
     */
    private static final String EVENT_COL_SEV = "EventSeverity";

    /**
     * The resource name of the deleted column
     */
    private static final String EVENT_COL_DEL = "EventDeleted";

    /**
     * The resource name of the comment column
     */
    private static final String EVENT_COL_COMM = "EventAnnotation";

    /**
     * The resource name of the event name column
     */
    private static final String EVENT_COL_NAME = "EventName";

    /**
     * The resource name of the event type column
     */
    private static final String EVENT_COL_TYPE = "EventType";

    /**
     * Creates a DefaultEventDisplayInfo, which will display event menus, toolbars
     * and popup menus with strings drawn from the event browser's resource bundle.
     */
    public DefaultEventDisplayInfo() {
        this(s_bundle);
    }

    /**
     * Creates a DefaultEventDisplayInfo, which will display event menus with
     * strings drawn from the given resource bundle.
     * @param bundle the resource bundle to use.
     */
    public DefaultEventDisplayInfo(ResourceBundle bundle) {
        m_bundle = bundle;
        // This object is registered as the builder's ActionProcessor, which is how processAction
        // and processButtonForAction come to be called for the created actions.
        m_menuBuilder = new JMenuBuilder(m_bundle, this);
    }

    /**
     * Sets the objects which the menu and toolbar actions work on.
     * @param selector the object which is used for obtaining the list of
     * selected alert history entries.
     * @param eventList the object which synchronises with the middle ware and
     * provides access to the event stored therein. This object is used to
     * perform actions on the events.
     * @param parentFrame the GUI frame which is displaying the menu bar being
     * created. Used as a parent frame for dialogs created during the processing
     * of menu actions, such as a "are you sure you want to do that" confirm
     * dialog.
     */
    public void setContext(EventSelector selector, EventTableModel eventList, 
        JFrame parentFrame) {
        m_eventSelector = selector;
        m_eventList = eventList;
        m_parentFrame = parentFrame;
    }

    /**
     * Returns a suitable JMenuBar which can be displayed on the GUI frame being
     * used to display alert browser. The menu bar is created on first use.
     * @return the menu bar.
     */
    public JMenuBar getMenuBar() {
        // Built once and cached, so every caller shares the same menu bar instance.
        if (m_menuBar != null) {
            return m_menuBar;
        }
        m_menuBar = m_menuBuilder.createMenuBar();
        return m_menuBar;
    }

    /**
     * Returns a suitable popup menu which can be displayed on the GUI frame being
     * used to display the history alert browser.
     * @return a suitable popup menu.
     */
    public JPopupMenu getPopupMenu() {
        if (m_popupMenu != null) {
            return m_popupMenu;
        }
        m_popupMenu = m_menuBuilder.createPopupMenu();
        return m_popupMenu;
    }

    /**
     * Returns a suitable tool bar which provides quick icon access to common
     * operations, which can be placed on the GUI frame used to display the alert
     * browser.
     * @return a suitable tool bar for the browser.
     */
    public JToolBar getToolBar() {
        if (m_toolBar != null) {
            return m_toolBar;
        }
        m_toolBar = m_menuBuilder.createToolbar();
        return m_toolBar;
    }

    /**
     * Returns the frame which will be displaying the menu bar, popup menu of
     * table of events. This can be needed when creating dialogs to correctly
     * position them on the screen.
     * @return the actual frame in use.
     * @see com.calvavex.wsd.tns.util.events.client.EventDisplayInfo
     */
    public JFrame getParentFrame() {
        return m_parentFrame;
    }

    /**
     * This implementation provides no filter panel and always returns null.
     * @param filter the current alert filter.
     * @param filterDialog the dialog which the returned filter panel would be
     * displayed in.
     * @return null.
     * @see com.calvavex.wsd.tns.util.events.client.EventFilterPanel
     */
    public EventFilterPanel getEventFilterPanel(EventFilter filter, 
        JDialog filterDialog) {
        return null;
    }

    /**
     * This implementation sets the widths of the columns for the current
     * alerts table or historical alerts table as retrieved from previous client
     * sessions. If no width has been stored yet, then the default column widths
     * held within the properties bundle will be used.
     * @param table the JTable which is displaying current or historical alerts.
     */
    public void setTableColumnWidths(JTable table) {
        setColumnWidth(table, EVENT_COL_DESC);
        setColumnWidth(table, EVENT_COL_TIME);
        setColumnWidth(table, EVENT_COL_RES);
        setColumnWidth(table, EVENT_COL_SEV);
        setColumnWidth(table, EVENT_COL_DEL);
        setColumnWidth(table, EVENT_COL_COMM);
        setColumnWidth(table, EVENT_COL_NAME);
        setColumnWidth(table, EVENT_COL_TYPE);
    }

    /**
     * This implementation writes the current widths of the columns for the
     * alert table as held by the given JTable as widths into the client sticky
     * settings.
     * @param table the JTable which is displaying current or historical alerts.
     * @param appGuiSet the sticky settings for the client.
     */
    public void saveTableColumnWidths(JTable table, ApplicationGuiStickySettings appGuiSet) {
        // Widths are stored under the resource name, not the displayed label, so saved values stay
        // valid if the label text changes.
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_DESC);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_TIME);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_RES);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_SEV);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_DEL);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_COMM);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_NAME);
        saveTableColumnWidth(table, appGuiSet, EVENT_COL_TYPE);
    }

    protected void saveTableColumnWidth(JTable table, ApplicationGuiStickySettings appGuiSet, 
        String column) {
        // The column is matched by its localised header text, so it must equal the label the table
        // model draws from the same resource name.
        TableColumn col = findColumn(table, 
                ResourceFormatter.get(m_bundle, column));
        // A column that is missing from the table or not shown has no width to save, so nothing is
        // stored for it.
        if (col == null) {
            return;
        }
        int width = col.getWidth();
        appGuiSet.setIntegerValue(
            DefaultEventDisplayInfo.class, column, width);
    }

    /**
     * Finds the view column for a header label by first locating the model column with that name,
     * then the view column whose model index matches. View and model indices differ once the user
     * drags columns around. Returns null when no model column has the label, or when that model
     * column is not in the view.
     */
    private TableColumn findColumn(JTable table, String identifier) {
        for (int i = 0; i < table.getModel().getColumnCount(); ++i) {
            String modelColumnName = table.getModel().getColumnName(i);
            if (modelColumnName.equals(identifier)) {
                for (int j = 0; j < table.getColumnModel().getColumnCount(); ++j) {
                    if (table.getColumnModel().getColumn(j).getModelIndex() == i) {
                        return table.getColumnModel().getColumn(j);
                    }
                }
                return null;
            }
        }
        return null;
    }

    protected void setColumnWidth(JTable table, String column) {
        String colText = ResourceFormatter.get(m_bundle, column);
        // With no label in the bundle there is no header to match, so the column is left alone.
        if (colText == null) {
            return;
        }
        TableColumn col = findColumn(table, colText);
        if (col == null) {
            // Set log4j so column size debug not written out if not interested.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Failed to set column with on event " + "column " + column);
            }
            return;
        }
        // A width stored in the sticky settings under the resource name wins. Otherwise the bundle
        // entry named column + SIZE is the default, e.g. "EventTime" gives the key
        // "EventTimeSize".
        int size = m_appGuiSet.getIntegerValue(
                DefaultEventDisplayInfo.class, column, 
                ResourceFormatter.getInteger(m_bundle, column + SIZE));
        // A width of 0 leaves the column as the table sized it.
        if (size == 0) {
            return;
        }
        // The minimum is lowered first because TableColumn clamps the preferred width to at least
        // the minimum, so a smaller stored width would otherwise not be applied.
        if (size < col.getMinWidth()) {
            col.setMinWidth(size);
        }
        // Both are set: the preferred width is what later table layouts start from, and the width
        // takes effect at once.
        col.setPreferredWidth(size);
        col.setWidth(size);
    }

    /**
     * If the action is a AbstractEventAction, then this implementation sets
     * the objects that the action employs to access the event list, event
     * selections and so on. If the properties bundle holds a short label for
     * the action, it is stored in the action as its short name.
     * @param actionResourceName the properties bundle prefix for a particular
     * menu item related to the alert browsing.
     * @param action the action this method is customising.
     */
    public void processAction(String actionResourceName, Action action) {
        // Actions of any other type pass through unchanged.
        if (action instanceof AbstractEventAction) {
            AbstractEventAction eventAction = (AbstractEventAction) action;
            eventAction.setSelector(m_eventSelector);
            eventAction.setEventList(m_eventList);
            eventAction.setFrame(m_parentFrame);
            eventAction.setDisplayInfo(this);

            String shortName = ResourceFormatter.getStringOrNull(m_bundle, 
                actionResourceName + SHORTLABEL, true);
            if (shortName != null) {
                // Readers of the short label must look it up under this same key.
                action.putValue("ShortName", shortName);
            }
        }
    }

    /**
     * Does nothing.
     */
    public void processButtonForAction(String actionResourceName, 
        Action action, AbstractButton button) {
    }
}
