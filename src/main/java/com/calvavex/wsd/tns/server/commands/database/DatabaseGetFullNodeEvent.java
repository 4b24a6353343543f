/*
 * Returns one node's ID, its node info and its device type info with the command result under
 * GETFULLNODE. All three are stored as given in protected fields, which subclasses can read
 * directly, and the getters return them unchanged.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

public class DatabaseGetFullNodeEvent extends DatabaseEvent {
   protected DRNodeID m_id;
   protected DRNodeInfo m_info;
   protected DTDeviceTypeInfo m_type;

   public DatabaseGetFullNodeEvent(DRNodeID id, DRNodeInfo info,
                                   DTDeviceTypeInfo type, ServerCmdResult result) {
      super(DatabaseEvent.GETFULLNODE, result);
      m_id = id;
      m_info = info;
      m_type = type;
   }

   public DRNodeInfo getInfo() {
      return m_info;
   }

   public DRNodeID getId() {
      return m_id;
   }

   public DTDeviceTypeInfo getDeviceTypeInfo() {
      return m_type;
   }
}
