package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Implemented by the class named in IMPL_NAME. The outcome is not returned; it arrives later as a
 * DatabaseCloseDBEvent on the callback.
 */
public interface DatabaseCloseDBInterface extends ServerCmdInterface 
{
  /** 
   * Reference to the implementation class name. 
   */
  public final static String IMPL_NAME =
  "com.calvavex.wsd.tns.server.commands.database.control.DatabaseCloseDBSrvCommand";

  /** 
   * This method will close the database. 
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void closeDatabase(ServerEventHandler callBack) 
    throws ServerException;
}
