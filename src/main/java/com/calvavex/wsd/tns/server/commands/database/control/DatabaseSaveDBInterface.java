package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/** 
 * Interface to write the content of a database to a file. 
 */
public interface DatabaseSaveDBInterface 
  extends ServerCmdInterface 
{
  /** 
   * Reference to the implementation class name. 
   */
  public final static String IMPL_NAME =
  "com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveDBSrvCommand";

  /** 
   * This method will save the database to file. It will write the 
   * database to the file which was used to open the document. 
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void saveDatabase(ServerEventHandler callBack) 
    throws ServerException;

  /** 
   * This method will save the database to file. 
   * @param callBack object to send completion event to
   * @param filename location where the file should be written
   * @throws in the case the command could not be started
   */
  public void saveDatabaseAs(String filename, ServerEventHandler callBack) 
    throws ServerException;
}
