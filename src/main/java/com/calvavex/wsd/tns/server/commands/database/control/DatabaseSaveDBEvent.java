package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * Event that the document database has been saved. 
 */
public class DatabaseSaveDBEvent extends DatabaseEvent 
{
  /**
   * contruct event
   * @param cmdResult the ServerCmdResult from the corresponding save
   */
  public DatabaseSaveDBEvent(ServerCmdResult cmdResult)
  {
    // 102 marks a plain save; save-as reports under 103 with its own event class.
    super(DatabaseEvent.SAVE_DATABASE, cmdResult);
  }
}
