package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * Event that a new document database has been created. 
 */
public class DatabaseNewDBEvent extends DatabaseEvent 
{
  /**
   * construct event
   * @param cmdResult the result from the corresponding request
   */
  public DatabaseNewDBEvent(ServerCmdResult cmdResult)
  {
    // 101 marks the new-database event among the control events numbered 100 to 104.
    super(DatabaseEvent.NEW_DATABASE, cmdResult);
  }
}
