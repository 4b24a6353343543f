/*
 * Carries a Vector of all node infos and the command result under GET_ALL_NODE_INFOS; the Vector
 * is stored and returned as given, so it may be null.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetAllNodeInfosEvent extends DatabaseEvent {

   private Vector m_nodeInfos;

   public DatabaseGetAllNodeInfosEvent(Vector nodeInfos, ServerCmdResult result) {
      super(DatabaseEvent.GET_ALL_NODE_INFOS, result);
      m_nodeInfos = nodeInfos;
   }

   public Vector getAllNodeInfos() {
      return m_nodeInfos;
   }

}
