package com.calvavex.wsd.tnsext.server.configurator.plugin.a3fc;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWLocalInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plugin supporting configuration backup and restore for a3fc devices.
 * The configuration file is transferred over TFTP, driven by a set of
 * SNMP MIB attributes.
 */

public class a3fcBackupRestore extends SNMPPlugin
{
    // static logger for this class
    private static Logger s_logger =
        Logger.getLogger(a3fcBackupRestore.class.getName());

    // PCM file holding the backup MIB attributes
    protected static final String PCM_FILE = "a3fc/a3fcBackupRestore";

    // MIB attributes
    protected static final String MIB_TFTP_SERVER = "a3ComBackupTftpServer";
    protected static final String MIB_FILENAME = "a3ComBackupFilename";
    protected static final String MIB_USER_COMMENT = "a3ComBackupUserComment";
    protected static final String MIB_ACTION = "a3ComBackupAction";
    protected static final String MIB_STATUS = "a3ComBackupStatus";
    protected static final String MIB_BYTES = "a3ComBackupBytes";
    protected static final String MIB_FAILURE_REASON =
        "a3ComBackupFailureReason";

    // state data values
    protected static final String VAL_NOT_ACTIVE     = "notActive";
    protected static final String VAL_CLI_SAVE       = "cliSave";
    protected static final String VAL_BIN_SAVE       = "binarySave";
    protected static final String VAL_RESTORE_CONF   = "restoreConfig";
    protected static final String VAL_WAITING        = "backupWaitingToStart";
    protected static final String VAL_WORKING        = "backupOperationInProgress";
    protected static final String VAL_SUCCEEDED      = "backupOperationSucceeded";
    /**
     * The device is polled every 2 s, for at most 90 * 60 * 1000 = 5,400,000 ms, or 90 minutes.
     */
    protected static final int TIME_PAUSE           = 2000;
    protected static final int TIME_WAIT            = 90 * 60 * 1000;

    // PCM format value
    protected static final String FORMAT_KEY        = "format";
    protected static final String FORMAT_CLI        = "CLI";
    protected static final String FORMAT_BIN        = "BIN";

    // operation constants
    protected static final int CONFIGURATION_BACKUP   = 0;
    protected static final int CONFIGURATION_RESTORE  = 1;

    // maximum percentage "progress report" upp to when backup files will be
    // tracked for completion
    protected static final int BACKUP_FILE_PROGRESS = 100;
    /**
     * The restore upload counts up to 25 percent. The device's processing fills the other 75,
     * which is 3 * 25.
     */
    protected static final int RESTORE_FILE_PROGRESS = 25;

    // File index constants
    protected static final int FILESIZE_CLI = 0;
    protected static final int FILESIZE_BIN = 1;

    // Retries and Timeouts
    public static final int MAX_RETRIES = 20;
    public static final int MAX_TIMEOUT = 30000;
    public static final int RETRIES_MULTIPLIER = 5;
    public static final int TIMEOUT_MULTIPLIER = 5;

    // default file/image size resource value
    protected static final String VAL_DEFAULT = "DEFAULT";
    /**
     * The one backup file carries this extension, and its table row is named "unit1" to match.
     */
    protected static final String TEMPFILE_BACKUP_EXT = ".unit1";

    // Column names for ConfigurableTable
    private static String[] COLUMNS = {"unit", "filename"};

    // resource bundle for this plugin
    private BaseApi_ResourceHandlerInterface m_bundle;

    // which configuration opperations are we doing? CONFIGURATION_BACKUP or CONFIGURATION_RESTORE
    private int m_operation;

    // the format currently in use
    private String m_format;

    // a cache of the image sizes used for calculating download/upload
    // progress from TFTP block numbers
    private HashMap m_filesizes;

    // the error message from the device operation - if any
    private String m_error;

    // a custom TFTP listener used to convert bytes transferred into progress
    private ProgressConduit m_fileTransferMonitor;

    // the table of backup file names
    private ConfigurableTable m_filenameTable;

    /**
     * Initialize the resource bundle, resource cache and output format 
     * @param aConfigValues values obtained from the feature file.
    */
    public void initialize(Hashtable aConfigValues)
        throws AgentPluginException
    {
        // set up the file size cache and the filename table
        m_filesizes = new HashMap();
        m_filenameTable = new ConfigurableTable(COLUMNS);

        // get the format currently in use
        m_format = (String) aConfigValues.get(FORMAT_KEY);
        // The format must be present and equal to CLI or BIN, ignoring case. Anything else, or no
        // value, makes initialize throw.
        if (m_format != null &&
            (m_format == null ||
             m_format.equalsIgnoreCase(FORMAT_CLI) ||
             m_format.equalsIgnoreCase(FORMAT_BIN)))
        {
            /* Load the plugin's resource bundle and put the file sizes in the cache. */
            String bundleName = "com.calvavex.wsd.tnsext.server.configurator.plugin.a3fc.a3fcBackupRestore";
            try
            {
                m_bundle =
                    BaseApi_ResourceHandlerFactory.getResourceHandler(
                        bundleName);
            }
            catch ( MissingResourceException e )
            {
                if ( s_logger.isEnabledFor(Level.ERROR) )
                {
                    s_logger.log(
                        Level.ERROR, 
                        "Failed to load plugin resource bundle '" + bundleName + "' - ", 
                        e);
                }

                throw new AgentPluginException(
                    2, 
                    "Failed to load plugin resource bundle");
            }

            // Every key in the bundle goes through this parse, text entries such as
            // IDS_USER_COMMENT included. Each value needs at least two tokens, or nextToken throws
            // NoSuchElementException.
            for (Enumeration keys = m_bundle.getKeys(); keys.hasMoreElements();)
            {
                // partNum will be an actual part number or
                // some other default value e.g. 'DEFAULT'
                String partNum = (String) keys.nextElement();
                String filesizesStr = m_bundle.getString(partNum);

                // the value holds the CLI and the BIN file sizes
                StringTokenizer filesizesTok =
                    new StringTokenizer(filesizesStr, ", ");
                Integer[] filesizesInt = {new Integer(0), new Integer(0)};

                String filesizeCli = filesizesTok.nextToken();
                String filesizeBin = filesizesTok.nextToken();
                // Integer.decode also takes hex such as "0x4E20". If only the BIN size fails, the
                // CLI size already parsed is kept and BIN stays 0.
                try
                {
                    // parse both sizes; on failure the zero defaults are kept
                    filesizesInt[FILESIZE_CLI] = Integer.decode(filesizeCli);
                    filesizesInt[FILESIZE_BIN] = Integer.decode(filesizeBin);
                }
                catch (NumberFormatException e)
                {
                }

                // The map goes from part number, or DEFAULT, to an Integer[2] indexed by
                // FILESIZE_CLI and FILESIZE_BIN.
                m_filesizes.put(partNum, filesizesInt);
            }

        }
        else
        {
            String errMassage = "The 'format' value was not specified as 'BIN' or 'CLI' in the feature file"; 
            if ( s_logger.isEnabledFor(Level.ERROR) )
            {
                s_logger.log(
                        Level.ERROR,
                        errMassage); 
            }

            throw new AgentPluginException(
                2, 
                errMassage );
            
        }
    }

    /**
     * Perform the GET operation.
     * Back up the device configuration over TFTP.
     */
    public void doGet(Device dev)
        throws AgentPluginException
    {
        // backing up the device configuration
        m_operation = CONFIGURATION_BACKUP;

        // start a TFTP server
        TftpDaemon tftpDaemon = startTFTPServer(dev);

        try
        {
            tftpDaemon.setLogTFTPEvents(true);

            BRDevice brDev = (BRDevice) dev;

            // Only the name part goes to the device. The file lands in the TFTP directory under
            // that name, not at this full path.
            String filename = brDev.getRootFilename() + TEMPFILE_BACKUP_EXT;

            // the backup file
            File file = new File(filename);

            // get the file size with the format factored in
            Integer[] filesizes = (Integer[]) m_filesizes.get(dev.getType());

            // if the file size is not hard coded, then use the default for the plugin
            if(filesizes == null)
            {
                filesizes = (Integer[]) m_filesizes.get(VAL_DEFAULT);
            }

            // For the backup this is an estimate taken from the bundle, not the real file length.
            // A size of 0 turns off TFTP progress reports.
            int filesize =
                m_format.equalsIgnoreCase(FORMAT_CLI) ?
                filesizes[FILESIZE_CLI] : filesizes[FILESIZE_BIN];

            m_fileTransferMonitor = new ProgressConduit(filesize, BACKUP_FILE_PROGRESS);
            tftpDaemon.addListener(m_fileTransferMonitor);
            boolean bSuccess = false;
            try
            {
                bSuccess =
                    executeFileTransfer(dev, file.getName(), filesize);
            }
            finally
            {
                // The daemon is shared through TftpDaemon.instance(), so a listener left on it
                // would keep getting events from later transfers.
                tftpDaemon.removeListener(m_fileTransferMonitor);
            }

            if (!bSuccess)
            {
                throw new AgentPluginException(
                    2, 
                    "Failed to execute the device backup");
            }

            // register the backup file names in the backup table
            Vector files = new Vector();
            files.add(tftpDaemon.getBasePath() + file.getName());

            brDev.setTempAuxiliaryFiles(files);

            Hashtable row = new Hashtable();
            // There is only one row, for unit1, holding the full local path of the backup file.
            row.put(COLUMNS[0], "unit1");
            row.put(COLUMNS[1], filename.toString());

            m_filenameTable.addRow(row);
        }
        finally
        {
            // Stopping in finally frees the TFTP port after failures too.
            tftpDaemon.stopServer();
        }
    }

    /**
     * Do the SET operation by the file transfer algorithm.
     * @param dev the Device to do the set on.
     */
    public void doSet(Device dev)
        throws AgentPluginException
    {
        // set the operation to restore
        m_operation = CONFIGURATION_RESTORE;

        // start a TFTP server
        TftpDaemon tftpDaemon = startTFTPServer(dev);

        try
        {
            BRDevice brDev = (BRDevice) dev;

            String filename = brDev.getRootFilename() + TEMPFILE_BACKUP_EXT;

            // copy the backup file into the TFTP server directory
            File oldFile = new File(filename);
            File tempFile =
                new File(tftpDaemon.getBasePath() + oldFile.getName());

            try
            {
                FileInputStream fis = new FileInputStream(oldFile);
                try
                {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    try
                    {
                        // at least one byte, so that read() can reach the end of the file
                        byte[] buf = new byte[Math.max(1, (int)oldFile.length())];
                        int i = 0;
                        while ((i=fis.read(buf)) != -1)
                        {
                            fos.write(buf, 0, i);
                        }
                    }
                    finally
                    {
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
                throw new AgentPluginException(
                    "Could not prepare the backup process");
            }

            // track the progress of the file transfer
            m_fileTransferMonitor =
                new ProgressConduit(tempFile.length(), RESTORE_FILE_PROGRESS);
            tftpDaemon.addListener(m_fileTransferMonitor);
            boolean bSuccess = false;
            try
            {
                bSuccess =
                    executeFileTransfer(
                        dev,
                        tempFile.getName(),
                        tempFile.length());
            }
            finally
            {
                tftpDaemon.removeListener(m_fileTransferMonitor);
            }
            // remove tmp files as appropriate
            try
            {
                // The copy is deleted before any failure is thrown, so it does not stay in the
                // TFTP directory. Only a SecurityException is caught.
                tempFile.delete();
            }
            catch (SecurityException se)
            {
                // if we can't delete it just log it and continue
                String message =
                    "Could not remove the temporary file '"
                        + tempFile.getPath();
                if (s_logger.isEnabledFor(Level.INFO))
                {
                    s_logger.log(Level.INFO, message, se);
                }
            }

            // report a failed operation
            if (!bSuccess)
            {
                throw new AgentPluginException(
                    "Could not execute the file transfer");
            }
        }
        finally
        {
            tftpDaemon.stopServer();
        }
    }

    /**
     * Set the data object.
     * Store the table of backup file names.
     */
    public void setData(Object data)
        throws AgentPluginException
    {
        // data will consist of rows.
        // each row either contains an existing entry in a filename,
        // or a new file to restore.
        m_filenameTable = (ConfigurableTable) data;
    }

    /**
     * Get the data object.
     * Return the table of backup file names.
     */
    public Object getData()
        throws AgentPluginException
    {
        // return a list of backup files
        return m_filenameTable;
    }

    /**
     * Start the TFTP server.
     */
    private TftpDaemon startTFTPServer(Device dev)
        throws AgentPluginException
    {
        // set up the data server
        Vector permittedAddresses = new Vector();
        // The server only accepts the device's addresses. If the device lists none, its single IP
        // is used.
        List ipAddresses = dev.getIPAddresses();
        if(ipAddresses != null && !ipAddresses.isEmpty())
        {
            Iterator it = ipAddresses.iterator();
            while(it.hasNext())
            {
                permittedAddresses.addElement(it.next());
            }
        }
        else
        {
            permittedAddresses.addElement(dev.getIP());
        }

        // get an instance of the tftp server and give it appropriate settings
        TftpDaemon tftpDaemon = TftpDaemon.instance();

        tftpDaemon.setPermittedAddresses(permittedAddresses);
        tftpDaemon.setDirectory(System.getProperty("java.io.tmpdir"));

        // the device only writes files to the server during a backup
        if (m_operation == CONFIGURATION_BACKUP)
        {
            tftpDaemon.setAllowWrite();
            tftpDaemon.setAllowOverwrite();
        }

        // If the server cannot be initialised, it is never started and the method throws with code
        // 4.
        if (!tftpDaemon.initialiseServer())
        {
            throw new AgentPluginException(
                4,
                "a3fcBackupRestore - couldn't get the TFTP port");
        }

        // start the server
        tftpDaemon.startServer();

        return tftpDaemon;
    }

    /**
     * This method handles the actual file transfers to and from the
     * device. The parameters are as follows:
     * @param dev The device object.
     * @param filename The name of the file to transfer.
     * @param fileLength The length of the file.
     */
    private boolean executeFileTransfer(
        Device dev,
        String filename,
        long fileLength)
        throws AgentPluginException
    {
        // Restore is the default. The format was checked in initialize, so a backup always gets
        // cliSave or binarySave.
        String opperationVal = VAL_RESTORE_CONF;
        if (m_operation == CONFIGURATION_BACKUP)
        {
        	if (m_format.equalsIgnoreCase(FORMAT_CLI))
        	{
	            opperationVal = VAL_CLI_SAVE;
        	}
        	else if (m_format.equalsIgnoreCase(FORMAT_BIN))
        	{
	            opperationVal = VAL_BIN_SAVE;
        	}
        }

        // probe the device for the tftp server address
        BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
        String oldTFTPAddress = "";
        String oldFilename = "";

        // The current TFTP server and file name are read first so they can be written back to the
        // device once the transfer is over.
        req.addAttribute(MIB_TFTP_SERVER, 0, "0", null, 0);
        req.addAttribute(MIB_FILENAME, 0, "0", null, 0);

        get(req);

        oldTFTPAddress = getValueFor( MIB_TFTP_SERVER );
        oldFilename = getValueFor( MIB_FILENAME );

        // determine our own product name
        String prodName =
            BaseApi_SystemFactory.getSystemInterface().getAdvancedPackageName();
        String opType = m_operation == CONFIGURATION_BACKUP ? "backup" : "restore";

        // create the user comment
        // determine our IP addr
        BaseApi_NWNetworkAccessInterface nwa =
            BaseApi_NWFactory.createNetworkAccess();
        BaseApi_NWLocalInfoInterface localInfo = nwa.getLocalInfo();
        String localIp = localInfo.getIpAddress();

        // The pattern takes {0} product name, {1} "backup" or "restore" and {2} the local IP. A
        // missing key throws MissingResourceException out of this method.
        String userComment = m_bundle.getString("IDS_USER_COMMENT");
        userComment = MessageFormat.format(
            userComment,
            new Object[] { prodName, opType, localIp });

        // set up local IP, target filename and user comment values
        req.clear();
        req.addAttribute(MIB_TFTP_SERVER, 0, "0", localIp, 0);
        req.addAttribute(MIB_FILENAME, 0, "0", filename, 0);
        req.addAttribute(
            MIB_USER_COMMENT,
            0,
            "0",
            userComment.toString(),
            0);

        set(req);

        // start the file transfer process
        req.clear();
        req.addAttribute(MIB_ACTION, 0, "0", opperationVal, 0);

        set(req);

        // raise the SNMP retries and timeout for the device while the transfer runs
        InheritedRetryTimeoutValueForDevices retryTimeoutValue = 
    	    (InheritedRetryTimeoutValueForDevices)RetryTimeoutValueFactory.getInstance()
    	    .getDeviceRetryTimeoutValue(dev.getIP());
        
        // save the current use-defaults setting
        boolean savedUsingDefaultsValue = retryTimeoutValue.isUsingDefaults();
        
        // calc new retries and timeout values
        int newRetriesValue = retryTimeoutValue.getSnmpRetries() * RETRIES_MULTIPLIER;
        int newTimeoutValue = retryTimeoutValue.getSnmpTimeout() * TIMEOUT_MULTIPLIER;
        
        // only apply the new values if they stay within the limits
        boolean setRetries = newRetriesValue <= MAX_RETRIES;
        boolean setTimeout = newTimeoutValue <= MAX_TIMEOUT;
        
        if (setRetries)
        {
        	retryTimeoutValue.setSnmpRetries(newRetriesValue);
        }
        
        if (setTimeout)
        {
        	retryTimeoutValue.setSnmpTimeout(newTimeoutValue);
        }
        
        if (setRetries || setTimeout)
        {
	        retryTimeoutValue.setUseDefaults(false);
	        RetryTimeoutValueFactory.getInstance().setDeviceRetryTimeoutValue(
	        	retryTimeoutValue,
	        	dev.getIP());
        }
        
        // recreate the status request
        req =
            BaseApi_NWFactory.createRequest(
            	SNMPPlugin.getMIBPath(PCM_FILE),
                dev.getIP(),
                dev.getReadCommunity(),
                dev.getWriteCommunity());
        req.addAttribute(MIB_ACTION, 0, "0", null, 0);
        req.addAttribute(MIB_STATUS, 0, "0", null, 0);
        req.addAttribute(MIB_BYTES, 0, "0", null, 0);

        boolean bTransferComplete = false;
        boolean bSuccess = false;
        final long startTime = System.currentTimeMillis();
        long timeElapsed = 0L;

        try
        {
            // The device is polled every TIME_PAUSE until a status ends the loop or 90 minutes have
            // passed. At the bottom, the elapsed time is taken from the clock again, so time spent in
            // SNMP requests counts as well.
            while (timeElapsed < TIME_WAIT)
            {
                // A cancel leaves bTransferComplete false, so the method throws below with this
                // message. The old TFTP server and file name are written back first.
                if (m_bCancelled)
                {
                    bTransferComplete = false;
                    bSuccess = true;
                    m_error =
                        "The operation was cancelled from the progress dialog.";

                    break;
                }

                // sleep for a while so that we're not hitting the device continuously
                try
                {
                    Thread.currentThread().sleep(TIME_PAUSE);
                }
                catch (InterruptedException e)
                {
                }

                // This is overwritten from the clock at the end of each pass.
                timeElapsed += TIME_PAUSE;

                // wait for the transfer process to start up
                String transferStatus = new String(VAL_WORKING);

                // check the status of the transfer
                get(req);
                transferStatus = getValueFor( MIB_STATUS );

                // Succeeded ends the loop. Waiting with the action back at notActive means the device
                // dropped the request, so the action is sent again. Any status other than working is a
                // failure.
                if (transferStatus.equals(VAL_SUCCEEDED))
                {
                    bTransferComplete = true;
                    bSuccess = true;
                    break;
                }
                else if (transferStatus.equals(VAL_WAITING))
                {
                   String actionVal = getValueFor( MIB_ACTION );

                    // the device has not taken up the action, so send it again
                    if (actionVal.equals(VAL_NOT_ACTIVE))
                    {
                        // kick again here 
                        BaseApi_NWRequestInterface kickUpTheArse =
                            createRequest(PCM_FILE, dev);
                        kickUpTheArse.addAttribute(
                            MIB_ACTION,
                            0,
                            "0",
                            opperationVal,
                            0);

                        set(kickUpTheArse);
                    }
                }
                else if (!transferStatus.equals(VAL_WORKING))
                {
                    // Clearing req drops the status attributes. This is only possible because the loop
                    // always breaks after this branch.
                    req.clear();
                    req.addAttribute(
                        MIB_FAILURE_REASON,
                        0,
                        "0",
                        null,
                        0);

                    get(req);
                    m_error =
                        transferStatus
                            + ": "
                            + getValueFor( MIB_FAILURE_REASON );

                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, m_error);
                    }

                    bTransferComplete = true;
                    bSuccess = false;
                    break;
                }

                // Restore progress has two phases. The TFTP upload fills 0 to 25 percent. Once the
                // upload's completion event has arrived, MIB_BYTES from the same poll maps the
                // device's own processing onto 25 to 100. For example, with fileLength 4000 and 2000
                // bytes processed, that is 25 + ceil(0.5 * 75) = 63.
                if (m_operation == CONFIGURATION_RESTORE
                    && m_fileTransferMonitor.isTransferComplete())
                {
                    // get the number of bytes processed so far
                    String sBytes = getValueFor( MIB_BYTES );

                    long bytesProcessed = 0;
                    try
                    {
                        bytesProcessed = Long.parseLong(sBytes);
                    }
                    catch (NumberFormatException e)
                    {
                        // don't care, just keep going
                    }

                    String status = null;
                    double bytesProgress =
                        ((double) bytesProcessed / (double) fileLength)
                            * (double)(RESTORE_FILE_PROGRESS * 3);
                    int percentProgress =
                        RESTORE_FILE_PROGRESS + (int) Math.ceil(bytesProgress);

                    try
                    {
                        status =
                            m_bundle.getString("IDS_RESTORE_PROGRESS_STATUS");
                        status =
                            MessageFormat.format(
                                status,
                                new Object[] {
                                    new Long(bytesProcessed),
                                        new Long(fileLength) });
                    }
                    catch (MissingResourceException ex)
                    {
                    }

                    ProgressEvent event = new ProgressEvent(percentProgress);
                    event.setStatusText(status);

                    fireProgressEvent(event);
                }

                timeElapsed = System.currentTimeMillis() - startTime;
            }
        }
        finally
        {
            // Also reached when a poll throws, so the device gets its settings back then too.
            //	Restore the previous retries and timeout values
            retryTimeoutValue = (InheritedRetryTimeoutValueForDevices)RetryTimeoutValueFactory.getInstance()
    	    	    .getDeviceRetryTimeoutValue(dev.getIP());
        	    
    		// These divide the values stored for the device now, and only where the matching flag
    		// shows they were multiplied before the loop. For example, retries 15 / 5 gives back 3.
    		// The saved use-defaults setting is put back at the same time.
    		if (setRetries)
    		{		    	
    			retryTimeoutValue.setSnmpRetries(retryTimeoutValue.getSnmpRetries() / RETRIES_MULTIPLIER);
    		}
	    	        
            if (setTimeout)
            {
    	        retryTimeoutValue.setSnmpTimeout(retryTimeoutValue.getSnmpTimeout() / TIMEOUT_MULTIPLIER);
            }
        
            if (setRetries || setTimeout)
            {
                retryTimeoutValue.setUseDefaults(savedUsingDefaultsValue);
            	RetryTimeoutValueFactory.getInstance().setDeviceRetryTimeoutValue(
                    retryTimeoutValue, 
                    dev.getIP());
            }

            // reset the various MIB values
            req.clear();
            req.addAttribute(MIB_TFTP_SERVER, 0, "0", oldTFTPAddress, 0);
            req.addAttribute(MIB_FILENAME, 0, "0", oldFilename, 0);
            set(req);
        }

        // The loop ends without a final status on cancel or after TIME_WAIT, and both cases throw
        // here. A false return means the device reported a status other than waiting, working or
        // succeeded.
        if (!bTransferComplete)
        {
            throw new AgentPluginException(
                2, 
                "File transfer has failed (" + m_error + ")");
        }

        return bSuccess;
    }

    private String generateXMLDataFromBinary(byte[] binaryData)
    {
    	BinaryToCharSetEncoder enc = new BinaryToCharSetEncoder();
		return enc.encode(binaryData);
    }

    private byte[] generateBinaryDataFromXML(String data)
    {
    	byte[] ret;
    	BinaryToCharSetEncoder enc = new BinaryToCharSetEncoder();
    	ret = enc.decode(data);
    	return ret;
    }

    private String replaceString(String data, String oldStr, String newStr)
    {
    	StringBuffer buffy = new StringBuffer();
    	int pos = 0;
    	int oldPos = 0;
    	// oldStr must not be empty, or indexOf matches at the same position forever. For example,
    	// ("a-b-c", "-", "+") gives "a+b+c".
    	while((pos = data.indexOf(oldStr, pos)) != -1)
    	{
    		buffy.append(data.substring(oldPos,pos) + newStr);
    		oldPos = (pos += oldStr.length());
    	}
    	buffy.append(data.substring(oldPos));
    	return buffy.toString();
    }

    /**
     * This is a TftpEventListener implementation used to
     * report the progress of a file transfer and to record
     * when the transfer is complete.
     *
     */
    protected class ProgressConduit implements TftpEventListener
    {
        private long m_fileSize;
        private int m_maxProgress;
        private boolean m_bTransferComplete;

        ProgressConduit(long fileSize, int maxProgress)
        {
            m_fileSize = fileSize;
            m_maxProgress = maxProgress;
            m_bTransferComplete = false;
        }

        /* (non-Javadoc)
         * @see com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener#tftpTransferEventFrequency()
         */
        public int tftpTransferEventFrequency()
        {
        	// events every 2 blocks are enough to show a progress bar
            return 2;
        }

        /**
         * Handle TFTP transfer events: record the completion
         * and report the progress.
         */
        public void tftpMessage(TftpEvent e)
        {
            // ID 3 marks the transfer as complete. ID 6 passes its argument to notifyProgress.
            // Other IDs are ignored.
            switch (e.getEventID())
            {
                case 3 :
                    m_bTransferComplete = true;
                    break;
                case 6 :
                    notifyProgress(e);
            }
        }

        private void notifyProgress(TftpEvent e)
        {
            // A file size of 0 reports nothing, which also avoids dividing by zero.
            if (m_fileSize > 0L)
            {
                String strBytes = e.getArg();
                try
                {
                    long bytes = Long.parseLong(strBytes);
                    // For example, 5000 bytes of a 20000 byte file with m_maxProgress 100 gives
                    // ceil(25.0) = 25. There is no cap, so bytes beyond m_fileSize give more than
                    // m_maxProgress.
                    double progress = bytes / (double) m_fileSize * m_maxProgress;
                    int percentProgress = (int) Math.ceil(progress);

                    ProgressEvent event = new ProgressEvent(percentProgress);
                    fireProgressEvent(event);
                }
                catch (NumberFormatException ex)
                {
                    // not a byte count, no progress to report
                }
            }
        }

        public boolean isTransferComplete()
        {
            return m_bTransferComplete;
        }
    }
}
