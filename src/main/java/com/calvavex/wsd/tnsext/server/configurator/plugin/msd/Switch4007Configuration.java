package com.calvavex.wsd.tnsext.server.configurator.plugin.msd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWLocalInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarning;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarningType;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon.TftpDaemon;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Backs up and restores the module configuration files of a Switch 4007
 * by TFTP transfers
 */
public class Switch4007Configuration extends SNMPPlugin
{

   // logging

   private static Logger s_logger = Logger.getLogger(Switch4007Configuration.class.getName());

   // constants

   /* MIB objects */

   private static final String MODULE_SLOT_INDEX      = "cb9000ModSlotIndex";
   private static final String MODULE_SUBSLOT_INDEX   = "cb9000ModSubSlotIndex";
   private static final String MODULE_CLASS           = "cb9000ModClass";
   private static final String MODULE_CLASS_EME       = "mgmt";
   private static final String MODULE_CLASS_OTHER     = "other";
   private static final String MODULE_TYPE            = "cb9000ModType";
   private static final String MODULE_TYPE_EME        = "module-3CB9EME";
   private static final String MODULE_TYPE_UNKNOWN    = "module-unknown";
   private static final String MODULE_STATUS          = "cb9000ModStatus";
   private static final String MODULE_STATUS_OK       = "okay";   
   
   private static final String INVENTORY_MODULE_MODEL = "cb9000InvModModel";
   
   private static final String MASTER_STATUS = "cb9000SMCModMasterStatus";
   private static final String MASTER_STATUS_ACTIVE = "master";

   private static final String FILE_TRANSFER_ROW_STATUS = "cb9000FileTransferRowStatus";
   private static final String FILE_TRANSFER_STATUS = "cb9000FileTransferStatus";
   private static final String FILE_TRANSFER_DIRECTION = "cb9000FileTransferDirection";
   private static final String FILE_TRANSFER_DIRECTION_FROM_MODULE = "fromSlotSubslotToSingleFile";
   private static final String FILE_TRANSFER_DIRECTION_TO_MODULE = "fromSingleFileToSlotSubslot";
   private static final String FILE_TRANSFER_SLOT = "cb9000FileTransferSlot";
   private static final String FILE_TRANSFER_SUBSLOT = "cb9000FileTransferSubslot";
   private static final String FILE_TRANSFER_FILETYPE = "cb9000FileTransferFileType";
   private static final String FILE_TRANSFER_FILETYPE_CONFIG = "config";
   private static final String FILE_TRANSFER_REMOTE_ADDR_TYPE = "cb9000FileTransferRemoteAddressType";
   private static final String FILE_TRANSFER_REMOTE_ADDR_TYPE_IP = "ipAddr";
   private static final String FILE_TRANSFER_REMOTE_ADDRESS = "cb9000FileTransferRemoteAddress";
   private static final String FILE_TRANSFER_REMOTE_FILENAME = "cb9000FileTransferRemoteFileName";
   
   private static final String ROW_STATUS_DESTROY = "destroy";
   private static final String ROW_STATUS_CREATE_AND_WAIT = "createAndWait";
   private static final String ROW_STATUS_ACTIVE = "active";

   private static final String TRANSFER_STATUS_NONE = "none";
   private static final String TRANSFER_STATUS_QUEUED = "queued";
   private static final String TRANSFER_STATUS_TRANSFER_IN_PROGRESS = "transferInProgress";
   private static final String TRANSFER_STATUS_SUCCESSFUL_COMPLETION = "successfulCompletion";
   private static final String TRANSFER_STATUS_UNSUCCESSFUL_COMPLETION = "unsuccessfulCompletion";
   
   private static final String RESET_FILE_TRANSFER_INFO = "cb9000FileTransferResultsResetInfo";
   private static final String RESET_REQUIRED = "resetRequired";
   private static final String RESET_MODULE = "cb9000ModResetModule";
   private static final String RESET_WARM = "resetWarm";
   
   /* MIB used for all requests of this plugin */
   
   private static final String CB9000EME_MIB = "msd/msdSwitch4007Config";
   
   /* File names */

   private static final String TEMP_DIR           = System.getProperty("java.io.tmpdir");
   private static final String TEMP_FILE_SEPARATOR= "-";
   private static final String TEMP_FILE_EXTENSION= ".module";

   /* Process constants */
   
   private static final int FILE_TRANSFER_PAUSE_TIME = 2000;
   /**
    * The transfer timeout is measured by the clock; the reset timeout below counts only sleep
    * intervals.
    */
   private static final int FILE_TRANSFER_WAIT_TIME  = 300000; /* (5 min) */
   private static final int RESET_PAUSE_TIME = 2000;
   private static final int RESET_WAIT_TIME  = 180000; /* (3 min) */

   /* Operation types */

   private final static int CONFIGURATION_UPLOAD = 1;
   private final static int CONFIGURATION_DOWNLOAD  = 2;
   
   /* Request Table contents */

   private final static String MODULE = "module";
   private final static String FILENAME = "filename";
   private final static String[] s_columns = new String[] { 
      MODULE, 
      FILENAME, 
      MODULE_TYPE
      
   };
   
   /* Resource bundle keys */

   private final static String FILE_SIZE_POSTFIX = "_file_size";
   private final static String DEFAULT_FILE_SIZE = "default_file_size";

   // member variables

   private ConfigurableTable m_table;
   private BaseApi_ResourceHandlerInterface m_bundle;
   
   private List m_warnings = new LinkedList();

   // plugin methods

   /**
    * Initalizes the plugin
    */

   public void initialize(Hashtable attribs) throws AgentPluginException
   {
      String bundleName = "com.calvavex.wsd.tnsext.server.configurator.plugin.msd.Switch4007";
      try
      {
         m_bundle = BaseApi_ResourceHandlerFactory.getResourceHandler(bundleName);
      }
      
      catch (MissingResourceException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                         "Failed to load plugin resource bundle \"" + bundleName + "\" - ",
                         e);
         }
         throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                        "Failed to load plugin resource bundle");
      }
      
      try
      {
         // Every row doGet adds and doSet reads uses these three column keys.
         m_table = new ConfigurableTable(s_columns);
      }
      
      catch(InvalidConfigurableTableException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,"Error creating table: ",e);
         }
         throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                        "Failed to create module configuration table");
      }      
   }


   /**
    * Get all modules' state and config files
    */

   public void doGet(Device dev) 
         throws AgentPluginException
   {
     
      // dev must be a BRDevice. The table is emptied first, so it ends up holding only this run's
      // modules, one row each with slot-subslot, file name and type.
      m_table.clearTable();
      
      // build request
      
      BaseApi_NWRequestInterface req = createRequest(CB9000EME_MIB,dev);
      req.addAttribute(MODULE_SLOT_INDEX,-1,"0",null,0);
      req.addAttribute(MODULE_SUBSLOT_INDEX,-1,"0",null,0);
      req.addAttribute(MODULE_CLASS,-1,"0",null,0);
      req.addAttribute(MODULE_TYPE,-1,"0",null,0);
      req.addAttribute(MODULE_STATUS,-1,"0",null,0);
      
      // get response
      
      get(req);

      // The five lists are read as parallel columns of one module table: entry i of each describes
      // the same module, and numModules comes from slotList.
      List slotList = getValuesFor(MODULE_SLOT_INDEX);
      List subSlotList = getValuesFor(MODULE_SUBSLOT_INDEX);
      List classList = getValuesFor(MODULE_CLASS);
      List typeList = getValuesFor(MODULE_TYPE);
      List statusList = getValuesFor(MODULE_STATUS);
      
      if (s_logger.isEnabledFor(Level.INFO))
      {
         StringBuffer info = new StringBuffer("Switch 4007 module information:\n");
         info.append(slotList);	info.append("\n");
         info.append(subSlotList);	info.append("\n");
         info.append(classList);	info.append("\n");
         info.append(typeList);	info.append("\n");
         info.append(statusList);	info.append("\n");         
      	s_logger.log(Level.INFO, info.toString());
      }
      
      // On a MBD running backup/restore we are limited
      // to just the suppied IP address (the shelf agent 
      // has no concept of ip addresses to run with multiple)
      
      Vector permittedAddresses = new Vector();
      // Only the device's own addresses may talk to the TFTP server; with no address list, the
      // single getIP address is used.
      List ipAddresses = dev.getIPAddresses();
      if ((ipAddresses==null) || ipAddresses.isEmpty())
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
      tftpDaemon.setDirectory(TEMP_DIR);
      tftpDaemon.setPermittedAddresses(permittedAddresses);
      // Writes and overwrites are allowed because on backup the device pushes its files here,
      // possibly onto a name left from an earlier run.
      tftpDaemon.setAllowWrite();
      tftpDaemon.setAllowOverwrite();
      // This check comes before the try, so a failure here skips stopServer in the finally.
      if (tftpDaemon.initialiseServer() == false)
      {
         throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TFTP_PORT_FAIL,
                                        "switch4007Configuration - couldn't get the TFTP port");
      }
      tftpDaemon.startServer();
      
      try
      {         	   	
	   	int numModules = slotList.size();
	              
	   	Hashtable currentRow = new Hashtable();
	      
	      BRDevice brDev = (BRDevice) dev;
	      Vector fileList = new Vector();
	      // fileList receives the full path of each successfully uploaded file below, for later
	      // cleanup.
	      brDev.setTempAuxiliaryFiles(fileList);
	      	         	         	         
	      // for each module    	         	         	         	         
	         
	   	for (int i=0;i<numModules;i++)
	   	{
	         String moduleSlot = (String)slotList.get(i);
	         String moduleSubSlot = (String)subSlotList.get(i);
	         String moduleClass = (String)classList.get(i);
	         String moduleType = (String)typeList.get(i);
	         String moduleStatus = (String)statusList.get(i);
	         
	         // only get backup for modules we aren't managing, excluding management modules
	         
	         boolean bManagedModule = moduleClass.equals(MODULE_CLASS_OTHER) && 
	                                  moduleType.equals(MODULE_TYPE_UNKNOWN);

	         // Besides modules of class "other" and type "unknown", a management module qualifies
	         // only when it is the active master.
	         boolean bManagementModule = moduleClass.equals(MODULE_CLASS_EME) && 
	                                     moduleType.equals(MODULE_TYPE_EME);
	         
	         // for management modules, we only want the active master's file
	         // so see which module is currently the active master	         	            	         
	             
	         boolean bActiveManagementModule = false;  // total assumption
	         
	         // Master status is read for each management module; its "slot.subslot" index is
	         // compared with this module's. A module with no matching row stays not active.
	         if (bManagementModule)
	         {
	            req.clear();
	            req.addAttribute(MASTER_STATUS,-1,"0",null,0);
	            get(req);
	            List masterStatusList = getValuesFor(MASTER_STATUS);
	            List masterStatusIndeces = getIndecesFor(MASTER_STATUS);
            
	            int numMgmtModules = masterStatusIndeces.size();
	            for (int mgmtModule=0; mgmtModule<numMgmtModules; mgmtModule++)
	            {
	               String mgmtIndex = (String)masterStatusIndeces.get(mgmtModule);
	               boolean bMatchingEntry = mgmtIndex.equals(moduleSlot+"."+moduleSubSlot);
	               if (bMatchingEntry)
	               {
	                  String masterStatus = (String)masterStatusList.get(mgmtModule);
	                  bActiveManagementModule = masterStatus.equals(MASTER_STATUS_ACTIVE);
	               }
	            }
	         }
	         
	         if (bManagedModule || bActiveManagementModule)           	         	      
	   		{
	   			boolean bModuleOk = moduleStatus.equals(MODULE_STATUS_OK);
	   			
	   			// A selected module whose status is not "okay" is skipped with a
	   			// SW4007_MODULE_DOWN warning rather than failing the backup.
	   			if (bModuleOk)
	   			{           	         			
		   			// generate filename 
		   			
		            StringBuffer filenameBuf = new StringBuffer(brDev.getRootFilename());
		            // The extension goes between the root and the slot. Root "/tmp/dev1", slot 3,
		            // subslot 1 gives "/tmp/dev1.module3-1", and getName below leaves
		            // "dev1.module3-1". doSet rebuilds the same name, so both must keep this
		            // pattern.
		            filenameBuf.append(TEMP_FILE_EXTENSION);
		            filenameBuf.append(moduleSlot);
		            filenameBuf.append(TEMP_FILE_SEPARATOR);
		            filenameBuf.append(moduleSubSlot);
		            String filename = filenameBuf.toString();
										
						// strip off the path to the filename - typically we get the full
						// path names of the files as they are placed within the tftp 
						// repository - the TFTPDaemon can't handle full path names so
						// just strip them off
						
						File file = new File(filename);
						filename = file.getName();
						
							         	      
		            int fileSize = getEstimatedFileSize(dev,moduleSlot,moduleSubSlot);            
						TftpEventListener listener = new ProgressConduit(numModules,i,fileSize);	            
	               // The listener is added per module and removed in finally, so progress events
	               // reach only the current module's conduit.
	               tftpDaemon.addListener(listener);         	      
	               boolean bSuccess = false;
	               try
	               {
	               	bSuccess = executeFileTransfer(dev,moduleSlot,moduleSubSlot,filename,CONFIGURATION_UPLOAD);
	               }
	               catch (AgentPluginException e)
	               {
	               	// our wrapper for the file transfer has failed, 
	               	// typically due to the time for waiting for the
	               	// transfer to complete has been exceeded
	               	// clean up temporary file before forwarding
	               	// down the exception change
	               	
	               	// individual files first
	               	
	               	removeFile(tftpDaemon.getBasePath() + filename);
	               	
               	   // now all files by using m_table - it will have any rows to date
               	   
                     List removeList = m_table.getColumnValues(FILENAME);
                     Iterator removeIterator = removeList.iterator();
                     while (removeIterator.hasNext())
                     {
                        String thisFilename = (String)removeIterator.next();
                        removeFile(tftpDaemon.getBasePath() + thisFilename);
	              	   }	         
	            	  
	               	// A failed transfer aborts the whole backup. By now the partial file and every
	               	// file already in the table are deleted, and the remaining modules are not
	               	// tried.
	               	throw e;          	
					}
	               finally
	               {
	               	tftpDaemon.removeListener(listener);
	               }   	         	
	         			               
		            if (bSuccess)
		            {
		            	// add row to Table
		            	
		               currentRow.put(MODULE,moduleSlot+TEMP_FILE_SEPARATOR+moduleSubSlot);
		               // MODULE is stored as "slot-subslot", e.g. "3-1"; doSet splits it on '-' to
		               // get both parts back.
		               currentRow.put(FILENAME,filename);
		               currentRow.put(MODULE_TYPE,moduleType);
		               
		               // add filename to set to delete in cleanupTempAuxiliaryFiles()		               
		               
		               fileList.add(tftpDaemon.getBasePath() + filename);
		                             
		               try
		               {
		                  m_table.addRow(currentRow);			               
		               }
		               catch(InvalidRowOperationException e)
		               {
		                    if (s_logger.isEnabledFor(Level.ERROR))
		                    {
		                    	s_logger.log(Level.ERROR,"doGet() - Error adding row to table: ",e);
		                    }
		               }
		               catch(InvalidConfigurableTableException e)
		               {
	                    if (s_logger.isEnabledFor(Level.ERROR))
		                    {
	                    	s_logger.log(Level.ERROR,"doGet() - Error adding row to table: ",e);
		                    }
		               }
		               currentRow.clear();
	            }
				   	else
				   	{
				   	   addModuleWarning(moduleSlot,moduleSubSlot,CONFIGURATION_UPLOAD);
				   	}         
	   			}
	   			else
	   			{
	   				addModuleWarning(moduleSlot,moduleSubSlot,CONFIGURATION_UPLOAD);
	   			}
	   		}
	   	}
	   } 
		finally 
	   {
	      // stopServer runs whether the loop finishes or throws.
	      tftpDaemon.stopServer();
	   }     	 	
   }
   
   public void doSet(Device dev)
         throws AgentPluginException
   {
     
      // On a MBD running backup/restore we are limited
      // to just the suppied IP address (the shelf agent 
      // has no concept of ip addresses to run with multiple)
      
      Vector permittedAddresses = new Vector();
      List ipAddresses = dev.getIPAddresses();
      if ((ipAddresses==null) || ipAddresses.isEmpty())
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
      tftpDaemon.setDirectory(TEMP_DIR);
      tftpDaemon.setPermittedAddresses(permittedAddresses); 
      // No write permission is requested here, because on restore the device only fetches files
      // from this server.
      tftpDaemon.startServer();
      
      try
      {         
	   	// Restores one module per table row, in row order, from the table doGet built or setData
	   	// supplied.
	   	int numModules = m_table.getNumRows();
      
		   for (int i=0;i<numModules;i++)
		   {	     	        
		      String moduleIndex = m_table.getValue(MODULE,i);
		      // MODULE must be "slot-subslot". A value without '-' makes the second nextToken
		      // throw NoSuchElementException.
		      StringTokenizer tok = new StringTokenizer(moduleIndex,TEMP_FILE_SEPARATOR);
		      String moduleSlot = tok.nextToken();
		      String moduleSubSlot = tok.nextToken();	  
		      
		      String moduleType = m_table.getValue(MODULE_TYPE,i);	
		      // For a management module, the stored slot is replaced by that of whichever module
		      // is master now. If several report master the last one wins; if none does, the
		      // stored slot stays. The file name below is built from the replaced slot.
		      if (moduleType.equals(MODULE_TYPE_EME))
		      {
				   // our moduleIndex/moduleSlot/moduleSubSlot have the slot & subslot
				   // of a module types of 3CB9EME. However if these are on a switch they will
				   // need to be updated to the currently active management module (iff more than
				   // one management module - SMM is there is more than one)
		      	
		         // check to make sure that the active management module is still the active management module
		         	         
		         BaseApi_NWRequestInterface req = createRequest(CB9000EME_MIB,dev);
               req.addAttribute(MASTER_STATUS,-1,"0",null,0);            
               get(req);
               List masterStatusList = getValuesFor(MASTER_STATUS);
               List masterStatusIndeces = getIndecesFor(MASTER_STATUS);
               
               int numMgmtModules = masterStatusIndeces.size();
               for (int currMgmtMod=0; currMgmtMod<numMgmtModules; currMgmtMod++)
               {
                  String masterStatus = (String)masterStatusList.get(currMgmtMod);
                  boolean bActiveManagementModule = masterStatus.equals(MASTER_STATUS_ACTIVE);
                  
                  if (bActiveManagementModule)
                  {
                     // update with the currently active slot.subslot
                     moduleIndex = (String)masterStatusIndeces.get(currMgmtMod);
	                  // Master status indices are "slot.subslot", so they split on '.', not '-'.
	                  StringTokenizer tok2 = new StringTokenizer(moduleIndex,".");
	                  moduleSlot = tok2.nextToken();
	                  moduleSubSlot = tok2.nextToken();
                  }
               }               	               
		      }
		      
		      // we know the slot.subslot of the module that data was restored from into this module
		      // and we know the slot.subslot of the module we want to restore to. We should have
		      // one data file in the TEMP dir.
		      
		      BRDevice brDev = (BRDevice) dev;
            StringBuffer filenameBuf = new StringBuffer(brDev.getRootFilename());
            filenameBuf.append(TEMP_FILE_EXTENSION);
            filenameBuf.append(moduleSlot);
            filenameBuf.append(TEMP_FILE_SEPARATOR);
            filenameBuf.append(moduleSubSlot);
            String filename = filenameBuf.toString();
				
				File oldFile = new File(filename);					
					
				// strip off the path to the filename - typically we get the full
				// path names of the files as they are placed within the tftp 
				// repository - the TFTPDaemon can't handle full path names so
				// just strip them off
				
				File file = new File(filename);
				filename = file.getName();
				// The backup is copied into the TFTP base directory under its plain name, since
				// the daemon serves from there and takes names without a path.
				File tempFile = new File(tftpDaemon.getBasePath() + oldFile.getName());
										
				// actually do the copy to the new file
				
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try
            {
            	fis = new FileInputStream(oldFile);
					fos = new FileOutputStream(tempFile);
					// a zero-length buffer would make read() return 0 forever
					byte[] buf = new byte[Math.max(1, (int)oldFile.length())];
					int j = 0;
					while ((j = fis.read(buf)) != -1) 
	            {
					    fos.write(buf, 0, j);
					} 
					fis.close();
					fos.close();
            }
            catch (IOException ex)
            {
            	throw new AgentPluginException("Could not copy the backup file to the temporary directory");				
				}
				finally
				{
					try { if (fis != null) fis.close(); } catch (IOException e) {}
					try { if (fos != null) fos.close(); } catch (IOException e) {}
				}							
	         // Restore progress uses the real size of the copied file, not an estimate.
	         long fileSize = tempFile.length();
				TftpEventListener listener = new ProgressConduit(numModules,i,fileSize);
	         tftpDaemon.addListener(listener);

	         boolean bSuccess = false;
	         try
	         {
	         	bSuccess = executeFileTransfer(dev,moduleSlot,moduleSubSlot,filename,CONFIGURATION_DOWNLOAD);
	         }
	         finally
	         {
	         	tftpDaemon.removeListener(listener);
				}	    
				      	         				         				
					if (bSuccess)
					{
					   // The reset check follows only a successful download and may itself wait up
					   // to RESET_WAIT_TIME.
					   checkReset(dev,moduleSlot,moduleSubSlot);	
					   
					   // the temp file gets removed from the calling method of 
					   // doSet - i.e. ManagedDevice.cleanupTempAuxiliaryFiles
					   // so we don't have to remove it here
					}
					else
					{
				   	addModuleWarning(moduleSlot,moduleSubSlot,CONFIGURATION_DOWNLOAD);
					}			
		   }      
      }	   
      finally 
	   {
	      tftpDaemon.stopServer();
	   }	     
   }
   
   /**
    * Runs one transfer through row instance 1 of the file transfer table: destroy, createAndWait,
    * set the columns, then active. It returns true or throws; a failed, unknown, timed-out or
    * cancelled transfer never returns false. Upload means module to this host's TFTP server,
    * download the reverse.
    */
   private boolean executeFileTransfer(Device dev, String slot, String subSlot, String filename, int opType)
      throws AgentPluginException
   {
	   BaseApi_NWRequestInterface req = createRequest(CB9000EME_MIB,dev);           	         	      
		   
      // destroy pre-existing rows
      req.addAttribute(FILE_TRANSFER_ROW_STATUS,0,"1",ROW_STATUS_DESTROY,0);
      
      // create and wait
      
      set(req);
      // Destroy goes out in its own set first so createAndWait starts with no row, since under
      // SMIv2 RowStatus createAndWait on an existing row is rejected.
      req.clear();	         	      
      req.addAttribute(FILE_TRANSFER_ROW_STATUS,0,"1",ROW_STATUS_CREATE_AND_WAIT,0);
      
   	set(req);

		BaseApi_NWNetworkAccessInterface nwa = BaseApi_NWFactory.createNetworkAccess();
      BaseApi_NWLocalInfoInterface localInfo = nwa.getLocalInfo();
      String localIp = localInfo.getIpAddress();
      // The device connects back to this host's address, sent as four raw octets.
      String localIpOctets = SNMPPlugin.toOctetString(toIpAddrBytes(localIp));				
      	
      req.clear();
      if (opType == CONFIGURATION_UPLOAD)
      {
          req.addAttribute(FILE_TRANSFER_DIRECTION,0,"1",FILE_TRANSFER_DIRECTION_FROM_MODULE,0);
          if (s_logger.isEnabledFor(Level.INFO))
          {s_logger.log(Level.INFO,"Transferring "+FILE_TRANSFER_DIRECTION_FROM_MODULE+", slot.subslot: "+slot+"."+subSlot);}
      }
      else
      	if (opType == CONFIGURATION_DOWNLOAD)
      	{
            req.addAttribute(FILE_TRANSFER_DIRECTION,0,"1",FILE_TRANSFER_DIRECTION_TO_MODULE,0);
            if (s_logger.isEnabledFor(Level.INFO))
            {s_logger.log(Level.INFO,"Transferring "+FILE_TRANSFER_DIRECTION_TO_MODULE+", slot.subslot: "+slot+"."+subSlot);}
      	}
      	else
      	{
            if (s_logger.isEnabledFor(Level.ERROR))
            {s_logger.log(Level.ERROR,"Bad operation type for file transfer");}			
      		throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                           "Bad operation type for file transfer");
      	}
      		          
      req.addAttribute(FILE_TRANSFER_REMOTE_ADDRESS,0,"1",localIpOctets,0);
      req.addAttribute(FILE_TRANSFER_REMOTE_ADDR_TYPE,0,"1",FILE_TRANSFER_REMOTE_ADDR_TYPE_IP,0);
      req.addAttribute(FILE_TRANSFER_REMOTE_FILENAME,0,"1",filename,0);	      
      req.addAttribute(FILE_TRANSFER_SLOT,0,"1",slot,0);
      req.addAttribute(FILE_TRANSFER_SUBSLOT,0,"1",subSlot,0);
      req.addAttribute(FILE_TRANSFER_FILETYPE,0,"1",FILE_TRANSFER_FILETYPE_CONFIG,0);
      set(req);
      
      // Now set rowStatus to "active"
      
      req.clear();
      // Setting active last starts the transfer, so every other column must already be set while
      // the row waits.
      req.addAttribute(FILE_TRANSFER_ROW_STATUS,0,"1",ROW_STATUS_ACTIVE,0);
		set(req);	         

	   // Execute the file transfer and monitor it 
	   			      	      		
		boolean bTransferComplete = false;
		boolean bSuccess = false;
		long timeElapsed = 0;
		long startTime = System.currentTimeMillis();
		// The timeout is wall clock from activation: 300000 ms with a 2000 ms pause gives about
		// 150 polls. timeElapsed is refreshed only on a still-running status; every other status
		// leaves the loop by flag or exception.
		while ((timeElapsed < FILE_TRANSFER_WAIT_TIME) && (!bTransferComplete))
		{
		   // Sleep before doing another GET request so that we don't overwhelm the device
		   
		   try
		   {
		      // The pause also comes before the first poll, giving the device time after
		      // activation. An interrupt is swallowed and polling carries on.
		      Thread.currentThread().sleep(FILE_TRANSFER_PAUSE_TIME);
		   }
		   catch (InterruptedException e)
		   {
		   }			   		   		      
	      
         // Cancelling leaves bTransferComplete false, so it ends in the same "exceeded maximum
         // time" exception as a timeout.
         if (m_bCancelled)
         {
            bTransferComplete = false;
            break;
         }
	
				req.clear();	         	      
		   req.addAttribute(FILE_TRANSFER_STATUS,0,"1",null,0);
		   get(req);
		   String transferStatus = getValueFor(FILE_TRANSFER_STATUS);
		   
		   if (transferStatus.equals(TRANSFER_STATUS_NONE) ||
		       transferStatus.equals(TRANSFER_STATUS_QUEUED) ||
		       transferStatus.equals(TRANSFER_STATUS_TRANSFER_IN_PROGRESS))
		   {
		   	// do nothing - we continue to monitor the file transfer
		   	if (s_logger.isEnabledFor(Level.INFO))
         	{
         		s_logger.log(Level.INFO,"..");
         	}
				timeElapsed = System.currentTimeMillis() - startTime;	         	   
		   }
		   else
		   	if (transferStatus.equals(TRANSFER_STATUS_SUCCESSFUL_COMPLETION))
		   	{
		   		// transfer is complete
		   		
		   		if (s_logger.isEnabledFor(Level.INFO))
            	{
            		s_logger.log(Level.INFO,"Transfer complete\n");
            	}
		   			         	   		
		   		bTransferComplete = true;
		   		bSuccess = true;
		   	}
		   	else
		   		if (transferStatus.equals(TRANSFER_STATUS_UNSUCCESSFUL_COMPLETION))
		   		{
		   		   String message = "Transfer completed unsucessfully for subslot "+slot+"."+subSlot+"\n";
		   		   if (s_logger.isEnabledFor(Level.ERROR))
	   		     	{s_logger.log(Level.ERROR,message);}
			   	 	throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,message);
		   		}
		   		else
		   		{
		   			throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
		   			                               "Error during transfer for subslot "+slot+"."+subSlot);
		   		}
		}
	   if (!bTransferComplete)
	   {
	   	// the transfer timed out or was cancelled
	   	
	 		throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                        "File transfer has exceeded maximum time for subslot"+slot+"."+subSlot);	   
	   }	
	   // Reached only after successfulCompletion, so this is always true.
	   return bSuccess;	
   }
   
   
   /**
    * After a download, asks whether the module needs a reset. If so, it warm-resets the module and
    * polls its status until "okay", throwing if that does not happen within RESET_WAIT_TIME.
    */
   private void checkReset(Device dev, String slot, String subSlot)
      throws AgentPluginException
   {

      // if we have just restored the config then we need to check if we need
      // to perform a reset (we only do this after the restore to allow the
      // hotswapped device to take on it's new characteristics - this const
      // the first digitis the brgIndex - always being 1 on an MBD
      
      String transferModuleIndex = "1."+slot+"."+subSlot;      
      BaseApi_NWRequestInterface req = createRequest(CB9000EME_MIB,dev);
      // The results-reset table is indexed by "1.slot.subslot", while RESET_MODULE and
      // MODULE_STATUS below take "slot.subslot".
      req.addAttribute(RESET_FILE_TRANSFER_INFO,0,transferModuleIndex,null,0);
      get(req);
      String resetVal = getValueFor(RESET_FILE_TRANSFER_INFO);
      boolean bResetRequired = resetVal.equals(RESET_REQUIRED);
            
      if (bResetRequired)
      {
         // reset the module just updated and wait until it's back up
                  
         req.clear();
         String moduleIndex = slot+"."+subSlot;
         req.addAttribute(RESET_MODULE,0,moduleIndex,RESET_WARM,0);
         set(req);
         
   		boolean moduleOk = false;
   		// elapsedTime counts sleep time only, not SNMP round trips: 180000 / 2000 = 90 polls, so
   		// the real wait can run past 3 minutes, unlike the wall-clock limit in
   		// executeFileTransfer.
   		int elapsedTime = 0;
   		while (elapsedTime < RESET_WAIT_TIME)
		   {
		      try
		      {
		         Thread.currentThread().sleep(RESET_PAUSE_TIME);
		      }
		      catch (InterruptedException e)
		      {
		      }		      
		      		      
   		   elapsedTime += RESET_PAUSE_TIME;
				req.clear();	         	      
   	      req.addAttribute(MODULE_STATUS,0,moduleIndex,null,0);
   	      get(req);
         String status = getValueFor(MODULE_STATUS);
         boolean bStatusOk = status.equals(MODULE_STATUS_OK);
         
         if (bStatusOk)
         {
            moduleOk = true;
            break;
         }
		   }
			if (!moduleOk)
			{
	 			throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
	                                         "Module reset has exceeded maximum time for subslot"+slot+"."+subSlot);	   
			}
      }
      else
      {
         if (s_logger.isEnabledFor(Level.INFO))
         {s_logger.log(Level.INFO,"No reset required");}
      }
   }

   /**
    * The estimate serves only upload progress. It looks up "<model>_file_size", falling back to
    * "default_file_size" when no model was read or the model has no entry. A value that won't
    * parse gives 0, which turns off progress in ProgressConduit.
    */
   private int getEstimatedFileSize(Device dev, String slot, String subSlot)
         throws AgentPluginException
   {      
      BaseApi_NWRequestInterface req = createRequest(CB9000EME_MIB,dev);              
      String moduleIndex = slot+"."+subSlot;
      req.addAttribute(INVENTORY_MODULE_MODEL,0,moduleIndex,null,0);

      // A failed get does not stop the backup; moduleModel is checked below instead.
      try
      {      
         get(req);
      }
      catch (AgentPluginException e)
      {
         // We swallow errors here - we check the returned value below
      }
      
      String moduleModel = getValueFor(INVENTORY_MODULE_MODEL);
   
      String key = null;
      String strFileSize = null;
      int fileSize = 0;
      
      // check to see if we recognize the module      
      
      if (moduleModel != null)
      {
         // attempt to resolve the model from the plugins resource bundle
   
         key = moduleModel + FILE_SIZE_POSTFIX;
         try
         {
            strFileSize = m_bundle.getString(key);
         }
         catch (MissingResourceException e)
         {
            // no size entry for this model - the default is used below
         }
      }
   
      // A model with no size entry leaves strFileSize null, so it falls back to the default.
      if (strFileSize == null) 
      {
         key = DEFAULT_FILE_SIZE;
         strFileSize = getLocalString(key);
      }
      
      try 
      {
         fileSize = Integer.parseInt(strFileSize);
      } 
      catch (NumberFormatException e) 
      {
         if (s_logger.isEnabledFor(Level.ERROR)) 
         {
            s_logger.log(Level.ERROR,"Invalid estimated file size specified for "+key,e);
         }
      }
      
      return fileSize;
   }


	private String toIpAddrBytes(String ipAddress) 
	{
   	// Breaks the ip address "decimal.decimal.decimal.decimal" into 
   	// its 4 component bytes; for now we do this manually
	   
	   StringBuffer buf = new StringBuffer();
	   StringTokenizer st = new StringTokenizer(ipAddress,".");
	   
	   while (st.hasMoreTokens()) 
	   {
	      String decimal = st.nextToken();
	      char nextByte = (char)Integer.parseInt(decimal);
	      buf.append(nextByte);
	   }
	   
	   return buf.toString();    
	}
	      
	/**
	 * A missing key gives "ERROR" when ERROR logging is enabled and "" otherwise; neither parses
	 * as an integer.
	 */
	private String getLocalString(String key)
	{
	   String s = null;
	   
	   try 
	   {
	      s = m_bundle.getString(key);
	   } 
	   catch (MissingResourceException e) 
	   {
	      if (s_logger.isEnabledFor(Level.ERROR)) 
	      {
	         s_logger.log(Level.ERROR,
	                      "Failed to get string for resource named \""+key+"\" in local bundle - ",
	                      e);
	         s = "ERROR";
	      } else {
	         s = "";
	      }
	   }
	   
	   return s;
	}

   /**
    * Returns true when the file is absent or was deleted, and false only when an existing file
    * could not be deleted. It logs but never throws.
    */
   public boolean removeFile(String filename)
   {
      boolean result = true;
      File thisFile = new File(filename);
      
      if (thisFile.exists() && thisFile.delete() == false) 
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,"Could not remove the temporary file '" + filename + "'.");
         }
         result = false;
      }
      
      return result;
   }

   // plugin accessor methods
   
   public void setData(Object data) throws AgentPluginException
   {
	   // The object must be a ConfigurableTable with the module, filename and type columns, since
	   // doSet reads those keys.
	   m_table = (ConfigurableTable)data;
   }

   public  Object getData() throws AgentPluginException
   {
	   return m_table;
   }
       
   private void addModuleWarning(String slot, String subSlot, int opType)
   {
      Object [] args = new Object [] { slot, subSlot };

      AgentPluginWarning warning = new AgentPluginWarning(
            AgentPluginWarningType.SW4007_MODULE_DOWN, args);
      // Nothing here clears m_warnings, so warnings collect across every doGet and doSet on this
      // plugin instance.
      m_warnings.add(warning);
   }

   public boolean thereWereWarnings()
   {
      return m_warnings.size() > 0;    
   }
   
   public List getWarnings()
   {
      return m_warnings;        
   }

   /**
    * Maps bytes for one module onto an overall percentage, where each of maxStep modules owns an
    * equal share. Example: 4 modules, step 1, 20000-byte estimate, 10000 bytes sent gives share
    * 25, step progress 12.5, total 37.5, reported as 37. Bytes beyond the estimate push the figure
    * into the next module's share.
    */
   class ProgressConduit implements TftpEventListener 
   {

   	private int m_maxStep;
   	private int m_step;
   	private long  m_fileSize;
   	
   	ProgressConduit(int maxStep, int step, long fileSize)
   	{
   		m_maxStep = maxStep;
   		m_step = step;
   		m_fileSize = fileSize;
   	}
   	
		public int tftpTransferEventFrequency() 
		{
			return 50;
		}
      
      public void tftpMessage(TftpEvent e) 
      {
         // event 6 reports the number of bytes transferred so far
         if (e.getEventID() == 6 && m_fileSize > 0L)
         {
            String strBytes = e.getArg(); // arg is a string containing an integer
            try
            {
            	int bytes = Integer.parseInt(strBytes);
            	// maxStep is numModules, at least 1 whenever a conduit exists, since conduits are
            	// made only inside the module loop.
            	float stepPercentage = (float)1/m_maxStep * 100;
            	float stepProgress   = ((float)bytes/m_fileSize) * (stepPercentage);
            	float currProgress  = ((float)m_step * stepPercentage) + stepProgress; 
	            ProgressEvent event = new ProgressEvent((int)currProgress);            
            	fireProgressEvent(event);
            }
				catch (NumberFormatException ex)
				{
					// ignore an invalid integer

				}            	
         
         }
      }
   }
    
}
