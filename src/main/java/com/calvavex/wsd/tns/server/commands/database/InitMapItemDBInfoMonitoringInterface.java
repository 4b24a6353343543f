/*
 * Server command contract for adding and removing change-event callbacks; each call takes an id, a
 * type and a handler, and returns a command result or throws ServerException.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

public interface InitMapItemDBInfoMonitoringInterface extends ServerCmdInterface {

   // implementation name
   public static final String IMPL_NAME=
      "com.calvavex.wsd.tns.server.commands.database.MonitorMapItemDBInfoSrvCommand";

   /**
    * Registers cbObj for changes keyed by id and type.
    */
   public ServerCmdResult registerChangeEventHandler(String id, String type, ServerEventHandler cbObj) throws ServerException;
   /**
    * Takes the same three arguments as registration to remove a callback.
    */
   public ServerCmdResult deregisterChangeEventHandler(String id, String type, ServerEventHandler cbObj) throws ServerException;
}
