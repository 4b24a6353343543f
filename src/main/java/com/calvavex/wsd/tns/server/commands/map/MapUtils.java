package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GDeviceFactory;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.server.commands.database.DBUtils;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Map operations of the atlas handler on the current database: opening and saving the map file,
 * keeping node positions, grouping items into submaps and the icon and tooltip details of the
 * map items. The map contents themselves are read from the database by the client.
 */
public class MapUtils
{
    private static Logger s_logger = Logger.getLogger(MapUtils.class.getName());

    private static DBDatabaseAccessInterface getCurrDB()
    {
        return (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }

    private static DTDeviceTypesInterface getCurrDT()
    {
        return (DTDeviceTypesInterface) CFComponentFactory.getComponentFactory().getComponent(
            "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
    }

    /**
     * @return the preferences stored in the current database
     */
    public static Object getDBPreferenceInfo()
    {
        return getCurrDB().getPreferences();
    }

    /**
     * @param setParentDetails whether items added to the map are told their parent map
     * @return a new empty map
     */
    public static GMap createNewGraphicalMap(boolean setParentDetails)
    {
        return new GMap(setParentDetails);
    }

    /**
     * Opens the map file as the current database.
     * @return the map, or null if the file could not be opened
     */
    public static GMap getGraphicalMap(String atlasPath, GMap map)
    {
        int result = getCurrDB().openDatabase(atlasPath);
        if (result != DatabaseControlResultCode.OPEN_DB_SUCCESS)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Cannot open map " + atlasPath + ": " + result);
            return null;
        }
        return map;
    }

    /**
     * Stores the positions and preferences and saves the current database to the file.
     * @return true if saved
     */
    public static boolean saveGraphicalMap(String filePath, GMap map, Object prefs)
    {
        updateGraphicalPositionInfo(map, prefs);
        return getCurrDB().saveDatabaseAs(filePath);
    }

    /**
     * Stores the preferences, and the position of each placed node of the map on the map's
     * submap.
     */
    public static void updateGraphicalPositionInfo(GMap map, Object prefs)
    {
        DBDatabaseAccessInterface db = getCurrDB();
        db.setPreferences(prefs);
        DRMapItemID mapID = (DRMapItemID) map.getDatabaseItemID();
        for (int i = 0; i < map.getNumNodes(); i++)
        {
            GNode node = map.getNode(i);
            if (!node.getPlaced() || node.getDatabaseItemID() == null)
            {
                continue;
            }
            DRMapItemInfo itemInfo = db.getMapItem((DRMapItemID) node.getDatabaseItemID());
            if (itemInfo != null)
            {
                NodeDBUiInfo uiInfo = (NodeDBUiInfo) itemInfo.getUiData();
                if (uiInfo == null)
                {
                    uiInfo = new NodeDBUiInfo();
                }
                uiInfo.setBoundRect(mapID, node.getBoundRect());
                db.setMapItemUiData((DRMapItemID) node.getDatabaseItemID(), uiInfo);
            }
        }
    }

    /**
     * Creates a submap on the parent submap and moves the items into it.
     * @return the new submap's ID, or null if it could not be created
     */
    public static Object addSubmapToDB(String submapName, DRSubmapID parentSubmapID, Vector itemIDs)
    {
        DBDatabaseAccessInterface db = getCurrDB();
        DRSubmapInfo submapInfo = new DRSubmapInfo();
        submapInfo.setUiData(null);
        submapInfo.setUiMapItems(new Vector());
        submapInfo.setMapItems(new Vector());
        submapInfo.setName(submapName);
        submapInfo.setCustomName(submapName);
        DRSubmapID submapID = (DRSubmapID) db.createMapItem(submapInfo);
        if (submapID == null)
        {
            return null;
        }
        for (int i = 0; i < itemIDs.size(); i++)
        {
            if (itemIDs.elementAt(i) instanceof DRMapItemID)
            {
                DRMapItemID itemID = (DRMapItemID) itemIDs.elementAt(i);
                db.removeMapItemFromSubmap(itemID, parentSubmapID);
                db.addMapItemToSubmap(itemID, submapID);
            }
        }
        db.addMapItemToSubmap(submapID, parentSubmapID);
        return submapID;
    }

    /**
     * Moves the submap's items to its parent and deletes the submap.
     * @return true if any item was moved and the submap deleted
     */
    public static boolean expandSubmapInDB(DRSubmapID submapID, DRSubmapID parentSubmapID)
    {
        DBDatabaseAccessInterface db = getCurrDB();
        boolean moved = false;
        Vector itemIDs = db.getMapItemsOnSubmap(submapID);
        for (int i = 0; itemIDs != null && i < itemIDs.size(); i++)
        {
            DRMapItemID itemID = (DRMapItemID) itemIDs.elementAt(i);
            if (db.removeMapItemFromSubmap(itemID, submapID) && db.addMapItemToSubmap(itemID, parentSubmapID))
            {
                moved = true;
            }
        }
        return moved && db.deleteItem(submapID);
    }

    /**
     * @return true if the items were deleted from the current database
     */
    public static boolean removeMapItemsFromDB(Vector itemIDs)
    {
        return getCurrDB().deleteItems(itemIDs);
    }

    /**
     * @return the port's duplex mode, or 0 when there is no port
     */
    public static int getPortDuplexMode(DRPortInfo port)
    {
        return (port == null) ? 0 : port.getDuplexMode();
    }

    /**
     * @return the port's resilience mode, or 0 when there is no port
     */
    public static int getPortResilienceMode(DRPortInfo port)
    {
        return (port == null) ? 0 : port.getResilienceMode();
    }

    /**
     * @param end the link end: its DRPortInfo, or the map item at that end
     * @return the name of the map item at that end of the link, or "" if it is not found
     */
    public static String getToolTipText(DRLinkInfo link, Object end)
    {
        DRConnectionInfo conn1 = link.getConnection1();
        DRConnectionInfo conn2 = link.getConnection2();
        DRConnectionInfo target;
        if (end instanceof DRPortInfo)
        {
            Object portID = ((DRPortInfo) end).getId();
            target = portID.equals(conn1.getPortID()) ? conn1
                   : portID.equals(conn2.getPortID()) ? conn2 : null;
        }
        else
        {
            Object itemID = (end instanceof DRMapItemInfo) ? ((DRMapItemInfo) end).getId() : end;
            target = conn1.getMapItemID().equals(itemID) ? conn1 : conn2;
        }
        DRMapItemInfo item = (target == null) ? null : getCurrDB().getMapItem(target.getMapItemID());
        return (item == null || item.getName() == null) ? "" : item.getName();
    }

    /**
     * @return the GUI object type of a device family and capabilities
     */
    public static int getGuiGenericType(int family, int capabilities)
    {
        return ObjectTypes.getTypeFromDeviceFamily(family, capabilities);
    }

    /**
     * @return the icon file of the device type of the sysObjectID, or null if it has none
     */
    public static String getImageFileName(int family, String sysObjectID)
    {
        DTDeviceTypesInterface dt = getCurrDT();
        DTDeviceTypeInfo dtInfo = (dt == null) ? null : dt.getDeviceType(sysObjectID);
        String icon = (dtInfo == null) ? null : dtInfo.getTemplateIconName();
        return (icon == null) ? null : icon + ".gif";
    }

    /**
     * Adds the links of the link map to the map.
     * @return the map
     */
    public static GMap addLinkToMap(GMap map, GMap linkMap)
    {
        for (int i = 0; i < linkMap.getNumLinks(); i++)
        {
            map.addLink(linkMap.getLink(i));
        }
        return map;
    }

    /**
     * Adds a user node to the current database, on the submap shown, in the middle of the view.
     * @return the view, or null if the node could not be added
     */
    public static GMap addNodeToMap(String name, String sysObjectID, String readCommunity,
        String writeCommunity, BoundRect viewRect, String atlasPath, GMap view, DRSubmapID submapID)
    {
        DBDatabaseAccessInterface db = getCurrDB();
        DRNodeID nodeID = DBUtils.rawDBAddDeviceDetails(db, getCurrDT(), name, sysObjectID,
            readCommunity, writeCommunity, true);
        if (nodeID == null)
        {
            return null;
        }
        if (submapID != null)
        {
            db.addMapItemToSubmap(nodeID, submapID);
            NodeDBUiInfo uiInfo = new NodeDBUiInfo();
            float x = viewRect.min.x + viewRect.width() / 2;
            float y = viewRect.min.y + viewRect.height() / 2;
            uiInfo.setBoundRect(submapID, new BoundRect(x, y, x, y));
            db.setMapItemUiData(nodeID, uiInfo);
        }
        return view;
    }

    /**
     * Adds two devices to the map, for trying the map views without a database.
     * @return the map
     */
    public static GMap createTestMap(GMap map)
    {
        map.addNode2(GDeviceFactory.createDevice("Device 1", ObjectTypes.getTypeFromDeviceFamily(0, 0), 0));
        map.addNode2(GDeviceFactory.createDevice("Device 2", ObjectTypes.getTypeFromDeviceFamily(0, 0), 0));
        return map;
    }
}
