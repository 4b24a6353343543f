package com.calvavex.wsd.tnsext.server.configurator.plugin.wireless;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWLocalInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.BinaryToCharSetEncoder;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon.TftpDaemon;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The plugin does all the work of interacting with the AP requesting a file to be transferred
 * from it via tftp (using our tftp server) and instructing the AP to read/write a file from
 * us.
 * <p>
 * When requesting a transfer it waits for feedback from the AP and accurate (yet minimal) logging
 * 
 */
public class ap8000BackupRestore extends SNMPPlugin
{
  /**
   * The class logger
   */
  private static Logger s_logger = Logger.getLogger(ap8000BackupRestore.class.getName());

  /**
   * The PCM file used for the requests
   */
  private static final String PCM_FILE = "wireless/wirelessAP8000BackupRestore";

  /**
   * probeDownloadTFTPServer
   */
  private static final String MIB_TFTP_SERVER = "probeDownloadTFTPServer";

  /**
   * apUpdateTemplateStatus
   */
  private static final String MIB_STATUS = "apUpdateTemplateStatus";

  /**
   * apBackupFileName
   */
  private static final String MIB_BACKUP_FILENAME = "apBackupFileName";

  /**
   * apTemplateOperation
   */
  private static final String MIB_OPERATION = "apTemplateOperation";

  /**
   * apRestoreFileName
   */
  private static final String MIB_RESTORE_FILENAME = "apRestoreFileName";

  /**
   * startBackup
   */
  private static final String VAL_START_BACKUP = "startBackup";

  /**
   * startTemplate
   */
  private static final String VAL_START_RESTORE = "startTemplate";

  /**
   * idle
   */
  private static final String VAL_IDLE = "idle";

  /**
   * fileDownloadOrUpload
   */
  private static final String VAL_WORKING = "fileDownloadOrUpload";

  /**
   * downloadSuccessful
   */
  private static final String VAL_SUCCESSFUL = "downloadSuccessful";

  /**
   * DEFAULT
   */
  private static final String RES_DEFAULT_FILE_SIZE = "DEFAULT";

  /**
   * The extension appended to the name of the transferred file.
   */
  private static final String TEMP_FILE_EXT = ".bak";

  /**
   * Pause in ms between status polls, so the AP is not sent SNMP requests continuously.
   */
  private static final int FILE_TRANSFER_PAUSE_TIME = 2000;

  /**
   * The amount of time allowed for the file transfer to complete.
   */
  private static final int FILE_TRANSFER_WAIT_TIME = 180000; //3mins

  /**
   * The extra amount of time given to account for the change of files on a restore.
   */
  private static final int RESET_WAIT_TIME = 300000;

  /**
   * Value stored in m_opperation; executeFileTransfer rejects anything other than these two.
   */
  private static final int CONFIGURATION_BACKUP = 1;

  private static final int CONFIGURATION_RESTORE = 2;

  /**
   * Set once the tftp server reports transfer progress, i.e. the agent has started
   * downloading/uploading the file. A restore then tolerates a timeout on the start request.
   */
  private boolean m_bTransferStarted;

  /**
   * either CONFIGURATION_BACKUP or CONFIGURATION_RESTORE
   */
  private int m_opperation;

  /**
   * A string_table.
   */
  private BaseApi_ResourceHandlerInterface m_bundle;

  /**
   * The name of the actual file that was downloaded
   */
  private String m_filename = "";

  /**
   * Loads the plugin's resource bundle.
   * 
   * @throws AgentPluginException if the resource could not be found
   *@see com.calvavex.wsd.tnsext.server.configurator.plugin.Plugin#initialize(Hashtable)
   */
  public void initialize(Hashtable attribs) throws AgentPluginException
  {
    // The bundle is looked up by this class's fully qualified name.
    String bundleName = ap8000BackupRestore.class.getName();
    try
    {
      m_bundle = BaseApi_ResourceHandlerFactory.getResourceHandler(bundleName);
    }
    catch (MissingResourceException e)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "Failed to load plugin resource bundle \"" + bundleName + "\" - ", e);
      }
      // Error code 2, the same code used for failed transfers.
      throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to load plugin resource bundle");
    }

  }

  /**
   * Gets the device's current configuration DB file.
   * <p>
   * The device will send the file to our tftp server, which is started here.
   * After pointing the AP at our tftp server and file name it sends a message
   * telling the AP to attempt a transfer via tftp.
   * 
   * @param dev The device to backup (cast to a BRDevice)
   */
  public void doGet(Device dev) throws AgentPluginException
  {
    // Must be set before executeFileTransfer, which chooses the MIB objects and start value from
    // it.
    m_opperation = CONFIGURATION_BACKUP;

    TftpDaemon tftpDaemon = startTFTPServer(dev);
    // Backup needs write access so the AP can upload. Overwrite lets an earlier copy with the same
    // name be replaced.
    tftpDaemon.setAllowWrite();
    tftpDaemon.setAllowOverwrite();
    try
    {
      BRDevice brDev = (BRDevice) dev;
      String filename = brDev.getRootFilename();
      File file = new File(filename);
      // Only the base name goes to the AP. For example, /x/y/cfg becomes cfg.bak, stored in the
      // TFTP directory.
      filename = file.getName() + TEMP_FILE_EXT;

      long fileSize = 0;

      String fileSizeStr;
      try
      {
        // The expected file size is looked up by agent version. If the DEFAULT entry is also
        // missing, its MissingResourceException propagates.
        fileSizeStr = m_bundle.getString(dev.getAgentVersion());
      }
      catch (MissingResourceException e)
      {
        fileSizeStr = m_bundle.getString(RES_DEFAULT_FILE_SIZE);
        StringBuffer message = new StringBuffer("Didn't have a record of the filesize for the agent '");
        message.append(dev.getAgentVersion());
        message.append("' \n" + "Using the default, ");
        message.append(fileSizeStr);
        message.append(" bytes.");
        if (s_logger.isEnabledFor(Level.INFO))
        {
          s_logger.log(Level.ERROR, message.toString(), e);
        }
      }

      try
      {
        fileSize = Long.parseLong(fileSizeStr);
      }
      catch (NumberFormatException e)
      {
        //The file size stays at zero, so no progress is reported.
      }

      boolean bSuccess = false;
      // Reset per transfer, since the start-request tolerance in executeFileTransfer reads this
      // flag.
      m_bTransferStarted = false;

      /*
       * Gives some feedback to the user telling them that something is actually
       * happening and how long is left.
       */
      TftpEventListener listener = new ProgressConduit(fileSize);
      tftpDaemon.addListener(listener);
      try
      {
        bSuccess = executeFileTransfer(dev, filename);
      }
      finally
      {
        // Removed in finally so this listener gets no events once the transfer ends, even on an
        // exception.
        tftpDaemon.removeListener(listener);
      }
      if (!bSuccess)
      {
        throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to execute the device backup");
      }

      Vector filenames = new Vector();
      // Handed to the device as an auxiliary file so the file in the TFTP directory can be cleaned
      // up later.
      filenames.add(tftpDaemon.getBasePath() + filename);
      brDev.setTempAuxiliaryFiles(filenames);
      // Recorded only after a successful backup; getData returns it.
      m_filename = filename;
    }
    finally
    {
      // The daemon is stopped on every exit, including failures and exceptions.
      tftpDaemon.stopServer();
    }
  }

  /**
   * Sets the specified DB file to the device.
   * @param dev The device to restore (cast to a BRDevice)
   * @see com.calvavex.wsd.tnsext.server.configurator.plugin.Plugin#doSet(Device)
   */
  public void doSet(Device dev) throws AgentPluginException
  {
    BRDevice brDev = (BRDevice) dev;

    m_opperation = CONFIGURATION_RESTORE;

    TftpDaemon tftpDaemon = startTFTPServer(dev);
    try
    {
      // A restore reads the .bak file named after the root file, the same name a backup produces.
      String filename = brDev.getRootFilename() + TEMP_FILE_EXT;
      File oldFile = new File(filename);

      // The daemon only serves from its own directory, so the file is copied there under its base
      // name.
      File tempFile = new File(tftpDaemon.getBasePath() + oldFile.getName());
      try
      {
        FileInputStream fis = new FileInputStream(oldFile);
        try
        {
          FileOutputStream fos = new FileOutputStream(tempFile);
          try
          {
            //At least one byte, so that reading an empty file reaches the end
            byte[] buf = new byte[Math.max(1, (int) oldFile.length())];
            int i = 0;
            while ((i = fis.read(buf)) != -1)
            {
              fos.write(buf, 0, i);
            }
          }
          finally
          {
            //Tidy things up.
            fos.close();
          }
        }
        finally
        {
          fis.close();
        }
      }
      catch (IOException e)
      {
        throw new AgentPluginException("Could not prepare the backup process");
      }

      boolean bSuccess = false;
      m_bTransferStarted = false;

      /*
       * Gives some feedback to the user telling them that something is actually
       * happening and how long is left.
       */
      TftpEventListener listener = new ProgressConduit(tempFile.length());
      tftpDaemon.addListener(listener);
      try
      {
        bSuccess = executeFileTransfer(dev, tempFile.getName());
      }
      finally
      {
        tftpDaemon.removeListener(listener);
      }
      try
      {
        // The temporary copy is removed whether or not the transfer succeeded.
        tempFile.delete();
      }
      catch (SecurityException e)
      {
        if (s_logger.isEnabledFor(Level.INFO))
        {
          s_logger.log(Level.ERROR, "Could not remove the temporary file '" + tempFile.getPath(), e);
        }
      }
      if (!bSuccess)
      {
        throw new AgentPluginException("Could not execute the file transfer");
      }
    }
    finally
    {
      tftpDaemon.stopServer();
    }
  }

  /**
   * Starts a tftp server for the agent to store or retrieve it's file from.
   * @param dev The device we want to get the information from.
   * @return The running tftp daemon which provides the file to the device.
   * @throws AgentPluginException if there are any problems
   */
  private TftpDaemon startTFTPServer(Device dev) throws AgentPluginException
  {
    Vector permittedAddresses = new Vector();
    /*
     * A proxy may have many addresses; all of them are permitted. Without a list
     * only the device's own address is permitted.
     */
    List ipAddresses = dev.getIPAddresses();
    // Without an address list, only the device's single address may use the daemon.
    if (ipAddresses == null || ipAddresses.isEmpty())
    {
      permittedAddresses.addElement(dev.getIP());
    }
    else
    {
      Iterator it = ipAddresses.iterator();
      while (it.hasNext())
      {
        permittedAddresses.addElement(it.next());
      }
    }

    TftpDaemon tftpDaemon = TftpDaemon.instance();
    // The daemon serves and stores files in the JVM temporary directory.
    tftpDaemon.setDirectory(System.getProperty("java.io.tmpdir"));
    tftpDaemon.setPermittedAddresses(permittedAddresses);

    // Failure to initialise, for example when the TFTP port cannot be obtained, is reported with
    // error code 4.
    if (!tftpDaemon.initialiseServer())
    {
      throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TFTP_PORT_FAIL, "ap8000BackupRestore - couldn't get the TFTP port");
    }
    tftpDaemon.startServer();

    return tftpDaemon;
  }

  /**
   * This method actually starts the transfer of the file in either direction as well
   * as waiting and checking the status until it has finished.
   *
   * @param filename A file on the ManagementServer that is being transfered either to or from the device.
   * @throws AgentPluginException if the file transfer fails
   * @return A boolean <code>true</code> if the file transfer was successful, <code>false</code> if it failed.
   */
  private boolean executeFileTransfer(Device dev, String filename) throws AgentPluginException
  {
    String filenameMib;
    String opperationVal;

    boolean bBackup = false;

    switch (m_opperation)
    {
    case CONFIGURATION_BACKUP:
      filenameMib = MIB_BACKUP_FILENAME;
      opperationVal = VAL_START_BACKUP;
      bBackup = true;
      break;
    case CONFIGURATION_RESTORE:
      filenameMib = MIB_RESTORE_FILENAME;
      opperationVal = VAL_START_RESTORE;
      break;
    default:
      throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "ap8000Backup Restore - Bad operation type for file transfer");
    }
    BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);

    String oldTFTPAddress = "";
    String oldFilename = "";

    if (bBackup)
    {
      /*
       * One thing that we need to do is make sure that the probe location hasn't changed at all.
       * So we have to record whats there and re-add it after the file transfer process is done.
       * The tftp address and filename are the only settings changed here.
       */
      req.addAttribute(ap8000BackupRestore.MIB_TFTP_SERVER, 0, "0", null, 0);
      req.addAttribute(filenameMib, 0, "0", null, 0);

      get(req); //load it up with all of the current settings

      oldTFTPAddress = getValueFor(ap8000BackupRestore.MIB_TFTP_SERVER);
      oldFilename = getValueFor(filenameMib);
    }

    BaseApi_NWNetworkAccessInterface nwa = BaseApi_NWFactory.createNetworkAccess();
    BaseApi_NWLocalInfoInterface localInfo = nwa.getLocalInfo();
    // The AP is told to use this host's own address as its TFTP server.
    String localIp = localInfo.getIpAddress();

    req.clear();
    //Make sure we're sending where expected
    req.addAttribute(ap8000BackupRestore.MIB_TFTP_SERVER, 0, "0", localIp, 0);
    // The file name is sent as an octet string, relative to the daemon's directory.
    req.addAttribute(filenameMib, 0, "0", toOctetString(filename), 0);

    set(req);

    /*
     * "job" has been sent to the AP, now we send the operation to start it
     */

    req.clear();
    // On a restore, the daemon may already have served part of the file before this request times
    // out. So error 3 here is accepted only once the listener has set m_bTransferStarted. A backup
    // always needs an acknowledged start.
    req.addAttribute(ap8000BackupRestore.MIB_OPERATION, 0, "0", opperationVal, 0);
    try
    {
      set(req);
    }
    catch (AgentPluginException e)
    {
      /*
       * The agent doesn't send a message immediately back - so we may not get one saying it succeeded.
       * Error 3 is only tolerated on a restore that has already started transferring.
       */
      if (m_opperation == CONFIGURATION_BACKUP || !m_bTransferStarted || e.getErrorCode() != AgentPluginException.PLUGIN_ERR_TIMEOUT)
      {
        throw e;
      }
    }

    /*
     * Now we need to check the status of the file transfer until the agent reports that it
     * has either completed (successfully or otherwise) or there is something
     * going wrong and we time-out.
     */

    final String VAL_TRANSFER_SUCCESSFUL = "downloadSuccessful";

    req.clear();
    req.addAttribute(ap8000BackupRestore.MIB_STATUS, 0, "0", null, 0);
    boolean bTransferComplete = false;
    boolean bSuccess = false;

    // Backup waits up to 180000 ms. Restore waits 180000 + 300000 = 480000 ms, because the AP also
    // switches files.
    long maxTime = FILE_TRANSFER_WAIT_TIME;
    if (m_opperation == CONFIGURATION_RESTORE)
    {
      maxTime += RESET_WAIT_TIME;
    }
    long startTime = System.currentTimeMillis();

    long timeElapsed = 0;
    // Elapsed time is measured after each 2 s pause and status request, so the last poll can run
    // slightly past maxTime.
    while (timeElapsed < maxTime)
    {
      // Checked before each pause, so a cancel takes effect within one poll cycle.
      if (m_bCancelled)
      {
        bTransferComplete = false;
        bSuccess = false;
        break;
      }

      try
      {
        /*
         * Pause between status requests rather than sending SNMP requests continuously.
         */
        Thread.currentThread();
        Thread.sleep(FILE_TRANSFER_PAUSE_TIME);
      }
      catch (InterruptedException e)
      {
      }

      try
      {
        get(req);

        String transferStatus = getValueFor(ap8000BackupRestore.MIB_STATUS);
        // Only fileDownloadOrUpload keeps polling. Any other value, including idle, ends the loop
        // as a failed transfer.
        if (transferStatus.equals(ap8000BackupRestore.VAL_WORKING))
        {
          if (s_logger.isEnabledFor(Level.INFO))
          {
            s_logger.log(Level.INFO, "..");
          }
        }
        else if (transferStatus.equals(VAL_TRANSFER_SUCCESSFUL))
        {
          if (s_logger.isEnabledFor(Level.INFO))
          {
            s_logger.log(Level.INFO, "Transfer complete\n");
          }
          bTransferComplete = true;
          bSuccess = true;
          break;
        }
        else //something went wrong
        {
          if (s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR, "Transfer unsuccessful: " + transferStatus);
          }
          bTransferComplete = true;
          bSuccess = false;
          break;
        }
      }
      catch (AgentPluginException e)
      {
        /*
         * The agent may "think" that it is doing something and start the download and time-out when it isn't.
         */
        if (e.getErrorCode() == AgentPluginException.PLUGIN_ERR_TIMEOUT)
        {
        }
        else
        {
          throw e;
        }
      }
      timeElapsed = System.currentTimeMillis() - startTime;
    }

    // This runs after success, a failed status, a timeout or a cancel. A rethrown error skips it,
    // leaving the AP pointed at this host.
    if (bBackup)
    {
      //set the file and tftp location back
      req.clear();
      req.addAttribute(ap8000BackupRestore.MIB_TFTP_SERVER, 0, "0", oldTFTPAddress, 0);
      req.addAttribute(filenameMib, 0, "0", oldFilename, 0);

      set(req);
    }
    // A cancel also leaves bTransferComplete false, so it reaches the caller as this exception.
    if (!bTransferComplete)
    {
      throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "File transfer has taken too long.");
    }
    return bSuccess;
  }

  /**
   * Takes a String decimal format IP address and creates a String in octet
   * format so that the agent understands what we're saying.
   * @param ipAddress The IP address in decimal.
   * @return The IP address in octet.
   */
  private String toIpAddrBytes(String ipAddress)
  {
    StringBuffer buf = new StringBuffer();
    StringTokenizer st = new StringTokenizer(ipAddress, ".");
    while (st.hasMoreTokens())
    {
      String decimal = st.nextToken();
      char nextByte = (char) Integer.parseInt(decimal);
      buf.append(nextByte);
    }
    return buf.toString();
  }

  /**
   * Takes a byte array and binary encodes it into an XML format.
   * @param binaryData The binary data to encode
   * @return The encoded XML data
   */
  private String generateXMLDataFromBinary(byte[] binaryData)
  {
    BinaryToCharSetEncoder enc = new BinaryToCharSetEncoder();
    return enc.encode(binaryData);
  }

  /**
   * Takes binary data as encoded as XML and returns it back into a byte array.
   * @param data The XML encoded data
   * @return The decoded byte array
   */
  private byte[] generateBinaryDataFromXML(String data)
  {
    BinaryToCharSetEncoder enc = new BinaryToCharSetEncoder();
    return enc.decode(data);
  }

  /**
   * For this plugin the name of the actual file will always need to be returned back
   * to the BRProcessor for clean-up purposes.
   * @param data The file name
   * @see Plugin#setData(Object)
   */
  public void setData(Object data) throws AgentPluginException
  {
    // The value must be a String; anything else fails the cast.
    m_filename = (String) data;
  }

  /**
   * For this plugin always return the file name that was uploaded.
   * 
   * @see Plugin#getData()
   */
  public Object getData() throws AgentPluginException
  {
    return m_filename;
  }

  /**
   * Turns TFTP daemon events into progress events. Any event with ID 6 also marks the transfer as
   * started.
   */
  protected class ProgressConduit implements TftpEventListener
  {
    private long m_fileSize;

    /**
     * @param fileSize
     */
    ProgressConduit(long fileSize)
    {
      m_fileSize = fileSize;
    }

    /**
     * @see com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener#tftpTransferEventFrequency()
     */
    public int tftpTransferEventFrequency()
    {
      return 10;
    }

    /**
     * @see com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener#tftpMessage(com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent)
     */
    public void tftpMessage(TftpEvent e)
    {
      if (e.getEventID() == 6)
      {
        m_bTransferStarted = true;
        // With a size of zero, the transfer is still marked started but no progress is fired.
        if (m_fileSize > 0)
        {
          String strBytes = e.getArg();
          try
          {
            int bytes = Integer.parseInt(strBytes);
            // Float division, for example 32768 of 65536 bytes gives 50. A count above the
            // expected size gives more than 100.
            float progress = bytes / (float) m_fileSize;
            ProgressEvent event = new ProgressEvent((int) (progress * 100.0));
            fireProgressEvent(event);
          }
          catch (NumberFormatException ex)
          {
            /*
             * The argument is not always a byte count; such updates are ignored.
             */
          }
        }
      }
    }
  }
} //___________________________________________________________________end-of-file
