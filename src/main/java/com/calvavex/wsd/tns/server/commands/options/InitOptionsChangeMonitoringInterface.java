package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

public interface InitOptionsChangeMonitoringInterface 
                             extends ServerCmdInterface { 
  /**
   * Built from two literals, this must equal the full class name of
   * MonitorOptionsChangeSrvCommand.
   */
  public static final String IMPL_NAME =
    "com.calvavex.wsd.tns.server.commands.options."
    + "MonitorOptionsChangeSrvCommand";

  /**
    * registerChangeEventHandler - pass this method a call back object
    * that implements the ServerEventHandler.  It will recieve
    * OptionsChangeEvents to indicate that a change has occurred to the
    * Options.
    * @param cbObj - the call back object
    */
  public ServerCmdResult registerChangeEventHandler(ServerEventHandler cbObj)
   throws ServerException;

  /**
   * Removes a handler added through registerChangeEventHandler, after which it receives no further
   * OptionsChangeEvents.
   */
  public ServerCmdResult deregisterChangeEventHandler(ServerEventHandler cbObj)
   throws ServerException;
}
