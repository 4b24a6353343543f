/*
 * Returns core nodes and their IDs in two separate Vectors under GETCORENODES; the constructor
 * takes the IDs first, then the nodes, then the result.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetCoreNodesEvent extends DatabaseEvent {
   protected Vector m_coreNodes;
   protected Vector m_ids;

   public DatabaseGetCoreNodesEvent(Vector ids, Vector coreNodes, ServerCmdResult result) {
      super(DatabaseEvent.GETCORENODES, result);
      m_ids = ids;
      m_coreNodes = coreNodes;
   }

   public Vector getCoreNodes() {
      return m_coreNodes;
   }

   public Vector getIds() {
      return m_ids;
   }
}
