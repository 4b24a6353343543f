package com.calvavex.wsd.tns.server.commands.database.control;

/**
 * Result codes for db control methods.   
 */
public interface DatabaseControlResultCode {
  /**
   * Result code when an error occurs during the creation of a new 
   * database instance. 
   */
  public static final int OPEN_DB_ERROR = -1000;
  
  /**
   * Result code when the creation of a new database was successfull. 
   */
  public static final int OPEN_DB_SUCCESS = 1001;
  
  /**
   * Result code when the database file contains too many nodes. 
   */
  public static final int OPEN_DB_NODE_LIMIT_ERROR = 1002;

  /**
   * Result code when the database file is an old version database. 
   */
  public static final int OPEN_DB_OLD_MAP_ERROR = 1003;

  /**
   * Result code when the database file can not be opened due to IO problems. 
   */
  public static final int OPEN_DB_FILE_IO_ERROR = 1004;

  /**
   * Result code when the save of the database file complete successfully. 
   */
  public static final int SAVE_DB_SUCCESS = 2000;

  /**
   * Result code when the save of the database file fails due to IO problems. 
   */
  public static final int SAVE_DB_FILE_IO_ERROR = 2001;
  
}  //  DatabaseControlResultCode
