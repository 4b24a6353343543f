package com.calvavex.wsd.tnsext.server.agentupdate.fileselector;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectListener;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectionIfc;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListException;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListIOFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentRecordFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_FileEntry;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ServerFileDetails;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.startup.EPStartup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDeviceTypeData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;
import com.calvavex.wsd.tnsext.shelf.md5.util.MD5Checksum;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;
import com.calvavex.wsd.tnsext.shelf.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Offers agent files from the rules file for download and, as the download listener, records a
 * checksum for each finished file. A file is offered only if it is not already known locally, has
 * a supported part number, and matches a device in the network.
 */
public class AUFileSelector implements FileSelectListener, FileSelectionIfc {
    private static Logger s_logger = Logger.getLogger(AUFileSelector.class.getName());
    private AUVersionLookup m_versionLookup = AUVersionLookup.getInstance();
    private BaseApi_AgentListFactory m_rulesFile;
    /**
     * This list lives on the instance, so each call to getFileList appends to what earlier calls
     * returned.
     */
    private Vector m_fileList = new Vector(10, 2);
    /**
     * Every zip FileSelect handed out is recorded here, so fileDownloadFinished can find its
     * ZipFileDetails by identity.
     */
    private List m_zipFileList = new ArrayList();

    private static final int FILE_STATE_PENDING = 0;
    private static final int FILE_STATE_NOT_DOWNLOADED_YET = 1;
    private static final int FILE_STATE_IS_SUPPORTED = 2;
    private static final int FILE_STATE_IS_IN_NETWORK = 3;
    private static final int FILE_STATE_FILE_QUALIFIED = 4;
    private static final int FILE_STATE_FILE_DISQUALIFIED = 5;

    private static String FS_GROUP_DESCRIPTION;
    private static String FS_FILE_TYPE;
    

    /*
     * Retrieve the locale specific string, so it only needs done once
     * Load the properties file that contains the localized strings
     */
    static 
    {
        BaseApi_ResourceHandlerInterface rb;
        try
        {
            rb = BaseApi_ResourceHandlerFactory.getResourceHandler( "com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
        }
        catch( MissingResourceException e )
        {
            rb = null;
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "AUFileSelector: couldnt get properties file ", e);
            }
        }
        // If the bundle is missing, both strings fall back to empty, so the title and description
        // getters do not return null.
        if (rb == null)
        {
            FS_GROUP_DESCRIPTION = "";
            FS_FILE_TYPE = "";
        }
        else
        {
            FS_GROUP_DESCRIPTION = rb.getString("IDS_Agent_SoftwareTEXT");
            FS_FILE_TYPE = rb.getString("IDS_Agent_Software");
        }
    }

    public AUFileSelector() { 
    	if (s_logger.isEnabledFor(Level.DEBUG))
    	{
    		s_logger.log(Level.DEBUG, "AUFileSelector constructor called.");
    	}
    }

    public String getGroupTitle() {
        return( FS_FILE_TYPE );
    }
    
    public String getGroupDescription() {
        return( FS_GROUP_DESCRIPTION );
    }

    public Vector getFileList(OsHTTPConnectionManager connectionManager) {
    	if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "AUFileSelector getFileList called.");
		}

    	// When the package is inactive, no rules file is read and the current list is returned as
    	// it stands.
    	if(EPStartup.isPackageActive()) 
    	{
    		if (m_fileList == null)
    		{
    			m_fileList = new Vector(10, 2);
    		}
    		m_versionLookup.liveUpdateInitiated();
    		
    		try {
    			m_rulesFile = BaseApi_AgentListIOFactory.getAgents( "AgentList", connectionManager );
    		} catch (BaseApi_AgentListException e) {
    			if (s_logger.isEnabledFor(Level.DEBUG))
    			{
    				s_logger.log(Level.DEBUG, "AUFileSelector getFileList: error getting rules file: ", e);
    			}
    			// A rules file that cannot be read yields null rather than an empty list.
    			return null;
    		}
    		
    		// Get the total number of entries in the rules file
    		int rowCount = m_rulesFile.size();

    		if(rowCount == 0){ 
    			if (s_logger.isEnabledFor(Level.DEBUG))
    			{
    				s_logger.log(Level.DEBUG, "AUFileSelector Selector, getFileList() - Empty rules file.");
    			}
    		}

    		// Now loop through the rules file obtained on the server and determine
    		// which agent files apply to the device(s) we have in the discovered list.
    		// If we get a match, 'possibly' put that file on the screen to be added to
    		// the download file list.
    		
    		for(int r = 0; r < rowCount;r++)
    		{
    			// Before we process each file, see if all connections were closed.  If so
                // we need to get out of here
                if(connectionManager.wasLastSuccessfulOperationCloseAllConnections())
                {
                    // Files qualified so far are still returned.
                    break;
                }
    			
			// Retrieve all the agent information for this agent 'file' and put it in a data structure.
			BaseApi_AgentRecordFactory agent = m_rulesFile.get(r);

			// Potential locations on the tftp server of files to download.
			// Zip files may have 1+ agents in them, so additional processing
			// is required to determine correct versions in each zip file.
			BaseApi_ServerFileDetails fileDetails = agent.getFileDetails();
			ZipFileDetails zipFileDetails = null;
			boolean zipFileDetailsRetrieval = true;
			
			// Zip entries are listed before qualification because every inner file name takes part
			// in the checks.
			if ( fileDetails.expandZipContents() )
			{
				zipFileDetails = new ZipFileDetails();
				zipFileDetailsRetrieval = retrieveZipFileNameList( fileDetails, zipFileDetails );
			}
			
			// A zip whose contents cannot be listed ends the whole scan, and getFileList then
			// returns null.
			if (! zipFileDetailsRetrieval)
			{
				// failed to get zip file information
				m_fileList = null;
				break;
			}
			else
			{
				FileSelect fS = computeFileQualification( fileDetails, agent, zipFileDetails );
				if (fS != null)
				{
					// In this case, the file qualified and should be added
					// to the list
					m_fileList.addElement(fS);
				}
			}
    		} //for r
    	}
    	
    	return m_fileList;
    }

    /**
     * Determine if file qualifies for download. Criteria:
     *    - File not currently downloaded to TFTP directory.
     *    - Agent device is supported.
     *    - Agent device is currently in managed network.
     * For each fail condition, log debug.
     */
    private FileSelect computeFileQualification( BaseApi_ServerFileDetails fileDetails,
                                                 BaseApi_AgentRecordFactory  agent,
                                                 ZipFileDetails zipFileDetails ) {
    	FileSelect retval = null;
    	boolean finishedComputing = false;
    	List partNumberList = agent.getPartNumberList(); 
    	// States advance PENDING, NOT_DOWNLOADED_YET, IS_SUPPORTED, IS_IN_NETWORK, FILE_QUALIFIED.
    	// Any failed check jumps to FILE_DISQUALIFIED, and both end states stop the loop.
    	int fileState = FILE_STATE_PENDING;
    	
    	List fileNameList;
    	if ( fileDetails.expandZipContents() )
    	{
    		fileNameList = zipFileDetails.getZipFileNameList();
    	}
    	else
    	{
    		// A plain file is wrapped in a one-element list so both cases share the same checks.
    		fileNameList = new ArrayList( 1 );
    		fileNameList.add( fileDetails.getFileName() );
    	}
    	
    	while ( !finishedComputing )
    	{
    		switch (fileState) {

    		case FILE_STATE_PENDING:
    			{
    				// see if the files has been downloaded yet.
    				// download to this system if NOT downloaded!

    				// With no file names there is nothing to download.
    				boolean downloadFile = false;

    				// downloadFile stays true only if every name is unknown. The first known name
    				// disqualifies the whole entry.
    				Iterator iter = fileNameList.iterator();
    				while ( iter.hasNext() )  
    				{
    					downloadFile = !isFileKnown( (String) iter.next() );

    					if ( !downloadFile )
    					{
    						// File already known.
    						// Don't download; move on.
    						break;
    					}
    				}

    				if ( downloadFile ){
    					fileState = FILE_STATE_NOT_DOWNLOADED_YET;
    				}
    				else {
    					if (s_logger.isEnabledFor(Level.DEBUG))
    					{
    						s_logger.log(Level.DEBUG, "AUFileSelector computeFileQualification(): " + 
    								fileNameList.toString() + " has already been downloaded.");
    					}
    					fileState = FILE_STATE_FILE_DISQUALIFIED;
    				}
    				break;
    			}

    		case FILE_STATE_NOT_DOWNLOADED_YET:
    			{
    				// isSupported removes unsupported part numbers from partNumberList, so
    				// isInNetwork below matches only supported ones.
    				boolean deviceIsSupported = isSupported( partNumberList );
    				// Only add supported devices to the database
    				if (deviceIsSupported)
    				{
    					// The agent is recorded even if the network check later disqualifies the
    					// file. fileNameList is non-empty here, because the previous state needs
    					// at least one unknown name.
    					addAgentToDB( agent, fileNameList );
    					fileState = FILE_STATE_IS_SUPPORTED;
    				} else {
    					if (s_logger.isEnabledFor(Level.DEBUG))
    					{
    						s_logger.log(Level.DEBUG, "AUFileSelector computeFileQualification(): " 
    								+ agent.getDescription() + " is not supported.");
    					}
    					fileState = FILE_STATE_FILE_DISQUALIFIED;
    				}
    				break;
    			}

    		case FILE_STATE_IS_SUPPORTED:
    			{
    				boolean deviceInNetwork = isInNetwork( partNumberList );

    				// Device IS in network
    				if ( deviceInNetwork ){
    					fileState = FILE_STATE_IS_IN_NETWORK;
    				} else {
    					if (s_logger.isEnabledFor(Level.DEBUG))
    					{
    						s_logger.log(Level.DEBUG, "AUFileSelector computeFileQualification(): " + agent.getDescription()
    								+ " is not in the map.");
    					}
    					fileState = FILE_STATE_FILE_DISQUALIFIED;
    				}
    				break;
    			}

    		case FILE_STATE_IS_IN_NETWORK:
    			{
    				// Null when the file name or the TFTP bin path is empty.
    				retval = createFileSelect( agent, fileDetails, zipFileDetails );
    				if (retval == null) {
    					if (s_logger.isEnabledFor(Level.DEBUG))
    					{
    						s_logger.log(Level.DEBUG, "AUFileSelector computeFileQualification: FileSelect creation failed.");
    					}
    					fileState = FILE_STATE_FILE_DISQUALIFIED;
    				} else {
    					fileState = FILE_STATE_FILE_QUALIFIED;
    				}
    				break;
    			}

    		case FILE_STATE_FILE_QUALIFIED:
    			{
    				if (s_logger.isEnabledFor(Level.DEBUG))
    				{
    					s_logger.log(Level.DEBUG, "AUFileSelector computeFileQualification: File: " + 
    							fileNameList.toString() + " qualified.");
    				}
    				fileState = FILE_STATE_PENDING;
    				finishedComputing = true;
    				break;
    			}

    		case FILE_STATE_FILE_DISQUALIFIED:
    			{
    				fileState = FILE_STATE_PENDING;
    				finishedComputing = true;
    				break;
    			}
    		default:
    			{
    				if (s_logger.isEnabledFor(Level.DEBUG))
    				{
    					s_logger.log(Level.DEBUG, "AUFileSelector computeFileQualification: Hit the default(?) ");
    				}
    				fileState = FILE_STATE_PENDING;
    				finishedComputing = true;
    				break;
    			}//switch default
    		}//SWITCH    		
    	} //while ( !finishedComputing )

        return retval;
    }

    /**
     * Create and initialize a <code>FileSelect</code> object with
     * data for this <code>agent</code>.
     * @param agent
     * @return <code>FileSelect</code> or <code>null</code> if error.
     */
    private FileSelect createFileSelect( BaseApi_AgentRecordFactory agent,
    									 BaseApi_ServerFileDetails fileDetails,
										 ZipFileDetails zipFileDetails ) {
    	FileSelect fS = null;

        String TFTPBinPath = Pathnames.getTFTPBinPath();
        String fileName = fileDetails.getFileName();
        
        // Both the file name and the destination path are required
        if (StringHelper.hasValue( fileName ) && StringHelper.hasValue( TFTPBinPath ))
        {
            String description = agent.getDescription();
            String version = agent.getVersion();

            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,
                             "AUFileSelector createFileSelect: Adding FILE NAME: " +
                             fileName + ";" +
                             " VERSION: " + version + ";" +
                             " TFTP BIN PATH: " + TFTPBinPath + ";" +
                             " FILE DESCRIPTION: " + description);
            }
            
            if ( fileDetails.expandZipContents() )
            {
            	// Zip files report the summed uncompressed size of their entries alongside the
            	// archive size; entries of 100 and 250 bytes give 350.
            	fS = new FileSelect(
    					fileName,
    					new Long( zipFileDetails.getZipFileUncompressedSize() ),
    					null,
						new Long( fileDetails.getFileSize() ),        	  
						description,
						this ); // significant to force the listener to listen to download progress
            	
            	// Registered so fileDownloadFinished can map this FileSelect back to its inner
            	// file names.
            	zipFileDetails.setFileSelect( fS ); 
            	m_zipFileList.add( zipFileDetails );
            }
            else
            {
            	fS = new FileSelect(
    					fileName,
    					description,
    					new Long( fileDetails.getFileSize() ),
    					this );
            }
            
            fS.setGroupTitle( FS_FILE_TYPE );
            fS.setFileVersion( version );
            fS.setReleaseNoteFileName( agent.getReleaseNoteFileName() );
            fS.setDependentValue( fS.getDependentValue() );
            fS.setDeviceType( FS_FILE_TYPE );  // same as Group title really
            fS.setDestination( TFTPBinPath );
            fS.setFileDescription(description);

        } else if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG,
                         "AUFileSelector createFileSelect: " +
                         "empty file or path name");
        }

        return fS;
    }


    /**
     * Determine if the file exists locally on TFTP directory and is
     * known to the agent database.
     * 
     * @param filename File that we want to check.
     * @return <code>true</code> if file exists locally in TFTP directory and
     *          the agent exists in the database; <code>false</code> otherwise.
     */
    private boolean isFileKnown(String filename) {
    	boolean ret;

    	// Both the file in the TFTP bin directory and a database record are required. A database
    	// error counts as unknown, so the file is offered again.
    	File f = new File(Pathnames.getTFTPBinPath(), filename);
    	if (f.exists()){
    		try {
    			ret = m_versionLookup.doesAgentExist( filename );
    		} catch (DBException e) {
    			if (s_logger.isEnabledFor(Level.DEBUG))
    			{
    				s_logger.log(Level.DEBUG, "AUFileSelector.isFileKnown db error " + e.getMessage(),e);
    			}
    			ret = false;
    		}
    	} else {
    		ret = false;
    	}
    	return ret;
    }

    /**
     * Determine whether one or more of the devices with the given
     * part numbers are in network.
     * @param partNumberList
     * @return <code>true</code> if a device from the list is in network;
     * 			<code>false</code> otherwise.
     */
    private boolean isInNetwork(List partNumberList) {
    	boolean inNetwork = false;

    	BaseApi_DBDatabaseAccessInterface dbAccess = BaseApi_DBFactory.getDatabaseAccess();

    	BaseApi_DRItemIDInterface[] devicesInMap = dbAccess.getCoreDevices();

    	// Every part number is checked against every core device, units first and then the device
    	// itself. The first match ends both loops, and an empty part number list gives false.
    	Iterator iter = partNumberList.iterator();
    	String partNumber;
    	
    	// Loop through all partnumbers searching for match
    	while (iter.hasNext())
        {
    		partNumber = (String) iter.next();
    		
    		// find the part number in our discovered list
    		for (int i=0; i < devicesInMap.length; i++) {
    			
    			//search through the list "By Part Number" - not fileName
    			BaseApi_DBDeviceInterface device = dbAccess.getDeviceInfo(devicesInMap[i]);

    			//Compare the part number of each unit, else the part number of the device
    			BaseApi_DBUnitInterface[] units = device.getUnitInformation();
    			// Devices without unit information are matched on their own part number only.
    			if ( null != units) {
    				for (int unitIndex = 0; unitIndex < units.length; unitIndex++)
    				{
    					if (units[unitIndex].get3CNumber() != null) {
    						if (units[unitIndex].get3CNumber().equals( partNumber )) {
    							inNetwork = true;
    							break;
    						}
    					}
    				}	
    			}
    			
    			if (!inNetwork) {
    				if (device.get3CNumber() != null) {
    					if (device.get3CNumber().equals( partNumber )) {
    						inNetwork = true;
    					}
    				}
    			}
    			
    			if (inNetwork) {
    				// Break out of inner loop - devicesInMap
    				break;
    			}
    		}//for (int i=0; i < devicesInMap.length; i++)
    		
    		//If there was a match, exit the other loop - partNumberList
    		if (inNetwork)
    		{
    			break;
    		}
        } //while (iter.hasNext())

    	return inNetwork;
    }

    /**
     * Determine whether one of the devices with the given part numbers
     * is supported.
     * Unsupported part numbers are removed from the list.
     * @param partNumberList
     * @return <code>true</code> if a device from the list is supported;
     * 			<code>false</code> otherwise.
     */
    private boolean isSupported(List partNumberList) {
    	boolean isSupported = false;
    	try {
    		// Remove all part numbers from the device part number list
    		// that aren't in the supported list
    		Vector auSupportedDevices = new Vector(m_versionLookup.getSupportedDevices());
    		Iterator iter = partNumberList.iterator();

    		while (iter.hasNext())
    		{
    			boolean isCurrentSupported = false;
    			String partNumber = (String) iter.next();

    			for (int i = 0; i < auSupportedDevices.size();i++){
    				AUDeviceTypeData dev = (AUDeviceTypeData) auSupportedDevices.elementAt(i);
    				if (dev.get3CPartNumber().equals( partNumber )){
    					isSupported = true;
    					isCurrentSupported = true;
    				}
    			}
    			
    			// This changes the caller's list, which later qualification steps rely on.
    			if (!isCurrentSupported)
    				iter.remove();
    		}

    	}catch (DBException e) {
    		if (s_logger.isEnabledFor(Level.DEBUG))
    		{
    			s_logger.log(Level.DEBUG, "AUFileSelector.isSupported db error " + e.getMessage(),e);
    		}
    		// The list may already be partly pruned when a database error occurs.
    		isSupported = false;
    	}
    	return isSupported;
    }

    /**
     * A file download is finished. Compute and save its file checksum in the database to 
     * define its state. Download is good if checksum is computed and saved to the database. 
     */
	public boolean fileDownloadFinished(FileSelect file, StringBuffer failReason)
	{
		// default to true if no file or operation was successful
		// default to false if error condition found
		boolean retval = true;

		// A missing file counts as success.
		if ( null == file )
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
	        {
	            s_logger.log(Level.DEBUG, "AUFileSelector fileDownloadFinished called with no file.");
	        }
			return retval;
		}
		
		// check on the status of the file download
		switch (file.getDownloadStatus())
		{
			// Status 0 is accepted without action, 2 fails, 4 leads to the checksum work, and any
			// other value fails.
			case FileSelect.DONT_DOWNLOAD:
				// nothing done here
				break;
    		
	    	case FileSelect.DOWNLOAD_ERROR:
	    		if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "AUFileSelector fileDownloadFinished: error downloading file: " + file.getFileName());
		    	}
	    		retval = false;
		    	break;
		    	
	    	case FileSelect.DOWNLOAD_COMPLETE:
	    		String filename = null;
	    		
	    		if ( file.expandZipContents() )
				{
	    			// The FileSelect is matched by reference to the instance created in
	    			// createFileSelect.
	    			Iterator zipListIter = m_zipFileList.iterator();
	    			while ( zipListIter.hasNext() )
	    			{
	    				ZipFileDetails zipDetails = (ZipFileDetails) zipListIter.next();

	    				if ( file == zipDetails.getFileSelect() )
	    				{
	    					// Use the first fileName in the ZipFileNameList.
	    					filename = (String) zipDetails.getZipFileNameList().get( 0 );
	    				}
	    			}
				}
	    		
	    		if (filename == null)
	    		{
	    			filename = file.getFileName();
	    		}
		    	// For zips, the checksum is taken from the first inner file in the TFTP bin
		    	// directory and stored under that name, the same name addAgentToDB recorded.
		    	String fullpath = (new File( Pathnames.getTFTPBinPath() , filename )).getAbsolutePath();
		    	MD5Checksum c = new MD5Checksum( fullpath );
		    	
		    	String checksum = c.compute();
		    	// If an error was encountered computing the checksum, the
		    	// checksum string will be empty.  If this is the case
		    	// we are going to return a failure
		    	if (!StringHelper.hasValue(checksum))
		    	{
		    		if (s_logger.isEnabledFor(Level.DEBUG))
			    	{
			    		s_logger.log(Level.DEBUG, "AUFileSelector fileDownloadFinished: error, unable to obtain checksum for file: " + filename);
			    	}
		    		
		    		BaseApi_ResourceHandlerInterface propertiesBundle = BaseApi_ResourceHandlerFactory.getResourceHandler( "com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
		    		// The reason is appended to the caller's buffer, after anything already in it.
		    		failReason.append( propertiesBundle.getString( "IDS_ARUBA_NOCHECKSUM" ) );
		    		
		    		retval = false;
		    	}
		    	else
		    	{
		    		try
					{
		    			m_versionLookup.setChecksum( filename, checksum );
					}
					catch ( DBException e )
					{
						BaseApi_ResourceHandlerInterface propertiesBundle = BaseApi_ResourceHandlerFactory.getResourceHandler( "com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
			    		failReason.append(propertiesBundle.getString( "IDS_ARUBA_DBERROR"));
			    		
			    		retval = false;
					}		    		
		    	}
		    	
	    		break;
	    		
	    	default:
	    		if (s_logger.isEnabledFor(Level.DEBUG))
		    	{
		    		s_logger.log(Level.DEBUG, "AUFileSelector fileDownloadFinished: error unknown file status.");
		    	}
	    		retval = false;
	    		break;
		}
		
		return retval;
	}

	/**
	 * Add this agent to the agent database using the <code>AUVersionLookup</code>
	 * component.
	 * @param agent Agent details.
	 */
	private void addAgentToDB( BaseApi_AgentRecordFactory agent, List fileNameList ) {
		AUAgentData agentData = new AUAgentData();

		// In the event of zip files, the first file entry in the fileNameList is used.
		agentData.setFileName( (String) fileNameList.get(0) );
		agentData.setVersion( agent.getVersion() );
		agentData.setFeatureDescr( agent.getFeatures() );
		agentData.setReleaseNotesFilename( agent.getReleaseNoteFileName() );
		String timeEstimate = agent.getTimeEst();
		// An empty estimate or "0" is replaced by the localized default.
		if(!StringHelper.hasValue(timeEstimate) || (timeEstimate.equals("0"))){
			BaseApi_ResourceHandlerInterface propertiesBundle = BaseApi_ResourceHandlerFactory.getResourceHandler( "com/calvavex/wsd/tnsext/server/agentupdate/AUServer");

			timeEstimate = propertiesBundle.getString( "IDS_DEFAULT_ESTIMATED_TIME");
		}

		agentData.setUpdateTimeEstimate( timeEstimate);
		agentData.setMinFlashMem( agent.getMemMin() );
		agentData.setVersionCompatible( agent.getCompVer() );

		List partNumberList = agent.getPartNumberList();
		try {

			boolean added;

			// A failed insert is only logged; qualification of the file continues regardless.
			added = m_versionLookup.addAgent(agentData, partNumberList);

			if (!added)
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "AUFileSelector addAgentToDB: error adding agent to database " + fileNameList.toString());
				}
			}
		} catch (DBException e) {
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "AUFileSelector.addAgentToDB db error " + e.getMessage(),e);
			}
		}
	}
	


    
	/**
	 * Fills zipFileDetails with the inner file names and their summed uncompressed size. Returns
	 * false only when reading the archive fails; names read before the failure stay in the list.
	 */
	private boolean retrieveZipFileNameList( BaseApi_ServerFileDetails fileDetails,
											 ZipFileDetails 			  zipFileDetails )
	{
		boolean retrievalResult = true;
		// Check to see if the zip file details were provided
		// in the ServerFileDetails object
		List zipList = fileDetails.getZipFileDetails();
		if (zipList != null)
		{
			Iterator iter = zipList.iterator();
			while ( iter.hasNext() )
			{
				BaseApi_FileEntry zipFileEntry = (BaseApi_FileEntry) iter.next();

				zipFileDetails.getZipFileNameList().add(zipFileEntry.getFileName());
				zipFileDetails.setZipFileUncompressedSize(zipFileDetails.getZipFileUncompressedSize() + zipFileEntry.getFileSize());
			}
			
			// Get out of here, we got what we need.
			return retrievalResult;
		}

		// Otherwise read the entries from the zip file itself
		OsHTTPConnection connection = null;
		try
		{
			// The archive is read entry by entry, and only entry names and sizes are kept.
			connection = new OsHTTPConnection(fileDetails.getFileName());
			connection.openConnection();

			ZipInputStream inputStream = new ZipInputStream( connection.getInputStream() );
			ZipEntry entry = inputStream.getNextEntry();
			
			while (entry != null)
			{
				zipFileDetails.getZipFileNameList().add( entry.getName() );
				long entrySize = entry.getSize();
				if (entrySize < 0)
				{
					// Size not stated in the local header; count the entry's bytes instead.
					byte[] buffer = new byte[8192];
					int count;
					entrySize = 0;
					while ((count = inputStream.read(buffer)) > 0)
					{
						entrySize += count;
					}
				}
				zipFileDetails.setZipFileUncompressedSize( zipFileDetails.getZipFileUncompressedSize() + entrySize );
				entry = inputStream.getNextEntry();
			}
		}
		catch (IOException e)
		{
			retrievalResult = false;
		}
		finally
		{
			if (connection != null)
			{
				connection.closeConnection();
			}
		}
		
		return retrievalResult;
	}
}
