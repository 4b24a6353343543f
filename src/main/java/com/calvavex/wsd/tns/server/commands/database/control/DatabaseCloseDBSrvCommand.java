package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * Server commands to close a open database
 */
public class DatabaseCloseDBSrvCommand 
  extends ServerCommand 
  implements DatabaseCloseDBInterface
{


  /**
   * Logger for this class
   **/
  private static Logger s_logger = Logger.getLogger (
      ((DatabaseCloseDBSrvCommand.s_commandClass == null) ?
        (DatabaseCloseDBSrvCommand.s_commandClass = loadClass("com.calvavex.wsd.tns.server.commands.database.control.DatabaseCloseDBSrvCommand")) :
        (DatabaseCloseDBSrvCommand.s_commandClass)).getName());

  /**
   * Default constructor
   */
  public DatabaseCloseDBSrvCommand()
    {
    // The access component is looked up once, when the command is built, and reused by runCommand.
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_dbDatabaseAccessInterface =
    (DBDatabaseAccessInterface)
    cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
  }  //  DatabaseCloseDBSrvCommand   

  /**
   * This method closes the database server side.
   */
  public void runCommand() 
    {
    // Without a health client (-lite, a remote client's server), which tells the monitored object
    // manager before a map closes, it is told here.
    if (SDToolkit.getMOM() != null && SDToolkit.getHealthClient() == null)
      SDToolkit.getMOM().closeMap();
    boolean closeCompleted = m_dbDatabaseAccessInterface.closeDatabase();
    // The access layer returns only a boolean, so the result is 0 for closed and 1 for failure,
    // not a DatabaseControlResultCode value.
    int result = closeCompleted ? 0 :
    	           1;  //  result
    DatabaseCloseDBEvent event =
    new DatabaseCloseDBEvent(new ServerCmdResult(result));
    try
    {
	    m_callback.handleServerEvent(event);
    }  //  try
    catch (ServerException se)
    {
      // A failed delivery is only logged. The database stays closed and no exception leaves
      // runCommand.
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,"Failed during send of database close event", se);
    }  //  catch (ServerException se)
  } //  runCommand()

  /**
   * Closes the document database. 
   * @param callBack - ServerEventHandler - the door through which the DatabaseCloseDBEvent event will exit
   */
  public void closeDatabase(ServerEventHandler callBack) 
    throws ServerException
    {
    // The callback must be stored before execute(), because runCommand reads it to deliver the
    // event.
    m_callback = callBack;
    execute();
  }  

  /*
   * Initializes Class information
   */
  static Class loadClass(String className)
  {
    // A missing class becomes an Error, so the logger field's static initialisation fails with it.
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) 
    { throw new NoClassDefFoundError(e.getMessage()); }
  }

  private DBDatabaseAccessInterface m_dbDatabaseAccessInterface;
  private ServerEventHandler m_callback;
  static Class s_commandClass;

}  //  DatabaseCloseDBSrvCommand
