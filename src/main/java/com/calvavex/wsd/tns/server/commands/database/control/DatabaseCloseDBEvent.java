package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * Event that the document database has been closed. 
 */
public class DatabaseCloseDBEvent extends DatabaseEvent 
{
  /**
   * construct event
   * @param cmdResult the result from the corresponding request
   */
  public DatabaseCloseDBEvent(ServerCmdResult cmdResult)
  {
    // 104 marks the close event among the control events numbered 100 to 104.
    super(DatabaseEvent.CLOSE_DATABASE, cmdResult);
  }
}
