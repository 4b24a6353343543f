package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/** 
 * Interface to open a tree database. 
 */
public interface DatabaseOpenDBInterface
   extends ServerCmdInterface 
{
  /** 
   * Reference to the implementation class name. 
   */
  public final static String IMPL_NAME =
  "com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBSrvCommand";

  
  /** 
   * This method will open the database for the passed filename. 
   * @param filename File to open
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void openDatabase(String filename, ServerEventHandler callBack) 
    throws ServerException;
}
