package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Creates a new database file through the access component, empties the node model cache and
 * reports the outcome as a DatabaseNewDBEvent.
 */
public class DatabaseNewDBSrvCommand extends ServerCommand 
implements DatabaseNewDBInterface
{


  /**
   * Logger for this class
   **/
  private static Logger s_logger = Logger.getLogger (
      ((DatabaseNewDBSrvCommand.s_commandClass == null) ?
        (DatabaseNewDBSrvCommand.s_commandClass = loadClass("com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBSrvCommand")) :
        (DatabaseNewDBSrvCommand.s_commandClass)).getName());

  /** 
   * Default Constructor. 
   */
  public DatabaseNewDBSrvCommand()
  {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_dbDatabaseAccessInterface =
    (DBDatabaseAccessInterface)
    cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
  }  

  /** 
   * This method will create the new database for the passed filename. 
   */
  public void runCommand() 
  {
    // Without a health client (-lite, a remote client's server), which tells the monitored object
    // manager of each new map, it is told here: its events are kept and processed for this map.
    boolean noHealthClient = SDToolkit.getMOM() != null && SDToolkit.getHealthClient() == null;
    if (noHealthClient)
      SDToolkit.getMOM().newMap();
    boolean newCompleted = m_dbDatabaseAccessInterface.newDatabase(m_filename);
    if (noHealthClient && newCompleted)
      SDToolkit.getMOM().completedNewMap();
	// Clear out the node model
	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    // The cache is cleared whether or not the new database was created, so nodes cached for the
    // previous database are dropped either way.
    NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
    nmf.clearCache();
    // 0 for success, 1 for failure, not a DatabaseControlResultCode value.
    int result = newCompleted ? 0 : 1;
    DatabaseNewDBEvent event =
    new DatabaseNewDBEvent(new ServerCmdResult(result));
    try {
      m_callback.handleServerEvent(event);
    }
    catch(ServerException se) {
      // A failed delivery is only logged; the new database and the cleared cache stay as they are.
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Failed during send of database new event", se);
    }
  }  // runCommand
   
  /** 
   * This method will create a new database for the passed filename. 
   * @param file file name for the new database
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void newDatabase(String file, ServerEventHandler callBack) 
    throws ServerException  
    {
    // Both fields must be set before execute(), because runCommand reads them. The filename is not
    // checked here.
    m_callback = callBack;
    m_filename = file;
    execute();
  }

  /*
   * Initializes Class information
   */
  static Class loadClass(String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) 
    { throw new NoClassDefFoundError(e.getMessage()); }
  }  //  loadClass()

  
  // private member variables
  private DBDatabaseAccessInterface m_dbDatabaseAccessInterface;
  private String m_filename;
  private ServerEventHandler m_callback;
  static Class s_commandClass;

}  //  DatabaseNewDBSrvCommand
