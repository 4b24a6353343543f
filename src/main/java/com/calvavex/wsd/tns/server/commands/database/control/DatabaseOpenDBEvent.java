package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;

/** 
 * Event to signal that a new tree database is open. 
 */
public class DatabaseOpenDBEvent extends DatabaseEvent 
{
  /**
   * construct the event for opening a tree database
   * @param cmdResult the result code for the open
   * @param infoObj information regarding the node map database version.   
   */
  public DatabaseOpenDBEvent(ServerCmdResult cmdResult, DRVersionInfo infoObj) {
    // 100 marks the open event. Its result holds a DatabaseControlResultCode value rather than 0
    // or 1.
    super(DatabaseEvent.OPEN_DATABASE, cmdResult);
    // Present even after a failed open, since the command reads the version info whatever the
    // result code.
    m_versionInfo = infoObj;
  }
  
  /**
   * Returns the version information of the data being opened. 
   */
  public DRVersionInfo getVersionInfo() {
    return m_versionInfo;  
  }  //  getVersionInfo
  
  private DRVersionInfo m_versionInfo;
  
}
//  DatabaseOpenDBEvent
