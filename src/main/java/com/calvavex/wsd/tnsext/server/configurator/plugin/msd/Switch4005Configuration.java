package com.calvavex.wsd.tnsext.server.configurator.plugin.msd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWLocalInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.BinaryToCharSetEncoder;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon.TftpDaemon;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SNMP plugin that backs up or restores a device configuration. It sets the device's backup MIB
 * values so the device sends or fetches a file through a local TFTP server, then polls the device
 * status until it reports success or failure.
 */
public class Switch4005Configuration extends com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin {

  private static Logger s_logger = Logger.getLogger( Switch4005Configuration.class.getName() );
  protected static final String PCM_FILE =                              "a3fc/a3fcBackupRestore";
  protected static final String MIB_TFTP_SERVER =                       "a3ComBackupTftpServer";
  protected static final String MIB_FILENAME =                          "a3ComBackupFilename";
  protected static final String MIB_USER_COMMENT =                      "a3ComBackupUserComment";
  protected static final String MIB_ACTION =                            "a3ComBackupAction";
  protected static final String MIB_STATUS =                            "a3ComBackupStatus";
  protected static final String MIB_FAILURE_REASON =                    "a3ComBackupFailureReason";
  protected static final String VAL_BIN_SAVE =                          "binarySave";
  protected static final String VAL_RESTORE_CONF =                      "restoreConfig";
  protected static final String VAL_WAITING =                           "backupWaitingToStart";
  protected static final String VAL_WORKING =                           "backupOperationInProgress";
  protected static final String VAL_SUCCEEDED =                         "backupOperationSucceeded";

  protected static final int MIB_ACTION_TIMEOUT                  = 10000;
  protected static final int MIB_ACTION_RETRIES                  = 0;

  // The time to wait between consecutive polls during file transfer
  protected static final int TIME_PAUSE                        = 2000;  // ms

  // The time to wait for the file transfer to complete
  protected static final int TIME_WAIT                         = 15 * 60 * 1000;  // ms

  protected static final int CONFIGURATION_BACKUP                 = 0;  // Backup operation
  protected static final int CONFIGURATION_RESTORE                = 1;  // Restore operation

  // the percentage progress indicated for the file transfer
  protected static final int BACKUP_FILE_PROGRESS                = 100;
  /**
   * During a restore, the file transfer covers 0 to 25 percent of the progress. RebootProgressTask
   * fills 25 to 100 percent while the device applies the file.
   */
  protected static final int RESTORE_FILE_PROGRESS                   = 25;

  // The extention from the configurable filename
  protected static final String TEMPFILE_BACKUP_EXT                          = ".unit1";

  private static String[] COLUMNS = { "unit", "filename" };

  private BaseApi_ResourceHandlerInterface m_bundle;

  private boolean m_bTransferStarted;
  private int m_operation;
  private String m_filename;
  private ProgressConduit m_fileTransferMonitor;
  private String m_error;
  private ConfigurableTable m_filenameTable;

  // A multiplier for the SNMP timeout which controls the transfer time before failing.
  private final int TIMEOUT_MULTIPLIER = 3;
  private boolean m_useRetryDefaults = false;


  public Switch4005Configuration() {
  }


  public void initialize( Hashtable attribs )
         throws AgentPluginException {
    // Each initialize resets the filename table. The resource bundle is loaded only once per
    // instance, and a failed load is only logged.
    m_filename = new String();
    m_filenameTable = new ConfigurableTable( COLUMNS );

    if (m_bundle == null) {
      try {
        m_bundle = BaseApi_ResourceHandlerFactory.getResourceHandler( "com.calvavex.wsd.tnsext.server.configurator.plugin.msd.Switch4005" );
      } catch( MissingResourceException e ) {
        if ( s_logger.isEnabledFor( Level.ERROR ) ) s_logger.log( Level.ERROR, "Failed to load plugin resource bundle - ", e );
      }
    }
  }


  /**
   * Get this device's data by logging in and initiating a file transfer.
   */
  public void doGet( com.calvavex.wsd.tnsext.server.configurator.entity.Device dev )
         throws AgentPluginException {

    // Must be set before startTFTPServer, because it decides whether the TFTP server accepts
    // writes. executeFileTransfer also reads it to choose the MIB action.
    m_operation = CONFIGURATION_BACKUP;

    // Set up and start a TFTP server to receive the configuration file
    TftpDaemon tftpDaemon = startTFTPServer( dev );

    try {
      tftpDaemon.setLogTFTPEvents( true );

      // Decide what the temp filename for the file transfer is going to be
      BRDevice brDev = (BRDevice)dev;
      // For example, a root filename of "cfg/sw" gives "cfg/sw.unit1". Only the bare name
      // "sw.unit1" is sent to the device; the full path goes into the filename table.
      String filename = brDev.getRootFilename() + Switch4005Configuration.TEMPFILE_BACKUP_EXT;
      File file = new File( filename );

      // Create a task to handle notification of file transfer progress
      int filesize = 0;
      try {
        // If the lookup or parse fails, filesize stays 0, and ProgressConduit then sends no byte
        // progress events.
        filesize = Integer.parseInt( m_bundle.getString( "filesize" ) );
      } catch( Exception e ) {
        if ( s_logger.isEnabledFor( Level.ERROR ) ) s_logger.log( Level.ERROR, "Failed to get estimated filesize", e );
      }

      m_fileTransferMonitor = new ProgressConduit( filesize, BACKUP_FILE_PROGRESS );
      tftpDaemon.addListener( m_fileTransferMonitor );

      boolean bSuccess = false;

      // Lengthen the SNMP timeout so we don't miss the file transfer
      DRNodeInfo nodeInfo = getDRNodeInfo( dev );
      // Must be paired with restoreTimeoutValue on the same node. The restore divides whatever
      // value is current by 3, so it only undoes exactly one multiply.
      multiplyTimeoutValue( nodeInfo );

      try {
        // Initiate the configuration backup on the device
        bSuccess = executeFileTransfer( dev, file.getName() );
      } finally {
        // Removed even when the transfer throws, so the listener never outlives this operation.
        tftpDaemon.removeListener( m_fileTransferMonitor );

        // Fix the timeout value captured earlier
        restoreTimeoutValue( nodeInfo );
      }

      if( !bSuccess )
        throw new AgentPluginException( AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to execute the device backup" );

      Vector files = new Vector();
      // The auxiliary file is the copy received into the TFTP base path, not the path stored in
      // the table below.
      files.add( tftpDaemon.getBasePath() + file.getName() );
      brDev.setTempAuxiliaryFiles( files );

      // Store details of the transfer in the filename table
      Hashtable row = new Hashtable();
      // Adds one row per backup. The table keeps growing until initialize or setData replaces it.
      row.put( Switch4005Configuration.COLUMNS[0], "unit1" );
      row.put( Switch4005Configuration.COLUMNS[1], filename.toString() );
      m_filenameTable.addRow( row );
    } finally {
      tftpDaemon.stopServer();
    }
  }


  /**
   * Restore this device by logging in and initiating a file transfer.
   * It takes a long time to apply the configuration and reboot once
   * the file transfer has completed
   */
  public void doSet( com.calvavex.wsd.tnsext.server.configurator.entity.Device dev )
         throws AgentPluginException {

    // Must be set before startTFTPServer. For a restore the server stays read only, because the
    // device only fetches the file.
    m_operation = CONFIGURATION_RESTORE;

    // Set up and start a TFTP server to transfer the configuration file to the device
    TftpDaemon tftpDaemon = startTFTPServer( dev );

    try {
      // Get the file to be transferred
      String filename;
      BRDevice brDev = (BRDevice)dev;
      filename = brDev.getRootFilename() + Switch4005Configuration.TEMPFILE_BACKUP_EXT;

      // Reads the same root filename plus extension that doGet records, and copies it into the
      // TFTP base path under its bare name.
      File oldFile = new File( filename );
      File tempFile = new File( tftpDaemon.getBasePath() + oldFile.getName() );

      try {
        FileInputStream fis = new FileInputStream( oldFile );
        try {
          FileOutputStream fos = new FileOutputStream( tempFile );
          try {
            // A zero-length buffer would never reach end of stream
            byte[] buf = new byte[ Math.max( 1, (int)oldFile.length() ) ];
            int i = 0;
            while( ( i = fis.read( buf ) ) != -1 ) {
              fos.write( buf, 0, i );
            }
          } finally {
            fos.close();
          }
        } finally {
          fis.close();
        }
      } catch( IOException e ) {
        throw new AgentPluginException( "Could not prepare the backup for the restore process" );
      }

      // Create a progress listener to update the restore progress
      m_fileTransferMonitor = new ProgressConduit( tempFile.length(), RESTORE_FILE_PROGRESS );
      tftpDaemon.addListener( m_fileTransferMonitor );

      // Lengthen the SNMP timeout so we don't miss the file transfer
      DRNodeInfo nodeInfo = getDRNodeInfo( dev );
      multiplyTimeoutValue( nodeInfo );

      // Initiate the configuration restore on the device
      boolean bSuccess = false;
      try {
        bSuccess = executeFileTransfer( dev, tempFile.getName() );
      } finally {
        tftpDaemon.removeListener( m_fileTransferMonitor );

        // Fix the timeout value captured earlier
        restoreTimeoutValue( nodeInfo );
      }

      // Tidy up
      try {
        // Runs whether or not the transfer succeeded, so the served copy is removed before the
        // result is reported.
        tempFile.delete();
      } catch( SecurityException e ) {
        // Ignore and log
        String message = "Could not remove the temporary file '"
                       + tempFile.getPath();
        if( s_logger.isEnabledFor( Level.INFO ) )
          s_logger.log( Level.INFO, message, e );
      }

      if( !bSuccess )
        throw new AgentPluginException( "Could not execute the file transfer" );
    }
    finally {
      tftpDaemon.stopServer();
    }
  }


  public void setData( Object data )
         throws AgentPluginException {
    m_filenameTable = (ConfigurableTable)data;
  }


  public Object getData()
         throws AgentPluginException {
    return (Object)m_filenameTable;
  }


  /**
   * Configures the TFTP server and listeners.  Starts up the TFTP server and returns the object
   * that represents it.  It is up to the caller method to close down the server when it is no
   * longer needed.
   *
   * @param dev
   *        The device that is to be the receiving or sending end of the transfer.  The IP
   * address of this will be allocated permission to access the TFTP server.
   *
   * @return
   *        The server object.
   *
   * @throws
   *        AgentPluginException if the server cannot be started.
   */
  private TftpDaemon startTFTPServer( com.calvavex.wsd.tnsext.server.configurator.entity.Device dev )
          throws AgentPluginException {
    Vector permittedAddresses = new Vector();

    // Get IP addresses for access control
    List ipAddresses = dev.getIPAddresses();
    // Every address known for the device is permitted. The single getIP address is used only when
    // the list is null or empty.
    if( ipAddresses != null && !ipAddresses.isEmpty() ) {
      for( Iterator it = ipAddresses.iterator(); it.hasNext(); )
        permittedAddresses.addElement( it.next() );
    } else
      permittedAddresses.addElement( dev.getIP() );

    // Start a local TFTP server on a valid domain port
    TftpDaemon tftpDaemon = TftpDaemon.instance();
    tftpDaemon.setPermittedAddresses( permittedAddresses );
    // Files are later addressed as getBasePath() plus the bare file name in both doGet and doSet.
    tftpDaemon.setDirectory( System.getProperty( "java.io.tmpdir" ) );
    // Write and overwrite are enabled only for a backup, where the device uploads its file.
    if( m_operation == CONFIGURATION_BACKUP ) {
      tftpDaemon.setAllowWrite();
      tftpDaemon.setAllowOverwrite();
    }
    if( !tftpDaemon.initialiseServer() )
      throw new AgentPluginException( AgentPluginException.PLUGIN_ERR_TFTP_PORT_FAIL,
                                      "Switch4005Configuration - couldn't get the TFTP port" );
    tftpDaemon.startServer();

    return tftpDaemon;
  }


  /**
   * Sets MIB values to reflect the requested configuration transfer operation.  Then polls to see
   * if the operation has been successful.
   *
   * @param dev
   *        The device to be configured after a file transfer.
   *
   * @param filename
   *        The filename that is to be used on the device side, i.e. the name of the file that will
   * be stored on the device.
   *
   * @returns boolean
   *        true if the transfer is successful; false if it failed.
   *
   * @throws
   *        AgentPluginException if there is an unrecoverable error when executing the file
   * transfer.  Recoverable errors are those that arise during polling that are less serious
   * than the full return code exception errors.
   */
  private boolean executeFileTransfer( com.calvavex.wsd.tnsext.server.configurator.entity.Device dev, String filename )
          throws AgentPluginException {
    String operationVal;
    if( m_operation == CONFIGURATION_BACKUP )
      operationVal = VAL_BIN_SAVE;
    else
      operationVal = VAL_RESTORE_CONF;

    // Set up access to MIB values
    BaseApi_NWRequestInterface req = createRequest( Switch4005Configuration.PCM_FILE, dev );
    String oldTFTPAddress = "";
    String oldFilename = "";

    // Get the settings that are currently active before we apply ours, so we can restore them
    // afterwards
    req.addAttribute( Switch4005Configuration.MIB_TFTP_SERVER, 0, "0", null, 0 );
    req.addAttribute( Switch4005Configuration.MIB_FILENAME, 0, "0", null, 0 );
    get( req );
    oldTFTPAddress = getValueFor( Switch4005Configuration.MIB_TFTP_SERVER );
    oldFilename = getValueFor( Switch4005Configuration.MIB_FILENAME );

    // Construct the user comment value
    String userComment = "";
    String prodName, opType, localIp;
    prodName = BaseApi_SystemFactory.getSystemInterface().getAdvancedPackageName();
    opType = (m_operation == CONFIGURATION_BACKUP ? "backup" : "restore");
    BaseApi_NWNetworkAccessInterface nwa = BaseApi_NWFactory.createNetworkAccess();
    BaseApi_NWLocalInfoInterface localInfo = nwa.getLocalInfo();
    localIp = localInfo.getIpAddress();
    userComment = m_bundle.getString( "IDS_USER_COMMENT" );
    // Pattern arguments are {0} product name, {1} "backup" or "restore", and {2} the local IP
    // address.
    userComment = MessageFormat.format( userComment, new Object[] { prodName, opType, localIp } );

    // Enter the transfer details
    req.clear();
    // The local IP address serves both as the TFTP server address handed to the device and as part
    // of the comment.
    req.addAttribute( Switch4005Configuration.MIB_TFTP_SERVER, 0, "0", localIp, 0 );
    req.addAttribute( Switch4005Configuration.MIB_FILENAME, 0, "0", filename, 0 );
    req.addAttribute( Switch4005Configuration.MIB_USER_COMMENT, 0, "0", userComment.toString(), 0 );
    set( req );

    // The device reboots immediately the set for this and so it can be seen as
    // a failure.  What we do for this method of operation is check to see
    // whether the transfer started, if so we ignore the failure.  If the transfer didn't start
    // then something else was wrong and we report the full transfer failure.
    try {
      // Set up a separate request for this operation, since a request timeout is
      // the expected result
      BaseApi_NWRequestInterface startReq = BaseApi_NWFactory.createRequest( SNMPPlugin.getMIBPath( Switch4005Configuration.PCM_FILE ),
                                                                             dev.getIP(),
                                                                             dev.getReadCommunity(),
                                                                             dev.getWriteCommunity() );
      startReq.addAttribute( Switch4005Configuration.MIB_ACTION, 0, "0", operationVal, 0 );
      set( startReq );
    } catch( AgentPluginException e ) {
      // Error code 3 is tolerated only after the TFTP listener has seen a transfer start. Any
      // other code, or code 3 before a transfer start, is rethrown.
      if( e.getErrorCode() != AgentPluginException.PLUGIN_ERR_TIMEOUT ||
          !m_fileTransferMonitor.hasTransferStarted() )
        throw e;
    }

    // Check the status indicator until it indicates success or failure
    req.clear();
    req.addAttribute( Switch4005Configuration.MIB_STATUS, 0, "0", null, 0 );

    boolean bTransferComplete = false;
    boolean bSuccess = false;
    long timeElapsed = 0;
    long startTime = System.currentTimeMillis();
    java.util.Timer timer = new java.util.Timer();
    // Ticks every 1000 ms from now. It is cancelled in the finally block below, so progress
    // updates stop when polling ends.
    timer.scheduleAtFixedRate( new RebootProgressTask( this ),
                               0, 1000 );  // Schedule the first run to happen immediately
    try {
      // The limit is TIME_WAIT = 15 * 60 * 1000 = 900000 ms, measured from startTime.
      while( timeElapsed < TIME_WAIT ) {
        // Check to see if request has been cancelled
        if( m_bCancelled ) {
          // Because bTransferComplete stays false, a cancel ends in the same "taken too long"
          // exception as a timeout, after the old settings are written back.
          bTransferComplete = false;
          bSuccess = true;
          m_error = "The operation was cancelled from the progress dialog.";
          break;
        }
        try {
          // Get the status value
          String transferStatus = VAL_WORKING;
          get( req );
          transferStatus = getValueFor( Switch4005Configuration.MIB_STATUS );
          if( transferStatus.equals( VAL_SUCCEEDED ) ) {
            bTransferComplete = true;
            bSuccess = true;
            break;
          } else if( transferStatus.equals( VAL_WORKING ) ||
                     transferStatus.equals( VAL_WAITING ) ) {
            // Do nothing
          } else {
            // Failure state
            req.clear();
            req.addAttribute( Switch4005Configuration.MIB_FAILURE_REASON, 0, "0", null, 0 );
            get( req );
            // The message has the form "<status value>: <failure reason>".
            m_error = transferStatus + ": " + getValueFor( Switch4005Configuration.MIB_FAILURE_REASON );
            if( s_logger.isEnabledFor( Level.ERROR ) )
              s_logger.log( Level.ERROR, m_error );
            bTransferComplete = true;
            bSuccess = false;
            break;
          }
        } catch( AgentPluginException e ) {
          // Code 3 leaves the status unknown for this round, and polling continues until the time
          // limit.
          if( e.getErrorCode() == AgentPluginException.PLUGIN_ERR_TIMEOUT )
            ;  // Do nothing, we are asking too often for the status value
          else
            throw e;
        }

        timeElapsed = System.currentTimeMillis() - startTime;
      }
    } finally {
      timer.cancel();
    }

    // Restore any default settings back on
    req.clear();
    // Reached only when polling ends without an exception. It puts back the TFTP server and
    // filename read before the transfer.
    req.addAttribute( Switch4005Configuration.MIB_TFTP_SERVER, 0, "0", oldTFTPAddress, 0 );
    req.addAttribute( Switch4005Configuration.MIB_FILENAME, 0, "0", oldFilename, 0 );
    set( req );

    // Finally work out if there was a problem
    if( !bTransferComplete )
      throw new AgentPluginException( AgentPluginException.PLUGIN_ERR_GENERAL, "File transfer has taken too long" );

    return bSuccess;
  }


  /**
   * Translate from a binary byte[] to a character based XML 1.0 text string.
   *
   * @param binaryData
   *        The data to be converted.
   *
   * @return String
   *        A character based serialization of the specified data.
   */
  private String generateXMLDataFromBinary( byte[] binaryData ) {
    BinaryToCharSetEncoder enc = new BinaryToCharSetEncoder();
    return enc.encode( binaryData );
  }


  /**
   * Recover the byte[] information from the specified character based XML data string.
   *
   * @param data
   *        The XML string that contains the serialized binary data.
   *
   * @return byte[]
   *        The binary data from the XML string.
   */
  private byte[] generateBinaryDataFromXML( String data ) {
    BinaryToCharSetEncoder enc = new BinaryToCharSetEncoder();
    return enc.decode( data );
  }


  /**
   * Replace sub strings within the specified string.
   *
   * @param data
   *        The data to be processed.
   *
   * @param oldStr
   *        The string from data that is to be replaced.
   *
   * @param newStr
   *        The string to put in place of the oldStr.
   *
   * @return String
   *        The data string with the changed values.
   */
  private String replaceString( String data, String oldStr, String newStr ) {
    StringBuffer buffy = new StringBuffer();
    int pos = 0, oldPos = 0;

    // oldStr must not be empty. An empty string matches at pos every time, and pos would never
    // advance.
    while( ( pos = data.indexOf( oldStr, pos ) ) != -1 ) {
      buffy.append( data.substring( oldPos, pos ) + newStr );
      // Matches do not overlap, and searching resumes in the original data after the match. For
      // example, "aaa" with "aa" replaced by "b" gives "ba".
      oldPos = pos += oldStr.length();
    }
    buffy.append( data.substring( oldPos ) );

    return buffy.toString();
  }


  /**
   * Get information about a device from the NW database.
   *
   * @param dev
   *        The device to be described.
   *
   * @return
   *        The DRNodeInfo object for the given device.
   */
  private DRNodeInfo getDRNodeInfo( com.calvavex.wsd.tnsext.server.configurator.entity.Device dev ) {
    // Get a component factory to access the database
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();

    // Get a database reference to the component from the factory
    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );

    // Create the device IP address to use in the call to the database
    DRIpAddress drIP = new DRIpAddress();
    drIP.setValue( dev.getIP());

    // Make the database call to get the ID of the node
    DRNodeID nodeId = db.getNodeID( drIP );

    // Get the node information for this node
    return db.getNodeInfo( nodeId );
  }


  /**
   * Apply a multiplier to the SNMP timeout value so that we don't miss the file transfer.
   *
   * @param nodeInfo
   *        The node which will have its SNMP timeout value adjusted.
   */
  private void multiplyTimeoutValue( DRNodeInfo nodeInfo ) {
    // Capture the retry timout values for the devices
    InheritedRetryTimeoutValueForDevices retryTimeout =
                (InheritedRetryTimeoutValueForDevices)RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue( nodeInfo );

    // Apply the multiplier as we don't want to risk missing the file transfer
    int timeout = retryTimeout.getSnmpTimeout();
    // The previous defaults flag is kept so restoreTimeoutValue can put it back. There is only one
    // field, so a second multiply before a restore would overwrite it.
    m_useRetryDefaults = retryTimeout.isUsingDefaults();
    retryTimeout.setUseDefaults( false );
    // For example, a 5000 ms timeout becomes 15000 ms, and restoreTimeoutValue divides it back to
    // 5000 ms.
    retryTimeout.setSnmpTimeout( timeout * TIMEOUT_MULTIPLIER );

    // Update the node info with this value for timeout
    nodeInfo.getMgmtInfo().setRetryTimeoutValues( retryTimeout );
  }


  /**
   * Restore a timeout value that has possibly been altered previously.
   * @param nodeInfo
   */
  private void restoreTimeoutValue( DRNodeInfo nodeInfo ) {
    // Capture the retry timout values for the devices
    InheritedRetryTimeoutValueForDevices retryTimeout =
                (InheritedRetryTimeoutValueForDevices)RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue( nodeInfo );

    // Fix the timeout value captured earlier
    int timeout = retryTimeout.getSnmpTimeout();
    // Integer division is exact here only because the value was multiplied by TIMEOUT_MULTIPLIER
    // beforehand.
    retryTimeout.setSnmpTimeout( timeout / TIMEOUT_MULTIPLIER );
    retryTimeout.setUseDefaults( m_useRetryDefaults );

    // Update the node info with this value for timeout
    nodeInfo.getMgmtInfo().setRetryTimeoutValues( retryTimeout );
  }


  /**
   * The task used for updating the progress on a scheduled basis during
   * the reboot operation of the device.
   */
  protected static class RebootProgressTask extends TimerTask {

    private long m_startTime;
    private final com.calvavex.wsd.tnsext.server.configurator.plugin.msd.Switch4005Configuration owner;

    /**
     * Constructs the task.
     */
    protected RebootProgressTask( com.calvavex.wsd.tnsext.server.configurator.plugin.msd.Switch4005Configuration owner) {
      super();

      this.owner =  owner;
      m_startTime = -1;
    }

    /**
     * Does nothing during a backup, or during a restore until the TFTP end event has arrived.
     */
    public void run() {
      if( owner.m_operation == CONFIGURATION_RESTORE &&
          owner.m_fileTransferMonitor.isTransferComplete() ) {
        // The percentage progress for display purposes during the wait period is interpolated from
        // the amount of the total wait time that has passed and what percentages are left after the
        // file transfer progress: it is a linear scale from 25 to 100%.
        long timeElapsed = 0;
        // The first tick after the transfer ends records the start time and reports exactly 25
        // percent. Later ticks measure from that moment.
        if( m_startTime >= 0 )
          timeElapsed = ( System.currentTimeMillis() - m_startTime );
        else
          m_startTime = System.currentTimeMillis();
        String status = null;
        // For example, at 450000 ms of 900000 ms, waitProgress = 0.5 * 75 = 37.5, which rounds up
        // to 38, giving 63 percent.
        double waitProgress = ( (double)timeElapsed / (double)TIME_WAIT ) * ( 100 - RESTORE_FILE_PROGRESS );
        int percentProgress = RESTORE_FILE_PROGRESS + (int)Math.ceil( waitProgress );

        // The status text is updated to show the time remaining to display to the user
        long secsRemain = ( TIME_WAIT - timeElapsed ) / 1000;
        NumberFormat secsFormat = NumberFormat.getInstance();
        secsFormat.setMinimumIntegerDigits( 2 );
        String mins = new StringBuffer().append( "" ).append( secsRemain / 60 ).toString();
        String secs = secsFormat.format( secsRemain % 60 );
        try {
          status = owner.m_bundle.getString( "IDS_RESTORE_PROGRESS_STATUS" );
          status = MessageFormat.format( status, new Object[] { mins, secs } );
        } catch( MissingResourceException e ) {}

        // Notify it back to the progress dialog
        ProgressEvent event = new ProgressEvent( percentProgress );
        event.setStatusText( status );
        owner.fireProgressEvent( event );
      }
    }
  }

  /**
   * A listener for TFTP events.  This is used to keep an eye on the progress of sent/received file
   * packet transfers.  It expects an estimated size for the file, and gives percentage progress
   * back :
   *
   * Note: The progress meter is used in both the file transfer and also the configuration
   * wait periods.  During the wait period there is another class that is used as the
   * observer.
   */
  protected class ProgressConduit implements TftpEventListener {
    /**
     * An inner class, so progress events go out through the enclosing plugin's fireProgressEvent.
     */
    private long m_fileSize;
    private int m_maxProgress;
    private boolean m_bTransferStarted;
    private boolean m_bTransferComplete;

    /**
     * Constructor for the progress conduit, which listens for file transfer events and updates
     * the progress dialog.
     * @param fileSize
     *        The size of the file in bytes.
     *
     * @param maxProgress
     *        The maximum amount that this instance will update the overall progress by (up to 100%).
     */
    ProgressConduit( long fileSize, int maxProgress ) {
      m_fileSize = fileSize;
      m_maxProgress = maxProgress;
      m_bTransferComplete = false;
      m_bTransferStarted = false;
    }

    /**
     * Return the number of packets between calls of events.  We will set a low value so that the
     * progress doesn't jump so much.
     */
    public int tftpTransferEventFrequency() {
      // A byte count event is requested every 2 packets.
      return 2;
    }

    /**
     * Handle the TFTP message received.
     *
     * @param e
     *        The event which is received from the TFTP facility that relates to something which
     * is worth notifying the user of.
     */
    public void tftpMessage( TftpEvent e ) {
      switch( e.getEventID() ) {
        case 1:  // transfer started
          // executeFileTransfer reads this flag to decide whether a code 3 error on the action set
          // can be ignored.
          m_bTransferStarted = true;  // Record for communicating back to the caller method
          break;
        case 3:  // transfer ended
          m_bTransferComplete = true;
          break;
        case 6:  // bytes transferred
          notifyProgress( e );
          break;
        default :
          // Do nothing
          break;
      }
    }


    /**
     * Send back the latest state of the file transfer.
     */
    private void notifyProgress( TftpEvent e ) {
      // A size of 0 means no estimate was available, so byte events are dropped.
      if( m_fileSize > 0 ) {  // Safety
        String strBytes = e.getArg();
        // Think about duff values
        try {
          long bytes = Long.parseLong( strBytes );
          // For example, 5000 bytes of an estimated 20000 with a maximum of 25 gives 6.25, which
          // rounds up to 7 percent. Nothing caps the result when the byte count passes the
          // estimate.
          double progress = ( (double)bytes / (double)m_fileSize ) * m_maxProgress;
          int percentProgress = (int)Math.ceil( progress );

          // Send the results to the progress dialog
          ProgressEvent event = new ProgressEvent( percentProgress );
          fireProgressEvent( event );
        } catch( NumberFormatException ex ) {}
      }
    }

    public boolean hasTransferStarted() {
      return m_bTransferStarted;
    }

    public boolean isTransferComplete() {
      return m_bTransferComplete;
    }
  }
}
