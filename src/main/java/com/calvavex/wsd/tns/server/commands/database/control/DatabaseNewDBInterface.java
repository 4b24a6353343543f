package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/** 
 * Interface to open a new but empty tree database.
 */
public interface DatabaseNewDBInterface
   extends ServerCmdInterface 
{
  /**
   * Reference to the implementation class name. 
   */
  public final static String IMPL_NAME =
  "com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBSrvCommand";

  /** 
   * This method will create a new database for the passed filename. 
   * @param filename file name for the new database
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void newDatabase(String filename, ServerEventHandler callBack) 
    throws ServerException;
      
}  //  DatabaseNewDBInterface
