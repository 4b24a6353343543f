/*
 * Carries a Vector of all map item IDs with a command result under GETALLMAPITEMIDS;
 * getAllMapItemIDs returns that same Vector, not a copy.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetAllMapItemIDsEvent extends DatabaseEvent {
   protected Vector m_mapItems;

   public DatabaseGetAllMapItemIDsEvent(Vector mapItems, ServerCmdResult result) {
      super(DatabaseEvent.GETALLMAPITEMIDS, result);
      m_mapItems = mapItems;
   }

   public Vector getAllMapItemIDs(){
      return m_mapItems;
   }
}
