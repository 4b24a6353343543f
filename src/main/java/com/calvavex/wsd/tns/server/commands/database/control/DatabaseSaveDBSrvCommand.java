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
 * Server class used to save a database display to a file. 
 */
public class DatabaseSaveDBSrvCommand 
  extends ServerCommand 
  implements DatabaseSaveDBInterface
{
  /**
   * Logger for this class
   **/
  private static Logger s_logger = Logger.getLogger (
      ((DatabaseSaveDBSrvCommand.s_commandClass == null) ?
        (DatabaseSaveDBSrvCommand.s_commandClass = loadClass("com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveDBSrvCommand")) :
        (DatabaseSaveDBSrvCommand.s_commandClass)).getName());

  /** 
   * Default Constructor. 
   */
  public DatabaseSaveDBSrvCommand() {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_dbDatabaseAccessInterface =
    (DBDatabaseAccessInterface)
    cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
  }

  /** 
   * This method is used by ServerCommand code and should not be called 
   * directly by client code.  This method switches on the type of save to 
   * execute and delegates to the appropriate private method.  
   */
  public void runCommand() 
  {
    // Without a health client (-lite, a remote client's server), which has the monitored object
    // manager save the map's events and monitoring state before each save, it is done here, beside
    // the map file as the map's name, where the open reads them back.
    if ((m_type == SAVE || m_type == SAVE_AS) && SDToolkit.getMOM() != null && SDToolkit.getHealthClient() == null)
    {
      java.io.File map = new java.io.File(m_type == SAVE_AS ? m_filename : m_dbDatabaseAccessInterface.getFilename());
      SDToolkit.getMOM().saveMap(map.getAbsoluteFile().getParent(), DatabaseOpenDBSrvCommand.mapName(map));
    }
    // m_type is set by the public entry point before execute(). The initial -1 matches neither
    // case, so a run without one does nothing and sends no event.
    switch(m_type) {
      case SAVE:
        saveDatabaseImpl();
        break;

      case SAVE_AS:
        saveDatabaseAsImpl();
        break;
   }
 }  //  runCommand()
 
 /** 
   * This method will save the database to file. It will write the 
   * database to the file which was used to open the document. 
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void saveDatabase(ServerEventHandler callBack) 
    throws ServerException  
    {
    m_callback = callBack;
    // Selects the plain save branch. m_filename is left as it was and is not read by that branch.
    m_type = SAVE;
    execute();
  }  //  saveDatabase()

  /** 
   * This method is used to save the database to its current file. 
   */
  private void saveDatabaseImpl() 
  {
    boolean saveCompleted = m_dbDatabaseAccessInterface.saveDatabase();
    // 0 for success, 1 for failure, not SAVE_DB_SUCCESS or SAVE_DB_FILE_IO_ERROR.
    int result = saveCompleted ? 0 :
      1;
    DatabaseSaveDBEvent event = new DatabaseSaveDBEvent(new ServerCmdResult(result));
    try {
      m_callback.handleServerEvent(event);
    }
    catch(ServerException se) {
      // A failed delivery is only logged; the file has already been written or not.
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Failed while sending database save event", se);
    }
   
  }  //  saveDatabaseImpl()

  /** 
   * This method will save the database to file. 
   * @param filename location where the file should be written
   * @param callBack object to send completion event to
   * @throws in the case the command could not be started
   */
  public void saveDatabaseAs(String filename, ServerEventHandler callBack) 
    throws ServerException  {
   m_callback = callBack;
   // Type and filename must both be set before execute(). The filename is passed to the access
   // layer unchecked.
   m_type = SAVE_AS;
   m_filename = filename;
   execute();
  }  //  saveDatabaseAs()

  /** 
   * This method will save the database to a file. 
   */
  private void saveDatabaseAsImpl() 
  {
    boolean  saveAsCompleted = m_dbDatabaseAccessInterface.saveDatabaseAs(m_filename);
    int result = saveAsCompleted ? 0 :
      1;
    // Save-as reports through its own event class, numbered 103, not DatabaseSaveDBEvent.
    DatabaseSaveAsDBEvent event = new DatabaseSaveAsDBEvent(new ServerCmdResult(result));
    try {
      m_callback.handleServerEvent(event);
    }
    catch(ServerException se) {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Failed while sending the databse saveAs event", se);
    }

  }  //  saveDatabaseAsImpl()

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
  private int m_type = -1;
  /**
   * Only used to pick the branch in runCommand. The values need only differ from each other and
   * from the initial -1.
   */
  private static final int SAVE = 100;
  private static final int SAVE_AS = 101;
  private String m_filename = null;
  private ServerEventHandler m_callback;
  static Class s_commandClass;
}  //  DatabaseSaveDBSrvCommand
