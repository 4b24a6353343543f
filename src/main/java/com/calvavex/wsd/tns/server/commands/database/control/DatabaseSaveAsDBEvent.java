package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * Event that the document database has been saved to the file system as. 
 */
public class DatabaseSaveAsDBEvent extends DatabaseEvent 
{
  /**
   * construct event
   * @param cmdResult the result from the corresponding request
   */
  public DatabaseSaveAsDBEvent(ServerCmdResult cmdResult)
  {
    // 103 marks save-as; plain save reports under 102 and close under 104.
    super(DatabaseEvent.SAVEAS_DATABASE, cmdResult);
  }
}
