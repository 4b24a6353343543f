/*
 * Returns a Vector of links with a command result; its type code is GET_ALL_LINK_INFOS, which is
 * what getEventType reports for it.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetAllLinksEvent extends DatabaseEvent {
   private Vector m_links;

   public DatabaseGetAllLinksEvent(Vector links, ServerCmdResult result) {
      super(DatabaseEvent.GET_ALL_LINK_INFOS, result);
      m_links = links;
   }

   public Vector getLinks() {
      return m_links;
   }
}
