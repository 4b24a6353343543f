package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * Result class for database control methods. 
 */
public class DatabaseControlCmdResult
  extends ServerCmdResult
  implements DatabaseControlResultCode
{
  /** 
   * Constructor. 
   * @param result one of {@link DatabaseControlResultCode}.
   */
  public DatabaseControlCmdResult(int result)
    {
    // Any int is accepted unchecked; the open command passes the access layer's code through here
    // unchanged.
    super(result);
  }  //  DatabaseControlCmdResult  

}  //  DatabaseControlCmdResult
