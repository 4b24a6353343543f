/*
 * Carries the list of all link IDs with a command result under GETALLLINKIDS; the field is
 * protected, so subclasses can read it directly.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.List;

public class DatabaseGetAllLinkIDsEvent extends DatabaseEvent {
   protected List m_linkIDs;

   public DatabaseGetAllLinkIDsEvent(List linkIDs, ServerCmdResult result) {
      super(DatabaseEvent.GETALLLINKIDS, result);
      m_linkIDs = linkIDs;
   }

   public List getLinkIDs() {
      return m_linkIDs;
   }
}
