package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.events.MonitoredObjectEventDisplayInfo;
import com.calvavex.wsd.tns.client.events.MonitoredObjectEventTableModel;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.MinimumSizeEnforcer;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.EventFilter;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.EventSourceFilter;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A browser for viewing events.
 */
public class EventBrowser extends JFrame implements EventListListener, TableModelListener
{

    /**
     * The resource bundle, and all the browser instances open at any time.
     */
    protected static ResourceBundle  s_bundle;
    /**
     * Every constructed browser is added in init and removed only by closeBrowser. Both the
     * lookups and closeAll depend on this.
     */
    protected static Vector          s_instances          = new Vector();

    // Application menu.
    protected JMenuBar               m_menuBar;

    // Widgets in the main panel.
    protected EventTable             m_table;

    // Model and display info values:
    protected EventTableModel        m_model;
    protected EventDisplayInfo       m_displayInfo;
    // Remember initial item name filtering when we open the browser so that we
    // can compare it to subsequent item names.
    protected Object             [] m_itemNames;
    // Text field showing current dispayed description.
    protected JLabel                 m_displayDescr;
    // Text field showing current status.
    protected JLabel                 m_statusLabel;
    // Label with event count
    protected JLabel                 m_eventsCountLabel     = new JLabel();
    /**
     * This is the total count last reported by the model. Comparing it with the row count selects
     * the count message.
     */
    protected int                    m_eventCount;
    // Description of the monitored object event filtering.
    private String                   m_itemsDescription;

    // Load the resource bundle.
    static
    {
        TaskResult result = new TaskResult();
        // The bundle is loaded once and shared by every instance and static helper.
        s_bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/events/client/browser", result);
    }

    // ------------------------------------------------------------------
    // --------------------------- Statics ------------------------------
    // ------------------------------------------------------------------

    /**
     * Closes all open event browser instances, executing close behaviour.
     */
    public static void closeAll()
    {
        // The loop ends only because closeBrowser removes the browser from s_instances. It
        // re-reads the first element on each pass rather than using an iterator, because the
        // vector shrinks while the loop runs.
        while (s_instances.size() != 0)
        {
            EventBrowser browser = (EventBrowser) s_instances.firstElement();
            browser.closeBrowser();
            // closeBrowser does not hide the frame, so it is hidden here.
            browser.setVisible(false);
        }
    }

    /**
     * Updates all open event browser instances.
     */
    public static void updateAll()
    {
        // A live fail-fast iterator is used, so update must not open or close browsers.
        for (Iterator it = s_instances.iterator(); it.hasNext();)
            ((EventBrowser) it.next()).update();
    }

    // ------------------------------------------------------------------
    // --------------------------- Creation----- ------------------------
    // ------------------------------------------------------------------

    /**
     * Creates a browser for the model and display information provided.
     * @param model the event data table model to display.
     * @param displayInfo information used for specific delegation to event attributes.
     */
    public EventBrowser(EventTableModel model, EventDisplayInfo displayInfo)
    {
        this(model, displayInfo, null);
    }

    /**
     * Creates a browser for the model and display information provided, using the specified filter.
     * @param model the event data table model to display.
     * @param displayInfo information used for specific delegation to event attributes.
     * @param filter the initial filter to use.
     */
    public EventBrowser(EventTableModel model, EventDisplayInfo displayInfo, BasicEventFilter filter)
    {
        super(ResourceFormatter.get(s_bundle, "TitleDefault", SISystemInfo.getSystemInfo().getFullAppName()));

        // init must run first: it assigns m_model, which setFilter below needs. Its status bar
        // calls updateEventText, which dereferences the model's filter without a null check, so
        // the model passed in must already hold a filter.
        init(model, displayInfo);

        // A null filter means the persisted sticky-settings filter, not an unfiltered view.
        if (filter == null)
        {
            ApplicationGuiStickySettings p = ApplicationGuiStickySettings.getMapSettings();
            filter = FilterDialog.getBasicEventFilterFromProperties(p);
        }
        m_model.setFilter(filter);
        // buildTitle also sets m_itemsDescription, which getTitleSuffix returns, so it must run
        // after the filter is set.
        setTitle(buildTitle(filter));

        // Positioning is done after init has packed the frame, so its size is known.
        DialogPosition.set(this, getParent(), 0, true);
    }

    /**
     * Initializes the browser.
     */
    private void init(EventTableModel model, EventDisplayInfo displayInfo)
    {
        // Keep track of instances.
        s_instances.addElement(this);

        setIconImage(ResourceFormatter.getImage(s_bundle, "appIcon").getImage());

        m_model = model;
        m_displayInfo = displayInfo;

        // Create a default main panel.
        getContentPane().setLayout(new BorderLayout());
        // createMainPanel creates m_table, so it must come before setContext and restoreSettings.
        getContentPane().add(BorderLayout.CENTER, createMainPanel());

        // Delegate various items to the table listeners (mouse and item-change
        // oriented).
        m_displayInfo.setContext(m_table, m_model, this);

        // Create and set a menu bar for this frame.
        m_menuBar = m_displayInfo.getMenuBar();
        setJMenuBar(m_menuBar);

        // Create and set a tool bar for this frame.
        getContentPane().add(BorderLayout.NORTH, m_displayInfo.getToolBar());

        // Settings are restored before pack, so the frame is laid out with the saved table
        // settings.
        m_table.restoreSettings();

        pack();

        // The minimum is read after pack, once layout has taken in the scroll pane minimum of
        // 400x125 plus the bars around it.
        addComponentListener(new MinimumSizeEnforcer(getMinimumSize().width, getMinimumSize().height));

        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // This removes the instance and detaches the listeners. The frame's close
                    // operation still applies after this handler.
                    closeBrowser();
                }
            });

        //load glasspane...
        Component glass = this.getGlassPane();
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The empty listener makes the glass pane swallow mouse presses while it is visible, that
        // is, between setBusy(true) and setBusy(false).
        glass.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {}
            });

    }

    /**
     * Returns existing default event browser.  Only one default browser is allowed.  Browsers that show only
     * specific events are not eligible.
     */
    public static EventBrowser getExistingDefaultBrowser()
    {
        EventBrowser ret = null;

        if (s_instances.size() > 0)
        {

            for (int i = 0; i < s_instances.size(); i++)
            {
                //check if this instance is a default browser...
                EventBrowser browser = (EventBrowser) s_instances.elementAt(i);
                // The default browser is the first open one, in creation order, that is not a
                // what's-wrong browser and whose filter has no event source filter.
                if (browser != null && browser.isWhatsWrongEventBrowser() == false)
                {
                    BasicEventFilter ef = browser.getTableModel().getFilter();
                    if (ef != null && ef.getEventSourceFilter() == null)
                    {
                        ret = browser;
                        break;
                    }

                }

            }
        }

        return ret;

    }

    /**
     * Returns exisiting browser based on details of filter if one exists.  if not returns null.
     */

    public static EventBrowser getExistingBrowser(BasicEventFilter filter)
    {
        EventBrowser ret = null;

        // The filter must not be null, since it is dereferenced straight away.
        EventSourceFilter esfRef = filter.getEventSourceFilter();

        if (esfRef == null)
            return null;

        // Any non-null source filter must be a MonitoredObjectEventSourceFilter, otherwise this
        // cast throws ClassCastException.
        MonitoredObjectEventSourceFilter moFilterRef = (MonitoredObjectEventSourceFilter) esfRef;

        if (moFilterRef == null)
            return null;

        DRItemID[] itemsRef = moFilterRef.getItems();

        // When the filter names no item IDs, the whole filter is compared with equals. Each open
        // browser's model must then return a non-null filter.
        if (itemsRef == null || itemsRef.length == 0)
        {
            if (s_instances.size() > 0)
            {
                for (int i = 0; i < s_instances.size(); i++)
                {
                    EventBrowser browser = (EventBrowser) s_instances.elementAt(i);
                    if (browser != null)
                    {

                        if (browser.getTableModel().getFilter().equals(filter))
                        {
                            ret = browser;
                            break;
                        }

                    }

                }

            }

            return ret;
        }

        //iterate through each open browser to find if any of them are the same filter
        if (s_instances.size() > 0)
        {
            for (int i = 0; i < s_instances.size(); i++)
            {
                EventBrowser browser = (EventBrowser) s_instances.elementAt(i);
                if (browser != null)
                {
                    BasicEventFilter ef = browser.getTableModel().getFilter();
                    //must be of same type (ie Whats wrong or not) !
                    if (ef != null && isWhatsWrongEventFilter(filter) == isWhatsWrongEventFilter(ef))
                    {
                        // now compare the details...
                        EventSourceFilter esf = ef.getEventSourceFilter();
                        if (esf != null)
                        {
                            MonitoredObjectEventSourceFilter moFilter = (MonitoredObjectEventSourceFilter) esf;
                            if (moFilter != null && moFilter.isModeSet(3))
                            {
                                DRItemID[] items = moFilter.getItems();
                                if (items != null && items.length != 0)
                                {

                                    //same size - so this one could be it...
                                    if (items.length == itemsRef.length)
                                    {

                                        //check to see if ref item list matches all of the items in this item list

                                        //first turn array into vector
                                        Vector vectorRef = new Vector();
                                        for (int j = 0; j < itemsRef.length; j++)
                                        {
                                            vectorRef.add(itemsRef[j]);
                                        }
                                        boolean different = false;
                                        // Matching means equal length and every candidate item
                                        // contained in the reference list, compared with DRItemID
                                        // equals and in any order. Duplicates are not counted, so
                                        // reference [A,A,B] still matches candidate [A,B,B].
                                        for (int j = 0; j < items.length; j++)
                                        {
                                            if (!vectorRef.contains(items[j]))
                                            {
                                                different = true;
                                                break;
                                            }
                                        }

                                        //match...
                                        if (!different)
                                        {
                                            ret = browser;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }

        return ret;
    }

    /**
     * Returns the underlying table model.
     */
    private EventTableModel getTableModel()
    {
        return m_model;
    }

    // ------------------------------------------------------------------
    // ------------------------- Menu actions -------------------------
    // ------------------------------------------------------------------
    /**
     * Disposes of the browser.
     */
    public void closeBrowser()
    {
        // Save table settings.
        m_table.saveSettings();

        // Tidy up
        s_instances.removeElement(this);
        // This detaches the browser so the model stops calling back into it before the model is
        // closed.
        m_model.removeEventListListener(this);
        m_model.removeTableModelListener(this);
        m_model.close();
    }

    /**
     * returns initial names set when filter was set on this model.
     */
    public Object[] getInitialNames()
    {
        return m_itemNames;
    }

    /**
     * Sets the items affected by the event list
     * @param filter the filter whose item names are remembered.
     */
    public void setInitialNames(BasicEventFilter filter)
    {
        // The names are cleared first, so a null filter or one without a source filter leaves no
        // stale names. A non-null source filter must be a MonitoredObjectEventSourceFilter.
        m_itemNames = null;
        if (filter != null)
        {
            MonitoredObjectEventSourceFilter sourceFilter = (MonitoredObjectEventSourceFilter) filter.getEventSourceFilter();
            if (sourceFilter != null)
                m_itemNames = sourceFilter.getItemNames();
        }
    }

    /**
     * Gets the resource bundle.
     */
    public static ResourceBundle getResBundle()
    {
        return s_bundle;
    }

    // ------------------------------------------------------------------
    // ------------------------- Panel creation -------------------------
    // ------------------------------------------------------------------

    /**
     * Creates and returns the main event panel.
     */
    private JPanel createMainPanel()
    {
        JPanel mainPanel = new JPanel();

        // Register with the event model for updates.
        m_model.addEventListListener(this);
        // Listeners are registered before the status bar reads the model's counts.
        m_model.addTableModelListener(this);

        // Create the table with columns based on event fields.
        m_table = new EventTable(m_model, m_displayInfo);

        // Scroll pane area.
        JScrollPane scrollPane = new JScrollPane(m_table);
        scrollPane.getViewport().setBackground(m_table.getBackground());
        // The preferred size fixes the packed size; the minimum feeds the frame's minimum size.
        scrollPane.setPreferredSize(new Dimension(800, 250));
        scrollPane.setMinimumSize(new Dimension(400, 125));

        // Defaults.
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(BorderLayout.NORTH, createDisplayDescriptionPanel());
        mainPanel.add(BorderLayout.CENTER, scrollPane);
        mainPanel.add(BorderLayout.SOUTH, createStatusBar());
        mainPanel.setBackground(m_table.getBackground());
        return mainPanel;
    }

    /**
     * Creates and returns the display descriptor panel, used to identify the current filters applied.
     */
    private JPanel createDisplayDescriptionPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        m_displayDescr = new JLabel();
        panel.add(BorderLayout.WEST, m_displayDescr);
        return panel;
    }

    /**
     * Creates and returns the status bar, displaying the initial status and event count.
     */
    private JPanel createStatusBar()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        // A single space keeps the label's height while there is no status text.
        m_statusLabel = new JLabel(" ");
        panel.add(BorderLayout.WEST, m_statusLabel);

        JPanel countPanel = new JPanel();
        countPanel.add(BorderLayout.EAST, m_eventsCountLabel);
        panel.add(BorderLayout.EAST, countPanel);

        m_eventCount = m_model.getNumberOfEvents();
        updateEventText();
        return panel;
    }

    // ------------------------------------------------------------------
    // -------------------- EventListListener stuff ---------------------
    // ------------------------------------------------------------------
    /**
     * Called when the event list status change.
     */

    public void eventListChanged(EventListEvent event)
    {
        // Display appropriate messages depending on status.
        switch (event.getType())
        {
        case EventListEvent.UPDATE_START:
            m_statusLabel.setText(ResourceFormatter.get(s_bundle, "statusUpdating"));
            // The description and title are refreshed so they match the filter in force when the
            // update begins.
            updateDisplayDescription();
            break;
        case EventListEvent.UPDATE_END:
            m_statusLabel.setText(ResourceFormatter.get(s_bundle, "statusReady"));
            break;
        case EventListEvent.EVENTS_COUNT_CHANGED:
            // m_eventCount changes only here and when the status bar is built. Other event types
            // are ignored.
            m_eventCount = event.getEventCount();
            updateEventText();
            break;
        default:
            break;
        }

    }
    
    /**
     * Called when the table model changes.
     */
    public void tableChanged(TableModelEvent e)
    {        
        // Row changes alter the shown count but not m_eventCount.
        updateEventText();  
    }

    // ------------------------------------------------------------------
    // ----------------------------- Helpers ----------------------------
    // ------------------------------------------------------------------
    /**
     * Returns a title for the supplied filter.
     */
    private String buildTitle(BasicEventFilter filter)
    {
        String[] params = new String[3];
        params[2] = null;
        if (filter == null)
            params[1] = ResourceFormatter.get(s_bundle, "TitleEvents");
        else
        {

            EventSourceFilter esf = filter.getEventSourceFilter();

            MonitoredObjectEventSourceFilter moFilter = (MonitoredObjectEventSourceFilter) esf;

            params[1] = ResourceFormatter.get(s_bundle, isWhatsWrongEventFilter(filter) ? "TitleWhatsWrong" : "TitleEvents");

            if (moFilter != null)
            {

                DRItemID[] items = moFilter.getItems();
                String[] itemNames = moFilter.getItemNames();

                boolean useIds = moFilter.isModeSet(3);
                boolean useNames = moFilter.isModeSet(4);

                // Item IDs count only in mode 3 and item names only in mode 4. If both modes are
                // set, the two counts are added.
                int num = 0;

                if (useIds && items != null)
                    num += items.length;

                if (useNames && itemNames != null)
                    num += itemNames.length;

                if (num > 0)
                {
                    if (num > 1)
                        params[0] = ResourceFormatter.get(s_bundle, "TitleVariousItems");
                    else
                    {
                        // With exactly one item, the name comes from the IDs when mode 3 is set,
                        // otherwise from the names list.
                        params[0] = (useIds ? IDItemDetails.getName(items[0]) : itemNames[0]);

                        if (params[0] == null)
                            params[0] = ResourceFormatter.get(s_bundle, "TitleUnknownItem");
                    }
                    // At this point params[0] is the item text and params[1] the kind of list,
                    // while params[2] is still null.
                    params[2] = ResourceFormatter.get(s_bundle, isWhatsWrongEventFilter(filter) ? "TitleSpecificWhatsWrong" : "TitleSpecificEvents", params);
                }

            }
        }

        if (params[2] == null)
            params[2] = ResourceFormatter.get(s_bundle, "TitleAllEvents");

        // This is stored before params[0] is overwritten. It holds either the specific description
        // or the all-events text.
        m_itemsDescription = params[2];

        // System and application name.
        params[0] = SISystemInfo.getSystemInfo().getFullAppName();

        return ResourceFormatter.get(s_bundle, "TitleForm", params);
    }

    
    /**
     * Returns the title suffix of the event browser.
     */
    public String getTitleSuffix()
    {
       return m_itemsDescription;  
    }
    
    
    /**
     * Brings up the browser dialog to the foreground.
     */
    public void raise()
    {
        setVisible(true);
        toFront();
        requestFocus();
        // An empty model, for example on first showing, triggers a fetch.
        if (m_model.getRowCount() == 0)
            m_model.update();
    }

    /**
     * Updates the browser information.
     */
    private void update()
    {
        updateDisplayDescription();
        m_model.updateTableViews();
    }

    /**
     * Updates the display descripton in relation to the filters applied.
     */
    private void updateDisplayDescription()
    {
        BasicEventFilter filter = m_model.getFilter();
        String description = null;

        // The else binds to the inner if, so a non-what's-wrong browser lists its filtered field
        // names. For example, fields A and B produce "A, B".
        if (filter != null)
            if (isWhatsWrongEventBrowser())
                description = getWhatsWrongFilterDescription(filter);
            else
            {
                String[] filteredFields = filter.getFilteredFields();
                if (filteredFields.length > 0)
                {
                    // There are some fields filtered.
                    StringBuffer descr = new StringBuffer();
                    for (int i = 0; i < filteredFields.length; i++)
                    {
                        descr.append(m_model.getFieldName(filteredFields[i]));
                        if (i != filteredFields.length - 1)
                            descr.append(", ");
                    }
                    description = ResourceFormatter.get(s_bundle, "filterText", descr.toString());
                }
            }

        if (description == null)
            description = ResourceFormatter.get(s_bundle, "filterOff");

        m_displayDescr.setText(description);

        // Title suffix
        setTitle(buildTitle(filter));
    }

    /**
     * Returns true if this event browser contains current network errors (ie what's wrong?).
     */
    public boolean isWhatsWrongEventBrowser()
    {
        return isWhatsWrongEventFilter(m_model.getFilter());
    }

    /**
     * Returns true if this event filter relates to current network errors (ie what's wrong?).
     */
    private static boolean isWhatsWrongEventFilter(BasicEventFilter filter)
    {
        // A browser counts as what's wrong when resolved events are not shown. A null filter never
        // counts.
        return (filter != null && filter.getShowResolvedNotApplicable() == false);
    }

    /**
     * Builds a description of the filter in the context of what's wrong.
     */
    private String getWhatsWrongFilterDescription(EventFilter filter)
    {
        String name = getFilterItemsDescription(filter);
        return ResourceFormatter.get(s_bundle, "WhatsWrongFilterDescription", name);
    }

    /**
     * Returns a description of the item names used in event list
     */
    public String getFilterItemsDescription()
    {
        return getFilterItemsDescription(m_model.getFilter());
    }

    /**
     * Returns a description of the item names used in the filter specified
     */
    private String getFilterItemsDescription(EventFilter filter)
    {

        String name = null;

        if (filter != null)
        {

            EventSourceFilter esf = filter.getEventSourceFilter();

            MonitoredObjectEventSourceFilter moFilter = (MonitoredObjectEventSourceFilter) esf;

            if (moFilter != null)
            {

                DRItemID[] items = moFilter.getItems();
                String[] itemNames = moFilter.getItemNames();

                boolean useIds = moFilter.isModeSet(3);
                boolean useNames = moFilter.isModeSet(4);

                int num = 0;

                if (useIds && items != null)
                    num += items.length;

                if (useNames && itemNames != null)
                    num += itemNames.length;

                // This uses the same counting rules as buildTitle. No filter, no source filter, or
                // zero counted items falls through to TitleAllItems.
                if (num > 0)
                {
                    if (num > 1)
                        name = ResourceFormatter.get(s_bundle, "TitleVariousItems");
                    else
                    {
                        name = (useIds ? IDItemDetails.getName(items[0]) : itemNames[0]);
                        if (name == null)
                            name = ResourceFormatter.get(s_bundle, "TitleUnknownItem");
                    }

                }
            }
        }

        if (name == null)
            name = ResourceFormatter.get(s_bundle, "TitleAllItems");

        return name;
    }

    /**
     * Prints the event list in the browser.
     */
    public void printDisplayedEventList()
    {
        (new SwingWorker()
            {
                public Object construct()
                {
                    doPrintDisplayedEventList();
                    return null;
                }

                public void finished()
                {
                    printDisplayedEventListDone();
                }
            }).startWorking();
    }

    /**
     * Prints the event list in the browser (operation running in separate thread).
     */
    final void doPrintDisplayedEventList()
    {
        EventListPrinter printer = new EventListPrinter(m_table, m_displayDescr.getText());
        // Busy is set before printing and cleared only in finished. setBusy may be called from the
        // worker, since it posts itself to the event thread.
        setBusy(true);
        printer.printData();
    }

    /**
     * Called when printed event list operation complete (operation running in separate thread).
     */
    final void printDisplayedEventListDone()
    {
        setBusy(false);
    }

    /**
     * Set "busy" state of gui, displaying a glass pane and disabling, or enabling, user interaction with the gui.
     */
    void setBusy(final boolean busy)
    {
        // Off the event thread the call is re-posted, so the glass pane changes later and
        // asynchronously.
        if (!SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        setBusy(busy);
                    }
                });
        else
        {
            this.getGlassPane().setVisible(busy);
            // The glass pane keeps its own wait cursor. Only the frame cursor is reset, and only
            // when the busy state ends.
            if (busy == false)
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Displays the correct event number message, based on the number of events currently
     * filtered and the number of total events.
     */
    private void updateEventText()
    {
        // The filter is dereferenced without a null check, so the model must always have one.
        boolean filtering = m_model.getFilter().getFilteredFields().length > 0;

        // Message to display according to current state.
        int events = m_model.getRowCount();
        Object[] params = new Object[]
                        { new Integer(events), new Integer(m_eventCount) };
        // Field filtering always picks the filtered text. Otherwise, for example, 40 rows of 100
        // events picks eventCountPartialText with {40, 100}.
        String key = filtering ? "eventCountFilteredText" : (events == m_eventCount) ? "eventCountAllText" : "eventCountPartialText";
        // MessageFormat formats the Integers per locale, for example 1234 as "1,234".
        m_eventsCountLabel.setText(MessageFormat.format(s_bundle.getString(key), params));
    }

    public static void main(String[] args)
    {

        //initialize logging:
        LoggingConfigurator.getInstance().initialiseLogging();
        // The event service runs in this process, on the server's components.
        CRController.getController().startup();

        try
        {
            EventService server = EventServiceImpl.instance();
            EventBrowser browser = new EventBrowser(new MonitoredObjectEventTableModel(server), new MonitoredObjectEventDisplayInfo());
            browser.show();
        }
        catch (Exception e)
        {}

    }

    // ------------------------------------------------------------------

}
