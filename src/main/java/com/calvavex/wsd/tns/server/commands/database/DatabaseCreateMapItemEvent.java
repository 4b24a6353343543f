/*
 * Carries the ID of a newly created map item back with the command result, tagged with the
 * CREATE_MAP_ITEM code that getEventType returns.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;

public class DatabaseCreateMapItemEvent extends DatabaseEvent {
   private DRMapItemID m_mapItemID;

   public DatabaseCreateMapItemEvent(DRMapItemID mapItemID, ServerCmdResult result) {
      super(DatabaseEvent.CREATE_MAP_ITEM, result);
      m_mapItemID = mapItemID;
   }

   public DRMapItemID getMapItemID() {
      return m_mapItemID;
   }
}
