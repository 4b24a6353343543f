/*
 * Runs atlas operations (create, open, save, close, reload, add node, add link, add or expand
 * submap, remove items, store positions) as server commands. Each public method stores its
 * arguments in the shared fields, sets m_currOpType, calls execute() and returns a result whose
 * error code is always 0. runCommand reads those fields back and dispatches to the matching Impl
 * method. Each Impl method does the map or database work through MapUtils and reports the outcome
 * to m_cbObj as an AtlasHandlerEvent. Because the fields hold only one operation's data, each
 * public call overwrites what the previous one stored.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.client.map.psmsg.MapStatusCategory;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;

import java.io.File;
import java.util.Vector;

/**
 * Implements AtlasHandlerInterface
 */
public class AtlasHandlerSrvCommand extends ServerCommand implements AtlasHandlerInterface
{
  /**
   * Operation chosen by the last public call; runCommand switches on it, and a value matching no
   * case does nothing.
   */
  protected int m_currOpType;

  protected String m_atlasName;
  protected String m_atlasPath;

  /**
   * Atlas argument of the last call that takes one; addSubmapToDB, expandSubmapInDB and
   * removeDBItems reset it to null.
   */
  protected Atlas m_atlas;

  /**
   * Operation payload whose runtime type depends on m_currOpType: AddNodeInfo for ADDNODE, GMap
   * for ADDLINK, Boolean for UPDATE, NewSubmapInfo for ADDSUBMAP, ExpandSubmapInfo for
   * EXPANDSUBMAP and Vector for REMOVEDBITEMS; runCommand casts it to that type.
   */
  protected Object m_extraOpInfo;

  /**
   * Carries the addNodeToAtlas arguments until addNodeToAtlasImpl runs, with the four view floats
   * turned into one BoundRect.
   */
  private class AddNodeInfo
  {
    public DRSubmapID m_currGuiSubmapID;
    public String m_name;
    public String m_oid;
    public String m_readCommunity;
    public String m_writeCommunity;
    public BoundRect m_currViewRect; // rect of view when user asked to add node.

    public AddNodeInfo(DRSubmapID guiSubmapID, String name, String oid, String readCommunity, String writeCommunity, float currViewRectUpperLeftX, float currViewRectUpperLeftY, float currViewRectWidth, float currViewRectHeight)
    {
      m_currGuiSubmapID = null;
      m_name = null;
      m_oid = null;
      m_readCommunity = null;
      m_writeCommunity = null;
      m_currViewRect = null;

      m_currGuiSubmapID = guiSubmapID;
      m_name = name;
      m_oid = oid;
      m_readCommunity = readCommunity;
      m_writeCommunity = writeCommunity;
      // Arguments go to BoundRect in constructor order: upper-left x, upper-left y, width, height.
      m_currViewRect = new BoundRect(currViewRectUpperLeftX, currViewRectUpperLeftY, currViewRectWidth, currViewRectHeight);
    }
  }

  private class NewSubmapInfo
  {
    public String m_submapName;
    public DRSubmapID m_parentMapID;
    /**
     * Held by reference, so later changes to the caller's Vector are seen when the submap is
     * added.
     */
    public Vector m_itemIDList;

    public NewSubmapInfo(String newSubmapName, DRSubmapID mapID, Vector itemIDList)
    {
      m_submapName = newSubmapName;
      m_parentMapID = mapID;
      m_itemIDList = itemIDList;
    }
  }

  private class ExpandSubmapInfo
  {
    public DRSubmapID m_submapID;
    public DRSubmapID m_parentSubmapID;

    public ExpandSubmapInfo(DRSubmapID submapID, DRSubmapID parentSubmapID)
    {
      m_submapID = submapID;
      m_parentSubmapID = parentSubmapID;
    }
  }

  /**
   * Casts m_extraOpInfo to the type its operation stored; a payload of another type throws
   * ClassCastException here.
   */
  public void runCommand()
  {
    switch(m_currOpType)
    {
      case ATLAS_CREATE:
        createAtlasImpl(m_atlasName, m_cbObj);
        break;

      case ATLAS_OPEN:
        openAtlasImpl(m_atlasName, m_atlasPath, m_cbObj);
        break;

      case ATLAS_SAVE:
        saveAtlasImpl(m_atlas, m_cbObj);
        break;

      case ATLAS_CLOSE:
        closeAtlasImpl(m_atlasName, m_cbObj);
        break;

      case ATLAS_MODIFY_ADDNODE:
        addNodeToAtlasImpl(m_atlas, m_atlasName, m_atlasPath, (AddNodeInfo)m_extraOpInfo, m_cbObj);
        break;

      case ATLAS_MODIFY_ADDLINK:
        addLinkToAtlasImpl(m_atlas, m_atlasName, m_atlasPath, (GMap)m_extraOpInfo, m_cbObj);
        break;

      case ATLAS_UPDATE:
        updateAtlasImpl(m_atlas, m_atlasName, m_atlasPath, (Boolean)m_extraOpInfo, m_cbObj);
        break;

      case ATLAS_MODIFY_ADDSUBMAP:
        addSubmapToDBImpl(m_atlasPath, (NewSubmapInfo)m_extraOpInfo, m_cbObj);
        break;

      case ATLAS_MODIFY_EXPANDSUBMAP:
        expandSubmapInDBImpl(m_atlasPath, (ExpandSubmapInfo)m_extraOpInfo, m_cbObj);
        break;

      case ATLAS_MODIFY_REMOVEDBITEMS:
        removeDBItemsImpl(m_atlasPath, (Vector)m_extraOpInfo, m_cbObj);
        break;

      case ATLAS_MODIFY_UPDATEPOSINFO:
        updatePositionInfoInCurrDBImpl(m_atlas, m_cbObj);
        break;
    }
  }

  private void createDummyAtlas(String atlasName, Atlas atlas)
  {
    GrMapUtils.GrMapUtilsTest.makeDummyAtlas(atlasName, atlas);
  }

  /**
   * Returns null when atlasName is exactly "Empty" (case-sensitive compareTo); otherwise it builds
   * a test map titled "Entire Network" and wraps it in an atlas without preferences.
   */
  private Atlas createSimpleDummyAtlas(String atlasName, Atlas atlas)
  {
    Atlas retAtlas = null;
    if (atlasName.compareTo("Empty") != 0)
    {
      GMap netMap = new GMap("Entire Network", 1);
      netMap = MapUtils.createTestMap(netMap);
      retAtlas = createAtlasObj(atlasName, netMap, null);
    }

    return retAtlas;
  }

  /**
   * Marks the map active, adds the four status categories and adds it to a new atlas. The other
   * methods later read the current map as element 0 of getMaps(). prefs may be null.
   */
  private Atlas createAtlasObj(String atlasName, GMap map, Object prefs)
  {
    Atlas atlas = new Atlas(atlasName);

    map.setIsActive(true);

    // Status categories: 0 is enabled, 1 to 3 are disabled.
    map.addCategory(new MapStatusCategory(0, true));
    map.addCategory(new MapStatusCategory(1, false));
    map.addCategory(new MapStatusCategory(2, false));
    map.addCategory(new MapStatusCategory(3, false));

    atlas.addMap(map);

    atlas.setPreferences(prefs);

    return atlas;
  }

  public ServerCmdResult createAtlas(String atlasName, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;

    m_atlasName = atlasName;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_CREATE;

    execute();

    return new ServerCmdResult(err);
  }

  public ServerCmdResult updateAtlas(Atlas atlas, String atlasName, String atlasPath, boolean replaceCurrMap, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;

    m_atlas = atlas;
    m_atlasName = atlasName;
    m_atlasPath = atlasPath;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_UPDATE;

    // The primitive flag is boxed so it fits the Object payload; updateAtlasImpl unboxes it.
    m_extraOpInfo = new Boolean(replaceCurrMap);

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * Reloads the atlas's current map from atlasPath and sends the atlas back as an ATLAS_UPDATE
   * event. Only a null return from getGraphicalMap sets err to 1.
   */
  protected void updateAtlasImpl(Atlas atlas, String atlasName, String atlasPath, Boolean replaceCurrMap, ServerEventHandler cbObj)
  {
    int err = 0;
    GMap currMap;

    // When replaceCurrMap is True, the current map is replaced with an empty one
    // before loading; otherwise the existing current map is loaded into.
    boolean currMapRequiresRefresh = replaceCurrMap.booleanValue();

    Object prefs = MapUtils.getDBPreferenceInfo();

    if (atlas == null)
    {
      // Use a placeholder atlas so that an atlas object can still be passed on.
      atlas = createAtlasObj("dummy", MapUtils.createNewGraphicalMap(false), null);
    }

    if (currMapRequiresRefresh)
    {
      // Replace current map with an empty one.
      currMap = MapUtils.createNewGraphicalMap(false);
      atlas.getMaps().setElementAt(currMap, 0);
    }
    else
    {
      // Without a refresh, the maps Vector must be non-empty; elementAt(0) on an empty Vector
      // throws ArrayIndexOutOfBoundsException.
      currMap = (GMap) atlas.getMaps().elementAt(0);
    }

    currMap = MapUtils.getGraphicalMap(atlasPath, currMap);

    if (currMap == null)
    {
      // Error loading atlas.
      err = 1;
    }
    else
    {
      // The file path is recorded only after a successful load with a non-null path. Preferences
      // below are set even when loading failed.
      if (atlasPath != null)
      {
        atlas.setFilePath(atlasPath);
      }
    }

    atlas.setPreferences(prefs);

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      Boolean theAtlasIsForDummyCommand = new Boolean(true);

      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_UPDATE, atlas, theAtlasIsForDummyCommand, result));
    }
    catch(Exception e)
    {
    }
  }

  /**
   * The outcome of the load arrives later through the ATLAS_OPEN event, not in the returned
   * result.
   */
  public ServerCmdResult openAtlas(String atlasName, String atlasPath, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;

    m_atlasName = atlasName;
    m_atlasPath = atlasPath;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_OPEN;

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * With a null atlasPath, nothing is loaded: err stays 0 and the event carries a null atlas. The
   * node model cache is purged only after a successful load.
   */
  protected void openAtlasImpl(String atlasName, String atlasPath, ServerEventHandler cbObj)
  {
    int err = 0;
    GMap currMap = null;
    Atlas atlas = null;

    // Load the current map from atlasPath, if one was given; otherwise no atlas is created.
    if (atlasPath != null)
    {
      currMap = MapUtils.getGraphicalMap(atlasPath, MapUtils.createNewGraphicalMap(false));

      if (currMap == null)
      {
        // Error loading atlas.
        err = 1;
      }
      else
      {
        atlas = createAtlasObj(atlasName, currMap, MapUtils.getDBPreferenceInfo());
        atlas.setFilePath(atlasPath);
        purgeNodeModelFactory();
      }
    }

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_OPEN, atlas, result));
    }
    catch(Exception e)
    {
    }
  }

  /**
   * The new submap ID from MapUtils is passed to the listener as the event's third argument; null
   * means failure and sets err to 1.
   */
  protected void addSubmapToDBImpl(String atlasPath, NewSubmapInfo extraOpInfo, ServerEventHandler cbObj)
  {
    int err = 0;
    Object newSubmapID = null;

    newSubmapID = MapUtils.addSubmapToDB(extraOpInfo.m_submapName, extraOpInfo.m_parentMapID, extraOpInfo.m_itemIDList);

    if (newSubmapID == null)
    {
      // Error generating new submap ID.
      err = 1;
    }

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_MODIFY_ADDSUBMAP, null, newSubmapID, result));
    }
    catch(Exception e)
    {
    }
  }

  /**
   * currentMapID is cast to DRSubmapID here, before execute, so an ID of another type throws
   * ClassCastException from this call.
   */
  public ServerCmdResult addSubmapToDB(String atlasPath, String submapName, Object currentMapID, Vector itemIDsToMoveOffCurrentMap, ServerEventHandler cbObj)
  {
    int err = 0;

    m_atlas = null;
    m_atlasName = null;
    m_atlasPath = atlasPath;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_MODIFY_ADDSUBMAP;

    m_extraOpInfo = new NewSubmapInfo(submapName, (DRSubmapID)currentMapID, itemIDsToMoveOffCurrentMap);

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * Pushes positions from the atlas's first map, with its preferences, to the database. Any
   * exception in that work, including one from a null atlas or an empty map list, is turned into
   * err 1 with the message in the log text.
   */
  public void updatePositionInfoInCurrDBImpl(Atlas atlas, ServerEventHandler cbObj)
  {
    m_cbObj = cbObj;

    int err = 0;
    String errLog = "";

    try
    {
      GMap currView = (GMap) atlas.getMaps().elementAt(0);
      MapUtils.updateGraphicalPositionInfo(currView, atlas.getPreferences());
    }
    catch(Exception e)
    {
      // Error updating position info.
      err = 1;
      errLog = "Update Atlas Position Info: Exception occurred during execution: "+e.getMessage();
    }

    ServerCmdResult result = new ServerCmdResult(err, errLog);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_MODIFY_UPDATEPOSINFO, null, result));
    }
    catch(Exception e)
    {
    }
  }

  public ServerCmdResult updatePositionInfoInCurrDB(Atlas atlas, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;

    m_atlas = atlas;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_MODIFY_UPDATEPOSINFO;

    execute();

    return new ServerCmdResult(err);
  }

  protected void expandSubmapInDBImpl(String atlasPath, ExpandSubmapInfo submapInfo, ServerEventHandler cbObj)
  {
    int err = 0;
    
    // A false return from MapUtils is the only failure signal; no exception is caught here.
    if(!MapUtils.expandSubmapInDB(submapInfo.m_submapID, submapInfo.m_parentSubmapID))
    {
      // Error expanding submap in DB.
      err = 1;
    }

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_MODIFY_EXPANDSUBMAP, null, null, result));
    }
    catch(Exception e)
    {
    }
  }

  public ServerCmdResult expandSubmapInDB(String atlasPath, Object submapID, Object parentSubmapID, ServerEventHandler cbObj)
  {
    int err = 0;

    m_atlas = null;
    m_atlasName = null;
    m_atlasPath = atlasPath;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_MODIFY_EXPANDSUBMAP;

    m_extraOpInfo = new ExpandSubmapInfo((DRSubmapID) submapID, (DRSubmapID) parentSubmapID);

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * itemIDsToRemove is stored as the Vector payload itself; removeDBItemsImpl passes it straight
   * to MapUtils.removeMapItemsFromDB.
   */
  public ServerCmdResult removeDBItems(String atlasPath, Vector itemIDsToRemove, ServerEventHandler cbObj)
  {
    int err = 0;

    m_atlas = null;
    m_atlasName = null;
    m_atlasPath = atlasPath;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_MODIFY_REMOVEDBITEMS;

    m_extraOpInfo = itemIDsToRemove;

    execute();

    return new ServerCmdResult(err);
  }

  protected void removeDBItemsImpl(String atlasPath, Vector itemIDsToRemove, ServerEventHandler cbObj)
  {
    int err = 0;

    if(!MapUtils.removeMapItemsFromDB(itemIDsToRemove))
    {
      // Error removing items from DB.
      err = 1;
    }

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_MODIFY_REMOVEDBITEMS, null, null, result));
    }
    catch(Exception e)
    {
    }
  }

  public ServerCmdResult closeAtlas(String atlasName, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;

    m_atlasName = atlasName;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_CLOSE;

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * Does no map work; it only reports success with a null atlas.
   */
  public void closeAtlasImpl(String atlasName, ServerEventHandler cbObj)
  {
    int err = 0;

    m_cbObj = cbObj;

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_CLOSE, null, result));
    }
    catch(Exception e)
    {
    }
  }

  public ServerCmdResult saveAtlas(Atlas atlas, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;

    m_atlas = atlas;
    m_cbObj = cbObj;

    m_currOpType = ATLAS_SAVE;

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * Writes the first map and preferences to the atlas's file path. When saveGraphicalMap returns
   * false, the file at that path is deleted, so none is left behind, and err and errLog describe
   * the failure.
   */
  public void saveAtlasImpl(Atlas atlas, ServerEventHandler cbObj)
  {
    m_cbObj = cbObj;

    int err = 0;
    String errLog = "";
    String filePath = atlas.getFilePath();

    if (!MapUtils.saveGraphicalMap(filePath, (GMap) atlas.getMaps().elementAt(0), atlas.getPreferences()))
    {
      err = 1;
      errLog = "Save Atlas: Unable to serialize database.";
      File bogusFile = new File(filePath);
      bogusFile.delete();
    }

    ServerCmdResult result = new ServerCmdResult(err, errLog);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_SAVE, null, result));
    }
    catch(Exception e)
    {
    }
  }

  /**
   * Builds a new atlas flagged as newly created, with database preferences, and clears the node
   * model cache. Unlike the other Impl methods, it also returns the result it sent.
   */
  public ServerCmdResult createAtlasImpl(String atlasName, ServerEventHandler cbObj)
  {
    int err = 0;
    Atlas atlas = null;

    m_cbObj = cbObj;

    atlas = createAtlasObj(atlasName, MapUtils.createNewGraphicalMap(true), MapUtils.getDBPreferenceInfo());
    atlas.setNewlyCreated(true);

    purgeNodeModelFactory();

    ServerCmdResult result = new ServerCmdResult(err);
    try
    {
      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_CREATE, atlas, result));
    }
    catch(Exception e)
    {
    }

    return result;
  }

  /**
   * atlas must be non-null, because its name and path are read here before execute.
   */
  public ServerCmdResult addLinkToAtlas(Atlas atlas, GMap linkToAdd, ServerEventHandler cbObj)
  {
    int err = 0;

    m_atlas = atlas;
    m_atlasName = atlas.getName();
    m_atlasPath = atlas.getFilePath();
    m_cbObj = cbObj;

    m_currOpType = ATLAS_MODIFY_ADDLINK;

    m_extraOpInfo = linkToAdd;

    execute();

    return new ServerCmdResult(err);
  }

  /**
   * Merges the link into a fresh GMap and wraps it in an atlas named "temp atlas". It is reported
   * as ATLAS_UPDATE, not ADDLINK, with a false flag where updateAtlasImpl sends true. A null merge
   * result gives err 1 and a null atlas.
   */
  protected void addLinkToAtlasImpl(Atlas atlas, String atlasName, String atlasPath, GMap link, ServerEventHandler cbObj)
  {
    int err = 0;
    Atlas resultAtlas = null;
    GMap result = new GMap(false);

    result = MapUtils.addLinkToMap(result, link);

    if (result == null)
    {
      err = 1;
    }

    ServerCmdResult res = new ServerCmdResult(err);
    try
    {
      Boolean retainCurrentMapAsIs = new Boolean(false);

      resultAtlas = (result == null) ? null : createAtlasObj("temp atlas", result, null);

      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_UPDATE, resultAtlas, retainCurrentMapAsIs, res));
    }
    catch(Exception e)
    {
    }
  }

  public ServerCmdResult addNodeToAtlas(Atlas atlas, DRSubmapID currViewSubmapID, String nodeName, String nodeOID, String readCommunity, String writeCommunity, float currViewRectX, float currViewRectY, float currViewRectWidth, float currViewRectHeight, ServerEventHandler cbObj) throws ServerException
  {
    int err = 0;
    m_atlas = atlas;
    m_atlasName = atlas.getName();
    m_atlasPath = atlas.getFilePath();
    m_cbObj = cbObj;

    m_currOpType = ATLAS_MODIFY_ADDNODE;

    m_extraOpInfo = new AddNodeInfo(currViewSubmapID,
                                    nodeName,
                                    nodeOID,
                                    readCommunity,
                                    writeCommunity,
                                    currViewRectX,
                                    currViewRectY,
                                    currViewRectWidth,
                                    currViewRectHeight);

    execute();

    return new ServerCmdResult(err);
  }

  protected void addNodeToAtlasImpl(Atlas atlas, String atlasName, String atlasPath, AddNodeInfo nodeInfo, ServerEventHandler cbObj)
  {
    int err = 0;

    Atlas resultAtlas = null;

    // Empty view passed to addNodeToMap; the node's placement input is the stored view rectangle
    // and submap ID.
    GMap dummyView = new GMap();
    GMap result = null;

    // Uses the atlas's current file path rather than the atlasPath parameter.
    result = MapUtils.addNodeToMap(nodeInfo.m_name, nodeInfo.m_oid, nodeInfo.m_readCommunity, nodeInfo.m_writeCommunity, nodeInfo.m_currViewRect, atlas.getFilePath(), dummyView, nodeInfo.m_currGuiSubmapID);

    if (result == null)
    {
      err = 1;
    }

    ServerCmdResult res = new ServerCmdResult(err);
    try
    {
      Boolean retainCurrentMapAsIs = new Boolean(false);

      resultAtlas = (result == null) ? null : createAtlasObj("temp atlas", result, null);

      m_cbObj.handleServerEvent(new AtlasHandlerEvent(ATLAS_UPDATE, resultAtlas, retainCurrentMapAsIs, res));
    }
    catch(Exception e)
    {
    }
  }

  /**
   * Called after a successful open and after a create. It looks up the node model factory by its
   * class name from the component factory and clears its cache.
   */
  private void purgeNodeModelFactory()
  {
    // Clear the node model factory's cache.
    NMNodeModelFactoryInterface nodeModelFactory = (NMNodeModelFactoryInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
    nodeModelFactory.clearCache();
  }
}
