package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.NetworkViewNotifier;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.data.ViewDeviceInfo;
import com.calvavex.wsd.tns.client.view.data.ViewGroupInfo;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.client.view.model.ModelChangedEvent;
import com.calvavex.wsd.tns.client.view.model.ViewModel;
import com.calvavex.wsd.tns.client.view.model.ViewModelListener;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetUnitsOnNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * View to show devices in the system. It displays the devices' information
 * in a table-like format.
 * 
 * 
 * @see NetworkView
 */
public class DeviceListView extends NetworkView implements ViewModelListener {
    private static Logger s_logger = Logger.getLogger(DeviceListView.class.getName());

    /** contains the device list table */
    DeviceListTable m_deviceListTable;
    
    /** model and sorter model of data shown in DeviceListTable */
    private DeviceListTableSorter m_deviceListSorterModel;
    
    /** contains the group table */
    private JTable m_groupTable;

    /** table model of the group table */
    private GroupTableModel m_groupTableModel;
    
    /** Panel to display when there are no rows in a table. */
    private JPanel m_emptyTable;

    /**  tableScroller contains the table, it's necessary to handle scrolling */
    private JScrollPane m_tableScroller;

    /** model containing all data for this view */
    ViewModel m_viewModel;

    /** current group selected by the user, table is showing device of this group */
    ViewGroupID m_currentlySelectedGroup;

    /** interface for the Database Server Command */
    private DatabaseInterface m_databaseInterface;

    /** interface for the Devicetypes Server Command */
    private DeviceTypesInterface m_deviceTypesInterface;
    
    /** Generic lock object for internal synchronisation */
    private Object m_lock;

    /** contain hashmap which maps ViewDeviceID's to LocalDeviceInformation objects */
    HashMap m_viewItemIDToLocalDeviceInformationMap;
    
    /** contain hashmap which maps ViewGroupID's to Vectors of ViewItemID's */
    private HashMap m_viewGroupIDToViewItemsLocalCache;

    /** contain hashmap which maps ViewDeviceID's to Vectors that contain columns for the device*/
    HashMap m_viewDeviceIDToColumnsVectorMap;
    
    /** The currently focused NetworkView */
    private NetworkView m_currentlyFocusedNetworkView; 
    
    /** The NetworkViewDirector field */
     private NetworkViewDirector m_networkViewDirector; 

    /**
      * Constructor of a DeviceListView, sets up the user interface.
      * 
      * @param p_viewModel
      *            to get data from
      * @param p_session
      *            to communicate with the server
      * @param p_networkViewDirector - the NetworkViewDirector for this view
      */
    public DeviceListView(ViewModel p_viewModel, ServerSession p_session, NetworkViewDirector p_networkViewDirector) {
        super(p_networkViewDirector, p_session);
        m_viewModel = p_viewModel;
        m_networkViewDirector = p_networkViewDirector;
        Vector l_selection = new Vector();
        // Other views are told that this view starts with nothing selected.
        m_viewNotifier.fireSelectionChanged(this, l_selection);
        m_viewComponent = new JPanel();
        initialiseDeviceListTable();
        initialiseGroupTable();
        m_emptyTable = new JPanel();
        m_emptyTable.setOpaque(false);
        JLabel l_emptyTableLabel = new JLabel("No devices in selected group");
        l_emptyTableLabel.setOpaque(false);
        m_emptyTable.add(l_emptyTableLabel);        
        m_tableScroller = new JScrollPane(m_deviceListTable);
        // The viewport takes the table's background so that the area below the last row looks like
        // part of the table.
        m_tableScroller.getViewport().setBackground(m_deviceListTable.getBackground());
	    // Pressing in the scroll pane outside the table clears the device selection.
	    m_tableScroller.addMouseListener(new ScrollerMouseAdapter(this));
        GridBagLayout l_gridbag = new GridBagLayout();
        m_viewComponent.setLayout(l_gridbag);
        GridBagConstraints l_c = new GridBagConstraints();
        l_c.fill = GridBagConstraints.BOTH;
        l_c.weightx = 1;
        l_c.weighty = 1;
        l_c.gridx = 0;
        l_c.gridy = 0;
        l_c.gridwidth = GridBagConstraints.REMAINDER;
        l_c.gridheight = 1;
        l_gridbag.setConstraints(m_tableScroller, l_c);
        m_viewComponent.add(m_tableScroller);
        m_tableScroller.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Server commands are looked up by fully qualified class name, and the result is cast to
        // the matching interface.
        m_databaseInterface = (DatabaseInterface) p_session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        m_deviceTypesInterface = (DeviceTypesInterface) p_session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
        m_viewItemIDToLocalDeviceInformationMap = new HashMap();
        m_viewGroupIDToViewItemsLocalCache = new HashMap();
        m_viewDeviceIDToColumnsVectorMap = new HashMap();
    }

    public void populateView() {
    }

    public void saveView() {
    }

    public void checkCommandState(ClientCommand p_clientCommand) {
    }

    public void prepareForGC() {
    }

    /** Selects all rows (only works when group type is device). */
    public void selectAll() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Only device groups use the device table. Group type 1 means devices and 0 means
                // groups, as in getActiveTable.
                if (m_currentlySelectedGroup.getGroupType() == 1) {
                    m_deviceListTable.requestFocus();
                    m_deviceListTable.getSelectionModel().setSelectionInterval(0,
                            m_deviceListSorterModel.getRowCount() - 1);
                }
            }
        });
    }

    
    /** Clear all the caches */
    public void modelPopulated() {
        // The model was repopulated, so all three caches are discarded and rebuilt on demand.
        m_viewItemIDToLocalDeviceInformationMap.clear();
        m_viewGroupIDToViewItemsLocalCache.clear();
        m_viewDeviceIDToColumnsVectorMap.clear();
    }
    
    /** Method is invoked when data in the model has changed, necessary to update the view. */
    public void modelChanged(final ModelChangedEvent event) {
        // items were removed from a view group
        if (event.getEventType() == ModelChangedEvent.ITEMS_REMOVED_FROM_GROUP) {
            // Removal: the removed IDs are taken out of the group's cached item order and out of
            // the column cache. The device information cache is kept.
            Vector l_viewItems;
            ViewGroupID l_viewGroupID = event.getViewGroupID();
            l_viewItems = (Vector) m_viewGroupIDToViewItemsLocalCache.get(l_viewGroupID);
            if (l_viewItems != null) {                                                
                l_viewItems = (Vector) m_viewGroupIDToViewItemsLocalCache.get(l_viewGroupID);
                Vector l_items = event.getItems();
                Iterator l_iterator = l_items.iterator();
                while (l_iterator.hasNext()) {
                    ViewItemID l_viewItem = (ViewItemID) l_iterator.next();
                    l_viewItems.remove(l_viewItem);
                    m_viewDeviceIDToColumnsVectorMap.remove(l_viewItem);
                    if (l_viewItems != null)
                        l_viewItems.remove(l_viewItem);
                }
            }
            // is current group view shown in a table affected ?
            if (l_viewGroupID.equals(m_currentlySelectedGroup)) {
                // The repaint is deferred to the event thread, and only when the affected group is
                // the one on screen.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        populateTable(m_currentlySelectedGroup);
                    }
                });
            }
        } else if (event.getEventType() == ModelChangedEvent.ITEMS_REMOVED) {
            // For this event type, a group ID loses its cached row order and a device ID loses its
            // cached column row. The next populateTable reads them again from the model.
            Vector l_items = event.getItems();
            Iterator l_iterator = l_items.iterator();
            while (l_iterator.hasNext()) {
                ViewItemID l_itemID = (ViewItemID) l_iterator.next();
                if (l_itemID instanceof ViewGroupID) {
                    m_viewGroupIDToViewItemsLocalCache.remove(l_itemID);
                }
                if (l_itemID instanceof ViewDeviceID) {
                    m_viewDeviceIDToColumnsVectorMap.remove(l_itemID);
                }
            }
        } else if (event.getEventType() == ModelChangedEvent.ITEMS_MODIFIED) {
            
            /* start separate thread to retrieve the latest device information */
            final int[] l_selectedRows = m_deviceListTable.getSelectedRows();
            final HashMap l_freshInfo = new HashMap();
            // Device information is fetched on a worker thread because
            // getLocalDeviceInformationFromDB blocks until the server replies. finished() then
            // repaints the table.
            SwingWorker l_worker = new SwingWorker() {
                public Object construct() {
                    LocalDeviceInformation l_localInfo;
                    Vector l_items = event.getItems();
                    Iterator l_iterator = l_items.iterator();
                    while (l_iterator.hasNext()) {
                        ViewItemID l_itemID = (ViewItemID) l_iterator.next();
                        if (l_itemID instanceof ViewDeviceID) {
                            ViewDeviceID l_deviceID = (ViewDeviceID) l_itemID;
                            l_localInfo = getLocalDeviceInformationFromDB(l_deviceID);
                            l_localInfo.setViewItemID(l_deviceID);
                            l_localInfo.setDatabaseItemID(m_viewModel.getViewDeviceInfo(l_deviceID).getDatabaseId());
                            l_freshInfo.put(l_itemID, l_localInfo);
                        }
                    }
                    return null;
                }

                public void finished() {
                    // The fresh information replaces the cached entry. The device's column
                    // row is dropped so that createColumns rebuilds it from the new data.
                    Iterator l_freshIterator = l_freshInfo.keySet().iterator();
                    while (l_freshIterator.hasNext()) {
                        Object l_freshID = l_freshIterator.next();
                        m_viewItemIDToLocalDeviceInformationMap.put(l_freshID, l_freshInfo.get(l_freshID));
                        m_viewDeviceIDToColumnsVectorMap.remove(l_freshID);
                    }
                    populateTable(m_currentlySelectedGroup);
                    /* reselect the previously selected rows */
                    for (int i = 0; i < l_selectedRows.length; i++) {
                        int l_selectedRow = l_selectedRows[i];
                        m_deviceListTable.getSelectionModel().addSelectionInterval(l_selectedRow, l_selectedRow);
                    }
                }
            };
            l_worker.startWorking();
        }
    }

    /**
     * Navigate to a specific view item, e.g. when user clicks on an interesting item in
     * a topology view, this view will show the item, if it can.
     * @param p_itemID the item ID to show
     */
    public void navigateToItem(Object p_itemID) {
        if (p_itemID instanceof ViewGroupID) {
            final ViewGroupID l_groupID = (ViewGroupID) p_itemID;
            // show the new viewgroup
            if (m_currentlySelectedGroup == null || !m_currentlySelectedGroup.equals(l_groupID)) {
                // The field is set at once, before the deferred repaint, so calls made in between
                // already see the new group.
                m_currentlySelectedGroup = l_groupID;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        populateTable(l_groupID);
                        sortTable();
                        ListSelectionModel l_selection = m_deviceListTable.getSelectionModel();
                        l_selection.clearSelection();
                    }
                });
            }
        }
        if (p_itemID instanceof ViewDeviceID) {
            ViewGroupInfo l_groupInfo;
            l_groupInfo = m_viewModel.getViewGroupInfo(m_currentlySelectedGroup);
            final int l_itemIndex = l_groupInfo.getItems().indexOf(p_itemID);
            // of it is a child of this group, try to show it
            if (l_itemIndex >= 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int l_rowIndex = getRowOfItem((ViewItemID) p_itemID);
                        m_deviceListTable.getSelectionModel().setSelectionInterval(l_rowIndex, l_rowIndex);
                    }
                });
            }
            if (l_itemIndex == -1) {
                // if it isn't a child of this group, see if it's a child of '
                // all 3com devices' and try to show it.
                l_groupInfo = m_viewModel.getViewGroupInfo(ViewModel.GROUP_ALL_3COM_DEVICES);
                // When the device is not in the current group, the all-devices group is shown
                // instead, provided the device belongs to it.
                final int allDevicesItemIndex = l_groupInfo.getItems().indexOf(p_itemID);
                if (allDevicesItemIndex >= 0) {
                    final ViewGroupInfo allDevicesGroupInfo = l_groupInfo;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // show all 3com devices, in the device table
                            m_currentlySelectedGroup = (ViewGroupID) allDevicesGroupInfo.getId();
                            populateTable(m_currentlySelectedGroup);

                            // select the device
                            int itemIndex = getRowOfItem((ViewItemID) p_itemID);
                            m_deviceListTable.getSelectionModel().setSelectionInterval(itemIndex, itemIndex);
                            // tell the other views which group is now shown
                            m_viewNotifier.fireNavigateToItem(DeviceListView.this, allDevicesGroupInfo.getId());
                        }
                    });
                }
            }
        }
    }

    /**
     * Gets the row of the device table that shows the item, from the rows as the table was filled
     * in and sorted, as a group shown before is filled in its cached, sorted order.
     * @param p_itemID the item ID to look for
     * @return the row, or -1 if no row shows the item
     */
    private int getRowOfItem(ViewItemID p_itemID) {
        for (int i = 0; i < m_deviceListSorterModel.getRowCount(); i++) {
            ViewItem l_viewItem = m_deviceListSorterModel.getViewItemForRow(i);
            if (l_viewItem != null && p_itemID.equals(l_viewItem.getViewItemID()))
                return i;
        }
        return -1;
    }

    /** This method is called when the selected columns have changed. */
    public void columnsChanged() {
        if (m_currentlySelectedGroup != null) {
            // The column set changed, so every cached row is discarded. The headings are reset
            // before repopulating so that data columns line up with the headings.
            m_viewDeviceIDToColumnsVectorMap.clear();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((DeviceListTableModel) m_deviceListSorterModel.getModel())
                            .setColumnIdentifiers(createHeadings(1));
                    populateTable(m_currentlySelectedGroup);
                }
            });
        }
    }

    /** Method returns a Vector of the current selected ViewItems.
     * 
     * @return Vector of selected ViewItem's
     */
    public Vector getSelection() {
        Vector l_selectedViewItems = new Vector();
        Component l_activeTable = getActiveTable();
        if (l_activeTable instanceof JTable) {
            JTable l_table = (JTable) l_activeTable;
            int[] l_selection = l_table.getSelectedRows();
            // loop over selection and get ViewItemID's from table
            for (int x = 0; x < l_selection.length; x++) {
                int l_index = l_selection[x];
                // Selected rows without a ViewItem are skipped. When the empty panel is active,
                // the result is empty.
                ViewItem l_viewItem = getActiveTableModel().getViewItemForRow(l_index);
                if (l_viewItem != null)
                    l_selectedViewItems.add(l_viewItem);
            }
        }
        return l_selectedViewItems;
    }

    /** This method builds the cache of ViewItems, based on what is being shown in the table. */
    public void updateViewItemsCache() {
        Vector l_viewItems;

        // An existing cached Vector is cleared and refilled in place. When the empty panel is
        // active, an empty order is cached for the group. IDs are stored in current table row
        // order.
        l_viewItems = (Vector) m_viewGroupIDToViewItemsLocalCache.get(m_currentlySelectedGroup);
        if (l_viewItems == null) {
            l_viewItems = new Vector();
        } else {
            l_viewItems.clear();
        }
        Component l_activeTable = getActiveTable();
        if (l_activeTable instanceof JTable) {
            JTable l_table = (JTable) l_activeTable;
            for (int x = 0; x < l_table.getRowCount(); x++) {
                ViewItem l_viewItem = getActiveTableModel().getViewItemForRow(x);
                if (l_viewItem != null)
                    l_viewItems.add(l_viewItem.getViewItemID());
            }
        }
        m_viewGroupIDToViewItemsLocalCache.put(m_currentlySelectedGroup, l_viewItems);
    }

    /** Gets the NetworkViewNotifier associated with this view. */
    public NetworkViewNotifier getNetworkViewNotifier() {
        return m_viewNotifier;
    }

    /** Get the ViewModel. */
    public ViewModel getViewModel() {
        return m_viewModel;
    }

    /** Gets ViewGroupID associated with the current group selected. */
    public ViewGroupID getCurrentlySelectedGroup() {
        return m_currentlySelectedGroup;
    }

    /** Gets the TableModel associated with the DeviceListTable. */
    public TableModel getModel() {
        return m_deviceListSorterModel;
    }

    /** Gets the DeviceListTable. */
    public DeviceListTable getDeviceListTable() {
        return m_deviceListTable;
    }

    /** Gets the DeviceListSorterModel. */
    public DeviceListTableSorter getDeviceListSorterModel() {
        return m_deviceListSorterModel;
    }

    /**
     * Method to set the currently focused NetworkView.
     * 
     * @param networkView  
     */
    public void setCurrentlyFocusedView(NetworkView networkView) {
        m_currentlyFocusedNetworkView = networkView;
    }
    
    /**
     * Method to return the currently focused NetworkView.
     * 
     * @return NetworkView - the currently focused NetworkView
     */
    public NetworkView getCurrentlyFocusedView() {
        return m_currentlyFocusedNetworkView;
    }
    
    /**
     * Method to return the NetworkViewDirector associated with this view.
     * Useful if your View implements launching of other views.
     * 
     * @return NetworkViewDirector - the NetworkViewDirector associated with this
     * View
     */
    public NetworkViewDirector getNetworkViewDirector() {
        return m_networkViewDirector;
    }
    
    /** Sort the table based on the first column. */
    private void sortTable() {
        ViewGroupInfo l_viewGroupInfo;
        l_viewGroupInfo = m_viewModel.getViewGroupInfo(m_currentlySelectedGroup);
        // Only device groups are sorted, only once per group (while no cached order exists), and
        // only when there is at least one column. Caching the sorted order afterwards makes later
        // populateTable calls read rows in this order from the cache.
        if (((ViewGroupID) l_viewGroupInfo.getId()).getGroupType() == 1
                && m_viewGroupIDToViewItemsLocalCache.get(m_currentlySelectedGroup) == null
                && m_deviceListSorterModel.getColumnCount() > 0) {
            m_deviceListSorterModel.sortByColumn(0);
            updateViewItemsCache();
        }
    }

    /**
     * Called when a new group is selected or when data for the group has
     * changed. Gets a list of the items of the specific group, from the cache
     * or from the model, retrieves the information of each item and fills
     * the active table with it.
     * @param p_groupID
     *            the group to fill the table with
     */
    final void populateTable(ViewGroupID p_groupID) {

        Vector l_viewItems;
        boolean l_groupEmpty = false;

        // try to get data from cache
        l_viewItems = (Vector) m_viewGroupIDToViewItemsLocalCache.get(p_groupID);

        // it's not in the cache, get it from model.
        if (l_viewItems == null) {
            ViewGroupInfo l_viewGroupInfo;
            l_viewGroupInfo = m_viewModel.getViewGroupInfo(p_groupID);
            if (l_viewGroupInfo != null) {
                l_viewItems = l_viewGroupInfo.getItems();
                l_groupEmpty = l_viewGroupInfo.isGroupEmpty();
            } else {
                l_groupEmpty = true;
            }
        }
        Vector l_dataVector = new Vector();
        Vector l_viewInfos = new Vector();
        if (!l_groupEmpty) {
            Iterator l_iterator = l_viewItems.iterator();
            while (l_iterator.hasNext()) {
                ViewItemID l_itemID = (ViewItemID) l_iterator.next();
                // Items whose kind does not match the group type get no ViewItem and no row. A
                // device group lists only devices, and a group-of-groups lists only groups.
                ViewItem l_viewInfo = createViewItemForGroup(l_itemID, p_groupID.getGroupType());
                Vector l_columnsVector = createColumns(l_viewInfo);
                if (l_columnsVector != null) {
                    l_viewInfos.add(l_viewInfo);
                    l_dataVector.add(l_columnsVector);
                }
            }
        }
        TableModelInterface l_tableModel = getActiveTableModel();
        l_tableModel.setDataVector(l_dataVector);
        l_tableModel.clearRowToViewItemMappings();
        Iterator l_iterator = l_viewInfos.iterator();
        while (l_iterator.hasNext()) {
            ViewItem l_viewInfo = (ViewItem) l_iterator.next();
            // Rows and ViewItems are appended together, so the index in l_viewInfos is the data
            // row index.
            l_tableModel.setViewItemForRow(l_viewInfo, l_viewInfos.indexOf(l_viewInfo));
        }
        // A group-of-groups table has one column, titled with the current group's name.
        if (p_groupID.getGroupType() == 0) {
            Vector l_headings = createHeadings(0);
            m_groupTableModel.setColumnIdentifiers(l_headings);
        }

        /* define which table is active */
        Component l_activeTable = getActiveTable();
        JViewport l_viewPort = m_tableScroller.getViewport();
        // The viewport is swapped only when the active component changes, for example from the
        // device table to the empty panel.
        if (l_viewPort.getView() != l_activeTable) {
            m_tableScroller.setViewportView(getActiveTable());
        }
    }

    /** Gets TableModelInterface of the active table. */
    private TableModelInterface getActiveTableModel() {
        // Returns null for group types other than 0 and 1.
        switch (m_currentlySelectedGroup.getGroupType()) {
        case 0:
            return m_groupTableModel;
        case 1:
            return m_deviceListSorterModel;
        default:
            return null;
        }
    }

    /**
     * Gets the column headers for the DeviceList Table
     * @param p_viewGroupType 
     *            get column titles for this group type eg. show group name as column header when showing a group
     * @return Vector of headers
     */ 
    private Vector createHeadings(int p_viewGroupType) {
        Vector l_headings = new Vector();
        // Type 1 headings are the configured column names that are marked as showing, in
        // configuration order. This is the same filter createColumns applies. Any other type gets
        // no headings.
        if (p_viewGroupType == 1) {
            // add headers as specified in the deviceListPreferences
            DeviceListPreferences deviceListPreferences = DeviceListPreferencesPropertiesReader
                    .getDeviceListPreferences();
            Vector l_allHeadings = deviceListPreferences.getColumnNames();
            Iterator l_iterator = l_allHeadings.iterator();
            while (l_iterator.hasNext()) {
                String l_heading = (String) l_iterator.next();
                if (deviceListPreferences.isColumnShowing(l_heading))
                    l_headings.add(l_heading);
            }
            return l_headings;
        }
        if (p_viewGroupType == 0) {
            l_headings.add(m_viewModel.getViewGroupInfo(m_currentlySelectedGroup).getGroupName());
            return l_headings;
        }
        return l_headings;
    }

    /** Method creates a ViewItem for a specific TypeID.
     * 
     * @param p_viewItemID
     * @param p_groupType
     * @return the newly-constructed ViewItem
     */
    public ViewItem createViewItemForGroup(ViewItemID p_viewItemID, int p_groupType) {
        ViewItem l_viewItem = null;
        // Returns null when the item kind does not match the group type. populateTable then skips
        // that item.
        if (p_groupType == 0 && p_viewItemID instanceof ViewGroupID) {
            LocalGroupInformation l_localGroupInformation = new LocalGroupInformation();
            l_localGroupInformation.setName(m_viewModel.getViewGroupInfo((ViewGroupID) p_viewItemID).getGroupName());
            l_localGroupInformation.setViewItemID(m_viewModel.getViewGroupInfo((ViewGroupID) p_viewItemID).getId());
            l_localGroupInformation.setDatabaseItemID(m_viewModel.getViewGroupInfo((ViewGroupID) p_viewItemID).getDatabaseId());
            l_viewItem = l_localGroupInformation;
        } else if (p_groupType == 1 && p_viewItemID instanceof ViewDeviceID) {
            LocalDeviceInformation l_deviceInformation = (LocalDeviceInformation) m_viewItemIDToLocalDeviceInformationMap
                    .get(p_viewItemID);
            // Device information is fetched from the server only on a cache miss. The view and
            // database IDs are refreshed on every call.
            if (l_deviceInformation == null) {
                l_deviceInformation = getLocalDeviceInformationFromDB((ViewDeviceID) p_viewItemID);
                m_viewItemIDToLocalDeviceInformationMap.put(p_viewItemID, l_deviceInformation);
            }
            l_deviceInformation.setViewItemID(p_viewItemID);
            l_deviceInformation.setDatabaseItemID(m_viewModel.getViewDeviceInfo((ViewDeviceID) p_viewItemID).getDatabaseId());
            l_viewItem = l_deviceInformation;
        }
        return l_viewItem;
    }

    /**
     * Construct a Vector as a row to be used as a data vector for a JTable.
     * Elements of the vector are 'Object's and can be of type 'String',
     * 'Integer' or 'Boolean'. Elements in this vector are used to show the
     * content of table cells.
     * 
      * @param p_viewItem an implementation of a ViewItem, either a group or
      * 			device
     * @return Vector with columns per row, typically used for data in a
     *         JTable
     */
    private Vector createColumns(ViewItem p_viewItem) {
        if (p_viewItem instanceof LocalDeviceInformation) {
            return createColumns((LocalDeviceInformation) p_viewItem);
        } else if (p_viewItem instanceof LocalGroupInformation) {
            return createColumns((LocalGroupInformation) p_viewItem);
        } else
            return null;
    }

    /**
     * Method to return the Vector of values used to display the device
     * information in the appropriate columns.
     * 
     * @param p_deviceInformation
     * 
     * @return Vector of information items
     */
    private Vector createColumns(LocalDeviceInformation p_deviceInformation) {
        // First check to see if Vector exists in Cache
        Vector l_columnsVector = (Vector) m_viewDeviceIDToColumnsVectorMap.get(p_deviceInformation.getViewItemID());
        DeviceListPreferences deviceListPreferences = DeviceListPreferencesPropertiesReader
                .getDeviceListPreferences();
        Vector l_fixcols = deviceListPreferences.getColumnNames();
        // The cached row is reused only when its size equals the full number of configured column
        // names. The row holds only the shown columns, so it is reused only when every column is
        // shown. For example, with 9 names and 7 shown, the cached size is 7, which is not 9, and
        // the row is rebuilt on every call. A rebuild clears and refills the same Vector object
        // that is already in the cache.
        if (l_columnsVector == null || l_columnsVector.size() != l_fixcols.size()) {
            if (l_columnsVector == null) {
                l_columnsVector = new Vector();
            } else {
                l_columnsVector.clear();
            }

            // The switch uses i, the position in the full column-name list, not the position among
            // shown columns. The preferences order must therefore be: name, IP address, type, unit
            // count, read community, write community, subnet, contact, location. Names past index
            // 8 add no cell.
            for (int i = 0; i < l_fixcols.size(); i++) {
                if (deviceListPreferences.isColumnShowing((String) l_fixcols.elementAt(i))) {
                    switch (i) {
                    case 0: {
                        l_columnsVector.add(p_deviceInformation.getDeviceName());
                        break;
                    }
                    case 1: {
                        l_columnsVector.add(p_deviceInformation.getIpAddress());
                        break;
                    }
                    case 2: {
                        l_columnsVector.add(p_deviceInformation.getDeviceType());
                        break;
                    }
                    case 3: {
                        l_columnsVector.add(p_deviceInformation.getUnitCount());
                        break;
                    }
                    case 4: {
                        l_columnsVector.add(p_deviceInformation.getReadCommunity());
                        break;
                    }
                    case 5: {
                        l_columnsVector.add(p_deviceInformation.getWriteCommunity());
                        break;
                    }
                    case 6: {
                        l_columnsVector.add(p_deviceInformation.getSubnet());
                        break;
                    }
                    case 7: {
                        l_columnsVector.add(p_deviceInformation.getContact());
                        break;
                    }
                    case 8: {
                        l_columnsVector.add(p_deviceInformation.getLocation());
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
            m_viewDeviceIDToColumnsVectorMap.put(p_deviceInformation.getViewItemID(), l_columnsVector);
            return l_columnsVector;
        } else {
            return l_columnsVector;
        }
    }

    /**
    * Method to return the Vector of values used to display the group
    * information in the appropriate columns.
    * 
    * @param p_groupInformation
    * 
    * @return Vector of information items
    */
    private Vector createColumns(LocalGroupInformation p_groupInformation) {
        Vector l_columnsVector = new Vector();
        l_columnsVector.add(p_groupInformation.getName());
        return l_columnsVector;
    }

    /**
     * Gets specific device information from the database, e.g. ip address.
     * Each request is answered asynchronously, so the calling thread waits
     * on m_lock until the handler notifies it.
     * 
     * @param p_deviceID
     *            to get information from
     * @return a LocalDeviceInformation object, populated if the device is a
     *         node.
     */
    final synchronized LocalDeviceInformation getLocalDeviceInformationFromDB(ViewDeviceID p_deviceID) {
        // A fresh lock object is created on each call, and the three server handlers notify
        // whatever m_lock holds when they run. Each request is sent while holding the monitor, so
        // a handler on another thread cannot notify until wait() has released it, and the reply is
        // not lost.
        m_lock = new Object();
        ViewDeviceInfo l_deviceInfo = m_viewModel.getViewDeviceInfo(p_deviceID);
        DRItemID l_itemID = l_deviceInfo.getDatabaseId();
        LocalDeviceInformation l_deviceInformation = new LocalDeviceInformation();

        try {

            // Only node IDs are queried. Any other database ID returns an empty
            // LocalDeviceInformation. The three requests run strictly one after another, node info
            // then device type then units, and each waits for its reply before the next is sent.
            // All three fill the same object.
            if (l_itemID instanceof DRNodeID) {
                synchronized (m_lock) {
                    getNodeInfoInformation(l_itemID, l_deviceInformation);
                    try {
                        // An interrupt ends the wait early. The method then goes on to the next
                        // request with whatever fields have been filled so far.
                        m_lock.wait();
                    } catch (InterruptedException l_ex) {
                    }
                }
                synchronized (m_lock) {
                    getDeviceTypesInformation(l_itemID, l_deviceInformation);
                    try {
                        m_lock.wait();
                    } catch (InterruptedException l_ex) {
                    }
                }
                synchronized (m_lock) {
                    getUnitInformation(l_itemID, l_deviceInformation);
                    try {
                        m_lock.wait();
                    } catch (InterruptedException l_ex) {
                    }
                }
            }
        } catch (ServerException l_ex) {
        }
        return l_deviceInformation;
    }

    /**
     * Method to get the nodeinfo information of a device from the database
     * and store it in the deviceInformation parameter
     * @param p_itemID the item id of the device to get information on.
     * @param p_deviceInformation
     *            the LocalDeviceInformation object to store the information
     *            in
     * @throws ServerException
     *             if there was a server exception, message will describe it
     */
    private void getNodeInfoInformation(DRItemID p_itemID, final LocalDeviceInformation p_deviceInformation) throws ServerException {
        m_databaseInterface.getNodeInfo((DRNodeID) p_itemID, new ServerEventHandler() {
            public void handleServerEvent(ServerEvent p_ev) throws ServerException {
                if (p_ev instanceof DatabaseGetNodeInfoEvent) {
                    DatabaseGetNodeInfoEvent l_event = (DatabaseGetNodeInfoEvent) p_ev;
                    DRNodeInfo l_nodeInfo = l_event.getNodeInfo();
                    if (l_nodeInfo != null) {
                        p_deviceInformation.setDeviceName(l_nodeInfo.getName());
                        if (l_nodeInfo.getNumIpAddrs() > 0) {
                            // Only the first IP address of the node is shown. Its device net mask
                            // is the subnet, and the router net mask is used when the device mask
                            // is null.
                            p_deviceInformation.setIpAddress(l_event.getNodeInfo().getIpAddressAt(0));
                            DRIpAddressInfo l_ipInfo = (DRIpAddressInfo) l_nodeInfo.getIpAddresses().elementAt(0);
                            DRIpAddress l_subnet = l_ipInfo.getDeviceNetMask();

                            if (l_subnet == null) {
                                l_subnet = l_ipInfo.getRouterNetMask();
                            }

                            p_deviceInformation.setSubnet(l_subnet);
                        }
                        DRMgmtInfo l_mgmtInfo = l_nodeInfo.getMgmtInfo();
                        if (l_mgmtInfo != null) {
                            p_deviceInformation.setReadCommunity(l_mgmtInfo.getSnmpRead());
                            p_deviceInformation.setWriteCommunity(l_mgmtInfo.getSnmpWrite());
                            p_deviceInformation.setContact(l_mgmtInfo.getSysContact());
                            p_deviceInformation.setLocation(l_mgmtInfo.getSysLocation());
                        }
                    }
                }
                // notifyAll sits outside the instanceof check. The waiting caller is woken even
                // when the event is of another type and nothing was copied.
                synchronized (m_lock) {
                    m_lock.notifyAll();
                }
            }
        });
    }

    /**
     * Method to get the device type information of a device.
     * 
     * @param p_itemID the item id of the device to get information on.
     * @param p_deviceInformation
     *            the LocalDeviceInformation object to store the information
     *            in
     * @throws ServerException
     *             if there was a server exception, message will describe it
     */
    private void getDeviceTypesInformation(DRItemID p_itemID, final LocalDeviceInformation p_deviceInformation) throws ServerException {
        if (p_itemID instanceof DRNodeID) {
            Vector l_vector = new Vector();
            l_vector.add(p_itemID);

            // A single node ID is sent, so only the first entry of the returned type list is read.
            m_deviceTypesInterface.getTypesForNodeID(l_vector, new ServerEventHandler() {
                public void handleServerEvent(ServerEvent p_ev) throws ServerException {
                    if (p_ev instanceof DeviceTypesEvent) {
                        DeviceTypesEvent l_event = (DeviceTypesEvent) p_ev;
                        Vector l_deviceTypes = l_event.getDevicetypes();
                        DTDeviceTypeInfo l_deviceTypeInfo = (DTDeviceTypeInfo) l_deviceTypes.elementAt(0);
                        if (l_deviceTypeInfo != null) {
                            p_deviceInformation.setDeviceType(l_deviceTypeInfo.getName(true, true));
                        }
                    }
                    synchronized (m_lock) {
                        m_lock.notifyAll();
                    }
                }
            });
        }
    }

    /**
     * Method to get the unit information of a device.
     * 
     * @param p_itemID the item id of the device to get information on.
     * @param p_deviceInformation
     *            the LocalDeviceInformation object to store the information
     *            in
     * @throws ServerException
     *             if there was a server exception, message will describe it
     */
    private void getUnitInformation(DRItemID p_itemID, final LocalDeviceInformation p_deviceInformation) throws ServerException {
        if (p_itemID instanceof DRNodeID) {
            m_databaseInterface.getUnitsOnNode((DRNodeID) p_itemID, new ServerEventHandler() {
                public void handleServerEvent(ServerEvent p_ev) throws ServerException {
                    if (p_ev instanceof DatabaseGetUnitsOnNodeEvent) {
                        DatabaseGetUnitsOnNodeEvent l_event = (DatabaseGetUnitsOnNodeEvent) p_ev;
                        Vector l_units = l_event.getUnits();
                        if (l_units != null) {
                            // The unit count is stored as an Integer, not a String, so this cell
                            // holds a Number.
                            p_deviceInformation.setUnitCount(new Integer(l_units.size()));
                        }
                    }
                    synchronized (m_lock) {
                        m_lock.notifyAll();
                    }
                }
            });
        }
    }

    /**
     * Initialises the group table, its model and renderer.
     */
    private void initialiseGroupTable() {
        // create a group table and model
        m_groupTable = new JTable();
        m_groupTableModel = new GroupTableModel();
        m_groupTable.setModel(m_groupTableModel);
        m_groupTable.setUI(new DeviceListBasicTableUI(DeviceListView.this));
        // Cells of class ViewGroupInfo use the device list renderer.
        m_groupTable.setDefaultRenderer(ViewGroupInfo.class, new DeviceListTableCellRenderer(DeviceListView.this));

        // setup group table
        m_groupTable.setOpaque(false);
        m_groupTable.setShowGrid(false);
        m_groupTable.setShowHorizontalLines(false);
        m_groupTable.setShowVerticalLines(false);
        // No horizontal gap between cells and one pixel between rows, with all grid lines hidden.
        m_groupTable.setIntercellSpacing(new Dimension(0, 1));
        m_groupTable.addMouseListener(new TableClickHandler(this, m_groupTable, m_groupTableModel));
        m_groupTable.getSelectionModel().addListSelectionListener(new DeviceListSelectionListener(this));
        m_groupTable.setRowSelectionAllowed(true);
        ListSelectionModel l_groupListSelectionModel = m_groupTable.getSelectionModel();
        l_groupListSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Initialises the DeviceListTable, it's modelClass, sorter and renderer.
     */
    private void initialiseDeviceListTable() {
        // create a table and model
        m_deviceListSorterModel = new DeviceListTableSorter(new DeviceListTableModel());
        m_deviceListTable = new DeviceListTable(this);
        m_deviceListTable.setModel(m_deviceListSorterModel);
        m_deviceListTable.setUI(new DeviceListBasicTableUI(DeviceListView.this));

        // setup table
        m_deviceListTable.setOpaque(false);
        m_deviceListTable.setShowGrid(false);
        m_deviceListTable.setShowHorizontalLines(false);
        m_deviceListTable.setShowVerticalLines(false);
        m_deviceListTable.setIntercellSpacing(new Dimension(0, 1));
        m_deviceListTable.getTableHeader().setReorderingAllowed(true);
        m_deviceListTable.addMouseListener(new TableClickHandler(this, m_deviceListTable, m_deviceListSorterModel));
        m_deviceListTable.getSelectionModel().addListSelectionListener(new DeviceListSelectionListener(this));
        m_deviceListTable.setDefaultRenderer(Object.class, new ObjectCellRenderer(this));
        m_deviceListTable.setDefaultRenderer(Number.class, new NumberCellRenderer(this, this));
        m_deviceListTable.setRowSelectionAllowed(true);
        ListSelectionModel l_deviceListSelectionModel = m_deviceListTable.getSelectionModel();
        // Devices allow multiple ranges of selected rows. The group table allows only single
        // selection.
        l_deviceListSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // try to set column titles using the properties file.
        Vector headings = createHeadings(1);
        ((DeviceListTableModel) m_deviceListSorterModel.getModel()).setColumnIdentifiers(headings);

    }

    /** Returns or m_groupTable or m_DeviceTable depending on the group. */
    private Component getActiveTable() {
        ViewGroupInfo l_groupInfo;

        l_groupInfo = m_viewModel.getViewGroupInfo(m_currentlySelectedGroup);
        // A missing or empty group, or an unknown group type, shows the "No devices" panel.
        if (l_groupInfo != null && !l_groupInfo.isGroupEmpty()) {
            switch (m_currentlySelectedGroup.getGroupType()) {
            case 0:
                return m_groupTable;
            case 1:
                return m_deviceListTable;
            }
        }
        // empty group or neither group nor device so return the panel
        return m_emptyTable;
    }

   

    /**  extend ObjectCellRenderer to carry out Number specific alignment */
    static class NumberCellRenderer extends ObjectCellRenderer {

        private final DeviceListView owner;

        /**
         * Constructor.
         * 
         * @param owner the DeviceListView
         * @param p_view
         *            a networkView
         */
        public NumberCellRenderer(final DeviceListView owner, DeviceListView p_view) {
            super(p_view);
            this.owner = owner;
            // Numbers are left aligned to match the text columns.
            setHorizontalAlignment(SwingConstants.LEFT);
        }
    }
    
    private static class ScrollerMouseAdapter extends MouseAdapter {
    	
    	private final DeviceListView deviceListView;
    	
    	private ScrollerMouseAdapter(final DeviceListView deviceListView) {
			this.deviceListView = deviceListView;
		}
    	
    	public void mousePressed(final MouseEvent event) {
            if(!this.deviceListView.m_deviceListTable.contains(event.getPoint())) {
            	this.deviceListView.m_deviceListTable.getSelectionModel().clearSelection();
            }
        }
    	
    }
}
