package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

/**
 *	This event occurs when map item database information is changed.
 */
public class MapItemDBInfoChangeEvent extends ServerEvent
{
	
  /**
   *  Initializing constructor
   *  Creates and intializes an event based on a change vector and ServerCmdResult.
   *  @param changeList Vector containing a stream of changed structure classes
   *  @param serverCmdResult ServerCmdResult returned from the document database access layer.
   */
  public MapItemDBInfoChangeEvent(Vector changeList, ServerCmdResult serverCmdResult)
  {
    super(serverCmdResult);
    // The vector is kept by reference, not copied, and the field is public, so later changes to it
    // are seen by every holder of this event.
    m_changeList = changeList;
  }  //  MapItemDBInfoChangeEvent

  /**
   *  Creates an event for the changes on the given atlas and map.
   */
  public MapItemDBInfoChangeEvent(String atlasName, String mapName, Vector changeList, ServerCmdResult serverCmdResult)
  {
    this(changeList, serverCmdResult);
    m_atlasName = atlasName;
    m_mapName = mapName;
  }

  /**
   *	atlas and map the changes were made on, when known
   **/
   public String m_atlasName, m_mapName;
  	
  /**
   *	list of Maps and nodes changed by the command
   **/
   public Vector m_changeList;

}  //  MapItemDBInfoChangeEvent
