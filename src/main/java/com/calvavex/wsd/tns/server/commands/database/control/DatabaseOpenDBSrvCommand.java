package com.calvavex.wsd.tns.server.commands.database.control;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDataHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * Server class to open a tree database. 
 */
public class DatabaseOpenDBSrvCommand 
  extends ServerCommand
  implements DatabaseOpenDBInterface
{
  /**
   * Logger for this class
   **/
  private static Logger s_logger = Logger.getLogger (
      ((DatabaseOpenDBSrvCommand.s_commandClass == null) ?
        (DatabaseOpenDBSrvCommand.s_commandClass =
           loadClass("com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBSrvCommand")) :
        (DatabaseOpenDBSrvCommand.s_commandClass)).getName());

  /** 
   * Default Constructor. 
   */
  public DatabaseOpenDBSrvCommand() {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_dbDatabaseAccessInterface =
    (DBDatabaseAccessInterface)
    cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

	// Called only so that the report data handler instance exists before any open runs; the
	// returned value is not kept.
	ReportDataHandler.getInstance();
  }  //  DatabaseOpenDBSrvCommand

  /** 
   * This method will open the database in a file. 
   */
  public void runCommand() 
  {
    // Unlike new, close and save, the access layer returns an int code here, and it is passed on
    // unchanged as a DatabaseControlResultCode value.
    int openResult =  m_dbDatabaseAccessInterface.openDatabase(m_filename);
    
    // clear the node model
	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
    // Cleared even when the open failed, so nodes cached for the previous database are dropped
    // either way.
    nmf.clearCache();
    // Without a health client (-lite, a remote client's server), which tells the monitored object
    // manager of each opened map once the open has completed, it is told here, on a queue of its
    // own, as the outstanding events that it replays ask for monitored objects, whose creation
    // needs this command's queue: the map's monitoring restarts and its events are kept and
    // processed, beside the map file as the map's name.
    if (openResult == DatabaseControlResultCode.OPEN_DB_SUCCESS && SDToolkit.getMOM() != null && SDToolkit.getHealthClient() == null)
    {
      final java.io.File map = new java.io.File(m_filename);
      new CMCommand(s_openedMapQueue)
      {
        public void runCommand()
        {
          SDToolkit.getMOM().openMap(map.getAbsoluteFile().getParent(), mapName(map), false);
          SDToolkit.getMOM().completedOpenMap(null);
        }
      }.execute();
    }
    
    DatabaseControlCmdResult result = new DatabaseControlCmdResult(openResult);
    // Version info is read after the open attempt, whatever its result.
    DatabaseOpenDBEvent event = new DatabaseOpenDBEvent(result, 
       m_dbDatabaseAccessInterface.getVersionInfo());
    try {
      m_callback.handleServerEvent(event);
    }
    catch(ServerException se) {
      // A failed delivery is only logged; the database remains open.
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Failed while sending the database open event", se);
    }
  }  // runCommand
   
  /** 
   * This method will open the database for the passed filename. 
   * @param filename File to open
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void openDatabase(String filename, ServerEventHandler callBack) 
    throws ServerException
  {
    // Callback and filename must both be set before execute(), because runCommand reads them.
    m_callback = callBack;
    m_filename = filename;
    execute();
  }  //  openDatabase  

  /**
   * Returns the map's name, as the client names its atlas: the map file's name without its
   * extension. The map's events are kept under this name beside the map file.
   */
  static String mapName(java.io.File map)
  {
    String name = map.getName();
    return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
  }

  /*
   * Initializes Class information
   */
  static Class loadClass(String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) 
    { throw new NoClassDefFoundError(e.getMessage()); }
  }

  private DBDatabaseAccessInterface m_dbDatabaseAccessInterface = null;
  private String m_filename = null;
  private ServerEventHandler m_callback;
  static Class s_commandClass;
  /** Queue on which the monitored object manager is told of a map opened without a health client. */
  private static final CMCommandQueue s_openedMapQueue = new CMCommandQueue("BT Opened Map Queue");
}  //  DatabaseOpenDBSrvCommand
