/*
 * Builds and keeps a client-side model of view groups and devices from the server database, and
 * tells registered listeners when it is rebuilt or changed. populateModel clears four shared
 * hashtables, then rebuilds in a fixed order: subnet groups first (which also create the device
 * entries), then device-type and VLAN groups derived from those devices, then the container groups
 * that reference them. Server requests are made asynchronously and each caller blocks on a
 * dedicated lock until a reply handler calls notifyAll. handleServerEvent delivers those replies,
 * rebuilds on database open, create or map change, and applies removals and display-name changes
 * incrementally.
 */
package com.calvavex.wsd.tns.client.view.model;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.data.ViewDeviceInfo;
import com.calvavex.wsd.tns.client.view.data.ViewGroupInfo;
import com.calvavex.wsd.tns.client.view.data.ViewSubnetGroupInfo;
import com.calvavex.wsd.tns.client.view.data.ViewVlanGroupInfo;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.server.commands.database.DatabaseChangeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetIDToSubmapIDMappingEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.MapItemDBInfoChangeEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Acts both as the model and as the ServerEventHandler passed to database requests and notifiers,
 * so every reply and notification without its own handler arrives in handleServerEvent below.
 */
public class ViewModel implements ServerEventHandler
{
    /**
     * Resolves the class object once through classForName, caches it in viewModelClass, and uses
     * its name as the logger name.
     */
    private static Logger s_logger = Logger.getLogger ( (ViewModel.viewModelClass == null ? (viewModelClass = classForName("com.calvavex.wsd.tns.client.view.model.ViewModel")) : ViewModel.viewModelClass).getName());

// set up group constants
    public static String GROUP_DEVICE_GROUPS = "Device Groups";
    /**
     * These names are also the keys under which createGroup registers the top-level groups;
     * buildStandardGroups and buildDeviceGroupsGroup look the groups up again by these exact
     * strings.
     */
    public static String GROUP_ALL_3COM_DEVICES = "All 3Com Devices";
    public static String GROUP_STANDARD_GROUPS = "Standard Groups";
    public static String GROUP_DEVICE_TYPES = "Device Types";
    public static String GROUP_SUBNET = "Subnets";
    public static String GROUP_VLANS = "VLANs";
    public static String GROUP_XRN = "XRN";

    /**
     * Group name to ViewGroupID; a later createGroup with the same name replaces the earlier
     * entry, so a lookup by name returns the most recently created group of that name.
     */
    Hashtable m_groupNameToViewGroupIDMap;
    /**
     * ViewGroupID to its ViewGroupInfo; this is the only place group infos are held, and group
     * item lists contain IDs that are resolved through it.
     */
    Hashtable m_groupItemIDToGroupInfoMap;
    /**
     * ViewDeviceID to ViewDeviceInfo, filled only by createDevice while subnet groups are built;
     * the device-type, VLAN and all-devices groups are derived from its contents.
     */
    Hashtable m_deviceItemIDToDeviceInfoMap;
    /**
     * Filled by the mapping reply in handleServerEvent and read by removeItemsFromModel to turn a
     * multinet ID into the item ID passed to deleteItem.
     */
    private HashMap m_multinetIDToSubmapIDMap;

// maps DRItemID, ViewItemID
    Hashtable m_mapItemIDToViewItemID;

    /**
     * Each blocking request has its own monitor, so a notifyAll sent for one kind of reply cannot
     * wake a thread waiting for another kind.
     */
    private Object m_getMultinetsLock = new Object(); // used for synchronizing thread to get multinetnet data
    private Object m_getDeviceTypesLock = new Object(); // used for synchronizing thread to get device types
    private Object m_getNodeInfosLock = new Object(); // used for synchronizing thread to get node info
    private Object m_getMultinetIDToSubmapIDMappingLock = new Object(); // used for synchronizing the thread to get mapping

    private DatabaseItemNotifierInterface m_databaseItemNotifierInterface = null;
    private DatabaseNotifierInterface m_databaseNotifierInterface = null;
    private DatabaseInterface m_databaseInterface; // used for database operations
    private DeviceTypesInterface m_deviceTypesInterface; // used for getting device types

    /**
     * Written by handleServerEvent under m_getMultinetsLock and read by buildModelFromDatabase
     * once its wait returns.
     */
    private Vector m_multinetInfos = null;
    private ServerSession m_serverSession;

    /**
     * Notified synchronously, in the order listeners were added, by fireModelPopulated and
     * fireModelChanged.
     */
    private Vector m_listeners;

    NetworkViewDirector m_networkViewDirector;

    private static final String UNDETERMINED_VLANS_NAME = "Undetermined";

    static Class viewModelClass;

    /**
     * Creates empty maps, registers this model for database notifications, and looks up the server
     * command objects by class name; populateModel must still be called, or a database-opened
     * event received, before the maps hold anything.
     */
    public ViewModel(NetworkViewDirector networkViewDirector, ServerSession serverSession)
    {
        super();

        m_listeners = new Vector();

        m_serverSession = serverSession;
        m_networkViewDirector = networkViewDirector;

// setup primary data structures
        m_groupNameToViewGroupIDMap = new Hashtable();
        m_groupItemIDToGroupInfoMap = new Hashtable();
        m_deviceItemIDToDeviceInfoMap = new Hashtable();
        m_mapItemIDToViewItemID = new Hashtable();

        // The command objects are fetched from the session by fully qualified class name and cast
        // to the interface this class calls.
        m_databaseItemNotifierInterface = (DatabaseItemNotifierInterface)serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand");
        m_databaseNotifierInterface = (DatabaseNotifierInterface)serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseNotifierSrvCommand");

        // Registering with both notifiers routes item changes and whole-database events into
        // handleServerEvent; a ServerException here leaves the model without updates but does not
        // stop construction.
        try {
            m_databaseItemNotifierInterface.addEventHandler(this);
            m_databaseNotifierInterface.addEventHandler(this);
        } catch (ServerException e) {
// could not register for database events
// if this fails, so does the rest of the app so catch & ignore
        }

        // Both interfaces are needed by the build methods: the database one for multinets, node
        // info, mappings and deletes, and the device-types one for type lookups.
        m_databaseInterface = (DatabaseInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        m_deviceTypesInterface = (DeviceTypesInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
    }

    /**
     * Rebuilds the whole model inside a SwingWorker's construct method, because every build step
     * blocks on server replies; it returns as soon as the worker is started.
     */
    public void populateModel()
    {
        SwingWorker worker = new SwingWorker() {

            public Object construct() {

                // The parent frame is marked busy for the whole rebuild and cleared only after
                // listeners have been told the model is populated.
                m_networkViewDirector.getParentFrame().setBusy(true);

                // All maps are emptied so the rebuild starts from nothing; view IDs come from an
                // incrementing counter, so rebuilt items get new IDs rather than reusing old ones.
                m_groupItemIDToGroupInfoMap.clear();
                m_groupNameToViewGroupIDMap.clear();
                m_deviceItemIDToDeviceInfoMap.clear();
                m_mapItemIDToViewItemID.clear();

                // Subnet groups must come first: they create every device entry, and the
                // device-type and VLAN groups iterate the device map, so they would be empty if
                // run earlier.
                buildSubnetGroups();
                buildDeviceTypeGroups();
                buildVLANGroups();

// these groups refer to the groups built above, so they come last
                buildStandardGroups();
                buildAll3ComDevicesGroup();
                buildDeviceGroupsGroup();

                // Sorting happens once every group exists, because sortGroup resolves subgroup IDs
                // through the group map.
                sortAllGroups();

                // Listeners are told only after sorting, so they see the final order.
                fireModelPopulated();

                m_networkViewDirector.getParentFrame().setBusy(false);

                return null;
            }
        };

        worker.startWorking();
    }

    /**
     * Calls modelPopulated on each listener in insertion order on the calling thread, which for
     * populateModel is the worker thread.
     */
    final void fireModelPopulated()
    {
        Iterator it = m_listeners.iterator();
        while(it.hasNext())
        {
            ViewModelListener listener = (ViewModelListener)it.next();
            listener.modelPopulated();
        }
    }

    /**
     * Visits every group in the map and sorts only those flagged as sorted; buildSubnetGroups,
     * buildDeviceTypeGroups and buildVLANGroups set that flag on their root groups.
     */
    final void sortAllGroups()
    {
        Enumeration en = m_groupItemIDToGroupInfoMap.elements();
        while(en.hasMoreElements())
        {
            ViewGroupInfo itemInfo = (ViewGroupInfo)en.nextElement();
            if( itemInfo.isSortedGroup() )
                sortGroup(itemInfo);
        }
    }

    /**
     * Replaces the group's item list, in place, with its subgroup IDs ordered by the natural
     * ordering of their ViewGroupInfo objects; items that are not group IDs, and group IDs with no
     * info in the map, are dropped.
     */
    private void sortGroup(ViewGroupInfo itemInfo)
    {
        // Only group type 0 is sorted; the type 1 groups created under the roots are returned
        // unchanged even if flagged.
        if( ((ViewGroupID)itemInfo.getId()).getGroupType() != 0 )
            return;

// only the subgroups are kept, in sorted order
        Vector itemList = itemInfo.getItems();
        Vector sortList = new Vector();

        Iterator it = itemList.iterator();
        while(it.hasNext())
        {
            Object item = it.next();
            if( item instanceof ViewGroupID )
            {
                ViewGroupID groupID = (ViewGroupID)item;
                ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(groupID);
                if( groupInfo != null )
                    sortList.add(groupInfo);
            }
        }

        // Sorting the infos rather than the IDs lets the order come from the group data, and the
        // IDs are written back afterwards.
        Collections.sort(sortList);
        // The same Vector object is cleared and refilled, so anything already holding the list
        // from getItems sees the new order.
        itemList.removeAllElements();

        it = sortList.iterator();
        while(it.hasNext())
        {
            ViewGroupInfo groupInfo = (ViewGroupInfo)it.next();
            itemList.add(groupInfo.getId());
        }
    }

    /**
     * Two-step lookup, name to ID and ID to info; returns null if the name was never registered,
     * which is the case for an unnamed VLAN group.
     */
    public ViewGroupInfo getViewGroupInfo(String groupName)
    {
        Object itemID = m_groupNameToViewGroupIDMap.get (groupName);
        if (itemID == null) return null;

        return (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get (itemID);
    }

    public ViewGroupInfo getViewGroupInfo(ViewGroupID id)
    {
        return ((ViewGroupInfo)(m_groupItemIDToGroupInfoMap.get( id )));
    }

    public ViewDeviceInfo getViewDeviceInfo(ViewDeviceID id)
    {
        return ((ViewDeviceInfo)m_deviceItemIDToDeviceInfoMap.get(id));
    }

    /**
     * Returns null for database items that have no view counterpart; only devices, subnet groups
     * and named VLAN groups are registered here.
     */
    public ViewItemID getViewItemID(DRItemID databaseID)
    {
        return (ViewItemID)m_mapItemIDToViewItemID.get(databaseID);
    }

    /**
     * Database IDs with no view counterpart are silently left out, so the result can be shorter
     * than the input or empty.
     */
    private Vector getViewItemIDs(Vector databaseIDs)
    {
// convert the list of DB itemIDs to a list of View itemIDs;
        Vector itemIDs = new Vector();
        Iterator it = databaseIDs.iterator();
        while(it.hasNext())
        {
            DRItemID databaseID = (DRItemID)it.next();
            ViewItemID itemID = getViewItemID(databaseID);

            if(itemID != null)
                itemIDs.add(itemID);
        }

        return itemIDs;
    }

    /**
     * The mapping request runs before the multinet request, so m_multinetIDToSubmapIDMap is in
     * place before any group that may later be deleted exists.
     */
    final void buildSubnetGroups()
    {
        getMultinetIDToSubmapIDMappings();
        buildModelFromDatabase();
    }

    /**
     * Blocks until handleServerEvent receives the mapping reply and notifies this lock; an
     * interrupt ends the wait early and leaves the previous mapping in place.
     */
    private void getMultinetIDToSubmapIDMappings()
    {
        synchronized(m_getMultinetIDToSubmapIDMappingLock)
        {
            // The request is issued while holding the lock, so a reply handled on another thread
            // cannot call notifyAll until wait has released the monitor, and the notification is
            // not lost.
            m_databaseInterface.getMultinetIDToSubmapIDMapping (this);
            try {
                m_getMultinetIDToSubmapIDMappingLock.wait();
            }
            catch(InterruptedException e) {
            }
        }
    }

    /**
     * Creates the sorted root group for device types and one type-1 subgroup per distinct type
     * name, holding the view IDs of the devices of that type.
     */
    final void buildDeviceTypeGroups()
    {
        ViewGroupID groupID = createGroup(GROUP_DEVICE_TYPES, 0);
        ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(groupID);
        groupInfo.setSortedGroup(true); // force sort order
        Vector items = groupInfo.getItems();

        Vector nodeIDs = new Vector();
        Vector itemIDs = new Vector();

        // nodeIDs and itemIDs are filled in the same pass, so position i of each refers to the
        // same device; this pairing is what later matches each returned type to its device.
        Enumeration devlist = m_deviceItemIDToDeviceInfoMap.elements();
        while( devlist.hasMoreElements() )
        {
            ViewDeviceInfo device = (ViewDeviceInfo)devlist.nextElement();
            DRNodeID nodeID = device.getDatabaseId();
            nodeIDs.add(nodeID);
            itemIDs.add(device.getId());
        }

// REALITY CHECK: just in casem there are no devices
        if( nodeIDs.size() <= 0 ) return;

        // With no devices the method returns early and the root stays empty; a null result,
        // meaning no type reply arrived, does the same.
        Vector devicetypes = getDeviceTypes(nodeIDs);
        if( devicetypes == null ) return;

        Hashtable devicetypeGroupVectors = new Hashtable();
        String devicetypename;
        int cnt = 0;
        DTDeviceTypeInfo devicetype = null;
        Vector groupList = null;
        ViewItemID viewItemID = null;

        Iterator it = devicetypes.iterator();
        while(it.hasNext())
        {
            devicetype = (DTDeviceTypeInfo)it.next();
            devicetypename = devicetype.getName(true, true);
            // The type list is matched to devices by position; for example, devices A, B, C of
            // types X, Y, X produce X holding A and C, and Y holding B.
            viewItemID = (ViewItemID)itemIDs.elementAt(cnt);

            if( devicetypeGroupVectors.containsKey(devicetypename) )
            {
                 groupList = (Vector)devicetypeGroupVectors.get(devicetypename);
                 if (!groupList.contains(viewItemID))
                     groupList.add(viewItemID);
            }
            else
            {
                 groupList = new Vector();
                 groupList.add(viewItemID);
            }

            // Putting the list back is harmless for an existing key and is what stores a newly
            // created list.
            devicetypeGroupVectors.put(devicetypename, groupList);
            cnt++;
        }

// add groups to item list
        Enumeration en = devicetypeGroupVectors.keys();
        while (en.hasMoreElements() )
        {
            String name = (String)en.nextElement();
            groupID = createGroup(name, 1);
            groupInfo = getViewGroupInfo(groupID);
            // Type groups are marked dynamic, so removeItemsFromModel deletes one once its last
            // device is removed.
            groupInfo.setDynamicGroup(true);  // items are totally derived from data in database
            groupInfo.setItems ( (Vector)devicetypeGroupVectors.get (name));

            items.add(groupID);
        }
    }

    /**
     * Asks the device-types command for the types of the given nodes and blocks until its handler
     * fires; returns null if the reply was not a DeviceTypesEvent or the request threw.
     */
    private Vector getDeviceTypes(Vector nodeIDs)
    {
        // A one-element array lets the anonymous handler store its result in a variable the
        // enclosing method can read after the wait.
        final Vector[] devicetypes = new Vector[1];

        try {
            // As with the other blocking requests, issuing the call inside the synchronized block
            // keeps a reply on another thread from notifying before the wait starts.
            synchronized(m_getDeviceTypesLock)
            {
                m_deviceTypesInterface.getTypesForNodeID(nodeIDs, new ServerEventHandler(){
                    public void handleServerEvent(ServerEvent ev) throws ServerException
                    {
                        if( ev instanceof DeviceTypesEvent )
                        {
                            DeviceTypesEvent event = (DeviceTypesEvent)ev;
                            devicetypes[0] = event.getDevicetypes();
                        }
                        // The handler notifies for any event, not just DeviceTypesEvent, so the
                        // caller always wakes on the first reply, possibly with a null result.
                        synchronized(m_getDeviceTypesLock)
                        {
                            m_getDeviceTypesLock.notifyAll();
                        }
                    }
                });

                try {
                    m_getDeviceTypesLock.wait();
                }
                catch(InterruptedException e){}
            }
        }
        catch (ServerException e)
        {
            e.printStackTrace();
        }
        return devicetypes[0];
    }

    /**
     * Groups every device by the VLANs configured on it, making one type-1 group per distinct VLAN
     * under a sorted root; each device costs one blocking node-info request.
     */
    final void buildVLANGroups()
    {
        ViewGroupID groupID = createGroup(GROUP_VLANS, 0);
        ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(groupID);
        groupInfo.setSortedGroup(true); // force sort order
        Vector items = groupInfo.getItems();

        DRSortedList list = new DRSortedList();

        Enumeration en = m_deviceItemIDToDeviceInfoMap.elements();
        while( en.hasMoreElements() )
        {
          ViewDeviceInfo viewDeviceInfo = (ViewDeviceInfo)en.nextElement();

          DRNodeID nodeID  = viewDeviceInfo.getDatabaseId();
          // A null node info, for instance after a failed request, is treated like a device with
          // no VLANs.
          DRNodeInfo nodeInfo = getNodeInfo(nodeID);
          Vector vlanConfigs = (nodeInfo == null) ? null : nodeInfo.getConfiguredVLANs(true);

          ViewGroupID vlanID = null;
          ViewGroupInfo tmpViewGroupInfo,viewGroupInfo;
          Vector itms;

          // Devices with no VLAN configuration are collected in a single group named Undetermined
          // instead of being left out.
          if( vlanConfigs == null )
          {
              vlanID = createVlanGroup(null, 1);
              tmpViewGroupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(vlanID);

              // createVlanGroup always makes a new group; if the sorted list already holds a
              // matching group, that existing group collects the device, so each distinct VLAN
              // ends up as one group in the list.
              viewGroupInfo = (ViewGroupInfo)list.getElement(tmpViewGroupInfo);
              if(viewGroupInfo == null)
              {
                  viewGroupInfo = tmpViewGroupInfo;
                  list.addElement (viewGroupInfo);
              }

              itms = viewGroupInfo.getItems();
              // The contains check keeps a device from appearing twice in one group if it reports
              // the same VLAN more than once.
              if(!itms.contains (viewDeviceInfo.getId()))
                  itms.add (viewDeviceInfo.getId());

              continue;
          }

          Iterator it = vlanConfigs.iterator();
          while(it.hasNext())
          {
              DRVLANConfiguration vlanConfig = (DRVLANConfiguration)it.next();

              vlanID = createVlanGroup(vlanConfig, 1);
              tmpViewGroupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(vlanID);

              viewGroupInfo = (ViewGroupInfo)list.getElement(tmpViewGroupInfo);
              if(viewGroupInfo == null)
              {
                  viewGroupInfo = tmpViewGroupInfo;
                  list.addElement (viewGroupInfo);
              }

              itms = viewGroupInfo.getItems();
              if(!itms.contains (viewDeviceInfo.getId()))
                  itms.add (viewDeviceInfo.getId());
          }
        }

// add all items from list to items.
       for(int i = 0; i < list.size(); i++)
       {
           // Only groups held in the sorted list are attached to the root, in the list's order.
           ViewItemID viewGroupID = ((ViewGroupInfo)list.elementAt(i)).getId();
           if (viewGroupID != null)
               items.add(viewGroupID);
       }
    }

    /**
     * Collects into a type-1 group the view IDs of devices whose device-type family is 13, using
     * the same position pairing of devices and types as buildDeviceTypeGroups.
     */
    private void buildXRNGroups()
    {
        ViewGroupID groupID = createGroup(GROUP_XRN, 1);
        ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(groupID);
        Vector items = groupInfo.getItems();

        Vector nodeIDs = new Vector();
        Vector itemIDs = new Vector();

        Enumeration devlist = m_deviceItemIDToDeviceInfoMap.elements();
        while( devlist.hasMoreElements() )
        {
            ViewDeviceInfo device = (ViewDeviceInfo)devlist.nextElement();
            DRNodeID nodeID = device.getDatabaseId();
            nodeIDs.add(nodeID);
            itemIDs.add(device.getId());
        }

// REALITY CHECK: just in casem there are no devices
        if( nodeIDs.size() <= 0 ) return;

        Vector devicetypes = getDeviceTypes(nodeIDs);
        // Unlike buildDeviceTypeGroups, it gives up when the number of returned types differs from
        // the number of devices, so the positional pairing cannot go out of step.
        if(( devicetypes == null ) || ( nodeIDs.size() != devicetypes.size() ) || ( nodeIDs.size() != itemIDs.size() )) return;

        int cnt = 0;
        Iterator it = devicetypes.iterator();
        while(it.hasNext())
        {
            DTDeviceTypeInfo devicetype = (DTDeviceTypeInfo)it.next();
            // The switch has a single case and no break is needed; any other family is skipped and
            // the counter still advances.
            switch(devicetype.getFamily())
            {
                case 13:
                    items.add(itemIDs.elementAt(cnt));
            }
            cnt++;
        }
    }

    /**
     * Lists the device-type, subnet and VLAN roots, looked up by name, so it must run after those
     * three builders have registered them.
     */
    final void buildStandardGroups()
    {
        ViewGroupID groupID = createGroup (GROUP_STANDARD_GROUPS, 0);
        ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(groupID);
        Vector items = groupInfo.getItems();

        items.add (m_groupNameToViewGroupIDMap.get(GROUP_DEVICE_TYPES));
        items.add (m_groupNameToViewGroupIDMap.get(GROUP_SUBNET));
        items.add (m_groupNameToViewGroupIDMap.get(GROUP_VLANS));
    }

    /**
     * Adds every device entry once, in Hashtable order; this group is not flagged as sorted and is
     * type 1, so it stays unsorted.
     */
    final void buildAll3ComDevicesGroup()
    {
        ViewGroupID groupID = createGroup(GROUP_ALL_3COM_DEVICES, 1);
        ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get (groupID);
        Vector items = groupInfo.getItems();

        Enumeration en;
        en = m_deviceItemIDToDeviceInfoMap.elements();
        while( en.hasMoreElements() )
        {
            ViewDeviceInfo device = (ViewDeviceInfo)en.nextElement();
            items.add(device.getId());
        }
    }

    /**
     * The outermost container, holding the all-devices group and the standard groups; it runs last
     * because both must already be registered by name.
     */
    final void buildDeviceGroupsGroup()
    {
        ViewGroupID groupID = createGroup (GROUP_DEVICE_GROUPS, 0);
        ViewGroupInfo groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get (groupID);
        Vector items = groupInfo.getItems();

        items.add(m_groupNameToViewGroupIDMap.get(GROUP_ALL_3COM_DEVICES));
        items.add(m_groupNameToViewGroupIDMap.get(GROUP_STANDARD_GROUPS));
    }

// release any objects that need to be cleaned up
    public void prepareForGC()
    {
        // Unregisters from both notifiers so no further database events reach this model.
        try {
            m_databaseItemNotifierInterface.removeEventHandler(this);
        }
        catch(ServerException e) {} // only care if it works so, ignore exception.

        m_databaseNotifierInterface.removeEventHandler(this);
    }

    /**
     * Requests all multinet infos and waits for handleServerEvent to store them, then makes one
     * subnet group per discovered multinet with its nodes as devices.
     */
    private void buildModelFromDatabase()
    {
        final ViewGroupID subnet_rootGroupID = createGroup(GROUP_SUBNET, 0);

        // Cleared first so that if the request fails or is interrupted, an older list from a
        // previous build is not reused and no subnet groups are made.
        m_multinetInfos = null;

        if( m_databaseInterface != null )
        {
            try
            {
                // The reply arrives through this object's handleServerEvent, which sets
                // m_multinetInfos and notifies this lock.
                synchronized(m_getMultinetsLock)
                {
                    m_databaseInterface.getAllMultinetInfos(true, this);
                    m_getMultinetsLock.wait();
                }
            }
            catch(ServerException e) {}
            catch (InterruptedException e) {}

            // A null or empty reply leaves only the empty Subnets root.
            if( (m_multinetInfos!=null) && (m_multinetInfos.size()>0) )
            {
                DRMultinetInfo multinetInfo = null;
                ViewGroupID subnetGroupID = null;
                ViewGroupInfo groupInfo = null;
                Vector itemList = null;

                ViewDeviceID deviceID = null;

                Vector subnetInfos = null;
                Vector nodeInfos = null;
                DRSubnetInfo subnetInfo = null;
                Object nodeInfo = null;

                ViewGroupInfo root_groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(subnet_rootGroupID);
                root_groupInfo.setSortedGroup(true); // force sort order

// for each discovered multinet create a subnet group holding its nodes
                Iterator it = m_multinetInfos.iterator();
                while( it.hasNext() )
                {
                    multinetInfo = (DRMultinetInfo)it.next();

                    // Multinets not yet discovered and those without a subnet list are skipped, so
                    // they get no group.
                    if(!multinetInfo.isDiscovered())
                      continue;

                    subnetInfos = multinetInfo.getSubnets();
                    if( subnetInfos == null )
                       continue;

                    // createSubnetGroup returns null for an empty subnet list, so such multinets
                    // are skipped too and never added to the root.
                    subnetGroupID = createSubnetGroup(multinetInfo, 1);
                    if( subnetGroupID == null )
                       continue;

                    root_groupInfo.getItems().add(subnetGroupID);

                    groupInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(subnetGroupID);
                    itemList = groupInfo.getItems();

                    Iterator itnet = subnetInfos.iterator();
                    while(itnet.hasNext())
                    {
                        subnetInfo = (DRSubnetInfo)itnet.next();
                        nodeInfos = subnetInfo.getNodes();

                        if( nodeInfos == null )
                            continue;

                        Iterator nodes = nodeInfos.iterator();
                        while(nodes.hasNext())
                        {
                            nodeInfo = nodes.next();
                            // Only DRMapItemInfo nodes become devices; createDevice reuses the
                            // existing ID for a node already seen, so a node under two multinets
                            // appears in both groups with one shared device entry.
                            if( nodeInfo instanceof DRMapItemInfo )
                            {
                                deviceID = createDevice((DRMapItemInfo)nodeInfo);
                                itemList.add(deviceID);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches one node's info and blocks until the reply arrives; returns null if the request
     * throws or is interrupted.
     */
    private DRNodeInfo getNodeInfo(DRNodeID nodeID)
    {
        final DRNodeInfo[] nodeInfos = new DRNodeInfo[1];
        try {
            synchronized(m_getNodeInfosLock)
            {
                m_databaseInterface.getNodeInfo(nodeID, new ServerEventHandler(){
                    public void handleServerEvent(ServerEvent ev) throws ServerException
                    {
                        if( ev instanceof DatabaseGetNodeInfoEvent )
                        {
                            DatabaseGetNodeInfoEvent event = (DatabaseGetNodeInfoEvent)ev;
                            nodeInfos[0] = event.getNodeInfo();
                            // Unlike getDeviceTypes, this handler notifies only for a
                            // DatabaseGetNodeInfoEvent, so any other event leaves the caller
                            // waiting.
                            synchronized(m_getNodeInfosLock)
                            {
                                m_getNodeInfosLock.notifyAll();
                            }
                        }
                    }
                });
                try {
                    m_getNodeInfosLock.wait();
                }
                catch(InterruptedException e){}
            }
        }
        catch(ServerException e){}

        return nodeInfos[0];
    }

//
// functions to add groups & devices to model
//
    private ViewGroupID createGroup(String groupName, int groupTypeID)
    {
      // Each call takes a fresh index from the shared counter, so repeated calls with the same
      // name yield distinct IDs.
      ViewGroupID newViewGroupID = new ViewGroupID();
      newViewGroupID.setId(ViewItemID.getIncrementedViewItemIndex());
      newViewGroupID.setGroupType(groupTypeID);

      ViewGroupInfo newViewGroupInfo = new ViewGroupInfo(newViewGroupID);
      newViewGroupInfo.setGroupName(groupName);

      // Registering by name overwrites any earlier group of the same name in the name map, while
      // both groups stay in the ID map.
      m_groupNameToViewGroupIDMap.put(groupName, newViewGroupID);
      m_groupItemIDToGroupInfoMap.put(newViewGroupID, newViewGroupInfo);

      return newViewGroupID;
    }

    /**
     * Builds a dynamic subnet group for a multinet and registers it by ID, by name and by multinet
     * ID; returns null and registers nothing when the multinet has no subnets.
     */
    private ViewGroupID createSubnetGroup(DRMultinetInfo multinetInfo, int groupTypeID)
    {
        DRItemID multinetID = multinetInfo.getId();

        Vector subnetInfos = multinetInfo.getSubnets();
        if( (subnetInfos == null) || (subnetInfos.size() == 0) )
            return null;

        ViewGroupID subnetGroupID = new ViewGroupID();
        subnetGroupID.setId(ViewItemID.getIncrementedViewItemIndex());
        subnetGroupID.setGroupType(groupTypeID);

        // The default name is created before getName is read, so the group name and its name-map
        // key come from it.
        multinetInfo.createDefaultName (true);
        String multinetName = multinetInfo.getName();

        // The group's IP address is the first subnet's address; any other subnets do not affect
        // it.
        DRIpAddress ip = ((DRSubnetInfo)subnetInfos.elementAt(0)).getIpAddress();

        ViewSubnetGroupInfo viewGroupInfo = new ViewSubnetGroupInfo(subnetGroupID);
        viewGroupInfo.setGroupName(multinetName);
        viewGroupInfo.setDatabaseId(multinetID);
        viewGroupInfo.setIpAddress(ip);
        viewGroupInfo.setDynamicGroup(true);  // items are totally derived from data in database

        // The multinet ID is registered so that removal notices from the database can be mapped
        // back to this group.
        m_groupItemIDToGroupInfoMap.put(subnetGroupID, viewGroupInfo);
        m_groupNameToViewGroupIDMap.put(multinetName, subnetGroupID);
        m_mapItemIDToViewItemID.put(multinetID, subnetGroupID);

        return subnetGroupID;
    }

    /**
     * Creates and registers a dynamic VLAN group for one VLAN configuration, or the Undetermined
     * group when the configuration is null.
     */
    private ViewGroupID createVlanGroup(DRVLANConfiguration vlanConfig, int groupTypeID)
    {
        DRItemID vlanID = null;
        String groupName = null;
        int vlanConfigID = -1;

        ViewGroupID viewGroupID = new ViewGroupID();
        viewGroupID.setId(ViewItemID.getIncrementedViewItemIndex());
        viewGroupID.setGroupType(groupTypeID);

        ViewVlanGroupInfo viewVlanGroupInfo = new ViewVlanGroupInfo(viewGroupID);

        // With a configuration, the VLAN name is taken from it but the group name is not set here;
        // with null, the database ID stays null, the VLAN ID is -1 and only the group name is set.
        if(vlanConfig != null)
        {
            vlanID = vlanConfig.getMapVLANID();
            groupName = vlanConfig.getName();
            vlanConfigID = vlanConfig.getId();
        }
        else
        {
// force name to Undetermined for node with no vlan groups
            viewVlanGroupInfo.setGroupName(UNDETERMINED_VLANS_NAME);
        }

        // A null database ID means removing this group later triggers no database delete.
        viewVlanGroupInfo.setDatabaseId(vlanID);
        viewVlanGroupInfo.setVlanId(vlanConfigID);
        viewVlanGroupInfo.setVlanName(groupName);
        viewVlanGroupInfo.setDynamicGroup(true);  // items are totally derived from data in database

        m_groupItemIDToGroupInfoMap.put(viewGroupID, viewVlanGroupInfo);

        // Name-map and database-map entries are made only when the values exist, so the
        // Undetermined group is reachable only by its view ID.
        if(groupName!=null)
            m_groupNameToViewGroupIDMap.put(groupName, viewGroupID);

        if(vlanID!=null)
            m_mapItemIDToViewItemID.put(vlanID, viewGroupID);

        return viewGroupID;
    }

    /**
     * Returns the view ID for a node, creating its device entry and database mapping the first
     * time that node is seen.
     */
    private ViewDeviceID createDevice(DRMapItemInfo mapInfo)
    {
        ViewDeviceID newViewDeviceID = null;

        if(mapInfo.getId() instanceof DRNodeID)
        {
            DRNodeID nodeID = (DRNodeID)mapInfo.getId();
            // The database-ID map doubles as the duplicate check, so a node listed in several
            // subnets gets exactly one device ID and one device info.
            newViewDeviceID = (ViewDeviceID)m_mapItemIDToViewItemID.get(nodeID);

            if( newViewDeviceID == null )
            {
                newViewDeviceID = new ViewDeviceID();
                newViewDeviceID.setId(ViewItemID.getIncrementedViewItemIndex());

                ViewDeviceInfo newViewDeviceInfo = new ViewDeviceInfo(newViewDeviceID);
                newViewDeviceInfo.setDatabaseId(nodeID);

                m_deviceItemIDToDeviceInfoMap.put(newViewDeviceID, newViewDeviceInfo);
                m_mapItemIDToViewItemID.put(mapInfo.getId(), newViewDeviceID);
            }
        }

        // non-NodeID items are not stored in the model; null is returned for them

        return newViewDeviceID;
    }

    /**
     * Each event type is tested independently rather than with else-if, so each block is reached
     * only by its own event class.
     */
    public void handleServerEvent(ServerEvent e)
    {
        if(e instanceof DatabaseGetMultinetsEvent)
        {
            synchronized(m_getMultinetsLock)
            {
                // The list is stored and waiters are woken under the same lock that
                // buildModelFromDatabase waits on.
                m_multinetInfos = ((DatabaseGetMultinetsEvent)e).getMultinetInfos();
                m_getMultinetsLock.notifyAll();
            }
        }

        if(e instanceof DatabaseChangeEvent)
        {
            DatabaseChangeEvent anEvent = (DatabaseChangeEvent)e;
            // Opening or creating a database starts a full rebuild on a new worker.
            if(anEvent.getEventType() == DatabaseChangeEvent.DATABASE_OPENED || anEvent.getEventType() == DatabaseChangeEvent.DATABASE_CREATED)
            {
                populateModel();
            }
        }

        // answer to getMultinetIDToSubmapIDMappings, which waits for it
		if((e instanceof DatabaseGetMultinetIDToSubmapIDMappingEvent) )
		{
			DatabaseGetMultinetIDToSubmapIDMappingEvent mappingEvent = (DatabaseGetMultinetIDToSubmapIDMappingEvent)e;
			m_multinetIDToSubmapIDMap = mappingEvent.getMapping();

			// The waiting thread in getMultinetIDToSubmapIDMappings holds this lock until it
			// waits, so this notifyAll runs only once the waiter is parked.
			synchronized(m_getMultinetIDToSubmapIDMappingLock)
			{
			   m_getMultinetIDToSubmapIDMappingLock.notifyAll();
			}
		}

        if( e instanceof MapItemDBInfoChangeEvent )
        {
            // Each change in the list is applied in order; change types other than the three
            // handled below are ignored.
            Vector changeList = ((MapItemDBInfoChangeEvent)e).m_changeList;

            MapItemDetailsChange changeItem;
            Iterator it = changeList.iterator();
            while(it.hasNext())
            {
                changeItem = (MapItemDetailsChange)it.next();

                switch(changeItem.m_changeType)
                {
                    case MapItemDetailsChange.ITEM_REMOVED:
                        // Database IDs with no view counterpart are dropped before removal, so
                        // unknown items cause nothing.
                        Vector viewItemIDs = getViewItemIDs(changeItem.m_itemList);
                        removeItemsFromModel(viewItemIDs);
                        break;

                    case MapItemDetailsChange.MAP_CHANGED:
                        // A map change discards the incremental state and rebuilds everything.
                        populateModel();
                        break;

                    case MapItemDetailsChange.DISPLAYNAME_CHANGE:
                        // Only an ITEMS_MODIFIED event is sent; no stored data is changed by a
                        // display-name change.
                        itemModified((DRItemID)changeItem.m_item);
                        break;
                }
            }
        }
    }

    /**
     * Sends listeners an ITEMS_MODIFIED event holding the one view ID mapped to this database ID;
     * does nothing for IDs not in the model.
     */
    private void itemModified(DRItemID id)
    {
        ViewItemID viewItemID = (ViewItemID)m_mapItemIDToViewItemID.get(id);
        if(viewItemID != null)
        {
            Vector vect = new Vector();
            vect.add(viewItemID);
            ModelChangedEvent ev = new ModelChangedEvent(this, ModelChangedEvent.ITEMS_MODIFIED, vect);

            fireModelChanged(ev);
        }
    }

    /**
     * Removes the given view items from every map and group list, deletes removed groups from the
     * database, then tells listeners; groups emptied by this are removed by a recursive call.
     */
    private void removeItemsFromModel(Vector removedItems)
    {
        Hashtable groupItemsRemoved = new Hashtable(); // hashes ViewGroupID to Vector of items removed
        Vector ourRemovedItems = new Vector();
        Vector deletedGroups = new Vector();


        Iterator it = removedItems.iterator();
        while(it.hasNext())
        {
            ViewItemID id = (ViewItemID)it.next();
            // Every input ID is reported in the ITEMS_REMOVED event, even if no map held it.
            ourRemovedItems.add(id);

            if( id instanceof ViewDeviceID )
            {
                m_deviceItemIDToDeviceInfoMap.remove(id);
            }
            else if( id instanceof ViewGroupID )
            {
                ViewGroupInfo itemRemovedInfo = (ViewGroupInfo)m_groupItemIDToGroupInfoMap.get(id);
                if(itemRemovedInfo != null)
                {
                    // Removing the name entry by group name could drop an entry pointing at
                    // another group with the same name.
                    m_groupNameToViewGroupIDMap.remove(itemRemovedInfo.getGroupName());

                    DRItemID databaseID = itemRemovedInfo.getDatabaseId();

                    if( databaseID != null )
                    {
						// For MDA, databaseId is the map's multinetID itemID;
						// Use the mapping to find map's submapID itemID
						try{
						   // A multinet ID is replaced by its submap item ID before deleting; if
						   // the mapping has no entry, nothing is deleted in the database.
						   if((databaseID instanceof DRMultinetID))
							  databaseID = (DRItemID)m_multinetIDToSubmapIDMap.get(databaseID);
						   if (databaseID != null)
                             m_databaseInterface.deleteItem(databaseID,this);
                        }
                        catch(ServerException e){}
                    }
                }
                // The group info is removed even when it was not found, which is a no-op for the
                // Hashtable.
                m_groupItemIDToGroupInfoMap.remove(id);
            }

            // Only the first database ID that maps to this view ID is removed; the break also
            // avoids continuing an enumeration over a table just modified.
            Enumeration e = m_mapItemIDToViewItemID.keys();
            while(e.hasMoreElements())
            {
                DRItemID databaseID = (DRItemID)e.nextElement();
                ViewItemID testID = (ViewItemID) m_mapItemIDToViewItemID.get(databaseID);
                if(id.equals(testID))
                {
                    m_mapItemIDToViewItemID.remove(databaseID);
                    break;
                }
            }

            Vector itms;
            Enumeration groupEnum = m_groupItemIDToGroupInfoMap.elements();
            while(groupEnum.hasMoreElements())
            {
                ViewGroupInfo vgi = (ViewGroupInfo)groupEnum.nextElement();
                itms = vgi.getItems();

                // The ID is taken out of every group that lists it, including container groups
                // such as the roots and the all-devices group.
                if(itms.contains (id))
                {
                    itms.remove(id);
                    // Only dynamic groups emptied here are queued; static containers like the
                    // Subnets root stay even when empty, which stops the cascade.
                    if( (itms.size() == 0)  && vgi.isDynamicGroup() && !deletedGroups.contains(vgi.getId()) )
                    {
                        deletedGroups.add(vgi.getId());
                    }

                    // Removed items are gathered per group so each affected group gets one
                    // ITEMS_REMOVED_FROM_GROUP event rather than one per item.
                    Vector v = (Vector)groupItemsRemoved.get(vgi.getId());
                    if(v == null)
                    {
                        v = new Vector();
                        groupItemsRemoved.put(vgi.getId(), v);
                    }

                    if (!v.contains(id))
                        v.add(id);
                }
            }
        }

        ModelChangedEvent ce = null;

        // Per-group events go out before the overall ITEMS_REMOVED event, and both before the
        // recursive pass for emptied groups.
        Enumeration enu = groupItemsRemoved.keys();
        while(enu.hasMoreElements())
        {
            ViewGroupID id = (ViewGroupID)enu.nextElement();

            Vector itemsRemoved = (Vector)groupItemsRemoved.get(id);
            ce = new ModelChangedEvent(this, ModelChangedEvent.ITEMS_REMOVED_FROM_GROUP, id,itemsRemoved);

            fireModelChanged(ce);
        }

        if(ourRemovedItems.size() > 0)
        {
            ce = new ModelChangedEvent(this, ModelChangedEvent.ITEMS_REMOVED, ourRemovedItems);
            fireModelChanged(ce);
        }

        // Example: removing the last device of a subnet group empties it, so the second pass
        // removes that group from the Subnets root, deletes its submap item from the database and
        // reports it; the root is not dynamic, so recursion ends there.
        if( deletedGroups.size() > 0 )
            removeItemsFromModel(deletedGroups);
    }

    /**
     * Calls modelChanged on each listener, in insertion order, on whatever thread raised the
     * change.
     */
    private void fireModelChanged(ModelChangedEvent ev)
    {
        Iterator it = m_listeners.iterator();
        while(it.hasNext())
        {
            ViewModelListener listener = (ViewModelListener)it.next();
            listener.modelChanged(ev);
        }
    }

    /**
     * Returns false and adds nothing if the listener is already registered, so each listener is
     * notified once per event.
     */
    public boolean addListener(ViewModelListener listener)
    {
        if(m_listeners==null)
            m_listeners = new Vector();


        if(!m_listeners.contains(listener))
        {
            m_listeners.add(listener);
            return true;
        }
        else
            return false;
    }

    /**
     * Returns true only if the listener was registered and has now been removed.
     */
    public boolean removeListener(ViewModelListener listener)
    {
        if(m_listeners==null)
            return false;

        if (m_listeners.contains(listener))
        {
            m_listeners.remove(listener);
            return true;
        }
        return false;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError, an unchecked error, so the static logger
     * initializer needs no try block.
     */
    static Class classForName(String name)
    {
         try {
            return Class.forName(name);
         } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
    }

}
