/*
 * Declares the server command contract for atlas work: creating, opening, saving, updating and
 * closing an atlas, and modifying its contents by adding nodes, links and submaps, expanding
 * submaps, removing database items and updating position info. Every method takes a
 * ServerEventHandler as its last argument, returns a ServerCmdResult and may throw
 * ServerException. Twelve integer constants, numbered 1 to 12, name these operations.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.util.Vector;

/**
 * Server command interface for atlas operations.
 */
public interface AtlasHandlerInterface extends ServerCmdInterface
{
    /**
     * Implementing class given as a fully qualified name string rather than a type reference, so
     * this interface does not depend on it at compile time.
     */
    public static final String IMPL_NAME =
        "com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand"; 

    // operation types
    public static final int ATLAS_OPEN = 1;
    public static final int ATLAS_SAVE = 2;
    public static final int ATLAS_CLOSE = 3;
    public static final int ATLAS_REMOVE = 4;
    public static final int ATLAS_CREATE = 5;
    public static final int ATLAS_UPDATE = 6;
    public static final int ATLAS_MODIFY_ADDNODE = 7;
    public static final int ATLAS_MODIFY_ADDLINK = 8;
    public static final int ATLAS_MODIFY_ADDSUBMAP = 9;
    public static final int ATLAS_MODIFY_EXPANDSUBMAP = 10;
    public static final int ATLAS_MODIFY_REMOVEDBITEMS = 11;
    public static final int ATLAS_MODIFY_UPDATEPOSINFO = 12;

    /**
     * Unlike openAtlas, creation takes only a directory and no atlas name.
     */
    public ServerCmdResult createAtlas(String dir,
        ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult openAtlas(String name, String dir,
        ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult saveAtlas(Atlas atlas, ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult updateAtlas(Atlas atlas, String name, String dir, 
        boolean openAtlasTreeInClient, ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult closeAtlas(String name, ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult addNodeToAtlas(Atlas atlas, DRSubmapID submapid, 
        String nodeName, String objectID, String orgName, String sysName,
        float x, float y, float w, float h, ServerEventHandler cbObj)
        throws ServerException;

    public ServerCmdResult addLinkToAtlas(Atlas atlas, GMap linkMap, 
        ServerEventHandler cbObj) 
        throws ServerException;

    /**
     * Metadata is typed as Object and the nodes as a raw Vector, so the signature places no
     * constraint on their element types.
     */
    public ServerCmdResult addSubmapToDB(String dbName, String submapName,
        Object metaData, Vector nodes, ServerEventHandler cbObj)
        throws ServerException;

    /**
     * Both the original and the submap holder are untyped Object parameters; callers and the
     * implementation must agree on their runtime types.
     */
    public ServerCmdResult expandSubmapInDB(String dbName, 
        Object original, Object submapHolder, 
        ServerEventHandler cbObj) 
        throws ServerException;

    public ServerCmdResult removeDBItems(String itemDescrs, 
        Vector items,
        ServerEventHandler cbObj) 
        throws ServerException;

    public ServerCmdResult updatePositionInfoInCurrDB(
        Atlas atlas, ServerEventHandler cbObj) 
        throws ServerException;
}
