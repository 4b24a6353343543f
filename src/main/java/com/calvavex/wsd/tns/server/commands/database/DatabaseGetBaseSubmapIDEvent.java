/*
 * Carries the ID of the base submap with the command result, tagged GET_BASE_SUBMAPID; the ID is
 * set once in the constructor and then only read.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

public class DatabaseGetBaseSubmapIDEvent extends DatabaseEvent {
   private DRSubmapID m_submapID;

   public DatabaseGetBaseSubmapIDEvent(DRSubmapID submapID, ServerCmdResult result) {
      super(DatabaseEvent.GET_BASE_SUBMAPID, result);
      m_submapID = submapID;
   }

   public DRSubmapID getBaseSubmapID() {
      return m_submapID;
   }
}
