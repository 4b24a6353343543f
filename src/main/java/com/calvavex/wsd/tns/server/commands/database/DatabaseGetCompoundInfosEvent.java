/*
 * Carries a Vector of compound infos with the command result; it is tagged
 * GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES, so getEventType reports that code. The constructor takes
 * the result first.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetCompoundInfosEvent extends DatabaseEvent {

   private Vector m_compoundInfos;

   public DatabaseGetCompoundInfosEvent(ServerCmdResult result, Vector compoundInfos) {
      super(DatabaseEvent.GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES, result);
      m_compoundInfos = compoundInfos;
   }

   public Vector getCompoundInfos() {
      return m_compoundInfos;
   }
}
